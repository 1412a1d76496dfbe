package app.net.clothingapp.model;

public class OfferItem {

    private String offerId, name, imageUrl;

    public OfferItem(String offerId, String name, String imageUrl) {
        this.offerId = offerId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
