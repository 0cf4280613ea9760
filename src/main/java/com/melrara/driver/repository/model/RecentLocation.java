package com.melrara.driver.repository.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A destination the driver used recently for directional hire: where it is and its address.
 */
public class RecentLocation {

    private LatLng coordinates;
    private String address;

    public RecentLocation(LatLng coordinates, String address) {
        this.coordinates = coordinates;
        this.address = address;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    public String getAddress() {
        return address;
    }
}
