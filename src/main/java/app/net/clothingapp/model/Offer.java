package app.net.clothingapp.model;

public class Offer {

    private String offerId, offerName, image;

    public Offer(String offerId, String offerName, String image) {
        this.offerId = offerId;
        this.offerName = offerName;
        this.image = image;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getImage() {
        return image;
    }
}
