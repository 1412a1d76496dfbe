package app.net.clothingapp.model;

public class PromoCode {

    private String id, code, discount, description;

    public PromoCode(String id, String code, String discount, String description) {
        this.id = id;
        this.code = code;
        this.discount = discount;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
