/*
 * Maps the system location mode, read each time location providers change, onto the second
 * argument of AppState.boundsHolder.setBounds. High accuracy gives 0, and sensors-only,
 * battery-saving or off give 1. Left, right and bottom pass through unchanged from BoundsHolder's
 * static values.
 */
package app.mqtt;

import app.util.AppState;
import app.util.BoundsHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationProvidersReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (action == null) {
            return;
        }

        final boolean activeAccuracyMode = LocationManager.PROVIDERS_CHANGED_ACTION.equals(action);

        if (activeAccuracyMode) {

            // The mode is read from secure settings, not from the intent. If the setting is absent
            // the fallback is 0, which takes the off branch below.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, 0);

            // Any non-zero mode is logged as on. A value that matches none of the three constants
            // below makes no setBounds call at all.
            if (locationMode != 0) {
                logging.AppLogger.log("brdrcvr", "GPS ON !!!!!");

                // High accu
                if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    if (AppState.boundsHolder != null) {
                        AppState.boundsHolder.setBounds(BoundsHolder.left,
                                0, BoundsHolder.right, BoundsHolder.bottom);
                    }
                } else if (locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                    // device only mode
                    if (AppState.boundsHolder != null) {
                        AppState.boundsHolder.setBounds(BoundsHolder.left,
                                1, BoundsHolder.right, BoundsHolder.bottom);
                    }
                } else if (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                    if (AppState.boundsHolder != null) {
                        AppState.boundsHolder.setBounds(BoundsHolder.left,
                                1, BoundsHolder.right, BoundsHolder.bottom);
                    }
                }

            } else {
                // Off (mode 0) gets the same 1 as the sensors-only and battery-saving modes. Only
                // high accuracy produces 0.
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(BoundsHolder.left,
                            1, BoundsHolder.right, BoundsHolder.bottom);
                }

                logging.AppLogger.log("brdrcvr", "GPS OFF !!!!!");
            }
        }
    }
}
