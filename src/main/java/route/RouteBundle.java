/*
 * Pairs a Route with its list of IncentiveItem legs. Both are stored exactly as given, with no
 * null checks or copying.
 */
package route;

import java.util.List;

public class RouteBundle {
    private Route route;
    private List<IncentiveItem> legs;

    public RouteBundle(Route route, List<IncentiveItem> legs) {
        this.route = route;
        this.legs = legs;
    }

    public List<IncentiveItem> getLegs() {
        return legs;
    }

    public Route getRoute() {
        return route;
    }
}
