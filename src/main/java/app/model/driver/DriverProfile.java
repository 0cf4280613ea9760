package app.model.driver;

import ob.LoyaltyAchievement;

/**
 * Holds a driver's loyalty profile. Each field keeps its Java default (0, null or false) until its
 * setter runs.
 */
public class DriverProfile {

    private float points;
    private String name;
    private int tierRank;
    private String iconUrl;
    private String color;
    private String subtitle;
    private String description;
    private String bannerUrl;
    private String code;
    private String status;
    private LoyaltyAchievement[] rewards;
    private boolean active;
    private String levelCode;

    public float getPoints(){
        return points;
    }
    public String getName() {
        return name;
    }

    public int getTierRank() {
        return tierRank;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show here.
     */
    public LoyaltyAchievement[] getRewards(){
        return rewards;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isActive() {
        return active;
    }
    public String getDescription(){
        return description;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getColor() {
        return color;
    }

    public String getStatus(){
        return status;
    }
    public void setPoints(float points){
        this.points = points;
    }

    public void setName(String name){
        this.name = name;
    }

    // Maps the tier name to its rank; -1 for an unknown tier
    public void setTier(String tier){
        // The match is case-sensitive, so "gold" gets -1, and a null tier throws
        // NullPointerException. ELITE is 1 and BRONZE 6, so compare ranks by number, not by name.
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

    /**
     * setLevel fills code, read back by getCode; setCode fills levelCode, read back by
     * getLevelCode.
     */
    public void setLevel(String level){
        this.code = level;
    }

    public void setRewards(LoyaltyAchievement[] rewards) {
        this.rewards = rewards;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public void setBannerUrl(String bannerUrl){
        this.bannerUrl = bannerUrl;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    public void setDescription(String des){
        this.description = des;
    }

    /**
     * Writes levelCode, not code; getCode returns what setLevel stored.
     */
    public void setCode(String code) {
        this.levelCode = code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setStatus(String staus){
        this.status = staus;
    }
}
