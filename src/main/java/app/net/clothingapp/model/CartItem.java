package app.net.clothingapp.model;

public class CartItem {

    private String productId, name, image, quantity, colorName, size, offerPrice, price, colorId, sizeId;

    public CartItem(String productId, String name, String image, String quantity, String colorName, String size, String offerPrice, String price, String colorId, String sizeId) {
        this.productId = productId;
        this.name = name;
        this.image = image;
        this.quantity = quantity;
        this.colorName = colorName;
        this.size = size;
        this.offerPrice = offerPrice;
        this.price = price;
        this.colorId = colorId;
        this.sizeId = sizeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getColorName() {
        return colorName;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getColorId() {
        return colorId;
    }

    public String getSizeId() {
        return sizeId;
    }
}
