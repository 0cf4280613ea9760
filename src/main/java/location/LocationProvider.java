/*
 * Keeps the device's latest position available to the whole app through static methods, with no
 * instance needed. Updates come from the GPS and network providers at most every five seconds, and
 * each fix is copied into a LocationData and saved in preferences. Readers prefer that saved copy
 * and fall back to the platform's newest last-known location, which they save too. init must run,
 * with location permission granted, before live updates arrive, and stop removes them. Reads and
 * stores share the class lock, so a write and a read never interleave.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import geo.LocationData;

/**
 * The driver's last known location. Updates come from the platform LocationManager (GPS and
 * network providers) while started; each fix is kept as JSON in the "Location" preferences
 * under "MyLocation", which the location service also writes and the request headers
 * read. Without any fix the readers return null (getInstance returns a zero location instead).
 */
public final class LocationProvider {

    private static final String TAG = "LocationProvider";
    private static final String PREFS_NAME = "Location";
    private static final String KEY_LOCATION = "MyLocation";
    /**
     * With a minimum distance of 0, a fix is delivered every five seconds even when the device has
     * not moved.
     */
    private static final long MIN_TIME_MS = 5000L;
    private static final float MIN_DISTANCE_M = 0f;

    private static final Gson GSON = new Gson();

    /**
     * The context that fixes from LISTENER are stored through; it stays null until init first
     * runs.
     */
    private static Context appContext;
    /**
     * Non-null only while at least one provider accepted LISTENER; init treats it as the "already
     * running" flag.
     */
    private static LocationManager locationManager;

    /**
     * A single shared listener, so stop can unregister exactly what init registered.
     */
    private static final LocationListener LISTENER = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            store(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationProvider() {
    }

    // ---- updates ----

    /**
     * Starts location updates, when the location permission is granted. Calling it again while
     * running does nothing.
     */
    public static synchronized void init(Context context) {
        // If getApplicationContext returns null, the given context is used instead.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Returns early only when updates are already live for the same application. After a
        // failed start (no permission, no provider), locationManager is null, so the next call
        // tries again.
        if (locationManager != null && application == appContext) {
            return;
        }
        // updates registered for an earlier application (process) are dropped
        stop();
        appContext = application;
        if (!hasPermission(appContext)) {
            Log.w(TAG, "location permission not granted; no updates");
            return;
        }
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        boolean registered = false;
        // Each provider is tried on its own. A SecurityException from one is logged and the loop
        // goes on, so GPS can fail while network still registers.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                try {
                    // Callbacks run on the main looper whatever thread called init.
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, LISTENER, Looper.getMainLooper());
                    registered = true;
                } catch (SecurityException e) {
                    Log.w(TAG, "location updates refused: " + e);
                }
            }
        }
        // When no provider registered, locationManager stays null and the next init starts over.
        if (registered) {
            locationManager = manager;
        }
    }

    /**
     * start, stopUpdates and the getters further down are aliases that delegate directly.
     */
    public static void start(Context context) {
        init(context);
    }

    public static synchronized void stop() {
        // Calling stop when nothing is running does nothing.
        if (locationManager != null) {
            locationManager.removeUpdates(LISTENER);
            locationManager = null;
        }
    }

    public static void stopUpdates() {
        stop();
    }

    // ---- reads ----

    /**
     * The latest fix: the stored one (written on every update), else the platform's last known
     * location. Null when there is none.
     */
    public static synchronized LocationData getLastLocation(Context context) {
        // A missing key reads as "", which means nothing has been stored yet.
        String json = prefs(context).getString(KEY_LOCATION, "");
        if (!json.equals("")) {
            try {
                // Gson returns null for a stored "null" and throws on malformed JSON; both cases
                // fall through to the platform location.
                LocationData stored = GSON.fromJson(json, LocationData.class);
                if (stored != null) {
                    return stored;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "stored location unreadable: " + e);
            }
        }
        Location known = lastKnownLocation(context);
        if (known != null) {
            // The platform fix is saved, so later reads take the stored path.
            return store(context, known);
        }
        return null;
    }

    public static LocationData getLocation(Context context) {
        return getLastLocation(context);
    }

    public static LocationData getCurrentLocation(Context context) {
        return getLastLocation(context);
    }

    public static LocationData getLatestLocation(Context context) {
        return getLastLocation(context);
    }

    /**
     * The latest fix, or a location of 0,0 when there is none.
     */
    public static LocationData getInstance(Context context) {
        LocationData data = getLastLocation(context);
        return data != null ? data : new LocationData();
    }

    /**
     * Metres from the latest fix to target; 0 without a fix.
     */
    public static double distanceTo(Context context, Location target) {
        LocationData data = getLastLocation(context);
        if (data == null) {
            return 0;
        }
        // Only latitude and longitude are copied. The result is the float metres from
        // Location.distanceTo, widened to double.
        Location current = new Location("");
        current.setLatitude(data.latitude);
        current.setLongitude(data.longitude);
        return current.distanceTo(target);
    }

    /**
     * The street address of the latest fix, from the platform Geocoder; "" when unknown.
     */
    public static String getAddress(Context context) {
        LocationData data = getLastLocation(context);
        if (data == null) {
            return "";
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // At most one result is requested. The Geocoder can throw when its service is
            // unreachable; the catch below turns that into "".
            List<Address> addresses = geocoder.getFromLocation(data.latitude, data.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            // The lines are joined with ", ", so "12 Main St" and "Colombo" give "12 Main St,
            // Colombo". When getMaxAddressLineIndex returns -1, the loop never runs and "" is
            // returned.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            Log.w(TAG, "geocoding failed: " + e);
            return "";
        }
    }

    public static String getLastAddress(Context context) {
        return getAddress(context);
    }

    // ---- internals ----

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean hasPermission(Context context) {
        // Either the fine or the coarse location grant is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static Location lastKnownLocation(Context context) {
        if (!hasPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Keeps the newest fix across every provider. With a GPS fix at time 1000 and a
            // network fix at 2000, the network fix wins.
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private static void store(Location location) {
        // Fixes that arrive while appContext is null are dropped.
        if (appContext != null) {
            store(appContext, location);
        }
    }

    /**
     * Runs on the class lock that getLastLocation also holds, so a reader sees either the old JSON
     * or the new JSON, never a partial write.
     */
    private static synchronized LocationData store(Context context, Location location) {
        LocationData data = new LocationData();
        data.latitude = location.getLatitude();
        data.longitude = location.getLongitude();
        data.altitude = location.getAltitude();
        data.accuracy = location.getAccuracy();
        data.bearing = location.getBearing();
        data.speed = location.getSpeed();
        data.time = location.getTime();
        // time and timeMillis both hold the fix's epoch milliseconds.
        data.timeMillis = location.getTime();
        Bundle extras = location.getExtras();
        if (extras != null) {
            // Without extras, satelliteCount keeps its default value.
            data.satelliteCount = extras.getInt("satellites", 0);
        }
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // the next getLastLocation returns this fix.
        prefs(context).edit().putString(KEY_LOCATION, GSON.toJson(data)).apply();
        return data;
    }
}
