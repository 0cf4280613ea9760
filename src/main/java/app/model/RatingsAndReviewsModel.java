/*
 * Holds the ratings card's values, fixed at construction. Callers read the driver rating, the
 * number of raters and the reviews list.
 */
package app.model;

import java.util.ArrayList;

import app.driver.model.ReviewEntry;

/**
 * The ratings and reviews card of the performance screen. ratings holds the share of each star
 * value, five entries.
 */
public class RatingsAndReviewsModel {

    private String evaluationPeriod;
    private float driverRating;
    private int ratersCount;
    private int[] ratings;
    /**
     * This is the caller's list instance, so later changes to it show through getReviews. Each
     * entry picks its thumbs icon from its own icon type through ReviewEntry.getIconRes.
     */
    private ArrayList<ReviewEntry> reviews;
    private boolean layupUrlEnabled;
    private String lastUpdatedDate;

    /**
     * The ratings array is stored as given, and its length is not checked.
     */
    public RatingsAndReviewsModel(String evaluationPeriod, float driverRating, int ratersCount, int[] ratings,
                                  ArrayList<ReviewEntry> reviews, boolean layupUrlEnabled, String lastUpdatedDate) {
        this.evaluationPeriod = evaluationPeriod;
        this.driverRating = driverRating;
        this.ratersCount = ratersCount;
        this.ratings = ratings;
        this.reviews = reviews;
        this.layupUrlEnabled = layupUrlEnabled;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public float getDriverRating() {
        return driverRating;
    }

    public int getRatersCount() {
        return ratersCount;
    }

    public ArrayList<ReviewEntry> getReviews() {
        return reviews;
    }
}
