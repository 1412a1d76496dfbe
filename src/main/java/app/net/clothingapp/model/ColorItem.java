package app.net.clothingapp.model;

public class ColorItem {

    private String colorId, name;
    private boolean selected;

    public ColorItem(String colorId, String name, boolean selected) {
        this.colorId = colorId;
        this.name = name;
        this.selected = selected;
    }

    public String getColorId() {
        return colorId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
