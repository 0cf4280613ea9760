package app.driver.model;

import com.google.gson.annotations.SerializedName;

/**
 * Earnings of one service in the driver's performance summary: the service name and color, the
 * number of trips, the total, base and additional earnings, and the service's share of all
 * earnings.
 */
public class PerformanceItem {

    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("color_Code")
    private String color;
    @SerializedName("trip_count")
    private String tripCount;
    @SerializedName("total_earnings")
    private String totalEarnings;
    @SerializedName("base_earnings")
    private String baseEarnings;
    @SerializedName("additional_earnings")
    private String additionalEarnings;
    @SerializedName("ratio_to_total_earnings")
    private float ratio;

    public PerformanceItem(String serviceName, String color, String tripCount, String totalEarnings,
                           String baseEarnings, String additionalEarnings, float ratio) {
        this.serviceName = serviceName;
        this.color = color;
        this.tripCount = tripCount;
        this.totalEarnings = totalEarnings;
        this.baseEarnings = baseEarnings;
        this.additionalEarnings = additionalEarnings;
        this.ratio = ratio;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTitle() {
        return serviceName;
    }

    /**
     * The number of trips of this service.
     */
    public String getSubtitle() {
        return tripCount;
    }

    public String getColor() {
        return color;
    }

    /**
     * Total earnings of the service.
     */
    public String getLkrValue() {
        return totalEarnings;
    }

    public String getBaseEarnings() {
        return baseEarnings;
    }

    public String getAdditionalEarnings() {
        return additionalEarnings;
    }

    /**
     * Share of this service in all earnings.
     */
    public float getValue() {
        return ratio;
    }
}
