/*
 * One stop on a route, holding its name, address, position in the route, duration and passenger
 * count. These values are set only by the constructor.
 */
package route;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is derived from the class shape. Changing
 * the fields can break reading stops that were serialized earlier.
 */
public class RouteStop implements Serializable {
    private String name;
    private String address;
    private int order;
    private int duration;
    private int passengerCount;

    public RouteStop(String name, String address, int order, int duration, int passengerCount) {
        this.name = name;
        this.address = address;
        this.order = order;
        this.duration = duration;
        this.passengerCount = passengerCount;
    }

    public int getOrder() {
        return order;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }
}
