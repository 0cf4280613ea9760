package com.melrara.driver.repository.model.profile;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The city of the driver's bio: its coordinates and the address the driver picked.
 */
@Keep
public class City implements Serializable {

    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lon")
    @Expose
    private double lon;
    @SerializedName("address")
    @Expose
    private String address;

    public City(double lat, double lon, String address) {
        this.lat = lat;
        this.lon = lon;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The name of the city at the coordinates, looked up with the geocoder. When the lookup
     * fails or finds no locality, the stored address is returned.
     */
    public String getCityName(Context context) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // falls back to the stored address
        }
        return address;
    }
}
