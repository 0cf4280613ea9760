/*
 * Shared base for driver screens. It keeps the screen on, connects the MQTT client to two
 * per-driver notify topics, and turns MQTT, FCM and chat broadcasts into overridable hooks such as
 * onCancellationReceived or onChatMessageReceived, most of which are empty here. A four-digit code
 * built from BoundsHolder's left, top, right and bottom values picks a connection or GPS error
 * dialog, and checkGpsMode and updateStaleLocationStatus write its second value. Driver-health
 * messages choose between an unhealthy dialog, a stored fake-GPS record with logout, or a reset,
 * using healthKey and the dialog fields to drop repeats. Receivers are registered in onResume and
 * removed in onDestroy. Pause starts the floating widget service, and resume shows settings
 * prompts and reconnects MQTT.
 */
package com.melrara.driver.activity;

import adapter.ActionMessageAdapter;
import analytics.AnalyticsTracker;
import app.analytics.AppConfig;
import base.BaseActivity2;
import callback.ApiCallback;
import callback.ImageCallback;
import calls.DataCallLauncher;
import location.LocationProvider;

import app.log.model.LogMetadata;
import app.log.model.LogRequest;
import app.util.AppState;
import app.util.BidAssignment;
import app.util.BoundsHolder;
import app.util.FlagNotifier;
import app.util.MockLocationDialog;
import app.util.DialogUtil;
import app.service.CallStatusApi;
import app.service.ChatService;
import app.service.DriverShiftDomain;
import app.service.LoginService;
import app.service.QrService;
import session.SessionManager;
import org.java_websocket.client.WebSocketClient;
import trip.TripManager;
import app.mqtt.MqttTripReceiver;
import app.ui.FoodInstructionsSheet;
import app.ui.HealthServiceDialog;
import geo.LocationData;
import utils.ServiceUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.Multihire.MultiJobSplashActivity;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.driverfatigue.FatigueAlertActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.activity.v_inspection.VInspectionHomeActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.chat.WebSocketService;


import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses override the empty on... hooks to react to events; the receivers, observers and
 * dialog buttons below call them on the main thread. Fields holding the current dialogs let later
 * events dismiss a dialog or skip one already on screen.
 */
public class BaseActivity extends BaseActivity2 {


    /**
     * Singleton from TripManager.getInstance(), attached in every onCreate. Its
     * getStatus() gates the floating widget on pause, fatigue alerts and tip banners.
     */
    public TripManager shiftStatusManager;
    /**
     * Last navigation target, kept so onActivityResult can resume navigation once the overlay
     * permission screen returns; 0,0 means nothing is stored.
     */
    private double latitude=0, longitude =0;

    /**
     * Read from SessionManager in both onCreate and onResume right before each MQTT connect, so a
     * value changed in the session is used on the next resume.
     */
    private String mqttBrokerUrl;
    private String driverId;
    private String mqttHashedKey;


    /**
     * Values of the "type" extra on com.melrara.driver.MQTT_EVENT broadcasts. mqttEventReceiver
     * compares against these, so every code in this block must stay unique.
     */
    public static int typeStatusReason = 101;
    public static int typeAdminLogout = 102;
    public static int typeTripHealth = 103;
    public static int typeConnectionLost = 104;
    public static int typePassengerAccept = 105;

    /**
     * Distance events carry a double extra named distance and go to onDistanceToPickup,
     * onDistanceFromPickup and onDistanceToDrop.
     */
    public static int typeDistanceToPickup = 600;
    public static int typeDistanceFromPickup = 601;
    public static int typeDistanceToDrop = 603;

    /**
     * Shows the same data error dialog that bounds code 1000 selects; no extras are read.
     */
    public static int typeDataError = 602;

    /**
     * Shows the GPS accuracy dialog that bounds code 0001 also uses, and logs an analytics event.
     */
    public static int typeGpsIssue = 700;

    /**
     * Carries double extras lat and lng, passed unchanged to onLocationUpdate.
     */
    public static int typeLocation = 701;

    /**
     * Cancel reads the int trip_id and the string cancellation_type; change reads a serialized
     * TripDetailsSummaryResponse under TRIP_REQ_DETAILS; DH reads the boolean dh_enabled; assigned
     * only closes the unhealthy dialog.
     */
    public static int typeTripCancel = 1;
    public static int typeTripChange = 2;
    public static int typeDhEnabled = 3;
    public static int typeTripAssigned = 8;
    /**
     * Shift status reads the boolean status extra; status reason reads the same boolean and adds
     * the string reason.
     */
    public static int typeShiftStatus = 100;

    /**
     * Static, so one flag is shared by every subclass instance; onStart sets it and onStop clears
     * it.
     */
    public static boolean isForeground = false;

    protected String[] menuItems = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

    /**
     * Shared by all screens and never assigned in this class. connectChatSocket and the send
     * methods use it without a null check, so it must be set before they run; only stopChatService
     * checks it for null.
     */
    public static WebSocketClient chatSocket;

    /**
     * Current delivery instruction sheet; showRoadpickupSheet dismisses any held sheet and
     * replaces it with a new one on each call.
     */
    public FoodInstructionsSheet roadpickupSheet;

    /**
     * Set by onKeyDown for the home key and by onUserLeaveHint, read by onPause to record
     * is_app_minimized, and reset at the start of onResume.
     */
    private boolean isBackPressed = false;


    /**
     * Held so later events can test isShowing and dismiss them: the fake GPS dialog from
     * showFakeGpsDialog, the unhealthy dialog from showHealthAlertDialog and the no-MQTT dialog
     * from showNoMqttDialog.
     */
    private Dialog currentFakeGpsDialog;
    private AlertDialog currentUnhealthyDialog;
    private Dialog currentNoMqttDialog;
    /**
     * True once the unhealthy dialog's action button has stored snack bar details; a later health
     * message with the same key then counts as already shown even with no dialog on screen.
     * Cleared by a type 1 message or when a new key replaces the dialog.
     */
    private boolean isSnackBarShown = false;
    /**
     * Kept as a field so onResume can hand the same listener to AppState.boundsHolder again.
     */
    private BoundsHolder.BoundsListener boundsListener;
    /**
     * Key of the last health message that reached the final dialog branches; empty until one does.
     * Incoming keys are compared with it to drop repeats and to detect a new problem.
     */
    private String healthKey = "";


    /**
     * Accepts only intents that carry a version extra. Version 1 carries ChatUserMessage objects
     * and version 2 ChatUserMessageV2; type 1 means one message in the message extra, and any
     * other type means a list. Other versions are ignored.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null){
                if(intent.hasExtra("version")){
                    Log.i("CHAT","BroadcastReceiver");
                    // getExtras cannot be null here, because hasExtra just found the version key.
                    int version = intent.getExtras().getInt("version");
                    int type = intent.getExtras().getInt("type");
                    if(version==1){
                        if(type==1){
                            ChatUserMessage message = (ChatUserMessage) intent.getSerializableExtra("message");
                            onChatMessageReceived(message);
                        }else {
                            ArrayList<ChatUserMessage> messages = (ArrayList<ChatUserMessage>) intent.getSerializableExtra("message");
                            onChatMessagesReceived(messages);
                        }
                    }else if(version==2){
                        if(type==1){
                            ChatUserMessageV2 message = (ChatUserMessageV2) intent.getSerializableExtra("message");
                            onChatMessageV2Received(message);
                        }else {
                            ArrayList<ChatUserMessageV2> messages = (ArrayList<ChatUserMessageV2>) intent.getSerializableExtra("message");
                            onChatMessagesV2Received(messages);
                        }
                    }


                }
            }
        }
    };


    private BroadcastReceiver locationProblemReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras().getInt("type")==1)
            {
                ServiceUtils.isServiceRunning(BaseActivity.this, MelraRaFloatingViewService.class);
            }
            else if(intent.getExtras().getInt("type")==2)
            {
                ServiceUtils.isServiceRunning(BaseActivity.this, MelraRaFloatingViewService.class);
            }
        }
    };

    /**
     * Dispatches com.melrara.driver.MQTT_EVENT broadcasts by comparing the int type extra with the
     * codes above; a type matching no branch does nothing.
     */
    private BroadcastReceiver mqttEventReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras().getInt("type")== typeTripCancel)
            {
                onCancellationReceived(intent.getExtras().getInt("trip_id"), intent.getExtras().getString("cancellation_type"));
            }
            else if (intent.getExtras().getInt("type") == typeTripChange){
                Log.i("TRIP_CHANGE", "1- " + typeTripChange);
                onTripRequestDetails((TripDetailsSummaryResponse)intent.getSerializableExtra("TRIP_REQ_DETAILS"));

            }
            else if(intent.getExtras().getInt("type")== typeDhEnabled)
            {
                onDhEnabledChanged(intent.getExtras().getBoolean("dh_enabled"));
            }
            else if(intent.getExtras().getInt("type")==  typeShiftStatus)
            {
                onStatusChanged(intent.getExtras().getBoolean("status"));
            }
            else if(intent.getExtras().getInt("type")== typeStatusReason)
            {
                onStatusReasonReceived(intent.getExtras().getBoolean("status"), intent.getExtras().getString("reason"));
            }
            else if(intent.getExtras().getInt("type")==  typeAdminLogout)
            {

                Log.d("DLOG","MQTT_DRIVER_ADMIN_LOGOUT received ");

                onAdminLogout();
            }
            else if(intent.getExtras().getInt("type")==  typeDistanceToPickup)
            {
                onDistanceToPickup(intent.getExtras().getDouble("distance"));
            }
            else if(intent.getExtras().getInt("type")==  typeDistanceToDrop)
            {
                onDistanceToDrop(intent.getExtras().getDouble("distance"));
            }
            else if(intent.getExtras().getInt("type")==  typeDistanceFromPickup)
            {
                onDistanceFromPickup(intent.getExtras().getDouble("distance"));
            }

            else if(intent.getExtras().getInt("type")==  typeDataError)
            {
                showDataError();
            }
            else if(intent.getExtras().getInt("type")==  typeGpsIssue)
            {
                showGpsAccuracyIssue();
            }
            else if(intent.getExtras().getInt("type")==  typeLocation)
            {
                onLocationUpdate(intent.getExtras().getDouble("lat"), intent.getExtras().getDouble("lng"));
            }
            else if(intent.getExtras().getInt("type")==  typeTripHealth)
            {
                // While the trip request screen is visible, the health payload is not processed;
                // both health dialogs are closed instead.
                if (!TripRequestingActivity.isRequestVisible){
                    handleHealthMessage(intent);
                } else {
                    dismissFakeGpsDialog();
                    dismissUnhealthyDialog();
                }
                // Runs for every health message, request screen visible or not: a no-MQTT dialog
                // on screen is closed and a force-offline shift update is sent.
                forceOfflineAndDismiss();
            }
            else if(intent.getExtras().getInt("type")==  typeConnectionLost)
            {
                Log.d("ERR_LOG","onReceive reason: "+intent.getExtras().getString("reason"));

                // Builds the payload HealthServiceDialog.bindContent reads: an empty cdn_link, one
                // title line and two content lines, the second empty.
                JSONObject snackBarDetailsObject = new JSONObject();
                try{

                    snackBarDetailsObject.put("cdn_link","");

                    JSONArray titleArray = new JSONArray();
                    titleArray.put(getResources().getString(R.string.mqtt_connection_lost_title));
                    snackBarDetailsObject.put("title",titleArray);

                    JSONArray contentArray = new JSONArray();
                    contentArray.put(getResources().getString(R.string.mqtt_connection_lost_text));
                    contentArray.put("");
                    snackBarDetailsObject.put("content",contentArray);

                    // With the dialog up, it closes when the reason is check or BoundsHolder.left
                    // is 1. Without it, the dialog opens only for a reason other than check while
                    // left is 0. Example: any other reason with left 0 and no dialog opens it, and
                    // a later check reason closes it.
                    if(currentNoMqttDialog!=null && currentNoMqttDialog.isShowing()){
                        Log.d("ERR_LOG","onReceive currentNoMQTTDialog: "+ BoundsHolder.left);
                        if(intent.getExtras().getString("reason").equals("check") || BoundsHolder.left==1){
                            currentNoMqttDialog.dismiss();
                        }
                    }else {
                        if(!intent.getExtras().getString("reason").equals("check") && BoundsHolder.left==0) {
                            showNoMqttDialog(snackBarDetailsObject, BaseActivity.this);
                        }
                    }
                }
                catch (JSONException e ){
                    e.printStackTrace();
                }


            }

            else if(intent.getExtras().getInt("type")==  typeTripAssigned)
            {
                Log.d("DLOG","MQTT_TRIP_ASSIGNED received ");
                // A newly assigned trip closes only the unhealthy dialog; the fake GPS and no-MQTT
                // dialogs stay as they are.
                dismissUnhealthyDialog();

            }

            else if(intent.getExtras().getInt("type")== typePassengerAccept)
            {

                Log.i("type","MQTT_BIDDING_PASSENGER_ACCEPT "+ typePassengerAccept);
                onPassengerAccepted((BidAssignment) intent.getSerializableExtra("PassengerAccept"));

            }
        }
    };



    /**
     * Receives com.melrara.driver.GOT_FCM broadcasts and hands them to handleFcmMessage, which
     * subclasses may override.
     */
    private BroadcastReceiver fcmReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            handleFcmMessage(context, intent);
        }
    };


    /**
     * Order of steps: the keep-screen-on flag is added before super.onCreate, MQTT connects with
     * the stored credentials, the trip manager is attached, the bounds listener is registered, and
     * checkGpsMode runs last, after the listener is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);


        mqttBrokerUrl = SessionManager.getValue("mqtt_broker_url", BaseActivity.this);
        driverId = SessionManager.getValue("Id", BaseActivity.this);
        mqttHashedKey = SessionManager.getValue("mqtt_hashed_key", BaseActivity.this);

        // The driver id serves as the MQTT client id and is passed twice to connect. The trailing
        // + is the MQTT single-level wildcard, so for driver 42 the first topic,
        // drivers/42/notify/+, matches any one subtopic under notify.
        String mqttClientId = driverId;
        String topicToSubscribe1 = "drivers/" + driverId + "/notify/+";
        String topicToSubscribe2 =  "secure/driver/job/" + driverId + "/notify/+";

        MqttManager.appPackage = "com.melrara.driver";

        MqttManager.setLogLevel(MqttManager.LogLevel.DEBUG);
        String[] topicToSubscribe = {topicToSubscribe1, topicToSubscribe2};
        // equals is called on the stored key, so getValue must not return null here; an empty key
        // skips the connection and only logs.
        if(!mqttHashedKey.equals("")){
            MqttManager.connect(BaseActivity.this, mqttBrokerUrl, mqttClientId, mqttClientId, mqttHashedKey, 2, true, topicToSubscribe);
        }else {
            Log.i("MQTT Password Empty","MQTT Password Empty");
        }



        // TripManager is a singleton; attach hands it this activity, and getStatus is later read
        // by onPause, FCM handling and the toolbar menus.
        shiftStatusManager = TripManager.getInstance();
        shiftStatusManager.attach(this);


        MockLocationDialog.buildMockLocationWarning(BaseActivity.this, BaseActivity.this, driverId);


        AppState.flagNotifier.setListener(new FlagNotifier.FlagListener() {

            @Override
            public void onFlagChanged(boolean flag) {
                Log.i("MKSENSE", "mockLocationsListener " + flag);

            }
        });

        // Joins the four values as decimal text into a code: left 1, top 0, right 1, bottom 0
        // gives 1010, which shows err_data_accu_2. A value above 9 or below 0 makes a longer
        // string that matches no case. Each handled failure code closes the current DialogUtil
        // alert before showing the next one.
        boundsListener = new BoundsHolder.BoundsListener() {
            @Override
            public void onBoundsChanged(int left, int top, int right, int bottom) {

                try {
                    // Any visible sneaker banner is hidden first, whatever the code.
                    Sneaker sncDialog = DialogUtil.sneaker;



                    if (sncDialog != null) {

                        sncDialog.hide();
                    }
                    Log.d("ERR_LOG",""+left+top+right+bottom);
                    String code = ""+left+top+right+bottom;
                    // onCodeChanged hands the code to the onCodeReceived hook before any dialog is
                    // chosen.
                    onCodeChanged(code);
                    switch (code){
                        // All zeros means no problem: a showing alert is closed and nothing new
                        // opens. Combinations not listed, such as 1111, open no dialog and leave
                        // any current alert open.
                        case "0000":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }else {
                                    Log.d("ERR_LOG","dialog instance is null");
                                }
                            }
                            break;
                        case "0010":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_loc_accuracy_1)
                                    , "Settings", "0010");
                            break;
                        case "0100":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_loc_accuracy_1)
                                    , "Settings", "0100");
                            break;
                        case "1000":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_data_1)
                                    , "Settings", "1000");
                            break;
                        case "0001":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_gps_1)
                                    , "Settings", "0001");
                            break;
                        case "0110":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_accu_gps_2)
                                    , "Settings", "0110");
                            break;
                        case "1100":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_data_gps_2)
                                    , "Settings", "1100");
                            break;
                        case "1010":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_data_accu_2)
                                    , "Settings", "1010");
                            break;
                        case "1110":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_all_2)
                                    , "Settings", "1110");
                            break;
                        // Codes 1110 and 1001 share the err_all_2 message.
                        case "1001":
                            if(DialogUtil.alertDialog!=null){
                                if(DialogUtil.alertDialog.isShowing()){
                                    DialogUtil.alertDialog.dismiss();
                                    Log.d("ERR_LOG","dialog instance is NOT null");
                                }
                            }
                            DialogUtil.showConnectionError(BaseActivity.this,
                                    getResources().getString(R.string.data_err_title),
                                    getResources().getString(R.string.err_all_2)
                                    , "Settings", "1001");
                            break;

                    }

                }catch (Exception e){
                    Log.d("ERR_LOG","Exception: "+e);
                }
            }
        };
        AppState.boundsHolder.setListener(boundsListener);



        // Reads the system location mode now, so the bounds code reflects it from the screen's
        // first appearance.
        checkGpsMode(BaseActivity.this);
    }


    /**
     * Receivers are removed here and not in onPause, so a paused activity under another screen
     * still receives MQTT and FCM broadcasts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * Sets isBackPressed for the home key code; the event still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            isBackPressed = true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * super is not called, so unless a subclass overrides this, the back button does nothing on
     * these screens.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Starts the floating view service when it is not already running, except when the cached
     * shift status is 2 and the trip status is 0. Example: cached 2 with trip status 1 starts it,
     * and any other cached status starts it regardless of trip. Failures are swallowed, so
     * super.onPause still runs.
     */
    @Override
    protected void onPause() {
        // is_app_minimized becomes true only when the home key or onUserLeaveHint marked this
        // pause; onResume writes false again.
        if (isBackPressed) {
            SessionManager.putValue("is_app_minimized", "true", BaseActivity.this);
        }

        try{



            if (ShiftStatusCache.getInstance(BaseActivity.this).getShiftStatus() == 2) {

                if (shiftStatusManager.getStatus() == 0) {

                } else {
                    if (ServiceUtils.isServiceRunning(BaseActivity.this, MelraRaFloatingViewService.class)) {

                    } else {
                        BaseActivity.this.startService(new Intent(BaseActivity.this, MelraRaFloatingViewService.class));
                    }
                }

            } else {

                if (ServiceUtils.isServiceRunning(BaseActivity.this, MelraRaFloatingViewService.class)) {

                } else {
                    BaseActivity.this.startService(new Intent(BaseActivity.this, MelraRaFloatingViewService.class));
                }
            }

        }catch (Exception e){

        }

        super.onPause();

    }

    /**
     * Runs these steps before super.onResume: reset flags, register receivers, re-register the
     * bounds listener, check the clock, send the widget stop broadcast, show the power saver and
     * background location prompts, register the chat device and nickname, and reconnect MQTT. The
     * widget, prompt and registration-plus-MQTT blocks each swallow their own failures.
     */
    @Override
    protected void onResume() {
        isBackPressed = false;
        SessionManager.putValue("is_app_minimized", "false", BaseActivity.this);
        registerReceivers();
        AppState.boundsHolder.setListener(boundsListener);

        // Clock settings are checked only when check_time_sync holds a non-empty value.
        if (!SessionManager.getValue("check_time_sync", BaseActivity.this).equals("")){
            checkDateSettings();
        }
        try{
            ComponentName componentInfo;
            ActivityManager am;
            am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            // Only the top activity of the first running task is inspected. Unless it is the
            // Multihire screen, an UPDATE_WIDGET broadcast with stopwidget true is sent. Any
            // failure, such as an empty task list, skips the broadcast.
            componentInfo = am.getRunningTasks(1).get(0).topActivity;
            Log.i("MAYDAY", "1 " + componentInfo.getClassName());
            if (!componentInfo.getClassName().equals("com.melrara.driver.activity.Multihire.MultihireActivity")) {
                Intent widgetUpdate = new Intent("com.melrara.driver.UPDATE_WIDGET");
                widgetUpdate.putExtra("stopwidget", true);
                sendBroadcast(widgetUpdate);
            }
        }catch (Exception e){

        }

        try{

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            boolean powerSaverEnabled = powerManager.isPowerSaveMode();
            // The prompt appears on every resume while power saver is on; OK opens the battery
            // saver settings with request code 200, which onActivityResult passes to super.
            if (powerSaverEnabled){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Power Saver Alert")
                        .setMessage("Please turn off power saver for better app performance.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS), 200);
                            }});
                AlertDialog powerAlert = builder.create();
                powerAlert.show();
            }

            // -1 is PackageManager.PERMISSION_DENIED, so while allow_all_the_time_check is
            // non-empty and background location is not granted, this prompt appears on each
            // resume. OK opens this app's details page in system settings.
            if (!SessionManager.getValue("allow_all_the_time_check", BaseActivity.this).equals("")){
                int perm = ContextCompat.checkSelfPermission(BaseActivity.this, "android.permission.ACCESS_BACKGROUND_LOCATION");
                Log.i("LMPQ", perm + "");
                if (perm==-1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setTitle("Set Location To (Allow all the time)")
                            .setMessage("Please Select permissions -> location -> Allow all the time for best service")
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            i.setData(uri);
                            startActivity(i);
                        }});
                    AlertDialog missingLocationAlert = builder.create();
                    missingLocationAlert.show();
                }
            }
        }catch (Exception e){

        }
        String profileName =  SessionManager.getValue("driver_profile_name", BaseActivity.this);
        // The key always starts with d_, so it is never empty; device registration is skipped only
        // when no FCM token is stored.
        String sendBirdKey = "d_" + SessionManager.getDriverId(BaseActivity.this);
        String fcmToken =  SessionManager.getValue("FCM_TOKEN_ID", BaseActivity.this);
        Log.i("BINGO","fcmkey present: " + !"".equals(fcmToken));
        if((!sendBirdKey.equals("")) && (!fcmToken.equals("")) ){
            DataCallLauncher.registerDevice(sendBirdKey, fcmToken);
        }
        try {
            // Nickname registration is retried on every resume until a success stores
            // send_bird_nickname_registered; errors leave the flag empty. The image path joins the
            // noimage_base prefix and the stored profile image name.
            if (SessionManager.getValue("send_bird_nickname_registered", BaseActivity.this).equals("")){
                String url = DataCallLauncher.apiUrl();
                Log.i("BINGO","sendBirdBaseUrl " +url);
                String imagePath = SessionManager.getValue("noimage_base", BaseActivity.this) + SessionManager.getValue("driver_profile_image", BaseActivity.this);

                new CallStatusApi(BaseActivity.this, url).updateCallDetails(new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        Log.i("BINGO","onSuccess");
                        SessionManager.putValue("send_bird_nickname_registered", "true", BaseActivity.this);

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }, DataCallLauncher.sendBirdAppId, sendBirdKey, profileName, imagePath);
            }
            // The MQTT connection is made again on each resume, with values re-read from the
            // session and the same two topics as onCreate.
            mqttBrokerUrl = SessionManager.getValue("mqtt_broker_url", BaseActivity.this);
            driverId = SessionManager.getValue("Id", BaseActivity.this);
            mqttHashedKey = SessionManager.getValue("mqtt_hashed_key", BaseActivity.this);

            String mqttClientId = driverId;
            String topicToSubscribe1 = "drivers/" + driverId + "/notify/+";
            String topicToSubscribe2 =  "secure/driver/job/" + driverId + "/notify/+";
            MqttManager.appPackage = "com.melrara.driver";
            MqttManager.setLogLevel(MqttManager.LogLevel.DEBUG);
            String[] topicToSubscribe = {topicToSubscribe1, topicToSubscribe2};
            if(!mqttHashedKey.equals("")){
                MqttManager.connect(BaseActivity.this, mqttBrokerUrl, mqttClientId, mqttClientId, mqttHashedKey, 2, true, topicToSubscribe);
            }else {
                Log.i("MQTT Password Empty","MQTT Password Empty");
            }
        }catch (Exception e){
            Log.i("BINGO","Exception " +e.toString());
        }

        super.onResume();
    }

    /**
     * isForeground is set after super.onStart; onStop clears it after super.onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * The system calls this when the user leaves on purpose, for example by pressing home; the
     * flag makes the next onPause record the app as minimized.
     */
    @Override
    protected void onUserLeaveHint() {
        isBackPressed = true;
        super.onUserLeaveHint();
    }

    public void onTripCleared(){

    }

    /**
     * Forwards the bounds code to onCodeReceived; the switch itself takes no action for any code.
     */
    private void onCodeChanged(String code){
        onCodeReceived(code);
        switch (code.trim()){
            case "0000":
                break;
            case "0010":
                break;
            case "0100":
                break;
            case "1000":

                break;
            case "0001":
                break;
            case "0110":
                break;
            case "1100":
                break;
            case "1010":
                break;
            case "1110":
                break;
            case "1001":
                break;
        }
    }

    /**
     * The empty hooks below are called from the receivers, observers and dialogs in this class;
     * subclasses override the ones they need, and without an override the event is dropped.
     */
    public void onCodeReceived(String code){

    }

    /**
     * Called with the lat and lng extras of a location event.
     */
    public void onLocationUpdate(double lat, double lng){
    }

    /**
     * Receives trip_id and cancellation_type from a trip cancel event.
     */
    public void onCancellationReceived(int tripId, String type){

    }

    /**
     * Receives the TRIP_REQ_DETAILS object of a trip change event; getSerializableExtra gives null
     * when the extra is absent.
     */
    public void onTripRequestDetails(TripDetailsSummaryResponse tripDetailsSummaryResponse){

    }

    /**
     * Called by chatReceiver for version 1 type 1, and by the chatMessages observer when the list
     * holds exactly one message.
     */
    public void onChatMessageReceived(ChatUserMessage message)
    {
    }

    /**
     * Called by chatReceiver for a single version 2 message.
     */
    public void onChatMessageV2Received(ChatUserMessageV2 message){

    }

    /**
     * Called for version 1 lists from chatReceiver, and by the observer for lists with more than
     * one message.
     */
    public void onChatMessagesReceived(List<ChatUserMessage> messages)
    {
    }

    /**
     * Called by chatReceiver for version 2 lists and by the chatMessagesV2 observer on every
     * change, whatever the list size, empty included.
     */
    public void onChatMessagesV2Received(List<ChatUserMessageV2> messages)
    {

    }

    /**
     * Receives the dh_enabled boolean of a type 3 event.
     */
    public void onDhEnabledChanged(boolean enabled)
    {

    }

    /**
     * Receives the BidAssignment serialized under PassengerAccept.
     */
    public void onPassengerAccepted(BidAssignment bidAssignment){

    }

    /**
     * Receives the status boolean of a shift status event.
     */
    public void onStatusChanged(boolean status)
    {

    }

    public void onStatusReasonReceived(boolean status, String reason)
    {

    }

    /**
     * The only hook with default behaviour: it logs the driver out, so an override that does not
     * call super skips the logout.
     */
    public void onAdminLogout()
    {
        Log.d("DLOG","MQTTDriverAdminLogout");
        logoutDriver();
    }

    public void onDistanceToPickup(double distance){

    }

    public void onDistanceToDrop(double distance){

    }

    public void onDistanceFromPickup(double distance)
    {

    }

    /**
     * Opens the chat socket for the next send: a closed socket is reconnected, one not yet
     * connected is connected.
     */
    public static void connectChatSocket() {
        if (chatSocket.isClosed()) {
            chatSocket.reconnect();
        } else {
            chatSocket.connect();
        }
    }

    /**
     * Sends JSON with user_type driver, an empty user_image and the stored profile name. When the
     * socket is not open, the message is neither sent nor queued; a connect is started instead,
     * and the analytics event is still tracked. Any exception, including one from an unset socket,
     * is swallowed.
     */
    public void sendTextChatMessage(String message, String tripId)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_type", "driver");
            jsonObject.put("message", message);
            jsonObject.put("user_image", "");
            jsonObject.put("username", SessionManager.getValue("driver_profile_name", BaseActivity.this));
            if(chatSocket.isOpen())
            {
                chatSocket.send(jsonObject.toString());

            }
            else {
                connectChatSocket();
            }
            AnalyticsTracker analyticsTracker = new AnalyticsTracker(this);
            HashMap<String, Object> param = new HashMap<>();
            param.put("Message_Type", "typed_message");
            analyticsTracker.trackEventWithData("CHAT_MESSAGE_SENT", param);
        }catch (Exception e){

        }
    }

    /**
     * Works like sendTextChatMessage and adds message_type VOICE; analytics records Send_Text with
     * Message_Type voice_message.
     */
    public void sendVoiceChatMessage(final String voiceText){

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_type", "driver");
            jsonObject.put("message", voiceText);
            jsonObject.put("message_type", "VOICE");
            jsonObject.put("user_image", "");
            jsonObject.put("username", SessionManager.getValue("driver_profile_name", BaseActivity.this));
            if(chatSocket.isOpen())
            {
                chatSocket.send(jsonObject.toString());

            }
            else {
                connectChatSocket();
            }
            AnalyticsTracker analyticsTracker = new AnalyticsTracker(this);
            HashMap<String, Object> param = new HashMap<>();
            param.put("Message_Type", "voice_message");
            analyticsTracker.trackEventWithData("Send_Text", param);
        }catch (Exception e){

        }

    }

    /**
     * Does nothing on devices flagged as Huawei or when either coordinate is 0. Otherwise
     * navigation opens at once when overlays are allowed, below API 23, or on a device
     * isAndroidGoEdition reports as Go. If not, the overlay permission screen opens with request
     * 2084, and onActivityResult resumes from the stored coordinates.
     */
    public void openNavigationWithOverlayCheck(double lati, double lngi){

        if (!AppConfig.isHuaweiDevice) {
            // Stored before the zero check, so a 0 input still overwrites the saved target.
            latitude = lati;
            longitude = lngi;

            if (lati == 0 || lngi == 0) {

            } else {
                try {
                    Log.i("isAndroidGoEdition", "" + isAndroidGoEdition(this));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!android.provider.Settings.canDrawOverlays(this)) {
                            if (isAndroidGoEdition(this)) {
                                openNavigation(lati, lngi);
                            } else {
                                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 2084);
                            }
                        } else {
                            openNavigation(lati, lngi);
                        }
                    } else {
                        openNavigation(lati, lngi);
                    }
                } catch (Exception e) {
                    // Failures show the exception text in a short toast.
                    showToast("" + e.toString(), 1);
                }
            }
        }
    }

    /**
     * Works like openNavigationWithOverlayCheck, but tracks an analytics event first and has no
     * zero-coordinate guard; both request the same overlay permission screen with code 2084.
     */
    public void startTripNavigation(double lati, double lngi){


        AnalyticsTracker analyticsTracker = new AnalyticsTracker(BaseActivity.this);
        analyticsTracker.trackEvent("Driver_Trip_In_Progress_Navigate");
        if (!AppConfig.isHuaweiDevice){

            latitude = lati;
            longitude = lngi;
            try{
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(!Settings.canDrawOverlays(BaseActivity.this)){
                        if (isAndroidGoEdition(this)){
                            openNavigation(lati, lngi);
                        } else {
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName())), 2084);
                        }
                    }else {
                        openNavigation(lati, lngi);
                    }
                }else {
                    openNavigation(lati, lngi);
                }
            }catch (Exception e){
                showToast(""+e.toString(), 1);
            }
        }

    }

    /**
     * Builds a google.navigation URI and opens it in Google Maps' MapsActivity in a new, cleared
     * task left out of recents. Locale.US keeps a dot as the decimal separator: 6.9271, 79.8612
     * gives google.navigation:q=6.927100, 79.861200. The floating view service is then started
     * unless the device counts as Go.
     */
    public void openNavigation(double lat, double longi){
        try {
            int serviceId = Integer.parseInt((SessionManager.getValue("driver_service_id", BaseActivity.this)));
            Uri intentUri;
            LatLng latLng = new LatLng(lat, longi);
            String uri = String.format(Locale.US, "google.navigation:q=%f, %f", latLng.latitude, latLng.longitude);
            // Service id 1 adds avoid=h,t, the Google Maps option to avoid highways and tolls. A
            // stored driver_service_id that is not an integer throws NumberFormatException, which
            // the catch below swallows.
            if (serviceId == 1){
                uri = uri + "&avoid=h,t";
            }
            intentUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            startActivity(intent);
            if(!isAndroidGoEdition(BaseActivity.this)){
                BaseActivity.this.startService(new Intent(BaseActivity.this, MelraRaFloatingViewService.class));
            }


        } catch (Exception e) {
            // The geo: fallback with the not-installed toast runs only for a
            // ClassNotFoundException; any other failure is swallowed and no navigation opens.
            if (e instanceof ClassNotFoundException) {
                showToast("Google Maps Not Installed.", 1);
                LatLng latLng = new LatLng(lat, longi);
                String uri = String.format(Locale.US, "geo:%f, %f", latLng.latitude, latLng.longitude);
                Uri intentUri = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);

                if(!isAndroidGoEdition(BaseActivity.this)){
                    BaseActivity.this.startService(new Intent(BaseActivity.this, MelraRaFloatingViewService.class));
                }
            }
        }
    }


    /**
     * Returns false on API 23 and later whenever overlay permission is granted; otherwise the
     * result is true only for a low-RAM device on API 29 or later.
     */
    public boolean isAndroidGoEdition(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.provider.Settings.canDrawOverlays(context)) {
                return false;
            }
        }
        boolean hasGo = false;
        isPackageInstalled(context, "com.google.android.gm.lite");
        isPackageInstalled(context, "com.google.android.apps.youtube.mango");
        isPackageInstalled(context, "com.google.android.apps.searchlite");
        isPackageInstalled(context, "com.google.android.apps.assistant");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return (activityManager.isLowRamDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || hasGo;
    }

    /**
     * True only when the package exists and carries the system or updated-system flag; a
     * user-installed or missing package gives false.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // true for system apps and updated system apps
                if ((packageInfo.applicationInfo.flags &
                        (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }


    /**
     * Starts WebSocketService with ACTION_START_OR_RESUME_SERVICE, putting the three arguments, in
     * order, into the tripId, driverId and passengerId extras, then observes its two LiveData
     * lists. The observers are added on the main looper, as LiveData.observe requires, and are
     * bound to this activity's lifecycle. Each call adds another pair of observers.
     */
    public void startChatService(String passengerPhone, String passengerName, String token, boolean isServiceNotRuning) {
        if (isServiceNotRuning){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        Log.i("CHATNEW","Start");
        Intent intent = new Intent(getApplicationContext(), WebSocketService.class);
        intent.putExtra("tripId", passengerPhone);
        intent.putExtra("driverId", passengerName);
        intent.putExtra("passengerId", token);
        intent.setAction("ACTION_START_OR_RESUME_SERVICE");
        startService(intent);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebSocketService.chatMessages.observe(BaseActivity.this, new Observer<List<ChatUserMessage>>() {
                    @Override
                    public void onChanged(List<ChatUserMessage> list) {
                        Log.i("CHATNEW","new " + list.size());
                        // Exactly one message goes to the single-message hook, more than one to
                        // the list hook, and an empty list to neither.
                        if (list.size()==1){
                            ChatUserMessage message = list.get(0);
                            onChatMessageReceived(message);
                        } else if (list.size()>1){
                            onChatMessagesReceived(list);
                        }
                    }
                });

                WebSocketService.chatMessagesV2.observe(BaseActivity.this, new Observer<List<ChatUserMessageV2>>() {
                    @Override
                    public void onChanged(List<ChatUserMessageV2> list) {
                        onChatMessagesV2Received(list);

                    }
                });
            }
        });

    }

    /**
     * duration 1 maps to a short toast and 2 to a long one; any other value throws
     * IllegalArgumentException before anything is shown.
     */
    public void showToast(String text, int duration){
        int Duration;
        if(duration ==1){
            Duration = Toast.LENGTH_SHORT;
        }else if(duration ==2){
            Duration = Toast.LENGTH_LONG;
        }else {
            throw new IllegalArgumentException("Duration not supported");
        }

        Toast.makeText(BaseActivity.this, text, Duration).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 2084 is the overlay permission request sent by the navigation helpers. Navigation
        // resumes only when a location is stored (not 0,0). A refusal sends the driver to the
        // splash screen.
        if (requestCode == 2084) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(BaseActivity.this)) {
                if (latitude != 0 || longitude != 0) {
                    openNavigation(latitude, longitude);
                }
            } else {
                Toast.makeText(BaseActivity.this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
                // A refused permission, or an API level below 23, shows a toast and opens the
                // splash screen.
                startActivity(SplashActivity.createIntent(BaseActivity.this));
            }
        } else if (requestCode == 122) {
            Log.i("FORWARD", "FORWARD 123123");
            if (resultCode == RESULT_OK) {
                Log.i("FORWARD", "FORWARD OK");
                startActivity(MultiJobSplashActivity.newIntent(BaseActivity.this));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }



    }

    /**
     * Shows the stale-location dialog when the last fix is older than timestamp_age seconds, 60 by
     * default. Example: with age 60, a fix taken 61000 ms ago triggers it and one taken 59000 ms
     * ago does not. Age 0, a zero fix time, no fix, or latitude and longitude both 0 skip
     * the check. A non-numeric age throws and is swallowed.
     */
    public void checkLocationTimestamp(Activity activity){
        try{
            LocationData temp = LocationProvider.getLastLocation(activity);
            if(temp !=null){
                if(temp.latitude != 0 || temp.longitude != 0){
                    Long tsSys = System.currentTimeMillis();
                    Log.i("LOCATION_TIMESTAMP Sys", tsSys.toString());
                    Log.i("LOCATION_TIMESTAMP Loc", "" + temp.timeMillis);
                    int age = 60;
                    if (!SessionManager.getValue("timestamp_age", activity).equals("")) {
                        age = Integer.parseInt(SessionManager.getValue("timestamp_age", activity));
                    }
                    if (age!=0){
                        if (temp.timeMillis!=0){
                            if (tsSys - temp.timeMillis > (age * 1000)) {
                                showLocationProblemDialog(activity);
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Applies the same staleness test as checkLocationTimestamp, but instead of a dialog it sets
     * the second bounds value to 1 and keeps the other three. Example: with age 60 and a fix 90000
     * ms old, bounds 0,0,0,0 become 0,1,0,0, the code the bounds listener handles as 0100, the
     * location accuracy error. A fresh fix leaves the bounds unchanged.
     */
    public void updateStaleLocationStatus(Activity activity){
        try{
            LocationData temp = LocationProvider.getLastLocation(activity);
            if(temp !=null){
                if(temp.latitude != 0 || temp.longitude != 0){
                    Long tsSys = System.currentTimeMillis();
                    Log.i("LOCATION_TIMESTAMP Sys", tsSys.toString());
                    Log.i("LOCATION_TIMESTAMP Loc", "" + temp.timeMillis);
                    int age = 60;
                    if (!SessionManager.getValue("timestamp_age", activity).equals("")) {
                        age = Integer.parseInt(SessionManager.getValue("timestamp_age", activity));
                    }
                    if (age!=0){
                        if (temp.timeMillis!=0){
                            if (tsSys - temp.timeMillis > (age * 1000)) {
                                if (AppState.boundsHolder != null) {
                                    AppState.boundsHolder.setBounds(BoundsHolder.left, 1, BoundsHolder.right, BoundsHolder.bottom);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Opens the system date settings when automatic time is off; the result, with request code 0,
     * goes to super in onActivityResult.
     */
    public void checkDateSettings(){
        if (!isAutoTimeEnabled(BaseActivity.this)){
            final Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 0);
        }

    }

    /**
     * AUTO_TIME defaults to 0 when unset, so a missing setting counts as disabled.
     */
    private boolean isAutoTimeEnabled(Context context) {
        return Settings.Global.getInt(
                context.getContentResolver(),
                Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * OK tracks LOCATION_TIME_STAMP_OLD, opens the splash screen and finishes this activity. The
     * show listener adds a 20-second countdown to that button, and the same exit happens if nobody
     * presses it.
     */
    private void showLocationProblemDialog(final Activity activity){
        String messageBody = getResources().getString(R.string.houston_we_have_a_problem);
        String title = getResources().getString(R.string.gps_err_title);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(messageBody)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker analyticsTracker = new AnalyticsTracker(activity);
                        analyticsTracker.trackEvent("LOCATION_TIME_STAMP_OLD");
                        startActivity(SplashActivity.createIntent(activity));
                        BaseActivity.this.finish();
                    }
                })
                .create();


        alertDialog.setOnShowListener(new ButtonCountdownListener(BaseActivity.this, activity));

        alertDialog.show();

    }



    /**
     * Returns the stored MelraRa_Locale only when it is en, si, ta or hi; a missing or any other
     * value gives en.
     */
    public String getLocale()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String locale = prefs.getString("MelraRa_Locale", "en");
        if(locale.equals("en"))
        {
            return "en";
        }else if (locale.equals("si"))
        {
            return "si";
        }
        else if (locale.equals("ta"))
        {
            return "ta";
        }
        else if (locale.equals("hi"))
        {
            return "hi";
        }
        return "en";
    }


    /**
     * Maps Settings.Secure.LOCATION_MODE onto the second bounds value: 3, high accuracy, sets it
     * to 0; 1, 2 and 0 (off) set it to 1; other modes change nothing. The other three values are
     * copied from BoundsHolder's static fields. The result is 0 on every path, and read failures
     * are printed and ignored.
     */
    public int checkGpsMode(Context context) {
        try {
            int mode;
            mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
            if (mode != 0) {
                Log.d("brdrcvr", "GPS ON !!!!!");
                if (mode == 3) {
                    Log.d("brdrcvr", "GPS HA !!!!!");
                    if (AppState.boundsHolder != null) {
                        AppState.boundsHolder.setBounds(BoundsHolder.left, 0, BoundsHolder.right, BoundsHolder.bottom);
                    }
                } else if (mode == 1) {
                    Log.d("brdrcvr", "GPS LH !!!!!");
                    if (AppState.boundsHolder != null) {
                        AppState.boundsHolder.setBounds(BoundsHolder.left, 1, BoundsHolder.right, BoundsHolder.bottom);
                    }
                } else if (mode == 2) {
                    Log.d("brdrcvr", "GPS LH !!!!!");
                    if (AppState.boundsHolder != null) {
                        AppState.boundsHolder.setBounds(BoundsHolder.left, 1, BoundsHolder.right, BoundsHolder.bottom);
                    }
                }
            } else {
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(BoundsHolder.left, 1, BoundsHolder.right, BoundsHolder.bottom);
                }
                Log.d("brdrcvr", "GPS OFF !!!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }





    /**
     * Logs GPS_ACCURACY_ISSUE and shows the dialog bounds code 0001 uses; display failures are
     * ignored.
     */
    public void showGpsAccuracyIssue() {

        AnalyticsTracker tracker = new AnalyticsTracker(BaseActivity.this);
        tracker.logEvent("GPS_ACCURACY_ISSUE", "GPS");
        try{

            DialogUtil.showConnectionError(BaseActivity.this,
                    getResources().getString(R.string.data_err_title),
                    getResources().getString(R.string.err_gps_1)
                    , "Settings", "0001");

        }catch (Exception e){

        }
    }

    /**
     * Shows the dialog bounds code 1000 uses; failures are ignored.
     */
    public void showDataError() {

        try {
            DialogUtil.showConnectionError(BaseActivity.this,
                    getResources().getString(R.string.data_err_title),
                    getResources().getString(R.string.err_data_1)
                    , "Settings", "1000");

        } catch (Exception e){
        }
    }

    /**
     * Routes an FCM broadcast by its message, tag and data extras. Message 911 restarts at the
     * splash screen; data fail or success is only logged; FATIGUE, DOCUMENT_EXPIRY,
     * VEHICLE_INSPECTION and DRIVER_LOYALTY each get their own screen. Any other tag reads data as
     * JSON typed IMAGE, HEAT, BOOST or TIP, and non-JSON data gets a plain dialog. A missing tag
     * or data counts as empty. Any exception, such as from a null message extra, is logged and the
     * notification dropped.
     */
    public void handleFcmMessage(Context context, Intent intent) {
        try {

            Log.i("Message", "" + intent.getExtras().getString("message"));
            String message = intent.getExtras().getString("message");
            String title = intent.getExtras().getString("title");
            String tag = "";
            String data = "";
            if (intent.getExtras().getString("tag") != null) {
                tag = intent.getExtras().getString("tag");
            }
            if (intent.getExtras().getString("data") != null) {
                data = intent.getExtras().getString("data");
            }

            // The current screen is finished and the splash screen started, with a short Restarted
            // toast; a failure there shows its text in a toast instead.
            if (message.equals("911")) {
                try {
                    finish();
                    startActivity(new Intent(BaseActivity.this, SplashActivity.class));
                    Toast.makeText(context, "Restarted !!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Log.d("FCM", "FCM tag "+tag);
                Log.d("FCM", "FCM data "+data);
                if(data.equals("fail") || data.equals("success")){
                    Log.d("FCM", "FCM data 222 "+data);
                }else if (tag.equals("FATIGUE")) {

                    // A fatigue alert opens only while the trip status is 0, the data is a JSON
                    // object, and hours or minutes is above 0. Example: hours 1, minutes 30 and a
                    // time_str opens FatigueAlertActivity with 1, 30 and that title. A bad minutes
                    // value keeps hours and uses 0 minutes; any other parse failure zeroes both,
                    // so nothing opens.
                    if (TripManager.getInstance().getStatus() == 0) {
                        if (isValidJson(data)){
                            String alertTitle = "";
                            int hours = 0;
                            int minutes = 0;
                            try {
                                JSONObject dataObject = new JSONObject(data);
                                if (dataObject.has("time_str")) {
                                    alertTitle = dataObject.getString("time_str");
                                }
                                if (dataObject.has("hours")) {
                                    hours = dataObject.getInt("hours");
                                }
                                try {
                                    if (dataObject.has("minutes")) {
                                        minutes = dataObject.getInt("minutes");
                                    }
                                } catch (Exception e) {
                                    minutes = 0;
                                }
                            } catch (Exception e) {
                                hours = 0;
                                minutes = 0;
                            }
                            if (hours > 0 || minutes > 0 ) {
                                startActivity(FatigueAlertActivity.newIntent(context, hours, minutes,alertTitle));
                            }
                        }
                    }

                }
                else if (tag.equals("DOCUMENT_EXPIRY")) {

                    // Document expiry and vehicle inspection share one layout: OK only closes it,
                    // and the check button closes it and opens the matching home screen with true.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.gcm_notification_document);
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok_gcm);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button checkBtn = (Button) dialog.findViewById(R.id.btn_check_gcm);
                    checkBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(DocExpHomeActivity.newIntent(BaseActivity.this, true));
                        }
                    });

                    TextView txt_message = (TextView) dialog.findViewById(R.id.tv_message);
                    txt_message.setText(message);

                    TextView txt_title = (TextView) dialog.findViewById(R.id.tv_title);
                    txt_title.setText(title);

                    dialog.show();
                }
                else if (tag.equals("VEHICLE_INSPECTION")) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.gcm_notification_document);
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok_gcm);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button checkBtn = (Button) dialog.findViewById(R.id.btn_check_gcm);
                    checkBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(VInspectionHomeActivity.newIntent(BaseActivity.this, true));
                        }
                    });

                    TextView txt_message = (TextView) dialog.findViewById(R.id.tv_message);
                    txt_message.setText(message);

                    TextView txt_title = (TextView) dialog.findViewById(R.id.tv_title);
                    txt_title.setText(title);

                    dialog.show();
                }else if(tag.equals("DRIVER_LOYALTY")){
                    // Needs a valid JSON object; each field is optional, but an image object
                    // lacking bg or icon throws, and the catch drops the notification.
                    if(isValidJson(data)){
                        try {
                            JSONObject dataObject = new JSONObject(data);
                            String notificationTitle = "";
                            if (dataObject.has("loyalty_title")) {

                                notificationTitle = dataObject.getString("loyalty_title");
                            }

                            String subTitle = "";
                            if (dataObject.has("sub_title")) {

                                subTitle = dataObject.getString("sub_title");
                            }
                            String description = "";
                            if (dataObject.has("description")) {

                                description = dataObject.getString("description");
                            }
                            String bgImage = "";
                            String iconImage = "";
                            if (dataObject.has("image")) {

                                bgImage = dataObject.getJSONObject("image").getString("bg");
                                iconImage = dataObject.getJSONObject("image").getString("icon");
                            }

                            String buttonText = "";
                            if (dataObject.has("button_text")) {

                                buttonText = dataObject.getString("button_text");
                            }

                            showLoyaltyNotification(context, notificationTitle, subTitle, description, bgImage, iconImage, buttonText);
                        }catch (Exception e){

                        }
                    }
                }
                else {
                    // Data that is not a JSON object, including the empty default, falls to the
                    // plain dialog at the end; a JSON object with no type or an unknown type shows
                    // nothing.
                    if(isValidJson(data)){
                        try {
                            JSONObject dataObject = new JSONObject(data);

                            if(dataObject.has("type")){
                                String type = dataObject.getString("type");
                                switch (type){
                                    // IMAGE needs title and url; a missing one throws and the
                                    // notification is dropped. The image loads circle-cropped,
                                    // with a map placeholder meanwhile.
                                    case "IMAGE":
                                        String imgTitle = dataObject.getString("title");
                                        String imgUrl = dataObject.getString("url");

                                        final Dialog dialog = new Dialog(context);
                                        dialog.setContentView(R.layout.gcm_image_notification);
                                        Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok_gcm);
                                        // if button is clicked, close the custom dialog
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        TextView txt_title = (TextView) dialog.findViewById(R.id.img_title);
                                        txt_title.setText(imgTitle);

                                        ImageView imageView = (ImageView) dialog.findViewById(R.id.image_to_load);
                                        RequestOptions requestOptions = new RequestOptions();
                                        requestOptions.circleCrop();
                                        Glide.with(BaseActivity.this)
                                                .load(imgUrl)
                                                .apply(requestOptions)
                                                .placeholder(R.drawable.map_placeholder)
                                                .into(imageView);



                                        dialog.show();



                                        break;

                                    // HEAT and BOOST each need their value and description
                                    // strings; a missing one throws before the dialog is shown.
                                    case "HEAT":

                                        final Dialog hDialog = new Dialog(context);
                                        hDialog.setContentView(R.layout.gcm_heat_notification);

                                        String heatValue = dataObject.getString("heat_value");
                                        String heatDes = dataObject.getString("heat_description");

                                        Button hDialogButton = (Button) hDialog.findViewById(R.id.btn_ok_gcm);
                                        // if button is clicked, close the custom dialog
                                        hDialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hDialog.dismiss();
                                            }
                                        });


                                        TextView txt_heat_val = (TextView) hDialog.findViewById(R.id.txt_heat_value);
                                        txt_heat_val.setText(heatValue);


                                        TextView txt_heat_desc = (TextView) hDialog.findViewById(R.id.txt_heat_description);
                                        txt_heat_desc.setText(heatDes);


                                        hDialog.show();
                                        break;

                                    case "BOOST":

                                        final Dialog bstDialog = new Dialog(context);
                                        bstDialog.setContentView(R.layout.gcm_boost_notification);

                                        String bstValue = dataObject.getString("boost_value");
                                        String bstDes = dataObject.getString("boost_description");

                                        Button bstDialogButton = (Button) bstDialog.findViewById(R.id.btn_ok_gcm);
                                        // if button is clicked, close the custom dialog
                                        bstDialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                bstDialog.dismiss();
                                            }
                                        });


                                        TextView txt_boost_val = (TextView) bstDialog.findViewById(R.id.txt_boost_value);
                                        txt_boost_val.setText(bstValue);


                                        TextView txt_boost_desc = (TextView) bstDialog.findViewById(R.id.txt_boost_description);
                                        txt_boost_desc.setText(bstDes);


                                        bstDialog.show();
                                        break;

                                    case "TIP":
                                        // TIP shows a 4-second self-hiding banner only while the
                                        // trip status is 0, using the title and message extras,
                                        // not the data. Its button opens trip history details for
                                        // trip_id, read as a double and cast to int, so 12345.0
                                        // becomes 12345; a missing trip_id is swallowed on press.
                                        if (TripManager.getInstance().getStatus() == 0) {

                                            Sneaker sneaker = Sneaker.with(BaseActivity.this);
                                            View sView = getLayoutInflater().inflate(R.layout.push_base, null);
                                            TextView pushTitle = sView.findViewById(R.id.txt_missed_title);
                                            TextView pushDes = sView.findViewById(R.id.txt_missed_des);
                                            TextView ok = sView.findViewById(R.id.btn_ok_real);
                                            ok.setText(getResources().getString(R.string.okay_upper));
                                            LinearLayout okBtn = (LinearLayout)sView.findViewById(R.id.btn_missed_ok);
                                            okBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {


                                                        Intent intent2 = new Intent(BaseActivity.this, FinanceTripHistoryDetailActivity.class);
                                                        Log.d("FCM", "FCM tripid " + dataObject.getDouble("trip_id"));
                                                        Log.d("FCM", "FCM tripid " + ((int) dataObject.getDouble("trip_id")));
                                                        intent2.putExtra("trip_id", (int) dataObject.getDouble("trip_id"));
                                                        startActivity(intent2);
                                                    }catch (Exception e){

                                                    }
                                                }
                                            });

                                            pushTitle.setText(title);
                                            pushDes.setText(message);

                                            sneaker.setDuration(4000);
                                            sneaker.autoHide(true);
                                            sneaker.sneakCustom(sView);

                                        }
                                        break;

                                }


                            }
                        } catch (Exception e) {

                        }

                    }else {
                        Log.d("FCM_REC","onFCMReceived ");
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.gcm_notification);
                        Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok_gcm);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        TextView txt_message = (TextView) dialog.findViewById(R.id.tv_message);
                        txt_message.setText(message);

                        TextView txt_title = (TextView) dialog.findViewById(R.id.tv_title);
                        txt_title.setText(title);

                        dialog.show();

                    }

                }


            }

        } catch (Exception e) {
            Log.i("FCM", "" + e.toString());
        }

    }
    /**
     * True only for text that parses as a JSON object; an array, plain text or empty text gives
     * false.
     */
    public boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Hook called for a type 1 health message and when a new health key replaces the showing
     * dialog.
     */
    public void onFatigueReset(){

    }

    /**
     * Builds an AlertDialog from the loyalty layout with title, subtitle and description, and
     * loads both images circle-cropped over default placeholders. The button opens the loyalty
     * main screen and finishes this activity; the close icon only dismisses. The window is made
     * transparent and set to full width with wrapped height before it is shown.
     */
    private void showLoyaltyNotification(Context context, String notificationTitle, String subTitle, String description, String bgImage, String iconImage, String buttonTxt) {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder loyaltyDialog = new AlertDialog.Builder(BaseActivity.this);
        View mView = inflater.inflate(R.layout.driver_loyality_notification_fragment, (ViewGroup) BaseActivity.this.findViewById(R.id.grp));
        loyaltyDialog.setView(mView);
        AlertDialog dialog = loyaltyDialog.create();

        ImageView curClose = (ImageView) mView.findViewById(R.id.close_iv);
        curClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView title = (TextView) mView.findViewById(R.id.top_title_tv);
        title.setText(notificationTitle);

        TextView subTitleTv = (TextView) mView.findViewById(R.id.heading_tv);
        subTitleTv.setText(subTitle);

        TextView des = (TextView) mView.findViewById(R.id.des_tv);
        des.setText(description);

        ImageView bgImageIv = (ImageView) mView.findViewById(R.id.bg_iv);

        ImageView badgeIv = (ImageView) mView.findViewById(R.id.badge_iv);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.circleCrop();
        Glide.with(BaseActivity.this)
                .load(bgImage)
                .apply(requestOptions)
                .placeholder(R.drawable.dl_welcome_bg)
                .into(bgImageIv);

        Glide.with(BaseActivity.this)
                .load(iconImage)
                .apply(requestOptions)
                .placeholder(R.drawable.dl_gold_badge)
                .into(badgeIv);



        MaterialButton showBtn = (MaterialButton) mView.findViewById(R.id.show_btn);
        showBtn.setText(buttonTxt);
        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(BaseActivity.this, DriverLoyaltyMainActivity.class);
               startActivity(intent);
               finish();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

// Set the desired width and height for the dialog
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

// Set the width and height
        Window window = dialog.getWindow();
        window.setLayout(width, height);

// Center the dialog on the screen
        window.setGravity(Gravity.CENTER);

        dialog.show();

    }


    /**
     * Registered on each resume as not exported, so only broadcasts from inside the app reach
     * them; the same receiver objects are reused and removed by unregisterReceivers in onDestroy.
     */
    private void registerReceivers(){

        IntentFilter mqttEventFilter = new IntentFilter("com.melrara.driver.MQTT_EVENT");
        ContextCompat.registerReceiver(this, mqttEventReceiver, mqttEventFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter fcmFilter = new IntentFilter("com.melrara.driver.GOT_FCM");
        ContextCompat.registerReceiver(this, fcmReceiver, fcmFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter locationProblemFilter = new IntentFilter("com.melrara.driver.LOCATION_PROBLEMS");
        ContextCompat.registerReceiver(this, locationProblemReceiver, locationProblemFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each unregister has its own try, so a receiver that is not registered, which throws
     * IllegalArgumentException, does not stop the others from being removed.
     */
    private void unregisterReceivers(){
        try {
            unregisterReceiver(mqttEventReceiver);
        }catch (Exception e){

        }
        try {
            unregisterReceiver(fcmReceiver);
        }catch (Exception e){

        }
        try {
            unregisterReceiver(locationProblemReceiver);
        }catch (Exception e){

        }



    }

    /**
     * Acts only while the no-MQTT dialog is on screen: it closes the dialog and sends a
     * force-offline shift update with IN, whose result shiftCallback stores.
     */
    private void forceOfflineAndDismiss() {
        if (currentNoMqttDialog != null && currentNoMqttDialog.isShowing()) {
            currentNoMqttDialog.dismiss();

            DriverShiftRequest request = new DriverShiftRequest();
            request.setForce_offline(true);
            DriverShiftDomain domain = new DriverShiftDomain(this);
            domain.updateDriverShift(shiftCallback, request, "IN");

        }



    }

    /**
     * Shared by both force-offline requests. Success clears driver_login_for_first and caches
     * shift status 1 when the response is IN, and 2 for any other response. Errors show a long
     * toast; an expired session disconnects MQTT, clears the session, opens the launch screen and
     * finishes.
     */
    private ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String response) {
            SessionManager.putValue("driver_login_for_first", "", BaseActivity.this);
            if ("IN" .equals(response)) {
                ShiftStatusCache.getInstance(BaseActivity.this).updateShiftStatus(1);
            } else {
                ShiftStatusCache.getInstance(BaseActivity.this).updateShiftStatus(2);
            }


        }

        @Override
        public void onError(String message) {
            BaseActivity.this.showToast(message,2);
        }

        @Override
        public void onSessionExpired() {
            showToast("SessionExpired", 2);
            MqttManager.disconnect(BaseActivity.this);
            SessionManager.clearSession(BaseActivity.this);
            startActivity(LaunchActivity.createIntent(BaseActivity.this));
            finish();
        }
    };

    /**
     * Fills the health alert layout from the body JSON and shows it as currentUnhealthyDialog.
     * Required keys are title, content, cdn_link, button_title, button_visibility,
     * action_message_list, snack_bar_details with title and cdnLink, and action_list; a missing
     * key throws JSONException before the dialog exists. Empty arrays leave their text blank.
     * Touching outside does not close it.
     */
    protected void showHealthAlertDialog(JSONObject snackBarJSON, BaseActivity parent) throws JSONException {
        LayoutInflater inflater = (LayoutInflater)
                parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.health_service_alert_dialog, (ViewGroup) parent.findViewById(R.id.grp));
        ImageView profilePic = (ImageView) mView.findViewById(R.id.img_logo);
        TextView title = (TextView) mView.findViewById(R.id.txt_location_issue_title);
        TextView warningBody = (TextView) mView.findViewById(R.id.txt_terms1);

        TextView warningBody2 = (TextView) mView.findViewById(R.id.txt_terms2);
        RecyclerView bulletList = (RecyclerView) mView.findViewById(R.id.instructions_rv);

        TextView btnYes = (TextView) mView.findViewById(R.id.edit_okay_tv);

        String actionText;
        String snackBarTitle;
        String snackBarCdnLink;

        // The second body line stays hidden unless content has at least two entries.
        warningBody2.setVisibility(View.GONE);

        title.setText(snackBarJSON.getJSONArray("title").length() > 0 ? snackBarJSON.getJSONArray("title").getString(0) : "");
        JSONArray content =  snackBarJSON.getJSONArray("content");
        if (content.length()>0){
            warningBody.setText(content.getString(0));
        }
        if (content.length()>1){
            warningBody2.setText(content.getString(1));
            warningBody2.setVisibility(View.VISIBLE);
        }
        String cdnLink = snackBarJSON.getString("cdn_link");
        if (!cdnLink.isEmpty()){
            Glide.with(parent).load(cdnLink).apply(RequestOptions.circleCropTransform()).into(profilePic);
        }
        btnYes.setText(snackBarJSON.getJSONArray("button_title").length() > 0 ? snackBarJSON.getJSONArray("button_title").getString(0) : "");
        // button_visibility false hides the button but keeps its space, leaving the dialog without
        // its action button.
        if (!snackBarJSON.getBoolean("button_visibility")){
            btnYes.setVisibility(View.INVISIBLE);
        }
        JSONArray bulletArray = snackBarJSON.getJSONArray("action_message_list");

        List<String> actionList =  new ArrayList<>();
        if (bulletArray.length() > 0){
            for (int i = 0; i < bulletArray.length(); i++){
                actionList.add(bulletArray.getString(i));
            }
        }

        JSONObject snackBarDetails = snackBarJSON.getJSONObject("snack_bar_details");
        JSONArray snackBarTitleObject = snackBarDetails.getJSONArray("title");
        String snackBarCdnLinkObject = snackBarDetails.getString("cdnLink");
        snackBarTitle = snackBarTitleObject.length() > 0 ? snackBarTitleObject.get(0).toString() : "";
        snackBarCdnLink = snackBarCdnLinkObject;

        System.out.println("Snack Bar Title: " + snackBarTitle);
        System.out.println("Snack Bar CDN Link: " + snackBarCdnLink);

        // onSnackBarShown fires as soon as the dialog is built, before any tap, when the snack bar
        // details have a title and a non-empty cdnLink.
        if ((!(snackBarTitleObject.length() > 0))||(snackBarCdnLink.isEmpty())){
        } else {
            onSnackBarShown();
        }

        actionText = snackBarJSON.getJSONArray("action_list").length() > 0 ? snackBarJSON.getJSONArray("action_list").getString(0) : "";

        // The image list is empty, so the adapter receives text lines only.
        List<Integer> imageList = Arrays.asList(new Integer[0]);

        ActionMessageAdapter actionMessageListAdapter = new ActionMessageAdapter(parent, actionList, imageList);
        Log.i("BaseActivity", "unhealthyDialog: " + actionList.size());
        bulletList.setAdapter(actionMessageListAdapter);
        bulletList.setLayoutManager(new LinearLayoutManager(parent));

        AlertDialog.Builder alert = new AlertDialog.Builder(parent);
        alert.setView(mView);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

// Set the desired width and height for the dialog
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

// Set the width and height
        Window window = dialog.getWindow();
        window.setLayout(width, height);

// Center the dialog on the screen
        window.setGravity(Gravity.CENTER);


        // Stored before show so dismissUnhealthyDialog and the repeat checks in
        // handleHealthMessage find this dialog.
        currentUnhealthyDialog = dialog;
        dialog.show();

        String finalActionText = actionText;
        String finalSnackBarTitle = snackBarTitle;
        String finalSnackBarCdnLink = snackBarCdnLink;
        btnYes.setOnClickListener(v -> onUnhealthyActionClick(dialog, finalActionText, snackBarTitleObject, finalSnackBarCdnLink, finalSnackBarTitle, parent, snackBarJSON, v));
    }

    /**
     * Closes the dialog and clears currentUnhealthyDialog. An action of 1 ends there. Any other
     * action, when the snack bar has a title and cdnLink, sets isSnackBarShown, saves the whole
     * body under snackBarBodyObject in SnackBarPrefs and passes it to onSnackBarDetails.
     */
    private void onUnhealthyActionClick(AlertDialog curDialog, String actionText, JSONArray snackBarTitleObject, String snackBarCdnLinkObject, String snackBarTitle, BaseActivity parent, JSONObject snackBarJSON, View v) {
        curDialog.dismiss();
        currentUnhealthyDialog = null;
        Log.i("BaseActivity","unhealthyDialog: actionList " + actionText);
        if (actionText.equals("1")) {
        } else {
            if (snackBarTitleObject.length() > 0 && !snackBarCdnLinkObject.isEmpty()) {
                System.out.println("Snack Bar Title: " + snackBarTitle);
                System.out.println("Snack Bar CDN Link: " + snackBarCdnLinkObject);
                isSnackBarShown = true;
                SharedPreferences sharedPref = parent.getSharedPreferences("SnackBarPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("snackBarBodyObject", snackBarJSON.toString());
                editor.apply();
                onSnackBarDetails(snackBarJSON);
            } else {
                System.out.println("Snack Bar Title or CDN Link is null or empty");
            }
        }
    }

    /**
     * Hook receiving the health body after the action button; clearSnackBarPrefs later removes the
     * stored copy.
     */
    public void onSnackBarDetails(JSONObject snackBarBody){

    }

    public void onSnackBarShown(){

    }

    /**
     * Clears the scanner trip list and the call session (errors ignored), disconnects MQTT, clears
     * the stored session, then opens the launch screen and finishes this activity.
     */
    public void logoutDriver(){
        Log.d("BaseActivity", "logoutDriver");
        if (MqttTripReceiver.scannerTrips.size()>0){
            Log.i("logoutDriver","scannerTripList size: " + MqttTripReceiver.scannerTrips.size());
            MqttTripReceiver.scannerTrips.clear();
            Log.i("logoutDriver","scannerTripList cleared: " + MqttTripReceiver.scannerTrips.size());
        }
        try{
            DataCallLauncher.clearSession(BaseActivity.this);
        }catch (Exception e){

        }



        MqttManager.disconnect(BaseActivity.this);
        SessionManager.clearSession(BaseActivity.this);
        startActivity(LaunchActivity.createIntent(BaseActivity.this));
        finish();
    }

    /**
     * Sends a force-offline OUT update first, then shows the health layout as currentNoMqttDialog
     * with the close icon, phone icon and number hidden. The one visible card reads as logout and
     * both closes the dialog and logs out. Keeping the dialog in currentNoMqttDialog lets
     * mqttEventReceiver and forceOfflineAndDismiss close it later.
     */
    public void showNoMqttDialog(JSONObject snackBarJSON, BaseActivity parent) throws JSONException {
        DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(true);
        DriverShiftDomain domain = new DriverShiftDomain(this);
        domain.updateDriverShift(shiftCallback, request, "OUT");
        LayoutInflater inflater = (LayoutInflater)
                parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.health_service_alert, (ViewGroup) parent.findViewById(R.id.grp));
        HealthServiceDialog alertDialog = new HealthServiceDialog(this, mView);
        alertDialog.bindContent(snackBarJSON);
        currentNoMqttDialog = alertDialog;
        alertDialog.show();
        ImageView closeBtn = mView.findViewById(R.id.ivCloseButton);
        ImageView phoneImageView = mView.findViewById(R.id.phoneIv);
        TextView callCenterNoTv = mView.findViewById(R.id.melraraSupportTv);
        TextView contactCallCenterTv = mView.findViewById(R.id.callCenterTv);
        contactCallCenterTv.setText(getResources().getString(R.string.m_logout));

        closeBtn.setVisibility(View.INVISIBLE);
        phoneImageView.setVisibility(View.GONE);
        callCenterNoTv.setVisibility(View.INVISIBLE);
        CardView contactCallCenter = mView.findViewById(R.id.contactCallCenterCv);

        contactCallCenter.setOnClickListener(v -> onCallCenterClick(alertDialog, v));
        closeBtn.setOnClickListener(v -> onCloseDialogClick(alertDialog, v));

    }

    private void onCallCenterClick(HealthServiceDialog alertDialog, View v) {
        alertDialog.dismiss();
        logoutDriver();
    }

    private static void onCloseDialogClick(HealthServiceDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Removes the snack bar body saved by onUnhealthyActionClick; called on health resets and key
     * changes.
     */
    private void clearSnackBarPrefs(){
        SharedPreferences sharedPref = BaseActivity.this.getSharedPreferences("SnackBarPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("snackBarBodyObject");
        editor.apply();
    }

    /**
     * Closes the unhealthy dialog if it is showing; the field keeps its reference, and later
     * isShowing checks see it as closed.
     */
    private void dismissUnhealthyDialog() {
        if (currentUnhealthyDialog!=null && currentUnhealthyDialog.isShowing()){
            currentUnhealthyDialog.dismiss();
        }

    }

    private void dismissFakeGpsDialog() {
        if (currentFakeGpsDialog!=null && currentFakeGpsDialog.isShowing()){
            currentFakeGpsDialog.dismiss();

        }

    }

    /**
     * Sends an error log for a trip, with operation MQTT and trace Runtime exception. The app
     * version is versionName and versionCode joined by an underscore, or empty if the package
     * lookup fails. An empty driver id is sent as 0; a non-numeric one throws
     * NumberFormatException to the caller. The response or error is only logged.
     */
    public void reportRuntimeError(Context context, int tripId, String message, ArrayList<LogMetadata> metadata) {
        String appVersion = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersionName = pInfo.versionName;
            int appVersionCode = pInfo.versionCode;
            appVersion = appVersionName + "_" + appVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LogRequest logRequest = new LogRequest();
        logRequest.setAppVersion(appVersion);
        logRequest.setDriverId(Integer.parseInt(SessionManager.getDriverId(context).equals("")? "0": SessionManager.getDriverId(context)));
        logRequest.setLogLevel("error");
        logRequest.setLogMetadata(metadata);
        logRequest.setMessage(message);
        logRequest.setOperation("MQTT");
        logRequest.setTrace("Runtime exception");
        logRequest.setTripId(tripId);

        ApiCallback<String> forceOfflineCallback = new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Log.i("LOG", response);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                Log.i("LOG", message);
            }

            @Override
            public void onSessionExpired() {

            }
        };
        LoginService loginService = new LoginService(context);
        loginService.sendLog(forceOfflineCallback, logRequest);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; it appears only after the QR
     * image loads, and only the close button dismisses it.
     */
    public void showQrCodeDialog(Activity parent){
        Dialog dialog = new Dialog(parent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.only_qr);
        ImageView qrCodeImg = dialog.findViewById(R.id.img_only_qr_code);
        loadQrCodeImage(qrCodeImg, dialog);

        ImageView closeButton = dialog.findViewById(R.id.btn_close_just_qr);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * ProgressDialog.show displays the spinner immediately. On error the spinner closes, the
     * message is toasted, the image is cleared and the dialog never appears. On success the dialog
     * is shown and the bitmap is set on the image view the service hands back.
     */
    private void loadQrCodeImage(ImageView qrCodeImg, Dialog dialog) {
        ProgressDialog progressDialog = ProgressDialog.show(BaseActivity.this, "", "Loading...", true);
        Log.wtf("ROADPICKUP token", "requesting QR code image");
        QrService roadPickup = new QrService(BaseActivity.this);

        roadPickup.loadQrImageByCode(new ImageCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onError(String s, boolean b) {
                if (progressDialog!=null){
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                Log.wtf("ROADPICKUP  ", s);
                Toast.makeText(BaseActivity.this, s, Toast.LENGTH_SHORT).show();
                qrCodeImg.setImageBitmap(null);
            }

            @Override
            public void onSuccess(Bitmap bitmap, ImageView imageView, boolean b) {
                if (progressDialog!=null){
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                dialog.show();
                imageView.setImageBitmap(bitmap);
            }
        }, SessionManager.getSecurityToken(BaseActivity.this), SessionManager.getDriverId(BaseActivity.this), qrCodeImg);
    }

    /**
     * The progress dialog is created and shown when the callback object is built, before the
     * request starts. Every callback returns early once the activity is destroyed. Success calls
     * onChatConfigured when getData().getEnabled() is true and onChatDisabled with Chat Not
     * Enabled otherwise; errors show a short toast.
     */
    public void fetchChatConfiguration(String tripId){
        ChatService chatService = new ChatService(BaseActivity.this);
        ApiCallback<ChatConfigurationResponse> callback = new ApiCallback<ChatConfigurationResponse>() {
            final ProgressDialog progress = ProgressDialog.show(BaseActivity.this, "",
                    "Loading...", true);
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(ChatConfigurationResponse chatConfigurationResponse) {
                if(isDestroyed()) {return ;}
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (chatConfigurationResponse.getData().getEnabled()){
                    onChatConfigured(chatConfigurationResponse);
                } else {
                    onChatDisabled("Chat Not Enabled");
                }

            }

            @Override
            public void onFinish() {
                if(isDestroyed()) {return ;}
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                if(isDestroyed()) {return ;}
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                showToast(message, 1);
            }

            @Override
            public void onSessionExpired() {
                if(isDestroyed()) {return ;}
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        };
        chatService.fetchChatConfig(callback, SessionManager.getValue("Security_token", BaseActivity.this), SessionManager.getValue("Id", BaseActivity.this), tripId);


    }

    /**
     * Called only when the fetched configuration reports chat as enabled.
     */
    public void onChatConfigured(ChatConfigurationResponse chatConfigurationResponse) {
    }

    public void onChatDisabled(String s) {
    }

    /**
     * Sends a SEEN event for lastSeenMsgId, with the trip id in the message field, and then marks
     * it seen in WebSocketService. When the socket is not open, nothing is sent or marked; a
     * connect starts instead.
     */
    public void sendSeenMessage(long lastSeenMsgId, String tripId) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", lastSeenMsgId);
            jsonObject.put("event", "SEEN");
            jsonObject.put("user_type", "driver");
            jsonObject.put("user_image", "");
            jsonObject.put("username", SessionManager.getValue("driver_profile_name", BaseActivity.this));
            jsonObject.put("message", tripId);
            if (chatSocket.isOpen()) {
                chatSocket.send(jsonObject.toString());
                WebSocketService.Companion.markMessageSeen(lastSeenMsgId);

            } else {
                connectChatSocket();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Closes the shared socket if open, then sends ACTION_STOP_SERVICE to WebSocketService. The
     * field keeps the closed socket, so connectChatSocket takes its reconnect path later.
     */
    public void stopChatService() {
        try {
            if (chatSocket != null) {
                if (chatSocket.isOpen()) {
                    Log.i("CHAT","socket Close");
                    chatSocket.close();
                }
            }
            Intent intent = new Intent(getApplicationContext(), WebSocketService.class);
            intent.setAction("ACTION_STOP_SERVICE");
            startService(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Opens the splash screen in a new task; FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
     * instance forward instead of stacking a second one.
     */
    public void openSplashScreen() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }



    /**
     * Shows the health layout for a fake GPS body as currentFakeGpsDialog, with the support number
     * and call card hidden so only the close icon remains. A JSONException from bindContent is
     * printed and nothing is shown, leaving currentFakeGpsDialog as it was.
     */
    public void showFakeGpsDialog(JSONObject snackBarJSON, BaseActivity parent) {
        try {
            LayoutInflater inflater = (LayoutInflater)
                    parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = inflater.inflate(R.layout.health_service_alert, (ViewGroup) parent.findViewById(R.id.grp));
            HealthServiceDialog alertDialog = new HealthServiceDialog(parent, mView);
            alertDialog.bindContent(snackBarJSON);
            currentFakeGpsDialog = alertDialog;
            alertDialog.show();
            ImageView closeBtn = mView.findViewById(R.id.ivCloseButton);
            closeBtn.setOnClickListener(v -> onCloseFakeGpsClick(alertDialog, v));
            TextView callCenterNoTv = mView.findViewById(R.id.melraraSupportTv);
            callCenterNoTv.setVisibility(View.INVISIBLE);
            CardView contactCallCenter = mView.findViewById(R.id.contactCallCenterCv);
            contactCallCenter.setVisibility(View.INVISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onCloseFakeGpsClick(HealthServiceDialog alertDialog, View v) {
        dismissFakeGpsDialog();
        alertDialog.dismiss();
    }

    /**
     * Parses the new_Full_fullObject extra as JSON with header and body objects; a missing body
     * key ends handling through the JSONException catch. notification_type defaults to 0 when
     * missing or null. Type 1 resets fatigue, the snack bar state and the unhealthy dialog. Type
     * 2, or 4 while the driver is offline, runs the dialog rules below. Type 3 queries the MQTT
     * connection status. Other types do nothing beyond logging.
     */
    public void handleHealthMessage(Intent responseObject) {
        Log.d("DLOG","MQTTDriverHealth");
        String newMsg = responseObject.getStringExtra("new_Full_fullObject");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(newMsg);

            JSONObject header = jsonObject.getJSONObject("header");
            JSONObject body = jsonObject.getJSONObject("body");

            int notificationType = 0;
            if (body.has("notification_type") && !body.isNull("notification_type")) {
                notificationType = body.getInt("notification_type");
            }
            String newHealthKey = body.getString("key");
            Log.d("DLOG", "MQTTDriverHealth newHealthKey: " + newHealthKey + " oldHealthKey: " + healthKey);

            // For types 1 to 3, health_report_check_time is parsed into a timer, 0 when it is not
            // a number, and the value is only logged.
            if (notificationType==1 || notificationType==2 || notificationType==3) {
                Log.d("DLOG", "MQTTDriverHealth notificationType: " + notificationType);
                String healthTimer = SessionManager.getValue("health_report_check_time", BaseActivity.this);
                int timer = 0;
                if (healthTimer != null) {
                    try {
                        timer = Integer.parseInt(healthTimer);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        timer = 0;
                    }
                }
                Log.d("DLOG", "MQTTDriverHealth timer reset: "+ timer);
            }

            if (notificationType == 1) {
                onFatigueReset();
                isSnackBarShown = false;
                clearSnackBarPrefs();
                dismissUnhealthyDialog();
            } else {
                if(notificationType == 2 || (notificationType == 4 && !AppState.isDriverOnline)) {

                    int screenType = 0;
                    if (body.has("screen_type") && !body.isNull("screen_type")) {
                        screenType = body.getInt("screen_type");
                    }

                    // First match wins. A fake GPS dialog on screen blocks everything. An
                    // unhealthy dialog or stored snack bar with the same key and a screen type
                    // other than 2 is a repeat and is ignored. With a different key and one
                    // already recorded, the old dialog is replaced. Example: healthKey A with a
                    // dialog up ignores key A with screen 1; key B closes it and shows B.
                    if (currentFakeGpsDialog != null && currentFakeGpsDialog.isShowing()){
                        Log.d("DLOG", "MQTTDriverHealth currentUnHealthyFakeGPSDialog.isShowing() ");
                    } else if (((currentUnhealthyDialog != null && currentUnhealthyDialog.isShowing()) || isSnackBarShown) && screenType!=2 && newHealthKey.equals(healthKey)){
                        Log.d("DLOG", "MQTTDriverHealth currentUnHealthyDialog.isShowing() isGPSSnackBarVisible 1 "+isSnackBarShown);
                    } else if (((currentUnhealthyDialog != null && currentUnhealthyDialog.isShowing()) || isSnackBarShown) && screenType!=2 && !healthKey.equals("") && !newHealthKey.equals(healthKey)){
                        Log.d("DLOG", "MQTTDriverHealth currentUnHealthyDialog.isShowing() isGPSSnackBarVisible 2 "+isSnackBarShown + " " + healthKey + " " + newHealthKey);
                        onFatigueReset();

                        dismissUnhealthyDialog();
                        clearSnackBarPrefs();
                        isSnackBarShown = false;
                        healthKey = newHealthKey;
                        showHealthAlertDialog(body, BaseActivity.this);
                    } else {
                        // healthKey is also recorded in this branch. Screen type 1 shows the dialog.
                        // Any other value, including the default 0, saves the body, marks fake GPS
                        // and logs out.
                        healthKey = body.getString("key");
                        Log.d("DLOG", "MQTTDriverHealth newHealthKey: " + newHealthKey + " oldHealthKey: " + healthKey);
                        Log.i("DLOG", "MQTTDriverHealth: screenType "+ screenType);
                        if (screenType == 1){
                            showHealthAlertDialog(body, BaseActivity.this);
                        } else {
                            String jsonDataString = body.toString();
                            SharedPreferences sharedPreferences = this.getSharedPreferences("UnhealthyFakeGPSDialogPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("jsonData", jsonDataString);
                            editor.apply();
                            SharedPreferences sharedPreferences2 = this.getSharedPreferences("fakeGpsLogoutPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                            editor2.putString("isFakeGps", "true");
                            editor2.apply();
                            logoutDriver();
                        }
                    }
                } else if (notificationType == 3) {
                    // Queries the connection status; an empty result triggers a second query
                    // before the logged one.
                    if(MqttManager.getConnectionStatus(BaseActivity.this).equals("")){
                        MqttManager.getConnectionStatus(BaseActivity.this);
                    }
                    Log.d("DLOG", "MQTTDriverHealth notificationType " + notificationType + " checkConnectionStatus: "+ MqttManager.getConnectionStatus(BaseActivity.this));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and rebuilds the toolbar menu on each call, with screenName as the title. Booked-by 2
     * gets the road pickup menu with QR and support; otherwise delivery trips get the food menu
     * and all others the plain menu. Each support item opens DriverSupportActivity with the trip
     * manager status and finishes parent.
     */
    public void setupHailToolbar(Activity parent, Toolbar toolbar, String title, String screenName, TripDetailsSummaryResponse tripDetailsSummaryResponse){
        toolbar.getMenu().clear();
        toolbar.setTitle(screenName);
        if (tripDetailsSummaryResponse.getBookedBy() == 2){
            toolbar.inflateMenu(R.menu.hail_roadpickup_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.action_qr:
                            showQrCodeDialog(parent);
                            return true;
                        case R.id.action_support_food:
                            parent.startActivity(DriverSupportActivity.createIntent(parent, shiftStatusManager.getStatus()));
                            parent.finish();
                            return true;
                        default:
                            return false;
                    }

                }
            });
        } else {
            // getServiceGroup must not be null, since equals is called on it.
            if (tripDetailsSummaryResponse.getServiceGroup().equals(AppConfig.deliveryCategory)){
                toolbar.inflateMenu(R.menu.hail_menu_food);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.action_food_detail_hail:
                                // Travel status 9, 3 and 2 open the instruction sheet with badge
                                // 1, 2 and 3; any other status opens nothing but still consumes
                                // the click.
                                if (tripDetailsSummaryResponse.getTravelStatus() == 9) {
                                    showRoadpickupSheet(1);

                                } else if (tripDetailsSummaryResponse.getTravelStatus() == 3) {
                                    showRoadpickupSheet(2);
                                } else if (tripDetailsSummaryResponse.getTravelStatus() == 2) {
                                    showRoadpickupSheet(3);
                                }


                                return true;
                            case R.id.action_support_hail:
                                parent.startActivity(DriverSupportActivity.createIntent(parent, shiftStatusManager.getStatus()));
                                parent.finish();
                                return true;
                            default:
                                return false;
                        }

                    }
                });
            } else {
                toolbar.inflateMenu(R.menu.hail_menu);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                        case R.id.action_support_hail:
                            parent.startActivity(DriverSupportActivity.createIntent(parent, shiftStatusManager.getStatus()));
                            parent.finish();
                            return true;
                        default:
                            return false;
                    }

                    }
                });
            }

        }
    }

    /**
     * A held sheet is dismissed and replaced, so the shown badge always matches the latest
     * request.
     */
    private void showRoadpickupSheet(int badgeType) {
        if (roadpickupSheet == null) {
            roadpickupSheet = new FoodInstructionsSheet(badgeType);
            roadpickupSheet.show(getSupportFragmentManager(), roadpickupSheet.getTag());
        } else {
            roadpickupSheet.dismiss();
            roadpickupSheet = new FoodInstructionsSheet(badgeType);
            roadpickupSheet.show(getSupportFragmentManager(), roadpickupSheet.getTag());

        }


    }

}
