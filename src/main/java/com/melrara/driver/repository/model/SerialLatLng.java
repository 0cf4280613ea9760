package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A map point that can travel in an intent extra (LatLng cannot be serialized).
 */
@Keep
public class SerialLatLng implements Serializable {

    private double lat;
    private double lng;

    public SerialLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
