/*
 * Handles the app's no-data error broadcast and writes 0 or 1 into the first argument of
 * AppState.boundsHolder.setBounds. ConnectivityReceiver writes the same slot, so the two sources
 * overwrite each other and the latest broadcast wins. Unlike the other receivers, this one logs
 * nothing.
 */
package app.mqtt;

import app.util.AppState;
import app.util.BoundsHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoDataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (action == null) {
            return;
        }

        final boolean networkStateIntent =
                "com.melrara.driver.NO_DATA_ERROR".equals(action);

        if (networkStateIntent) {
            // An absent NO_DATA_VALUE defaults to 0 and takes the cleared branch. Any non-zero
            // value passes 1.
            int isFixed = intent.getIntExtra("NO_DATA_VALUE", 0);

            if (isFixed == 0) {
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(0, BoundsHolder.top,
                            BoundsHolder.right, BoundsHolder.bottom);
                }
            } else {
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(1, BoundsHolder.top,
                            BoundsHolder.right, BoundsHolder.bottom);
                }
            }
        }
    }
}
