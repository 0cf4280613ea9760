package shuttle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A shuttle route the driver can drive: its end points, distances, the point of the route closest
 * to the driver, the encoded geometries, the names of its waypoints and how long the driver's
 * subscription to it lasts. Serializable, so the details screen receives it in an Intent.
 */
public class ShuttleRoute implements Serializable {

    @SerializedName("routeID")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("startPointName")
    private String startLocation;
    private double startLat;
    private double startLng;
    @SerializedName("endPointName")
    private String endLocation;
    private double endLat;
    private double endLng;
    /** Length of the route in metres. */
    @SerializedName("routeDistance")
    private double distance;
    @SerializedName("estimatedTravelDistance")
    private double estimatedTravelDistance;
    private double closestLat;
    private double closestLng;
    /** Encoded polyline from the driver to the route. */
    @SerializedName("driverRideGeom")
    private String polyline;
    /** Encoded polyline of the route itself. */
    @SerializedName("routeGeom")
    private String encodedPath;
    private List<String> waypoints;
    @SerializedName("subscriptionExpiry")
    private long expirySeconds;
    /** True for the route the driver has chosen. */
    private boolean selected;

    public ShuttleRoute() {
        this.name = "";
        this.startLocation = "";
        this.endLocation = "";
        this.polyline = "";
        this.encodedPath = "";
        this.waypoints = new ArrayList<>();
    }

    public ShuttleRoute(int id, String name, String startLocation, double startLat, double startLng,
                        String endLocation, double endLat, double endLng, double distance,
                        double estimatedTravelDistance, double closestLat, double closestLng,
                        String polyline, String encodedPath, List<String> waypoints,
                        long expirySeconds, boolean selected) {
        this.id = id;
        this.name = name;
        this.startLocation = startLocation;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLocation = endLocation;
        this.endLat = endLat;
        this.endLng = endLng;
        this.distance = distance;
        this.estimatedTravelDistance = estimatedTravelDistance;
        this.closestLat = closestLat;
        this.closestLng = closestLng;
        this.polyline = polyline;
        this.encodedPath = encodedPath;
        this.waypoints = waypoints == null ? new ArrayList<String>() : new ArrayList<>(waypoints);
        this.expirySeconds = expirySeconds;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getRouteId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name, or "start - end" for a route that came without one (the route replies carry none). */
    public String getTitle() {
        return name.isEmpty() ? startLocation + " - " + endLocation : name;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public double getDistance() {
        return distance;
    }

    public String getPolyline() {
        return polyline;
    }

    public String getEncodedPath() {
        return encodedPath;
    }

    public List<String> getWaypoints() {
        return waypoints;
    }

    /**
     * Remaining time of the driver's subscription to this route, in seconds.
     */
    public long getExpirySeconds() {
        return expirySeconds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
