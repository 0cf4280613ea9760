/*
 * Job board list entry of type 1 carrying one booking for a body row.
 */
package app.jobboard.list;

import com.melrara.driver.repository.api.response.jobboardResp.Booking;

public class BookingItem extends ListItem {

    private Booking booking;

    @Override
    public int getType() {
        return 1;
    }

    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }
}
