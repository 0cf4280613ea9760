/*
 * Holds the values for one ride incentive entry, all set once in the constructor with no setters.
 * The getters expose only some fields and under different names, so check each mapping before
 * relying on one.
 */
package route;

import java.util.List;

public class RideInfo {
    private String incentiveType;
    private String expirationText;
    private float progressRatio;
    private String achievedTargetDescription;
    private boolean displayAdditionalIncentive;
    private int displayDuration;
    private int additionalIncentivesCount;
    private List<RouteStop> stops;
    private String homePageText;

    public RideInfo(String incentiveType, String expirationText, float progressRatio, String achievedTargetDescription, boolean displayAdditionalIncentive, int displayDuration, int additionalIncentivesCount, List<RouteStop> stops, String homePageText) {
        this.incentiveType = incentiveType;
        this.expirationText = expirationText;
        this.progressRatio = progressRatio;
        this.achievedTargetDescription = achievedTargetDescription;
        this.displayAdditionalIncentive = displayAdditionalIncentive;
        this.displayDuration = displayDuration;
        this.additionalIncentivesCount = additionalIncentivesCount;
        this.stops = stops;
        this.homePageText = homePageText;
    }

    /**
     * The portion text is the achieved-target description, the fourth constructor argument.
     */
    public String getPortion() {
        return achievedTargetDescription;
    }

    /**
     * getTitle and getTime both return expirationText, the second constructor argument, so they
     * always match.
     */
    public String getTitle() {
        return expirationText;
    }

    public String getDescription() {
        return homePageText;
    }

    /**
     * The id is the incentiveType string, the first constructor argument. Nothing here checks it
     * for null or uniqueness.
     */
    public String getId() {
        return incentiveType;
    }

    /**
     * The progress ratio is returned exactly as passed in, with no clamping to 0..1 here.
     */
    public float getProgress() {
        return progressRatio;
    }

    public String getTime() {
        return expirationText;
    }
}
