/*
 * Runs the driver's home screen: a Google map of heat tiles and payment places, the online and
 * offline shift cards, a rotating earnings summary and a drawer list fed through
 * DashboardDrawerAdapter. onCreate builds the views and starts the first network loads, while
 * onResume registers the broadcast receivers and restarts the summary handler. The map callbacks
 * in initMap create the cluster layers that drawHeatTiles later fills. Shift changes go through
 * DriverShiftDomain, and every shift callback writes status 1 or 2 into ShiftStatusCache, which
 * updateShiftUi and updateGreeting read back; fields such as progressDialog, isSheetExpanded and
 * the sheet references are shared by many callbacks.
 */
package com.melrara.driver.activity;

import analytics.AnalyticsTracker;
import app.util.DriverState;
import app.util.DialogUtil;
import dashboard.DashboardDrawerAdapter;
import ta.DashBoardCallbacks;
import geo.LocationData;
import location.LocationProvider;
import callback.ApiCallback;
import jb.PlaceItem;
import app.service.DriverShiftDomain;
import app.service.ShuttleApi;
import session.SessionManager;


import app.dialog.LocationDialogFragment;
import oc.PercentagePeakSheet;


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

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ProgressBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.response.boost_new.CurrentBoostScheduleResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentRegionResponse;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import incentive.IncentiveBannerData;
import incentive.IncentiveStatus;
import org.json.JSONException;
import org.json.JSONObject;
import app.analytics.AppConfig;
import route.RideInfo;
import com.google.maps.android.clustering.ClusterManager;
import app.service.BoostService;
import app.service.FinanceApi;
import app.service.IncentiveDomain;
import app.service.TripService;
import app.util.AppState;
import android.content.IntentFilter;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.repository.api.request.APKCurrentModel;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import org.json.JSONArray;
import com.google.maps.android.clustering.Cluster;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.collections.MarkerManager;
import app.service.CoreConfigApi;
import app.service.NewsService;
import app.service.ProfileDomain;
import app.service.SupportDomain;
import android.Manifest;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import app.util.ZonePeakRenderer;
import app.util.HeatmapClusterRenderer;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.repository.model.HeatTile;
import java.util.HashMap;
import flags.PerformanceFlags;
import app.model.PerformanceSummary;
import app.service.PerformanceDomain;
import app.util.BoundsHolder;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.walkthrough.DemoData;
import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.config.broadcast_receivers.ShuttleExpiryBroadcastReceiver;
import com.melrara.driver.repository.api.response.BlockInfoResponse;
import java.util.concurrent.TimeUnit;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.melrara.driver.config.location.service.LocationService;
import java.util.Date;
import app.ui.finance.FinanceSummaryDialog;
import utils.ServiceUtils;
import app.service.DirectionalHireApi;
import app.service.HeatmapRepository;
import app.location.LocationTracker;
import app.model.DriverEvent;
import app.mqtt.MqttTripReceiver;
import app.util.ToolbarStyler;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrara.driver.sendbird.service.CallService;
import com.melrara.driver.tallelia.activity.TalleLiaActivity;
import com.melrara.driver.utility.customViews.dashboard.CircularImageView;
import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import android.media.RingtoneManager;

/**
 * Dashboard screen showing the heat tile map, the online or offline shift cards, and the bottom
 * navigation.
 * The dashboard implements DashBoardCallbacks, so network/location codes, location updates,
 * directional changes and status text arrive here.
 */
public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {

    /**
     * The quick-access sheet opened by showInfoSheet. It is kept so that the next tap can dismiss
     * the previous sheet before showing a new one.
     */
    private PercentagePeakSheet infoBottomSheet;
    private FirebaseDatabase firebaseDatabase;
    public LocationDialogFragment incentiveAlertDialog;
    /**
     * prefs is the DemoStartUpCode file read by getIntPref, and appVersionPrefs is the
     * PMDAppVerInfo file that holds the last recorded version code. Both are assigned in onCreate,
     * so a read before that throws; getIntPref and savePreferenceInt catch it, and getIntPref then
     * answers 0.
     */
    private SharedPreferences prefs, appVersionPrefs;
    /**
     * Set by checkDriverBlock when the stored block flag is true. updateGreeting then shows the
     * red attention text ahead of every other header. Nothing in this class sets it back to false.
     */
    private boolean isAlertShown;

    private boolean oneAlreadyProcessing = false;

    private boolean isFirstLoad;

    private androidx.appcompat.app.AlertDialog alertDialog;

    private boolean isReceiverRegistered = false, isLocationReady = false;

    /**
     * Finishes the dashboard when the app broadcasts a locale change, then shows the
     * language-changed message. finish() only schedules the close, so the toast that follows still
     * runs with this activity as its context.
     */
    private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            Log.i("LANGUAGE_SPECIAL", "ALERT CAME");
            Toast.makeText(DashBoardActivity.this, getResources().getString(R.string.lang_changed_msg), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Receives DIRECTION_HIRE broadcasts, including the one logout() sends with false, and applies
     * their directional_active extra through setDirectionalActive. An intent without extras makes
     * getExtras() return null, and the call on it throws.
     */
    private BroadcastReceiver directionalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean directional = intent.getExtras().getBoolean("directional_active");
            setDirectionalActive(directional);
        }
    };

    /**
     * Fired by the SHUTTLE broadcast that exitShuttle sends after unsubscribing. The extra on that
     * intent is not read: the shuttle layout is hidden, and sendShuttleLocation starts a new
     * subscription request from the last known location.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LinearLayout shuttleLay = (LinearLayout) findViewById(R.id.shuttle_lay);
            shuttleLay.setVisibility(View.GONE);
            sendShuttleLocation();
        }
    };

    /**
     * Callback shared by the online and offline requests from startShift, handleShiftRequest,
     * confirmGoOffline and fetchAndStartShift. The answer "IN" stores status 1 in ShiftStatusCache
     * and shows the online cards. Any other string stores 2 and shows the offline cards.
     * updateGreeting runs last so that the header follows the newly cached status.
     */
    private ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {
            // The loading dialog goes into the shared progressDialog field, which
            // dismissLoadingDialog closes. A request started while another is loading overwrites
            // the reference.
            if (activity.isDestroyed()) return;
            progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String result) {
            dismissLoadingDialog();
            if ("IN".equals(result)) {
                ShiftStatusCache.getInstance(activity).updateShiftStatus(1);
                onlineCard.setVisibility(View.VISIBLE);
                onlineActionCard.setVisibility(View.VISIBLE);
                offlineCard.setVisibility(View.GONE);
                offlineActionCard.setVisibility(View.GONE);
                try {
                    // 6 and 4 are BottomSheetBehavior's half-expanded and collapsed states, which
                    // other callbacks use by name. With bank details missing (isSheetExpanded) the
                    // online sheet opens half way; otherwise it collapses to its peek height.
                    if (isSheetExpanded)
                        bottomSheetBehavior.setState(6);
                    else
                        bottomSheetBehavior.setState(4);
                } catch (Exception e) {
                    Log.i("DashBoardActivity", "Exception " + e.toString());
                }
            } else {
                ShiftStatusCache.getInstance(activity).updateShiftStatus(2);
                // The slide animation plays only on the offline branch. A failure to find or
                // animate the image is ignored, so the status and cards still update.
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
                    // Going offline always half-expands the sheet, whatever isSheetExpanded holds.
                    bottomSheetBehavior.setState(6);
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
            // On session expiry the order is fixed: close the dialog, disconnect MQTT, clear the
            // session, start the launch screen, then finish the dashboard. The same sequence
            // recurs in the other callbacks of this class.
            dismissLoadingDialog();
            showMessage("SessionExpired", 2);
            MqttManager.disconnect(activity);
            SessionManager.clear(activity);
            startActivity(LaunchActivity.createIntent(activity));
            finish();
        }
    };

    /**
     * Alias of this activity used inside the anonymous callbacks. onCreate and onResume assign it
     * again, so it points at the current instance.
     */
    private Activity activity = this;
    /**
     * Values the summary card shows until fetchDashboardSummary replaces them. todayTripCount is a
     * double and is passed to FinanceSummaryDialog as a double.
     */
    private String currency = "LKR";
    private double balance = 0.0;
    private double todayEarnings = 0.0;
    private double lastTripAmount = 0.0;
    private double todayTripCount = 0;


    /**
     * timerCount selects the card summaryRefreshTask shows next (0 balance, 1 earnings, 2 last
     * trip) and wraps back to 0 once it passes 2. timeInterval is the number of seconds between
     * rotations; it is replaced by finance_summary_change_interval when that value is set.
     */
    private int timerCount = 0;
    private int index = 0;
    private int timeInterval = 15;
    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread. It carries summaryRefreshTask, idleRefreshTask and hideGreetingRunnable.
     */
    private Handler handler = new Handler();

    // Rotates the summary card between balance, today's earnings and the last trip amount
    private final Runnable summaryRefreshTask = new Runnable() {
        @Override
        public void run() {

            Log.i("NEWDASH balance", "" + currency + " " + String.format("%.2f", balance));
            Log.i("NEWDASH today_trip_cnt", "" + String.valueOf(todayTripCount));
            Log.i("NEWDASH today_earnings", "" + String.format("%.2f", todayEarnings));
            Log.i("NEWDASH last_trip_am", "" + currency + " " + String.format("%.2f", lastTripAmount));

            // Wraps after the third card. Trace: runs with timerCount 0, 1 and 2 show balance,
            // earnings and last trip. The fourth run sees 3, resets it to 0 and shows the balance
            // again.
            if (timerCount > 2) {
                timerCount = 0;
                index = 0;
            }

            // The colours are reset from the theme on every run because an earlier pass may have
            // painted both lines red for a negative balance.
            TypedValue typedValue = new TypedValue();
            TypedValue typedValueForGreen = new TypedValue();

            getTheme().resolveAttribute(R.attr.color_req_gray_text, typedValue, true);
            getTheme().resolveAttribute(R.attr.color_req_black_text, typedValueForGreen, true);

            dashTitle.setTextColor(typedValue.data);
            dashAmount.setTextColor(typedValueForGreen.data);

            dashTitle.setTypeface(lightFont);
            dashAmount.setTypeface(boldFont);

            // The animation is chosen before the text. The last-trip card (timerCount 2) slides
            // up, and the other two fall down.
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
                // A negative balance, for example -250.00, paints the title and amount red and
                // swaps in the red icon. Zero or a positive balance keeps the theme colours set
                // just above.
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

            // displayedSummaryIndex records the card now on screen, so showPaymentPlacesDialog
            // opens FinanceSummaryDialog on that same card.
            displayedSummaryIndex = index;
            timerCount++;

            // The interval is read again on each run. An empty value keeps the previous interval,
            // and so does an unparseable one, because its exception is caught.
            try {
                if (!SessionManager.get("finance_summary_change_interval", DashBoardActivity.this).equals("")) {
                    timeInterval = Integer.parseInt(SessionManager.get("finance_summary_change_interval", DashBoardActivity.this));
                }
            } catch (Exception e) {
            }

            // A zero or negative interval stops the rotation, since the task is not posted again.
            // A value of 15 gives one card change every 15000 ms.
            if (timeInterval > 0) {
                handler.postDelayed(this, timeInterval * 1000);
            }
        }
    };
    private LinearLayout animationLay;
    private TextView dashTitle, dashAmount;
    private ImageView dashSummaryImage;
    private AnalyticsTracker analyticsTracker;
    private AnalyticsTracker eventLogger;

    private boolean shouldRefresh = false;
    private boolean hasIncentive = false;

    /**
     * Projects p onto the segment from start to end, treating latitude and longitude as flat x and
     * y. u is the fraction along the segment and is clamped, so a point beyond either end returns
     * that end. u is computed in radians, but as a ratio the conversion cancels and the result is
     * interpolated in degrees. Example: start (0,0), end (0,2) and p (1,1) give dx 0 and dy in
     * proportion to 2, so u = 0.5 and the result is (0,1).
     */
    private LatLng closestPointOnSegment(LatLng p, LatLng start, LatLng end) {
        // A zero-length segment would divide by zero below, so it returns its single point.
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
        if (u <= 0) return start;
        if (u >= 1) return end;
        return new LatLng(start.latitude + u * (end.latitude - start.latitude),
                start.longitude + u * (end.longitude - start.longitude));
    }

    /**
     * Only ensures the location service is running. It is called from the permission chain once
     * location access is settled.
     */
    private void refreshDashboard() {
        startLocationService();
    }

    /**
     * Set when the user drags the bottom sheet and cleared when the sheet collapses. The collapse
     * handler in onCreate uses it to tell a drag from a programmatic collapse.
     */
    boolean isMapReady = false;

    /**
     * Finds the point of a closed outline nearest to the driver. Each vertex is paired with the
     * next one and the last with the first, so a polygon's closing edge is included.
     * PolyUtil.distanceToLine ranks the edges, and closestPointOnSegment then gives the point on
     * the nearest edge; -1 marks that no edge has been measured yet. A null or empty list returns
     * the driver position itself.
     */
    private LatLng nearestPointOnRoute(LatLng driverLatLng, List<LatLng> routePoints) {
        if (driverLatLng == null || routePoints == null) return driverLatLng;

        LatLng closest = driverLatLng;
        double minDistance = -1;

        for (int i = 0; i < routePoints.size(); i++) {
            LatLng a = routePoints.get(i);
            LatLng b = routePoints.get((i + 1) >= routePoints.size() ? 0 : i + 1);

            double d = com.google.maps.android.PolyUtil.distanceToLine(driverLatLng, a, b);

            if (minDistance == -1 || d < minDistance) {
                minDistance = d;
                closest = closestPointOnSegment(driverLatLng, a, b);
            }
        }
        return closest;
    }

    public PercentagePeakSheet dashboardController;
    private boolean directionalActive;
    /**
     * True when the profile is missing bank details, as set by loadProfile. It keeps the sheet
     * half-expanded for online drivers. Together with the banner timing, it also puts the
     * link-bank dialog in front of going online.
     */
    private boolean isSheetExpanded = false;

    /**
     * Camera target of the last dynamic heat request. Only its longitude is compared on the next
     * camera idle.
     */
    private LatLng lastHeatmapPosition;

    private com.google.android.gms.maps.GoogleMap map;
    /**
     * flatPeakLayer, percentagePeakLayer and defaultTileLayer cluster the centres of heat tiles
     * and share heatmapManager. boostAdapter holds payment place items. All four are null until
     * onMapLoaded creates them, so code touching them must run after the map has loaded.
     */
    private com.google.maps.android.clustering.ClusterManager<DriverState> flatPeakLayer;
    private com.google.maps.android.clustering.ClusterManager<DriverState> percentagePeakLayer;
    private com.google.maps.android.clustering.ClusterManager<DriverState> defaultTileLayer;
    private com.google.maps.android.clustering.ClusterManager<PlaceItem> boostAdapter;
    private Typeface lightFont, regularFont, boldFont;
    private BottomSheetBehavior bottomSheetBehavior;
    private Ringtone ringtone;
    private CardView onlineCard, offlineCard, onlineActionCard, offlineActionCard;

    /**
     * Needs map and all four cluster managers, so it is only called from onMapLoaded once they
     * exist.
     */
    private void registerIdleListener() {
        // Runs each time the map camera goes idle. The four layers get onCameraIdle() on every idle, whether
        // or not heat data is refreshed.
        map.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                flatPeakLayer.onCameraIdle();
                percentagePeakLayer.onCameraIdle();

                defaultTileLayer.onCameraIdle();
                boostAdapter.onCameraIdle();

                Log.i("IDLE", "IDLE");
                Log.i("heatmap_timestamp", "IDLE");


                // Dynamic heat refresh is on when heatmap_dynamic_refresh holds any text. The
                // first idle always asks for data. After that, a request is made only when the
                // longitude of the camera target differs from the last requested one, so a purely
                // north-south pan does not trigger one. refreshHeatData then applies its own time
                // and distance checks before loading.
                if (!SessionManager.get("heatmap_dynamic_refresh", activity).equals("")) {
                    Log.i("heatmap_timestamp", "heatmap_dynamic_refresh " + oneAlreadyProcessing);
                    LatLng positionInFocus = map.getCameraPosition().target;
                    if (!oneAlreadyProcessing) {
                        Log.i("heatmap_timestamp", "oneAlreadyProcessing " + oneAlreadyProcessing);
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

    /**
     * Created empty in onCreate. startRoadPickup reads its pickup address, so it must exist before
     * any road pickup call.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Loading dialog shared by shiftCallback and the shuttle, road pickup, directional and heat
     * calls. Each new dialog replaces the reference to the previous one.
     */
    private ProgressDialog progressDialog;
    private DashboardDrawerAdapter blockController;
    /**
     * Service id from the session, or 0 when none is stored. It is sent with every heat tile
     * request.
     */
    private int driverServiceId;


    private Marker currentPositionMarker; // The marker on the map that indicates the current location of the driver

    /**
     * Keeps the current zoom while recentring. drawHeatTiles calls this method last because
     * map.clear() there has already removed the previous marker from the map.
     */
    private void addCurrentPositionMarker(LatLng ll) {

        LocationData data = LocationProvider.getLastLocation(activity);

        // Nothing happens unless a last location exists whose latitude and longitude are not both
        // 0, and that includes the camera move. The camera centres on ll, but the marker
        // goes at the stored last location.
        if (data != null && (data.latitude != 0 || data.longitude != 0)) {
            double currentLatitude = data.latitude;
            double currentLongitude = data.longitude;
            LatLng currentPosition = new LatLng(currentLatitude, currentLongitude);

            com.google.android.gms.maps.CameraUpdate center =
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(ll,
                            map.getCameraPosition().zoom);

            map.animateCamera(center);
            MarkerOptions marker = new MarkerOptions();
            marker.position(currentPosition);
            marker.title("Current Position");

            marker.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));

            // Clear the existing marker if it exists
            if (currentPositionMarker != null) {
                currentPositionMarker.remove();
            }
            // Add new marker to the map
            currentPositionMarker = map.addMarker(marker);
        }
    }

    /**
     * Sends an "IN" shift update with force_offline false. After updating the cards from the
     * answer, it calls startRoadPickup whatever status came back. It is reached from the yes
     * button of showStartTripDialog. An error shows a toast and leaves the cards as they were.
     */
    private void toggleShiftStatus() {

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
                            bottomSheetBehavior.setState(6);
                        else
                            bottomSheetBehavior.setState(4);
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
                        bottomSheetBehavior.setState(6);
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
                DialogUtil.showToast(DashBoardActivity.this, errorMessage);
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

    /**
     * Asks ShuttleApi for the route of the given trip id, and ShuttleCallback handles the answer.
     * The id is the key of the subscription result from fetchDriverProfile.
     */
    private void requestDriverSession(String tripId) {
        new ShuttleApi(this).fetchRoute(new ShuttleCallback(this), SessionManager.get("Security_token", this), tripId);
    }

    /**
     * Requests a shuttle subscription using the stored token and driver id. On success, the value
     * of the pair is parsed as an expiry in epoch seconds for scheduleShuttleExpiryAlarm, and the
     * key is used as the trip id for requestDriverSession, in that order. A value that is not a
     * number throws NumberFormatException before the route is requested. Errors are ignored.
     */
    private void fetchDriverProfile(final LocationData dataProvider) {

        new ShuttleApi(this).requestSubscription(new ApiCallback<KeyValuePair>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(KeyValuePair result) {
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

    /**
     * Delivers a boost reminder stored as JSON under brn_boost. It fills the title and description
     * from string resources and the boost, broadcasts to BoostReminder, then empties the key so
     * the reminder goes out once. The remaining time is (start - now) / 60000 minutes, so a start
     * 90 minutes ahead gives 5,400,000 / 60000 = 90. An exception before the key is cleared leaves
     * it stored, so the next onResume tries again.
     */
    private void sendBoostReminder() {
        try {
            if (!SessionManager.get("brn_boost", this).equals("")) {
                Intent br = new Intent(this, BoostReminder.class);
                Boost boost = new com.google.gson.Gson().fromJson(SessionManager.get("brn_boost", this), Boost.class);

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
     * Reads versionCode from the package manager. Any failure returns 0, which checkApkVersion
     * never treats as newer than a stored code.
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
    private com.google.android.gms.maps.GoogleMap googleMap;
    private SharedPreferences preferences;
    private ClusterManager<PlaceItem> clusterManager;
    /**
     * clusterSheet and boostDialog are the two sheet slots filled by map taps. Category-2 tiles
     * and the flat and percentage layers use clusterSheet; other tiles and defaultTileLayer use
     * boostDialog. Each tap dismisses and replaces the sheet in its own slot.
     */
    public PercentagePeakSheet clusterSheet;
    private boolean statusFlag;
    private Typeface labelTypeface;
    private Typeface boldTypeface;
    public PercentagePeakSheet boostDialog;
    private CardView cardView;

    // Shows the incentive reminder before going offline when one applies; otherwise goes offline directly.
    private void confirmGoOffline(Context context, IncentiveStatus incentiveStatus, DriverShiftRequest shiftRequest) {
        // Both ways of going offline play the status tone (playOnlineTone) before updateDriverShift
        // "OUT", as the other offline paths do.
        if (incentiveStatus.isAlertEnabled()) {
            // In the alert path, the text depends on how many trips remain. A remaining count of 1
            // uses the singular string with amount, reward and period. Any other count, 0
            // included, uses the plural string with the count first. Example: 3 remaining with
            // amount 500 fills in_you_are_only_msg with (3, 500.0, reward text, period text).
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.fragment_dash_board_incentive_alert);
            TextView messageView = (TextView) dialog.findViewById(R.id.you_are_only_msg_tv);
            if (incentiveStatus.getRemainingCount() == 1) {
                messageView.setText(String.format(getResources().getString(R.string.in_you_are_only_one_msg),
                        Float.valueOf(incentiveStatus.getAmount()), incentiveStatus.getRewardText(),
                        incentiveStatus.getPeriodText()));
            } else {
                messageView.setText(String.format(getResources().getString(R.string.in_you_are_only_msg),
                        Integer.valueOf(incentiveStatus.getRemainingCount()), Float.valueOf(incentiveStatus.getAmount()),
                        incentiveStatus.getRewardText(), incentiveStatus.getPeriodText()));
            }
            // An empty last-updated text hides that line; otherwise the text is prefixed with the
            // localised label. isEmpty() is called directly on the value, so a null value throws
            // here.
            TextView lastUpdatedView = (TextView) dialog.findViewById(R.id.last_updated_tv);
            if (incentiveStatus.getLastUpdated().isEmpty()) {
                lastUpdatedView.setVisibility(View.GONE);
            } else {
                lastUpdatedView.setText(getResources().getString(R.string.dl_last_updated) + " : " + incentiveStatus.getLastUpdated());
            }
            // The view with id btn_boost_navigate is the go-offline action in this dialog. The
            // stay-online layout only closes the dialog, so the driver stays online and no request
            // is sent.
            View navigateButton = (MaterialButton) dialog.findViewById(R.id.btn_boost_navigate);
            MaterialButton scheduleButton = (MaterialButton) dialog.findViewById(R.id.btn_boost_schdule);
            View stayOnlineLayout = (LinearLayout) dialog.findViewById(R.id.stay_online_lay);
            navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardActivity.this.analyticsTracker.logEvent("DASHBOARD_INCENTIVE_ALERT_OFFLINE");
                    dialog.dismiss();
                    DashBoardActivity.this.playOnlineTone();
                    new DriverShiftDomain(DashBoardActivity.this.activity).updateDriverShift(DashBoardActivity.this.shiftCallback, shiftRequest, "OUT");
                }
            });
            stayOnlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardActivity.this.analyticsTracker.logEvent("DASHBOARD_INCENTIVE_ALERT_ONLINE");
                    dialog.dismiss();
                }
            });
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
        } else {
            analyticsTracker.logEvent("DASHBOARD_OFFLINE");
            playOnlineTone();
            new DriverShiftDomain(activity).updateDriverShift(shiftCallback, shiftRequest, "OUT");
        }
    }

    /**
     * Returns versionName and versionCode joined by an underscore; for example, name X and code 7
     * give "X_7". An unknown package gives an empty string. The result is sent as the AppVersion
     * CleverTap property.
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
     * Replaces the payment place markers with the given list. Each item is added, then the layer
     * is re-clustered and the info window listener set again, so those calls run once per item and
     * the last pass leaves the final state. With an empty list the items are cleared but cluster()
     * is not called. The map's info window listener is pointed at boostAdapter so item clicks
     * reach the handler below.
     */
    private void setClusterItems(ArrayList<PlaceItem> list) {
        boostAdapter.clearItems();
        for (int i = 0; i < list.size(); i++) {
            PlaceItem item = list.get(i);
            boostAdapter.addItem(item);
            boostAdapter.cluster();
            boostAdapter.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<PlaceItem>() {
                @Override
                public void onClusterItemInfoWindowClick(PlaceItem clickedItem) {
                    // Closes any visible heat sheet of the three kinds, then shows a place dialog
                    // built from the tapped item's title, snippet and details. An existing dialog
                    // is dismissed first, so only one is shown at a time.
                    if (DashBoardActivity.this.dashboardController != null && DashBoardActivity.this.dashboardController.isVisible()) {
                        DashBoardActivity.this.dashboardController.dismiss();
                    }
                    if (DashBoardActivity.this.boostDialog != null && DashBoardActivity.this.boostDialog.isVisible()) {
                        DashBoardActivity.this.boostDialog.dismiss();
                    }
                    if (DashBoardActivity.this.clusterSheet != null && DashBoardActivity.this.clusterSheet.isVisible()) {
                        DashBoardActivity.this.clusterSheet.dismiss();
                    }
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
            map.setOnInfoWindowClickListener(boostAdapter);
        }
    }

    /**
     * Asks ShuttleApi for the closest point to the given coordinates and hands that point to
     * openNavigationWithOverlayCheck. The id argument is sent as given; startShuttleNavigation
     * passes its address string here. Every callback returns early once the activity is destroyed.
     */
    private void fetchLocationData(double lat, double lng, String id) {
        new ShuttleApi(this).findClosestPoint(new ApiCallback<LatLng>() {
            @Override
            public void onStart() {
                if (DashBoardActivity.this.isDestroyed()) {
                    return;
                }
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
                Toast.makeText(DashBoardActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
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

    /**
     * Second step of reloadOverlays. It loads the boost schedule for the region id that
     * fetchCurrentBoostRegion found and passes the schedule to the drawer adapter. Failures and
     * errors leave the drawer unchanged.
     */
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
                DashBoardActivity.this.blockController.setBoostSchedule(DashBoardActivity.this, response);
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

    /**
     * Makes one 500 ms vibration through the system vibrator service. A failure here is caught and
     * logged, so callers always continue to their sound and request.
     */
    private void vibrateDevice(Context ctx) {
        try {
            ((Vibrator) ctx.getSystemService("vibrator")).vibrate(500L);
        } catch (Exception ex) {
            Log.d("\u00cbRR", ex.getMessage());
        }
    }

    /**
     * First step of reloadOverlays. It resolves the boost region for the driver's last location,
     * then chains to fetchBoostSchedule with the returned region id. Only success and session
     * expiry act; failures and errors end the chain without notice.
     */
    private void fetchCurrentBoostRegion(Activity activity) {
        // A null last location, or a latitude and longitude both 0, makes no request and the
        // method returns silently. Any other pair, negative values included, is sent.
        LocationData locationData = LocationProvider.getLastLocation(activity);
        if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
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
     * Starts a road pickup at the driver's current place. The address first comes from
     * tripDetails, so tripDetails must already exist (onCreate creates it). With a last location,
     * that address is replaced by the last known address together with the coordinates. On success
     * the dashboard is replaced by SplashActivity after 2000 ms. Without a location only a toast
     * appears and no request is made.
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
        if (LocationProvider.getLastLocation(this) != null) {
            LatLng latLng = new LatLng(LocationProvider.getLastLocation(this).latitude, LocationProvider.getLastLocation(this).longitude);
            location.setAddress(LocationProvider.getLastAddress(this));
            location.setLatitude(LocationProvider.getLastLocation(this).latitude);
            location.setLongitude(LocationProvider.getLastLocation(this).longitude);
            rpLocationInfo.setLocation(location);
            rpLocationInfo.setPhone("");
            Log.d("RPP_LOG", "location details " + location.getAddress() + " " + location.getLatitude() + " " + location.getLongitude());
            TripService service = new TripService(this);
            // The location is sent with the driver id and a "Bearer " token header; the phone
            // field is sent empty.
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
                        // Success does not update the cards. The dashboard closes two seconds
                        // later in favour of SplashActivity.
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
            Toast.makeText(this, "Unable to get location!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads incentive banners and shows the first one on the dashboard card. A non-empty list also
     * goes to the drawer adapter and sets hasIncentive, which makes updateGreeting show the
     * incentive layout instead of a greeting. An empty list leaves both untouched. Only
     * verifySession calls this, and only when incentives are enabled.
     */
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
                    // Only the first item fills the dashboard card; the whole response goes to the
                    // drawer adapter.
                    if (response.getItems().size() > 0) {
                        blockController.setIncentiveData(DashBoardActivity.this, response);
                        hasIncentive = true;
                        final RideInfo info = response.getItems().get(0);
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
                        // For a portion such as "3/5", the part before the slash, here "3"
                        // (indices 0 to 1), is drawn 1.2 times larger, in the theme text colour
                        // and bold (StyleSpan 1). The method returns right after, so the plain
                        // setText below is skipped. A portion with no slash is shown unchanged.
                        if (status.contains("/")) {
                            TypedValue typedValue = new TypedValue();
                            getTheme().resolveAttribute(R.attr.color_req_black_text, typedValue, true);
                            SpannableString spannable = new SpannableString(status);
                            spannable.setSpan(new RelativeSizeSpan(1.2f), 0, status.indexOf("/"), 0);
                            spannable.setSpan(new ForegroundColorSpan(typedValue.data), 0, status.indexOf("/"), 0);
                            spannable.setSpan(new StyleSpan(1), 0, status.indexOf("/"), 33);
                            itemContribution.setText(spannable);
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

    /**
     * Subscribes to the shared topic prefix_name first, then to prefix_drivers_<id> for the stored
     * service id. An empty or non-numeric id makes parseInt throw; the exception is caught after
     * the shared subscription has already been made. Id 0 skips the driver topic. Example: id 4
     * subscribes to <prefix>_drivers_4.
     */
    private void subscribeToFcm() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.fcmTopicPrefix + "_" + AppConfig.fcmTopicName);
            int serviceId = Integer.parseInt(SessionManager.getString("driver_service_id", activity));
            if (serviceId != 0) {
                FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.fcmTopicPrefix + "_drivers_" + serviceId);
                Log.d("subscribeToFCM", AppConfig.fcmTopicPrefix + "_drivers_" + serviceId);
            }
        } catch (Exception e) {}
    }

    /**
     * Turns epoch seconds into a "yyyy-MM-dd HH:mm:ss" string for the shuttle alarm log. Field 14
     * is Calendar.MILLISECOND, so the default zone's offset is added to the instant before
     * SimpleDateFormat formats it in that same default zone. Any exception returns an empty
     * string.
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

    /**
     * Held from wakeScreen in onCreate until onDestroy releases them; the keyguard lock is
     * re-enabled there as well.
     */
    private PowerManager.WakeLock wakeupLock, screenLock;
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Turns the screen on and keeps it on. The first lock wakes the device (ACQUIRE_CAUSES_WAKEUP)
     * and keeps the screen lit briefly after release (ON_AFTER_RELEASE). The keyguard is then
     * disabled, and a second full wake lock is held too. Neither lock has a timeout, so both stay
     * held until onDestroy.
     */
    private void wakeScreen() {
        wakeupLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "pmdriver:wakelogtag");
        wakeupLock.acquire();
        keyguardLock = ((KeyguardManager) getSystemService("keyguard")).newKeyguardLock("name");
        keyguardLock.disableKeyguard();
        screenLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.FULL_WAKE_LOCK, "pmdriver:wakelogtag");
        screenLock.acquire();
    }

    /**
     * Reads an int from the DemoStartUpCode file. A missing key, or a failure such as prefs not
     * yet being assigned, gives 0. The performance value read here gates setShiftOffline and the
     * startup walkthrough.
     */
    private int getIntPref(String key) {
        int value = 0;
        try {
            value = prefs.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Fills the fields that summaryRefreshTask and FinanceSummaryDialog display from the data
     * object of the finance response. The currency resets to LKR and takes the response value only
     * when that value is present and non-empty. balance, today_trip_count and today_earnings are
     * read only when not null; last_trip_amount is read whenever the key exists. Fields are
     * written in order, so a JSONException part way through keeps those already read.
     */
    private void fetchDashboardSummary() {
        new FinanceApi(activity).getFinanceSummary(new ApiCallback() {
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
                try {
                    Log.i("NEWDASH full", "" + response.toString());
                    // Only the nested data object is read. A response without it throws
                    // JSONException before any field is changed.
                    JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("data");
                    Log.i("Currency", jsonObject.toString());
                    DashBoardActivity.this.currency = "LKR";
                    if (jsonObject.has("currency")) {
                        DashBoardActivity.this.currency = !jsonObject.getString("currency").equals("")
                                ? jsonObject.getString("currency") : fallbackCurrency;
                    }
                    if (!jsonObject.isNull("balance")) {
                        DashBoardActivity.this.balance = jsonObject.getDouble("balance");
                    }
                    if (!jsonObject.isNull("today_trip_count")) {
                        DashBoardActivity.this.todayTripCount = jsonObject.getInt("today_trip_count");
                    }
                    if (!jsonObject.isNull("today_earnings")) {
                        DashBoardActivity.this.todayEarnings = jsonObject.getDouble("today_earnings");
                    }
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
     * Unsubscribes the driver from the shuttle. On success it broadcasts the SHUTTLE action;
     * shuttleReceiver picks that up, hides the shuttle layout and calls sendShuttleLocation. The
     * dialog passed in is closed only on success, so an error leaves it open with a toast.
     */
    final void exitShuttle(androidx.appcompat.app.AlertDialog dialog) {
        new ShuttleApi(this).unsubscribe(new ApiCallback<String>() {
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
                DashBoardActivity.this.showToast(errorMessage, 1);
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

    /**
     * Created in onCreate. checkForGooglePlayUpdate uses it once, and onResume uses it through
     * startUpdateFlow on every return.
     */
    private com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager;
    /**
     * Points at drivers/driver_current_apk/<driver id> in the Firebase Realtime Database. onCreate
     * sets it before calling checkApkVersion.
     */
    private DatabaseReference apkVersionRef;


    /**
     * Records a newly installed build in the database once. If the code stored under key is lower
     * than the running versionCode, it writes the code and the install time. The new code is saved
     * only after the write succeeds, so a failed write is retried on the next launch. Example:
     * stored 0 and running 57 writes and saves 57; a later launch sees 57 and does nothing. The
     * save always uses PMDVerCode, the key onCreate passes.
     */
    private void checkApkVersion(String key) {
        try {


            int last_ver_code = appVersionPrefs.getInt(key, 0);

            Log.d("FBAPK", "app launched - ver code " + last_ver_code);

            if (last_ver_code < getAppVersionCode()) {
                Log.d("FBAPK", "new apk found - updating node");



                APKCurrentModel apkCurrentModel = new APKCurrentModel();
                apkCurrentModel.setCurrent_apk_version(getAppVersionCode());
                apkCurrentModel.setInstalled_time(System.currentTimeMillis());

                apkVersionRef.setValue(apkCurrentModel)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d("FBAPK", "successfully written to firebase");
                                savePreferenceInt("PMDVerCode", getAppVersionCode());

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d("FBAPK", e.toString());
                            }
                        });
            }

        } catch (Exception e) {
        }

    }



    /**
     * Plain intent for starting the dashboard; this class reads no extras from its starting
     * intent.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, DashBoardActivity.class);
    }
    /**
     * Marker manager shared by the three heat layers, created in onMapLoaded.
     */
    private MarkerManager heatmapManager;
    /**
     * Reloads the profile on every resume and sets isSheetExpanded from it: true when any bank
     * detail is missing. The flag is saved as isBankDetailsAvailable, moves the sheet to
     * half-expanded or collapsed, and later lets the link-bank dialog interrupt going online. The
     * profile then goes to the drawer adapter. Unauthorized logs the driver out.
     */
    private void loadProfile() {
        new ProfileDomain(activity).getProfile(new ApiCallback() {
            @Override
            public void onUnauthorized() {
                if (activity.isDestroyed()) return;
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                if (activity.isDestroyed()) return;
                ProfileResponse profileResponse=(ProfileResponse)response;
                isSheetExpanded = hasIncompleteBankDetails(profileResponse);
                SharedPreferences.Editor editor=getSharedPreferences("DriverBankDetailsAvailablePreferences", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isBankDetailsAvailable",isSheetExpanded);
                editor.apply();
                try {
                    if (isSheetExpanded) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }catch (Exception e){
                    Log.i("DashBoardActivity","Exception "+e.toString());
                }

                blockController.setProfileResponse(DashBoardActivity.this,profileResponse);

            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) return;

            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) return;

            }
        }, Integer.parseInt(SessionManager.getDriverId(this)), SessionManager.getDriverToken(this));
    }

    /**
     * Stores the service icon list in AppState.serviceIcons and logs each entry's image URL and
     * id. Errors leave any earlier value in place, and unauthorized logs the driver out.
     */
    private void loadServiceIcons(Context context) {
        new CoreConfigApi(context).getServiceIcons(new ApiCallback() {
            @Override
            public void onUnauthorized() {
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                ServiceIconsModel ser_icons_data=(ServiceIconsModel) response;
                AppState.serviceIcons=ser_icons_data;

                for(int i=0;i<ser_icons_data.getServices().size();i++){
                    Log.d("SERVICESIMG", "onSuccess: "+ser_icons_data.getServices().get(i).getImageUrl());
                    Log.d("SERVICESIMG", "onSuccess: "+ser_icons_data.getServices().get(i).getId());

                }

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onFinish() {

            }
        },SessionManager.getDriverToken(context));
    }


    /**
     * Writes into the PMDAppVerInfo file with apply(), so the disk write finishes in the
     * background. Failures are ignored.
     */
    private void savePreferenceInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = appVersionPrefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }


    /**
     * Registers the directional, shuttle and locale receivers as not exported, so other apps
     * cannot deliver these actions. onResume calls this method, and unregisterReceivers removes
     * all three in onDestroy.
     */
    private void registerReceivers() {
        // Apps targeting API 34 must state whether a runtime receiver is exported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(directionalReceiver, new IntentFilter("com.melrara.driver.DIRECTION_HIRE"), Context.RECEIVER_NOT_EXPORTED);

            registerReceiver(shuttleReceiver, new IntentFilter("com.melrara.driver.SHUTTLE"),Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(
                    languageChangeReceiver,
                    new IntentFilter("com.melrara.driver.LOCALE_CHANGED"),
                    Context.RECEIVER_NOT_EXPORTED
            );


        }else{
            // For older targets, ContextCompat applies the same not-exported flag where the
            // platform supports it.
            ContextCompat.registerReceiver(this, directionalReceiver, new IntentFilter("com.melrara.driver.DIRECTION_HIRE"), ContextCompat.RECEIVER_NOT_EXPORTED);


            ContextCompat.registerReceiver(this, shuttleReceiver, new IntentFilter("com.melrara.driver.SHUTTLE"), ContextCompat.RECEIVER_NOT_EXPORTED);

            ContextCompat.registerReceiver(
                    this,
                    languageChangeReceiver,
                    new IntentFilter("com.melrara.driver.LOCALE_CHANGED"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
            );
        }


    }

    /**
     * Shows the first what's-new entry on the drawer noticeboard. The description is optional and
     * defaults to empty, but the url is read with getString. An entry without a url therefore
     * throws after the description is set, and the noticeboard gets that description with an empty
     * url. An empty data array or any parse error still calls setNoticeboard with whatever was
     * read.
     */
    private void loadNews(Context context) {
        new NewsService(context).getWhatsNew(new ApiCallback<JSONObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                String description = "";
                String url = "";
                try {
                    JSONArray data = response.getJSONArray("data");
                    if (data.length() > 0) {
                        description = data.getJSONObject(0).has("description")
                                ? data.getJSONObject(0).getString("description") : "";
                        url = data.getJSONObject(0).getString("url");
                    }
                } catch (Exception e) {
                }
                blockController.setNoticeboard(DashBoardActivity.this, description, url);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onUnauthorized() {

            }
        });
    }

    /**
     * Closes the shared progressDialog if it is showing. It does nothing once the activity is
     * destroyed, so late callbacks do not touch a dead window.
     */
    private void dismissLoadingDialog() {
        if (activity.isDestroyed()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Offline path used when deferShiftUpdate is true. It checks the incentive status first and
     * then lets confirmGoOffline decide whether to warn the driver. If the status request fails,
     * the driver goes offline at once with the usual tone and shiftCallback, so an error does not
     * block going offline.
     */
    private void fetchAndStartShift(DriverShiftRequest shiftRequest) {
        ProgressDialog pd = ProgressDialog.show(activity, "", "Loading...", true);
        new IncentiveDomain(activity).fetchIncentiveStatus(new ApiCallback<IncentiveStatus>() {
            @Override
            public void onUnauthorized() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {
                if (activity.isDestroyed()) return;
                pd.show();
            }

            @Override
            public void onSuccess(IncentiveStatus incentiveStatus) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                // On success, the shift update is left to confirmGoOffline with the same request,
                // so this path does not call updateDriverShift itself.
                confirmGoOffline(activity, incentiveStatus, shiftRequest);
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                eventLogger.track("DASHBOARD_OFFLINE");
                playOnlineTone();
                new DriverShiftDomain(activity).updateDriverShift(shiftCallback, shiftRequest, "OUT");

            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
            }

        });
    }


    /**
     * Every handler returns false, so the map still runs its default marker behaviour after a
     * sheet opens. The cluster handler and the single-item handler of each layer do the same
     * thing; one uses the cluster position, the other the item position.
     */
    private void registerMarkerListeners() {

        // The map accepts one marker click listener. heatmapManager passes each tap on to the
        // cluster manager whose marker collection holds that marker.
        map.setOnMarkerClickListener(heatmapManager);

        // Flat and percentage layers open a PercentagePeakSheet sheet, and the default tile layer opens a
        // PercentagePeakSheet. Each tap first closes the other kind if it is visible, so only one
        // kind is on screen at a time.
        flatPeakLayer.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> driverStateCluster) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();

                if (clusterSheet == null) {
                    clusterSheet = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    clusterSheet.dismiss();
                    clusterSheet = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });
        flatPeakLayer.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<DriverState>() {
            @Override
            public boolean onClusterItemClick(DriverState driverState) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();
                if (clusterSheet == null) {
                    clusterSheet = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    clusterSheet.dismiss();
                    clusterSheet = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });

        percentagePeakLayer.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> driverStateCluster) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();

                if (clusterSheet == null) {
                    clusterSheet = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    clusterSheet.dismiss();
                    clusterSheet = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });
        percentagePeakLayer.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<DriverState>() {
            @Override
            public boolean onClusterItemClick(DriverState driverState) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();

                if (clusterSheet == null) {
                    clusterSheet = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    clusterSheet.dismiss();
                    clusterSheet = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });

        defaultTileLayer.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> driverStateCluster) {
                if (clusterSheet != null && clusterSheet.isVisible())
                    clusterSheet.dismiss();
                if (boostDialog == null) {
                    boostDialog = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                } else {
                    boostDialog.dismiss();
                    boostDialog = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                }
                return false;
            }
        });
        defaultTileLayer.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<DriverState>() {
            @Override
            public boolean onClusterItemClick(DriverState driverState) {
                if (clusterSheet != null && clusterSheet.isVisible())
                    clusterSheet.dismiss();
                if (boostDialog == null) {
                    boostDialog = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                } else {
                    boostDialog.dismiss();
                    boostDialog = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                }
                return false;
            }
        });
    }

    /**
     * Loads payment places around the given point and puts them on the boost layer through
     * setClusterItems. The third argument comes from refreshPaymentPlaces as its place type (0, 1
     * or 3) and is passed on unchanged. Unauthorized logs out; errors only close the dialog.
     */
    private void fetchNearbyRoutes(double lat, double lng, int radius) {
        ProgressDialog pd = ProgressDialog.show(activity, "", "Loading...", true);
        new SupportDomain(activity).fetchPaymentPlaces(new ApiCallback<ArrayList<PlaceItem>>() {
            @Override
            public void onUnauthorized() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {
                if (activity.isDestroyed()) return;
                pd.show();
            }

            @Override
            public void onSuccess(ArrayList<PlaceItem> response) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                setClusterItems(response);
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
            }
        }, lat, lng, radius);


    }

    /**
     * Returns the centre of the points' bounding box, not their average. Example: latitudes from
     * 6.90 to 6.92 and longitudes from 79.85 to 79.87 give (6.91, 79.86). An empty list makes
     * LatLngBounds.Builder.build() throw, so each tile needs at least one point.
     */
    private LatLng computeBoundsCenter(ArrayList<LatLng> driverTailsList){
        LatLngBounds.Builder builder=new LatLngBounds.Builder();
        for(int i=0;i<driverTailsList.size();i++){
            builder.include(driverTailsList.get(i));
        }

        return builder.build().getCenter();
    }

    /**
     * Peak type codes as they arrive on heat tiles. drawHeatTiles sends category-2 tiles of type
     * FLA to flatPeakLayer and those of type MUL to percentagePeakLayer.
     */
    private  String flatPeakType= "FLA";
    private  String multiplierTripType= "MUL";




    //CALLBACK WHEN THE MAP IS AVAILABLE
    private void initMap() {

        // Requests the map only while map is still null, so later calls do nothing. The
        // dashboard_map_v2 fragment must already be in the layout; onCreate ensures this by
        // calling after setContentView.
        if (map == null) {

            SupportMapFragment supportMapFragment=
                    (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.dashboard_map_v2);

            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {

                    map = googleMap ;

                    //DAY TIME AND NIGHT TIME USE DIFFERENT MAP STYLES
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    // Hours 6 to 18 inclusive use the lighter style, so 18:59 is still day and
                    // 19:00 switches to the night style. The same hour window picks the theme in
                    // onCreate.
                    if (hour>=6 && hour<=18) {
                        try {
                            // Customize the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            boolean success = map.setMapStyle(
                                    MapStyleOptions.loadRawResourceStyle(
                                            activity, R.raw.map_style_show_less));

                            if (!success) {
                                Log.e("MAP", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("MAP", "Can't find style. Error: ", e);
                        }
                    } else {
                        try {
                            // Customize the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            boolean success = map.setMapStyle(
                                    MapStyleOptions.loadRawResourceStyle(
                                            activity, R.raw.map_style));

                            if (!success) {
                                Log.e("MAP", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("MAP", "Can't find style. Error: ", e);
                        }
                    }

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    try {
                        // With the built-in location layer off, the driver appears only through
                        // the custom currentPositionMarker. The catch covers a missing location
                        // permission.
                        map.setMyLocationEnabled(false);
                    } catch (SecurityException e) {

                    }

                    //UI CONTROLS AND GESTURES
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setAllGesturesEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);

                    //MIN ZOOM LEVEL FROM CONFIG, 12 BY DEFAULT
                    float min_zoom;

                    // A configured value must parse as a float, for example "11.5". Without it the
                    // minimum is 12, while the start zoom below falls back to 13.
                    if (!SessionManager.getString("min_zoom_level",activity).equals(""))
                    {
                        min_zoom = Float.parseFloat(SessionManager.getString("min_zoom_level", activity));
                    } else {
                        min_zoom = 12f;
                    }
                    map.setMinZoomPreference(min_zoom);

                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            // Clearing the stored timestamp makes the next refreshHeatData load
                            // tiles without the time or distance checks.
                            String last_updated="";

                            SessionManager.putString("heatmap_last_updated_timestamp",
                                    last_updated,activity);

                            heatmapManager = new MarkerManager(map);


                            // The three heat layers share heatmapManager, which
                            // registerMarkerListeners installs as the map's marker listener.
                            // boostAdapter builds its own manager and is reached through the info
                            // window listener set in setClusterItems.
                            flatPeakLayer = new ClusterManager<>(activity, map, heatmapManager);
                            percentagePeakLayer= new ClusterManager<>(activity, map, heatmapManager);
                            defaultTileLayer = new ClusterManager<>(activity, map, heatmapManager);
                            boostAdapter= new ClusterManager<>(activity, map);

                            registerMarkerListeners();

                            registerIdleListener();

                            LocationData loc= LocationProvider.getLocation(activity);

                            // A fix counts unless latitude and longitude are both zero. Null or
                            // 0,0 coordinates fall through to the fixed bounds below.
                            if (loc!=null && (loc.latitude != 0 || loc.longitude != 0)) {
                                LatLng location = new LatLng(loc.latitude, loc.longitude);
                                double min_zoom=12;

                                // The start zoom is min_zoom_level when configured, else 13, one
                                // step closer than the minimum of 12 used above.
                                if (!SessionManager.getString("min_zoom_level",activity).equals(""))
                                {
                                    min_zoom = Float.parseFloat(SessionManager.getString("min_zoom_level", activity));
                                } else {
                                    min_zoom = 13;
                                }

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, (float)min_zoom);
                                map.animateCamera(cameraUpdate);

                                MarkerOptions currentLocationMarker = new MarkerOptions();
                                currentLocationMarker.position(location);
                                currentLocationMarker.title("Current Position");
                                currentLocationMarker.icon(createMarkerIcon(activity,R.drawable.ic_new_request_default_profile_pic));

                                //CLEAR EXISTING MARKER
                                if (currentPositionMarker!=null)
                                {
                                    currentPositionMarker.remove();
                                }

                                currentPositionMarker=map.addMarker(currentLocationMarker);

                            } else {
                                //IF THE USER LOCATION IS BLANK, WE SHOW SRI LANKA'S BOUNDS BY DEFAULT

                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new com.google.android.gms.maps.model.LatLng(5.943609, 79.698303));
                                builder.include(new com.google.android.gms.maps.model.LatLng(5.943609, 81.890533));
                                builder.include(new com.google.android.gms.maps.model.LatLng(9.826109, 79.698303));
                                builder.include(new com.google.android.gms.maps.model.LatLng(9.826109, 81.890533));


                                // The four corners are fitted with 20 px padding, and moveCamera
                                // jumps there without animation.
                                CameraUpdate moveCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                map.moveCamera(moveCameraUpdate);
                            }



                            // Calling onCameraIdle by hand makes each layer cluster and render
                            // once for the first camera position, before any idle event arrives.
                            flatPeakLayer.onCameraIdle();
                            percentagePeakLayer.onCameraIdle();
                            defaultTileLayer.onCameraIdle();
                            boostAdapter.onCameraIdle();



                            // The renderers are set once the managers exist. The flat and
                            // percentage layers use HeatmapClusterRenderer, and the default layer
                            // uses ZonePeakRenderer.
                            flatPeakLayer.setRenderer(new HeatmapClusterRenderer(activity, map, flatPeakLayer));

                            percentagePeakLayer.setRenderer(new HeatmapClusterRenderer(activity, map, percentagePeakLayer));

                            defaultTileLayer.setRenderer(new ZonePeakRenderer(activity, map, defaultTileLayer));


                            // refreshPeakClusters swaps in the distance-based algorithm. The
                            // listeners are then registered a second time, after the renderers are
                            // in place.
                            refreshPeakClusters();

                            registerMarkerListeners();


                            SessionManager.getString("heatmap_dynamic_refresh",activity).equals("");

                        }
                    });


                    if (map==null)
                    {
                        Toast.makeText(getApplicationContext(),"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Sends an "OUT" shift update with force_offline false and mirrors the status string it gets
     * back. "IN" gives status 1 and the online cards; anything else gives status 2 and the offline
     * cards. Errors and not-found answers change nothing.
     */
    private void refreshShiftStatus() {
        //CHECK DRIVER SHIFT STATUS

        DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
        driverShiftRequest.setForce_offline(false);
        DriverShiftDomain driverShiftDomain = new DriverShiftDomain(activity);
        driverShiftDomain.updateDriverShift(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String status) {

                //SHOW ONLINE OR OFFLINE VIEWS
                if ("IN".equals(status)) {
                    // driver is online.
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
                    } catch (Exception e)
                    {
                        Log.i("DashBoardActivity","Exception "+e.toString());
                    }

                } else {
                    // driver is offline.
                    ShiftStatusCache.getInstance(activity).updateShiftStatus(2);
                    onlineCard.setVisibility(View.GONE);
                    onlineActionCard.setVisibility(View.GONE);
                    offlineCard.setVisibility(View.VISIBLE);
                    offlineActionCard.setVisibility(View.VISIBLE);

                    try {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }

            @Override
            public void onNotFound() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onLoading() {
            }

        }, driverShiftRequest, "OUT");



    }

    //DRAW HEAT TILES
    private void drawHeatTiles(ArrayList<HeatTile> heatTiles, LatLng centerPoint) {

        // map.clear() removes every polygon and marker, including currentPositionMarker and any
        // cluster icons. The layers are emptied to match, and the position marker is added back at
        // the end.
        map.clear();

        Log.wtf("HEATMAPNEW","HEAT "+heatTiles.size());



        flatPeakLayer.clearItems();
        percentagePeakLayer.clearItems();
        defaultTileLayer.clearItems();



        for (int i = 0; i < heatTiles.size(); i++) {

            Log.wtf("HEATMAPNEW","Hexagon");


            PolygonOptions polygoneOptions;
            HeatTile heatmapPoint = heatTiles.get(i);

            Log.wtf("HEATMAPNEW",""+heatmapPoint.getCategory());

            Log.wtf("HEATMAPNEW",""+heatmapPoint.getColorCode());



            // Colour parsing keeps everything after the first three characters. Example:
            // "#CCFF5733" gives colorOnly "FF5733", fill "#FF5733" and stroke "#80FF5733". fill
            // feeds strokeColor and stroke feeds fillColor below, so the outline is opaque and the
            // interior has alpha 0x80. An empty code keeps both outline and interior transparent.
            String stroke= "",fill="";
            if (!heatmapPoint.getColorCode().equals("")) {

                String hexaColor = heatmapPoint.getColorCode();
                String colorOnly = hexaColor.substring(3, heatmapPoint.getColorCode().length());
                fill = "#" + colorOnly;
                stroke = "#80" + colorOnly;
            }


            polygoneOptions = new PolygonOptions()
                    .clickable(true)
                    .strokeColor(Color.TRANSPARENT)
                    .fillColor(Color.TRANSPARENT);

            if (fill.length()>0 && stroke.length()>0) {
                polygoneOptions = new PolygonOptions()
                        .clickable(true)
                        .strokeColor(Color.parseColor(fill))
                        .fillColor(Color.parseColor(stroke))
                        .strokeWidth(2);
            }

            Log.wtf("HEATMAPNEW","after");
            Log.wtf("HEATMAPNEW","Hexagon "+heatmapPoint.getHexagon().size());

            // The tile's hexagon points become the polygon outline. The polygon is drawn at any
            // zoom, while the markers below depend on the zoom.
            polygoneOptions.addAll(heatmapPoint.getHexagon());

            //FIND THE CENTER POINT OF EACH HEXAGONE (OR ENVELOPE)
            LatLng center = computeBoundsCenter(heatmapPoint.getHexagon());

            // Markers appear only above hide_zoom_level (13 if unset). At zoom 13 exactly nothing
            // is added, since the test is strictly greater. At 13.5, category-2 tiles of type FLA
            // or MUL go to the flat or percentage layer, category-2 tiles of any other type add
            // nothing, and tiles of other categories go to defaultTileLayer.
            double hide_zoom_level;

            if (!SessionManager.getString("hide_zoom_level", activity).equals("")) {
                hide_zoom_level = Double.parseDouble(SessionManager.getString("hide_zoom_level", activity));
            } else {
                hide_zoom_level = 13;
            }

            if (map.getCameraPosition().zoom>hide_zoom_level) {

                    if (heatmapPoint.getCategory() == 2) {
                        if (heatmapPoint.getPeakType().equals(flatPeakType)) {
                            Log.i("FLAT", "FLAT");
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakType());
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakAmount());
                            flatPeakLayer.addItem(new DriverState(center.latitude,
                                    center.longitude, heatmapPoint.getPeakAmount(), heatmapPoint.getPeakType(),
                                    heatmapPoint.getCurrency(), heatmapPoint.getColorCode()));
                        } else if (heatmapPoint.getPeakType().equals(multiplierTripType)) {
                            Log.i("FLAT", "PERCENTAGE");
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakType());
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakAmount());
                            percentagePeakLayer.addItem(new DriverState(center.latitude,
                                    center.longitude, heatmapPoint.getPeakAmount(), heatmapPoint.getPeakType(),
                                    heatmapPoint.getCurrency(), heatmapPoint.getColorCode()));
                        }
                    }
                    else {
                        Log.i("FLAT", "FLAT");
                        defaultTileLayer.addItem(new DriverState(center.latitude, center.longitude,
                                heatTiles.get(i).getPeakAmount(), heatTiles.get(i).getPeakType(),
                                heatTiles.get(i).getCurrency(), heatmapPoint.getColorCode()));
                    }


            }

            // The tag is the tile's index in heatTiles. The polygon click handler casts it back to
            // look up that tile's category.
            Polygon polygon = map.addPolygon(polygoneOptions);

            polygon.setClickable(true);
            //SET A CUSTOM TAG SO THAT WE CAN IDENTIFY THE SELECTED PEAK FROM ARRAY LIST
            polygon.setTag(i);


        }



        // The click listener keeps a reference to this heatTiles list. A later draw with no tiles
        // does not replace it.
        if (heatTiles.size() > 0) {


            //CALLED WHEN A POLYGON IS CLICKED
            map.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                @Override
                public void onPolygonClick(Polygon polygon) {


                     LocationData loc= LocationProvider.getLocation(activity);

                    // Clicks are ignored without a location fix, and also when both coordinates
                    // are zero.
                    if (loc!=null && (loc.latitude != 0 || loc.longitude != 0)) {

                        LatLng user_location= new LatLng(loc.latitude,loc.longitude);

                        // The sheet opens at the point on the tapped polygon's edge nearest to the
                        // driver, not at the tap position.
                        LatLng nearestPoint = nearestPointOnRoute(user_location,polygon.getPoints());

                        // Category-2 tiles use the clusterSheet slot and every other category the
                        // boostDialog slot. Each branch first closes the other slot's sheet if it
                        // is visible.
                        if (heatTiles.get((int)polygon.getTag()).getCategory() == 2) {

                            //SHOW CLUSTER TRIPS
                            if (boostDialog!=null && boostDialog.isVisible()) {
                                boostDialog.dismiss();
                            }

                            if (clusterSheet == null) {
                                //NO DIALOG SHOWN
                                clusterSheet = new PercentagePeakSheet(nearestPoint.latitude,nearestPoint.longitude);
                                clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                            } else {
                                //DIALOG SHOWN
                                clusterSheet.dismiss();
                                clusterSheet = new PercentagePeakSheet(nearestPoint.latitude,nearestPoint.longitude);
                                clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());

                            }
                        } else {

                            if (clusterSheet!=null && clusterSheet.isVisible()) {
                                clusterSheet.dismiss();
                            }

                            if (boostDialog == null) {
                                //NO DIALOG SHOWN
                                boostDialog = new PercentagePeakSheet(nearestPoint.latitude,nearestPoint.longitude);
                                boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                            } else {
                                //DIALOG SHOWN
                                boostDialog.dismiss();
                                boostDialog = new PercentagePeakSheet(nearestPoint.latitude,nearestPoint.longitude);
                                boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                            }
                        }
                    }
                }
            });





            // The layers are clustered and then given fresh renderers, in the same order
            // onMapLoaded uses.
            flatPeakLayer.onCameraIdle();
            percentagePeakLayer.onCameraIdle();
            defaultTileLayer.onCameraIdle();
            boostAdapter.onCameraIdle();





            flatPeakLayer.setRenderer(new HeatmapClusterRenderer(activity, map, flatPeakLayer));

            percentagePeakLayer.setRenderer(new HeatmapClusterRenderer(activity, map, percentagePeakLayer));

            defaultTileLayer.setRenderer(new ZonePeakRenderer(activity, map, defaultTileLayer));


        } else {
            // With no tiles the layers stay empty, and the map shows only the position marker
            // added below.
            showToast(getResources().getString(R.string.new_no_data),1);
        }



        registerMarkerListeners();


        addCurrentPositionMarker(centerPoint);

    }
    /*---------------------------------------------------------*/
    private void onGoOnlineDialogClosed(AlertDialog alertDialog, final Activity activity, View v)
    {

        //CLOSE THE GO ONLINE DIALOG
        alertDialog.dismiss();

        // Skip path of the link-bank dialog. It plays the go-online animation, logs the skip and
        // the go-online tap, and then starts the shift as a plain card tap would. Tracking
        // failures are caught, so startShift always runs.
        try{
            ImageView img_online_offline_online= findViewById(R.id.img_online_offline_online);
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.offline_online_slide);
            img_online_offline_online.startAnimation(anim);

            AnalyticsTracker me = new AnalyticsTracker(activity);
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("Path", "Dialog");
            me.trackEventWithProperties("Close link bank account",properties);


            eventLogger.logEvent("V2_DASHBOARD_GO_ONLINE_MAIN");
            me.trackEvent("V2_DASHBOARD_GO_ONLINE_MAIN");

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        //START SHIFT
        startShift();
    }
    /**
     * Rasterises a drawable resource into a bitmap of its intrinsic size so it can serve as a
     * marker icon. A drawable without an intrinsic size reports -1, which createBitmap rejects by
     * throwing.
     */
    private BitmapDescriptor createMarkerIcon(Context context, final int resource) {

        //CREATE MARKER ICON
        Drawable markerIcon = ContextCompat.getDrawable(context, resource);
        markerIcon.setBounds(0, 0, markerIcon.getIntrinsicWidth(), markerIcon.getIntrinsicHeight());
        Bitmap resultBitmap = Bitmap.createBitmap(
                markerIcon.getIntrinsicWidth(),
                markerIcon.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas markerCanvas = new Canvas(resultBitmap);

        markerIcon.draw(markerCanvas);
        return  BitmapDescriptorFactory.fromBitmap(resultBitmap);
    }
    /*---------------------------------------------------------*/
    private void onLinkBankAccountClicked(AlertDialog alertDialog, Activity activity,View v)
    {
        // Link path of the bank dialog. It closes the dialog and opens LinkBankAccActivity with
        // operation ADD and source banner. The shift is not started on this path.
        alertDialog.dismiss();

        {
            /** Event Tracker */
            AnalyticsTracker me = new AnalyticsTracker(activity);
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("Path", "Link bank account pop up");
            me.trackEventWithProperties("Open link bank account", properties);

            Intent intent_linkBankAccount = new Intent(this, LinkBankAccActivity.class);
            intent_linkBankAccount.putExtra("operation", "ADD");
            intent_linkBankAccount.putExtra("from", "banner");
            startActivity(intent_linkBankAccount);
        }

    }

    /*---------------------------------------------------------*/
    private void checkBluetoothPermission() {


        // From Android 12 (API 31), only BLUETOOTH_CONNECT is checked, and a non-cancelable
        // explanation comes before the request with code 252. Older versions only log the four
        // permission states.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            if (!canConnectBluetooth())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.this);
                builder.setTitle("Permission needed to access bluetooth device")
                        .setCancelable(false)
                        .setMessage("MelraRa Needs permission to use bluetooth device")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(DashBoardActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 252);
                            }
                        });
                builder.create().show();



            }
        } else {
            Log.i("DATACALLFREE","OldPermission "+hasBluetoothPermission());
            Log.i("DATACALLFREE","AdminPermission "+hasBluetoothAdminPermission());
            Log.i("DATACALLFREE","ScanPermission "+hasBluetoothScanPermission());
            Log.i("DATACALLFREE","ConnectPermission "+hasBluetoothConnectPermission());
        }

    }


    /**
     * Called from onResume with the latest update info. It restarts the update flow only when an
     * update this app started is already in progress, using the same update type 1 and request
     * code as checkForGooglePlayUpdate.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() ==  UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo,1,this,3235);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
    /*---------------------------------------------------------*/
    private void setupBottomNavigation() {

        try
        {

            // Home is selected before the listener is set, so that selection does not run the
            // handler or log an event.
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
            bottomNavigationView.setSelectedItemId(R.id.action_home);

            // Find the view for the menu item at position 2
            BottomNavigationMenuView m = (BottomNavigationMenuView)bottomNavigationView.getChildAt(0);
            BottomNavigationItemView p = (BottomNavigationItemView) m.getChildAt(2);

            //CleverTap bottom view
            int messagecount = CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();

            // The CleverTap unread inbox count becomes a badge on the third item. The badge view
            // is inflated into the item once and reused after that. A count of 0 leaves any badge
            // already there unchanged.
            if(messagecount>0){
                TextView textView = p.findViewById(R.id.txt_badge);
                if (textView == null) {
                    View v = LayoutInflater.from(this).inflate(R.layout.newdash_notification_badge, p, true);
                    textView = v.findViewById(R.id.txt_badge);
                }
                textView.setText(messagecount+"");
            }

            // Set an OnNavigationItemSelectedListener to handle item clicks
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                // Each branch logs its events and then opens its screen; home only logs. Returning
                // true for every id keeps the tapped item shown as selected.
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                    // Handle item clicks based on the menu item ID
                    switch (item.getItemId()) {
                        case R.id.action_home:
                            // Handle Home menu item click

                            try {

                                eventLogger.logEvent("V2_DASHBOARD_HOME");
                                analyticsTracker.trackEvent("V2_DASHBOARD_HOME");

                            } catch (Exception e) {

                            }

                            break;
                        case R.id.action_message:
                            // Handle Message menu item click

                            try {

                                eventLogger.logEvent("V2_DASHBOARD_NOTICE_BOARD");
                                analyticsTracker.trackEvent("V2_DASHBOARD_NOTICE_BOARD");
                            } catch (Exception e) {

                            }

                            startActivity(new Intent(DashBoardActivity.this, NoticeboardActivity.class));
                            break;
                        case R.id.action_finance:
                            // Handle Finance menu item click
                            try {
                                eventLogger.logEvent("V2_DASHBOARD_FINANCE");
                                analyticsTracker.trackEvent("V2_DASHBOARD_FINANCE");

                                HashMap<String, Object> properties = new HashMap<>();
                                properties.put("Path", "Homepage");
                                analyticsTracker.trackEventWithProperties("Click Finance Summary", properties);

                            } catch (Exception e) {

                            }


                            startActivity(new Intent(DashBoardActivity.this, FinanceSummaryActivity.class));
                            break;
                        case R.id.action_performance:
                            // Handle Performance menu item click

                            try {
                                eventLogger.logEvent("V2_DASHBOARD_PERFORMANCE");
                                analyticsTracker.trackEvent("V2_DASHBOARD_PERFORMANCE");

                            } catch (Exception e) {

                            }
                            startActivity(new Intent(DashBoardActivity.this, MyPerformanceActivity.class));
                            break;
                    }
                    return true;
                }
            });
        }
        catch (Exception e)
        {

        }
    }
    /**
     * True when verifySession learned that incentives are enabled; handleShiftRequest then checks
     * the incentive status before going offline. verifySession runs only when
     * driver_login_for_first is empty, so on other launches this keeps its default of false.
     */
    private boolean deferShiftUpdate;
    /**
     * Holds today's completion rate from fetchDailyCompletionRate, and is passed to
     * FinanceSummaryDialog as its rating value. It stays 0.0 until that request succeeds.
     */
    private float averageRating = 0.0F;
    private int pendingTripCount = 0;
    private boolean isLocationPromptShown = false;

    /**
     * Entry point for the go-offline taps on both online cards. With deferShiftUpdate set, the
     * incentive check runs first. Otherwise the tone plays and the "OUT" update goes straight to
     * shiftCallback, using the request shared from onCreate.
     */
    private void handleShiftRequest(DriverShiftRequest request) {
        if (deferShiftUpdate) {
            fetchAndStartShift(request);

        } else {
            eventLogger.logEvent("DASHBOARD_OFFLINE");
            playOnlineTone();
            new DriverShiftDomain(activity).updateDriverShift(shiftCallback, request, "OUT");
        }
    }

    /**
     * Sets a wake-up alarm for ShuttleExpiryBroadcastReceiver at the shuttle expiry. expiryTime is
     * in epoch seconds and is compared with the current time in seconds; length is the number of
     * seconds left. Example: an expiry 600 s ahead gives length 600 and an alarm at now + 600000
     * ms. An expiry already reached (length 0 or less) still sets the alarm, one second from now.
     */
    private void scheduleShuttleExpiryAlarm(long expiryTime) {

        Log.i("ALARMRIDELY", "" + expiryTime);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        Log.i("ALARMRIDELY Text", "" + formatTimestamp(expiryTime));
        long length = expiryTime - seconds;
        Log.i("ALARMRIDELY", "" + length);
        Intent intent = new Intent(this, ShuttleExpiryBroadcastReceiver.class);
        // The pending intent is created immutable, which Android 12 and later require every
        // PendingIntent to declare.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243,
                intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        boolean alarmUp = (PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);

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

    /**
     * Go-online path. A driver with status code PD only gets the suspension toast. With logging
     * enabled while AppState reports the driver online, the fake-GPS flag is stored and the driver
     * is logged out. Otherwise a driver whose temperature check is on goes to the temperature
     * screen. In every other case an "IN" request with blast and bidding enabled goes through
     * shiftCallback after playOfflineAlert.
     */
    private void startShift() {
        if (SessionManager.getStringPref("driver_status_code", activity).equals("PD")) {
            showToast("" + getResources().getString(R.string.new_dash_permanent_suspend), 1);
        } else {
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
                // Only the exact value ON sends the driver to the temperature screen, and the
                // shift is not changed on that path.
                if (temperatureCheckEnable.equals("ON")) {
                    startActivity(new Intent(activity, DriverTemperatureActivity.class));
                } else {
                    DriverShiftRequest request = new DriverShiftRequest();
                    request.setForce_offline(false);
                    request.setDriver_blast_eligible(true);
                    request.setIs_bidding_enabled(true);
                    playOfflineAlert();
                    new DriverShiftDomain(activity).updateDriverShift(shiftCallback, request, "IN");
                }

            }
        }
    }

    /**
     * Restores the cards from the cached status on resume, with no network call. Status 1 shows
     * the online cards and 2 the offline ones; any other value leaves the views as they are.
     */
    private void updateShiftUi() {
        if (ShiftStatusCache.getInstance(this).getShiftStatus() == 1) {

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

    /**
     * Dismisses any quick-access sheet still held before showing a new one, so repeated taps do
     * not stack sheets.
     */
    private void showInfoSheet() {
        BottomSheetDialogFragment previousSheet = infoBottomSheet;
        if (previousSheet != null) {
            previousSheet.dismiss();
        }
        infoBottomSheet = new PercentagePeakSheet();
        infoBottomSheet.show(getSupportFragmentManager(), infoBottomSheet.getTag());
    }

    /**
     * Undoes registerReceivers in onDestroy; an exception while unregistering is swallowed.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(directionalReceiver);
            unregisterReceiver(shuttleReceiver);
            unregisterReceiver(languageChangeReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the stored block flag. Boolean.parseBoolean accepts only "true" in any letter case, so
     * any other text counts as not blocked. A blocked driver sets isAlertShown, and the block
     * details go to the drawer adapter when both new_block and new_block_json are present.
     */
    private void checkDriverBlock(Context context) {
        boolean isBlocked = Boolean.parseBoolean(
                SessionManager.getStringPref("driver_block", context));
        String blockReason = SessionManager.getStringPref("driver_block_reason",
                context);

        if (isBlocked) {
            isAlertShown = true;
            if (!SessionManager.getStringPref("new_block", this).equals("") &&
                    !SessionManager.getStringPref("new_block_json", this).equals("")) {
                String blockInfoJson = SessionManager.getStringPref("new_block_json",
                        this);
                BlockInfoResponse blockInfo = new com.google.gson.Gson().fromJson(blockInfoJson, BlockInfoResponse.class);
                blockController.setBlockInfo(this, blockInfo);
            }

            // The result of this check is not used.
            SessionManager.getStringPref("driver_status_code", context).equals("PD");
        } else {
            Log.d("RDGO_block_check", "state : driver not blocked : " + blockReason);
        }
    }

    /**
     * Compares the driver's last location with the given point in metres. Example: a limit of 2.5
     * km becomes 2500 m, so 2600 m counts as far and 2400 m does not; exactly 2500 m counts as
     * far.
     */
    private boolean isFarFromLocation(double latitude, double longitude, double maxDistanceKm) {
        LocationData location = LocationProvider.getLastLocation(activity);
        // Only a fix other than 0,0 is used, negatives included. Without such a fix the method
        // answers false, so "no location" is never treated as far away.
        if (location != null && (location.latitude != 0 || location.longitude != 0)) {
            Location currentLoc = new Location("");
            currentLoc.setLatitude(location.latitude);
            currentLoc.setLongitude(location.longitude);

            Location targetLoc = new Location("");
            targetLoc.setLatitude(latitude);
            targetLoc.setLongitude(longitude);

            float distance = currentLoc.distanceTo(targetLoc);
            return distance >= maxDistanceKm * 1000;
        }

        return false;
    }

    /**
     * Walks the location permission chain. Every request uses code 1, and
     * onRequestPermissionsResult calls this method again after a grant. Granting fine location
     * therefore leads to the background step, and granting that leads to refreshDashboard. A
     * denial ends the chain until the next onCreate.
     */
    private void requestLocationPermissions() {

        Log.i("GETACLUE", "Clue");
        // Case 1: Fine location is granted
        if (hasFineLocationPermission()) {

            // Case 1a: Background location already granted
            if (hasBackgroundLocationPermission()) {

                Log.i("GETACLUE", "" + getIntPref("performance"));
                refreshDashboard();
                // setShiftOffline runs only while the DemoStartUpCode performance value is still 0
                // and PerformanceFlags is off.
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

    /**
     * Shows the missed-hire dialog once, and only when missed_counter holds something and
     * missed_noted is still empty. missed_noted is set before the dialog shows, so later resumes
     * skip it.
     */
    private void checkMissedHireNotice(Context context) {
        if (!SessionManager.getStringPref("missed_counter", context).equals("")
                && SessionManager.getStringPref("missed_noted", context).equals("")) {
            SessionManager.setStringPref("missed_noted", "True", context);
            showMissedHireDialog(context);
        }
    }

    /**
     * Closes any dialog still held in alertDialog, shows the new one and stores it there so that
     * the next call can close it. The positive button is coloured in the show listener because the
     * button exists only once the dialog is shown.
     */
    private void showMissedHireDialog(Context context) {
        Log.d("DashBoard", "newMissWay");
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

    /**
     * Gives the flat and percentage layers their own distance-based algorithms, with a maximum
     * clustering distance of 200, then re-clusters both. defaultTileLayer keeps the algorithm
     * ClusterManager starts with.
     */
    private void refreshPeakClusters() {
        com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm algorithm = new com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm<>();
        algorithm.setMaxDistanceBetweenClusteredItems(200);
        percentagePeakLayer.setAlgorithm(algorithm);
        com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm flatAlgorithm = new com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm<>();
        flatAlgorithm.setMaxDistanceBetweenClusteredItems(200);
        flatPeakLayer.setAlgorithm(flatAlgorithm);
        percentagePeakLayer.cluster();
        flatPeakLayer.cluster();
    }

    /**
     * Starts the shuttle chain from the last location: subscription, expiry alarm, then route. It
     * is called from onCreate and after each SHUTTLE broadcast.
     */
    private void sendShuttleLocation() {
        LocationData location = LocationProvider.getLastLocation(this);

        // Same rule as isFarFromLocation: a fix with both coordinates at zero counts as no
        // location, and nothing is sent.
        if (location != null && (location.latitude != 0 || location.longitude != 0)) {

            fetchDriverProfile(location);
        } else {
            Log.i("shuttle", "no Location!!!!!!!!");
        }
    }

    /**
     * Navigation entry for a shuttle stop. The address argument travels as the id parameter of
     * fetchLocationData.
     */
    final void startShuttleNavigation(double latitude, double longitude, String address) {

        fetchLocationData(latitude, longitude, address);


    }

    /**
     * Looks for a Play update once per onCreate. Availability 2 is logged as UPDATE_AVAILABLE.
     * With update type 1 allowed, the shift status is queried first, and the update flow starts
     * only when the answer is not "IN", after the offline cards are shown. An online driver
     * therefore gets no update prompt here. Availability 3 is only logged.
     */
    private void checkForGooglePlayUpdate() {
        Log.d("GooglePlayUpdate", "checkForNewGooglePlayUpdate: com.ridely.driver.byod");
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.android.play.core.appupdate.AppUpdateInfo>() {
            @Override
            public void onSuccess(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
                Log.d("GooglePlayUpdate", "VC " + appUpdateInfo.availableVersionCode());
                if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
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
                                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, activity, 3235);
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
                } else if (appUpdateInfo.updateAvailability() == 3) {
                    Log.d("Update", "3");

                }
            }
        });
    }

    /**
     * Reads the system location mode, which is 0 when location is off. Only in that case it calls
     * setBounds on the shared BoundsHolder, with 1 as the second value and the class's stored
     * left, right and bottom. A missing holder or a settings failure changes nothing.
     */
    private void checkLocationMode() {
        try {
            int locationMode = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.LOCATION_MODE, 0);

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

    /**
     * From Android 6, opens the system screen for drawing over other apps when this app cannot do
     * so yet. The request uses code 2084.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2084);
            }
        }
    }

    /**
     * These four checks only feed the log lines that checkBluetoothPermission writes on versions
     * before Android 12.
     */
    private boolean hasBluetoothPermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasBluetoothAdminPermission() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasBluetoothConnectPermission() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Performs the same check as hasBluetoothConnectPermission. This one decides whether
     * checkBluetoothPermission asks on API 31 and above.
     */
    private boolean canConnectBluetooth() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasBluetoothScanPermission() {
        return (checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True when any of holder name, bank, branch or account number is null or empty. A null
     * profile or any exception counts as complete (false), so the sheet collapses and the
     * link-bank dialog stays off.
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

    /**
     * Vibrates every time, then plays R.raw.online only in normal ringer mode. Vibrate mode only
     * logs, and silent mode does nothing further. The player releases itself on completion. If
     * MediaPlayer.create returns null, the exception that follows is caught and printed.
     */
    private void playOnlineTone() {
        vibrateDevice(activity);
        int ringerMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                try {
                    MediaPlayer player = MediaPlayer.create(activity, R.raw.online);
                    if (player.isPlaying()) {
                        player.stop();
                        player.release();
                        player = MediaPlayer.create(activity, R.raw.online);
                    }
                    player.setOnCompletionListener(mp -> mp.release());
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i("MyApp", "Vibrate mode");
        }
    }

    /**
     * Rather than making a runtime request, the OK button opens this app's notification settings
     * (Android 8 and later) as a new task. onCreate calls this only on Android 13 and later, where
     * POST_NOTIFICATIONS exists.
     */
    private void showNotificationPermissionDialog() {
        if (!hasNotificationPermission()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.post_notifications_permission_title)).setCancelable(false)
                    .setMessage(getResources().getString(R.string.post_notifications_permission_des))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Pushes driver identity and device details to CleverTap, unless AppConfig.isHuaweiDevice is
     * set. Phone is the stored country code followed directly by the number, with no separator
     * between them.
     */
    private void pushCleverTapProfile() {
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Name", SessionManager.getStringPref("driver_profile_name", activity));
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
        profileUpdate.put("Phone",
                SessionManager.getStringPref("driver_gcc_country_code", activity) +
                        SessionManager.getStringPref("driver_gcc_contact_no", activity));
        if (!AppConfig.isHuaweiDevice) {
            cleverTapAPI.pushProfile(profileUpdate);
        }
    }

    /**
     * Loads today's performance summary and keeps only its completion rate, in averageRating. It
     * is skipped when no driver id is stored; a non-numeric id makes parseInt throw before any
     * request is made.
     */
    private void fetchDailyCompletionRate() {
        if (!SessionManager.getDriverId(activity).equals("")) {
            new PerformanceDomain(activity).getPerformanceSummary(new ApiCallback<PerformanceSummary>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(PerformanceSummary summary) {
                    try {
                        Log.i("NEWDASH DCR", "" + summary.getCompletionRate());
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

    /**
     * Sends an "OUT" update with force_offline false and applies the returned status to the cards,
     * as the other shift callbacks do. After that, a performance value of 0 opens the startup
     * walkthrough with the NEW_DASHBOARD images.
     */
    private void setShiftOffline() {
        DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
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

    private Typeface typeface;

    // Heatmap
    private boolean heatLoading = false;
    /**
     * Index of the summary card on screen (0 balance, 1 earnings, 2 last trip), passed to
     * FinanceSummaryDialog. heatLoading above is true from the start of loadHeatTiles until its
     * success or error callback.
     */
    private int displayedSummaryIndex = 0;

    // Views
    TextView headerLabel;

    /**
     * Displays a confirmation dialog with customizable button texts and colors.
     *
     * @param message          The dialog message
     * @param positiveBtnText  Text for the positive button
     * @param negativeBtnText  Text for the negative button
     * @param clickListener    Callback for button click events
     */
    public void showConfirmDialog(String message,
                                  String positiveBtnText,
                                  String negativeBtnText,
                                  DialogInterface.OnClickListener clickListener) {
        // Create a dialog with custom styling
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        // The same listener receives both buttons and tells them apart by its which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setMessage(message)
                .setPositiveButton(positiveBtnText, clickListener)
                .setNegativeButton(negativeBtnText, clickListener);

        // Create and show the dialog
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Apply custom colors to buttons
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // AlertDialog creates its buttons only during show(), so the styling must come after that
        // call.
        positiveButton.setTextColor(getResources().getColor(R.color.dark_blue));
        positiveButton.setBackgroundColor(getResources().getColor(R.color.white));

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.dark_blue));
        negativeButton.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Sets the directional active state by updating the greeting text,
     * UI views, and relevant directional-hire data.
     *
     * @param isDirectionActive true if directional mode is active, false otherwise
     */
    private void setDirectionalActive(boolean isDirectionActive) {
        // Update internal directional-state flag
        this.directionalActive = isDirectionActive;
        // updateGreeting reads the flag just set, so the header switches to or from the
        // directional layout at once.
        updateGreeting();
        // Save the directional state in shared preferences
        PreferenceManager
                .getDefaultSharedPreferences(activity)
                .edit()
                .putBoolean("directional_active", isDirectionActive)
                .commit();
        // Update the directional title text
        TextView txtDirectionalTitle = findViewById(R.id.txt_directional_title);
        txtDirectionalTitle.setTypeface(this.typeface);
        // Update the directional address text
        TextView txtDirectionalTitle1 = findViewById(R.id.txt_directional_address);
        txtDirectionalTitle1.setTypeface(this.typeface);
        // Update the directional items adapter
        blockController.setDirectionalActive(this, isDirectionActive);
        // Show or clear the destination field based on the directional state
        if (isDirectionActive) {
            // The destination shown comes from Directional_Destination. Turning the mode off
            // blanks the view and also clears the stored destination, so a later activation starts
            // without the old one.
            String directionalDestination = session.SessionManager.getString("Directional_Destination", activity);
            txtDirectionalTitle1.setText(directionalDestination);
        } else {
            txtDirectionalTitle1.setText("");
            session.SessionManager.putString(
                    "Directional_Destination", "",
                    activity
            );
        }
    }

    /**
     * Requests the RECORD_AUDIO permission from the user if it is needed.
     *
     * <p>First checks whether the permission has already been granted using
     * {@link #hasRecordAudioPermission()}. If not, displays an informational
     * dialog explaining why the app needs microphone access, and then launches
     * the system permission request.</p>
     *
     * <p>The permission request uses {@link ActivityCompat#requestPermissions}
     * with a custom request code (122).</p>
     */
    private void requestRecordAudioPermission() {
        // The explanation dialog cannot be cancelled, so it closes only through OK, and OK always
        // leads to the system request.
        if (!hasRecordAudioPermission()) {
            // Show an informational dialog explaining why permission is needed
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);

            dialogBuilder
                    .setTitle(getResources().getString(R.string.record_audio_permission_title))
                    .setCancelable(false)
                    .setMessage(getResources().getString(R.string.record_audio_permission_des))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                // Request RECORD_AUDIO permission
                                ActivityCompat.requestPermissions(
                                        activity,
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        122
                                );
                            }
                    );

            // Show the explanation dialog
            dialogBuilder.create().show();
        }
    }

    /**
     * Runs only on the first dashboard launch, while driver_login_for_first is empty (see
     * onCreate). It asks whether incentives are enabled; a true answer sets deferShiftUpdate and
     * loads the incentive card. Errors leave deferShiftUpdate false, and session expiry logs the
     * driver out.
     */
    private void verifySession() {

        ProgressDialog progress = ProgressDialog.show(activity, "", "Loading...", true);
        new IncentiveDomain(activity).fetchIncentivesEnabled(new ApiCallback<Boolean>() {
            @Override
            public void onStarted() {
                if (activity.isDestroyed()) {
                    return;
                }
                progress.show();
            }

            @Override
            public void onSuccess(Boolean response) {
                if (activity.isDestroyed()) {
                    return;
                }
                progress.dismiss();
                // A true response (incentives enabled) makes going offline check the incentive
                // status first (deferShiftUpdate) and loads the incentive item. False leaves it off.
                deferShiftUpdate = response;
                if (deferShiftUpdate) {
                    loadIncentiveItem();
                }
            }

            @Override
            public void onCompleted() {
                if (activity.isDestroyed()) {
                    return;
                }
                progress.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) {
                    return;
                }
                progress.dismiss();
            }

            @Override
            public void onSessionExpired() {
                if (activity.isDestroyed()) {
                    return;
                }
                progress.dismiss();
                com.melrara.driver.config.mqtt.MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        });
    }

    /**
     * Refreshes heat map data for the given map location, but only when necessary.
     * <p>
     * Performs two decisions before loading new heat tiles:
     * <ol>
     *     <li><b>Time-based check:</b> If the last update occurred more than X minutes ago → reload.</li>
     *     <li><b>Distance-based check:</b> If the location is beyond the allowed radius → reload.</li>
     * </ol>
     * Either condition triggers a full heat tile reload via {@link #loadHeatTiles(int, double, double, LatLng, LatLng, LatLng, LatLng)}.
     * <p>
     * After heat logic, payment places are always refreshed.
     *
     * @param serviceType value passed on to the heat tile request
     * @param latitude latitude of the location
     * @param longitude longitude of the location
     */
    private void refreshHeatData(final int serviceType, final double latitude, final double longitude) {
        // Extract the corners of the visible map region
        LatLng topLeft = map.getProjection().getVisibleRegion().farLeft;
        LatLng bottomLeft = map.getProjection().getVisibleRegion().nearLeft;
        LatLng bottomRight = map.getProjection().getVisibleRegion().nearRight;
        LatLng topRight = map.getProjection().getVisibleRegion().farRight;
        // By default, tiles older than 5 minutes are reloaded, and a point more than 2.5 km from
        // the last device location triggers a reload. Both limits come from session strings, which
        // must parse as numbers when set.
        double timestampAgeShouldBe = !session.SessionManager.getString("timestamp_age_should_be", activity).equals("") ?
                Double.parseDouble(session.SessionManager.getString("timestamp_age_should_be", activity)) : 5;
        double airRadiusLimit = !session.SessionManager.getString("air_radius_limit", activity).equals("") ?
                Double.parseDouble(session.SessionManager.getString("air_radius_limit", activity)) : 2.5;
        Log.i("heatmap_timestamp 3", "refreshHeatDataWithLatLng");
        // ----------------------------------------------
        // 1. TIME-BASED CHECK (primary rule)
        // ----------------------------------------------
        if (!session.SessionManager.getString("heatmap_last_updated_timestamp", activity).equals("")) {

            // Get last heat update timestamp
            long previousTimestamp =
                    Long.parseLong(session.SessionManager.getString("heatmap_last_updated_timestamp", activity));

            // Current time in milliseconds
            long currentTimestamp = System.currentTimeMillis();

            // Trace with the defaults: an update 6 minutes ago gives 360000 ms against the 300000
            // ms limit, so tiles reload. An update 3 minutes ago falls through to the distance
            // check.
            Log.i("heatmap_timestamp 1", previousTimestamp + "");
            Log.i("heatmap_timestamp 2", currentTimestamp + "");
            // Age of last update in milliseconds
            long timeSinceLastUpdate = currentTimestamp - previousTimestamp;
            Log.i("heatmap_timestamp 2", timeSinceLastUpdate + "");

            // Convert allowed wait time (minutes → milliseconds)
            double requiredWaitingTime = timestampAgeShouldBe * 60 * 1000;

            // If heat data is older than allowed → reload
            if (timeSinceLastUpdate >= requiredWaitingTime) {
                loadHeatTiles(serviceType, latitude, longitude, topLeft, bottomLeft, bottomRight, topRight);
            }

            // ----------------------------------------------
            // 2. DISTANCE-BASED CHECK (fallback rule)
            // ----------------------------------------------
            else {

                // If the location is beyond the allowed radius → reload
                if (isFarFromLocation(latitude, longitude, airRadiusLimit)) {
                    // The distance is measured from the device's last location to the requested
                    // point, usually the camera target, not from where tiles were last loaded. A
                    // camera centre 3 km from the driver reloads; one within 2.5 km does not.
                    loadHeatTiles(serviceType, latitude, longitude, topLeft, bottomLeft, bottomRight, topRight);
                }
            }
        }

        // No previous timestamp → first time loading heat data
        else {
            loadHeatTiles(serviceType, latitude, longitude, topLeft, bottomLeft, bottomRight, topRight);
        }

        // ALWAYS after heat logic → refresh payment places
        refreshPaymentPlaces();
    }


    /**
     * Loads heat tile data using the {@link HeatmapRepository},
     * displays a progress dialog during the fetch, updates the timestamp,
     * and draws the retrieved tiles onto the map.
     *
     * @param serviceType value passed on to the heat tile request
     * @param latitude latitude of the current location
     * @param longitude longitude of the current location
     * @param topLeft corner of the visible map region
     * @param bottomLeft corner of the visible map region
     * @param bottomRight corner of the visible map region
     * @param topRight corner of the visible map region
     */
    private void loadHeatTiles(int serviceType, double latitude, double longitude,
                               LatLng topLeft, LatLng bottomLeft, LatLng bottomRight, LatLng topRight) {

        // Mark heat loading as in progress
        heatLoading = true;

        HeatmapRepository repository = new HeatmapRepository(activity);

        repository.fetchHeatmapInBounds(new ApiCallback<ArrayList<HeatTile>>() {
            @Override
            public void onStarted() {
                // Initial state → show loading progress dialog before data fetch starts

                if (activity.isDestroyed()) {
                    return;
                }
                // The dialog goes into the shared progressDialog field; onCompleted, onSuccess and
                // onError each close it if it is still showing.
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
                Log.i("DIALOGTHING", "Started");
            }

            @Override
            public void onCompleted() {
                // Cleanup after completion → dismiss progress dialog if it is still showing

                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.i("DIALOGTHING", "Dismissed 3");
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> tiles) {
                // Successfully loaded heat tile data

                if (activity.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.i("DIALOGTHING", "Dismissed");
                // Update the timestamp so we know when the data was refreshed

                String ts = Long.toString(System.currentTimeMillis());
                Log.i("heatmap_timestamp", ts + "");
                session.SessionManager.putString(
                        "heatmap_last_updated_timestamp", ts,
                        activity
                );
                heatLoading = false;
                Log.i("BOOST VM HERE", tiles.size() + "");
                // The tiles are copied into a new list before drawing, so drawHeatTiles and its
                // click listener hold their own list rather than the one the callback received.
                if (tiles.size() > 0) {
                    // Copy the tiles into a new list
                    ArrayList<HeatTile> arrayList = new ArrayList<>();
                    for (int i = 0; i < tiles.size(); i++) {
                        arrayList.add(tiles.get(i));
                    }

                    // Draw the heat tiles on the map
                    drawHeatTiles(arrayList, new LatLng(latitude, longitude));

                } else {
                    // Fallback to live location data if heat data is empty
                    LocationData locationData = LocationProvider.getLastLocation(activity);
                    // Any fix other than 0,0 is usable, including points south of the equator or
                    // west of the prime meridian. A 0,0 fix, or no fix at all, skips the
                    // camera move and marker, but the no-data toast is still shown.
                    if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {

                        // Without tiles, the camera returns to the driver at min_zoom_level (13 if
                        // unset) and the marker is replaced. Polygons from an earlier draw stay on
                        // the map, since only drawHeatTiles calls map.clear().
                        LatLng basePoint = new LatLng(locationData.latitude, locationData.longitude);
                        float minZoom = !session.SessionManager.getString("min_zoom_level", activity).equals("")
                                ? Float.parseFloat(session.SessionManager.getString("min_zoom_level", activity))
                                : 13F;

                        com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(basePoint, minZoom);
                        map.animateCamera(cameraUpdate);
                        MarkerOptions option = new MarkerOptions();
                        option.position(basePoint);
                        option.title("Current Position");
                        option.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
                        if (currentPositionMarker != null) {
                            currentPositionMarker.remove();
                        }
                        currentPositionMarker = map.addMarker(option);

                    }
                    // Notify the user that no heat data exists in this region
                    showToast(getResources().getString(R.string.new_no_data), 1);
                }
                Log.i("DIALOGTHING", "Dismissed 2");
            }

            @Override
            public void onError(String message) {
                // Error occurred during heat data retrieval

                if (activity.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An error resets heatLoading but leaves the stored timestamp. The next refresh
                // reloads only if that timestamp is already stale or the point is far enough from
                // the driver.
                heatLoading = false;
                showToast(message, 1);
            }
        }, serviceType, latitude, longitude, topLeft, bottomLeft, bottomRight, topRight);
    }


    /**
     * Refreshes the nearby payment place markers/layers if the
     * "Show Payment Places On Home" feature is enabled.
     *
     * <p>Builds the place type based on the stored options:</p>
     * <ul>
     *     <li><b>0</b> → Pay &amp; Go places and banks are both enabled</li>
     *     <li><b>1</b> → Only Pay &amp; Go places are enabled</li>
     *     <li><b>3</b> → Otherwise</li>
     * </ul>
     *
     * <p>Once the type is defined, the method fetches nearby places
     * using the current location.</p>
     */
    private void refreshPaymentPlaces() {

        // Step 1: Check whether payment places on home screen are enabled
        if (session.SessionManager.getString("show_payment_places_on_home", activity).equals("true")) {
            // Step 2: Evaluate selected filter types
            int placesToShowType;

            // Banks alone give type 3, the same as neither option being set.
            boolean isShowPayment = session.SessionManager
                    .getString("show_pay_n_go_on_home", activity).equals("true");
            boolean isShowBanks = session.SessionManager
                    .getString("show_banks_on_home", activity).equals("true");

            // Both Payment & Bank selected
            if (isShowPayment && isShowBanks) {
                placesToShowType = 0;

                // Only Payment places selected
            } else if (isShowPayment) {
                placesToShowType = 1;

                // Any other combination
            } else {
                placesToShowType = 3;
            }


            // Step 3: Ensure current location exists before making request
            LocationData locData = LocationProvider.getLastLocation(activity);
            // The same coordinate rule applies as for heat data. Without a usable fix no
            // places are fetched and nothing is shown.
            if (locData != null &&
                    (locData.latitude != 0 || locData.longitude != 0)) {

                // Step 4: Fetch nearby places with the specified type
                fetchNearbyRoutes(locData.latitude, locData.longitude, placesToShowType);
            }
        }

    }

    /**
     * Reloads the current boost region information.
     */
    private void reloadOverlays() {
        fetchCurrentBoostRegion(activity);
    }

    /**
     * Checks if a "Link Bank" banner should be shown based on stored timestamp and configured temporarily disable timeline for the banner.
     * <p>
     * This method ensures that banners are not shown too frequently, according to a configured wait period.
     *
     * @return {@code true} if the wait period has passed and the banner should be shown, {@code false} otherwise.
     */
    public boolean isBankBannerDue(String bannerKey) {

        boolean isShow = false;
        SharedPreferences prefs = getSharedPreferences("DriverBankBannerPreferences", Context.MODE_PRIVATE);
        // Step 1: Check if Link Bank feature is enabled in drawer order
        if (!session.SessionManager.getString("bottom_drawer_content_order", activity).equals("")) {
            // The feature counts as enabled when the stored drawer order, a JSON array of ints,
            // contains 5, as in [1,5,3]. A parse error leaves it disabled, so the banner is not
            // due.
            boolean isEnabled = false;
            try {
                JSONArray r_jsonArray = new JSONArray(session.SessionManager.getString("bottom_drawer_content_order", activity));
                if (r_jsonArray.length() > 0) {
                    int[] orders_array = new int[r_jsonArray.length()];
                    for (int i = 0; i < r_jsonArray.length(); i++) {
                        if ((orders_array[i] = r_jsonArray.getInt(i))==5) {
                            isEnabled = true;
                        }

                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The banner is due only when this key has a stored timestamp; with no entry the
            // method answers false.
            if(isEnabled){
                // Step 2: Check if the timestamp of the last banner selection is stored.
                if (prefs.contains(bannerKey)) {

                    // Load the previously stored timestamp
                    long timestamp = prefs.getLong(bannerKey, 0);
                    Date lastSelectionTime = new Date(timestamp);

                    // Get current time
                    Date currentTime = new Date();

                    // Retrieve the wait period in hours
                    String bannerWaitPeriodStr = session.SessionManager.getString("link_bank_banner_wait_period", this);
                    // The value is added as hours. Example: a stamp taken at 08:00 with a wait of
                    // "24" makes the banner due from just after 08:00 the following day, since
                    // after() is strict. An empty or non-numeric value adds 0, so any time after
                    // the stamp counts as due.
                    int waitPeriodDays = 0;

                    // Validate and parse the wait period
                    if (bannerWaitPeriodStr != null && !bannerWaitPeriodStr.isEmpty()) {
                        try {
                            waitPeriodDays = Integer.parseInt(bannerWaitPeriodStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // Step 3: Add wait period in hours to the last selection time
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(lastSelectionTime);
                    calendar.add(Calendar.HOUR, waitPeriodDays); // Add the wait period

                    Date nextBannerTime = calendar.getTime();

                    // Step 4: Check if the current time is after the next allowed banner show time
                    return currentTime.after(nextBannerTime);
                }
            }

        }

        return isShow;
    }


    /**
     * Starts LocationService only when it is not already running. From Android 8 it starts as a
     * foreground service, which the service must confirm with startForeground shortly after
     * starting.
     */
    public void startLocationService() {


        if (!ServiceUtils.isServiceRunning(this, LocationService.class)) {
            // The service is not running, start it

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androidx.core.content.ContextCompat.startForegroundService(
                        activity,
                        new Intent(this, LocationService.class)
                );
            } else {
                startService(
                        new Intent(this, LocationService.class)
                );
            }
        }
    }

    /**
     * Disables directional hire on the server. On success it broadcasts DIRECTION_HIRE with false,
     * so directionalReceiver turns the directional mode off here. It does not clear the session;
     * only its onSessionExpired branch does.
     */
    public void logout() {
        new DirectionalHireApi(this).disable(new ApiCallback<Boolean>() {
            @Override
            public void onStart() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog = ProgressDialog.show(DashBoardActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                Intent localIntent = new Intent("com.melrara.driver.DIRECTION_HIRE");
                localIntent.putExtra("directional_active", false);
                sendBroadcast(localIntent);
            }

            @Override
            public void onCompleted() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (isDestroyed()) {
                    return;
                }
                showToast(message, 1);
                progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                com.melrara.driver.config.mqtt.MqttManager.disconnect(DashBoardActivity.this);
                SessionManager.clear(DashBoardActivity.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivity.this));
                finish();
            }
        });
    }

    /**
     * Shows connection problems from a status code string, after first hiding every issue layout.
     * A first character of 1 shows the no-internet banner and wires its buttons to the data
     * roaming settings. A 1 anywhere after the first character wires the location buttons.
     * Example: "10" shows the internet banner, "01" only wires the location handlers, and "00"
     * leaves everything hidden. A blank code makes substring throw.
     */
    @Override
    public void onCodeReceived(String code) {
        Log.i("LETSDOTHIS", " " + code);
        LinearLayout issueLayout = findViewById(R.id.lay_issue);
        RelativeLayout locationLayout = findViewById(R.id.lay_no_location);
        RelativeLayout internetLayout = findViewById(R.id.lay_no_internet);
        View line = findViewById(R.id.lay_white_line);
        issueLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        internetLayout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        if (code.trim().substring(0, 1).equals("1")) {
            issueLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);

            internetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    startActivity(intent);
                }
            });


            ImageView forwardNetwork = findViewById(R.id.btn_forward_network);
            ImageView closeNetworkDetail = findViewById(R.id.btn_network_detail_close);
            LinearLayout networkDetailed = findViewById(R.id.lay_network_issue_detailed);
            LinearLayout network = findViewById(R.id.lay_network_issue);
            MaterialButton networkSettings = findViewById(R.id.btn_network_issue_settings);

            forwardNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    startActivity(intent);
                }
            });

            closeNetworkDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkDetailed.setVisibility(View.GONE);
                    network.setVisibility(View.VISIBLE);
                }
            });

            networkSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    startActivity(intent);
                }
            });


        }

        // Location issue: only the click handlers are wired, the layouts stay hidden
        if (code.trim().substring(1).contains("1")) {
            ImageView forwardLocation = findViewById(R.id.btn_forward_location);
            ImageView closeLocationDetail = findViewById(R.id.btn_location_detail_close);
            LinearLayout locationDetailed = findViewById(R.id.lay_location_issue_detailed);
            LinearLayout location = findViewById(R.id.lay_location_issue);
            MaterialButton locationSettings = findViewById(R.id.btn_location_issue_settings);

            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });

            forwardLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });

            closeLocationDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDetailed.setVisibility(View.GONE);
                    location.setVisibility(View.VISIBLE);
                }
            });

            locationSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Moves the position marker on each live update without moving the camera. Before the map is
     * ready, map is null and the exception is swallowed, so early updates are dropped.
     */
    @Override
    public void onLocationUpdate(double latitude, double longitude) {
        try {
            Log.i("LiveLocation", latitude + "," + longitude);
            checkLocationTimestamp(activity);
            LatLng currentLatLng = new LatLng(latitude, longitude);
            MarkerOptions option = new MarkerOptions();
            option.position(currentLatLng);
            option.title("Current Position");
            option.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
            if (currentPositionMarker != null) {
                currentPositionMarker.remove();
            }
            currentPositionMarker = map.addMarker(option);
        } catch (Exception e) {
        }
    }

    /**
     * Handles a directional change pushed through MQTT configuration, applied the same way as a
     * DIRECTION_HIRE broadcast.
     */
    @Override
    public void onDhEnabledChanged(boolean enabled) {
        Log.i("MQTT_CONFIG_CHANGE", "MQTTConfigChanged " + enabled);
        setDirectionalActive(enabled);
    }


    /**
     * Displays the bank-linking dialog with custom skip and link buttons.
     * The dialog is center-aligned and cannot be cancelled.
     *
     * @param activity The hosting Activity where the dialog appears.
     */
    public void showLinkBankDialog(final Activity activity) {

        // ------------------------------------------------------------
        // 1. Inflate custom dialog layout
        // ------------------------------------------------------------
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(
                R.layout.link_bank_sevendays_dialog,
                (ViewGroup) findViewById(R.id.grp)
        );

        // ------------------------------------------------------------
        // 2. Build Dialog
        // ------------------------------------------------------------
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Remove default dialog title space
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make sure dialog cannot be cancelled by random taps
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // ------------------------------------------------------------
        // 3. Style Dialog Window (Center align + WRAP_CONTENT height)
        // ------------------------------------------------------------
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,   // Full width
                    WindowManager.LayoutParams.WRAP_CONTENT    // Height based on content
            );
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        // ------------------------------------------------------------
        // 4. Dialog Button Click Handlers
        // ------------------------------------------------------------
        TextView skipButton = dialogView.findViewById(R.id.tvSkipDialogBody);
        // Skip goes online through onGoOnlineDialogClosed; link opens the bank screen without
        // going online. Both handlers close the dialog first.
        TextView linkButton = dialogView.findViewById(R.id.tvDialogButton);

        // Skip button
        skipButton.setOnClickListener(view -> onGoOnlineDialogClosed(dialog, activity, view));

        // Link button
        linkButton.setOnClickListener(view -> onLinkBankAccountClicked(dialog, activity, view));
    }


    /**
     * Displays the finance summary dialog with the balance, earnings,
     * last trip, trip count and rating values.
     */
    public void showPaymentPlacesDialog() {
        // Opens FinanceSummaryDialog on the card currently shown, with the last fetched values. A
        // rating of 0.0 is passed until fetchDailyCompletionRate returns.
        FinanceSummaryDialog.newInstance(displayedSummaryIndex, currency, balance, todayEarnings, lastTripAmount, todayTripCount, averageRating).show(getSupportFragmentManager(), "My  Fragment");
    }


    /**
     * Posts the text to the UI thread, so callers on any thread can use it.
     */
    @Override
    public void showStatus(String status) {
        runOnUiThread(new SetTextRunnable(headerLabel, status));

    }

    /**
     * The static holder keeps only the view and the text, with no link to the activity. A null
     * view, which is what headerLabel holds before onCreate assigns it, is skipped.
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
            // Stuff that updates the UI
            if (textView != null)
                textView.setText(text);
        }
    }
    private LinearLayout animationLayout;
    private TextView dashTitleView, dashAmountView;
    private boolean isDirectionalActive;

    /**
     * Builds the screen and starts most of the first loads. Order matters: blockController must
     * exist before setDirectionalActive and the network callbacks use it, the theme must be set
     * before setContentView, and the views must be found before the shift cards are set.
     * isSheetExpanded is still false here, because loadProfile only runs in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize adapter
        blockController = new DashboardDrawerAdapter(this, getApplicationContext());

        // Set theme based on time
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // Hours 6 to 18 give the light theme and the rest NightMode. The night_mode value written
        // here also selects the darker backgrounds of the refresh and centre buttons below.
        if (currentHour >= 6 && currentHour <= 18) {
            // Light mode theme
            SessionManager.putString("night_mode", "", activity);
        } else {
            // Night mode theme
            SessionManager.putString("night_mode", "1", activity);
        }

        if (SessionManager.getString("night_mode", activity).equals("1")) {
            activity.setTheme(R.style.NightMode);
        } else {
            activity.setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_dash_board_v2);
        activity = this;

        // Transparent status bar
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        labelTypeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-SemiBold.ttf");
        // Creates instance of the manager.
        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_home);
        setSupportActionBar(toolbar);

        subscribeToFcm();
        pushCleverTapProfile();
        checkForGooglePlayUpdate();

        // An empty service id becomes 0; a non-numeric one throws here.
        driverServiceId = Integer.parseInt(SessionManager.getString("driver_service_id", activity).equals("") ? "0" : SessionManager.getString("driver_service_id", activity));

        eventLogger = new AnalyticsTracker(this);
        analyticsTracker = new AnalyticsTracker(this);

        // load dashboard data
        fetchDashboardSummary();

        fetchDailyCompletionRate();

        onlineCard = findViewById(R.id.card_online);
        offlineCard = findViewById(R.id.card_offline);
        onlineActionCard = findViewById(R.id.card_online_tool);
        offlineActionCard = findViewById(R.id.card_offline_tool);

        // BottomSheetBehavior.from needs design_bottom_sheet to sit directly in a
        // CoordinatorLayout with a bottom sheet behaviour; otherwise it throws.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
        animationLay = findViewById(R.id.lay_for_animation);
        dashTitle = findViewById(R.id.txt_dash_title);
        dashAmount = findViewById(R.id.txt_dash_amount);
        dashSummaryImage = findViewById(R.id.img_dash_sum);
        final LinearLayout toolbarThing = findViewById(R.id.lay_toolbar_thing);
        final LinearLayout refreshAndCurrentPosition = findViewById(R.id.lay_with_refresh_and_current);
        final LinearLayout handleLay = findViewById(R.id.lay_handle);
        final LinearLayout peekingLay = findViewById(R.id.lay_peek_summary);
        toolbarThing.setVisibility(View.GONE);
        refreshAndCurrentPosition.setVisibility(View.VISIBLE);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                        isMapReady = true;
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                        // A collapse that did not follow a drag springs back to half-expanded
                        // while bank details are missing. After a drag, or with complete details,
                        // the collapse stays and the peek height is set to 150 px.
                        if (!isMapReady && isSheetExpanded) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        } else {
                            isMapReady = false;
                            bottomSheetBehavior.setPeekHeight(150);
                        }
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
                // Only a fully expanded sheet (offset exactly 1.0) switches to the toolbar view
                // and disables taps on the summary and the profile picture. Any smaller offset
                // restores the map controls and a half-expanded ratio of 0.6.
                if (slideOffset == 1.0f) {
                    toolbarThing.setVisibility(View.VISIBLE);
                    refreshAndCurrentPosition.setVisibility(View.GONE);
                    handleLay.setVisibility(View.GONE);
                    peekingLay.setVisibility(View.GONE);
                    bottomSheetBehavior.setFitToContents(true);

                    LinearLayout finSum = findViewById(R.id.lay_finance_summary);
                    CircularImageView dashPic = findViewById(R.id.img_new_dash_pic);

                    finSum.setClickable(false);
                    dashPic.setClickable(false);
                } else {
                    toolbarThing.setVisibility(View.GONE);
                    refreshAndCurrentPosition.setVisibility(View.VISIBLE);
                    handleLay.setVisibility(View.VISIBLE);
                    peekingLay.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setFitToContents(false);
                    bottomSheetBehavior.setHalfExpandedRatio(0.6f);

                    LinearLayout finSum = findViewById(R.id.lay_finance_summary);
                    CircularImageView dashPic = findViewById(R.id.img_new_dash_pic);

                    finSum.setClickable(true);
                    dashPic.setClickable(true);
                }
            }
        });

        ImageView dashBack = findViewById(R.id.img_back_btn);
        dashBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } catch (Exception E) {
                }
            }
        });
        ImageView infoOpenBottom = findViewById(R.id.btn_open_quickaccess1);
        infoOpenBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eventLogger.logEvent("V2_DASHBOARD_QUICK_ACCESS_MAIN");
                    analyticsTracker.trackEvent("V2_DASHBOARD_QUICK_ACCESS_MAIN");

                } catch (Exception E) {

                }
                showInfoSheet();
            }
        });

        ImageView infoOpenToolbar = findViewById(R.id.btn_open_quickaccess2);
        infoOpenToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eventLogger.logEvent("V2_DASHBOARD_QUICK_ACCESS_TOOLBAR");
                    analyticsTracker.trackEvent("V2_DASHBOARD_QUICK_ACCESS_TOOLBAR");
                } catch (Exception E) {

                }
                showInfoSheet();
            }
        });

        LinearLayout financeSummary = findViewById(R.id.lay_finance_summary);
        financeSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eventLogger.logEvent("V2_DASHBOARD_EARNING");
                    analyticsTracker.trackEvent("V2_DASHBOARD_EARNING");
                } catch (Exception E) {

                }
                showPaymentPlacesDialog();
            }
        });

        final LinearLayout peakingPart = findViewById(R.id.lay_peek_part);
        // The peek height follows the bottom of the peek part on every layout pass, so it matches
        // the measured summary block. It also replaces the 150 set on collapse at the next layout.
        peakingPart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomSheetBehavior.setPeekHeight(peakingPart.getBottom());
            }
        });
        initMap();

        ToolbarStyler.setUp(this, toolbar, ToolbarStyler.homeScreen);

        final CircularImageView profilePicture = findViewById(R.id.img_new_dash_pic);
        profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eventLogger.logEvent("V2_DASHBOARD_PROFILE");
                    analyticsTracker.trackEvent("V2_DASHBOARD_PROFILE");
                } catch (Exception E) {

                }
                ToolbarStyler.getInstance().open();
            }
        });

        RequestOptions cropProfile = new RequestOptions();
        cropProfile.circleCrop();

        // The profile image URL is the stored base followed by the driver's image name; until it
        // loads, or if it fails, the placeholder stays.
        Glide.with(activity)
                .load(SessionManager.getString("noimage_base", activity) + SessionManager.getString("driver_profile_image", activity))
                .apply(cropProfile)
                .placeholder(R.drawable.noimage)
                .into((ImageView) profilePicture);

        final ImageView loyaltyIcon = findViewById(R.id.loyalty_icon_iv);

        // The loyalty icon becomes visible only after its image loads; a failed load hides it.
        if (ToolbarStyler.isEnabled(activity, ToolbarStyler.loyaltyScreen)) {
            Glide.with(this)
                    .load(SessionManager.getString("loyalty_dashboard_icon_url", activity))
                    .apply(cropProfile)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loyaltyIcon.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loyaltyIcon.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(loyaltyIcon);
        }

        SessionManager.getString("enable_ux_cam", activity).equals("");
        try {
            FirebaseCrashlytics.getInstance().setUserId(SessionManager.getDriverId(activity));
        } catch (Exception E) {

        }
        // The screen is woken and kept on for as long as the dashboard exists; onDestroy releases
        // the locks.
        wakeScreen();

        boolean directionalActive = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("directional_active", false);
        isDirectionalActive = directionalActive;
        // prefs and appVersionPrefs are set here, before checkApkVersion and the permission chain
        // read them.
        prefs = getSharedPreferences("DemoStartUpCode", MODE_PRIVATE);
        appVersionPrefs = getSharedPreferences("PMDAppVerInfo", MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        apkVersionRef = firebaseDatabase.getReference("drivers").child("driver_current_apk").child(SessionManager.getDriverId(this));
        checkApkVersion("PMDVerCode");

        Log.i("directional_active", "" + directionalActive);
        // Restores the directional mode from preferences. This also runs updateGreeting before any
        // shift answer arrives.
        setDirectionalActive(directionalActive);

        headerLabel = (TextView) findViewById(R.id.tvInfo);
        tripDetails = new TripDetailsSummaryResponse();

        Typeface myLabelTypeface = Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf");//Type Face For the Header
        headerLabel.setTypeface(myLabelTypeface, Typeface.NORMAL);

        LocationProvider.init(this);
        loadServiceIcons(activity);
        checkGpsMode(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showNotificationPermissionDialog();
        }

        checkBluetoothPermission();
        requestRecordAudioPermission();
        requestLocationPermissions();
        LocationTracker.start(this);
        LocationTracker.setTracking(true);

        final DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
        requestOverlayPermission();
        this.shiftStatusManager.setState(0);
        // The cards start from the cached shift status. Any value other than 1 shows the offline
        // cards until a server answer arrives.
        int shiftStatus = ShiftStatusCache.getInstance(activity).getShiftStatus();

        // reset call state
        CallService.activeCallId = "";
        CallService.callerId = "";
        CallService.callerName = "";
        CallService.callStatus = 0;
        Log.i("Shift", "Shift " + shiftStatus);
        if (shiftStatus == 1) {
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
            } catch (Exception E) {
                Log.i("DashBoardActivity", "Exception " + E.toString());
            }
        } else {
            onlineCard.setVisibility(View.GONE);
            onlineActionCard.setVisibility(View.GONE);
            offlineCard.setVisibility(View.VISIBLE);
            offlineActionCard.setVisibility(View.VISIBLE);
            try {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } catch (Exception E) {

            }
        }

        // Both online cards share one request object, created above with force_offline false.
        onlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eventLogger.logEvent("V2_DASHBOARD_GO_OFFLINE_MAIN");
                    analyticsTracker.trackEvent("V2_DASHBOARD_GO_OFFLINE_MAIN");
                } catch (Exception e) {
                }
                handleShiftRequest(request);
            }
        });

        onlineActionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eventLogger.logEvent("V2_DASHBOARD_GO_OFFLINE_TOOLBAR");
                    analyticsTracker.trackEvent("V2_DASHBOARD_GO_OFFLINE_TOOLBAR");
                } catch (Exception e) {
                }
                handleShiftRequest(request);
            }
        });

        offlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link-bank dialog replaces the go-online action only when the banner is due
                // for this driver id and bank details are missing; otherwise the tap goes online
                // directly.
                if (isBankBannerDue(SessionManager.getDriverId(activity)) && isSheetExpanded) {
                    showLinkBankDialog(activity);
                } else {
                    try {
                        ImageView onlineOfflineCard = findViewById(R.id.img_online_offline_online);
                        onlineOfflineCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.offline_online_slide));
                        eventLogger.logEvent("V2_DASHBOARD_GO_ONLINE_MAIN");
                        analyticsTracker.trackEvent("V2_DASHBOARD_GO_ONLINE_MAIN");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    startShift();
                }
            }
        });

        offlineActionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBankBannerDue(SessionManager.getDriverId(activity)) && isSheetExpanded) {
                    showLinkBankDialog(activity);
                } else {
                    try {
                        ImageView onlineOfflineCard = findViewById(R.id.img_online_offline_online);
                        onlineOfflineCard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.offline_online_slide));
                        eventLogger.logEvent("V2_DASHBOARD_GO_ONLINE_MAIN");
                        analyticsTracker.trackEvent("V2_DASHBOARD_GO_ONLINE_MAIN");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    startShift();
                }
            }
        });
        LinearLayout refreshPosition = findViewById(R.id.lay_new_dash_refresh);
        if (SessionManager.getString("night_mode", activity).equals("1")) {
            refreshPosition.setBackground(getResources().getDrawable(R.drawable.rounded_grey_address_no_shadow));
        }
        refreshPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Refresh uses the camera centre, not the driver position, and still passes
                    // through refreshHeatData's time and distance checks. A tap soon after a load
                    // near the driver may therefore fetch nothing new.
                    LatLng tmp = map.getCameraPosition().target;
                    eventLogger.logEvent("V2_DASHBOARD_REFRESH");
                    analyticsTracker.trackEvent("V2_DASHBOARD_REFRESH");
                    refreshHeatData(driverServiceId, tmp.latitude, tmp.longitude);
                } catch (Exception E) {

                }
            }
        });

        LinearLayout currentPosition = findViewById(R.id.lay_new_dash_current);
        if (SessionManager.getString("night_mode", activity).equals("1")) {
            currentPosition.setBackground(getResources().getDrawable(R.drawable.rounded_grey_address_no_shadow));
        }
        currentPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eventLogger.logEvent("V2_DASHBOARD_CENTER");
                    analyticsTracker.trackEvent("V2_DASHBOARD_CENTER");
                } catch (Exception E) {

                }
                LocationData ld = LocationProvider.getLastLocation(activity);

                // Any latitude and longitude other than 0,0 pass. A location with both
                // coordinates at zero, or no location at all, leaves the camera and marker
                // unchanged.
                if (ld != null && (ld.latitude != 0 || ld.longitude != 0)) {
                    LatLng latLng = new LatLng(ld.latitude, ld.longitude);
                    // Centres on the driver at min_zoom_level, or at 13 when that is unset.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, !SessionManager.getString("min_zoom_level", activity).equals("") ? Float.parseFloat(SessionManager.getString("min_zoom_level", activity)) : 13);
                    map.animateCamera(cu);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title("Current Position");
                    //adding marker
                    markerOptions.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
                    if (currentPositionMarker != null) {
                        currentPositionMarker.remove();
                    }
                    currentPositionMarker = map.addMarker(markerOptions);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.all_in_one_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(blockController);

        // Shuttle, boost and news loads start here. verifySession runs only while
        // driver_login_for_first is empty and then sets it, so later launches skip the incentive
        // check.
        sendShuttleLocation();
        reloadOverlays();

        loadNews(activity);
        if (SessionManager.getString("driver_login_for_first", activity).equals("")) {
            verifySession();
            SessionManager.putString("driver_login_for_first", "true", activity);
        }


        try {
            PulsatorLayout pulsatorLayout = findViewById(R.id.pulsator);
            pulsatorLayout.start();

            final Activity hostActivity = this;
            // Pending trip requests from MQTT drive the pulsing banner. A non-empty list shows the
            // count and opens TalleLiaActivity on tap; an empty list hides the banner. The
            // observer is bound to this activity's lifecycle.
            MqttTripReceiver.scannerTripsLive.observe(this, new Observer<ArrayList<TripDetailsSummaryResponse>>() {
                @Override
                public void onChanged(ArrayList<TripDetailsSummaryResponse> trips) {
                    RelativeLayout animLay = findViewById(R.id.animation_lay);
                    if (trips.size() > 0) {
                        animLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AnalyticsTracker tracker = new AnalyticsTracker(hostActivity);
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("path", "Home Page");
                                tracker.trackEventWithProperties("VIEW_TRIP_REQUESTS", params);
                                Intent intent = TalleLiaActivity.createIntent(hostActivity);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                intent.putExtra("onClickAnimLay", "true");
                                hostActivity.startActivity(intent);
                            }
                        });
                        animLay.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.one_tv)).setText("" + trips.size());
                    } else {
                        animLay.setVisibility(View.GONE);
                    }
                }

            });
        } catch (Exception E) {

        }

    }
    private DashboardDrawerAdapter blockController2;

    /**
     * Delay before idleRefreshTask runs in onResume. It is read from the same key as the summary
     * rotation and defaults to 15 seconds.
     */
    private int intervalSeconds = 15;

    /**
     * Posted once per resume to refresh the greeting after intervalSeconds.
     */
    private final Runnable idleRefreshTask = new Runnable() {
        @Override
        public void run() {
            updateGreeting();
        }
    };
    /**
     * Posted by updateGreeting with a 3000 ms delay while an incentive is shown.
     */
    private final Runnable hideGreetingRunnable = new Runnable() {
        @Override
        public void run() {
            TextView txtGreeting = findViewById(R.id.txt_greetings);
            txtGreeting.setVisibility(View.GONE);
        }
    };
    /**
     * Releases what onCreate and wakeScreen took: location updates, the three receivers, both wake
     * locks and the disabled keyguard. The isHeld checks avoid releasing a lock that is not held,
     * which would throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationProvider.stopUpdates();
        unregisterReceivers();
        if (wakeupLock != null && wakeupLock.isHeld()) wakeupLock.release();
        if (screenLock != null && screenLock.isHeld()) screenLock.release();
        if (keyguardLock != null) keyguardLock.reenableKeyguard();
    }
    /**
     * Stops the summary rotation. onResume posts it again, so only one copy runs after a pause and
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(summaryRefreshTask);
            handler.removeMessages(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only a granted location result (request code 1) triggers the location permission
        // request again.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermissions();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Runs on every return to the screen: profile reload, receivers, cached shift cards,
     * update-flow check, boost reminder and a fresh start of the summary rotation. The night_mode
     * value written here only changes the theme the next time onCreate runs.
     */
    @Override
    protected void onResume() {
        activity = this;
        setupBottomNavigation();
        loadProfile();

        // Night mode from 19:00 until 05:59
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 6 || hour > 18) {
            SessionManager.putString("night_mode","1",activity);
        }else{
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
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener( appUpdateInfo -> startUpdateFlow(appUpdateInfo));
        sendBoostReminder();
        if(!SessionManager.getString("finance_summary_change_interval",activity).equalsIgnoreCase("")) {
            intervalSeconds = Integer.parseInt(SessionManager.getString("finance_summary_change_interval", activity));
        }else{
            intervalSeconds = 15;
        }
        // The first summary card shows at once; the greeting refresh follows after
        // intervalSeconds.
        handler.post(summaryRefreshTask);
        handler.postDelayed(idleRefreshTask, intervalSeconds*1000);
    }

    public boolean hasFineLocationPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Vibrates, then plays R.raw.offline in normal ringer mode. startShift calls it as the driver
     * goes online. The player releases itself when playback ends.
     */
    void playOfflineAlert(){

        vibrateDevice(activity);
        Context  context = this;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch( audio.getRingerMode() ){
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.offline);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(activity, R.raw.offline);
                    }
                    mediaPlayer.setOnCompletionListener(mp -> mp.release());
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
     * The Ringtone is created once and kept in the field, so later calls replay the same sound.
     * Before the first play, the ring stream volume is set to its current level. Vibrate mode only
     * logs.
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
     * Builds a cancelable yes/no dialog from yes_no_dialog. Callers look up btn_yes, btn_no and
     * the text views themselves and wire them up.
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
     * Picks one header in priority order: the red attention text when a block alert is set, then
     * the directional layout, then the incentive layout, and otherwise a text based on the cached
     * shift status. Status 1 shows the looking-for-rides text, and status 2 a greeting by hour
     * with the driver name. Example: 17:30 gives evening, 21:00 night, 00:30 and 11:59 morning,
     * and 12:00 afternoon.
     */
    public void updateGreeting(){
        LinearLayout adminLayout = (LinearLayout) findViewById(R.id.lay_directional);
        LinearLayout incentiveLayout = (LinearLayout) findViewById(R.id.lay_incentive);
        TextView txtTitle = findViewById(R.id.txt_greetings);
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
            // With an incentive the title is hidden now, and hideGreetingRunnable hides it again
            // three seconds later.
            if (hasIncentive){
                handler.postDelayed(hideGreetingRunnable, 3000);
                txtTitle.setVisibility(View.GONE);
                adminLayout.setVisibility(View.GONE);
                incentiveLayout.setVisibility(View.VISIBLE);
            }else{
                txtTitle.setVisibility(View.VISIBLE);
                // A status other than 1 or 2 leaves the title visible with whatever text it last
                // had.
                int shiftStatus = ShiftStatusCache.getInstance(activity).getShiftStatus();
                if (shiftStatus == 1) {
                    adminLayout.setVisibility(View.GONE);
                    incentiveLayout.setVisibility(View.GONE);
                    statusText = getResources().getString(R.string.new_dash_looking_for_rides);
                    txtTitle.setText(statusText);
                }else if(shiftStatus == 2) {
                    adminLayout.setVisibility(View.GONE);
                    incentiveLayout.setVisibility(View.GONE);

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
                    txtTitle.setText(String.format(greeting, SessionManager.getString("driver_profile_name", this)));
                }
            }
        }
    }

    /**
     * Asks for confirmation before toggleShiftStatus, which sends an "IN" update and then starts a
     * road pickup. The message view is looked up with the id from the calls library's R class.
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
     * Sends an "IN" update and applies the returned status to the cards. Whatever the status, it
     * then asks the driver to confirm a road pickup, and yes calls startRoadPickup directly.
     * Errors and cancellation show nothing.
     */
    public void fetchShiftStatus() {
        DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
        DriverShiftDomain driverShiftDomain = new DriverShiftDomain(this);
        driverShiftDomain.updateDriverShift(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String response) {
                if ("IN".equals(response)) {
                    ShiftStatusCache.getInstance(DashBoardActivity.this).updateShiftStatus(1);
                    onlineCard.setVisibility(View.VISIBLE);
                    onlineActionCard.setVisibility(View.VISIBLE);
                    offlineCard.setVisibility(View.GONE);
                    offlineActionCard.setVisibility(View.GONE);
                    try {
                        if(isSheetExpanded){
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        }else{
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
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
                    try {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }catch (Exception e){

                    }

                }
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

}
