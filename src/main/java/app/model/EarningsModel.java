/*
 * Holds the earnings card's values, fixed at construction. The amounts stay as the strings the
 * caller passes, next to the currency code, so no formatting or arithmetic happens here. Getters
 * cover the currency and the three earnings amounts.
 */
package app.model;

/**
 * The earnings card of the performance screen: total, base and additional earnings.
 */
public class EarningsModel {

    private String currencyCode;
    private String totalEarnings;
    private String baseEarnings;
    /**
     * The additional earnings are kept as their own string, and nothing here checks them against
     * the total.
     */
    private String additionalEarnings;
    private String performanceText;
    private boolean seeMoreEnabled;
    private boolean layupUrlEnabled;
    private String lastUpdatedDate;

    /**
     * Five String arguments come in a row, so keep their order exactly as declared.
     */
    public EarningsModel(String currencyCode, String totalEarnings, String baseEarnings, String additionalEarnings,
                         String performanceText, boolean seeMoreEnabled, boolean layupUrlEnabled, String lastUpdatedDate) {
        this.currencyCode = currencyCode;
        this.totalEarnings = totalEarnings;
        this.baseEarnings = baseEarnings;
        this.additionalEarnings = additionalEarnings;
        this.performanceText = performanceText;
        this.seeMoreEnabled = seeMoreEnabled;
        this.layupUrlEnabled = layupUrlEnabled;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTotalEarnings() {
        return totalEarnings;
    }

    public String getBaseEarnings() {
        return baseEarnings;
    }

    public String getAdditionalEarnings() {
        return additionalEarnings;
    }
}
