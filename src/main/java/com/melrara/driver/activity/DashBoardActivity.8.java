package com.melrara.driver.activity;

import app.util.ToolbarStyler;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import java.util.Calendar;

import app.service.DriverShiftDomain;
import session.SessionManager;
import network.ApiCallback;
import update.AppUpdateInfo;
import update.TaskClient;
import location.LocationProvider;
import dashboard.DashBoardCallbacks;

public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {

    private Activity activity = this;

    /**
     * Hides the shuttle panel and then sends the location for each broadcast received.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LinearLayout shuttleLay =  findViewById(R.id.shuttle_lay);
            shuttleLay.setVisibility(View.GONE);
            sendShuttleLocation();
        }
    };

    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Seconds between resume and the idle greeting refresh. onResume overwrites it from the
     * session.
     */
    private int intervalSeconds = 15;
    private Handler handler  = new Handler();

    /**
     * Re-renders the greeting banner once the idle interval has passed.
     */
    private final Runnable idleRefreshTask = new Runnable() {
        @Override
        public void run() {
            updateGreeting();
        }
    };
    private final Runnable hideGreetingRunnable = new Runnable() {
        @Override
        public void run() {
            TextView txtGreeting = findViewById(R.id.txt_greetings);
            txtGreeting.setVisibility(View.GONE);
        }
    };

    private TaskClient appUpdateManager;
    private Ringtone ringtone ;
    private SharedPreferences prefs2 ;
    private CardView onlineCard;
    private CardView offlineCard;
    private CardView onlineActionCard;
    private CardView offlineActionCard;

    private boolean isAlertShown;
    private boolean directionalActive;
    private boolean hasIncentive = false;

    private boolean isSheetExpanded = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop only when the activity is destroyed, not when it is paused.
        LocationProvider.stopUpdates();
        unregisterReceivers();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Also removes any pending messages with what == 0 posted to this handler.
            handler.removeCallbacks(summaryRefreshTask);
            handler.removeMessages(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Every permission result, whatever its request code, triggers the location permission
        // request again.
        requestLocationPermissions();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isLocationPromptShown = false;
    @Override
    protected void onResume() {
        // Re-assigned on every resume because helpers and receivers use this field as their
        // context.
        activity = this;
        setupBottomNavigation();
        loadProfile();

        // Night mode from 19:00 until 05:59
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 6 || hour > 18) {
            SessionManager.putString("night_mode","1",activity);
        }else{
            // Day hours overwrite the key with an empty string, so a "1" left by an earlier
            // night-time resume does not carry over.
            SessionManager.putString("night_mode","",activity);
        }
        registerReceivers();
        checkGpsMode(this);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_home);
        setupToolbar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.style);

        checkLocationMode();
        checkMissedHireNotice(this);
        checkDriverBlock(this);
        updateShiftUi();
        super.onResume();
        appUpdateManager.getTask().addOnSuccessListener( appUpdateInfo -> startUpdateFlow(appUpdateInfo));
        sendBoostReminder();
        // A missing or empty setting falls back to 15 seconds. A non-numeric value makes parseInt
        // throw NumberFormatException out of onResume.
        if(!SessionManager.getString("finance_summary_change_interval",activity).equalsIgnoreCase("")) {
            intervalSeconds = Integer.parseInt(SessionManager.getString("finance_summary_change_interval", activity));
        }else{
            intervalSeconds = 15;
        }
        handler.post(summaryRefreshTask);
        // The interval is in seconds, so 15 gives 15000 ms. Values above 2147483 overflow the int
        // product. This task is posted once per resume and does not re-post itself.
        handler.postDelayed(idleRefreshTask, intervalSeconds*1000);
    }

    public boolean hasFineLocationPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The device vibrates in every ringer mode. Sound plays only in normal mode, and silent mode
     * gets vibration alone.
     */
    void playOfflineAlert(){

        vibrateDevice(activity);
        MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.offline);
        Context  context = this;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch( audio.getRingerMode() ){
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(activity, R.raw.offline);
                    }
                    mediaPlayer.start();

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp","Vibrate mode");
                break;
        }
    }

    public boolean hasBackgroundLocationPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The ringtone is built once and kept in the field, and later calls replay that same instance.
     * Vibrate and silent modes play no sound.
     */
    public void playRingtoneAlert(){
        vibrateDevice(this);
        Context  context = this;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch( audio.getRingerMode() ){
            case AudioManager.RINGER_MODE_NORMAL:
                if (ringtone == null) {
                    Uri soundUri = Uri.parse("android.resource://com.melrara.driver.byod/2131820606");
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                    ringtone = RingtoneManager.getRingtone(this, soundUri);
                    ringtone.play();
                }else{
                    Log.i("MyApp","RINGER_MODE_NORMAL , playRingtoneTapin");
                }
                ringtone.play();
                Log.i("MyApp","Normal modez");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp","Vibrate mode");
                break;
        }
    }
    public boolean hasNotificationPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED;
    }
    public boolean hasRecordAudioPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }
    /**
     * The dialog is cancelable, so back or an outside tap closes it without running either
     * button's action.
     */
    public Dialog createConfirmDialog(Context mainActivity){
        View dialogView = View.inflate(mainActivity, R.layout.
                yes_no_dialog, null);
        Dialog dialog = new Dialog(mainActivity, R.style.NewDialog_Missed);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Banner priority is alert first, then directional, then incentive, then shift status. Only
     * one of the title, the directional layout or the incentive layout stays visible.
     */
    public void updateGreeting(){
        LinearLayout adminLayout = (LinearLayout) findViewById(R.id.lay_directional);
        LinearLayout incentiveLayout = (LinearLayout) findViewById(R.id.lay_incentive);
        TextView txtTitle = findViewById(R.id.txt_greetings);
        // Reset to the theme colour first so the red alert colour does not remain after the alert
        // clears.
        txtTitle.setVisibility(View.GONE);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_req_black_text, typedValue, true);
        txtTitle.setTextColor(typedValue.data);
        String statusText = "";
        if(isAlertShown){
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setTextColor(Color.parseColor("#AE1A1A"));
            adminLayout.setVisibility(View.GONE);
            incentiveLayout.setVisibility(View.GONE);
            statusText = getResources().getString(R.string.new_dash_requires_attention);
            txtTitle.setText(statusText);
        }else if (directionalActive) {
            txtTitle.setVisibility(View.GONE);
            incentiveLayout.setVisibility(View.GONE);
            adminLayout.setVisibility(View.VISIBLE);

        }else {
            if (hasIncentive){
                // The greeting text is hidden again 3000 ms after the incentive layout is shown.
                handler.postDelayed(hideGreetingRunnable, 3000);
                txtTitle.setVisibility(View.GONE);
                adminLayout.setVisibility(View.GONE);
                incentiveLayout.setVisibility(View.VISIBLE);
            }else{
                txtTitle.setVisibility(View.VISIBLE);
                // A status other than 1 or 2 leaves the title visible with whatever text it held
                // before.
                int shiftStatus = ShiftStatusCache.getInstance(activity).getShiftStatus();
                if (shiftStatus == 1) {
                    adminLayout.setVisibility(View.GONE);
                    incentiveLayout.setVisibility(View.GONE);
                    statusText = getResources().getString(R.string.new_dash_looking_for_rides);
                    txtTitle.setText(statusText);
                }else if(shiftStatus == 2) {
                    adminLayout.setVisibility(View.GONE);
                    incentiveLayout.setVisibility(View.GONE);

                    // Hours 0–11 give morning, 12–16 afternoon, 17–20 evening and 21–23 night. For
                    // example, 16:59 is afternoon and 17:00 is evening.
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    String greeting = "";
                    if (hour >= 12 && hour < 17) {
                        greeting = getResources().getString(R.string.new_dash_greetings_afternoon);
                    } else if (hour >= 17 && hour < 21) {
                        greeting = getResources().getString(R.string.new_dash_greetings_evening);
                    } else if (hour >= 21 && hour < 24) {
                        greeting = getResources().getString(R.string.new_dash_greetings_night);
                    } else {
                        greeting = getResources().getString(R.string.new_dash_greetings_morning);
                    }
                    txtTitle.setVisibility(View.VISIBLE);
                    TypedValue typedValue2 = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_req_black_text, typedValue2, true);
                    txtTitle.setTextColor(typedValue2.data);
                    // The driver name is passed as a format argument, so the greeting string needs
                    // a placeholder for the name to appear.
                    txtTitle.setText(String.format(greeting, SessionManager.getString("driver_profile_name", this)));
                }
            }
        }
    }

    /**
     * The dialog is dismissed before the shift toggle runs, so a slow toggle does not leave it on
     * screen.
     */
    public void showStartTripDialog(){
        Dialog dialog = createConfirmDialog(this);
        dialog.show();
        MaterialButton btnNo = dialog.findViewById(R.id.btn_no);
        MaterialButton btnYes = dialog.findViewById(R.id.btn_yes);
        TextView txtTitle = dialog.findViewById(R.id.txt_message);
        TextView txtMessage = dialog.findViewById(com.sendbird.calls.R.id.message);
        txtTitle.setText(R.string.btn_yes_no_start_trip);
        txtMessage.setText(R.string.btn_yes_no_confirm_start);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                toggleShiftStatus();

            }
        });
    }
    /**
     * Asks the server for the shift state and rebuilds the cards from the reply. Any reply other
     * than "IN", including null, is treated as offline (status 2). onError, onCancel and the other
     * callbacks do nothing, so a failed call leaves the cards and the cache as they were.
     */
    public void fetchShiftStatus() {
        DriverShiftRequest request = new DriverShiftRequest();
        // The shift update is always sent without forcing the driver offline.
        request.setForce_offline(false);
        DriverShiftDomain driverShiftDomain = new DriverShiftDomain(this);
        driverShiftDomain.updateDriverShift(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String response) {
                // Cache value 1 means online and 2 means offline. updateGreeting reads these same
                // two numbers.
                if ("IN".equals(response)) {
                    ShiftStatusCache.getInstance(DashBoardActivity.this).updateShiftStatus(1);
                    onlineCard.setVisibility(View.VISIBLE);
                    onlineActionCard.setVisibility(View.VISIBLE);
                    offlineCard.setVisibility(View.GONE);
                    offlineActionCard.setVisibility(View.GONE);
                    try {
                        // An online driver keeps the sheet half-expanded only if it was already
                        // expanded, and otherwise collapses it. A failure is logged and the cards
                        // stay updated.
                        if(isSheetExpanded){
                            bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        }else{
                            bottomSheetBehavior.q0(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }catch (Exception e){
                        Log.i("DashBoardActivity","Exception "+e.toString());
                    }
                }
                else {
                    ShiftStatusCache.getInstance(DashBoardActivity.this).updateShiftStatus(2);
                    onlineCard.setVisibility(View.GONE);
                    onlineActionCard.setVisibility(View.GONE);
                    offlineCard.setVisibility(View.VISIBLE);
                    offlineActionCard.setVisibility(View.VISIBLE);
                    // The offline case always half-expands the sheet, whatever isSheetExpanded
                    // holds. Any exception here is dropped without logging.
                    try {
                        bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }catch (Exception e){

                    }

                }
                // This confirm dialog appears after either outcome. Choosing yes starts a road
                // pickup.
                Dialog dialog = createConfirmDialog(DashBoardActivity.this);
                dialog.show();
                MaterialButton btnNo = dialog.findViewById(R.id.btn_no);
                MaterialButton btnYes = dialog.findViewById(R.id.btn_yes);
                TextView txtTitle = dialog.findViewById(R.id.txt_message);
                TextView txtMessage = dialog.findViewById(com.sendbird.calls.R.id.message);
                txtTitle.setText(R.string.btn_yes_no_start_trip);
                txtMessage.setText(R.string.btn_yes_no_confirm_start);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startRoadPickup();

                    }
                });
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onCancel() {

            }
        },request,"IN");

    }

    /**
     * Being static, this runnable holds no reference to the activity. A null view is skipped
     * rather than dereferenced.
     */
    static class SetTextRunnable implements Runnable {
        TextView textView;
        String text;

        public SetTextRunnable(TextView textView, String text) {
            this.textView = textView;
            this.text = text;
        }

        @Override
        public void run() {
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

}
