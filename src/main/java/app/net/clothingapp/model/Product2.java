package app.net.clothingapp.model;

public class Product2 {

    private String productId, productName, image, price, rating, offerId, subCategoryId;

    public Product2(String productId, String productName, String image, String price, String rating, String offerId, String subCategoryId) {
        this.productId = productId;
        this.productName = productName;
        this.image = image;
        this.price = price;
        this.rating = rating;
        this.offerId = offerId;
        this.subCategoryId = subCategoryId;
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

    public String getPrice() {
        return price;
    }

    public String getRating() {
        return rating;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }
}
