package app.net.clothingapp.model;

public class Product {

    private String productId, productName, image, rating, price, offerPrice, subCategoryId, offerId;

    public Product(String productId, String productName, String image, String rating, String price, String offerPrice, String subCategoryId, String offerId) {
        this.productId = productId;
        this.productName = productName;
        this.image = image;
        this.rating = rating;
        this.price = price;
        this.offerPrice = offerPrice;
        this.subCategoryId = subCategoryId;
        this.offerId = offerId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getImage() {
        return image;
    }

    public String getRating() {
        return rating;
    }

    public String getPrice() {
        return price;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getOfferId() {
        return offerId;
    }
}
