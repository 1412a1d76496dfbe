/*
 * An option with an id and a display name, plus a country id that is stored at construction.
 */
package app.net.clothingapp.model;

public class SpinnerItem {

    private String id, name, countryId;

    public SpinnerItem(String id, String name, String countryId) {
        this.id = id;
        this.name = name;
        this.countryId = countryId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
