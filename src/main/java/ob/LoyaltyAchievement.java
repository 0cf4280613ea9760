package ob;

import com.google.gson.annotations.SerializedName;

/**
 * One loyalty goal of the driver: its icon, name and status, the value reached against the value
 * expected (with their unit) and the color it is drawn in.
 */
public class LoyaltyAchievement {

    @SerializedName("icon")
    private String iconUrl;
    @SerializedName("name")
    private String name;
    @SerializedName("status")
    private String status;
    @SerializedName("actual_value")
    private String actualValue;
    @SerializedName("expected_value")
    private String expectedValue;
    @SerializedName("unit")
    private String unit;
    @SerializedName("color")
    private String color;

    public LoyaltyAchievement(String iconUrl, String name, String status, String actualValue,
                              String expectedValue, String unit, String color) {
        this.iconUrl = iconUrl;
        this.name = name;
        this.status = status;
        this.actualValue = actualValue;
        this.expectedValue = expectedValue;
        this.unit = unit;
        this.color = color;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getActualValue() {
        return actualValue;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    public String getUnit() {
        return unit;
    }

    public String getColor() {
        return color;
    }
}
