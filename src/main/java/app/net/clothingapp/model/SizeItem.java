/*
 * A size choice for a list: the id and name are fixed at construction, and the selected flag is
 * the only mutable field, changed through setSelected.
 */
package app.net.clothingapp.model;

public class SizeItem {

    private String sizeId, name;
    private boolean selected;

    public SizeItem(String sizeId, String name, boolean selected) {
        this.sizeId = sizeId;
        this.name = name;
        this.selected = selected;
    }

    public String getSizeId() {
        return sizeId;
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
