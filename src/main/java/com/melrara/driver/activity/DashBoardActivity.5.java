package com.melrara.driver.activity;

import app.analytics.AppConfig;
import api.ApiCallback;
import dashboard.DashboardDrawerAdapter;
import flags.PerformanceFlags;
import location.DashBoardCallbacks;
import location.LocationData;
import locator.LocationProvider;
import model.PerformanceSummary;
import app.service.DriverShiftDomain;
import app.service.PerformanceDomain;
import session.SessionManager;
import tracking.AnalyticsTracker;
import ui.Navigator;
import app.util.AppState;
import app.util.BoundsHolder;
import app.util.DriverState;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.walkthrough.DemoData;
import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.broadcast_receivers.ShuttleExpiryBroadcastReceiver;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.BlockInfoResponse;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {

    public Navigator infoBottomSheet;
    private t7.c_2<DriverState> percentagePeakLayer;
    private t7.c_2<DriverState> flatPeakLayer;
    private boolean isAlertShown;
    private BottomSheetBehavior bottomSheetBehavior;
    private DashboardDrawerAdapter blockController;
    private q6.b_2 appUpdateManager;
    private CardView onlineCard;
    private CardView offlineCard;
    private CardView onlineActionCard;
    private CardView offlineActionCard;
    private AlertDialog alertDialog;
    /**
     * When set, handleShiftRequest fetches and starts the shift instead of sending "OUT".
     */
    private boolean deferShiftUpdate;
    private AnalyticsTracker eventLogger;
    private BroadcastReceiver directionalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isDirectional = intent.getExtras().getBoolean("directional_active");
            setDirectionalActive(isDirectional);
        }
    };
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((LinearLayout) findViewById(R.id.shuttle_lay)).setVisibility(View.GONE);
            sendShuttleLocation();
        }
    };
    /**
     * Kept so that the anonymous listeners and callbacks below can reach the activity, because
     * inside them this refers to the listener.
     */
    private Activity activity = this;
    private float averageRating = 0.0F;
    private int pendingTripCount = 0;
    private boolean isSheetExpanded = false;
    private boolean isLocationPromptShown = false;

    private void handleShiftRequest(DriverShiftRequest request) {
        // Either the deferred fetch-and-start path runs, or the shift is ended at once with "OUT"
        // after the event and tone.
        if (deferShiftUpdate) {
            fetchAndStartShift(request);

        } else {
            eventLogger.logEvent("DASHBOARD_OFFLINE");
            playOnlineTone();
            new DriverShiftDomain(activity).updateDriverShift(shiftStatusCallback, request, "OUT");
        }
    }

    private void scheduleShuttleExpiryAlarm(long expiryTime) {

        Log.i("ALARMRIDELY", "" + expiryTime);
        // expiryTime is compared with the current time in whole seconds, so it must be an epoch
        // value in seconds. For example, an expiry 90 seconds ahead gives length 90 and an alarm
        // at now + 90,000 ms.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        Log.i("ALARMRIDELY Text", "" + formatTimestamp(expiryTime));
        long length = expiryTime - seconds;
        Log.i("ALARMRIDELY", "" + length);
        Intent intent = new Intent(this, ShuttleExpiryBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243,
                intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        boolean alarmUp = (PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            Log.d("ALARMRIDELY", "Alarm is already active");
        }
        if (length > 0) {
            Log.d("ALARMRIDELY", "Alarm is activated!!");
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + length * 1000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000), pendingIntent);
        }
    }

    private void startShift() {
        // A "PD" status code stops the driver from going online; only a toast is shown.
        if (SessionManager.getStringPref("driver_status_code", activity).equals("PD")) {
            showToast("" + getResources().getString(R.string.new_dash_permanent_suspend), 1);
        } else {
            // While logging is enabled and the driver is already online, the fake-GPS flag is
            // stored before logout, so it survives the session being cleared.
            if (AppConfig.isLoggingEnabled && AppState.isDriverOnline) {
                SharedPreferences preferences = getSharedPreferences("fakeGpsLogoutPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("isFakeGps", "true");
                editor.apply();
                logoutDriver();
            } else {
                String temperatureCheckEnable = SessionManager
                        .getStringPref("driver_is_temperature_check_enable", this);
                Log.d("TEMP", "Driver is_temperature check enable " + temperatureCheckEnable);
                // With the temperature check on, the shift is not started here; the temperature
                // screen takes over.
                if (temperatureCheckEnable.equals("ON")) {
                    startActivity(new Intent(activity, DriverTemperatureActivity.class));
                } else {
                    DriverShiftRequest request = new DriverShiftRequest();
                    request.setForce_offline(false);
                    request.setDriver_blast_eligible(true);
                    request.setIs_bidding_enabled(true);
                    playOfflineAlert();
                    new DriverShiftDomain(activity).updateDriverShift(shiftStatusCallback, request, "IN");
                }

            }
        }
    }

    private void updateShiftUi() {
        // Only statuses 1 (online) and 2 (offline) change the views; any other value leaves the
        // cards and the sheet as they are.
        if (ShiftStatusCache.getInstance(this).getShiftStatus() == 1) {

            onlineCard.setVisibility(View.VISIBLE);
            onlineActionCard.setVisibility(View.VISIBLE);
            offlineCard.setVisibility(View.GONE);
            offlineActionCard.setVisibility(View.GONE);
            try {
                if (isSheetExpanded) {
                    // The online sheet height follows isSheetExpanded; the offline state always
                    // uses half-expanded.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            } catch (Exception e) {
                Log.i("DashBoardActivity", "Exception " + e.toString());
            }
        } else if (ShiftStatusCache.getInstance(this).getShiftStatus() == 2) {

            onlineCard.setVisibility(View.GONE);
            onlineActionCard.setVisibility(View.GONE);
            offlineCard.setVisibility(View.VISIBLE);
            offlineActionCard.setVisibility(View.VISIBLE);
            try {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } catch (Exception e) {
            }
        }
    }

    private void showInfoSheet() {
        // Dismissing the previous sheet first keeps at most one info sheet on screen.
        BottomSheetDialogFragment previousSheet = infoBottomSheet;
        if (previousSheet != null) {
            previousSheet.dismiss();
        }
        infoBottomSheet = new Navigator();
        infoBottomSheet.show(getSupportFragmentManager(), infoBottomSheet.getTag());
    }

    private void unregisterReceivers() {
        try {
            unregisterReceiver(directionalReceiver);
            unregisterReceiver(shuttleReceiver);
            unregisterReceiver(languageChangeReceiver);
        } catch (Exception e) {
        }
    }

    private void checkDriverBlock(Context context) {
        boolean isBlocked = Boolean.parseBoolean(
                SessionManager.getStringPref("driver_block", context));
        String blockReason = SessionManager.getStringPref("driver_block_reason",
                context);

        if (isBlocked) {
            // isAlertShown is set for every blocked driver, even when no block details are shown.
            isAlertShown = true;
            // Block details are parsed and shown only when both stored values are non-empty.
            if (!SessionManager.getStringPref("new_block", this).equals("") &&
                    !SessionManager.getStringPref("new_block_json", this).equals("")) {
                String blockInfoJson = SessionManager.getStringPref("new_block_json",
                        this);
                BlockInfoResponse blockInfo = new k7.f_2().h(blockInfoJson, BlockInfoResponse.class);
                blockController.setBlockInfo(this, blockInfo);
            }

            // The result of this check is not used.
            SessionManager.getStringPref("driver_status_code", context).equals("PD");
        } else {
            Log.d("RDGO_block_check", "state : driver not blocked : " + blockReason);
        }
    }

    private boolean isFarFromLocation(double latitude, double longitude, double maxDistanceKm) {
        LocationData location = LocationProvider.getLastLocation(activity);
        // Only a fix with both coordinates above zero is used. Without such a fix the method
        // answers false, so "no location" is never treated as far away.
        if (location != null && location.latitude > 0 && location.longitude > 0) {
            Location currentLoc = new Location("");
            currentLoc.setLatitude(location.latitude);
            currentLoc.setLongitude(location.longitude);

            Location targetLoc = new Location("");
            targetLoc.setLatitude(latitude);
            targetLoc.setLongitude(longitude);

            float distance = currentLoc.distanceTo(targetLoc);
            // maxDistanceKm is turned into metres to match distanceTo. For example, 2.5 gives a
            // 2,500 m threshold, and a distance exactly equal to it counts as far.
            return distance >= maxDistanceKm * 1000;
        }

        // Reached when there is no usable fix.
        return false;
    }

    private void requestLocationPermissions() {

        Log.i("GETACLUE", "Clue");
        // Case 1: Fine location is granted
        if (hasFineLocationPermission()) {

            // Case 1a: Background location already granted
            if (hasBackgroundLocationPermission()) {

                Log.i("GETACLUE", "" + getIntPref("performance"));
                refreshDashboard();
                // After permissions are settled, the shift is set offline only on a zero
                // "performance" value with the flag off; that call also opens the intro
                // walkthrough.
                if (getIntPref("performance") == 0 && !PerformanceFlags.enabled) {
                    setShiftOffline();
                }
                return;
            }

            // Case 1b: Android 11+ → request background location
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Allow Background Location").setCancelable(false)
                        .setMessage("Set Location permission To (Allow all the time) is to get your current location when you are using other apps like google maps from Ridely application")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // This and the foreground requests below all use request code 1,
                                // so the result callback cannot tell them apart by code.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                // Case 1c: Android 10 and below → fine location is enough
                refreshDashboard();
                if (getIntPref("performance") == 0 && !PerformanceFlags.enabled) {
                    setShiftOffline();
                }
            }

        } else {
            // Case 2: Fine location not yet granted
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Location Data Collection Alert")
                    .setMessage("This app collects location data to enable getting you the most suitable hires depending on your current location even when the app is closed or not in use.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Before Android 10 background location is not a separate grant, so
                            // both permissions can be asked for together.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { // Android ≤ 9
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                        },
                                        1);
                            } else {
                                // Android 10+ → Foreground location first
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        1);
                            }
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void checkMissedHireNotice(Context context) {
        // "missed_noted" is written before the dialog is shown, so the notice appears once and
        // stays suppressed while that value is non-empty.
        if (!SessionManager.getStringPref("missed_counter", context).equals("")
                && SessionManager.getStringPref("missed_noted", context).equals("")) {
            SessionManager.setStringPref("missed_noted", "True", context);
            showMissedHireDialog(context);
        }
    }

    private void showMissedHireDialog(Context context) {
        Log.d("DashBoard", "newMissWay");
        // Any missed-hire dialog still showing is closed first; the new one is stored at the end
        // so the next call can close it.
        Dialog previousDialog = alertDialog;
        if (previousDialog != null && previousDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.new_dash_missed_hire_des)
                .setTitle(R.string.new_dash_missed_hire_title);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay_upper, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog missedHireDialog = builder.create();
        // The button colour is set on show because an AlertDialog's buttons do not exist until it
        // is shown.
        missedHireDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                missedHireDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources()
                        .getColor(R.color.black));
            }
        });
        missedHireDialog.setTitle(R.string.new_dash_missed_hire_title);
        missedHireDialog.show();
        alertDialog = missedHireDialog;
    }

    private void refreshPeakClusters() {
        u7.c_2 algorithm = new u7.c_2<>();
        algorithm.m(200);
        percentagePeakLayer.l(algorithm);
        flatPeakLayer.l(algorithm);
        percentagePeakLayer.e();
        flatPeakLayer.e();
    }

    private void sendShuttleLocation() {
        LocationData location = LocationProvider.getLastLocation(this);

        // Same rule as isFarFromLocation: a fix with a zero or negative coordinate counts as no
        // location, and nothing is sent.
        if (location != null && location.latitude > 0 && location.longitude > 0) {

            fetchLocationData(location);
        } else {
            Log.i("shuttle", "no Location!!!!!!!!");
        }
    }

    final void showShuttleLocation(double latitude, double longitude, String address) {

        fetchLocationDetails(latitude, longitude, address);


    }

    private void checkForGooglePlayUpdate() {
        Log.d("GooglePlayUpdate", "checkForNewGooglePlayUpdate: com.ridely.driver.byod");
        appUpdateManager.a().addOnSuccessListener(new v5.h_2<q6.a_2>() {
            @Override
            public void onSuccess(q6.a_2 appUpdateInfo) {
                Log.d("GooglePlayUpdate", "VC " + appUpdateInfo.a());
                // Before the update flow starts, the shift is sent as "OUT", and the cards follow
                // the server's answer.
                if (appUpdateInfo.d() == 2 && appUpdateInfo.b(1)) {
                    Log.d("GooglePlayUpdate", "UPDATE_AVAILABLE");
                    DriverShiftRequest request = new DriverShiftRequest();
                    request.setForce_offline(false);
                    new DriverShiftDomain(activity).updateDriverShift(new ApiCallback<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String shiftStatus) {
                            try {
                                if ("IN".equals(shiftStatus)) {
                                    // The cache is written before the views change, so a later
                                    // updateShiftUi draws the same state.
                                    ShiftStatusCache.getInstance(activity).updateShiftStatus(1);
                                    onlineCard.setVisibility(View.VISIBLE);
                                    onlineActionCard.setVisibility(View.VISIBLE);
                                    offlineCard.setVisibility(View.GONE);
                                    offlineActionCard.setVisibility(View.GONE);

                                    try {
                                        if (isSheetExpanded) {
                                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                                        } else {
                                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    } catch (Exception e) {
                                        Log.i("DashBoardActivity", "Exception " + e.toString());
                                    }
                                } else {
                                    ShiftStatusCache.getInstance(activity).updateShiftStatus(2);

                                    onlineCard.setVisibility(View.GONE);
                                    onlineActionCard.setVisibility(View.GONE);
                                    offlineCard.setVisibility(View.VISIBLE);
                                    offlineActionCard.setVisibility(View.VISIBLE);
                                    try {
                                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                                    } catch (Exception e) {
                                    }
                                    // The update flow is only started once the driver is offline
                                    appUpdateManager.b(appUpdateInfo, 1, activity, 3235);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String errorMessage) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    }, request, "OUT");
                } else if (appUpdateInfo.d() == 3) {
                    Log.d("Update", "3");

                }
            }
        });
    }

    private void checkLocationMode() {
        try {
            int locationMode = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.LOCATION_MODE, 0);

            // A mode of 0 is Settings.Secure.LOCATION_MODE_OFF. Only the second bound becomes 1;
            // the others keep their current values.
            if (locationMode == 0) {
                BoundsHolder boundsHolder = AppState.boundsHolder;
                if (boundsHolder != null) {
                    boundsHolder.setBounds(BoundsHolder.left, 1, BoundsHolder.right,
                            BoundsHolder.bottom);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void requestOverlayPermission() {
        // Overlay permission is a runtime grant from Android 6.0; earlier versions need no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // The result comes back with request code 2084.
                startActivityForResult(intent, 2084);
            }
        }
    }

    private boolean hasBluetoothPermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasBluetoothAdminPermission() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from Android 12.
     */
    private boolean hasBluetoothConnectPermission() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean canConnectBluetooth() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasBluetoothScanPermission() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True when any one of the four bank fields is null or empty. A null profile, or any
     * exception, gives false.
     */
    private boolean hasIncompleteBankDetails(ProfileResponse profile) {
        if (profile != null) {
            try {
                boolean isHolderNameMissing = profile.getHolderName() == null ||
                        profile.getHolderName().isEmpty();
                boolean isBankMissing = profile.getBank() == null ||
                        profile.getBank().isEmpty();
                boolean isBranchMissing = profile.getBranch() == null ||
                        profile.getBranch().isEmpty();
                boolean isAccountNumberMissing = profile.getAccountNumber() == null ||
                        profile.getAccountNumber().isEmpty();

                return isHolderNameMissing || isBankMissing || isBranchMissing ||
                        isAccountNumberMissing;
            } catch (Exception e) {
                Log.i("DashBoardActivity", "Exception " + e.toString());
                return false;
            }
        }
        return false;
    }

    private void playOnlineTone() {
        // The device vibrates in every ringer mode; the tone plays only in normal mode, and silent
        // mode gets neither sound nor log.
        vibrateDevice(activity);
        MediaPlayer player = MediaPlayer.create(activity, R.raw.online);
        int ringerMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                try {
                    // A player still playing is stopped and replaced so the tone starts from the
                    // beginning. A failed create makes the calls throw, and that is caught below.
                    if (player.isPlaying()) {
                        player.stop();
                        player.release();
                        player = MediaPlayer.create(activity, R.raw.online);
                    }
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i("MyApp", "Vibrate mode");
        }
    }

    private void showNotificationPermissionDialog() {
        if (!hasNotificationPermission()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.post_notifications_permission_title)).setCancelable(false)
                    .setMessage(getResources().getString(R.string.post_notifications_permission_des))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The app notification settings screen exists only from Android 8.0;
                            // on older versions OK just closes the dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                startActivity(intent);
                            }
                        }
                    });
            builder.create().show();
        }
    }

    private void pushCleverTapProfile() {
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Name", SessionManager.getStringPref("driver_profile_name", activity));
        // Identity and DriverId both carry the driver id.
        profileUpdate.put("Identity", SessionManager.getDriverId(activity));
        profileUpdate.put("DriverId", SessionManager.getDriverId(activity));
        profileUpdate.put("VehicleCategory",
                SessionManager.getStringPref("driver_service_id", activity));
        profileUpdate.put("DeviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        profileUpdate.put("OS", "Android");
        profileUpdate.put("AndroidVersion", "" + Build.VERSION.RELEASE);
        profileUpdate.put("AppVersion", getAppVersion());
        profileUpdate.put("DriverRank",
                SessionManager.getStringPref("rating_definition", activity));
        profileUpdate.put("DriverRating",
                SessionManager.getStringPref("DriverRatings", activity));
        // The country code and number are joined with no separator.
        profileUpdate.put("Phone",
                SessionManager.getStringPref("driver_gcc_country_code", activity) +
                        SessionManager.getStringPref("driver_gcc_contact_no", activity));
        // The profile map is built on every device but pushed only when the device is not flagged
        // as Huawei.
        if (!AppConfig.isHuaweiDevice) {
            cleverTapAPI.pushProfile(profileUpdate);
        }
    }

    private void fetchDailyCompletionRate() {
        // With no stored driver id the request is skipped, so parseInt below never sees an empty
        // string.
        if (!SessionManager.getDriverId(activity).equals("")) {
            new PerformanceDomain(activity).getPerformanceSummary(new ApiCallback<PerformanceSummary>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(PerformanceSummary summary) {
                    try {
                        Log.i("NEWDASH DCR", "" + summary.getCompletionRate());
                        // The completion rate is kept in averageRating; on error it keeps its last
                        // value, 0.0 at first.
                        averageRating = summary.getCompletionRate();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String error) {
                }

                @Override
                public void onFinish() {
                }
            }, Integer.parseInt(SessionManager.getDriverId(activity)), "today");

        }
    }

    private void setShiftOffline() {
        DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
        // The server's answer decides which cards show, so the UI can still end up online.
        new DriverShiftDomain(activity).updateDriverShift(new ApiCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String shiftStatus) {
                if ("IN".equals(shiftStatus)) {
                    ShiftStatusCache.getInstance(activity).updateShiftStatus(1);
                    onlineCard.setVisibility(View.VISIBLE);
                    onlineActionCard.setVisibility(View.VISIBLE);
                    offlineCard.setVisibility(View.GONE);
                    offlineActionCard.setVisibility(View.GONE);

                    try {
                        if (isSheetExpanded) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        } else {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    } catch (Exception e) {
                        Log.i("DashBoardActivity", "Exception " + e.toString());
                    }
                } else {
                    ShiftStatusCache.getInstance(activity).updateShiftStatus(2);

                    onlineCard.setVisibility(View.GONE);
                    onlineActionCard.setVisibility(View.GONE);
                    offlineCard.setVisibility(View.VISIBLE);
                    offlineActionCard.setVisibility(View.VISIBLE);
                    try {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    } catch (Exception e) {
                    }
                }

                // The walkthrough opens on a zero "performance" value whatever shift status came
                // back.
                if (getIntPref("performance") == 0) {
                    Intent intent = new Intent(activity, FeatureIntroActivity.class);
                    intent.putExtra("demo_img_ids", DemoData.NEW_DASHBOARD);
                    intent.putExtra("demo_type", "startup");
                    startActivity(intent);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onFinish() {
            }
        }, request, "OUT");
    }

}
