package trip;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.GeneralServiceErrorActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.Multihire.MultihireActivity;
import com.melrara.driver.activity.shuttle.ShuttleMultihireActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.tallelia.activity.TalleLiaActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.analytics.AppConfig;
import session.SessionManager;

/**
 * The driver's trip state for the whole process: the current trip and its id (0 while the driver
 * has no trip), the driver status letter ("A" on a trip, "F" free), the accepted and the pending
 * trips, and the driver id found at login. Trip ids, status, the trip lists and the details of the
 * trip in progress are also written to SharedPreferences, so a restarted process starts from the
 * last saved state.
 *
 * It also carries the app-wide reactions that have no screen of their own: opening a trip request
 * or the trip scanner, the forced logout of API error 1010 and the service-unavailable screen.
 */
public class TripManager {

    private static final String PREFS_NAME = "MelraRaTripState";
    private static final String KEY_CURRENT_TRIP_ID = "current_trip_id";
    private static final String KEY_CURRENT_TRIP = "current_trip";
    private static final String KEY_DRIVER_STATUS = "driver_status";
    private static final String KEY_TRIPS = "trips";
    private static final String KEY_PENDING_TRIPS = "pending_trips";
    private static final String KEY_TRIP_DETAILS = "trip_details";

    private static TripManager instance;

    private final Gson gson = new Gson();

    private Context appContext;
    private WeakReference<Activity> attachedActivity = new WeakReference<>(null);

    private int currentTripId;
    private Trip currentTrip;
    private String driverStatus = "";
    private ArrayList<Trip> trips = new ArrayList<>();
    private ArrayList<Trip> pendingTrips = new ArrayList<>();
    private TripDetailsSummaryResponse tripDetails;

    private int driverId;
    private String sessionValue = "";
    private boolean noNav;

    private TripManager() {
        Context context = MelraRaApplication.getInstance();
        if (context != null) {
            useContext(context);
        }
    }

    public static synchronized TripManager getInstance() {
        if (instance == null) {
            instance = new TripManager();
        } else if (MelraRaApplication.getInstance() != null) {
            instance.useContext(MelraRaApplication.getInstance());
        }
        return instance;
    }

    /**
     * Remembers the screen in front, so requests and navigation can start from it.
     */
    public void attach(BaseActivity activity) {
        attachedActivity = new WeakReference<Activity>(activity);
        useContext(activity);
    }

    /**
     * Takes the application context and reads the saved state; again only when the application
     * is another one (a new process).
     */
    private void useContext(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == application) {
            return;
        }
        appContext = application;
        SharedPreferences prefs = prefs();
        currentTripId = prefs.getInt(KEY_CURRENT_TRIP_ID, 0);
        driverStatus = prefs.getString(KEY_DRIVER_STATUS, "");
        String tripJson = prefs.getString(KEY_CURRENT_TRIP, "");
        currentTrip = tripJson.isEmpty() ? null : gson.fromJson(tripJson, Trip.class);
        trips = readTrips(KEY_TRIPS);
        pendingTrips = readTrips(KEY_PENDING_TRIPS);
        String detailsJson = prefs.getString(KEY_TRIP_DETAILS, "");
        tripDetails = detailsJson.isEmpty() ? null : gson.fromJson(detailsJson, TripDetailsSummaryResponse.class);
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private ArrayList<Trip> readTrips(String key) {
        String json = prefs().getString(key, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<Trip> list = gson.fromJson(json, new TypeToken<ArrayList<Trip>>() {
        }.getType());
        return list != null ? list : new ArrayList<Trip>();
    }

    private void persist() {
        if (appContext == null) {
            return;
        }
        prefs().edit()
                .putInt(KEY_CURRENT_TRIP_ID, currentTripId)
                .putString(KEY_DRIVER_STATUS, driverStatus)
                .putString(KEY_CURRENT_TRIP, currentTrip == null ? "" : gson.toJson(currentTrip))
                .putString(KEY_TRIPS, gson.toJson(trips))
                .putString(KEY_PENDING_TRIPS, gson.toJson(pendingTrips))
                .putString(KEY_TRIP_DETAILS, tripDetails == null ? "" : gson.toJson(tripDetails))
                .apply();
    }

    private Context context() {
        Activity activity = attachedActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return appContext;
    }

    // ---- current trip ----

    public synchronized int getStatus() {
        return currentTripId;
    }

    public synchronized int getTripId() {
        return currentTripId;
    }

    public synchronized int getCurrentTripId() {
        return currentTripId;
    }

    /**
     * Sets the current trip id; 0 means the driver has no trip and drops the current trip.
     */
    public synchronized void setCurrentTripId(int tripId) {
        currentTripId = tripId;
        if (currentTrip != null && currentTrip.getTripId() != tripId) {
            currentTrip = null;
        }
        persist();
    }

    public void setActiveTripId(int tripId) {
        setCurrentTripId(tripId);
    }

    public void setTopTripId(int tripId) {
        setCurrentTripId(tripId);
    }

    public void setActiveTrip(int tripId) {
        setCurrentTripId(tripId);
    }

    public void setTripId(int tripId) {
        setCurrentTripId(tripId);
    }

    public void setStatus(int tripId) {
        setCurrentTripId(tripId);
    }

    public void setState(int tripId) {
        setCurrentTripId(tripId);
    }

    public void setStatusCode(int tripId) {
        setCurrentTripId(tripId);
    }

    public void setTripStatus(int tripId) {
        setCurrentTripId(tripId);
    }

    public synchronized Trip getCurrentTrip() {
        return currentTrip;
    }

    public synchronized void setCurrentTrip(Trip trip) {
        currentTrip = trip;
        if (trip != null) {
            currentTripId = trip.getTripId();
        }
        persist();
    }

    public void setActiveTrip(Trip trip) {
        setCurrentTrip(trip);
    }

    public void setTopTrip(Trip trip) {
        setCurrentTrip(trip);
    }

    public Trip getActiveTrip() {
        return getCurrentTrip();
    }

    /**
     * A cancelled trip leaves the lists; when it is the current trip the driver is free again
     * (trip id 0, status "F"). The screens then promote the next trip, if any.
     */
    public synchronized void cancelTrip(int tripId, String reason) {
        if (currentTripId == tripId) {
            currentTripId = 0;
            currentTrip = null;
            driverStatus = "F";
        }
        removeTrip(trips, tripId);
        removeTrip(pendingTrips, tripId);
        persist();
    }

    public void markCancelled(int tripId, String reason) {
        cancelTrip(tripId, reason);
    }

    public void handleCancellation(int tripId, String reason) {
        cancelTrip(tripId, reason);
    }

    private static void removeTrip(ArrayList<Trip> list, int tripId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null && list.get(i).getTripId() == tripId) {
                list.remove(i);
            }
        }
    }

    // ---- driver status letter ----

    public synchronized String getDriverStatus() {
        return driverStatus;
    }

    public synchronized void setDriverStatus(String status) {
        driverStatus = status == null ? "" : status;
        persist();
    }

    public void setStatus(String status) {
        setDriverStatus(status);
    }

    public void setState(String status) {
        setDriverStatus(status);
    }

    public void setTripStatus(String status) {
        setDriverStatus(status);
    }

    /**
     * "B" while heading to the pickup or waiting there, "A" once the trip has started.
     */
    public void setTripState(String status) {
        setDriverStatus(status);
    }

    public void setStage(String status) {
        setDriverStatus(status);
    }

    // ---- trip lists ----

    /**
     * The accepted trips. The list returned is the held one; callers change it and hand it back
     * through saveTrips.
     */
    public synchronized ArrayList<Trip> getTrips() {
        return trips;
    }

    public ArrayList<Trip> getAllTrips() {
        return getTrips();
    }

    public synchronized void saveTrips(ArrayList<Trip> trips) {
        this.trips = trips != null ? trips : new ArrayList<Trip>();
        persist();
    }

    public synchronized ArrayList<Trip> getPendingTrips() {
        return pendingTrips;
    }

    public synchronized void setPendingTrips(ArrayList<Trip> pendingTrips) {
        this.pendingTrips = pendingTrips != null ? pendingTrips : new ArrayList<Trip>();
        persist();
    }

    public void savePendingTrips(ArrayList<Trip> pendingTrips) {
        setPendingTrips(pendingTrips);
    }

    /**
     * Number of distinct ongoing trips: the current one, the accepted ones and the pending ones.
     */
    public synchronized int getTripCount() {
        Set<Integer> ids = new HashSet<>();
        if (currentTripId > 0) {
            ids.add(currentTripId);
        }
        for (Trip trip : trips) {
            if (trip != null && trip.getTripId() > 0) {
                ids.add(trip.getTripId());
            }
        }
        for (Trip trip : pendingTrips) {
            if (trip != null && trip.getTripId() > 0) {
                ids.add(trip.getTripId());
            }
        }
        return ids.size();
    }

    public int getOngoingTripCount() {
        return getTripCount();
    }

    public int getCount() {
        return getTripCount();
    }

    /**
     * Boost reminders are held back while this is above 0, that is while any trip is ongoing.
     */
    public int getBoostCount() {
        return getTripCount();
    }

    // ---- trip details ----

    /**
     * Details of the trip in progress, as last saved; null when none were saved.
     */
    public synchronized TripDetailsSummaryResponse getTripDetails() {
        return tripDetails;
    }

    public synchronized void setTripDetails(TripDetailsSummaryResponse details) {
        tripDetails = details;
        persist();
    }

    public void saveTripDetails(TripDetailsSummaryResponse details) {
        setTripDetails(details);
    }

    /**
     * Keeps the details of the trip in progress, makes its id the current trip id and opens the
     * screen that runs it: the shuttle screen for shuttle trips, the trip screen for the others.
     */
    public void saveOngoingTrip(TripDetailsSummaryResponse details) {
        setTripDetails(details);
        if (details != null && details.getTripId() > 0) {
            setCurrentTripId(details.getTripId());
            Context context = context();
            if (context == null) {
                return;
            }
            if (AppConfig.shuttleCategory.equals(details.getServiceGroup())) {
                context.startActivity(ShuttleMultihireActivity.createIntent(context, details));
            } else {
                context.startActivity(MultihireActivity.createIntent(context, details));
            }
        }
    }

    // ---- driver ----

    public synchronized int getDriverId() {
        return driverId;
    }

    public synchronized void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getUserId() {
        return getDriverId();
    }

    public synchronized void setSessionValue(String value) {
        sessionValue = value;
    }

    public synchronized void setNoNav(boolean noNav) {
        this.noNav = noNav;
    }

    /**
     * True after the splash was reopened with NO_NAV (trip changed while the floating widget ran):
     * the trip screen then opens no navigation app on its own.
     */
    public synchronized boolean isNavigationDisabled() {
        return noNav;
    }

    /**
     * Called with false once the trip has started, so navigation to the drop opens again.
     */
    public void setStartPending(boolean pending) {
        setNoNav(pending);
    }

    public void setAwaitingStart(boolean pending) {
        setNoNav(pending);
    }

    public int getShiftStatus(Context context) {
        return ShiftStatusCache.getInstance(context).getShiftStatus();
    }

    public void getMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {
        Context context = context();
        if (context == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
    }

    // ---- navigation and app-wide events ----

    public void navigateToLauncher(Activity activity) {
        activity.startActivity(LaunchActivity.createIntent(activity));
    }

    /**
     * Opens the full-screen offer for an incoming trip request.
     */
    public void showTripRequest(TripDetailsSummaryResponse trip) {
        Context context = context();
        if (context == null) {
            return;
        }
        context.startActivity(TripRequestingActivity.newIntent(context, trip));
    }

    /**
     * Opens the trip scanner, which lists the scanner trips received over MQTT.
     */
    public void showScannerTrip(TripDetailsSummaryResponse trip) {
        Context context = context();
        if (context == null) {
            return;
        }
        context.startActivity(TalleLiaActivity.createIntent(context));
    }

    /**
     * The heartbeat failed repeatedly: screens show the connection-lost notice.
     */
    public void onRepeatedFailure() {
        Context context = context();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.melrara.driver.MQTT_EVENT");
        intent.putExtra("type", BaseActivity.typeConnectionLost);
        intent.putExtra("reason", "heartbeat");
        context.sendBroadcast(intent);
    }

    /**
     * API error code 1010: the driver is signed out on this device. MQTT is dropped, the session
     * and the trip state are cleared and the launch screen replaces whatever is open.
     */
    public void onErrorCode1010() {
        Context context = context();
        if (context == null) {
            return;
        }
        MqttManager.disconnect(context);
        SessionManager.clearSession(context);
        synchronized (this) {
            currentTripId = 0;
            currentTrip = null;
            driverStatus = "";
            trips = new ArrayList<>();
            pendingTrips = new ArrayList<>();
            tripDetails = null;
            persist();
        }
        Intent intent = LaunchActivity.createIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * HTTP 503: opens the service-unavailable screen, which retries the core config on its own.
     */
    public void onServiceUnavailable() {
        Context context = context();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GeneralServiceErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
