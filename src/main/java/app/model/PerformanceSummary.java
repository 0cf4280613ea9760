package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The driver's completion ratio summary: the current ratio and its grey and green thresholds, the
 * performance text and image, the completed, rejected and missed trip counts, whether the layup
 * link is shown and when it was last updated.
 */
public class PerformanceSummary {

    @SerializedName("current_completion_ratio")
    private float completionRate;
    @SerializedName("grey_threshold_value")
    private float greyThreshold;
    @SerializedName("green_threshold_value")
    private float greenThreshold;
    @SerializedName("performance_text")
    private String performanceText;
    @SerializedName("image_with_arrow")
    private String imageUrl;
    @SerializedName("completed_trip_count")
    private int completedTrips;
    @SerializedName("rejected_trip_count")
    private int rejectedTrips;
    @SerializedName("missed_trip_count")
    private int missedTrips;
    @SerializedName("layup_url_enabled")
    private boolean layupUrlEnabled;
    @SerializedName("last_updated_date")
    private String lastUpdated;

    public PerformanceSummary(float completionRate, float greyThreshold, float greenThreshold,
                              String performanceText, String imageUrl, int completedTrips,
                              int rejectedTrips, int missedTrips, boolean layupUrlEnabled,
                              String lastUpdated) {
        this.completionRate = completionRate;
        this.greyThreshold = greyThreshold;
        this.greenThreshold = greenThreshold;
        this.performanceText = performanceText;
        this.imageUrl = imageUrl;
        this.completedTrips = completedTrips;
        this.rejectedTrips = rejectedTrips;
        this.missedTrips = missedTrips;
        this.layupUrlEnabled = layupUrlEnabled;
        this.lastUpdated = lastUpdated;
    }

    /**
     * The driver's current completion ratio.
     */
    public float getCompletionRate() {
        return completionRate;
    }

    public String getPerformanceText() {
        return performanceText;
    }

    public int getCompletedTrips() {
        return completedTrips;
    }

    public int getRejectedTrips() {
        return rejectedTrips;
    }

    public int getMissedTrips() {
        return missedTrips;
    }
}
