package route;

import java.util.List;

/**
 * Plain holder. The stops list is kept by reference, so later changes to it by the caller show up
 * here. No field is checked for null or range.
 */
public class RideInfo {
    private String id;
    private String title;
    private float distance;
    private String status;
    private boolean active;
    private int seats;
    private int rating;
    private List<RouteStop> stops;
    private String description;

    public RideInfo(String id, String title, float distance, String status, boolean active, int seats, int rating, List<RouteStop> stops, String description) {
        this.id = id;
        this.title = title;
        this.distance = distance;
        this.status = status;
        this.active = active;
        this.seats = seats;
        this.rating = rating;
        this.stops = stops;
        this.description = description;
    }

    public String getPortion() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public float getProgress() {
        return distance;
    }

    public String getTime() {
        return title;
    }
}
