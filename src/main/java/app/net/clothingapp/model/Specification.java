/*
 * One header/value row, both strings set once by the constructor and only read afterwards.
 */
package app.net.clothingapp.model;

public class Specification {

    private String header, value;

    public Specification(String header, String value) {
        this.header = header;
        this.value = value;
    }

    public String getHeader() {
        return header;
    }

    public String getValue() {
        return value;
    }
}
