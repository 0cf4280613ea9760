/*
 * Receives the shuttle route fetched by the dashboard and shows the shuttle bar with the route
 * title and its remaining time in whole hours. It also sets the bar's click listener, which opens
 * the action dialog for that route. Errors show a toast, and an expired session logs the driver
 * out as the dashboard's callbacks do.
 */
package com.melrara.driver.activity.newdash;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import session.SessionManager;
import callback.ApiCallback;
import shuttle.ShuttleRoute;

class ShuttleExpiryCallback implements ApiCallback<ShuttleRoute>{

    /**
     * Owns the bar views and is reached by the listeners created below for navigation, details and
     * unsubscribe.
     */
    final DashBoardActivityNew dashboard;

    ShuttleExpiryCallback(DashBoardActivityNew dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ShuttleRoute response) {
        LinearLayout shuttleLay = dashboard.findViewById(R.id.shuttle_lay);
        shuttleLay.setVisibility(View.VISIBLE);
        TextView txtShuttleExpiry = dashboard.findViewById(R.id.txt_shuttle_expiry_dashboard);
        TextView txtShuttleName = dashboard.findViewById(R.id.txt_shuttle_title_dashboard);
        // The int cast applies before the division, and integer division drops the remainder: 5400
        // s shows "1 Hr(s)" and 3599 s shows "0 Hr(s)".
        String selected = (int) response.getExpirySeconds() / 3600 + " Hr(s)";
        txtShuttleExpiry.setText(selected);
        txtShuttleName.setText(response.getTitle());
        // Each successful fetch replaces the listener, so the dialog always works on the newest
        // route.
        shuttleLay.setOnClickListener(new ShuttleSelectClickListener(this, response));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String message) {
        dashboard.showToast(message, 1);
    }

    @Override
    public void onSessionExpired() {
        MqttManager.disconnect(dashboard);
        SessionManager.clear(dashboard);
        Context context = dashboard;
        context.startActivity(LaunchActivity.createIntent(context));
        dashboard.finish();
    }
}
