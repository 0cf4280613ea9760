package app.repository;

import android.content.Context;

/**
 * Passenger-side data for the bidding screen. It holds the application context of the screen that
 * creates it.
 */
public class PassengerRepository {

    private final Context context;

    public PassengerRepository(Context context) {
        this.context = context.getApplicationContext();
    }
}
