package com.melrara.driver.activity;

import analytics.AnalyticsTracker;
import common.HeatmapItem;
import app.util.NotificationHelper;
import dashboard.DashboardDrawerAdapter;
import driverstate.DashBoardCallbacks;
import driverstate.LocationData;
import location.LocationProvider;
import network.ApiCallback;
import places.PlaceItem;
import app.service.DriverShiftDomain;
import app.service.ShuttleApi;
import session.SessionManager;
import tracking.EventLogger;
import ui.ConfigStore;
import ui.LocationDialogFragment;
import ui.Navigator;
import ui.PercentagePeakSheet;
import ui.ZoneInfoSheet;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melrara.driver.activity.boost_new.BoostDetailsActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.broadcast_receivers.BoostReminder;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.KeyValuePair;
import androidx.cardview.widget.CardView;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;

import o5.j_2;
import o5.k_2;

public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {

    private Navigator infoBottomSheet;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    public LocationDialogFragment incentiveAlertDialog;
    private SharedPreferences prefs, prefs2;
    private boolean isAlertShown;

    private boolean oneAlreadyProcessing = false;
    private String multiplierType = "MUL";
    private String flatType = "FLA";

    private boolean isFirstLoad;

    private androidx.appcompat.app.a_2 alertDialog;

    private boolean isReceiverRegistered = false, isLocationReady = false;

    private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish() runs before the toast. The toast still uses this activity as its context.
            finish();
            Log.i("LANGUAGE_SPECIAL", "ALERT CAME");
            Toast.makeText(DashBoardActivity.this, getResources().getString(R.string.lang_changed_msg), Toast.LENGTH_LONG).show();
        }
    };

    private BroadcastReceiver directionalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "directional_active" extra reads as false. An intent with no extras at all
            // throws here.
            boolean directional = intent.getExtras().getBoolean("directional_active");
            setDirectionalActive(directional);
        }
    };

    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The shuttle layout is hidden before the location is sent.
            LinearLayout shuttleLay = (LinearLayout) findViewById(R.id.shuttle_lay);
            shuttleLay.setVisibility(View.GONE);
            sendShuttleLocation();
        }
    };

    private ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {
            // No dialog is shown once the activity is destroyed. Dismissal then runs through
            // dismissLoadingDialog in each later callback.
            if (activity.isDestroyed()) return;
            progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String result) {
            dismissLoadingDialog();
            // "IN" stores shift status 1 and shows the online cards. Any other result, including
            // null, stores 2 and shows the offline cards.
            if ("IN".equals(result)) {
                ShiftStatusCache.getInstance(activity).updateShiftStatus(1);
                onlineCard.setVisibility(View.VISIBLE);
                onlineActionCard.setVisibility(View.VISIBLE);
                offlineCard.setVisibility(View.GONE);
                offlineActionCard.setVisibility(View.GONE);
                try {
                    // When online, the sheet state depends on isSheetExpanded (6 or 4). When
                    // offline, it is always 6. Failures here are only logged or ignored, so the
                    // card visibility changes still stand.
                    if (isSheetExpanded)
                        bottomSheetBehavior.q0(6);
                    else
                        bottomSheetBehavior.q0(4);
                } catch (Exception e) {
                    Log.i("DashBoardActivity", "Exception " + e.toString());
                }
            } else {
                ShiftStatusCache.getInstance(activity).updateShiftStatus(2);
                try {
                    ImageView onlineOfflineImage = (ImageView) findViewById(R.id.img_online_offline_online);
                    onlineOfflineImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.online_offline_slide));
                } catch (Exception e) {
                }
                onlineCard.setVisibility(View.GONE);
                onlineActionCard.setVisibility(View.GONE);
                offlineCard.setVisibility(View.VISIBLE);
                offlineActionCard.setVisibility(View.VISIBLE);
                try {
                    bottomSheetBehavior.q0(6);
                } catch (Exception e) {
                }
            }
            updateGreeting();
        }

        @Override
        public void onFinish() {
            dismissLoadingDialog();
        }

        @Override
        public void onError(String errorMessage) {
            dismissLoadingDialog();
            showMessage(errorMessage, 2);
        }

        @Override
        public void onSessionExpired() {
            // The MQTT connection is closed and the session cleared before the launch screen
            // starts, and this activity then finishes.
            dismissLoadingDialog();
            showMessage("SessionExpired", 2);
            MqttManager.disconnect(activity);
            SessionManager.clear(activity);
            startActivity(LaunchActivity.createIntent(activity));
            finish();
        }
    };

    private Activity activity = this;
    private String currency = "LKR";
    private double balance = 0.0;
    private double todayEarnings = 0.0;
    private double lastTripAmount = 0.0;
    private double todayTripCount = 0;
    private float avgRating = 0.0f;


    private int timerCount = 0;
    private int index = 0;
    private int timeInterval = 15;
    private Handler handler = new Handler();

    // Rotates the summary card between balance, today's earnings and the last trip amount
    private final Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            Log.i("NEWDASH balance", "" + currency + " " + String.format("%.2f", balance));
            Log.i("NEWDASH today_trip_cnt", "" + String.valueOf(todayTripCount));
            Log.i("NEWDASH today_earnings", "" + String.format("%.2f", todayEarnings));
            Log.i("NEWDASH last_trip_am", "" + currency + " " + String.format("%.2f", lastTripAmount));

            // timerCount cycles 0, 1, 2 and is reset before drawing, so the card shows balance,
            // then earnings, then last trip, and repeats. index mirrors the slot being shown.
            if (timerCount > 2) {
                timerCount = 0;
                index = 0;
            }

            TypedValue typedValue = new TypedValue();
            TypedValue typedValueForGreen = new TypedValue();

            getTheme().resolveAttribute(R.attr.color_req_gray_text, typedValue, true);
            getTheme().resolveAttribute(R.attr.color_req_black_text, typedValueForGreen, true);

            // The default colours are reapplied on every tick, so the red set for a negative
            // balance does not carry over to the next slot.
            dashTitle.setTextColor(typedValue.data);
            dashAmount.setTextColor(typedValueForGreen.data);

            dashTitle.setTypeface(lightFont);
            dashAmount.setTypeface(boldFont);

            // The last slot in the cycle slides up and the others fall down.
            if (timerCount == 2) {
                Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_go_up);
                animationLay.setAnimation(slide);
            } else {
                Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_fall_down);
                animationLay.setAnimation(slide);
            }

            if (timerCount == 0) {
                index = 0;
                dashTitle.setText("" + getResources().getString(R.string.f_balance));
                dashAmount.setText("" + currency + " " + String.format("%.2f", balance));
                if (balance < 0) {
                    dashTitle.setTextColor(Color.parseColor("#AE1A1A"));
                    dashAmount.setTextColor(Color.parseColor("#AE1A1A"));
                    dashSummaryImage.setImageResource(R.drawable.ic_balance_red);
                } else {
                    dashSummaryImage.setImageResource(R.drawable.ic_balance);
                }
            } else if (timerCount == 1) {
                index = 1;
                dashTitle.setText("" + getResources().getString(R.string.earning));
                dashAmount.setText("" + currency + " " + String.format("%.2f", todayEarnings));
                dashSummaryImage.setImageResource(R.drawable.ic_earnings);
            } else if (timerCount == 2) {
                index = 2;
                dashTitle.setText("" + getResources().getString(R.string.new_dash_last_trip));
                dashAmount.setText("" + currency + " " + String.format("%.2f", lastTripAmount));
                dashSummaryImage.setImageResource(R.drawable.ic_last_trip);
            }

            timerCount++;

            try {
                // The interval is re-read on every tick. An empty or non-numeric value keeps the
                // previous interval, which starts at 15.
                if (!SessionManager.get("finance_summary_change_interval", DashBoardActivity.this).equals("")) {
                    timeInterval = Integer.parseInt(SessionManager.get("finance_summary_change_interval", DashBoardActivity.this));
                }
            } catch (Exception e) {
            }

            // A setting of 0 or below stops the rotation, because nothing is posted again. For
            // example, "15" reposts after 15 × 1000 = 15000 ms.
            if (timeInterval > 0) {
                handler.postDelayed(this, timeInterval * 1000);
            }
        }
    };

    TextView upperText;
    private LinearLayout animationLay;
    private TextView dashTitle, dashAmount;
    private ImageView dashSummaryImage;
    private AnalyticsTracker analyticsTracker;
    private EventLogger eventLogger;

    private final Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            updateGreeting();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            TextView txtGreetings = (TextView) findViewById(R.id.txt_greetings);
            txtGreetings.setVisibility(View.GONE);
        }
    };

    private boolean shouldRefresh = false;
    private boolean hasIncentive = false;

    /**
     * Projects p onto the segment from start to end and clamps the result to the segment's ends.
     * Equal ends return start, which also avoids dividing by a zero length. Latitude and longitude
     * are weighted equally as a flat grid, and the radian conversion cancels out in u. For
     * example, with start (0,0), end (0,2) and p (1,1), u = (1·0 + 1·2) / (0 + 4) = 0.5, which
     * gives (0,1).
     */
    private LatLng closestPointOnSegment(LatLng p, LatLng start, LatLng end) {
        if (start.equals(end)) return start;

        double lat = Math.toRadians(p.latitude);
        double lon = Math.toRadians(p.longitude);
        double startLat = Math.toRadians(start.latitude);
        double startLon = Math.toRadians(start.longitude);
        double endLat = Math.toRadians(end.latitude);
        double endLon = Math.toRadians(end.longitude);

        double dx = endLat - startLat;
        double dy = endLon - startLon;
        double u = ((lat - startLat) * dx + (lon - startLon) * dy) / (dx * dx + dy * dy);
        // u at or below 0 means p lies before start, and u at or above 1 means it lies past end.
        // Either way the nearer endpoint is returned.
        if (u <= 0) return start;
        if (u >= 1) return end;
        return new LatLng(start.latitude + u * (end.latitude - start.latitude),
                start.longitude + u * (end.longitude - start.longitude));
    }

    private void refreshDashboard() {
        startLocationService();
    }

    boolean isMapReady = false;

    /**
     * A null point or null list returns driverLatLng unchanged, and so does an empty list because
     * the loop never runs.
     */
    private LatLng nearestPointOnRoute(LatLng driverLatLng, List<LatLng> routePoints) {
        if (driverLatLng == null || routePoints == null) return driverLatLng;

        LatLng closest = driverLatLng;
        double minDistance = -1;

        for (int i = 0; i < routePoints.size(); i++) {
            LatLng a = routePoints.get(i);
            // The last point pairs with index 0, so the route is treated as a closed loop. A
            // single-point list yields one zero-length segment, which returns that point.
            LatLng b = routePoints.get((i + 1) >= routePoints.size() ? 0 : i + 1);

            double d = s7.b_2.b(driverLatLng, a, b);

            // -1 marks that no distance has been stored yet. The strict < keeps the first segment
            // when two distances tie.
            if (minDistance == -1 || d < minDistance) {
                minDistance = d;
                closest = closestPointOnSegment(driverLatLng, a, b);
            }
        }
        return closest;
    }

    public ZoneInfoSheet dashboardController;
    public ConfigStore configStore;
    public PercentagePeakSheet percentagePeakSheet;
    private boolean directionalActive;
    private boolean isSheetExpanded = false;

    private LatLng lastHeatmapPosition;

    private m5.c_2 map;
    private t7.c_2<HeatmapItem> flatPeakLayer;
    private t7.c_2<HeatmapItem> percentagePeakLayer;
    private t7.c_2<HeatmapItem> defaultTileLayer;
    private t7.c_2<PlaceItem> boostAdapter;
    private w7.b_2 clusterAlgorithm;
    private q6.b_2 locationClient;
    private Typeface lightFont, regularFont, boldFont;
    private BottomSheetBehavior bottomSheetBehavior;
    private Ringtone ringtone;
    private CardView onlineCard, offlineCard, onlineActionCard, offlineActionCard;

    private void registerIdleListener() {
        // Runs each time the map camera goes idle. The four layers get a() on every idle, whether
        // or not heat data is refreshed.
        map.r(new m5.c_2.c_3() {
            @Override
            public void a() {
                flatPeakLayer.a();
                percentagePeakLayer.a();

                defaultTileLayer.a();
                boostAdapter.a();

                Log.i("IDLE", "IDLE");
                Log.i("heatmap_timestamp", "IDLE");


                // A dynamic heat refresh happens only when this session value is non-empty, and
                // never while oneAlreadyProcessing is true.
                if (!SessionManager.get("heatmap_dynamic_refresh", activity).equals("")) {
                    Log.i("heatmap_timestamp", "heatmap_dynamic_refresh " + oneAlreadyProcessing);
                    LatLng positionInFocus = map.h().a;
                    if (!oneAlreadyProcessing) {
                        Log.i("heatmap_timestamp", "oneAlreadyProcessing " + oneAlreadyProcessing);
                        // The first idle after lastHeatmapPosition is null always refreshes.
                        if (lastHeatmapPosition == null) {
                            Log.i("heatmap_timestamp", "positionInFocus == null ");
                            lastHeatmapPosition = positionInFocus;
                            refreshHeatData(driverServiceId, positionInFocus.latitude, positionInFocus.longitude);
                        } else {
                            Log.i("IDLE", "" + lastHeatmapPosition.latitude);
                            Log.i("IDLE", "" + positionInFocus.latitude);

                            Log.i("IDLE", "" + lastHeatmapPosition.longitude);
                            Log.i("IDLE", "" + positionInFocus.longitude);

                            Log.i("heatmap_timestamp", "mPosition.longitude " + positionInFocus.longitude);
                            // Only a change in longitude triggers a refresh. A camera move that
                            // keeps the same longitude does not refresh.
                            if (lastHeatmapPosition.longitude != positionInFocus.longitude) {
                                lastHeatmapPosition = positionInFocus;
                                refreshHeatData(driverServiceId, positionInFocus.latitude, positionInFocus.longitude);
                            }
                        }
                    }
                }
            }
        });

    }

    private TripDetailsSummaryResponse tripDetails;
    private ProgressDialog progressDialog;
    private DashboardDrawerAdapter blockController;
    private int driverServiceId;


    private j_2 currentPositionMarker;

    private void addCurrentPositionMarker(LatLng ll) {

        LocationData data = LocationProvider.getLastLocation(activity);

        // Nothing happens unless a last location exists with both latitude and longitude strictly
        // above 0, and that includes the camera move. The camera centres on ll, but the marker
        // goes at the stored last location.
        if (data != null && (data.latitude > 0 && data.longitude > 0)) {
            double currentLatitude = data.latitude;
            double currentLongitude = data.longitude;
            LatLng sydney = new LatLng(currentLatitude, currentLongitude);

            m5.a_2 center =
                    m5.b_2.d(ll,
                            map.h().b);

            map.d(center);
            k_2 marker = new k_2();
            marker.T0(sydney);
            marker.V0("Current Position");

            marker.B0(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));

            // Clear the existing marker if it exists
            if (currentPositionMarker != null) {
                currentPositionMarker.e();
            }
            // Add new marker to the map
            currentPositionMarker = map.a(marker);
        }
    }

    private void toggleShiftStatus() {

        // force_offline is false and "IN" is passed with the request. The response is handled like
        // shiftCallback, with two differences: errors appear as a toast, and startRoadPickup runs
        // after either outcome.
        DriverShiftRequest req = new DriverShiftRequest();
        req.setForce_offline(false);

        new DriverShiftDomain(this).updateDriverShift(new ApiCallback() {

            @Override
            public void onStart() {
                if (isDestroyed()) return;
                progressDialog = ProgressDialog.show(DashBoardActivity.this, "",
                        "Loading...", true);
            }

            @Override
            public void onSuccess(Object res) {
                String result = (String) res;
                dismissLoadingDialog();
                if ("IN".equals(result)) {
                    ShiftStatusCache.getInstance(DashBoardActivity.this).updateShiftStatus(1);
                    onlineCard.setVisibility(View.VISIBLE);
                    onlineActionCard.setVisibility(View.VISIBLE);
                    offlineCard.setVisibility(View.GONE);
                    offlineActionCard.setVisibility(View.GONE);
                    try {
                        if (isSheetExpanded)
                            bottomSheetBehavior.q0(6);
                        else
                            bottomSheetBehavior.q0(4);
                    } catch (Exception e) {
                        Log.i("DashBoardActivity", "Exception " + e.toString());
                    }
                } else {
                    ShiftStatusCache.getInstance(DashBoardActivity.this).updateShiftStatus(2);
                    onlineCard.setVisibility(View.GONE);
                    onlineActionCard.setVisibility(View.GONE);
                    offlineCard.setVisibility(View.VISIBLE);
                    offlineActionCard.setVisibility(View.VISIBLE);
                    try {
                        bottomSheetBehavior.q0(6);
                    } catch (Exception e) {
                    }
                }

                startRoadPickup();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(String errorMessage) {
                dismissLoadingDialog();
                NotificationHelper.showToast(DashBoardActivity.this, errorMessage);
            }

            @Override
            public void onSessionExpired() {
                dismissLoadingDialog();
                MqttManager.disconnect(DashBoardActivity.this);
                SessionManager.clear(DashBoardActivity.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivity.this));
                finish();
            }
        }, req, "IN");
    }

    private void requestDriverSession(String tripId) {
        new ShuttleApi(this).fetchRoute(new ShuttleCallback(this), SessionManager.get("Security_token", this), tripId);
    }

    private void fetchDriverProfile(final LocationData dataProvider) {

        new ShuttleApi(this).requestSubscription(new ApiCallback<KeyValuePair>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(KeyValuePair result) {
                // result.value must parse as a long. If it does not, the exception stops
                // requestDriverSession from being called. Errors in this request are dropped
                // silently.
                scheduleShuttleExpiryAlarm(Long.parseLong(result.value));
                requestDriverSession(result.key);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(DashBoardActivity.this);
                SessionManager.clear(DashBoardActivity.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivity.this));
                finish();
            }
        }, SessionManager.get("Security_token", this), SessionManager.get("Id", this));
    }

    private void sendBoostReminder() {
        try {
            // The stored boost is sent at most once, because the key is emptied after the
            // broadcast. If anything throws first, the key stays set and nothing is sent.
            if (!SessionManager.get("brn_boost", this).equals("")) {
                Intent br = new Intent(this, BoostReminder.class);
                Boost boost = new k7.f_2().h(SessionManager.get("brn_boost", this), Boost.class);

                br.putExtra("br_boost", boost);

                String title = String.format(getResources().getString(R.string.br_push_title), boost.getRegionName());
                String des = String.format(getResources().getString(R.string.br_push_description),
                        SessionManager.get("driver_profile_name", this),
                        boost.getCurrency(),
                        boost.getValue(),
                        boost.getName(),
                        boost.getRegionName(),
                        BoostDetailsActivity.formatRemainingTime(this, (BoostDetailsActivity.parseStartTime(boost.getStartTime()) - System.currentTimeMillis()) / 60000));

                br.putExtra("br_notification_title", "" + title);
                br.putExtra("br_notification_description", "" + des);

                sendBroadcast(br);

                SessionManager.put("brn_boost", "", this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    private int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
