/*
 * Builds the heatmap area request. The caller sets the service id, the center and four corners,
 * then toJsonObject turns the whole object into a JSON tree.
 */
package com.melrara.driver.repository.api.request.heatmap;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Heatmap tiles request for the visible map area: the service, the map center and the four
 * corners (left-top, left-bottom, right-bottom, right-top).
 */
@Keep
public class BoundingBoxRequest implements Serializable {

    @SerializedName("service_id")
    @Expose
    private int serviceID;
    @SerializedName("center")
    @Expose
    private Coordinate center;
    @SerializedName("lt")
    @Expose
    private Coordinate lt;
    @SerializedName("lb")
    @Expose
    private Coordinate lb;
    @SerializedName("rb")
    @Expose
    private Coordinate rb;
    @SerializedName("rt")
    @Expose
    private Coordinate rt;

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    public void setCenter(Coordinate center) {
        this.center = center;
    }

    public void setLt(Coordinate lt) {
        this.lt = lt;
    }

    public void setLb(Coordinate lb) {
        this.lb = lb;
    }

    public void setRb(Coordinate rb) {
        this.rb = rb;
    }

    public void setRt(Coordinate rt) {
        this.rt = rt;
    }

    /**
     * The request as JSON, under the keys above.
     */
    public JsonObject toJsonObject() {
        // A fresh Gson with default settings writes every non-transient field, whether or not it
        // carries @Expose, under its @SerializedName key. Any corner still null is left out.
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

    /**
     * One point of the area.
     */
    @Keep
    public class Coordinate implements Serializable {

        @SerializedName("latitude")
        @Expose
        private double latitude;
        @SerializedName("longitude")
        @Expose
        private double longitude;

        /**
         * Coordinate is an inner class, so it is built from a request, as box.new Coordinate(lat,
         * lon), latitude first. For an area spanning latitudes 6.90 to 6.95 and longitudes 79.85
         * to 79.90, lt is (6.95, 79.85), rb is (6.90, 79.90) and center is (6.925, 79.875).
         */
        public Coordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
