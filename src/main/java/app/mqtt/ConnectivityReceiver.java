/*
 * Turns the platform connectivity-change broadcast into a 0 or 1 for the first argument of
 * AppState.boundsHolder.setBounds. It passes 0 when NetworkUtils reports a network and 1 when it
 * does not. The other three arguments come from BoundsHolder's static top, right and bottom
 * values. NoDataReceiver writes the same first slot, so the latest broadcast from either source
 * wins.
 */
package app.mqtt;

import app.util.AppState;
import app.util.BoundsHolder;
import app.util.NetworkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // An intent with no action cannot match any action, so it is dropped before the
        // comparison.
        if (action == null) {
            return;
        }

        final boolean networkStateIntent =
                ConnectivityManager.CONNECTIVITY_ACTION.equals(action);

        if (networkStateIntent) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                logging.AppLogger.log("brdrcvr", "NETWORK AVAILABLE !!!!!");
                // The shared static holder may not be set yet. In that case the change is only
                // logged and is not stored anywhere.
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(0, BoundsHolder.top,
                            BoundsHolder.right, BoundsHolder.bottom);
                }
            } else {
                logging.AppLogger.log("brdrcvr", "NETWORK DISCONNECTED !!!!!");
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(1, BoundsHolder.top,
                            BoundsHolder.right, BoundsHolder.bottom);
                }
            }
        }
    }
}
