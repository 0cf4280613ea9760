/*
 * Holds a route's code, label and list of stops. All three can be replaced later through setters.
 */
package route;

import java.util.List;

public class Route {
    private String code;
    private String label;
    private List<RouteStop> stops;

    public Route(String code, String label, List<RouteStop> stops) {
        this.code = code;
        this.label = label;
        this.stops = stops;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show through this
     * route.
     */
    public List<RouteStop> getStops() {
        return stops;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStops(List<RouteStop> stops) {
        this.stops = stops;
    }
}
