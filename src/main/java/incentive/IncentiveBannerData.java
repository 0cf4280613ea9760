/*
 * Gson model of the banner payload. Two pairs of getters hand out the same two lists: the banner
 * texts and the incentives. The lists are returned as stored, not copied, so a caller that changes
 * one changes this object.
 */
package incentive;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import route.RideInfo;

/**
 * The dashboard's incentive banner: the banner texts, how long the banner shows, when the data was
 * last updated and the incentives it summarises.
 */
public class IncentiveBannerData {

    @SerializedName("incentives_banner")
    private ArrayList<String> titles;
    @SerializedName("indication_banner_duration")
    private int duration;
    @SerializedName("last_updated")
    private String lastUpdated;
    @SerializedName("incentives")
    private ArrayList<RideInfo> incentives;

    public IncentiveBannerData(ArrayList<String> titles, int duration, String lastUpdated, ArrayList<RideInfo> incentives) {
        // Null lists passed here become empty lists. Gson does not call this constructor, so lists
        // it fills hold whatever the JSON held.
        this.titles = titles == null ? new ArrayList<String>() : titles;
        this.duration = duration;
        this.lastUpdated = lastUpdated;
        this.incentives = incentives == null ? new ArrayList<RideInfo>() : incentives;
    }

    /**
     * The banner texts, in the server's order.
     */
    public ArrayList<String> getTitles() {
        return titles;
    }

    /**
     * Returns the same list object as getTitles.
     */
    public ArrayList<String> getDescriptions() {
        return titles;
    }

    public int getDuration() {
        return duration;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public ArrayList<RideInfo> getIncentives() {
        return incentives;
    }

    /**
     * Returns the same list object as getIncentives.
     */
    public ArrayList<RideInfo> getItems() {
        return incentives;
    }

    @Override
    public String toString() {
        // Prints only how many incentives there are, not their contents; for example, two
        // incentives show as incentives=2.
        return "IncentiveBannerData{titles=" + titles + ", duration=" + duration
                + ", lastUpdated='" + lastUpdated + "', incentives=" + incentives.size() + "}";
    }
}
