package app.util;

/**
 * One bid option offered on a trip request: the amount the driver can add to the fare.
 */
public class BidIncrement {

    public Float amount;

    public BidIncrement() {
    }

    public void setBidValue(Float amount) {
        this.amount = amount;
    }
}
