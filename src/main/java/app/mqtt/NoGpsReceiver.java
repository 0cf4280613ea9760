/*
 * Handles the app's no-GPS error broadcast. It sets the fourth argument of
 * AppState.boundsHolder.setBounds to 0 or 1 from the NO_GPS_VALUE extra and passes left, top and
 * right through from BoundsHolder. Across the receivers, each slot has its own broadcast except
 * the first, which two receivers share.
 */
package app.mqtt;

import app.util.AppState;
import app.util.BoundsHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoGpsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (action == null) {
            return;
        }

        final boolean networkStateIntent =
                "com.melrara.driver.NO_GPS_ERROR".equals(action);

        if (networkStateIntent) {
            // This is logged for every matching broadcast, before the extra is read and whatever
            // its value.
            logging.AppLogger.log("brdrcvr", "onReceive NO_GPS_ERROR fixed !!!!!");
            // A missing extra reads as 0, which means fixed. For example, NO_GPS_VALUE=3 is
            // treated as an error and passes 1.
            int isFixed = intent.getIntExtra("NO_GPS_VALUE", 0);
            if (isFixed == 0) {
                logging.AppLogger.log("brdrcvr", "NO_GPS_ERROR fixed !!!!!");
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(BoundsHolder.left, BoundsHolder.top,
                            BoundsHolder.right, 0);
                }
            } else {
                logging.AppLogger.log("brdrcvr", "NO_GPS_ERROR occured !!!!!");
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(BoundsHolder.left, BoundsHolder.top,
                            BoundsHolder.right, 1);
                }
            }
        }
    }
}
