/*
 * Serializable so it can travel inside BidAssignment. address, lat and lng are filled through
 * setters, while id and otp have only getters and keep 0 and null unless otherwise filled.
 */
package app.util;

import java.io.Serializable;

/**
 * A pickup or drop point of a bid the passenger accepted.
 */
public class BidPoint implements Serializable {

    private int id;
    private String address;
    private double lat;
    private double lng;
    private String otp;

    public BidPoint() {
    }

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getOtp() {
        return otp;
    }
}
