package app.net.clothingapp.model;

public class OrderDetailItem {

    private String productId, productName, imageUrl, color, size, quantity, price, deliveryDate, reviewStatus;

    public OrderDetailItem(String productId, String productName, String imageUrl, String color, String size, String quantity, String price, String deliveryDate, String reviewStatus) {
        this.productId = productId;
        this.productName = productName;
        this.imageUrl = imageUrl;
        this.color = color;
        this.size = size;
        this.quantity = quantity;
        this.price = price;
        this.deliveryDate = deliveryDate;
        this.reviewStatus = reviewStatus;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }
}
