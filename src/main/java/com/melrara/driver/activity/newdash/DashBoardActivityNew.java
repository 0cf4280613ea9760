/*
 * Runs the driver's home screen: a map of heat tiles with peak markers split over three cluster
 * managers, shift buttons that follow ShiftStatusCache, an earnings summary from the finance API,
 * and bars for directional hire and shuttle subscription. onCreate wires the views and listeners
 * and ends with initMap. initMap's map-loaded callback creates the cluster managers and only then
 * loads the heatmap, so rendering depends on that order. State changes travel as in-app broadcasts
 * to receivers that update the bars or restart the screen. The shuttle flow continues through
 * ShuttleExpiryCallback and the listener classes, which call back into this activity. Every
 * ApiCallback here handles an expired session with the same steps: disconnect MQTT, clear the
 * session, open LaunchActivity and finish.
 */
package com.melrara.driver.activity.newdash;

import analytics.AnalyticsTracker;
import app.analytics.AppConfig;
import app.util.AppState;
import app.util.BoundsHolder;
import app.util.DriverState;
import app.util.HeatmapClusterRenderer;
import app.util.DialogUtil;
import app.util.ToolbarStyler;
import app.util.ZonePeakRenderer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.ClevertapDriverInbox;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.e_learning.BlockedForNewCourseActivity;
import com.melrara.driver.activity.e_learning.ELearningWebViewActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.broadcast_receivers.ShuttleExpiryBroadcastReceiver;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.APKCurrentModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.DowngradableVehicle;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.HeatTile;
import com.melrara.driver.repository.model.KeyValuePair;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import session.SessionManager;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import callback.ApiCallback;



import oc.PercentagePeakSheet;

import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

import location.LocationProvider;

import ta.DashBoardCallbacks;
import geo.LocationData;
import app.location.LocationTracker;
import utils.ServiceUtils;



import app.service.CoreConfigApi;
import app.service.DirectionalHireApi;
import app.service.DriverShiftDomain;
import app.service.FinanceApi;
import app.service.HeatmapRepository;
import app.service.ShuttleApi;
import session.ActiveTripStore;

/**
 * Main driver dashboard. It shows the heatmap, the shift buttons, the earnings summary, and the
 * directional-hire and shuttle bars. The three broadcast receivers are registered in onResume (the
 * earlier registration dropped first) and unregistered in onDestroy, so they also hear broadcasts
 * sent while another screen is in front.
 */
public class DashBoardActivityNew extends BaseActivity implements DashBoardCallbacks {

   /**
    * Found in onCreate rather than bound by ButterKnife. Its text is saved under "txt" in
    * onSaveInstanceState and put back in onRestoreInstanceState.
    */
   TextView infoText;
    @BindView(R.id.dash_driver_profile_image)
    ImageView dash_driver_profile_image;

    @BindView(R.id.btn_quickmenu)
    ImageView btn_quickmenu;

    @BindView(R.id.offlineButton)
    Button offlineButton;
    @BindView(R.id.onlineButton)
    Button onlineButton;

    @BindView(R.id.txt_new_dash_balance_amount)
    TextView txt_new_dash_balance_amount;

    @BindView(R.id.txt_new_dash_trip_count)
    TextView txt_new_dash_trip_count;

    @BindView(R.id.txt_new_dash_earning_amount)
    TextView txt_new_dash_earning_amount;

    @BindView(R.id.txt_new_dash_lasttrip_amount)
    TextView txt_new_dash_lasttrip_amount;


    /**
     * The last sheet shown for each source: zoneInfoSheet for the quick-menu button, peakSheet for
     * category-2 tiles and zoneSheet for other tiles. Keeping it lets the next tap dismiss it
     * before a new one is shown.
     */
    public PercentagePeakSheet zoneInfoSheet;
    public PercentagePeakSheet peakSheet;
    public PercentagePeakSheet zoneSheet;

    /**
     * Read only in onActivityResult: when true, a RESULT_OK for OPEN_MAP_REQUEST stops and
     * restarts the location service.
     */
    boolean needsServiceRestart = false;

    private static final int OPEN_MAP_REQUEST = 1;
    private boolean ratingsLoaded = false;
    private boolean localeChanged = false;
    /**
     * Parsed from the session's driver_service_id in onCreate before initMap runs, so the first
     * heatmap load in onMapLoaded and the refresh card both use it.
     */
    private int serviceId;

    /**
     * One manager per marker kind: flat peaks ("FLA") and multiplier peaks ("MUL") from category-2
     * tiles, and default peaks from every other category. All three stay null until onMapLoaded
     * creates them.
     */
    private com.google.maps.android.clustering.ClusterManager<DriverState> flatPeakManager;
    private com.google.maps.android.clustering.ClusterManager<DriverState> percentagePeakManager;
    private com.google.maps.android.clustering.ClusterManager<DriverState> defaultPeakManager;


    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference apkVersionRef;
    private ProgressDialog progressDialog;
    /**
     * Null until getMapAsync delivers the map; initMap uses that null so its setup runs only once.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    private Dialog missedTripsDialog;
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock wakeLock2;
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * appVersionPrefs holds the last version code reported to Firebase under "PMDVerCode". Both
     * preference files are opened in onCreate before checkApkVersion reads them.
     */
    private SharedPreferences startupPrefs;
    private SharedPreferences appVersionPrefs;
    private TripDetailsSummaryResponse tripSummary;


    private ArrayList<DowngradableVehicle> downgradableVehicles;
    private AnalyticsTracker eventTracker;
    private AnalyticsTracker analyticsTracker;
    /**
     * Compared with HeatTile.getPeakType() and handed to HeatmapClusterRenderer, so these codes
     * must match the peak types the heatmap data carries.
     */
    private String multiplierType = "MUL";
    private String flatType = "FLA";


    /**
     * Shift codes kept in ShiftStatusCache: 1 online, 2 offline. updateShiftButtons leaves the
     * buttons unchanged for any other value, while onCreate shows the offline button for it.
     */
    private int onlineStatusCode = 1;
    private int offlineStatusCode = 2;


    /**
     * Carries a view and its text into runOnUiThread. runOnUiThread runs it at once on the UI
     * thread and posts it from any other thread.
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
            // onInfoTextChanged can arrive before onCreate has found infoText, so a null view is
            // skipped.
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * Reached only with fine location granted: from onCreate when the permission is already held,
     * or from onRequestPermissionsResult after a grant.
     */
    private void startLocationTracking() {
        startLocationService();
    }

    /**
     * Sets the language on both the activity's and the base context's resources, so strings loaded
     * afterwards use it. Views already inflated keep their text, which is why localeReceiver
     * restarts the activity. The stored locale read below defaults to "si" when missing or empty,
     * and it is only logged.
     */
    private void applyLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        String locale = PreferenceManager.getDefaultSharedPreferences(this).getString("MelraRa_Locale", "si");
        if (locale.equals("")) {
            locale = "si";
        }
        Log.i("Now Locale", locale);
        Log.i("Locale Language", getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Vibrates for 500 ms. Any failure, such as a null vibrator service, is logged and ignored so
     * the shift tap still goes ahead.
     */
    private void vibrate(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        } catch (Exception e) {
            Log.d("ËRR", e.getMessage());
        }
    }

    /**
     * Subscribes first to the all-drivers topic, then to one topic per service, for example
     * "<environment>_drivers_3" for service id 3.
     */
    private void subscribeToFcmTopics() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.environment + "_" + AppConfig.driversTopic);
            // A service id of 0 skips the second topic. A non-numeric id makes parseInt throw, and
            // the catch skips it too, after the first subscription has already been made.
            int serviceId = Integer.parseInt(SessionManager.getString("driver_service_id", this));
            if (serviceId != 0) {
                FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.environment + "_" + "drivers_" + serviceId);
                Log.d("subscribeToFCM", AppConfig.environment + "_" + "drivers_" + serviceId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The first lock, with ACQUIRE_CAUSES_WAKEUP, turns the screen on, and the keyguard is
     * disabled so the dashboard shows over the lock screen. A second screen-bright lock is then
     * taken. Both locks are held until onDestroy.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireScreenWakeLock() {

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock
                (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE, "pmdriver:wakelogtag");
        wakeLock.acquire();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("name");
        keyguardLock.disableKeyguard();
        PowerManager powerManager2 = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock2 = powerManager2.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "pmdriver:wakelogtag");
        wakeLock2.acquire();
    }

    /**
     * Turns directional hire off on the server. The progress dialog is opened in onStart and
     * dismissed on every outcome.
     */
    private void disableDirectionalHire() {
        DirectionalHireApi api = new DirectionalHireApi(this);
        api.disable(new ApiCallback<Boolean>() {
            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Boolean response) {
                progressDialog.dismiss();
                // directionalReceiver turns this broadcast into updateDirectionalState(false),
                // which hides the bar and clears the stored destination.
                Intent intent1 = new Intent("com.melrara.driver.DIRECTION_HIRE");
                intent1.putExtra("directional_active", false);
                sendBroadcast(intent1);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                showToast(message, 1);
                progressDialog.dismiss();
            }

            // Drops the MQTT link and clears the session before LaunchActivity opens; finish
            // removes the dashboard so back does not return to it.
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        });
    }

    /**
     * Called by ShuttleActionOkListener's "exit" choice with its dialog. On success it broadcasts
     * SHUTTLE. shuttleReceiver reads no extras: it hides the shuttle bar and requests the
     * subscription again, so the bar returns only if a subscription is still reported.
     */
    final void unsubscribeShuttle(androidx.appcompat.app.AlertDialog dialog) {
        ShuttleApi api = new ShuttleApi(this);
        api.unsubscribe(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(String response) {
                Intent intent1 = new Intent("com.melrara.driver.SHUTTLE");
                intent1.putExtra("shuttle_active", true);
                sendBroadcast(intent1);
                progressDialog.dismiss();
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                showToast(message, 1);
                progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        }, SessionManager.getString("Security_token", this), SessionManager.getString("Id", this));
    }

    /**
     * Reports the installed version code to this driver's Firebase node
     * drivers/driver_current_apk/<driverId> when it is higher than the code stored under key.
     * Needs appVersionPrefs and apkVersionRef set first. Example: stored 0 on a first launch and
     * installed 120 gives a write and then saves 120; a later launch with 120 installed writes
     * nothing.
     */
    private void checkApkVersion(final String key) {
        try {
            final int storedVersion = appVersionPrefs.getInt(key, 0);
            Log.d("FBAPK", "app launched - ver code " + storedVersion);
            if (storedVersion < getVersionCode()) {
                Log.d("FBAPK", "new apk found - updating node");
                APKCurrentModel model = new APKCurrentModel();
                model.setCurrent_apk_version(getVersionCode());
                model.setInstalled_time(System.currentTimeMillis());
                apkVersionRef.setValue(model).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("FBAPK", "successfully written to firebase");
                        // The stored code is raised only after the write succeeds, so a failed
                        // write is retried the next time onCreate runs.
                        saveInt("PMDVerCode", getVersionCode());
                    }
                }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("FBAPK", e.toString());
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes into the version preferences with apply, which saves in the background. Errors are
     * swallowed.
     */
    private void saveInt(String key, int val) {
        try {
            SharedPreferences.Editor editor = appVersionPrefs.edit();
            editor.putInt(key, val);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED limits the receivers to broadcasts sent from inside this app. From API
     * 33 on it is the export flag; below, ContextCompat lets only senders holding the app's own
     * DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION reach them.
     */
    private void registerReceivers() {
        ContextCompat.registerReceiver(this, directionalReceiver, new IntentFilter("com.melrara.driver.DIRECTION_HIRE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, shuttleReceiver, new IntentFilter("com.melrara.driver.SHUTTLE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, localeReceiver, new IntentFilter("com.melrara.driver.LOCALE_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // HEATMAP RENDER

    private void renderHeatTiles(ArrayList<HeatTile> heatTiles) {
        // Draws one clickable polygon per tile and adds a cluster item at the tile's bounds
        // center. Each polygon's tag is its index in heatTiles, and the click listener uses that
        // index to find the tile again. Needs googleMap and the three managers, which exist only
        // after onMapLoaded. clear removes every polygon and marker, including the driver marker
        // that is added again at the end. Cluster items live in the managers, so they are cleared
        // separately.
        googleMap.clear();
        Log.wtf("HEATMAPNEW", "HEAT " + heatTiles.size());
        flatPeakManager.clearItems();
        percentagePeakManager.clearItems();
        defaultPeakManager.clearItems();
        for (int i = 0; i < heatTiles.size(); i++) {
            Log.wtf("HEATMAPNEW", "Hexagon");
            HeatTile tile = heatTiles.get(i);
            Log.wtf("HEATMAPNEW", "" + tile.getCategory());
            Log.wtf("HEATMAPNEW", "" + tile.getColorCode());
            // A stroke colour of 0 is fully transparent, so only the fill shows. Color.parseColor
            // throws IllegalArgumentException for a code it cannot parse, such as "FF0000" without
            // its leading #.
            PolygonOptions polygonOptions = new PolygonOptions().clickable(true)
                    .strokeColor(0).fillColor(Color.parseColor(tile.getColorCode()));
            Log.wtf("HEATMAPNEW", "after");
            Log.wtf("HEATMAPNEW", "Hexagon " + tile.getHexagon().size());
            polygonOptions.addAll(heatTiles.get(i).getHexagon());
            LatLng center = boundsCenter(tile.getHexagon());

            // Category-2 tiles go to the flat or multiplier manager by peak type. A category-2
            // tile with any other type gets a polygon but no cluster item. Tiles of every other
            // category go to the default manager.
            if (tile.getCategory() == 2) {
                if (tile.getPeakType().equals(flatType)) {
                    Log.i("FLAT", "FLAT");
                    flatPeakManager.addItem(new DriverState(center.latitude, center.longitude, tile.getPeakAmount(), tile.getPeakType(), tile.getCurrency()));
                } else if (tile.getPeakType().equals(multiplierType)) {
                    Log.i("FLAT", "PERCENTAGE");
                    percentagePeakManager.addItem(new DriverState(center.latitude, center.longitude, tile.getPeakAmount(), tile.getPeakType(), tile.getCurrency()));
                }
            } else {
                Log.i("FLAT", "FLAT");
                defaultPeakManager.addItem(new DriverState(center.latitude, center.longitude, heatTiles.get(i).getPeakAmount(), heatTiles.get(i).getPeakType(), heatTiles.get(i).getCurrency()));
            }

            Polygon polygon = googleMap.addPolygon(polygonOptions);
            polygon.setClickable(true);
            polygon.setTag(i);
        }

        if (heatTiles.size() > 0) {
            // A click needs a last location with latitude and longitude not both 0, otherwise it
            // does nothing. The driver position is moved to the nearest point on the clicked
            // polygon's edge, and a sheet opens there. Category 2 opens PercentagePeakSheet and every
            // other category opens PercentagePeakSheet. The sheet of the other kind is dismissed,
            // and an existing sheet of the same kind is replaced, so only one sheet is shown.
            googleMap.setOnPolygonClickListener(new com.google.android.gms.maps.GoogleMap.OnPolygonClickListener() {
                // Each tap reads the last location again rather than reusing the one from render
                // time.
                @Override
                public void onPolygonClick(Polygon polygon) {
                    LocationData location = LocationProvider.getLastLocation(DashBoardActivityNew.this);
                    if (location != null) {
                        // Only a 0,0 fix counts as no fix. This still accepts any real
                        // position south of the equator or west of Greenwich.
                        if (location.latitude != 0 || location.longitude != 0) {
                            // The sheet opens at the point on the tapped tile's edge nearest the
                            // driver. A driver inside a tile therefore gets the closest edge
                            // point, not the tile center.
                            LatLng current = new LatLng(location.latitude, location.longitude);
                            LatLng closest = nearestPointOnPolygon(current, polygon.getPoints());
                            // The tag set after addPolygon comes back as an Object and is cast to
                            // Integer to index heatTiles.
                            if (heatTiles.get(((Integer) polygon.getTag())).getCategory() == 2) {
                                if (zoneSheet != null && zoneSheet.isVisible()) {
                                    zoneSheet.dismiss();
                                }
                                if (peakSheet == null) {
                                    peakSheet = new PercentagePeakSheet(closest.latitude, closest.longitude);
                                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                                } else {
                                    peakSheet.dismiss();
                                    peakSheet = new PercentagePeakSheet(closest.latitude, closest.longitude);
                                    peakSheet.show(getSupportFragmentManager(), peakSheet.getTag());
                                }
                            } else {
                                if (peakSheet != null && peakSheet.isVisible()) {
                                    peakSheet.dismiss();
                                }
                                if (zoneSheet == null) {
                                    zoneSheet = new PercentagePeakSheet(closest.latitude, closest.longitude);
                                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                                } else {
                                    zoneSheet.dismiss();
                                    zoneSheet = new PercentagePeakSheet(closest.latitude, closest.longitude);
                                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                                }

                            }
                        }
                    }
                }

            });


            // onCameraIdle makes each manager recluster its new items at once, without waiting for
            // the camera to move. The renderers are then replaced with new instances for the same
            // types.
            flatPeakManager.onCameraIdle();
            percentagePeakManager.onCameraIdle();
            defaultPeakManager.onCameraIdle();

            flatPeakManager.setRenderer(new HeatmapClusterRenderer(DashBoardActivityNew.this, googleMap, flatPeakManager, flatType));
            percentagePeakManager.setRenderer(new HeatmapClusterRenderer(DashBoardActivityNew.this, googleMap, percentagePeakManager, multiplierType));
            defaultPeakManager.setRenderer(new ZonePeakRenderer(DashBoardActivityNew.this, googleMap, defaultPeakManager));
        } else {
            showToast("No data", 1);
        }

        // Adds the driver marker back after the clear and zooms to it at level 17, only when the
        // fix is not 0,0.
        LocationData location = LocationProvider.getLastLocation(this);
        if (location != null) {
            if (location.latitude != 0 || location.longitude != 0) {
                LatLng driverLoc = new LatLng(location.latitude, location.longitude);
                com.google.android.gms.maps.CameraUpdate current = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(driverLoc, 17.0F);

                googleMap.animateCamera(current);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(driverLoc);
                markerOptions.title("Current Position");
                markerOptions.icon(createMarkerIcon(DashBoardActivityNew.this, R.drawable.ic_new_request_default_profile_pic));
                googleMap.addMarker(markerOptions);
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap, because
     * BitmapDescriptorFactory.fromBitmap takes a bitmap, not a drawable. A drawable without a
     * positive intrinsic size makes Bitmap.createBitmap throw.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor createMarkerIcon(Context context, int drawableResId) {
        final Drawable defaultIcon = androidx.core.content.ContextCompat.getDrawable(context, drawableResId);
        defaultIcon.setBounds(0, 0, defaultIcon.getIntrinsicWidth(), defaultIcon.getIntrinsicHeight());

        final Bitmap bitmap = Bitmap.createBitmap(defaultIcon.getIntrinsicWidth(), defaultIcon.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        defaultIcon.draw(canvas);
        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);

    }

    /**
     * expiryTime is in epoch seconds, so difference is the seconds left, and it is turned back
     * into milliseconds for the alarm. Example: an expiry 600 s from now sets the alarm for now
     * plus 600000 ms. An expiry already past fires ShuttleExpiryBroadcastReceiver about 1 s from
     * now. RTC_WAKEUP wakes the device to deliver it. formatExpiry is used only for the log line.
     */
    private void scheduleShuttleAlarm(long expiryTime) {
        long actualTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        Log.i("ALARMPICKME", "" + expiryTime);
        Log.i("ALARMPICKME Text", "" + formatExpiry(expiryTime));
        long difference = expiryTime - actualTime;
        Log.i("ALARMPICKME", "" + difference);
        Intent intent = new Intent(DashBoardActivityNew.this, ShuttleExpiryBroadcastReceiver.class);
        // AlarmManager.set with an equal PendingIntent replaces any earlier alarm for it, so
        // repeated scheduling with this request code leaves one pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        boolean alarmUp = (PendingIntent.getBroadcast(DashBoardActivityNew.this, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
        // If the alarm has been set, cancel it.
        if (alarmUp) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            Log.d("ALARMPICKME", "Alarm is already active");
        }
        if (difference > 0) {
            Log.d("ALARMPICKME", "Alarm is activated!!");
            // Set the alarm here.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (difference * 1000), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        }
    }

    /**
     * Restores the blocked look from the session on each onStart. Boolean.parseBoolean is true
     * only for "true" in any case, so a missing or empty value counts as not blocked. Blocked
     * shows the disconnected label and dims the central panel to half opacity.
     */
    private void updateBlockedState(Context context) {
        boolean block = Boolean.parseBoolean(SessionManager.getString("driver_block", context));
        String reason = SessionManager.getString("driver_block_reason", context);

        Log.d("RDGO_block_check", "boolean " + block);

        if (block) {
            Log.d("RDGO_block_check", "state : driver is blocked : " + reason);
            findViewById(R.id.txt_disconnected).setVisibility(View.VISIBLE);
            findViewById(R.id.dashboardcent).setAlpha(0.5f);
        } else {
            Log.d("RDGO_block_check", "state : driver not blocked : " + reason);
            findViewById(R.id.txt_disconnected).setVisibility(View.GONE);
            findViewById(R.id.dashboardcent).setAlpha(1f);
        }

    }

    /**
     * Runs on each onStart so the buttons follow the cached status after other screens have run.
     */
    private void updateShiftButtons(){
        if(ShiftStatusCache.getInstance(this).getShiftStatus() == onlineStatusCode){
            onlineButton.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.GONE);
        }
        else if(ShiftStatusCache.getInstance(this).getShiftStatus() == offlineStatusCode){
            onlineButton.setVisibility(View.GONE);
            offlineButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for shuttle subscription only with a fix other than 0,0. Otherwise it only logs, and the
     * shuttle bar stays hidden.
     */
    private void refreshShuttleStatus() {
        LocationData location = LocationProvider.getLastLocation(this);
        if (location != null) {
            if (location.latitude != 0 || location.longitude != 0) {
                subscribeShuttle(location);
            } else {
                Log.i("shuttle", "no Location!!!!!!!!");
            }
        } else {
            Log.i("shuttle", "no Location!!!!!!!!");
        }
    }

    private void checkLocationMode() {
        try {
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                if (AppState.boundsHolder != null) {
                    AppState.boundsHolder.setBounds(BoundsHolder.left, Settings.Secure.LOCATION_MODE_SENSORS_ONLY, BoundsHolder.right, BoundsHolder.bottom);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Persists the flag with commit, which writes synchronously, before updating the bar. On, it
     * shows the destination stored under Directional_Destination. Off, it hides the bar and also
     * clears that stored destination, which onDhEnabledChanged does not do.
     */
    private void updateDirectionalState(boolean val) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("directional_active", val).commit();
        if (val) {
            LinearLayout directionalBar = findViewById(R.id.destination_lay);
            TextView directionalAddress = findViewById(R.id.txt_directional_address_dashboard);
            String addressString = SessionManager.getString("Directional_Destination", this);
            directionalAddress.setText(addressString);
            directionalBar.setVisibility(View.VISIBLE);
        } else {
            LinearLayout directionalBar = findViewById(R.id.destination_lay);
            TextView directionalAddress = findViewById(R.id.txt_directional_address_dashboard);
            directionalBar.setVisibility(View.GONE);
            directionalAddress.setText("");
            SessionManager.putString("Directional_Destination", "", this);
        }
    }

    /**
     * Projects p onto segment ab, treating latitude and longitude as flat x and y. Equal ends
     * return a early, because the denominator below would be zero.
     */
    private LatLng projectOntoSegment(LatLng p, LatLng a, LatLng b) {
        if (a.equals(b)) {
            return a;
        }

        double pLat = Math.toRadians(p.latitude);
        double pLng = Math.toRadians(p.longitude);
        double aLat = Math.toRadians(a.latitude);
        double aLng = Math.toRadians(a.longitude);
        double bLat = Math.toRadians(b.latitude);
        double bLng = Math.toRadians(b.longitude);
        double dx = bLat - aLat;
        double dy = bLng - aLng;

        // t is the position of p's projection along ab. The radian conversion scales numerator and
        // denominator alike, so t equals its degree value and can interpolate degrees below.
        // Example: a (0,0), b (0,2), p (1,1) gives t = 0.5 and the point (0,1). A t at or below 0
        // returns a, and a t at or above 1 returns b.
        double t = ((pLat - aLat) * dx + (pLng - aLng) * dy) / (dx * dx + dy * dy);

        if (t <= 0.0) {
            return a;
        } else if (t >= 1.0) {
            return b;
        }

        // Interpolate in degrees along the segment
        return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + t * (b.longitude - a.longitude));
    }

    /**
     * Treats the vertex list as closed, with the last vertex joined to the first. Keeps the
     * projection onto the edge with the smallest value from com.google.maps.android.PolyUtil.distanceToLine. A null p or polygon, or an
     * empty list, returns p. A single vertex yields that vertex. -1 marks that no edge has been
     * scored yet.
     */
    private LatLng nearestPointOnPolygon(LatLng p, List<LatLng> polygon) {
        if (p == null || polygon == null) {
            return p;
        }

        LatLng nearest = p;
        double popularDistance = -1;

        for (int i = 0; i < polygon.size(); i++) {
            LatLng a = polygon.get(i);
            // For 6 vertices, i = 5 pairs with index 0, giving 6 edges.
            LatLng b = polygon.get(i + 1 < polygon.size() ? i + 1 : 0);

            double d = com.google.maps.android.PolyUtil.distanceToLine(p, a, b);
            if (popularDistance == -1 || d < popularDistance) {
                popularDistance = d;
                nearest = projectOntoSegment(p, a, b);
            }
        }

        return nearest;

    }

    /**
     * ShuttleExpiryCallback shows the shuttle bar on success and sets up its click flow.
     */
    private void fetchShuttleRoute(String shuttleId) {
        ShuttleApi api = new ShuttleApi(this);
        api.fetchRoute(new ShuttleExpiryCallback(this), SessionManager.getString("Security_token", this), shuttleId);
    }

    /**
     * Asks whether the driver holds a shuttle subscription near the given location. Errors are
     * ignored, so the bar stays hidden.
     */
    private void subscribeShuttle(LocationData location) {
        ShuttleApi api = new ShuttleApi(this);
        api.requestSubscription(new ApiCallback<KeyValuePair>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(KeyValuePair response) {
                // value is the expiry in epoch seconds and must parse as a long. key is passed on
                // as the shuttle id for the route fetch.
                scheduleShuttleAlarm(Long.parseLong(response.value));
                fetchShuttleRoute(response.key);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        }, SessionManager.getString("Security_token", this), SessionManager.getString("Id", this));
    }

    /**
     * Returns 0 when the package lookup fails, and checkApkVersion then sees no newer version.
     */
    private int getVersionCode() {
        int verCode = 0;
        try {
            verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Joins version name and code with an underscore, for example "2.1_45". Returns an empty
     * string when the lookup fails.
     */
    private String getVersionLabel() {
        String version = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName + "_" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * One try covers all three calls. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, as on the first onResume, and the remaining calls are then
     * skipped. The three are registered and unregistered together, so either way none stays
     * registered.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(directionalReceiver);
            unregisterReceiver(shuttleReceiver);
            unregisterReceiver(localeReceiver);
        } catch (Exception ignored) {

        }
    }

    /**
     * Applies the DIRECTION_HIRE broadcast that disableDirectionalHire sends.
     */
    private BroadcastReceiver directionalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras returns null for an intent with no extras. A missing key reads as false.
            boolean newVal = intent.getExtras().getBoolean("directional_active");
            updateDirectionalState(newVal);
        }
    };

    /**
     * Hides the bar before the refresh, so it stays hidden unless the new route fetch succeeds.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((LinearLayout) findViewById(R.id.shuttle_lay)).setVisibility(View.GONE);
            refreshShuttleStatus();
        }
    };

    /**
     * Entry point for ShuttleActionOkListener's navigate choice.
     */
    final void navigateToClosestPoint(double driverLatitude, double driverLongitude, String shuttleId) {
        fetchClosestPoint(driverLatitude, driverLongitude, shuttleId);
    }

    /**
     * Asks the shuttle API for the route point closest to the driver. On success it opens
     * navigation to that point through openNavigationWithOverlayCheck.
     */
    private void fetchClosestPoint(double driverLatitude, double driverLongitude, String shuttleId) {
        ShuttleApi api = new ShuttleApi(this);
        api.findClosestPoint(new ApiCallback<LatLng>() {
            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(LatLng response) {
                progressDialog.dismiss();
                openNavigationWithOverlayCheck(response.latitude, response.longitude);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(DashBoardActivityNew.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        }, SessionManager.getString("Security_token", this), shuttleId, driverLatitude, driverLongitude);
    }


    /**
     * Applies the saved locale, then finishes and starts the same intent so every view is inflated
     * again in the new language. The toast reads resources after applyLocale, so its message is
     * already in the new language.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            localeChanged = true;
            applyLocale(getLocale());
            finish();
            startActivity(getIntent());
            Log.i("LANGUAGE_SPECIAL", "ALERT CAME");
            Toast.makeText(DashBoardActivityNew.this, getResources().getString(R.string.lang_changed_msg), Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Turns epoch seconds into a "yyyy-MM-dd HH:mm:ss" string for logging. Any failure returns an
     * empty string.
     */
    private String formatExpiry(long expiryTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(expiryTime * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date expiryDate = calendar.getTime();
            return sdf.format(expiryDate);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns the int stored under key in DemoStartUpCode, or 0 when it is absent or reading
     * fails.
     */
    private int getStartupInt(String key) {
        int val = 0;
        try {
            val = startupPrefs.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Fills the four summary fields from the finance summary's "data" object.
     */
    private void loadDashboardStats() {
        FinanceApi api=new FinanceApi(DashBoardActivityNew.this);
        api.getFinanceSummary(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                // On error every field shows 0.
                txt_new_dash_balance_amount.setText(String.valueOf(0));
                txt_new_dash_trip_count.setText(String.valueOf(0));
                txt_new_dash_earning_amount.setText(String.valueOf(0));
                txt_new_dash_lasttrip_amount.setText(String.valueOf(0));
            }

            @Override
            public void onSuccess(Object object) {
                // Locale.US fixes the decimal point. The ".#" pattern keeps at most one decimal
                // and forces no integer digit: 12.34 shows as "12.3" and 0.5 as ".5".
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                decimalFormat.applyPattern(".#");

                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    Log.i("Currency", dataObject.toString());
                    String currency;

                    // A missing or empty currency falls back to "LKR". Balance and last trip carry
                    // the currency prefix; today's earnings do not.
                    if (dataObject.has("currency")) {
                        if (!dataObject.getString("currency").equals("")) {
                            currency = dataObject.getString("currency");
                        } else {
                            currency = "LKR";
                        }
                    } else {
                        currency = "LKR";
                    }
                    // Each field is set only when its key is present and not null, and otherwise
                    // keeps its previous text. A JSONException stops the fields after it.
                    if (!dataObject.isNull("balance")) {
                        Double balance = dataObject.getDouble("balance");
                        txt_new_dash_balance_amount.setText(currency + " " + String.format(decimalFormat.format(balance)));
                    }
                    if (!dataObject.isNull("today_trip_count")) {
                        int trip_count = dataObject.getInt("today_trip_count");
                        txt_new_dash_trip_count.setText(String.valueOf(trip_count));
                    }
                    if(!dataObject.isNull("today_earnings")){
                        Double earning_amount = dataObject.getDouble("today_earnings");
                        txt_new_dash_earning_amount.setText(String.format(decimalFormat.format(earning_amount)));
                    }

                    if(dataObject.has("last_trip_amount")){
                        Double last_trip_amount=dataObject.getDouble("last_trip_amount");
                        txt_new_dash_lasttrip_amount.setText(currency + " " + String.format(decimalFormat.format(last_trip_amount)));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        });

    }

    /**
     * Fetches the driver's ratings. Errors are only logged.
     */
    private void loadDriverRatings() {
        CoreConfigApi api = new CoreConfigApi(this);
        api.fetchDriverRatings(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                Log.i("DriverRatings", message);
            }

            @Override
            public void onSuccess(Object response) {
                // The profile is pushed again here, so the push made in onCreate is followed by
                // one made after the ratings call.
                ratingsLoaded = true;
                pushCleverTapProfile();
            }


            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        }, SessionManager.getSecurityToken(this), SessionManager.getDriverId(this));
    }

    /**
     * Returns the center of the smallest bounds holding every vertex. For a centrally symmetric
     * tile such as a regular hexagon, that is its middle. An empty list makes
     * LatLngBounds.Builder.build throw IllegalStateException.
     */
    private LatLng boundsCenter(ArrayList<LatLng> polygon) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygon.size(); i++) {
            builder.include(polygon.get(i));
        }
        return builder.build().getCenter();
    }

    /**
     * Loads the service icon set. Errors are ignored.
     */
    private void loadServiceIcons(Context context) {
        CoreConfigApi api = new CoreConfigApi(context);
        api.fetchServiceIcons(new ApiCallback() {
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
                // Stored in the shared AppState.serviceIcons; a failed fetch leaves the earlier
                // value.
                AppState.serviceIcons = model;
                for (int i = 0; i < model.getServices().size(); i++) {
                    Log.d("SERVICESIMG", "onSuccess: " + model.getServices().get(i).getImageUrl());
                }
            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        }, SessionManager.getSecurityToken(context));
    }

    /**
     * Guards against a dialog that was never shown or is already closed. shiftStatusCallback uses
     * it, while the other callbacks call dismiss directly.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sets up the map only when googleMap is still null; later calls do nothing.
     */
    private void initMap() {
        // Get Google Map and assign map related global objects
        if (googleMap == null) {
            SupportMapFragment transFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.dashboard_map_v2);
            transFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                    googleMap = map;
                    // Type 1 is GoogleMap.MAP_TYPE_NORMAL.
                    googleMap.setMapType(1);
                    // setMyLocationEnabled throws SecurityException without location permission,
                    // and the map then works without the location layer.
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {

                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    // The managers, the first camera move and the first heatmap load wait until
                    // the map has loaded. renderHeatTiles relies on the managers created here.
                    googleMap.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            flatPeakManager = new com.google.maps.android.clustering.ClusterManager<DriverState>(DashBoardActivityNew.this, googleMap);
                            percentagePeakManager = new com.google.maps.android.clustering.ClusterManager<DriverState>(DashBoardActivityNew.this, googleMap);
                            defaultPeakManager = new com.google.maps.android.clustering.ClusterManager<DriverState>(DashBoardActivityNew.this, googleMap);
                            // With a fix other than 0,0, the camera zooms to the driver at level
                            // 17 and adds a marker. With no fix, or a 0,0 fix, it fits a fixed
                            // rectangle given by four corners, with 20 px padding.
                            LocationData location = LocationProvider.getLastLocation(DashBoardActivityNew.this);
                            if (location != null) {
                                if (location.latitude != 0 || location.longitude != 0) {
                                    LatLng latLng = new LatLng(location.latitude, location.longitude);
                                    com.google.android.gms.maps.CameraUpdate current = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 17.0F);

                                    googleMap.animateCamera(current);
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(latLng);
                                    markerOptions.title("Current Position");
                                    markerOptions.icon(createMarkerIcon(DashBoardActivityNew.this, R.drawable.ic_new_request_default_profile_pic));
                                    googleMap.addMarker(markerOptions);


                                } else {
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(new LatLng(5.943609, 79.698303));
                                    builder.include(new LatLng(5.943609, 81.890533));
                                    builder.include(new LatLng(9.826109, 79.698303));
                                    builder.include(new LatLng(9.826109, 81.890533));

                                    com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                    googleMap.moveCamera(cameraUpdate);
                                }
                            } else {
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));

                                com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                googleMap.moveCamera(cameraUpdate);
                            }

                            // A map holds one camera-idle listener, so this one forwards to all
                            // three managers and each reclusters after the camera stops.
                            googleMap.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    flatPeakManager.onCameraIdle();
                                    percentagePeakManager.onCameraIdle();
                                    defaultPeakManager.onCameraIdle();
                                }
                            });
                            flatPeakManager.onCameraIdle();
                            percentagePeakManager.onCameraIdle();
                            defaultPeakManager.onCameraIdle();

                            flatPeakManager.setRenderer(new HeatmapClusterRenderer(DashBoardActivityNew.this, googleMap, flatPeakManager, flatType));
                            percentagePeakManager.setRenderer(new HeatmapClusterRenderer(DashBoardActivityNew.this, googleMap, percentagePeakManager, multiplierType));
                            defaultPeakManager.setRenderer(new ZonePeakRenderer(DashBoardActivityNew.this, googleMap, defaultPeakManager));

                            loadHeatmap(serviceId);

                        }
                    });


                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Reads the "auto_time" system setting; a missing value counts as 0, meaning off. onCreate
     * only logs the result.
     */
    public static boolean isAutoTimeEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "auto_time", 0) == 1;
    }

    /**
     * Shows the dialog once per pending missed-trip notice. missed_noted is set before showing, so
     * later onStart calls skip it until a tap in the dialog clears both keys. Closing with back
     * leaves missed_noted set, so the dialog does not come back while the counter stays.
     */
    private void checkMissedTrips(Context context) {
        if (!SessionManager.getString("missed_counter", context).equals("")) {
            if (SessionManager.getString("missed_noted", context).equals("")) {
                SessionManager.putString("missed_noted", "True", context);
                showMissedTripsDialog(context);
            }
        }
    }

    /**
     * A dialog still showing is dismissed first, so only one exists at a time.
     */
    private void showMissedTripsDialog(Context context) {
        if (missedTripsDialog != null && missedTripsDialog.isShowing()) {
            missedTripsDialog.dismiss();
        }
        View lay = View.inflate(context, R.layout.missed_trips_lay_new, null);
        missedTripsDialog = new Dialog(context, R.style.NewDialog);
        missedTripsDialog.setContentView(lay);
        missedTripsDialog.setCancelable(true);
        missedTripsDialog.show();
        LinearLayout btnOk = missedTripsDialog.findViewById(R.id.btn_missed_ok);
        TextView title = missedTripsDialog.findViewById(R.id.txt_missed_title);
        TextView des = missedTripsDialog.findViewById(R.id.txt_missed_des);
        TextView btnText = missedTripsDialog.findViewById(R.id.btn_ok_real);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        title.setTypeface(typeface);
        des.setTypeface(typeface);
        btnText.setTypeface(typeface);
        // A tap anywhere on the layout and a tap on OK do the same thing: clear both keys and
        // close.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.putString("missed_counter", "", context);
                SessionManager.putString("missed_noted", "", context);
                missedTripsDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.putString("missed_counter", "", context);
                SessionManager.putString("missed_noted", "", context);
                missedTripsDialog.dismiss();
            }
        });
    }

    /**
     * Both buttons share one listener, which tells them apart by which.
     */
    private void showDirectionalDialog(String dialogMessage, String option1, String option2, DialogInterface.OnClickListener dialogClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage(dialogMessage).setPositiveButton(option1, dialogClickListener)
                .setNegativeButton(option2, dialogClickListener);
        AlertDialog alert = builder.create();
        alert.show();
        // Colours are set after show because AlertDialog.getButton returns null until the dialog
        // is shown.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Identity and DriverId both carry the driver id.
     */
    private void pushCleverTapProfile() {
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());

        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Name", SessionManager.getString("driver_profile_name", this));
        profileUpdate.put("Identity", SessionManager.getDriverId(this));
        profileUpdate.put("DriverId", SessionManager.getDriverId(this));
        profileUpdate.put("VehicleCategory", SessionManager.getString("driver_service_id", this));
        profileUpdate.put("DeviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        profileUpdate.put("OS", "Android");
        profileUpdate.put("AndroidVersion", "" + Build.VERSION.RELEASE);
        profileUpdate.put("AppVersion", getVersionLabel());

        // Rank and rating are read from the session at call time, so each push sends the values
        // held then.
        String ratingClass = SessionManager.getString("rating_definition", this);
        String score = SessionManager.getString("DriverRatings", this);
        profileUpdate.put("DriverRank", ratingClass);
        profileUpdate.put("DriverRating", score);
        // Country code and number are joined with no separator, for example "+1" and "5550100"
        // give "+15550100".
        profileUpdate.put("Phone",
                SessionManager.getString("driver_gcc_country_code", this) +
                        SessionManager.getString("driver_gcc_contact_no", this)
        );

        cleverTapAPI.pushProfile(profileUpdate);
    }

    /**
     * Loads the heatmap for the given service id. The progress dialog is opened in showProgress
     * and dismissed on every outcome. An empty response only shows the no-data toast and leaves
     * the map as it was.
     */
    private void loadHeatmap(int sid) {
        HeatmapRepository repository = new HeatmapRepository(this);
        repository.reportHeatmapView(new ApiCallback<ArrayList<HeatTile>>() {
            @Override
            public void showProgress() {
                progressDialog = ProgressDialog.show(DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> response) {
                progressDialog.dismiss();
                Log.i("BOOST VM HERE", "" + response.size());
                if (response.size() > 0) {
                    // Copies the response into a new list before rendering, so the polygon tags
                    // index a list held only by this render and its click listener.
                    ArrayList<HeatTile> heatTilesCopy = new ArrayList<>();
                    for (int i = 0; i < response.size(); i++) {
                        heatTilesCopy.add(response.get(i));
                    }
                    renderHeatTiles(heatTilesCopy);
                } else {

                    showToast(getResources().getString(R.string.nodata), 1);
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                showToast(message, 1);
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(DashBoardActivityNew.this);
                SessionManager.clear(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        }, sid);
    }

    /**
     * Starts LocationService only when ServiceUtils reports it is not running, so repeated calls
     * do not deliver another start.
     */
    public void startLocationService() {
        if (!ServiceUtils.isServiceRunning(this, LocationService.class)) {
            Intent service = new Intent(this, LocationService.class);
            startService(service);
        }
    }

    public void stopLocationService() {
        Log.i("LOC_SERVICE", "stopSrv");
        Intent service = new Intent(this, LocationService.class);
        stopService(service);
    }

    /**
     * Same bar update as updateDirectionalState, except that disabling keeps the stored
     * Directional_Destination.
     */
    @Override
    public void onDhEnabledChanged(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("directional_active", enabled).commit();
        if (enabled) {
            LinearLayout directionalBar = findViewById(R.id.destination_lay);
            TextView directionalAddress = findViewById(R.id.txt_directional_address_dashboard);
            String addressString = SessionManager.getString("Directional_Destination", this);
            directionalAddress.setText(addressString);
            directionalBar.setVisibility(View.VISIBLE);
        } else {
            LinearLayout directionalBar = findViewById(R.id.destination_lay);
            TextView directionalAddress = findViewById(R.id.txt_directional_address_dashboard);
            directionalBar.setVisibility(View.GONE);
            directionalAddress.setText("");
        }
    }


    /**
     * Records each MQTT connection change with the time in epoch seconds and swaps the status
     * icon. Needs eventTracker, which onCreate creates.
     */
    @Override
    public void onStatusChanged(boolean isConnected) {
        ImageView mqttStatusIcon = findViewById(R.id.btn_resetGPS_repurpose);
        if (!isConnected) {
            long actualTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            eventTracker.trackTime("MQTT_CONNECTION_LOST", actualTime);
            mqttStatusIcon.setImageResource(R.drawable.mqtt_status_bad);
        } else {
            long actualTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            eventTracker.trackTime("MQTT_CONNECTED", actualTime);
            mqttStatusIcon.setImageResource(R.drawable.mqtt_status_ok);
        }
    }

    /**
     * Checks fine location only, for this process or the caller.
     */
    public boolean hasLocationPermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Persists "true" or "false" and the reason, so updateBlockedState restores the same look on
     * the next onStart.
     */
    @Override
    public void onStatusReasonReceived(boolean isBlocked, String message) {
        if (isBlocked) {
            findViewById(R.id.txt_disconnected).setVisibility(View.VISIBLE);
            findViewById(R.id.dashboardcent).setAlpha(0.5f);
            SessionManager.putString("driver_block", "true", this);
            SessionManager.putString("driver_block_reason", message, this);
        } else {
            findViewById(R.id.txt_disconnected).setVisibility(View.GONE);
            findViewById(R.id.dashboardcent).setAlpha(1f);
            SessionManager.putString("driver_block", "false", this);
            SessionManager.putString("driver_block_reason", "", this);
        }
    }

    @Override
    public void onInfoTextChanged(String text) {
        // Uses the class's own runnable rather than a lambda, so infoText is read when this call
        // is made.
        runOnUiThread(new SetTextRunnable(infoText, text));
    }


    /**
     * Restarts the location service after a successful OPEN_MAP_REQUEST when needsServiceRestart
     * is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 3235, any result other than RESULT_OK is logged and RESULT_OK shows a
        // success alert.
        if (requestCode == 3235) {
            if (resultCode != RESULT_OK) {
                Log.d("UPDATE_PLAY", "Update flow failed! Result code: " + resultCode);
            } else if (resultCode == RESULT_OK) {
                DialogUtil.showAlertMessage(this, "UPDATED SUCCESSFULLY", "Driver app has been updated to the latest version!");
            }
        }
        if (requestCode == OPEN_MAP_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (needsServiceRestart) {
                    stopLocationService();
                    startLocationService();
                }
            }
        }
    }

    public void onClickExit(View view) {
        finish();
    }

    /**
     * Turns LocationTracker off before stopping the service, then closes the dashboard;
     * onClickExit only closes it.
     */
    public void onClickPower(View view) {
        LocationTracker.setEnabled(false);
        stopLocationService();
        finish();
    }

    /**
     * Order matters here. ButterKnife binds the views before listeners use them. Both preference
     * files and the Firebase reference exist before checkApkVersion. serviceId is parsed before
     * initMap, and initMap runs last. The parseInt at the end needs driver_service_id to hold an
     * integer string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dash_board_new);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_home);
        setupToolbar(toolbar);
        ButterKnife.bind(this);
        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);

        // Each tap on the flipper advances it to its next child.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewFlipper.showNext();
            }
        });
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        int messageCount = cleverTapAPI.getInboxMessageUnreadCount();

        // The badge is set only when unread inbox messages exist; with none, the badge view keeps
        // its layout defaults.
        if(messageCount>0){
            ImageBadgeView chat_alert=findViewById(R.id.chat_alert_more);
            chat_alert.setBadgeValue(messageCount).setBadgeOvalAfterFirst(true).setBadgeTextSize(16).setMaxBadgeValue(999).setBadgeValue(messageCount).setBadgeColor(Color.parseColor("#f92020"))
                    .setBadgePosition(0).setBadgeTextStyle(0).setShowCounter(true).setBadgePadding(4);
        }

        acquireScreenWakeLock();
        Log.d("TIME_ZONE", "is auto time zone enabled " + isAutoTimeEnabled(this));
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.defaultStyle);

        dash_driver_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolbarStyler.getDrawer().open();
            }
        });

        // Each tap dismisses the previous quick-menu sheet, if any, and shows a new one built
        // without coordinates.
        btn_quickmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zoneInfoSheet == null) {
                    zoneInfoSheet = new PercentagePeakSheet();
                    zoneInfoSheet.show(getSupportFragmentManager(), zoneInfoSheet.getTag());
                } else {
                    zoneInfoSheet.dismiss();
                    zoneInfoSheet = new PercentagePeakSheet();
                    zoneInfoSheet.show(getSupportFragmentManager(), zoneInfoSheet.getTag());
                }
            }
        });

        eventTracker = new AnalyticsTracker(this);
        analyticsTracker = new AnalyticsTracker(this);
        // The flag saved by updateDirectionalState restores the directional bar each time the
        // screen is created.
        boolean directional = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("directional_active", false);
        startupPrefs = getSharedPreferences("DemoStartUpCode", MODE_PRIVATE);
        appVersionPrefs = getSharedPreferences("PMDAppVerInfo", MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        apkVersionRef = firebaseDatabase.getReference("drivers").child("driver_current_apk").child(SessionManager.getDriverId(this));

        checkApkVersion("PMDVerCode");
        Log.i("directional_active", "" + directional);
        updateDirectionalState(directional);

         infoText = (TextView) findViewById(R.id.tvInfo);
        tripSummary = new TripDetailsSummaryResponse();
        infoText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf"), 0);
        // LocationProvider starts here and stops in onDestroy. The getLastLocation calls
        // throughout this class read from it.
        LocationProvider.start(this);
        loadServiceIcons(this);

        checkGpsMode(this);

        com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.circleCrop();
        // The picture URL is the session's base plus the image path, cropped to a circle, with the
        // noimage drawable as placeholder.
        com.bumptech.glide.Glide.with(this).load(SessionManager.getString("noimage_base", this) + SessionManager.getString("driver_profile_image", this)).apply(options).placeholder(R.drawable.noimage).into(dash_driver_profile_image);

        // Without fine location, the permission is requested with code 1.
        // onRequestPermissionsResult starts tracking on a grant and finishes the activity on a
        // denial.
        if (hasLocationPermission()) {
            startLocationTracking();
            getStartupInt("centralTaskDemo");
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        LocationTracker.start(this);
        LocationTracker.setEnabled(true);

        // One request with force_offline false is shared by every online-button tap.
        final DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
        ActiveTripStore.setStatus(0);


        int shiftStatus = ShiftStatusCache.getInstance(this).getShiftStatus();
        Log.i("Shift","Shift "+shiftStatus);
        if(shiftStatus == onlineStatusCode){
            onlineButton.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.GONE);
        }
        else{
            onlineButton.setVisibility(View.GONE);
            offlineButton.setVisibility(View.VISIBLE);
        }

        // The button shown while the status is online sends "OUT", after the vibration and sound.
        // The callback decides the new status from the reply.
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOnlineFeedback();
                DriverShiftDomain domain = new DriverShiftDomain(DashBoardActivityNew.this);
                domain.updateDriverShift(shiftStatusCallback, request, "OUT");
            }
        });

        // While offline, a tap opens DriverTemperatureActivity instead of calling the shift API.
        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivityNew.this, DriverTemperatureActivity.class));
            }
        });

        downgradableVehicles = new ArrayList<>();

        loadDashboardStats();

        // A course marked "true" under driver_course_status in the KEY preferences opens its web
        // view on top of the dashboard at once.
        SharedPreferences shared = getSharedPreferences("KEY", MODE_PRIVATE);
        String url = (shared.getString("driver_course_url", null));
        String status = (shared.getString("driver_course_status", null));
        if ("true".equals(status)) {
            Intent i = new Intent(this, ELearningWebViewActivity.class);
            i.putExtra("url", url);
            i.putExtra("title", "e-Learning");
            startActivity(i);
        }
        LinearLayout dhire_but = findViewById(R.id.destination_lay);
        dhire_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive opens DHireHomeActivity to change the destination; negative disables
                // directional hire through the API. Each choice is tracked as an event first.
                showDirectionalDialog(getResources().getString(R.string.change_or_disable_d_hire), getResources().getString(R.string.change), getResources().getString(R.string.disable), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                analyticsTracker.trackEvent("DASH_DIRECTIONAL_HIRE");
                                startActivity(new Intent(getApplicationContext(), DHireHomeActivity.class));
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                analyticsTracker.trackEvent("DIRECTIONAL_HIRE_DISABLED");
                                disableDirectionalHire();
                                break;
                        }
                    }
                });
            }
        });
        // The Why button stays hidden unless the stored layup JSON has status true, and any parse
        // error leaves it hidden. Title, description and url are read only when tapped, and a
        // missing one is just printed.
        MaterialButton btnWhy = findViewById(R.id.btn_why);
        btnWhy.setVisibility(View.GONE);
        String layupDetails = SessionManager.getString("layup_course_details_json", this);
        if (!layupDetails.equals("")) {
            try {
                JSONObject object = new JSONObject(layupDetails);
                if (object.getBoolean("status")) {
                    btnWhy.setVisibility(View.VISIBLE);
                    btnWhy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(BlockedForNewCourseActivity.createIntent(DashBoardActivityNew.this, object.getString("title"), object.getString("description"), object.getString("url")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception ignored) {
            }
        }
        subscribeToFcmTopics();
        loadDriverRatings();
        pushCleverTapProfile();
        // Set before initMap below, because onMapLoaded calls loadHeatmap with it.
        serviceId = Integer.parseInt(SessionManager.getString("driver_service_id", this));

        // Reloading redraws every tile. renderHeatTiles needs the map and managers created in
        // onMapLoaded.
        CardView refreshHeatmap = findViewById(R.id.card_refresh);
        refreshHeatmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHeatmap(serviceId);
            }
        });

        CardView moveCurrentLocation = findViewById(R.id.card_current_loc);
        moveCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the camera only with a fix other than 0,0.
                LocationData location = LocationProvider.getLastLocation(DashBoardActivityNew.this);
                if (location != null) {
                    if (location.latitude != 0 || location.longitude != 0) {
                        LatLng latLng = new LatLng(location.latitude, location.longitude);
                        com.google.android.gms.maps.CameraUpdate current = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 17.0F);
                        googleMap.animateCamera(current);
                    }
                }
            }
        });

        LinearLayout btnExplore = findViewById(R.id.new_dash_explore);
        btnExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        LinearLayout btnMyFinance = findViewById(R.id.new_dash_my_finance);
        btnMyFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivityNew.this, MyFinanceActivity.class));
            }
        });

        LinearLayout btnInbox = findViewById(R.id.new_dash_inbox);
        btnInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivityNew.this, ClevertapDriverInbox.class));
            }
        });
        initMap();



    }

    /**
     * Undoes onCreate's setup: location updates stop, the receivers go, each wake lock is released
     * only if still held, and the keyguard is enabled again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationProvider.stop();
        unregisterReceivers();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (wakeLock2 != null && wakeLock2.isHeld()) {
            wakeLock2.release();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and finishes the activity.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationTracking();
                    getStartupInt("newRingTone");
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * savedInstanceState is never null here, since this callback runs only when a saved state
     * exists.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        infoText.setText(savedInstanceState.getString("txt"));
    }

    @Override
    protected void onResume() {
        // Receivers are registered before the shuttle refresh. The registration of an earlier
        // resume is dropped first, so each broadcast is handled once. The bar stays hidden until
        // ShuttleExpiryCallback shows it again.
        unregisterReceivers();
        registerReceivers();
        checkGpsMode(this);
        findViewById(R.id.shuttle_lay).setVisibility(View.GONE);
        refreshShuttleStatus();
        super.onResume();
    }

    /**
     * The catch covers an infoText that has not been found yet.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("txt", infoText.getText().toString());
        } catch (Exception ignored) {
        }
    }

    public void onSendGeo(View view) {
        LocationData loc = LocationProvider.getLastLocation(this);
        if (loc != null) {
            if (loc.latitude != 0 || loc.longitude != 0) {
                // A latitude above 0 gives N, else S; a longitude above 0 gives E, else W. For
                // example, 1.5 and 2.25 give "N1.5 E2.25".
                String gpsCoords = (loc.latitude > 0 ? "N" : "S") + Math.abs(loc.latitude) + " " + (loc.longitude > 0 ? "E" : "W") + Math.abs(loc.longitude);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, gpsCoords);
                startActivity(Intent.createChooser(sendIntent, "share location"));
            }
        }
    }

    /**
     * Restores state that can change while the screen is hidden: the location mode check, the
     * missed-trip notice, the blocked look and the shift buttons.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkLocationMode();
        checkMissedTrips(this);
        updateBlockedState(this);
        updateShiftButtons();


    }

    /**
     * Shared by every online-button tap. "IN" stores status 1 and shows the online button; any
     * other reply stores 2 and shows the offline button.
     */
    private ApiCallback<String> shiftStatusCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {
            progressDialog = ProgressDialog.show(DashBoardActivityNew.this, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String response) {
            dismissProgressDialog();
            String status = response;
            if ("IN".equals(status)) {
                ShiftStatusCache.getInstance(DashBoardActivityNew.this).updateShiftStatus(onlineStatusCode);
                onlineButton.setVisibility(View.VISIBLE);
                offlineButton.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(DashBoardActivityNew.this).updateShiftStatus(offlineStatusCode);
                onlineButton.setVisibility(View.GONE);
                offlineButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
        }

        @Override
        public void onError(String message) {
            dismissProgressDialog();
            showToast(message, 2);
        }

        @Override
        public void onSessionExpired() {
            dismissProgressDialog();
            showToast("SessionExpired", 2);
            MqttManager.disconnect(DashBoardActivityNew.this);
            SessionManager.clear(DashBoardActivityNew.this);
            startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
            finish();
        }
    };

    /**
     * Always vibrates first. The sound plays only in normal ringer mode, where the player releases
     * itself on completion.
     */
    void playOnlineFeedback() {
        vibrate(this);
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.online);
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent and vibrate modes the player created above is released at once without
        // playing.
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(this, R.raw.online);
                    }
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                break;
        }
    }


}
