package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melrara.driver.repository.model.MultiDrop;

import java.util.List;

import trip.TripManager;

/**
 * Per-trip data kept while a trip is active: the passenger's drop points, saved as JSON under
 * "drop_points_<tripId>" in the "ActiveTrips" preferences until the trip is removed. The status
 * setters pass the trip state on to TripManager (trip id 0 = no trip, "F" = driver free).
 */
public final class ActiveTripStore {

    private static final String PREFS_NAME = "ActiveTrips";
    private static final String KEY_DROP_POINTS = "drop_points_";

    private ActiveTripStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveDropPoints(String tripId, List<MultiDrop> dropPoints, Context context) {
        prefs(context).edit().putString(KEY_DROP_POINTS + tripId, new Gson().toJson(dropPoints)).apply();
    }

    /**
     * Forgets everything stored for this trip.
     */
    public static void removeTrip(String tripId, Context context) {
        prefs(context).edit().remove(KEY_DROP_POINTS + tripId).apply();
    }

    public static void setStatus(int tripId) {
        TripManager.getInstance().setCurrentTripId(tripId);
    }

    public static void setTripState(int tripId) {
        TripManager.getInstance().setCurrentTripId(tripId);
    }

    public static void setTripStatus(String driverStatus) {
        TripManager.getInstance().setDriverStatus(driverStatus);
    }
}
