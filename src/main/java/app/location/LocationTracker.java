package app.location;

import android.content.Context;

import location.LocationProvider;

/**
 * Switch for the dashboard's location tracking. start (or init) remembers the app context;
 * while tracking is enabled LocationProvider receives location updates, and disabling it stops
 * them.
 */
public final class LocationTracker {

    private static Context appContext;
    private static boolean enabled;

    private LocationTracker() {
    }

    public static synchronized void start(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (enabled) {
            LocationProvider.start(appContext);
        }
    }

    public static void init(Context context) {
        start(context);
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
        if (enable) {
            if (appContext != null) {
                LocationProvider.start(appContext);
            }
        } else {
            LocationProvider.stop();
        }
    }

    public static void setTracking(boolean tracking) {
        setEnabled(tracking);
    }
}
