/*
 * Holds a map position with title and snippet text, and hands them to the maps clustering library
 * through the ClusterItem getters. Its fields are fixed at construction.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A marker item of the dashboard map's event cluster layer.
 */
public class DriverEvent implements ClusterItem {

    private final LatLng position;
    private final String title;
    private final String snippet;

    public DriverEvent(LatLng position, String title, String snippet) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    /**
     * A null z-index leaves the marker's stacking order to the renderer's default.
     */
    @Override
    public Float getZIndex() {
        return null;
    }
}
