/*
 * Receives the result of a shuttle route request for the dashboard. On success it shows the
 * shuttle panel with the route title and the expiry in whole hours, and makes the panel open the
 * action dialog. On error the message is shown. An expired session stops MQTT, clears the session
 * and returns to the launch screen. onStart and onComplete do nothing.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import callback.ApiCallback;
import session.SessionManager;
import shuttle.ShuttleRoute;

class ShuttleCallback implements ApiCallback<ShuttleRoute> {
    final DashBoardActivity dashBoardActivity;

    ShuttleCallback(DashBoardActivity dashBoardActivity) {
        this.dashBoardActivity = dashBoardActivity;
    }

@Override
        public void onStart() {

        }

@Override
        public void onComplete() {

        }

@Override
        public void onSuccess(ShuttleRoute shuttleRoute) {
            LinearLayout shuttleLay = (LinearLayout) dashBoardActivity.findViewById(R.id.shuttle_lay);
            shuttleLay.setVisibility(View.VISIBLE);
            // Integer division drops partial hours: 5400 seconds gives "1 Hr(s)" and 3599 seconds
            // gives "0 Hr(s)".
            int expirySeconds = (int) (shuttleRoute.getExpirySeconds());
            ((TextView) dashBoardActivity.findViewById(R.id.txt_shuttle_expiry_dashboard)).setText((expirySeconds / 3600) + " Hr(s)");
            ((TextView) dashBoardActivity.findViewById(R.id.txt_shuttle_title_dashboard)).setText((shuttleRoute.getTitle()));

            // Each success sets a new listener bound to the latest route, replacing any earlier
            // one.
            shuttleLay.setOnClickListener(new ShuttleActionListener(this, shuttleRoute));

        }

@Override
        public void onError(String strError) {
            dashBoardActivity.showMessage(strError, 1);
        }

@Override
        public void onSessionExpired() {
            MqttManager.stop(dashBoardActivity);
            SessionManager.clear(dashBoardActivity);
            // The dashboard is finished after the launch screen starts, so it does not stay on the
            // back stack.
            dashBoardActivity.startActivity(LaunchActivity.createIntent(dashBoardActivity));
            dashBoardActivity.finish();
        }
    }
