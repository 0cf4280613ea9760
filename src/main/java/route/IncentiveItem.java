/*
 * Holds one incentive as the server sends it: each field is bound by its SerializedName key, so a
 * Java field can be renamed freely but changing a key string stops that value from being read.
 * Getters return stored values unchanged, and several pairs of getters read the same field under
 * two names. Nothing is derived or validated here.
 */
package route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One incentive of the driver's incentive list, with its targets. Status 1 is in progress, 2 is
 * upcoming and 0 is completed. The update times and the general instructions are those of the
 * whole list, repeated in every item. Serializable, so the details screen receives it in an
 * Intent.
 */
public class IncentiveItem implements Serializable {

    /**
     * Keys are camelCase except the two update times below, which use snake_case; each must match
     * the server's JSON exactly.
     */
    @SerializedName("incentiveType")
    private int type;
    @SerializedName("incentiveName")
    private String title;
    @SerializedName("expirationText")
    private String expirationText;
    @SerializedName("status")
    private int status;
    @SerializedName("startingDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    /**
     * Percent values as ints, e.g. 40 completed against 60 expected; nothing here limits them to 0
     * to 100.
     */
    @SerializedName("completionRatio")
    private int completionRatio;
    @SerializedName("expectedCompletionRatio")
    private int expectedCompletionRatio;
    /**
     * The flag does not change what getProgress returns.
     */
    @SerializedName("displayCompletionRatio")
    private boolean displayCompletionRatio;
    @SerializedName("incentiveImageUrl")
    private String imageUrl;
    @SerializedName("instructionsHtml")
    private String instructionsHtml;
    @SerializedName("last_updated_date")
    private String lastUpdated;
    @SerializedName("next_updating_date")
    private String nextUpdate;
    @SerializedName("generalInstructionsHtml")
    private String generalInstructionsHtml;
    @SerializedName("targets")
    private List<RouteStop> targets;

    /**
     * Gson builds parsed items without running this constructor, so the copy and the empty-list
     * fallback below apply only to items built in code.
     */
    public IncentiveItem(int type, String title, String expirationText, int status, String startDate,
                         String endDate, int completionRatio, int expectedCompletionRatio,
                         boolean displayCompletionRatio, String imageUrl, String instructionsHtml,
                         String lastUpdated, String nextUpdate, String generalInstructionsHtml,
                         List<RouteStop> targets) {
        this.type = type;
        this.title = title;
        this.expirationText = expirationText;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
        this.completionRatio = completionRatio;
        this.expectedCompletionRatio = expectedCompletionRatio;
        this.displayCompletionRatio = displayCompletionRatio;
        this.imageUrl = imageUrl;
        this.instructionsHtml = instructionsHtml;
        this.lastUpdated = lastUpdated;
        this.nextUpdate = nextUpdate;
        this.generalInstructionsHtml = generalInstructionsHtml;
        // A null list becomes empty and any other list is copied, so later changes to the caller's
        // list do not reach this item.
        this.targets = targets == null ? new ArrayList<RouteStop>() : new ArrayList<>(targets);
    }

    /**
     * 1 morning, 2 evening, 3 weekly, 0 any other kind.
     */
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The server's text about the time left, e.g. "2 days left".
     */
    public String getTimeLeft() {
        return expirationText;
    }

    /**
     * Same text as getTimeLeft; both read expirationText.
     */
    public String getDaysLeft() {
        return expirationText;
    }

    /**
     * Start and end are "yyyy-MM-dd HH:mm:ss" texts; empty when not set.
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Returns the whole start text, date and time, same as getStartDate; getEndTime likewise
     * matches getEndDate.
     */
    public String getStartTime() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endDate;
    }

    /**
     * Completion ratio in percent.
     */
    public int getProgress() {
        return completionRatio;
    }

    public int getExpectedCompletionRatio() {
        return expectedCompletionRatio;
    }

    public boolean isCompletionRatioVisible() {
        return displayCompletionRatio;
    }

    public String getMapImageUrl() {
        return imageUrl;
    }

    /**
     * The header is the shared general instructions, the content this incentive's own
     * instructions.
     */
    public String getHtmlHeader() {
        return generalInstructionsHtml;
    }

    public String getHtmlContent() {
        return instructionsHtml;
    }

    public String getUpdatedOn() {
        return lastUpdated;
    }

    public String getNextUpdate() {
        return nextUpdate;
    }

    public List<RouteStop> getTargets() {
        // The stored list itself, not a copy; changes made through it alter this item.
        return targets;
    }
}
