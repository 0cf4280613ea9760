/*
 * Handles the result of the core configuration request that SplashActivity.fetchCoreConfig starts.
 * On success it moves the splash flow on to the ongoing-trip request. On error it shows a popup
 * whose retry button repeats the same config request. On an expired session it discards the
 * session and sends the driver to the launch screen.
 */
package com.melrara.driver.activity;

import android.util.Log;

import app.util.AppDataCleaner;
import app.ui.AlertPopup;

import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import session.SessionManager;
import callback.ApiCallback;

class CoreConfigCallback implements ApiCallback {

    /**
     * The token and driver id this request was made with, kept so that CoreConfigRetryListener can
     * send the identical request again.
     */
    final SplashActivity activity;
    final String securityToken;
    final String driverId;

    CoreConfigCallback(SplashActivity activity,String securityToken,String driverId){
        this.activity = activity;
        this.securityToken = securityToken;
        this.driverId = driverId;
    }
    @Override
    public void onLoading() {
        Log.d("GLOG", "onLoading");

    }

    @Override
    public void onSuccess(Object o) {
        Log.d("GLOG", "onSuccess");
        // The token and id are read again from SessionManager here, not taken from the fields, so
        // the next request uses whatever the session currently stores.
        activity.fetchOngoingTrip(SessionManager.getString("Security_token", activity), SessionManager.getString("Id", activity));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String s) {
        final AlertPopup dialog = new AlertPopup(activity);
        dialog.setContent(activity.getString(R.string.error_triggers_title),s);
        dialog.setPositiveButton(activity.getString(R.string.manual_retry), new CoreConfigRetryListener(this,dialog));
    }

    @Override
    public void onSessionExpired() {
        MqttManager.disconnect(activity);
        AppDataCleaner.clearData(activity);
        SessionManager.clear(activity);
        // The splash activity is finished after LaunchActivity starts, so the back button does not
        // return to it.
        activity.startActivity(LaunchActivity.createIntent(activity));
        activity.finish();
    }
}
