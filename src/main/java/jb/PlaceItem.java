package jb;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A payment place on the map (a clustered marker): its name, opening hours text, address and
 * position. As a cluster item its title is the name and its snippet the address.
 */
public class PlaceItem implements ClusterItem {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("opened")
    private String details;
    @SerializedName("address")
    private String address;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public PlaceItem(int id, String name, String details, String address, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.details = details;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The opening hours text ("opened").
     */
    public String getDetails() {
        return details;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return address;
    }

    /**
     * Default stacking of the marker.
     */
    public Float getZIndex() {
        return null;
    }
}
