package app.net.clothingapp.model;

public class ProfileItem {

    private String id, name;
    private int image;

    public ProfileItem(String id, String name, int image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
