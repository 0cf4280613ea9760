/*
 * Launch screen that decides where the driver goes. onCreate first redirects to a call screen if a
 * call is in progress, then to a noticeboard webview if the extras carry tag and url. Otherwise it
 * checks the network and, if a driver id is stored, starts a chain: fetchCoreConfig leads to
 * CoreConfigCallback, then fetchOngoingTrip, then OngoingTripCallback, then fetchTripDetails, then
 * TripDetailsCallback. Each callback keeps a reference to this activity and calls its
 * package-private methods, and pendingTrips is shared with OngoingTripCallback and
 * SkipTripListener. With no network it opens the connection error screen; with no driver id it
 * opens the launcher.
 */
package com.melrara.driver.activity;

import app.service.CallStatusApi;
import app.service.CoreConfigApi;
import app.service.TripService;
import app.util.NetworkUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melrara.driver.activity.dialog.ConnectionErrorDialog;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.sendbird.activity.CallActivity;
import com.melrara.driver.sendbird.activity.IncomingCallActivity;
import com.melrara.driver.sendbird.activity.VoiceCallActivity;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.SendBirdCall;

import java.util.ArrayList;
import java.util.Locale;

import session.SessionManager;
import callback.ApiCallback;
import logging.AppLogger;

public class SplashActivity extends BaseActivity {
    /**
     * When this is true, the network check and the request chain are skipped. It is set only from
     * the ignoreInitLoader extra.
     */
    boolean ignoreInitLoader = false;
    /**
     * Set when the activity redirects to the noticeboard webview, so that onCreate then skips
     * loading and locale setup.
     */
    boolean noticeLaunched = false;
    /**
     * Filled by OngoingTripCallback.onError, then read and shortened by SkipTripListener.
     */
    ArrayList<Trip> pendingTrips = new ArrayList<>();
    /**
     * Comes from the NO_NAV extra and is passed on to shiftStatusManager.
     */
    private boolean noNav = false;


    /**
     * Every call builds a new TripDetailsCallback that carries these arguments, so its retry popup
     * can repeat exactly this request.
     */
    final void fetchTripDetails(String securityToken, String driverId, int tripId) {
        new TripService(this).fetchTripDetails(new TripDetailsCallback(this,securityToken,driverId,tripId),securityToken,driverId,tripId);
    }

    private void checkInternetConnection() {
        Log.d("ERR_LISTEN", "checkInternetConnection");
        if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
            Log.d("ERR_LISTEN", "checkInternetConnection : InternetAvailable");
            Log.d("DEPRECATION_LOG", "InternetAvailable");
            String driverId = SessionManager.getString("Id", SplashActivity.this);
            // An empty stored id means no driver is logged in, so the activity goes to the
            // launcher instead of loading.
            if (driverId.equalsIgnoreCase("")) {
                Log.d("DEPRECATION_LOG", "Driver ID NULL - going to launcher");
                Log.d("ERR_LISTEN", "has ID");
                shiftStatusManager.navigateToLauncher(SplashActivity.this);
                finish();
            } else {
                Log.d("DEPRECATION_LOG", "calling getCoreConfig " + SessionManager.getString("Id", SplashActivity.this));
                String securityToken = SessionManager.getString("Security_token", SplashActivity.this);
                fetchCoreConfig(securityToken,driverId);
            }
        } else {
            Log.d("ERR_LISTEN", "checkInternetConnection : Internet NOT Available");
            showConnectionError();
        }
    }

    /**
     * Also called by CoreConfigRetryListener. Every call, including each retry, sends the
     * call-status update after it issues the config request.
     */
    final void fetchCoreConfig(String securityToken,String driverId) {
        AppLogger.log("GLOG", "ERR_LISTEN Method Call");
        new CoreConfigApi(this).getCoreConfig(new CoreConfigCallback(this,securityToken,driverId),securityToken,driverId);
        initCallConnection();
    }


    /**
     * Builds the same plain intent as createDefaultIntent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    public static Intent createNewTaskIntent(Context context, boolean noNav) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NO_NAV", noNav);
        return intent;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK removes the activities already in the task
     * before the splash starts.
     */
    public static Intent createClearTaskIntent(Context context, boolean noNav) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("NO_NAV", noNav);

        return intent;
    }

    public static Intent createDefaultIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    /**
     * Called from CoreConfigCallback.onSuccess and OngoingRetryListener. A fresh
     * OngoingTripCallback keeps the arguments for retry.
     */
    final void fetchOngoingTrip(String securityToken, String driverId){
        AppLogger.log("GLOG", "getOngoingTrip Method Call");
        new CoreConfigApi(this).getOngoingTrip(new OngoingTripCallback(this,securityToken,driverId),securityToken,driverId);
    }

    private void applyLocale() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "en" when no language has been saved.
        String currentLang = sharedPreferences.getString("MelraRa_Locale", "en");
        Locale locale = new Locale(currentLang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    private void initCallConnection() {
        // callStatus is true only when the stored driver_call_type is 1 or 2. A non-numeric value
        // makes parseInt throw NumberFormatException; when the call comes from onCreate, its catch
        // block handles it.
        boolean callStatus = Integer.parseInt(SessionManager.getString("driver_call_type", this)) == 1 || Integer.parseInt(SessionManager.getString("driver_call_type", this)) == 2;
        Log.d("CALL_STATUS", "Call Status Check " + callStatus);
        // Every callback method is empty, so the result of the call-status update is ignored.
        new CallStatusApi(this).updateDriverCallStatus(new ApiCallback() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onSessionExpired() {

            }
        },"Bearer " + SessionManager.getAccessToken(this), SessionManager.getUserId(this),callStatus);
    }

    private void showConnectionError() {
        Log.d("ERR_LISTEN", "starting startConnectivityTroubleShooter");
        startActivity(new Intent(this, ConnectionErrorDialog.class));
        // The splash finishes so it is not left under the error screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        try {
            Integer ongoingCallCount = SendBirdCall.getOngoingCallCount();
            // Return to the call screen while a call is still in progress
            if (ongoingCallCount >= 1) {
                Log.d("SplashActivity", "[SplashActivity] onCreate " + CallService.callInfo.callState);
                Intent i = null;
                // A call still being accepted reopens the incoming-call screen; every other call
                // state opens the voice-call screen.
                if (CallService.callInfo.callState == CallActivity.State.STATE_ACCEPTING) {
                    i = new Intent(this, IncomingCallActivity.class);
                } else {
                    i = new Intent(this, VoiceCallActivity.class);
                }
                i.putExtra("call_state", CallService.callInfo.callState);
                i.putExtra("call_id", CallService.callInfo.callId);
                i.putExtra("is_video_call", CallService.callInfo.isVideoCall);
                i.putExtra("callee_id_to_dial", CallService.callInfo.calleeIdToDial);
                i.putExtra("do_dial", CallService.callInfo.doDial);
                i.putExtra("do_accept", CallService.callInfo.doAccept);
                i.putExtra("do_local_video_start", CallService.callInfo.doLocalVideoStart);
                i.putExtra("do_end", false);
                // SINGLE_TOP with CLEAR_TOP brings back an existing call screen in the task
                // instead of stacking a new one. EXCLUDE_FROM_RECENTS keeps this launch out of the
                // recents list.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(i);
                finish();
            } else {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Both keys must be present for a noticeboard launch; with only one, the
                    // normal start flags are read instead.
                    if (extras.containsKey("tag") && extras.containsKey("url")) {
                        noticeLaunched = true;
                        String url = extras.getString("url");
                        Intent webview = new Intent(this, NoticeboardWebview.class);
                        webview.putExtra("url", url);
                        startActivity(webview);
                        finish();
                    } else {
                        // These are read only when the intent has extras; otherwise both stay
                        // false.
                        ignoreInitLoader = intent.getBooleanExtra("ignoreInitLoader", false);
                        noNav = intent.getBooleanExtra("NO_NAV", false);
                        shiftStatusManager.setNoNav(noNav);
                    }
                }

                if (!noticeLaunched) {
                    if (!ignoreInitLoader) {
                        Log.d("DEPRECATION_LOG", "ignoreInitLoader false");
                        checkInternetConnection();
                    }

                    // The locale is applied after checkInternetConnection, which may already have
                    // started requests or finished the activity.
                    applyLocale();
                }
            }
        } catch (Exception e) {
            // Any exception above is logged and only the locale is applied. No navigation or
            // loading follows from this path.
            Log.e("SplashActivity", "[SplashActivity] onCreate failed", e);
            applyLocale();
        }

    }
}
