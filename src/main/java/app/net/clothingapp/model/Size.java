/*
 * Pairs a size's id with its display name, both strings fixed at construction and only read
 * afterwards.
 */
package app.net.clothingapp.model;

public class Size {

    private String sizeId, sizeName;

    public Size(String sizeId, String sizeName) {
        this.sizeId = sizeId;
        this.sizeName = sizeName;
    }

    public String getSizeId() {
        return sizeId;
    }

    public String getSizeName() {
        return sizeName;
    }
}
