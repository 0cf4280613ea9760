package com.melrara.driver.activity;

import app.util.DriverState;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.FirebaseDatabase;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.repository.model.HeatTile;
import dashboard.DashboardDrawerAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jb.PlaceItem;
import o5.j_2;
import o5.k_2;

import oa.ApiCallback;
import oa.ApiListCallback;

import oc.ConfigStore;
import oc.Navigator;

import org.json.JSONArray;

import app.ui.finance.FinanceSummaryDialog;
import sa.LocationProvider;
import ta.DashBoardCallbacks;
import ta.LocationData;
import ta.ServiceUtils;
import app.service.DirectionalHireApi;
import app.service.HeatmapRepository;
import app.service.IncentiveDomain;
import ib.SessionManager;

/**
 * The dashboard implements DashBoardCallbacks, so network/location codes, location updates,
 * directional changes and status text arrive here.
 */
public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {
    private Activity activity = this;

    private SharedPreferences prefs;
    // Map
    private m5.c_2 map;
    private j_2 currentPositionMarker; // The marker on the map that indicates the current location of the driver

    private DashboardDrawerAdapter blockController;
    private boolean directionalActive;
    public ConfigStore appConfig;

    /**
     * On a shuttle broadcast the shuttle layout is hidden first, and then the location is sent.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((LinearLayout) findViewById(R.id.shuttle_lay)).setVisibility(View.GONE);
            sendShuttleLocation();
        }
    };

    private Typeface typeface;

    // Heatmap
    private boolean heatLoading = false;
    private boolean isAlertShown;
    private FirebaseDatabase firebaseDatabase;
    private Typeface boldTypeface;


    /**
     * These finance values start as defaults, and the summary dialog shows them as they stand at
     * the moment it opens.
     */
    private String currency = "LKR";
    private double balance = 0.0;
    private double todayEarnings = 0.0, lastTripAmount = 0.0, todayTripCount = 0.0;
    private float averageRating = 0F;
    private t7.c_2<PlaceItem> boostAdapter;
    private t7.c_2<DriverState> defaultTileLayer;
    private int displayedSummaryIndex = 0;

    private boolean isFirstLoad;

    // Views
    TextView headerLabel;

    public Navigator infoBottomSheet;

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
        // One listener serves both buttons. The callback tells them apart by its "which" argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        builder.setMessage(message)
                .setPositiveButton(positiveBtnText, clickListener)
                .setNegativeButton(negativeBtnText, clickListener);

        // Create and show the dialog
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Apply custom colors to buttons
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns null until the dialog has been shown, so the colors can only be
        // applied after show().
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
        // The flag is set first. The state is then persisted with commit(), which writes
        // synchronously, so the stored value is already updated when this method returns.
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
            String directionalDestination = ib.SessionManager.getString("Directional_Destination", activity);
            txtDirectionalTitle1.setText(directionalDestination);
        } else {
            txtDirectionalTitle1.setText("");
            // Turning directional mode off also erases the stored destination, so a later
            // activation shows an empty address until a new one is saved.
            ib.SessionManager.putString(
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
        // Nothing is shown when the permission is already granted. Otherwise the explanation comes
        // first, and the system request is made only from its OK button. The result comes back
        // with request code 122.
        if (!hasRecordAudioPermission()) {
            // Show an informational dialog explaining why permission is needed
            androidx.appcompat.app.a_2.a_3 dialogBuilder = new androidx.appcompat.app.a_2.a_3(this);

            dialogBuilder
                    .u(getResources().getString(R.string.record_audio_permission_title))
                    .d(false)
                    .i(getResources().getString(R.string.record_audio_permission_des))
                    .p(android.R.string.ok, (dialog, which) -> {
                                // Request RECORD_AUDIO permission
                                ActivityCompat.requestPermissions(
                                        activity,
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        122
                                );
                            }
                    );

            // Show the explanation dialog
            dialogBuilder.a().show();
        }
    }

    private void verifySession() {

        // ProgressDialog.show already displays the dialog, so the later progress.show() in
        // onStarted only re-shows the same instance.
        ProgressDialog progress = ProgressDialog.show(activity, "", "Loading...", true);
        new IncentiveDomain(activity).fetchIncentivesEnabled(new ApiCallback<Boolean>() {
            @Override
            public void onStarted() {
                // Each callback checks isDestroyed first because the response can arrive after the
                // activity is gone, and touching its dialog or starting activities then would
                // fail.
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
                // A true response enables first-load handling and loads the incentive item. False
                // or null-free false leaves it off.
                isFirstLoad = response;
                if (isFirstLoad) {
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
                // On session expiry the order is: disconnect MQTT, clear the session, open the
                // launch screen, then finish this activity so back does not return here.
                com.melrara.driver.config.mqtt.MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }
        });
    }

    private ProgressDialog progressDialog;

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
     * @param per value passed on to the heat tile request
     * @param x   latitude of the location
     * @param y   longitude of the location
     */
    private void refreshHeatData(final int per, final double x, final double y) {
        // Extract the corners of the visible map region
        LatLng ne = map.j().b().c;
        LatLng sw = map.j().b().a;
        LatLng nw = map.j().b().b;
        LatLng se = map.j().b().d;
        // Each setting comes back as a string, and an empty string means "not configured", giving
        // defaults of 5 minutes and 2.5. A non-empty value that is not a number makes
        // Double.parseDouble throw, so this method stops before any reload.
        double timestampAgeShouldBe = !ib.SessionManager.getString("timestamp_age_should_be", activity).equals("") ?
                Double.parseDouble(ib.SessionManager.getString("timestamp_age_should_be", activity)) : 5;
        double airRadiusLimit = !ib.SessionManager.getString("air_radius_limit", activity).equals("") ?
                Double.parseDouble(ib.SessionManager.getString("air_radius_limit", activity)) : 2.5;
        Log.i("heatmap_timestamp 3", "refreshHeatDataWithLatLng");
        // ----------------------------------------------
        // 1. TIME-BASED CHECK (primary rule)
        // ----------------------------------------------
        if (!ib.SessionManager.getString("heatmap_last_updated_timestamp", activity).equals("")) {

            // Get last heat update timestamp
            long previousTimestamp =
                    Long.parseLong(ib.SessionManager.getString("heatmap_last_updated_timestamp", activity));

            // Current time in milliseconds
            long currentTimestamp = System.currentTimeMillis();

            Log.i("heatmap_timestamp 1", previousTimestamp + "");
            Log.i("heatmap_timestamp 2", currentTimestamp + "");
            // Age of last update in milliseconds
            long timeSinceLastUpdate = currentTimestamp - previousTimestamp;
            Log.i("heatmap_timestamp 2", timeSinceLastUpdate + "");

            // Convert allowed wait time (minutes → milliseconds)
            double requiredWaitingTime = timestampAgeShouldBe * 60 * 1000;

            // If heat data is older than allowed → reload
            if (timeSinceLastUpdate >= requiredWaitingTime) {
                // Time takes priority. For example, with the default of 5 minutes the threshold is
                // 5 * 60 * 1000 = 300000 ms, so data exactly 300000 ms old already reloads. The
                // distance check runs only while the data is still younger than that.
                loadHeatTiles(per, x, y, ne, sw, nw, se);
            }

            // ----------------------------------------------
            // 2. DISTANCE-BASED CHECK (fallback rule)
            // ----------------------------------------------
            else {

                // If the location is beyond the allowed radius → reload
                if (isFarFromLocation(x, y, airRadiusLimit)) {
                    loadHeatTiles(per, x, y, ne, sw, nw, se);
                }
            }
        }

        // No previous timestamp → first time loading heat data
        else {
            // A missing timestamp always means a reload. The timestamp is written only on a
            // successful fetch, so after a failed fetch the next call decides again from the old
            // value.
            loadHeatTiles(per, x, y, ne, sw, nw, se);
        }

        // ALWAYS after heat logic → refresh payment places
        refreshPaymentPlaces();
    }


    /**
     * Loads heat tile data using the {@link HeatmapRepository},
     * displays a progress dialog during the fetch, updates the timestamp,
     * and draws the retrieved tiles onto the map.
     *
     * @param per value passed on to the heat tile request
     * @param x   latitude of the current location
     * @param y   longitude of the current location
     * @param ne  corner of the visible map region
     * @param sw  corner of the visible map region
     * @param nw  corner of the visible map region
     * @param se  corner of the visible map region
     */
    private void loadHeatTiles(int per, double x, double y,
                               LatLng ne, LatLng sw, LatLng nw, LatLng se) {

        // Mark heat loading as in progress
        heatLoading = true;

        HeatmapRepository repository = new HeatmapRepository(activity);

        repository.fetchHeatmapInBounds(new ApiListCallback<ArrayList<HeatTile>>() {
            @Override
            public void onStarted() {
                // Initial state → show loading progress dialog before data fetch starts

                if (activity.isDestroyed()) {
                    return;
                }
                // The dialog is kept in the shared progressDialog field, which logout also writes,
                // so a later load replaces the reference used for dismissal.
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
                Log.i("DIALOGTHING", "Started");
            }

            @Override
            public void onCompleted() {
                // Cleanup after completion → dismiss progress dialog if it is still showing

                if (activity.isDestroyed()) {
                    return;
                }
                // Dismissal here is wrapped because onSuccess or onError may already have
                // dismissed it. The isShowing check and the catch keep a second dismiss from
                // propagating.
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
                // The timestamp is stored only on success. Errors and destroyed-activity returns
                // leave the previous value, so the next refresh is not delayed by a failed
                // attempt.
                ib.SessionManager.putString(
                        "heatmap_last_updated_timestamp", ts,
                        activity
                );
                // heatLoading is cleared on success and on error, but not on the
                // destroyed-activity early returns.
                heatLoading = false;
                Log.i("BOOST VM HERE", tiles.size() + "");
                // A non-empty result is copied into a fresh list before drawing. An empty result
                // moves the camera to the last known location instead.
                if (tiles.size() > 0) {
                    // Copy the tiles into a new list
                    ArrayList<HeatTile> arrayList = new ArrayList<>();
                    for (int i = 0; i < tiles.size(); i++) {
                        arrayList.add(tiles.get(i));
                    }

                    // Draw the heat tiles on the map
                    drawHeatTiles(arrayList, new LatLng(x, y));

                } else {
                    // Fallback to live location data if heat data is empty
                    LocationData locationData = LocationProvider.getLastLocation(activity);
                    // Only a strictly positive latitude and longitude count as a usable fix. Zero,
                    // or any point south of the equator or west of the prime meridian, skips the
                    // camera move and marker, but the no-data toast is still shown.
                    if (locationData != null && locationData.latitude > 0 && locationData.longitude > 0) {

                        LatLng basePoint = new LatLng(locationData.latitude, locationData.longitude);
                        // An empty "min_zoom_level" falls back to zoom 13. A non-numeric value
                        // makes Float.parseFloat throw inside this callback.
                        float els = !ib.SessionManager.getString("min_zoom_level", activity).equals("")
                                ? Float.parseFloat(ib.SessionManager.getString("min_zoom_level", activity))
                                : 13F;

                        m5.a_2 cameraUpdate = m5.b_2.d(basePoint, els);
                        map.d(cameraUpdate);
                        k_2 option = new k_2();
                        option.T0(basePoint);
                        option.V0("Current Position");
                        option.B0(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
                        // The old marker is removed before the new one is added, so at most one
                        // current-position marker exists at a time.
                        if (currentPositionMarker != null) {
                            currentPositionMarker.e();
                        }
                        currentPositionMarker = map.a(option);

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
                heatLoading = false;
                showToast(message, 1);
            }
        }, per, x, y, ne, sw, nw, se);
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
        if (ib.SessionManager.getString("show_payment_places_on_home", activity).equals("true")) {
            // Step 2: Evaluate selected filter types
            int placesToShowType;

            // Only the exact string "true" enables a filter. Any other value, including an empty
            // one, counts as off.
            boolean isShowPayment = ib.SessionManager
                    .getString("show_pay_n_go_on_home", activity).equals("true");
            boolean isShowBanks = ib.SessionManager
                    .getString("show_banks_on_home", activity).equals("true");

            // Both Payment & Bank selected
            if (isShowPayment && isShowBanks) {
                // The types are 0 for both places and banks, and 1 for pay-and-go only. Banks
                // alone falls into 3, the same as neither.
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
            // The same positive-coordinate rule applies as for heat data. Without a usable fix no
            // places are fetched and nothing is shown.
            if (locData != null &&
                    locData.latitude > 0 &&
                    locData.longitude > 0) {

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

        // The timestamps live in their own preference file, keyed by bannerKey, so each banner is
        // throttled independently.
        boolean isShow = false;
        SharedPreferences prefs = getSharedPreferences("DriverBankBannerPreferences", Context.MODE_PRIVATE);
        // Step 1: Check if Link Bank feature is enabled in drawer order
        if (!ib.SessionManager.getString("bottom_drawer_content_order", activity).equals("")) {
            // The banner can only be due when the drawer content order is a JSON array containing
            // 5.
            boolean isEnabled = false;
            try {
                JSONArray r_jsonArray = new JSONArray(ib.SessionManager.getString("bottom_drawer_content_order", activity));
                if (r_jsonArray.length() > 0) {
                    int[] orders_array = new int[r_jsonArray.length()];
                    for (int i = 0; i < r_jsonArray.length(); i++) {
                        // The element is stored and compared in one step. Any entry equal to 5
                        // enables the banner check, and duplicates change nothing. If parsing
                        // fails partway, the method keeps whatever was found before the failure.
                        if ((orders_array[i] = r_jsonArray.getInt(i))==5) {
                            isEnabled = true;
                        }

                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(isEnabled){
                // Step 2: Check if the timestamp of the last banner selection is stored.
                if (prefs.contains(bannerKey)) {

                    // Load the previously stored timestamp
                    long timestamp = prefs.getLong(bannerKey, 0);
                    // A stored value of 0 would be the epoch, but contains() has already ensured
                    // the key exists.
                    Date lastSelectionTime = new Date(timestamp);

                    // Get current time
                    Date currentTime = new Date();

                    // Retrieve the wait period in hours
                    String bannerWaitPeriodStr = ib.SessionManager.getString("link_bank_banner_wait_period", this);
                    // An empty or non-numeric wait period leaves 0, so the banner becomes due as
                    // soon as the current time is past the stored timestamp.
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
                    // The value is added as hours. For example, a stored time of 10:00 with a wait
                    // period of 24 gives 10:00 the next day, and the method returns true only
                    // strictly after that.
                    calendar.add(Calendar.HOUR, waitPeriodDays); // Add the wait period

                    Date nextBannerTime = calendar.getTime();

                    // Step 4: Check if the current time is after the next allowed banner show time
                    return currentTime.after(nextBannerTime);
                }
            }

        }

        // Reached when the drawer order is empty, has no entry of 5, or no timestamp is stored
        // under bannerKey. All of these give false.
        return isShow;
    }


    public void startLocationService() {


        // The service is started only when it is not already running, so repeated calls do not
        // start it again.
        if (!ServiceUtils.isServiceRunning(this, LocationService.class)) {
            // The service is not running, start it

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                q.d_2.j(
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

    public void logout() {
        // Every callback checks isDestroyed before touching progressDialog, since the request can
        // outlive the activity.
        new DirectionalHireApi(this).disableDirectionalHire(new ApiCallback<Boolean>() {
            @Override
            public void onStarted() {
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
                // The broadcast that directional hire is off goes out only on success. On error
                // the user just sees the message.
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

        // The first character of the trimmed code flags a network issue, and any "1" after it
        // flags a location issue. For example, "10" shows the network block only and "01" wires
        // the location handlers only. An empty or blank code makes substring(0, 1) throw.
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
            // The code is checked by substring(1).contains, not by position, so "001" and "010"
            // both count as a location issue.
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

    @Override
    public void onLocationUpdate(double x, double y) {
        // Any exception is swallowed, including one from map still being null, so a location
        // update before the map is ready is dropped silently.
        try {
            Log.i("LiveLocation", x + "," + y);
            checkLocationTimestampAndRetry(activity);
            LatLng currentLatLng = new LatLng(x, y);
            k_2 option = new k_2();
            option.T0(currentLatLng);
            option.V0("Current Position");
            option.B0(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
            if (currentPositionMarker != null) {
                currentPositionMarker.e();
            }
            currentPositionMarker = map.a(option);
        } catch (Exception e) {
        }
    }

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
        // The layout is inflated with R.id.grp from this activity as its root argument.
        View dialogView = inflater.inflate(
                R.layout.link_bank_sevendays_dialog,
                (ViewGroup) findViewById(R.id.grp)
        );

        // ------------------------------------------------------------
        // 2. Build Dialog
        // ------------------------------------------------------------
        androidx.appcompat.app.a_2.a_3 builder =
                new androidx.appcompat.app.a_2.a_3(this);
        builder.v(dialogView);
        androidx.appcompat.app.a_2 dialog = builder.a();

        // Remove default dialog title space
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make sure dialog cannot be cancelled by random taps
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close the dialog, so it ends only through the skip
        // or link handlers.
        dialog.setCancelable(false);
        dialog.show();

        // ------------------------------------------------------------
        // 3. Style Dialog Window (Center align + WRAP_CONTENT height)
        // ------------------------------------------------------------
        Window window = dialog.getWindow();
        // The transparent background lets the inflated layout's own shape show. The window size
        // and gravity are set after show(), once the window exists.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,   // Full width
                    WindowManager.LayoutParams.WRAP_CONTENT    // Height based on content
            );
            // The gravity is applied through the attributes, so the dialog stays centered with
            // full width and content height.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        // ------------------------------------------------------------
        // 4. Dialog Button Click Handlers
        // ------------------------------------------------------------
        TextView skipButton = dialogView.findViewById(R.id.tvSkipDialogBody);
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
        // The dialog receives copies of the current summary index and values, so later field
        // changes do not update an open dialog.
        FinanceSummaryDialog.newInstance(displayedSummaryIndex, currency, balance, todayEarnings, lastTripAmount, todayTripCount, averageRating).show(getSupportFragmentManager(), "My  Fragment");
    }


    @Override
    public void showStatus(String status) {
        // The text is posted to the UI thread because showStatus can be called from another
        // thread.
        runOnUiThread(new SetTextRunnable(headerLabel, status));

    }

    /**
     * The view is null-checked in run() because headerLabel may not be bound when a status
     * arrives.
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
}
