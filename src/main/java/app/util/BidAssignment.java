/*
 * A plain Serializable holder, so it can travel as an Intent extra. The receiver fills it through
 * setters, and screens read the acceptance type through getType and the pickup and drop points
 * through getPickupPoints and getDropPoints.
 */
package app.util;

import java.io.Serializable;

/**
 * The passenger's acceptance of a driver's bid, as received over MQTT and handed to the screens
 * in the MQTT event broadcast. The type is the trip_accepted_type.
 */
public class BidAssignment implements Serializable {

    private int tripId;
    private int driverId;
    private float bidAmount;
    private String bidId;
    private int tripAcceptedType;
    /**
     * Both arrays start empty, so readers get a zero-length array rather than null until a setter
     * runs; passing null to a setter stores null.
     */
    private BidPoint[] pickupLocations = new BidPoint[0];
    private BidPoint[] dropLocations = new BidPoint[0];

    public BidAssignment() {
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setBidAmount(float bidAmount) {
        this.bidAmount = bidAmount;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setTripAcceptedType(int tripAcceptedType) {
        this.tripAcceptedType = tripAcceptedType;
    }

    public int getType() {
        return tripAcceptedType;
    }

    public void setPickupLocations(BidPoint[] pickupLocations) {
        this.pickupLocations = pickupLocations;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to its elements are seen by every
     * holder of this object.
     */
    public BidPoint[] getPickupPoints() {
        return pickupLocations;
    }

    public void setDropLocations(BidPoint[] dropLocations) {
        this.dropLocations = dropLocations;
    }

    public BidPoint[] getDropPoints() {
        return dropLocations;
    }
}
