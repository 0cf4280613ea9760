/*
 * Drives the driver's home dashboard: a Google map with coloured heat tile polygons and clustered
 * peak and payment place markers, a bottom sheet whose summary card cycles through balance,
 * earnings and last trip, and paired online and offline cards. onCreate binds views, starts
 * background requests and permission checks, and calls initMap. Once the map has loaded, the
 * cluster managers exist, and camera stops can lead through refreshHeatData and listenForHeatTiles
 * to drawHeatTiles, which redraws everything and centres the camera. Shared fields tie the flows
 * together: progressDialog between the shift and heat map callbacks, peakSheet and zoneSheet
 * between polygon and marker taps, and ismapLoading and focusPosition between the idle listener
 * and the fetch. Going offline passes through onShiftToggle, the incentive check and alert, and
 * ends in a shift update handled by shiftCallback. onResume starts the summary rotation, onPause
 * stops it, and onDestroy releases the wake locks.
 */
package com.melrara.driver.activity.newdash;

import analytics.AnalyticsTracker;
import callback.ApiCallback;

import app.util.DriverState;
import app.util.HeatmapClusterRenderer;
import common.PaymentPlaceRenderer;
import app.util.AppState;
import app.util.ToolbarStyler;
import app.util.ZonePeakRenderer;
import app.analytics.AppConfig;
import config.PaymentHelper;
import app.service.CoreConfigApi;
import app.service.DriverShiftDomain;
import app.service.FinanceApi;
import app.service.HeatmapRepository;
import app.service.IncentiveDomain;
import app.service.SupportDomain;
import app.service.PerformanceDomain;
import app.ui.finance.FinanceSummaryDialog;
import route.RideInfo;
import location.LocationProvider;
import jb.PlaceItem;
import incentive.IncentiveBannerData;
import incentive.IncentiveStatus;
import session.SessionManager;
import app.dialog.LocationDialogFragment;



import oc.PercentagePeakSheet;
import ta.DashBoardCallbacks;
import geo.LocationData;
import app.location.LocationTracker;
import utils.ServiceUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.walkthrough.DemoData;
import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.APKCurrentModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.CompletionRatioModel;
import com.melrara.driver.repository.model.HeatTile;
import com.melrara.driver.utility.customViews.dashboard.CircularImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DashBoardCallbacks through showMessage. State below is created lazily and replaced
 * rather than reset. The map and the cluster managers exist only after the map callbacks in
 * initMap have run, and every sheet or marker field holds only the latest instance.
 */
public class DashBoardV2Activity extends BaseActivity implements DashBoardCallbacks {
    /**
     * Opened in onCreate from the "DemoStartUpCode" file. getIntPreference reads it and returns 0
     * while it is still null, because the resulting exception is caught.
     */
    private SharedPreferences demoPref;
    /**
     * Holds the app version code last recorded in Firebase, under the VER_CODE_MEM_LOC key.
     * checkAppVersionCode reads it and saveIntPreference writes it.
     */
    private SharedPreferences verInfoPref;
    private FirebaseDatabase firebaseDBInstance;
    /**
     * Points at drivers/driver_current_apk/<driver id>. It is set in onCreate before
     * checkAppVersionCode writes to it.
     */
    private DatabaseReference currAPKRef;
    private GoogleMap googleMap;
    private TripDetailsSummaryResponse tripSummary;
    /**
     * The three peak managers and paymentPlacesCluster are created only in onMapLoaded, so
     * drawHeatTiles, setClusterListeners and the idle listener depend on the map having loaded.
     * Items come from drawHeatTiles: flat and percentage peaks of category 2 tiles go to the first
     * two, and tiles of every other category go to zonePeakCluster.
     */
    private ClusterManager<DriverState> flatPeakCluster;
    /**
     * Set in onCreate. showMessage writes to it on the UI thread and does nothing while it is
     * null.
     */
    TextView infoText;
    private ClusterManager<DriverState> percentagePeakCluster;
    private ClusterManager<DriverState> zonePeakCluster;
    private ClusterManager<PlaceItem> paymentPlacesCluster;
    private Marker currentPositionMarker;
    private MarkerManager markerManager;
    /**
     * peakSheet serves flat and percentage peaks, and zoneSheet serves tiles of other categories.
     * Each tap dismisses the current instance and stores a new one, and opening one kind first
     * dismisses a visible sheet of the other kind.
     */
    public PercentagePeakSheet peakSheet;
    public PercentagePeakSheet zoneSheet;
    /**
     * Camera target of the last dynamic refresh started by the idle listener. It is null until the
     * first such refresh, which always fetches.
     */
    private LatLng focusPosition;
    /**
     * Parsed from "driver_service_id" in onCreate, with 0 for an empty value, and passed to every
     * heat map request.
     */
    private int serviceId;
    /**
     * Set by shiftCallback.onStart and by listenForHeatTiles.onStart. dismissProgress and the heat
     * map callbacks close whichever dialog it holds at that moment.
     */
    private ProgressDialog progressDialog;
    public PercentagePeakSheet zoneInfoSheet;
    private LocationDialogFragment locationSheet;
    private CardView onlineCard;
    private CardView offlineCard;
    private CardView onlineToolCard;
    private CardView offlineToolCard;
    /**
     * Holds the Boolean returned by fetchIncentivesEnabled in checkDriverStatus, and stays false
     * until that call succeeds. When true, onShiftToggle first asks for the incentive status
     * before going offline.
     */
    private boolean driverOnline;
    private AnalyticsTracker analyticsTracker;
    private PaymentHelper paymentHelper;
    public PercentagePeakSheet quickAccessSheet;
    private TextView balanceTitle, balanceValue;
    private ImageView balanceImage;
    /**
     * Set to true when a heat map request starts and back to false in its onSuccess or onError.
     * The idle listener starts no dynamic refresh while it is true.
     */
    private boolean ismapLoading = false;
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock screenWakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Peak type codes compared with HeatTile.getPeakType in drawHeatTiles. A category 2 tile whose
     * type matches neither code gets a polygon but no marker.
     */
    private String percentagePeakType = "MUL";
    private String flatPeakType = "FLA";
    /**
     * SharedPreferences key in verInfoPref for the last recorded version code.
     */
    private static final String VER_CODE_MEM_LOC = "PMDVerCode";

    /**
     * Shared by every path that sends an "OUT" shift update: onShiftToggle, the incentive alert,
     * and the error branch of fetchIncentiveStatus. Its result decides the cached shift status and
     * which pair of cards is visible.
     */
    private ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {
            // Returning early when destroyed avoids showing a dialog for an activity that is
            // already gone.
            if (activity.isDestroyed()) {
                return;
            }
            // progressDialog is shared with listenForHeatTiles. A dialog still showing is
            // dismissed before the field takes the new one.
            dismissProgress();
            progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String status) {
            dismissProgress();
            // Only the exact string "IN" counts as online. Any other status, including null,
            // writes 2 to the cache and shows the offline cards. Calling equals on the literal
            // also keeps a null status from throwing.
            if ("IN".equals(status)) {

                ShiftStatusCache.getInstance(activity).updateShiftStatus(1); // Update Online status
                // Each state shows two cards, the main card and the tool card, and hides the other
                // pair, so all four visibilities change together.
                onlineCard.setVisibility(View.VISIBLE);
                onlineToolCard.setVisibility(View.VISIBLE);
                offlineCard.setVisibility(View.GONE);
                offlineToolCard.setVisibility(View.GONE);
            } else {

                ShiftStatusCache.getInstance(activity).updateShiftStatus(2); // Update offline status
                onlineCard.setVisibility(View.GONE);
                onlineToolCard.setVisibility(View.GONE);
                offlineCard.setVisibility(View.VISIBLE);
                offlineToolCard.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }

        @Override
        public void onError(final String error) {
            dismissProgress();
            showToast(error, 2);
        }

        // An expired session ends the dashboard. The MQTT connection is dropped, the stored
        // session is cleared, the launch screen is started and this activity is finished. The
        // callbacks in this class that handle session expiry follow the same sequence.
        @Override
        public void onSessionExpired() {
            dismissProgress();
            showToast("SessionExpired", 2);
            MqttManager.disconnect(activity);
            SessionManager.clearSession(activity);
            startActivity(LaunchActivity.createIntent(activity));
            finish();
        }
    };

    /**
     * Reassigned to this in onCreate and onResume. Callbacks and dialogs below use it as their
     * Context.
     */
    private Activity activity = this;
    /**
     * The summary values below start at zero with a default currency code. loadWalletSummary and
     * fetchCompletionRatio overwrite them, while the runnable and showFinanceSummary only read
     * them, so they show the last successful response.
     */
    private String currency = "LKR";
    private double balance = 0.0;
    private double todaysEarnings = 0.0;
    private double lastTrip = 0.0;
    private double todays_trip_cnt = 0.0;
    private float dailyCompletionRatio = 0.0f;
    /**
     * bal_change_cnt is the index of the next card to show (0 balance, 1 earnings, 2 last trip),
     * and bal_change_cnt_shown is the card on screen now. interval is the number of seconds
     * between changes and is reloaded in onResume.
     */
    private int bal_change_cnt = 0, bal_change_cnt_shown = 0, interval = 3;

    /**
     * Built when the activity is constructed, so it posts to the thread that created the activity.
     * The runnable is posted on it in onResume and removed in onPause.
     */
    private Handler handler = new Handler();

    // Rotates the summary card between balance, today's earnings and last trip amount
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i("NEWDASH balance", currency + " " + String.format("%.2f", balance));
            Log.i("NEWDASH today_trip_cnt", "" + String.valueOf(todays_trip_cnt));
            Log.i("NEWDASH today_earnings", "" + String.format("%.2f", todaysEarnings));
            Log.i("NEWDASH last_trip_am", currency + " " + String.format("%.2f", lastTrip));
            // After the last trip card the counter reaches 3. Resetting it here wraps the cycle,
            // so the sequence runs 0, 1, 2, 0, 1, 2 for as long as the runnable keeps rescheduling
            // itself.
            if (bal_change_cnt > 2) {
                bal_change_cnt = 0;
                bal_change_cnt_shown = 0;
            }
            // Default colours are resolved from the theme on every run. The negative balance
            // branch overrides them, and without this reset the earnings and last trip cards would
            // keep the warning colour.
            TypedValue grayText = new TypedValue();
            TypedValue blackText = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_req_gray_text, grayText, true);
            getTheme().resolveAttribute(R.attr.color_req_black_text, blackText, true);
            balanceTitle.setTextColor(grayText.data);
            balanceValue.setTextColor(blackText.data);
            if (bal_change_cnt == 0) {
                bal_change_cnt_shown = 0;
                balanceTitle.setText("" + getResources().getString(R.string.f_balance));
                balanceValue.setText(currency + " " + String.format("%.2f", balance));
                // A negative balance, for example -150.0, shows the title and amount in the fixed
                // warning colour with the ic_balance_red icon. A zero or positive balance keeps
                // the theme colours.
                if (balance < 0.0) {
                    balanceTitle.setTextColor(Color.parseColor("#AE1A1A"));
                    balanceValue.setTextColor(Color.parseColor("#AE1A1A"));
                    balanceImage.setImageResource(R.drawable.ic_balance_red);
                } else {
                    balanceImage.setImageResource(R.drawable.ic_balance);
                }
            } else if (bal_change_cnt == 1) {
                bal_change_cnt_shown = 1;
                balanceTitle.setText("" + getResources().getString(R.string.earning));
                balanceValue.setText(currency + " " + String.format("%.2f", todaysEarnings));
                balanceImage.setImageResource(R.drawable.ic_earnings);
            } else if (bal_change_cnt == 2) {
                bal_change_cnt_shown = 2;
                balanceTitle.setText("" + getResources().getString(R.string.new_dash_last_trip));
                balanceValue.setText(currency + " " + String.format("%.2f", lastTrip));
                balanceImage.setImageResource(R.drawable.ic_last_trip);
            }
            bal_change_cnt = bal_change_cnt + 1;
            // Reschedules itself, so with interval 3 the card changes every 3000 ms. Only the
            // removeCallbacks in onPause stops the loop.
            handler.postDelayed(this, interval * 1000);
        }
    };

    /**
     * Redraws the whole heat map from heatTiles and then centres the camera on focus.
     * googleMap.clear removes every polygon and marker, including the position marker and any
     * drawn payment place markers, and the three peak managers are emptied. Each tile becomes a
     * clickable polygon tagged with its list index. When the map is zoomed in past the hide level,
     * each tile also gets a cluster item at the centre of its bounding box.
     */
    private void drawHeatTiles(ArrayList<HeatTile> heatTiles, LatLng focus) {
        googleMap.clear();
        Log.wtf("HEATMAPNEW", "HEAT " + heatTiles.size());
        flatPeakCluster.clearItems();
        percentagePeakCluster.clearItems();
        zonePeakCluster.clearItems();
        for (int i = 0; i < heatTiles.size(); i++) {
            Log.wtf("HEATMAPNEW", "Hexagon");
            HeatTile tile = heatTiles.get(i);
            Log.wtf("HEATMAPNEW", "" + tile.getCategory());
            Log.wtf("HEATMAPNEW", "" + tile.getColorCode());
            String strokeColor;
            String fillColor;
            // the first three characters of the colour code are dropped and replaced by a plain or half-transparent prefix
            if (!tile.getColorCode().equals("")) {
                // For a code such as "#FF12AB34", substring(3) keeps "12AB34". The stroke becomes
                // "#12AB34" and the fill "#8012AB34", the same colour at about half opacity. A
                // code shorter than three characters throws here.
                String rgb = tile.getColorCode().substring(3, tile.getColorCode().length());
                strokeColor = "#" + rgb;
                fillColor = "#80" + rgb;
            } else {
                fillColor = "";
                strokeColor = "";
            }
            // Fallback for an empty colour code. Stroke and fill colour 0 are fully transparent,
            // so the polygon is invisible but still clickable.
            PolygonOptions polygonOptions = new PolygonOptions().clickable(true).strokeColor(0).fillColor(0);
            if (strokeColor.length() > 0 && fillColor.length() > 0) {
                polygonOptions = new PolygonOptions().clickable(true).strokeColor(Color.parseColor(strokeColor))
                        .fillColor(Color.parseColor(fillColor)).strokeWidth(2.0f);
            }
            Log.wtf("HEATMAPNEW", "after");
            Log.wtf("HEATMAPNEW", "Hexagon " + tile.getHexagon().size());
            polygonOptions.addAll(tile.getHexagon());
            LatLng center = getPolygonCenter(tile.getHexagon());
            // Read once per tile from the session. An empty value means 13.0, and a non-numeric
            // value throws NumberFormatException out of drawHeatTiles.
            double hideZoomLevel = !SessionManager.getString("hide_zoom_level", activity).equals("")
                    ? Double.parseDouble(SessionManager.getString("hide_zoom_level", activity)) : 13.0;
            // The comparison is strict: with the default 13.0, markers appear at zoom 13.5 but not
            // at 13.0. Polygons are added at any zoom; only cluster items depend on it. The zoom
            // is read at drawing time, so zooming in later adds no markers until the next redraw.
            if (googleMap.getCameraPosition().zoom > hideZoomLevel) {
                // Category 2 tiles are split by peak type between the flat and percentage
                // managers. All other categories go to the zone manager whatever their peak type.
                if (tile.getCategory() == 2) {
                    if (tile.getPeakType().equals(flatPeakType)) {
                        Log.i("FLAT", "FLAT");
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakType());
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakAmount());
                        flatPeakCluster.addItem(new DriverState(center.latitude, center.longitude, tile.getPeakAmount(),
                                tile.getPeakType(), tile.getCurrency(), tile.getColorCode()));
                    } else if (tile.getPeakType().equals(percentagePeakType)) {
                        Log.i("FLAT", "PERCENTAGE");
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakType());
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakAmount());
                        percentagePeakCluster.addItem(new DriverState(center.latitude, center.longitude, tile.getPeakAmount(),
                                tile.getPeakType(), tile.getCurrency(), tile.getColorCode()));
                    }
                } else {
                    Log.i("FLAT", "FLAT");
                    zonePeakCluster.addItem(new DriverState(center.latitude, center.longitude, tile.getPeakAmount(),
                            tile.getPeakType(), tile.getCurrency(), tile.getColorCode()));
                }
            }
            Polygon polygon = googleMap.addPolygon(polygonOptions);
            polygon.setClickable(true);
            // The tag is the tile's index in heatTiles. The click listener below casts it back to
            // Integer to look up the tile's category in the same list it captured.
            polygon.setTag(i);
        }
        // With no tiles, the polygon click listener and the renderers are left as they were and a
        // no-data toast is shown. The cluster listeners and the camera move below still run.
        if (heatTiles.size() > 0) {
            googleMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                @Override
                public void onPolygonClick(Polygon polygon) {
                    LocationData locdata = LocationProvider.getLastLocation(activity);
                    // Taps do nothing unless the last location has latitude and longitude not both
                    // zero. The sheet opens at the point of the tapped outline closest to
                    // the driver, not at the tap itself.
                    if (locdata != null && (locdata.latitude != 0 || locdata.longitude != 0)) {
                        LatLng current = new LatLng(locdata.latitude, locdata.longitude);
                        LatLng nearest = nearestPointOnPolygon(current, polygon.getPoints());
                        // Category 2 opens a PercentagePeakSheet and anything else a PercentagePeakSheet. A
                        // visible sheet of the other kind is dismissed first, and an existing
                        // sheet of the same kind is replaced by a new instance.
                        if (heatTiles.get((Integer) polygon.getTag()).getCategory() == 2) {
                            if (zoneSheet != null && zoneSheet.isVisible()) {
                                zoneSheet.dismiss();
                            }
                            if (peakSheet == null) {
                                peakSheet = new PercentagePeakSheet(nearest.latitude, nearest.longitude);
                                peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                            } else {
                                peakSheet.dismiss();
                                peakSheet = new PercentagePeakSheet(nearest.latitude, nearest.longitude);
                                peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                            }
                        } else {
                            if (peakSheet != null && peakSheet.isVisible()) {
                                peakSheet.dismiss();
                            }
                            if (zoneSheet == null) {
                                zoneSheet = new PercentagePeakSheet(nearest.latitude, nearest.longitude);
                                zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                            } else {
                                zoneSheet.dismiss();
                                zoneSheet = new PercentagePeakSheet(nearest.latitude, nearest.longitude);
                                zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                            }
                        }
                    }
                }
            });
            // Calling onCameraIdle makes each manager recluster its current items without waiting
            // for a camera move. New renderers are attached on every redraw.
            flatPeakCluster.onCameraIdle();
            percentagePeakCluster.onCameraIdle();
            zonePeakCluster.onCameraIdle();
            paymentPlacesCluster.onCameraIdle();
            flatPeakCluster.setRenderer(new HeatmapClusterRenderer(activity, googleMap, flatPeakCluster));
            percentagePeakCluster.setRenderer(new HeatmapClusterRenderer(activity, googleMap, percentagePeakCluster));
            zonePeakCluster.setRenderer(new ZonePeakRenderer(activity, googleMap, zonePeakCluster));
            paymentPlacesCluster.setRenderer(new PaymentPlaceRenderer(activity, googleMap, paymentPlacesCluster));
        } else {
            showToast(getResources().getString(R.string.new_no_data), 1);
        }
        // Listeners are set again after the renderers are replaced. focusMapOn then moves the
        // camera to the request point and redraws the position marker that clear removed.
        setClusterListeners();
        focusMapOn(focus);
    }

    /**
     * Draws the drawable resource at its intrinsic size onto an ARGB_8888 bitmap and wraps it as a
     * marker icon. BitmapDescriptorFactory takes a bitmap, and vector drawables do not provide one
     * directly.
     */
    private BitmapDescriptor createMarkerIcon(Context context, int resourceId) {

        Drawable vectorDrawable = ContextCompat.getDrawable(context, resourceId);

        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bm = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Requests the driver's completion ratios with the session driver id and token. Only the
     * "daily" entry is kept, and showFinanceSummary passes it to the dialog.
     */
    private void fetchCompletionRatio() {
        new PerformanceDomain(activity).getCompletionRatios(new ApiCallback<HashMap<String, CompletionRatioModel>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(HashMap<String, CompletionRatioModel> ratios) {
                // A missing "daily" entry throws NullPointerException inside the try. It is
                // swallowed, and dailyCompletionRatio keeps its previous value, 0.0 until the first success. Errors
                // and session expiry are ignored.
                try {
                    Log.i("NEWDASH DCR", "" + ratios.get("daily").getRatio());
                    dailyCompletionRatio = ratios.get("daily").getRatio();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onSessionExpired() {
            }
        }, SessionManager.getDriverId(activity), SessionManager.getToken(activity));
    }

    /**
     * Persists status under "directional_active" in the default preferences with commit, which
     * writes synchronously, then shows or hides the directional bar. Turning it off also clears
     * the stored "Directional_Destination", so a later true shows an empty address until a
     * destination is stored again. onCreate calls this with the stored flag.
     */
    private void setDirectionalActive(boolean status) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        sharedPreferences.edit().putBoolean("directional_active",status).commit();

        LinearLayout directionalLay = (LinearLayout) findViewById(R.id.lay_directional);
        TextView tvDirectionalMessage = (TextView) findViewById(R.id.txt_directional_address);
        if (status){

            tvDirectionalMessage.setText(SessionManager.getString("Directional_Destination",activity));

            directionalLay.setVisibility(View.VISIBLE);
        } else {

            directionalLay.setVisibility(View.GONE);
            tvDirectionalMessage.setText("");
            SessionManager.putString("Directional_Destination","",activity);
        }
    }

    /**
     * Shows a loading dialog at once, asks IncentiveDomain whether incentives are enabled, and
     * stores the answer in driverOnline. When the answer is true, loadIncentiveSummary runs and
     * shows its own dialog. Each callback first checks that the activity is still alive and then
     * dismisses this dialog.
     */
    private void checkDriverStatus() {
        ProgressDialog loadingDialog = ProgressDialog.show(activity, "", "Loading...", true);
        new IncentiveDomain(this).fetchIncentivesEnabled(new ApiCallback<Boolean>() {

            @Override
            public void onStart() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.show();
            }

            @Override
            public void onSuccess(Boolean isDriverOnline) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                driverOnline = isDriverOnline;

                if (isDriverOnline) {
                    loadIncentiveSummary();
                }

            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();

                MqttManager.disconnect(activity);
                SessionManager.clearSession(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        });

    }

    private void listenForHeatTiles(int serviceId, double mLatitude, double mLongitude) {
        // Set before the request so that an idle event during the fetch does not start a second
        // fetch.
        ismapLoading = true;
        new HeatmapRepository(activity).fetchHeatmapAt(new ApiCallback<ArrayList<HeatTile>>() {
            @Override
            public void onStart() {
                if (activity.isDestroyed()) {
                    return;
                }
                // Stored in the shared field so that onComplete, onSuccess, onError and
                // dismissProgress can close it.
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
                Log.i("DIALOGTHING", "Started");
            }

            @Override
            public void onComplete() {
                if (activity.isDestroyed()) {
                    return;
                }
                // Failures while dismissing are swallowed here. onComplete leaves ismapLoading
                // untouched, so only onSuccess or onError clears it.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.i("DIALOGTHING", "Dismissed 3");
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> heatTiles) {
                if (activity.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.i("DIALOGTHING", "Dismissed");

                // The fetch time in epoch milliseconds, stored as a decimal string under
                // "heatmap_last_updated_timestamp". refreshHeatData parses it to decide whether
                // the data is stale. It is recorded for empty results too, so an empty answer also
                // counts as fresh.
                String newDateStr = Long.toString(System.currentTimeMillis());
                Log.i("heatmap_timestamp", "" + newDateStr);

                SessionManager.putString("heatmap_last_updated_timestamp", newDateStr, activity);

                ismapLoading = false;
                Log.i("BOOST VM HERE", "" + heatTiles.size());
                if (heatTiles.size() > 0) {
                    // Draws from a shallow copy: the same HeatTile objects in a new ArrayList,
                    // which drawHeatTiles and its click listener keep.
                    ArrayList<HeatTile> heatTilesCopy = new ArrayList<>();
                    for (int i = 0; i < heatTiles.size(); i++) {
                        HeatTile mHexagonData = heatTiles.get(i);
                        heatTilesCopy.add(mHexagonData);
                    }
                    // drawHeatTiles centres on the requested position, not on the driver.
                    LatLng mLatLongForUrl = new LatLng(mLatitude, mLongitude);
                    drawHeatTiles(heatTilesCopy, mLatLongForUrl);
                } else {
                    // Nothing is cleared in this branch. If a last location other than 0,0 exists,
                    // the camera moves to the driver at the configured minimum zoom (13 when
                    // unset) and the position marker is redrawn. The no-data toast is shown either
                    // way.
                    LocationData locdata = LocationProvider.getLastLocation(activity);
                    if (locdata != null) {
                        if (locdata.latitude != 0 || locdata.longitude != 0) {
                            LatLng latLng = new LatLng(locdata.latitude, locdata.longitude);
                            float zoomLevel = (float) 13.0;
                            if (!SessionManager.getString("min_zoom_level", activity).equals("")) {
                                zoomLevel = Float.parseFloat(SessionManager.getString("min_zoom_level", activity));
                            }
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                            googleMap.animateCamera(cameraUpdate);

                            MarkerOptions markerOptionsSingle = new MarkerOptions();
                            markerOptionsSingle.position(latLng);
                            markerOptionsSingle.title("Current Position");
                            markerOptionsSingle.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
                            if (currentPositionMarker != null) {
                                currentPositionMarker.remove();

                            }

                            currentPositionMarker = googleMap.addMarker(markerOptionsSingle);
                        }
                    }
                    showToast(getResources().getString(R.string.new_no_data), 1);
                }
                Log.i("DIALOGTHING", "Dismissed 2");
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ismapLoading = false;
                showToast(message, 1);
            }
        }, serviceId, mLatitude, mLongitude);
    }

    // Closest point to the given point on the segment from start to end
    private LatLng nearestPointOnSegment(LatLng point, LatLng start, LatLng end) {
        // Identical endpoints would make the denominator below zero, so the single point is
        // returned directly.
        if (start.equals(end)) {
            return start;
        }
        double lat = Math.toRadians(point.latitude);
        double lng = Math.toRadians(point.longitude);
        double startLat = Math.toRadians(start.latitude);
        double startLng = Math.toRadians(start.longitude);
        double endLat = Math.toRadians(end.latitude);
        double endLng = Math.toRadians(end.longitude);
        double deltaLat = endLat - startLat;
        double deltaLng = endLng - startLng;
        // Projects the point onto the line through start and end in a flat latitude/longitude
        // plane, with no correction for longitude scale. fraction is 0 at start and 1 at end.
        // Radians and degrees differ by one factor, which cancels in the ratio, so applying
        // fraction to degrees below is exact. Example: start 0,0, end 0,2 and point 1,1 give
        // fraction 2/4 = 0.5 and the result 0,1.
        double fraction = ((lat - startLat) * deltaLat + (lng - startLng) * deltaLng)
                / (deltaLat * deltaLat + deltaLng * deltaLng);
        // A fraction outside 0..1 falls beyond one end of the segment, so the result is clamped to
        // that endpoint.
        if (fraction <= 0.0) {
            return start;
        }
        if (fraction >= 1.0) {
            return end;
        }
        return new LatLng(start.latitude + (end.latitude - start.latitude) * fraction, start.longitude + fraction * (end.longitude - start.longitude));
    }

    // Closest point to the given point on the outline of the polygon
    private LatLng nearestPointOnPolygon(LatLng point, List<LatLng> vertices) {
        // Walks every edge from vertex i to i+1 and closes the ring by joining the last vertex
        // back to the first. minDistance -1 marks that no edge has been measured yet. An empty
        // vertex list or a null argument returns point unchanged.
        if (point != null && vertices != null) {
            LatLng nearest = point;
            double minDistance = -1.0;
            int i = 0;
            while (i < vertices.size()) {
                LatLng vertex = vertices.get(i);
                i++;
                int next;
                if (i >= vertices.size()) {
                    next = 0;
                } else {
                    next = i;
                }
                double distance = PolyUtil.distanceToLine(point, vertex, vertices.get(next));
                // Skips the edge unless it is the first one or strictly closer than the best so
                // far, so on a tie the earlier edge wins.
                if (minDistance != -1.0 && !(distance < minDistance)) {
                    continue;
                }
                // The edge is chosen by PolyUtil's distance in metres, but the returned point
                // comes from nearestPointOnSegment's flat projection onto that edge.
                nearest = nearestPointOnSegment(point, vertex, vertices.get(next));
                minDistance = distance;
            }
            return nearest;
        }
        return point;
    }

    /**
     * Nothing happens unless a last location other than 0,0 exists. The camera centres
     * on focus at the current zoom, while the marker goes to the driver, so the two can be far
     * apart. Only the newest marker is kept in currentPositionMarker.
     */
    private void focusMapOn(LatLng focus) {
        LocationData locdata = LocationProvider.getLastLocation(activity);
        if (locdata != null) {
            if (locdata.latitude != 0 || locdata.longitude != 0) {
                LatLng latLng = new LatLng(locdata.latitude, locdata.longitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(focus, googleMap.getCameraPosition().zoom);
                googleMap.animateCamera(cameraUpdate);

                MarkerOptions markerOptionsSingle = new MarkerOptions();
                markerOptionsSingle.position(latLng);
                markerOptionsSingle.title("Current Position");
                markerOptionsSingle.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
                // Removing the old marker before adding keeps a single position marker. The same
                // remove-then-add step is used wherever the marker is drawn.
                if (currentPositionMarker != null) {
                    currentPositionMarker.remove();
                }

                currentPositionMarker = googleMap.addMarker(markerOptionsSingle);
            }
        }
    }

    /**
     * Returns the installed version code, or 0 when the package lookup fails. With 0,
     * checkAppVersionCode never finds a stored code lower than the installed one and writes
     * nothing.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    private String getVersionName() {
        String versionName;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Joins version name and code with an underscore, and returns an empty string if the
            // lookup fails. updateCleverTapProfile sends it as AppVersion.
            versionName = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Fetches incentive banners and shows the first incentive in both the compact and detailed
     * views under lay_incentive_detailed. An empty list hides the layout. Dialog handling and
     * session expiry follow the same pattern as checkDriverStatus.
     */
    private void loadIncentiveSummary() {
        ProgressDialog loadingDialog = ProgressDialog.show(activity, "", "Loading...", true);
        new IncentiveDomain(this).fetchBanners(new ApiCallback<IncentiveBannerData>() {

            @Override
            public void onStart() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.show();
            }

            @Override
            public void onSuccess(IncentiveBannerData response) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                LinearLayout incentiveLay = (LinearLayout) findViewById(R.id.lay_incentive_detailed);
                if (response.getIncentives().size() > 0) {

                    // Only the first incentive is shown. It is cast to RideInfo, whose title,
                    // time, progress and portion fill both views. The detailed title uses the
                    // first description when one exists and otherwise keeps its previous text.
                    RideInfo data = (RideInfo) response.getIncentives().get(0);
                    incentiveLay.setVisibility(View.VISIBLE);
                    TextView title = (TextView) findViewById(R.id.newdash_incentive_item_title);
                    TextView title_detailed = (TextView) findViewById(R.id.newdash_incentive_item_title_detailed);


                    title.setText(data.getTitle());
                    if (response.getDescriptions().size() > 0) {
                        title_detailed.setText((CharSequence) response.getDescriptions().get(0));
                    }
                    TextView time = (TextView) findViewById(R.id.newdash_incentive_item_time);
                    TextView time_detailed = (TextView) findViewById(R.id.newdash_incentive_item_time_detailed);


                    time.setText(data.getTime());
                    time_detailed.setText(data.getTime());

                    ProgressBar progress = (ProgressBar) findViewById(R.id.newdash_incentive_item_progress);
                    ProgressBar progress_detailed = (ProgressBar) findViewById(R.id.newdash_incentive_item_progress_detailed);


                    // The (int) cast drops any fractional part of the progress value before it
                    // reaches the two bars.
                    progress.setProgress((int) data.getProgress());
                    progress_detailed.setProgress((int) data.getProgress());

                    TextView portion = (TextView) findViewById(R.id.newdash_incentive_item_portion);
                    TextView portion_detailed = (TextView) findViewById(R.id.newdash_incentive_item_portion_detailed);


                    String txt_status = data.getPortion();
                    // For a portion such as "3/10", the part before the slash is enlarged 1.2
                    // times, coloured black and made bold, and "/10" is left as it is. A portion
                    // without a slash is shown plain. One that starts with a slash gets
                    // zero-length spans, so nothing is styled.
                    if (txt_status.contains("/")) {
                        SpannableString mSpan = new SpannableString(txt_status);

                        mSpan.setSpan(new RelativeSizeSpan(1.2f), 0, txt_status.indexOf("/"), 0);
                        mSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, txt_status.indexOf("/"), 0);
                        mSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, txt_status.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        portion.setText(mSpan);
                        portion_detailed.setText(mSpan);
                    } else {
                        portion.setText(txt_status);
                        portion_detailed.setText(txt_status);
                    }
                } else {


                    incentiveLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                MqttManager.disconnect(activity);
                SessionManager.clearSession(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        });

    }

    /**
     * Reads an int from demoPref and gives 0 when the key is missing or the read throws, for
     * instance while demoPref is still null or the key holds another type. A "performance" value
     * of 0 both lets onCreate call fetchShiftStatus and makes it open the startup intro.
     */
    private int getIntPreference(String preferenceName) {
        int retrievedVal = 0;
        try {
            retrievedVal = demoPref.getInt(preferenceName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrievedVal;
    }

    /**
     * Loads the finance summary and copies its fields into the values that the rotating card and
     * the finance dialog read. Failures and the empty callbacks leave the old values. Nothing is
     * redrawn here; the next runnable tick shows the new figures.
     */
    private void loadWalletSummary() {
        new FinanceApi(activity).getFinanceSummary(new ApiCallback() {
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
            public void onSuccess(Object response) {
                String defaultCurrency = "LKR";
                ((DecimalFormat) NumberFormat.getNumberInstance(Locale.US)).applyPattern(".#");
                try {
                    Log.i("NEWDASH full", "" + response.toString());
                    // The response text is parsed as JSON and its "data" object is used. A missing
                    // "data" throws JSONException and keeps every old value. Fields are read in
                    // order, so an exception part way through keeps the ones already assigned.
                    JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
                    Log.i("Currency", data.toString());
                    // The currency is reset to the default on every success and replaced only by a
                    // non-empty "currency" value.
                    currency = "LKR";
                    if (data.has("currency")) {
                        currency = !data.getString("currency").equals("")
                                ? data.getString("currency") : defaultCurrency;
                    }
                    // Balance, trip count and earnings change only when present and not null.
                    // last_trip_amount is read whenever the key exists, so a JSON null there
                    // throws and is caught.
                    if (!data.isNull("balance")) {
                        balance = data.getDouble("balance");
                    }
                    if (!data.isNull("today_trip_count")) {
                        // getInt drops any fraction, and the count is then kept in a double field.
                        todays_trip_cnt = data.getInt("today_trip_count");
                    }
                    if (!data.isNull("today_earnings")) {
                        todaysEarnings = data.getDouble("today_earnings");
                    }
                    if (data.has("last_trip_amount")) {
                        lastTrip = data.getDouble("last_trip_amount");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(activity);
                SessionManager.clearSession(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        });
    }

    /**
     * Asks whether an incentive alert applies before going offline. On success the decision goes
     * to showIncentiveAlertOrGoOffline. On error the driver goes offline directly, the same way as
     * when no alert is enabled.
     */
    private void fetchIncentiveStatus(DriverShiftRequest shiftRequestModel) {
        ProgressDialog loadingDialog = ProgressDialog.show(activity, "", "Loading...", true);
        new IncentiveDomain(activity).fetchIncentiveStatus(new ApiCallback<IncentiveStatus>() {
            @Override
            public void onStart() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.show();
            }

            @Override
            public void onSuccess(IncentiveStatus status) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                showIncentiveAlertOrGoOffline(activity, status, shiftRequestModel);
            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                analyticsTracker.logEvent("DASHBOARD_OFFLINE");
                playStatusSound();
                new DriverShiftDomain(activity).updateDriverShift(shiftCallback, shiftRequestModel, "OUT");
            }

            @Override
            public void onSessionExpired() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                MqttManager.disconnect(activity);
                SessionManager.clearSession(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        });
    }

    /**
     * Loads payment places near the given point for placeType and hands them to showPaymentPlaces.
     * Failures only dismiss the dialog.
     */
    private void loadPaymentPlaces(double latitude, double longitude, int placeType) {
        ProgressDialog loadingDialog = ProgressDialog.show(activity, "", "Loading...", true);
        new SupportDomain(activity).fetchPaymentPlaces(new ApiCallback<ArrayList<PlaceItem>>() {
            @Override
            public void onStart() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<PlaceItem> places) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                showPaymentPlaces(places);
            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                if (activity.isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                MqttManager.disconnect(activity);
                SessionManager.clearSession(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        }, latitude, longitude, placeType);
    }

    /**
     * Returns the centre of the bounding box of points, which is where a tile's marker goes. For
     * points 0,0, 0,2 and 2,1 the box spans 0..2 on both axes, giving 1,1, whereas the vertex
     * average would be about 0.67,1. An empty list makes LatLngBounds.Builder.build throw
     * IllegalStateException.
     */
    private LatLng getPolygonCenter(ArrayList<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        return builder.build().getCenter();
    }

    /**
     * Fetches the service icon set with the session token. Only success has an effect, and session
     * expiry ends the dashboard like the other callbacks.
     */
    private void loadServiceIcons(Context context) {
        new CoreConfigApi(context).fetchServiceIcons(new ApiCallback() {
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
            public void onSuccess(Object response) {
                ServiceIconsModel model = (ServiceIconsModel) response;
                // Stored in the static AppState.serviceIcons for use outside this
                // screen. The loop only logs, and an error leaves the previous value.
                AppState.serviceIcons = model;
                for (int i = 0; i < model.getServices().size(); i++) {
                    Log.d("SERVICESIMG",
                            "onSuccess: " + ((ServiceIconsModel.Service) model.getServices().get(i)).getImageUrl());
                }
            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(activity);
                SessionManager.clearSession(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        }, SessionManager.getToken(context));
    }

    /**
     * Closes whatever dialog progressDialog holds, if it is showing and the activity is alive. The
     * field itself is not cleared.
     */
    private void dismissProgress() {
        if (activity.isDestroyed()) {
            return;
        }
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Routes map marker clicks to markerManager, which passes them to the three peak managers
     * built on it, then attaches the listeners those managers dispatch to. paymentPlacesCluster
     * was built without markerManager, so its marker clicks are not routed here. Calling this
     * again just replaces the same listeners.
     */
    private void setClusterListeners() {
        googleMap.setOnMarkerClickListener(markerManager);
        // Flat and percentage peaks open a PercentagePeakSheet at the cluster or item position and
        // dismiss a visible PercentagePeakSheet. The zone cluster does the reverse, so at most one of
        // the two kinds is open. Returning false leaves the click unconsumed.
        flatPeakCluster.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> cluster) {
                if (zoneSheet != null && zoneSheet.isVisible()) {
                    zoneSheet.dismiss();
                }
                if (peakSheet == null) {
                    peakSheet = new PercentagePeakSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                } else {
                    peakSheet.dismiss();
                    peakSheet = new PercentagePeakSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                }
                return false;
            }
        });
        flatPeakCluster.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<DriverState>() {
            @Override
            public boolean onClusterItemClick(DriverState item) {
                if (zoneSheet != null && zoneSheet.isVisible()) {
                    zoneSheet.dismiss();
                }
                if (peakSheet == null) {
                    peakSheet = new PercentagePeakSheet(item.getPosition().latitude, item.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                } else {
                    peakSheet.dismiss();
                    peakSheet = new PercentagePeakSheet(item.getPosition().latitude, item.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                }
                return false;
            }
        });
        percentagePeakCluster.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> cluster) {
                if (zoneSheet != null && zoneSheet.isVisible()) {
                    zoneSheet.dismiss();
                }
                if (peakSheet == null) {
                    peakSheet = new PercentagePeakSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                } else {
                    peakSheet.dismiss();
                    peakSheet = new PercentagePeakSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                }
                return false;
            }
        });
        percentagePeakCluster.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<DriverState>() {
            @Override
            public boolean onClusterItemClick(DriverState item) {
                if (zoneSheet != null && zoneSheet.isVisible()) {
                    zoneSheet.dismiss();
                }
                if (peakSheet == null) {
                    peakSheet = new PercentagePeakSheet(item.getPosition().latitude, item.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                } else {
                    peakSheet.dismiss();
                    peakSheet = new PercentagePeakSheet(item.getPosition().latitude, item.getPosition().longitude);
                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                }
                return false;
            }
        });
        zonePeakCluster.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> cluster) {
                if (peakSheet != null && peakSheet.isVisible()) {
                    peakSheet.dismiss();
                }
                if (zoneSheet == null) {
                    zoneSheet = new PercentagePeakSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                } else {
                    zoneSheet.dismiss();
                    zoneSheet = new PercentagePeakSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                }
                return false;
            }
        });
        zonePeakCluster.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<DriverState>() {
            @Override
            public boolean onClusterItemClick(DriverState item) {
                if (peakSheet != null && peakSheet.isVisible()) {
                    peakSheet.dismiss();
                }
                if (zoneSheet == null) {
                    zoneSheet = new PercentagePeakSheet(item.getPosition().latitude, item.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                } else {
                    zoneSheet.dismiss();
                    zoneSheet = new PercentagePeakSheet(item.getPosition().latitude, item.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                }
                return false;
            }
        });
    }

    /**
     * Runs only while googleMap is null. The map arrives asynchronously in onMapReady, which
     * styles and configures it and registers onMapLoaded. onMapLoaded sets up the cluster
     * managers, the listeners and the first camera position.
     */
    private void initMap() {
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.dashboard_map_v2))
                    .getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    // Hours 6 to 18 inclusive use map_style_show_less: 18:59 still counts, and
                    // 19:00 switches to map_style. The hour is read once, so the style does not
                    // change while the map stays loaded.
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if (hour >= 6 && hour <= 18) {
                        try {
                            if (!googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity,
                                    R.raw.map_style_show_less))) {
                                Log.e("MAP", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("MAP", "Can't find style. Error: ", e);
                        }
                    } else {
                        try {
                            if (!googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity,
                                    R.raw.map_style))) {
                                Log.e("MAP", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("MAP", "Can't find style. Error: ", e);
                        }
                    }
                    // 1 is GoogleMap.MAP_TYPE_NORMAL.
                    googleMap.setMapType(1);
                    try {
                        // A SecurityException from the location layer call is ignored.
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    // The minimum zoom preference defaults to 12 when "min_zoom_level" is empty,
                    // while the camera moves in this class default to 13. A non-numeric setting
                    // throws.
                    float minZoom = !SessionManager.getString("min_zoom_level", activity).equals("")
                            ? Float.parseFloat(SessionManager.getString("min_zoom_level", activity)) : 12.0f;
                    googleMap.setMinZoomPreference(minZoom);
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // Clearing the stored fetch time makes the first refreshHeatData after
                            // loading always fetch.
                            SessionManager.putString("heatmap_last_updated_timestamp", "", activity);
                            // The cluster managers are created here and nowhere else, so code that
                            // uses them before the map has loaded would find null fields.
                            markerManager = new MarkerManager(googleMap);
                            flatPeakCluster = new ClusterManager<>(activity, googleMap, markerManager);
                            percentagePeakCluster = new ClusterManager<>(activity, googleMap, markerManager);
                            zonePeakCluster = new ClusterManager<>(activity, googleMap, markerManager);
                            paymentPlacesCluster = new ClusterManager<>(activity, googleMap);
                            setClusterListeners();
                            registerMapIdleListener();
                            LocationData locdata = LocationProvider.getLastLocation(activity);
                            if (locdata != null && (locdata.latitude != 0 || locdata.longitude != 0)) {
                                LatLng latLng = new LatLng(locdata.latitude, locdata.longitude);
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
                                        !SessionManager.getString("min_zoom_level", activity).equals("")
                                        ? Float.parseFloat(SessionManager.getString("min_zoom_level", activity))
                                        : 13.0f);
                                googleMap.animateCamera(cameraUpdate);
                                MarkerOptions markerOptionsSingle = new MarkerOptions();
                                markerOptionsSingle.position(latLng);
                                markerOptionsSingle.title("Current Position");
                                markerOptionsSingle.icon(createMarkerIcon(activity,
                                        R.drawable.ic_new_request_default_profile_pic));
                                if (currentPositionMarker != null) {
                                    currentPositionMarker.remove();
                                }
                                currentPositionMarker = googleMap.addMarker(markerOptionsSingle);
                            } else {
                                // No known location: frame the default service area
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));
                                // 20 is the padding in pixels around the bounds. moveCamera jumps
                                // without animation.
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                googleMap.moveCamera(cameraUpdate);
                            }
                            // Reclusters the still empty managers and attaches their renderers.
                            // configureClusters then swaps the algorithm of the two peak managers,
                            // and the listeners are set again afterwards.
                            flatPeakCluster.onCameraIdle();
                            percentagePeakCluster.onCameraIdle();
                            zonePeakCluster.onCameraIdle();
                            paymentPlacesCluster.onCameraIdle();
                            flatPeakCluster.setRenderer(new HeatmapClusterRenderer(activity, googleMap, flatPeakCluster));
                            percentagePeakCluster.setRenderer(new HeatmapClusterRenderer(activity, googleMap,
                                    percentagePeakCluster));
                            zonePeakCluster.setRenderer(new ZonePeakRenderer(activity, googleMap, zonePeakCluster));
                            paymentPlacesCluster.setRenderer(new PaymentPlaceRenderer(activity, googleMap,
                                    paymentPlacesCluster));
                            configureClusters();
                            setClusterListeners();
                            SessionManager.getString("heatmap_dynamic_refresh", activity).equals("");
                        }
                    });
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * CLUSTERING UTILS
     **/

    private void configureClusters() {
        // The flat and percentage managers get one NonHierarchicalDistanceBasedAlgorithm instance,
        // set to a maximum clustering distance of 200, and both recluster. A larger value merges
        // markers that are farther apart. The zone and payment managers keep their default
        // algorithm.
        com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm<DriverState> heatCfg = new com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm<>();
        heatCfg.setMaxDistanceBetweenClusteredItems(200);

        flatPeakCluster.setAlgorithm(heatCfg);
        percentagePeakCluster.setAlgorithm(heatCfg);

        flatPeakCluster.cluster();
        percentagePeakCluster.cluster();

    }

    private void openDriverTemperature() {
        startActivity(new Intent(activity, DriverTemperatureActivity.class));
    }

    /**
     * Called from both online cards. With incentives enabled, the incentive status decides whether
     * an alert appears first. Otherwise the offline event is logged, the status sound plays and an
     * "OUT" shift update is sent through shiftCallback.
     */
    private void onShiftToggle(DriverShiftRequest shiftRequestModel) {
        if (driverOnline) {
            fetchIncentiveStatus(shiftRequestModel);
        } else {
            analyticsTracker.logEvent("DASHBOARD_OFFLINE");
            playStatusSound();
            new DriverShiftDomain(activity).updateDriverShift(shiftCallback, shiftRequestModel, "OUT");
        }
    }

    /**
     * Dismisses any previous quick access sheet and shows a fresh one, so at most one is open.
     */
    private void openQuickAccessSheet() {
        if (this.quickAccessSheet != null) {
            this.quickAccessSheet.dismiss();
        }
        this.quickAccessSheet = new PercentagePeakSheet();
        this.quickAccessSheet.show(getSupportFragmentManager(), this.quickAccessSheet.getTag());
    }

    /**
     * Opened from lay_finance_summary. The values passed are the ones last stored by
     * loadWalletSummary and fetchCompletionRatio.
     */
    public void showFinanceSummary() {
        // Pass the currently shown summary card to the dialog fragment
        FinanceSummaryDialog dialogFragment = FinanceSummaryDialog.newInstance(
                bal_change_cnt_shown,
                currency,
                balance,
                todaysEarnings,
                lastTrip,
                todays_trip_cnt,
                dailyCompletionRatio
        );
        dialogFragment.show(getSupportFragmentManager(), "My  Fragment");
    }

    /**
     * Only on API 23 and later, and only while drawing over other apps is not allowed, this opens
     * the system overlay settings screen for this package with request code 2084.
     */
    private void requestOverlayPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(i, 2084);
        }
    }

    /**
     * Always vibrates for 500 ms, then plays the online sound only in normal ringer mode. In
     * vibrate, silent or any other mode, the player is released without playing. In normal mode
     * the player releases itself when playback completes. Any failure, including a null player
     * from MediaPlayer.create, is caught and logged.
     */
    private void playStatusSound() {

        vibrateDevice(activity);


        MediaPlayer player = MediaPlayer.create(activity, R.raw.online);


        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (player != null) {
                    player.release();
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (player.isPlaying()) {
                        player.stop();
                        player.release();
                        player = MediaPlayer.create(activity, R.raw.online);
                    }
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (player != null) {
                    player.release();
                }
                break;
        }
    }

    /**
     * Builds a CleverTap profile from session values and device build data and pushes it, except
     * on devices flagged by AppConfig.isHuaweiDevice. The phone entry is the country code and the
     * number concatenated, and Identity and DriverId both hold the driver id.
     */
    private void updateCleverTapProfile() {
        CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());

        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Name", SessionManager.getString("driver_profile_name", activity));
        profileUpdate.put("Identity", SessionManager.getDriverId(activity));
        profileUpdate.put("DriverId", SessionManager.getDriverId(activity));
        profileUpdate.put("VehicleCategory", SessionManager.getString("driver_service_id", activity));
        profileUpdate.put("DeviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        profileUpdate.put("OS", "Android");
        profileUpdate.put("AndroidVersion", "" + Build.VERSION.RELEASE);
        profileUpdate.put("AppVersion", getVersionName());
        profileUpdate.put("DriverRank", SessionManager.getString("rating_definition", activity));
        profileUpdate.put("DriverRating", SessionManager.getString("DriverRatings", activity));
        profileUpdate.put("Phone", SessionManager.getString("driver_gcc_country_code", activity) + SessionManager.getString("driver_gcc_contact_no", activity));

        if (!AppConfig.isHuaweiDevice) {
            cleverTapDefaultInstance.pushProfile(profileUpdate);
        }
    }

    /**
     * Sends an "OUT" shift update with force_offline false and applies the returned status to the
     * cache and cards as shiftCallback does, but without a progress dialog. Errors and session
     * expiry are ignored. After a success, a zero "performance" preference opens
     * FeatureIntroActivity with the finance summary demo and demo type "startup".
     */
    private void fetchShiftStatus(){
       DriverShiftRequest shiftRequestModel = new DriverShiftRequest();
        shiftRequestModel.setForce_offline(false);
        new DriverShiftDomain(activity).updateDriverShift(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String status) {
                if ("IN".equals(status)) {

                    ShiftStatusCache.getInstance(activity).updateShiftStatus(1); // Update Online status
                    onlineCard.setVisibility(View.VISIBLE);
                    onlineToolCard.setVisibility(View.VISIBLE);
                    offlineCard.setVisibility(View.GONE);
                    offlineToolCard.setVisibility(View.GONE);
                } else {

                    ShiftStatusCache.getInstance(activity).updateShiftStatus(2); // Update offline status
                    onlineCard.setVisibility(View.GONE);
                    onlineToolCard.setVisibility(View.GONE);
                    offlineCard.setVisibility(View.VISIBLE);
                    offlineToolCard.setVisibility(View.VISIBLE);

                }
                if (getIntPreference("performance") == 0) {
                    Intent mIntent = new Intent(activity, FeatureIntroActivity.class);
                    mIntent.putExtra("demo_img_ids", DemoData.FINANCE_SUMMARY_NEW);
                    mIntent.putExtra("demo_type", "startup");
                    startActivity(mIntent);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onSessionExpired() {

            }
        },shiftRequestModel, "OUT");
    }

    /**
     * @return whether the last known location is at least radius km away from the given point
     */
    private boolean isFarFromLastPosition(double mCurrentLatitude, double mCurrentLongitude, double radius) {
        // Returns whether the last location is at least radius km from the given point. With no
        // location, or with both coordinates at zero, the answer is false. distanceTo gives
        // metres, so 2.5 km means 2500 m, and exactly 2500 m counts as far.
        LocationData locdata = LocationProvider.getLastLocation(activity);
        if (locdata != null) {
            if (locdata.latitude != 0 || locdata.longitude != 0) {
                Location mCurrentLocation = new Location("");
                mCurrentLocation.setLatitude(locdata.latitude);
                mCurrentLocation.setLongitude(locdata.longitude);

                Location mCurrentLocationCheck = new Location("");
                mCurrentLocationCheck.setLatitude(mCurrentLatitude);
                mCurrentLocationCheck.setLongitude(mCurrentLongitude);

                float distance = mCurrentLocation.distanceTo(mCurrentLocationCheck);

                if (distance >= radius*1000) {
                    return true;
                }

            }
        }

        return false;
    }

    // Refresh data
    private void refreshHeatData(int serviceId, final double mLat, final double mLng) {

        // By default, data older than 5 minutes is stale and 2.5 km counts as far.
        // "timestamp_age_should_be" and "air_radius_limit" override these in minutes and
        // kilometres.
        double timestampMax = 5;
        double radiusMax = 2.5;

        if(!SessionManager.getString("timestamp_age_should_be",activity).equals("")) {
            timestampMax = Double.parseDouble(SessionManager.getString("timestamp_age_should_be", activity));
        }
        if(!SessionManager.getString("air_radius_limit",activity).equals("")){
            radiusMax = Double.parseDouble(SessionManager.getString("air_radius_limit",activity));
        }

        Log.i("heatmap_timestamp 3","refreshHeatDataWithLatLng");
        // Fetches when there is no stored time, when the data is stale, or when the driver's last
        // location is at least radiusMax from the requested point. With the defaults, data fetched
        // 120000 ms ago is below 300000 ms, so a new fetch happens only if the driver is 2.5 km or
        // more from mLat, mLng. A stored time that is not a number throws NumberFormatException.
        if (!SessionManager.getString("heatmap_last_updated_timestamp", activity).equals("")) {
            long rawTimeStampOld = Long.parseLong(SessionManager.getString("heatmap_last_updated_timestamp", activity));
            long rawTimeStampNew = System.currentTimeMillis();
            Log.i("heatmap_timestamp 1", "" + rawTimeStampOld);
            Log.i("heatmap_timestamp 2", "" + rawTimeStampNew);
            long timediff = rawTimeStampNew - rawTimeStampOld;
            Log.i("heatmap_timestamp 2", "" + timediff);

            if(timediff >= (timestampMax*60*1000)) {
                listenForHeatTiles(serviceId, mLat, mLng);
            } else{
                if (isFarFromLastPosition(mLat, mLng, radiusMax)) {
                    listenForHeatTiles(serviceId, mLat, mLng);

                }
            }
        } else {
            listenForHeatTiles(serviceId, mLat, mLng);
        }

        // Payment places are refreshed on every call, whether or not heat tiles are fetched.
        refreshPaymentPlaces();

    }

    /**
     * Runs only when "show_payment_places_on_home" is exactly "true". placeType is 0 when both the
     * pay-n-go and bank flags are "true", 1 when only pay-n-go is, and 3 otherwise. So banks alone
     * and neither flag both give 3.
     */
    private void refreshPaymentPlaces() {
        if (SessionManager.getString("show_payment_places_on_home", activity).equals("true")) {
            int placeType = SessionManager.getString("show_pay_n_go_on_home", activity).equals("true")
                    && SessionManager.getString("show_banks_on_home", activity).equals("true") ? 0
                    : SessionManager.getString("show_pay_n_go_on_home", activity).equals("true") ? 1 : 3;
            // Uses the driver's last location, not the camera centre, unless it is missing or 0,0.
            LocationData locdata = LocationProvider.getLastLocation(activity);
            if (locdata != null && (locdata.latitude != 0 || locdata.longitude != 0)) {
                loadPaymentPlaces(locdata.latitude, locdata.longitude, placeType);
            }
        }
    }

    /**
     * Starts the location service when it is not already running, then calls
     * checkLocationTimestamp.
     */
    private void startLocationTracking() {
        startLocationService();
        checkLocationTimestamp(activity);
    }

    /**
     * Every camera stop makes all four managers recluster. When "heatmap_dynamic_refresh" holds
     * any non-empty value and no fetch is running, the first stop refreshes at the camera target.
     * Later stops refresh only if the target's longitude has changed.
     */
    private void registerMapIdleListener() {

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                flatPeakCluster.onCameraIdle();
                percentagePeakCluster.onCameraIdle();
                zonePeakCluster.onCameraIdle();
                paymentPlacesCluster.onCameraIdle();
                Log.i("IDLE", "IDLE");
                Log.i("heatmap_timestamp", "IDLE");

                // need to refresh heatmap dynamically
                if (!SessionManager.getString("heatmap_dynamic_refresh", activity).equals("")) {

                    Log.i("heatmap_timestamp", "heatmap_dynamic_refresh " + ismapLoading);
                    LatLng mPosition = googleMap.getCameraPosition().target;
                    boolean oneAlreadyProcessing = ismapLoading;
                    if (!oneAlreadyProcessing) {
                        Log.i("heatmap_timestamp", "oneAlreadyProcessing " + ismapLoading);

                        if (focusPosition == null) {
                            Log.i("heatmap_timestamp", "positionInFocus == null ");
                            focusPosition = mPosition;
                            refreshHeatData(serviceId,mPosition.latitude,mPosition.longitude);
                        } else {

                            Log.i("IDLE", "" + focusPosition.latitude);
                            Log.i("IDLE", "" + mPosition.latitude);
                            Log.i("IDLE", "" + focusPosition.longitude);
                            Log.i("IDLE", "" + mPosition.longitude);
                            Log.i("heatmap_timestamp", "mPosition.longitude " + mPosition.longitude);

                            // Only longitude is compared, with exact double equality. A pure
                            // north-south pan, or a zoom around the same target, keeps the
                            // longitude and starts no refresh, while any east-west movement does.
                            if (focusPosition.longitude != mPosition.longitude) {
                                focusPosition = mPosition;
                                refreshHeatData(serviceId,mPosition.latitude,mPosition.longitude);
                            }

                        }
                    }
                }


            }
        });
    }

    /**
     * With the alert enabled, a dialog shows progress towards the incentive and offers two
     * choices. Otherwise the driver goes offline at once. Both offline routes log an event, play
     * the status sound and send "OUT" through shiftCallback.
     */
    private void showIncentiveAlertOrGoOffline(final Context context, IncentiveStatus data, DriverShiftRequest shiftRequestModel) {
        if (data.isAlertEnabled()) {
            final Dialog incentiveDialog = new Dialog(context);
            incentiveDialog.setContentView(R.layout.fragment_dash_board_incentive_alert);
            TextView sub_hd = incentiveDialog.findViewById(R.id.you_are_only_msg_tv);
            // A count of exactly 1 uses the singular message with progress, target and reward. Any
            // other count uses the plural message, which also receives the count.
            if (data.getCount() == 1) {
                sub_hd.setText(String.format(getResources().getString(R.string.in_you_are_only_one_msg), data.getProgress(), data.getTargetText(), data.getRewardText()));
            } else {
                sub_hd.setText(String.format(getResources().getString(R.string.in_you_are_only_msg), data.getCount(), data.getProgress(), data.getTargetText(), data.getRewardText()));
            }

            TextView lastUpdate = incentiveDialog.findViewById(R.id.last_updated_tv);
            // The last updated line is hidden for an empty string and otherwise shown after the
            // dl_last_updated label.
            if (data.getLastUpdated().isEmpty()) {
                lastUpdate.setVisibility(View.GONE);
            } else {
                lastUpdate.setText(getResources().getString(R.string.dl_last_updated) + " : " + data.getLastUpdated());
            }
            MaterialButton btn_dl_close = incentiveDialog.findViewById(R.id.btn_boost_navigate);
            MaterialButton btn_dl_refresh = incentiveDialog.findViewById(R.id.btn_boost_schdule);
            LinearLayout stay_online = incentiveDialog.findViewById(R.id.stay_online_lay);
            // btn_boost_navigate is the go-offline choice here. It logs the alert offline event,
            // closes the dialog and sends "OUT". The stay_online_lay choice only logs and closes
            // the dialog, leaving the shift unchanged.
            btn_dl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsTracker.logEvent("DASHBOARD_INCENTIVE_ALERT_OFFLINE");

                    incentiveDialog.dismiss();

                    playStatusSound();
                    new DriverShiftDomain(activity).updateDriverShift(shiftCallback, shiftRequestModel, "OUT");
                }
            });
            stay_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsTracker.logEvent("DASHBOARD_INCENTIVE_ALERT_ONLINE");

                    incentiveDialog.dismiss();

                }
            });


            // A transparent window background lets only the layout's own drawing show.
            incentiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            incentiveDialog.show();
        } else {
            analyticsTracker.logEvent("DASHBOARD_OFFLINE");

            playStatusSound();
            new DriverShiftDomain(activity).updateDriverShift(shiftCallback, shiftRequestModel, "OUT");
        }
    }

    /**
     * Replaces the payment place items with places. Each loop pass adds one place, then reclusters
     * and reattaches the renderer and the info window listener. With an empty list, only
     * clearItems runs.
     */
    private void showPaymentPlaces(ArrayList<PlaceItem> places) {
        paymentPlacesCluster.clearItems();
        for (int i = 0; i < places.size(); i++) {
            PlaceItem place = places.get(i);
            paymentPlacesCluster.addItem(place);
            paymentPlacesCluster.onCameraIdle();
            paymentPlacesCluster.setRenderer(new PaymentPlaceRenderer(activity, googleMap, paymentPlacesCluster));
            paymentPlacesCluster.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<PlaceItem>() {
                @Override
                public void onClusterItemInfoWindowClick(PlaceItem item) {
                    // Tapping a place's info window closes every other sheet. It then opens a new
                    // LocationDialogFragment with the place's name, address and details, replacing
                    // any earlier one.
                    if (zoneInfoSheet != null && zoneInfoSheet.isVisible()) {
                        zoneInfoSheet.dismiss();
                    }
                    if (zoneSheet != null && zoneSheet.isVisible()) {
                        zoneSheet.dismiss();
                    }
                    if (peakSheet != null && peakSheet.isVisible()) {
                        peakSheet.dismiss();
                    }
                    if (locationSheet == null) {
                        locationSheet = new LocationDialogFragment(item.getName(), item.getAddress(), item.getDetails());
                        locationSheet.show(getSupportFragmentManager(), locationSheet.getTag());
                    } else {
                        locationSheet.dismiss();
                        locationSheet = new LocationDialogFragment(item.getName(), item.getAddress(), item.getDetails());
                        locationSheet.show(getSupportFragmentManager(), locationSheet.getTag());
                    }
                }
            });
            // Info window clicks on the map go to paymentPlacesCluster, which passes clicks on its
            // items to the listener above.
            googleMap.setOnInfoWindowClickListener(paymentPlacesCluster);
        }
    }

    // Vibrator
    private void vibrateDevice(Context context) {
        // A single 500 ms vibration. A failure, such as a missing vibrator service, is only
        // logged.
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500L);
        } catch (Exception ex) {
            Log.d("\u00cbRR", ex.getMessage());
        }
    }

    /**
     * Subscribes to the general drivers topic for the configured environment and, for a non-zero
     * service id, to a per-service topic such as <environment>_drivers_4. An empty or non-numeric
     * service id makes parseInt throw. The catch then skips only the per-service topic, because
     * the general one was already requested.
     */
    private void subscribeFcmTopics() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.environment + "_" + AppConfig.driversTopic);

            int serviceId = Integer.parseInt(SessionManager.getString("driver_service_id", activity));
            if (serviceId != 0) {
                FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.environment + "_drivers_" + serviceId);
                Log.d("subscribeToFCM", AppConfig.environment + "_drivers_" + serviceId);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Keeps the screen on and unlocked while this activity exists. The first lock brightens and
     * wakes the screen and keeps it on briefly after release, the keyguard is disabled, and a
     * second screen lock is held as well. None has a timeout; onDestroy releases both locks and
     * re-enables the keyguard.
     */
    private void acquireWakeLock() {

        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "pmdriver:wakelogtag");
        wakeLock.acquire();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("name");
        keyguardLock.disableKeyguard();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "pmdriver:wakelogtag");
        screenWakeLock.acquire();
    }

    /**
     * Compares the version code last recorded in verInfoPref with the installed one. When the
     * installed code is higher, it writes that code and the current time in milliseconds to
     * currAPKRef. The local value is updated only in the success listener, so a failed write is
     * retried on the next launch, and a stored 0 on first launch always triggers a write. Any
     * exception is swallowed.
     */
    private void checkAppVersionCode(String vCodeMemLoc) {
        try {
            int retrievedVerCode = verInfoPref.getInt(vCodeMemLoc, 0);

            Log.d("FBAPK", "app launched - ver code " + retrievedVerCode);

            if (retrievedVerCode < getVersionCode()) {
                Log.d("FBAPK", "new apk found - updating node");
                APKCurrentModel currAPK = new APKCurrentModel();
                currAPK.setCurrent_apk_version(getVersionCode());
                currAPK.setInstalled_time(System.currentTimeMillis());
                currAPKRef.setValue(currAPK).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("FBAPK", "successfully written to firebase");
                        saveIntPreference(VER_CODE_MEM_LOC, getVersionCode());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.d("FBAPK", exception.toString());
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    /**
     * Stores the int under the key in verInfoPref with apply, which writes asynchronously.
     * Failures are ignored.
     */
    private void saveIntPreference(String preferenceName, int versionCode) {
        try {
            SharedPreferences.Editor updateEditor = verInfoPref.edit();
            updateEditor.putInt(preferenceName, versionCode);
            updateEditor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Both checks use checkCallingOrSelfPermission and compare the result with PERMISSION_GRANTED.
     * onCreate uses them to choose between starting tracking and asking for permission.
     */
    public boolean hasFineLocationPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasBackgroundLocationPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Can be called from any thread: the text change runs on the UI thread through
     * TextUpdateRunnable, which skips a null view.
     */
    @Override
    public void showMessage(final String msg) {
        runOnUiThread(new TextUpdateRunnable(infoText, msg));
    }

    /**
     * Starts LocationService only if ServiceUtils reports it is not running. On API 26 and later
     * it is started as a foreground service, which then has to call startForeground.
     */
    public void startLocationService() {
        if (!ServiceUtils.isServiceRunning(this, LocationService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(activity, new Intent(this, LocationService.class));
            } else {
                startService(new Intent(this, LocationService.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_v2);
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_home);
        setSupportActionBar(toolbar);

        // Subscribe FCM topics
        subscribeFcmTopics();
        //CleverTap - user profile update
        updateCleverTapProfile();
        // An empty service id becomes 0. A non-numeric one makes parseInt throw and aborts
        // onCreate.
        String serviceIdStr = SessionManager.getString("driver_service_id", activity);
        if (serviceIdStr.equals("")) {
            serviceIdStr = "0";
        }
        serviceId = Integer.parseInt(serviceIdStr);


        analyticsTracker = new AnalyticsTracker(this);
        paymentHelper = new PaymentHelper(this);
        // Both requests only fill fields. The summary card picks up the values the next time the
        // runnable runs.
        loadWalletSummary();
        fetchCompletionRatio();

        onlineCard = findViewById(R.id.card_online);
        offlineCard = findViewById(R.id.card_offline);
        onlineToolCard = findViewById(R.id.card_online_tool);
        offlineToolCard = findViewById(R.id.card_offline_tool);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
        balanceTitle = findViewById(R.id.txt_dash_title);
        balanceValue = findViewById(R.id.txt_dash_amount);
        balanceImage = findViewById(R.id.img_dash_sum);
        final LinearLayout toolsLay = (LinearLayout) findViewById(R.id.lay_toolbar_thing);
        final LinearLayout bottomSheetCenterDetails = (LinearLayout) findViewById(R.id.lay_with_refresh_and_current);
        final LinearLayout bottomSheetCenterSummary = (LinearLayout) findViewById(R.id.lay_handle);
        final LinearLayout bottomSheetEdgeSummary = (LinearLayout) findViewById(R.id.lay_peek_summary);

        toolsLay.setVisibility(View.GONE);
        bottomSheetCenterDetails.setVisibility(View.VISIBLE);

        // With fitToContents off, the sheet gets a half-expanded state at 60 percent of the
        // parent's height.
        behavior.setFitToContents(false);
        behavior.setHalfExpandedRatio(0.6f);


        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
                // An offset of 1 means fully expanded, and only then does the tools row replace
                // the summary and detail rows. Any smaller offset, such as 0.99 while dragging,
                // restores them.
                if (slideOffset == 1) {
                    toolsLay.setVisibility(View.VISIBLE);
                    bottomSheetCenterDetails.setVisibility(View.GONE);
                    bottomSheetCenterSummary.setVisibility(View.GONE);
                    bottomSheetEdgeSummary.setVisibility(View.GONE);
                } else {
                    toolsLay.setVisibility(View.GONE);
                    bottomSheetCenterDetails.setVisibility(View.VISIBLE);
                    bottomSheetCenterSummary.setVisibility(View.VISIBLE);
                    bottomSheetEdgeSummary.setVisibility(View.VISIBLE);
                }
            }
        });


        ImageView btQuickAccess = (ImageView) findViewById(R.id.btn_open_quickaccess1);
        btQuickAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuickAccessSheet();
            }
        });

        ImageView btQuickAccess2 = (ImageView) findViewById(R.id.btn_open_quickaccess2);
        btQuickAccess2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuickAccessSheet();
            }
        });

        LinearLayout openFinancesButton = (LinearLayout) findViewById(R.id.lay_finance_summary);
        openFinancesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinanceSummary();
            }
        });


        LinearLayout bottomPart = (LinearLayout) findViewById(R.id.lay_peek_part);
        // The peek height follows the bottom of lay_peek_part. The listener stays registered, so
        // the height is recomputed on every layout pass.
        bottomPart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                behavior.setPeekHeight(bottomPart.getBottom());
            }
        });


        // initMap only requests the map. The map callbacks, not this method, create the cluster
        // managers.
        initMap();

        ToolbarStyler.setup(this, toolbar, ToolbarStyler.SCREEN_HOME);


        CircularImageView axProImage = (CircularImageView) findViewById(R.id.img_new_dash_pic);
        axProImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolbarStyler.getInstance().openMenu();
            }
        });
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        // The profile picture URL is the "noimage_base" value followed by "driver_profile_image".
        // It is cropped to a circle, with noimage as the placeholder.
        Glide.with(activity)
                .load(SessionManager.getString("noimage_base", activity) + SessionManager.getString("driver_profile_image", activity))
                .apply(options)
                .placeholder(R.drawable.noimage)
                .into(axProImage);

        final ImageView loyaltyImage = (ImageView) findViewById(R.id.loyalty_icon_iv);
        // The loyalty icon is loaded only when the feature is enabled. It is hidden when the load
        // fails and shown when it succeeds, and returning false lets Glide still handle the result
        // itself.
        if (ToolbarStyler.isEnabled(activity, ToolbarStyler.FEATURE_LOYALTY)) {
            Glide.with(this)
                    .load(SessionManager.getString("loyalty_dashboard_icon_url", activity))
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loyaltyImage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loyaltyImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(loyaltyImage);
        }

        SessionManager.getString("enable_ux_cam", activity).equals("");

        try {
            FirebaseCrashlytics.getInstance().setUserId(SessionManager.getDriverId(activity));
        } catch (Exception e) {

        }

        // The wake locks and the keyguard change last until onDestroy.
        acquireWakeLock();

        //Check Directional Active
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean directionalStatus = sharedPreferences.getBoolean("directional_active",false);

        // demoPref must be assigned before the getIntPreference("performance") checks further
        // down; before this line those reads would return 0.
        demoPref = getSharedPreferences("DemoStartUpCode", Context.MODE_PRIVATE);

        verInfoPref = getSharedPreferences("PMDAppVerInfo", Context.MODE_PRIVATE);
        firebaseDBInstance = FirebaseDatabase.getInstance();
        // The reference must exist before checkAppVersionCode, which writes to it.
        currAPKRef = firebaseDBInstance.getReference("drivers").child("driver_current_apk").child(SessionManager.getDriverId(this));
        checkAppVersionCode(VER_CODE_MEM_LOC);

        Log.i("directional_active",""+directionalStatus);
        setDirectionalActive(directionalStatus);

        // Before this line, showMessage finds a null view and does nothing.
        infoText = (TextView) findViewById(R.id.tvInfo);

        tripSummary = new TripDetailsSummaryResponse();

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf");
        infoText.setTypeface(font, Typeface.NORMAL);

        LocationProvider.init(this);
        loadServiceIcons( activity );
        checkGpsMode(this);

        // With fine and background location granted, tracking starts. With fine only, API 30 and
        // later ask for background location and do not start tracking here, while older versions
        // start tracking anyway. Without fine location, a notice appears first; then API 28 and
        // lower request fine and background together and later versions request fine only, all
        // with request code 1. Wherever tracking starts, fetchShiftStatus follows while
        // "performance" is 0.
        if (hasFineLocationPermission()) {
            if (hasBackgroundLocationPermission()) {
                startLocationTracking();

                if (getIntPreference("performance") == 0) {
                    fetchShiftStatus();
                }

            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Allow Background Location").setMessage("Set Location permission To (Allow all the time) is to get your current location when you are using other apps like google maps from Examplo application").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
                        }
                    });
                    builder.create().show();
                } else {
                    startLocationTracking();
                    if (getIntPreference("performance") == 0) {
                        fetchShiftStatus();
                    }

                }
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Data Collection Alert")
                    .setMessage("This app collects location data to enable getting you the most suitable hires depending on your current location even when the app is closed or not in use.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                        },
                                        1);
                            } else {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                        },
                                        1);
                            }
                        }
                    });
            builder.create().show();
        }

        LocationTracker.init(this);

        // LocationTracker is enabled whatever the permission outcome above.
        LocationTracker.setEnabled(true);

        // One request object, with force_offline false, is shared by both online cards.
        final DriverShiftRequest shiftRequestModel = new DriverShiftRequest();
        shiftRequestModel.setForce_offline(false);


        requestOverlayPermissionIfNeeded();


        this.shiftStatusManager.setStatus(0);
        // The cached status is applied before any network answer arrives: 1 shows the online
        // cards, and any other value shows the offline ones.
        int shiftStatus = ShiftStatusCache.getInstance(activity).getShiftStatus();
        Log.i("Shift", "Shift " + shiftStatus);
        if (shiftStatus == 1) {
            onlineCard.setVisibility(View.VISIBLE);
            onlineToolCard.setVisibility(View.VISIBLE);
            offlineCard.setVisibility(View.GONE);
            offlineToolCard.setVisibility(View.GONE);
        } else {
            onlineCard.setVisibility(View.GONE);
            onlineToolCard.setVisibility(View.GONE);
            offlineCard.setVisibility(View.VISIBLE);
            offlineToolCard.setVisibility(View.VISIBLE);
        }


        // The online cards start the go-offline flow. The offline cards open
        // DriverTemperatureActivity rather than changing the shift here.
        onlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShiftToggle(shiftRequestModel);
            }
        });
        onlineToolCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShiftToggle(shiftRequestModel);
            }
        });
        offlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDriverTemperature();
            }
        });
        offlineToolCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDriverTemperature();
            }
        });

        final LinearLayout refreshFromLocation = (LinearLayout) findViewById(R.id.lay_new_dash_refresh);
        refreshFromLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Refreshes at the camera target. Any exception, such as googleMap still being
                // null before the map is ready, is swallowed, so the tap does nothing.
                try {
                    LatLng mLatLng = googleMap.getCameraPosition().target;

                    analyticsTracker.logEvent("NEW_DASHBOARD_REFRESH");

                    refreshHeatData(serviceId, mLatLng.latitude, mLatLng.longitude);
                } catch (Exception e) {

                }

            }
        });
        final LinearLayout backToCurrentLocation = (LinearLayout) findViewById(R.id.lay_new_dash_current);
        backToCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Moves the camera to the driver's last location at the minimum zoom setting (13
                // when unset) and redraws the position marker. With no location, or with 0,0, the
                // tap does nothing.
                LocationData locdata = LocationProvider.getLastLocation(activity);
                if (locdata != null) {
                    if (locdata.latitude != 0 || locdata.longitude != 0) {
                        LatLng latLng = new LatLng(locdata.latitude, locdata.longitude);
                        float zoomLevel = (float) 13.0;
                        if (!SessionManager.getString("min_zoom_level", activity).equals("")) {
                            zoomLevel = Float.parseFloat(SessionManager.getString("min_zoom_level", activity));
                        }
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                        googleMap.animateCamera(cameraUpdate);

                        MarkerOptions markerOptionsSingle = new MarkerOptions();
                        markerOptionsSingle.position(latLng);
                        markerOptionsSingle.title("Current Position");
                        markerOptionsSingle.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
                        if (currentPositionMarker != null) {
                            currentPositionMarker.remove();

                        }

                        currentPositionMarker = googleMap.addMarker(markerOptionsSingle);
                    }
                }


            }
        });

        // The incentive check runs last, and its result decides how the online cards behave.
        checkDriverStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rotating card while paused; onResume posts it again.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        // The interval is reread on each resume: a setting of "5" gives 5000 ms between cards, an
        // empty one restores 3, and a non-numeric one throws. The runnable then runs at once and
        // continues from the stored counter.
        if (!SessionManager.getString("finance_summary_change_interval", this).equalsIgnoreCase("")) {
            interval = Integer.parseInt(SessionManager.getString("finance_summary_change_interval", activity));
        } else {
            interval = 3;
        }
        handler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        // Each lock is released only if it is still held, and the keyguard is re-enabled before
        // the activity is torn down.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (screenWakeLock != null && screenWakeLock.isHeld()) {
            screenWakeLock.release();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    /**
     * Static, so it keeps no reference to the activity, only the view and the text to set.
     */
    static class TextUpdateRunnable implements Runnable {
        TextView tv;
        String msg;

        public TextUpdateRunnable(TextView tv, String msg) {
            this.tv = tv;
            this.msg = msg;
        }

        @Override
        public void run() {
            if (tv != null)
                tv.setText(msg);
        }
    }

}
