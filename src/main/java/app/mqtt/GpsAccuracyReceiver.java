/*
 * Handles the app's GPS accuracy error broadcast. The int extra GPS_ACCU_VALUE picks 0 or 1 for
 * the third argument of AppState.boundsHolder.setBounds, and left, top and bottom pass through
 * from BoundsHolder's static values.
 */
package app.mqtt;

import app.util.AppState;
import app.util.BoundsHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsAccuracyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (action == null) {
            return;
        }

        final boolean networkStateIntent =
                "com.melrara.driver.GPS_ACCURACY_ERROR".equals(action);

        if (networkStateIntent) {
            // A missing extra defaults to 0, so an intent sent without GPS_ACCU_VALUE counts as
            // fixed. Any non-zero value, for example 2 or -1, counts as an error and passes 1.
            int isFixed = intent.getIntExtra("GPS_ACCU_VALUE", 0);
            if (isFixed == 0) {
                logging.AppLogger.log("brdrcvr", "GPS_ACCURACY_ERROR fixed !!!!!");
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(BoundsHolder.left, BoundsHolder.top,
                            0, BoundsHolder.bottom);
                }
            } else {
                logging.AppLogger.log("brdrcvr", "GPS_ACCURACY_ERROR occured !!!!!");
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(BoundsHolder.left, BoundsHolder.top,
                            1, BoundsHolder.bottom);
                }
            }
        }
    }
}
