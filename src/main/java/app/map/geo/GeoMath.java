package app.map.geo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

/**
 * Distance and interpolation on the sphere between two map points.
 */
public class GeoMath {

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng from, LatLng to) {
        return SphericalUtil.computeDistanceBetween(from, to);
    }

    /**
     * The point at the given fraction (0 = from, 1 = to) of the great-circle path between them.
     */
    public static LatLng interpolate(LatLng from, LatLng to, double fraction) {
        return SphericalUtil.interpolate(from, to, fraction);
    }
}
