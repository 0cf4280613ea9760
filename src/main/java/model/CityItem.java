package model;

/**
 * A city of the driver's country in the self-registration form: its code (sent to the server)
 * and its name (shown in the list).
 */
public class CityItem {

    private final String code;
    private final String name;

    public CityItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The text the city list shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
