package loyalty;

import com.google.gson.annotations.SerializedName;

/**
 * One tier of the loyalty programme: id, name, icon, description and up to four goals, each with
 * an icon and a text at the same index.
 */
public class LoyaltyTier {

    @SerializedName("tier_id")
    private int tierId;
    @SerializedName("tier_name")
    private String tierName;
    @SerializedName("tier_icon")
    private String tierIcon;
    @SerializedName("tier_description")
    private String tierDescription;
    private String[] goalIcons;
    private String[] goalTexts;

    public LoyaltyTier() {
    }

    public void setTierId(int tierId) {
        this.tierId = tierId;
    }

    public void setTierName(String tierName) {
        this.tierName = tierName;
    }

    public void setTierIcon(String tierIcon) {
        this.tierIcon = tierIcon;
    }

    public void setTierDescription(String tierDescription) {
        this.tierDescription = tierDescription;
    }

    public void setGoalIcons(String[] goalIcons) {
        this.goalIcons = goalIcons;
    }

    public void setGoalTexts(String[] goalTexts) {
        this.goalTexts = goalTexts;
    }

    public String getTierName() {
        return tierName;
    }

    public String getTierDescription() {
        return tierDescription;
    }

    /**
     * Up to four goal texts; unused slots are null.
     */
    public String[] getGoalTexts() {
        return goalTexts;
    }
}
