package com.melrara.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentBoostScheduleResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentRegionResponse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import cb.IncentiveBannerData;
import cb.IncentiveStatus;
import dashboard.DashboardBlockController;
import ib.SessionManager;
import jb.PlaceItem;
import oa.ApiCallback;
import oc.DashboardSheet;
import oc.LocationDialogFragment;
import oc.PercentagePeakSheet;
import oc.ZoneInfoSheet;
import org.json.JSONException;
import org.json.JSONObject;
import app.analytics.AppConfig;
import route.IncentiveItem;
import ra.AnalyticsTracker;
import sa.LocationProvider;
import t7.HeatClusterManager;
import ta.DashBoardCallbacks;
import ta.LocationData;
import app.service.BoostService;
import app.service.DriverShiftDomain;
import app.service.FinanceApi;
import app.service.IncentiveDomain;
import app.service.ShuttleApi;
import app.service.TripService;

public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {
    private m5.c_2 googleMap;
    private SharedPreferences preferences;
    private HeatClusterManager<PlaceItem> clusterManager;
    private TripDetailsSummaryResponse tripDetails;
    public ZoneInfoSheet clusterSheet;
    private boolean statusFlag;
    private Typeface labelTypeface;
    private Typeface boldTypeface;
    public PercentagePeakSheet boostDialog;
    private DashboardBlockController blockController;
    private ProgressDialog progressDialog;
    public DashboardSheet dashboardController;
    private LocationDialogFragment incentiveAlertDialog;
    private CardView cardView;
    private AnalyticsTracker analyticsTracker;
    /**
     * This receiver reacts to any intent it gets by hiding the shuttle layout and sending the
     * shuttle location.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((LinearLayout) DashBoardActivity.this.findViewById(R.id.shuttle_lay)).setVisibility(View.GONE);
            DashBoardActivity.this.sendShuttleLocation();
        }
    };
    /**
     * Alias of this activity used inside the anonymous callbacks.
     */
    private Activity activity = this;
    /**
     * These summary values start at these defaults and change only when a dashboard summary
     * response supplies them.
     */
    private String currency = "LKR";
    private double balance = 0.0;
    private double todayEarnings = 0.0;
    private double lastTripAmount = 0.0;
    private double todayTripCount = 0.0;
    private boolean hasIncentive = false;

    // Shows the incentive reminder before going offline when one applies; otherwise goes offline directly.
    private void confirmGoOffline(Context context, IncentiveStatus incentiveStatus, DriverShiftRequest shiftRequest) {
        // Both ways of going offline call showOfflineState before updateShift "OUT", so the screen
        // shows offline before the server answers.
        if (incentiveStatus.isAlertEnabled()) {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.fragment_dash_board_incentive_alert);
            TextView messageView = (TextView) dialog.findViewById(R.id.you_are_only_msg_tv);
            // The format arguments must match the string resources. The singular text takes
            // amount, reward and period, while the plural text takes the remaining count first.
            if (incentiveStatus.getRemainingCount() == 1) {
                messageView.setText(String.format(getResources().getString(R.string.in_you_are_only_one_msg),
                        Float.valueOf(incentiveStatus.getAmount()), incentiveStatus.getRewardText(),
                        incentiveStatus.getPeriodText()));
            } else {
                messageView.setText(String.format(getResources().getString(R.string.in_you_are_only_msg),
                        Integer.valueOf(incentiveStatus.getRemainingCount()), Float.valueOf(incentiveStatus.getAmount()),
                        incentiveStatus.getRewardText(), incentiveStatus.getPeriodText()));
            }
            TextView lastUpdatedView = (TextView) dialog.findViewById(R.id.last_updated_tv);
            // getLastUpdated must not be null. An empty value hides the label instead of showing
            // an empty timestamp.
            if (incentiveStatus.getLastUpdated().isEmpty()) {
                lastUpdatedView.setVisibility(View.GONE);
            } else {
                lastUpdatedView.setText(getResources().getString(R.string.dl_last_updated) + " : " + incentiveStatus.getLastUpdated());
            }
            // This button ends the shift and logs the offline event. Only the stay-online layout
            // keeps the driver online, and it just closes the dialog.
            View navigateButton = (MaterialButton) dialog.findViewById(R.id.btn_boost_navigate);
            MaterialButton scheduleButton = (MaterialButton) dialog.findViewById(R.id.btn_boost_schdule);
            View stayOnlineLayout = (LinearLayout) dialog.findViewById(R.id.stay_online_lay);
            navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardActivity.this.analyticsTracker.logEvent("DASHBOARD_INCENTIVE_ALERT_OFFLINE");
                    dialog.dismiss();
                    DashBoardActivity.this.showOfflineState();
                    new DriverShiftDomain(DashBoardActivity.this.activity).updateShift(DashBoardActivity.this.shiftCallback, shiftRequest, "OUT");
                }
            });
            stayOnlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardActivity.this.analyticsTracker.logEvent("DASHBOARD_INCENTIVE_ALERT_ONLINE");
                    dialog.dismiss();
                }
            });
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
        } else {
            analyticsTracker.logEvent("DASHBOARD_OFFLINE");
            showOfflineState();
            new DriverShiftDomain(activity).updateShift(shiftCallback, shiftRequest, "OUT");
        }
    }

    /**
     * Returns versionName + "_" + versionCode, e.g. "2.4.1_241", or "" when the package lookup
     * fails.
     */
    private String getAppVersion() {
        String version;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    /**
     * Items are cleared first, so each call replaces the previous set rather than adding to it.
     */
    private void setClusterItems(ArrayList<PlaceItem> list) {
        clusterManager.clearItems();
        for (int i = 0; i < list.size(); i++) {
            PlaceItem item = list.get(i);
            clusterManager.addItem(item);
            clusterManager.cluster();
            // A click closes any visible dashboard, boost or cluster sheet, so only the location
            // dialog stays on screen.
            clusterManager.setOnItemClickListener(new HeatClusterManager.OnItemClickListener<PlaceItem>() {
                @Override
                public void onItemClick(PlaceItem clickedItem) {
                    Fragment controllerFragment = DashBoardActivity.this.dashboardController;
                    if (controllerFragment != null && controllerFragment.isVisible()) {
                        DashBoardActivity.this.dashboardController.dismiss();
                    }
                    Fragment boostFragment = DashBoardActivity.this.boostDialog;
                    if (boostFragment != null && boostFragment.isVisible()) {
                        DashBoardActivity.this.boostDialog.dismiss();
                    }
                    Fragment clusterFragment = DashBoardActivity.this.clusterSheet;
                    if (clusterFragment != null && clusterFragment.isVisible()) {
                        DashBoardActivity.this.clusterSheet.dismiss();
                    }
                    // Only one location dialog is kept. An open one is dismissed before its
                    // replacement is shown.
                    if (DashBoardActivity.this.incentiveAlertDialog == null) {
                        DashBoardActivity.this.incentiveAlertDialog = new LocationDialogFragment(clickedItem.getTitle(), clickedItem.getSnippet(), clickedItem.getDetails());
                        DashBoardActivity.this.incentiveAlertDialog.show(DashBoardActivity.this.getSupportFragmentManager(),
                                DashBoardActivity.this.incentiveAlertDialog.getTag());
                    } else {
                        DashBoardActivity.this.incentiveAlertDialog.dismiss();
                        DashBoardActivity.this.incentiveAlertDialog = new LocationDialogFragment(clickedItem.getTitle(), clickedItem.getSnippet(), clickedItem.getDetails());
                        DashBoardActivity.this.incentiveAlertDialog.show(DashBoardActivity.this.getSupportFragmentManager(),
                                DashBoardActivity.this.incentiveAlertDialog.getTag());
                    }
                }
            });
            googleMap.t(clusterManager);
        }
    }

    private void fetchLocationData(double lat, double lng, String id) {
        new ShuttleApi(this).findClosestPoint(new ApiCallback<LatLng>() {
            @Override
            public void onStart() {
                // Every callback returns early once the activity is destroyed, so no dialog or
                // toast is shown on a dead window.
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                // The other callbacks dismiss this shared field, so they rely on onStart having
                // assigned it for this request.
                DashBoardActivity.this.progressDialog = ProgressDialog.show(DashBoardActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(LatLng response) {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.progressDialog.dismiss();
                DashBoardActivity.this.openNavigationWithOverlayCheck(response.latitude, response.longitude);
            }

            @Override
            public void onFailure() {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.progressDialog.dismiss();
                Toast.makeText(DashBoardActivity.this, errorMessage, 0).show();
            }

            @Override
            public void onSessionExpired() {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.progressDialog.dismiss();
                MqttManager.disconnect(DashBoardActivity.this);
                SessionManager.logout(DashBoardActivity.this);
                DashBoardActivity.this.startActivity(LaunchActivity.createIntent(DashBoardActivity.this));
                DashBoardActivity.this.finish();
            }
        }, SessionManager.getString("Security_token", this), id, lat, lng);
    }

    private void fetchBoostSchedule(int regionID) {
        BoostService domain = new BoostService(this.activity);
        domain.fetchCurrentBoostSchedule(new ApiCallback<CurrentBoostScheduleResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CurrentBoostScheduleResponse response) {
                if (DashBoardActivity.this.activity.isDestroyed()) {
                    return;
                }
                // The schedule is shown only while the activity is alive. Failures and errors show
                // nothing.
                DashBoardActivity.this.blockController.showBoostSchedule(DashBoardActivity.this, response);
            }

            @Override
            public void onFailure() {
                DashBoardActivity.this.activity.isDestroyed();
            }

            @Override
            public void onError(String errorMessage) {
                DashBoardActivity.this.activity.isDestroyed();
            }

            @Override
            public void onSessionExpired() {
                if (DashBoardActivity.this.activity.isDestroyed()) {
                    return;
                }
                MqttManager.disconnect(DashBoardActivity.this.activity);
                SessionManager.logout(DashBoardActivity.this.activity);
                DashBoardActivity.this.startActivity(LaunchActivity.createIntent(DashBoardActivity.this.activity));
                DashBoardActivity.this.finish();
            }
        }, regionID);
    }

    private void vibrateDevice(Context ctx) {
        try {
            ((Vibrator) ctx.getSystemService("vibrator")).vibrate(500L);
        } catch (Exception ex) {
            Log.d("\u00cbRR", ex.getMessage());
        }
    }

    private void fetchCurrentBoostRegion(Activity activity) {
        // A null last location, or a latitude or longitude of 0 or below, makes no request and the
        // method returns silently. Only a strictly positive pair is sent.
        LocationData locationData = LocationProvider.getLastLocation(activity);
        if (locationData != null && locationData.latitude > 0.0d && locationData.longitude > 0.0d) {
            BoostService boostService = new BoostService(activity);
            boostService.fetchCurrentRegion(new ApiCallback<CurrentRegionResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(CurrentRegionResponse response) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    // The region id returned here drives the follow-up boost schedule request.
                    Log.i("DASHBOOST", "" + response.getRegionId());
                    DashBoardActivity.this.fetchBoostSchedule(response.getRegionId());
                }

                @Override
                public void onFailure() {
                    activity.isDestroyed();
                }

                @Override
                public void onError(String errorMessage) {
                    activity.isDestroyed();
                }

                @Override
                public void onSessionExpired() {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    MqttManager.disconnect(activity);
                    SessionManager.logout(activity);
                    DashBoardActivity.this.startActivity(LaunchActivity.createIntent(activity));
                    DashBoardActivity.this.finish();
                }
            }, locationData.latitude, locationData.longitude);
        }
    }

    /**
     * tripDetails must be non-null before this is called. The trip address is only a default: when
     * a last location exists, the last known address replaces it.
     */
    private void startRoadPickup() {
        final RpLocationInfo rpLocationInfo = new RpLocationInfo();
        RpLocationInfo.LocationDetails location = new RpLocationInfo.LocationDetails();
        if (tripDetails.getPickupAddress() != null) {
            location.setAddress(tripDetails.getPickupAddress());
            Log.d("RPP_LOG", "tripDetailsSummaryResponse empty");
        } else {
            location.setAddress("");
        }
        // Without a last known location no request is made, and only a toast is shown.
        if (LocationProvider.getLastLocation(this) != null) {
            LatLng latLng = new LatLng(LocationProvider.getLastLocation(this).latitude, LocationProvider.getLastLocation(this).longitude);
            location.setAddress(LocationProvider.getLastAddress(this));
            location.setLatitude(LocationProvider.getLastLocation(this).latitude);
            location.setLongitude(LocationProvider.getLastLocation(this).longitude);
            rpLocationInfo.setLocation(location);
            // The phone number is always sent empty.
            rpLocationInfo.setPhone("");
            Log.d("RPP_LOG", "location details " + location.getAddress() + " " + location.getLatitude() + " " + location.getLongitude());
            TripService service = new TripService(this);
            service.startRoadPickup(new ApiCallback() {
                @Override
                public void onStart() {
                    if (!isDestroyed()) {
                        progressDialog = ProgressDialog.show(DashBoardActivity.this, "", "Loading...", true);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    if (!isDestroyed()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("roadPickupStarted : ", response.toString());
                        // After success the app waits 2000 ms, then relaunches through
                        // SplashActivity and finishes this screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DashBoardActivity.this.startActivity(SplashActivity.createIntent(DashBoardActivity.this));
                                DashBoardActivity.this.finish();
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onError(String errorMessage) {
                    if (!isDestroyed()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.wtf("rp : ", errorMessage);
                    }
                }

                @Override
                public void onSessionExpired() {
                    if (!isDestroyed()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MqttManager.disconnect(DashBoardActivity.this);
                        SessionManager.logout(DashBoardActivity.this);
                        DashBoardActivity.this.startActivity(LaunchActivity.createIntent(DashBoardActivity.this));
                        DashBoardActivity.this.finish();
                    }
                }
            }, rpLocationInfo, SessionManager.getDriverId(this), "Bearer " + SessionManager.getString("Security_token", this));

        } else {
            Toast.makeText(this, "Unable to get location!", 0).show();
        }
    }

    private void loadIncentiveItem() {
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
        final IncentiveDomain domain = new IncentiveDomain(this.activity);
        domain.fetchBanners(new ApiCallback<IncentiveBannerData>() {
            @Override
            public void onStart() {
                if (!DashBoardActivity.this.activity.isDestroyed()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(IncentiveBannerData response) {
                if (!DashBoardActivity.this.activity.isDestroyed()) {
                    progressDialog.dismiss();
                    // Only the first item fills the dashboard card. hasIncentive becomes true only
                    // when at least one item arrives, and nothing here sets it back to false.
                    if (response.getItems().size() > 0) {
                        blockController.showIncentives(DashBoardActivity.this, response);
                        hasIncentive = true;
                        final IncentiveItem info = (IncentiveItem) response.getItems().get(0);
                        TextView itemTitle = (TextView) findViewById(R.id.newdash_incentive_item_title);
                        itemTitle.setTypeface(boldTypeface);
                        itemTitle.setText(info.getTitle());
                        TextView itemTime = (TextView) findViewById(R.id.newdash_incentive_item_time);
                        itemTime.setTypeface(labelTypeface);
                        itemTime.setText(info.getTime());
                        ((ProgressBar) findViewById(R.id.newdash_incentive_item_progress)).setProgress((int) info.getProgress());
                        TextView itemContribution = (TextView) findViewById(R.id.newdash_incentive_item_portion);
                        itemContribution.setTypeface(labelTypeface);
                        String status = info.getPortion();
                        Log.i("INCENTIVECHECK", "Out " + status);
                        // A portion like "3/10" gets its part before the first slash, here "3",
                        // drawn 1.2 times larger in the theme's black text colour and restyled. A
                        // portion without a slash is set as plain text.
                        if (status.contains("/")) {
                            TypedValue typedValue = new TypedValue();
                            getTheme().resolveAttribute(R.attr.color_req_black_text, typedValue, true);
                            SpannableString spannable = new SpannableString(status);
                            spannable.setSpan(new RelativeSizeSpan(1.2f), 0, status.indexOf("/"), 0);
                            spannable.setSpan(new ForegroundColorSpan(typedValue.data), 0, status.indexOf("/"), 0);
                            spannable.setSpan(new StyleSpan(1), 0, status.indexOf("/"), 33);
                            itemContribution.setText(spannable);
                            // This return skips the plain setText below, which would otherwise
                            // overwrite the spanned text.
                            return;
                        }
                        itemContribution.setText(status);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (!DashBoardActivity.this.activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (!DashBoardActivity.this.activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSessionExpired() {
                if (!DashBoardActivity.this.activity.isDestroyed()) {
                    progressDialog.dismiss();
                    MqttManager.disconnect(DashBoardActivity.this.activity);
                    SessionManager.logout(DashBoardActivity.this.activity);
                    DashBoardActivity.this.startActivity(LaunchActivity.createIntent(DashBoardActivity.this.activity));
                    DashBoardActivity.this.finish();
                }
            }
        });
    }

    private void subscribeToFcm() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.fcmTopicPrefix + "_" + AppConfig.fcmTopicName);
            // A missing or non-numeric service id throws here and is caught. In that case only the
            // general topic above has been subscribed.
            int serviceId = Integer.parseInt(SessionManager.getString("driver_service_id", activity));
            // Service id 0 adds no per-service topic. Service id 4, for example, subscribes to
            // prefix + "_drivers_4".
            if (serviceId != 0) {
                FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.fcmTopicPrefix + "_drivers_" + serviceId);
                Log.d("subscribeToFCM", AppConfig.fcmTopicPrefix + "_drivers_" + serviceId);
            }
        } catch (Exception e) {}
    }

    /**
     * Takes epoch seconds, so 1 becomes 1000 ms. Any exception yields "" instead of a formatted
     * time.
     */
    private String formatTimestamp(long seconds) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getDefault();
            calendar.setTimeInMillis(seconds * 1000L);
            calendar.add(14, timeZone.getOffset(calendar.getTimeInMillis()));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    private void wakeScreen() {
        ((PowerManager) getSystemService("power")).newWakeLock(805306394, "pmdriver:wakelogtag").acquire();
        ((KeyguardManager) getSystemService("keyguard")).newKeyguardLock("name").disableKeyguard();
        ((PowerManager) getSystemService("power")).newWakeLock(26, "pmdriver:wakelogtag").acquire();
    }

    /**
     * Returns 0 when the key is missing or when reading it throws, for example when the stored
     * value is not an int.
     */
    private int getSavedInt(String key) {
        int value = 0;
        try {
            value = preferences.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void fetchDashboardSummary() {
        new FinanceApi(activity).getDashboardData(new ApiCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onFailure() {}

            @Override
            public void onError(String errorMessage) {}

            @Override
            public void onSuccess(Object response) {
                String fallbackCurrency = "LKR";
                ((DecimalFormat) NumberFormat.getNumberInstance(Locale.US)).applyPattern(".#");
                // A JSONException anywhere stops parsing at that point. Fields already assigned
                // keep their new values, and the rest keep whatever they held before.
                try {
                    Log.i("NEWDASH full", "" + response.toString());
                    // The payload must hold a top-level "data" object. Without one, nothing is
                    // updated and the previous values stay.
                    JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("data");
                    Log.i("Currency", jsonObject.toString());
                    DashBoardActivity.this.currency = "LKR";
                    if (jsonObject.has("currency")) {
                        // Currency is reset to "LKR" on every successful response. It takes the
                        // server value only when the key exists and is non-empty, so "" also falls
                        // back to "LKR".
                        DashBoardActivity.this.currency = !jsonObject.getString("currency").equals("")
                                ? jsonObject.getString("currency") : fallbackCurrency;
                    }
                    if (!jsonObject.isNull("balance")) {
                        DashBoardActivity.this.balance = jsonObject.getDouble("balance");
                    }
                    if (!jsonObject.isNull("today_trip_count")) {
                        // The count is read as an int but stored in a double field.
                        DashBoardActivity.this.todayTripCount = jsonObject.getInt("today_trip_count");
                    }
                    if (!jsonObject.isNull("today_earnings")) {
                        DashBoardActivity.this.todayEarnings = jsonObject.getDouble("today_earnings");
                    }
                    // This checks has() rather than isNull(), so an explicit JSON null here throws
                    // and is caught. The earlier fields have already been updated by then.
                    if (jsonObject.has("last_trip_amount")) {
                        DashBoardActivity.this.lastTripAmount = jsonObject.getDouble("last_trip_amount");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(DashBoardActivity.this.activity);
                SessionManager.logout(DashBoardActivity.this.activity);
                DashBoardActivity.this.startActivity(LaunchActivity.createIntent(DashBoardActivity.this.activity));
                DashBoardActivity.this.finish();
            }
        });
    }

    /**
     * The passed dialog closes only on success. On failure or error it stays open, and an error
     * also shows a long toast.
     */
    final void activateShuttle(androidx.appcompat.app.a_2 dialog) {
        new ShuttleApi(this).joinShuttle(new ApiCallback<String>() {
            @Override
            public void onStart() {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.progressDialog = ProgressDialog.show(DashBoardActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(String response) {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                // Listeners for this action learn that the shuttle is now active through the
                // "shuttle_active" extra.
                Intent intent = new Intent("com.melrara.driver.SHUTTLE");
                intent.putExtra("shuttle_active", true);
                DashBoardActivity.this.sendBroadcast(intent);
                DashBoardActivity.this.progressDialog.dismiss();
                dialog.dismiss();
            }

            @Override
            public void onFailure() {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.showToastMessage(errorMessage, 1);
                DashBoardActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
                DashBoardActivity.this.progressDialog.dismiss();
                MqttManager.disconnect(DashBoardActivity.this);
                SessionManager.logout(DashBoardActivity.this);
                DashBoardActivity.this.startActivity(LaunchActivity.createIntent(DashBoardActivity.this));
                DashBoardActivity.this.finish();
            }
        }, SessionManager.getString("Security_token", this), SessionManager.getString("Id", this));
    }
}
