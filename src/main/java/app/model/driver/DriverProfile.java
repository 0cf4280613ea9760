/*
 * Holds a driver's loyalty profile: tier, goal texts, progress ratio, rewards, active flag and
 * validity, all set through setters and read through getters. The tier rank is never set directly
 * but derived from a tier name in setTier, separately from tierName, so the two agree only when
 * callers pass matching values.
 */
package app.model.driver;

import ob.LoyaltyAchievement;

public class DriverProfile {

    private float completionRatio;
    private String tierBadgeUrl;
    /**
     * Stays 0 until setTier runs; after that it is 1 to 6 for a known tier or -1.
     */
    private int tierRank;
    private String lastUpdatedDate;
    private String goalIconUrl;
    private String goalTitle;
    private String goalsMet;
    private String goalSubTitle;
    private String tierName;
    private String momentumText;
    /**
     * Stored and returned as the same array, so edits through either side are shared.
     */
    private LoyaltyAchievement[] rewards;
    private boolean active;
    private String validity;

    public float getCompletionRatio(){
        return completionRatio;
    }
    public String getTierBadgeUrl() {
        return tierBadgeUrl;
    }

    public int getTierRank() {
        return tierRank;
    }

    public String getTierName() {
        return tierName;
    }

    public LoyaltyAchievement[] getRewards(){
        return rewards;
    }

    public String getGoalTitle() {
        return goalTitle;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getGoalSubTitle() {
        return goalSubTitle;
    }

    public boolean isActive() {
        return active;
    }
    public String getGoalsMet(){
        return goalsMet;
    }

    public String getValidity() {
        return validity;
    }

    public String getGoalIconUrl() {
        return goalIconUrl;
    }

    public String getMomentumText(){
        return momentumText;
    }
    public void setCompletionRatio(float completionRatio){
        this.completionRatio = completionRatio;
    }

    public void setTierBadgeUrl(String tierBadgeUrl){
        this.tierBadgeUrl = tierBadgeUrl;
    }

    // Maps the tier name to its rank; -1 for an unknown tier
    public void setTier(String tier){
        // Matching is case-sensitive, so "gold" gets -1. Ranks are 1 ELITE, 2 PLATINUM, 3 GOLD, 4
        // CABBIE, 5 SILVER, 6 BRONZE; a null tier throws NullPointerException.
        if (tier.equals("CABBIE")){
            this.tierRank = 4;
        } else if (tier.equals("BRONZE")){
            this.tierRank = 6;
        } else if (tier.equals("SILVER")){
            this.tierRank = 5;
        } else if (tier.equals("GOLD")){
            this.tierRank = 3;
        } else if (tier.equals("PLATINUM")){
            this.tierRank = 2;
        } else if (tier.equals("ELITE")){
            this.tierRank = 1;
        } else{
            this.tierRank = -1;
        }
    }

    public void setTierName(String tierName){
        this.tierName = tierName;
    }

    public void setRewards(LoyaltyAchievement[] rewards) {
        this.rewards = rewards;
    }

    public void setGoalTitle(String goalTitle){
        this.goalTitle = goalTitle;
    }

    public void setLastUpdatedDate(String lastUpdatedDate){
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setGoalSubTitle(String goalSubTitle){
        this.goalSubTitle = goalSubTitle;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    public void setGoalsMet(String goalsMet){
        this.goalsMet = goalsMet;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setGoalIconUrl(String goalIconUrl) {
        this.goalIconUrl = goalIconUrl;
    }

    public void setMomentumText(String momentumText){
        this.momentumText = momentumText;
    }
}
