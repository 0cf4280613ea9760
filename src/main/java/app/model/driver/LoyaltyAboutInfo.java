package app.model.driver;

import loyalty.LoyaltyTier;

/**
 * The loyalty "about" page: the next tier, the four achievement items (as parallel arrays, one
 * index per item) and the tiers with their goals.
 */
public class LoyaltyAboutInfo {

    private String nextTier;
    private String[] icons;
    private String[] names;
    private String[] descriptions;
    private String[] achievedValues;
    private String[] expectedValues;
    private String[] units;
    private String[] status;
    private LoyaltyTier[] tiers;

    public LoyaltyAboutInfo(String nextTier, String[] icons, String[] names, String[] descriptions,
                            String[] achievedValues, String[] expectedValues, String[] units,
                            String[] status, LoyaltyTier[] tiers) {
        this.nextTier = nextTier;
        this.icons = icons;
        this.names = names;
        this.descriptions = descriptions;
        this.achievedValues = achievedValues;
        this.expectedValues = expectedValues;
        this.units = units;
        this.status = status;
        this.tiers = tiers;
    }

    public String getNextTier() {
        return nextTier;
    }

    /**
     * The tiers in the server's order; slots past the last tier are null.
     */
    public LoyaltyTier[] getTiers() {
        return tiers;
    }
}
