/*
 * Runs the driver's screen for one trip in progress and moves that trip through three travel
 * statuses: 9, then 3, then 2. Status 9 shows the arrived card, 3 shows the start card, and 2
 * shows the meter pager. The trip comes in as a serialized intent extra and is stored in
 * tripDetails. Server callbacks, pushed updates and status changes then edit that object in place.
 * Arrival, start and end each go through a server call whose success callback moves the screen on.
 * While status 2 is applied, a handler loop polls the meter fare every ten seconds and sends it to
 * the pager pages and to an UPDATE_WIDGET broadcast. The shift buttons, chat badges, GPS banner
 * and sounds follow overridden callbacks and ShiftStatusCache, where a cached value of 1 means the
 * driver is signed in.
 */
package com.melrara.driver.activity.Multihire;

import app.driver.adapter.TripListAdapter;
import analytics.AnalyticsTracker;
import app.analytics.AppConfig;
import callback.ApiCallback;
import app.util.AppState;
import app.util.ToolbarStyler;

import geo.LocationData;
import utils.ServiceUtils;
import location.LocationProvider;
import logging.AppLogger;
import cardpager.MeterCardFactory;
import cardpager.MeterFragment;
import cardpager.MeterPageTransformer;
import cardpager.TripSummaryPagerAdapter;
import app.service.AuthRepository;
import app.service.DriverShiftDomain;
import app.service.ResponseHandler;
import app.service.TripRepository;
import app.service.TripService;
import session.ActiveTripStore;
import session.SessionManager;
import app.ui.AlertPopup;
import app.ui.FoodInstructionsSheet;
import app.ui.ProgressBarAnimation;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.chat.ChatActivity;
import com.melrara.driver.activity.food.FoodOrderArrivedSplashActivity;
import com.melrara.driver.activity.food.FoodOrderStartedSplashActivity;
import com.melrara.driver.activity.profile.EmergencyContactsActivity;
import com.melrara.driver.activity.shuttle.ShuttleMultihireActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.RoadPickupQRActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.request.EndTripRequest;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.sendbird.service.CallService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class MultihireActivity extends BaseActivity {
    /**
     * Main-thread handler that runs meterPollRunnable. onDestroy removes both runnables and then
     * sets this field to null. Any code that may run after that checks for null first, as onPause
     * and stopTripTimer do.
     */
    Handler handler = new Handler();
    /**
     * Set back to false by resetTapRunnable. onDestroy removes that runnable from the handler, so
     * a pending reset is dropped when the screen goes away.
     */
    public boolean isTapCooldown = false;
    /**
     * Static, so the value is shared by every instance and outlives this one. Both this flag and
     * isTripFlagged are set to false each time status 2 is applied.
     */
    public static boolean isTripStarted;
    public static boolean isTripFlagged;
    /**
     * Assigned near the end of onCreate. It points at the most recently created instance of this
     * screen.
     */
    public static MultihireActivity currentInstance;
    /**
     * Passed as the last argument to arrivedTripEnabled. applyTravelStatus resets it to false each
     * time status 9 is applied.
     */
    public static boolean isSkipArrivalCheck;
    /**
     * Holds elapsedRealtime in milliseconds from the last accepted tap on the arrived button. It
     * is static, so the one-second debounce is shared across instances.
     */
    private static long lastTapTime;
    private MaterialButton onlineButton, offlineButton;
    private Ringtone alertRingtone;
    /**
     * Multiplied by 1000 in meterPollRunnable. The value 10 gives a poll every 10000 ms.
     */
    int refreshIntervalSeconds = 10;
    /**
     * Two trackers on the same context. eventTracker is used through logEvent, analyticsTracker
     * through trackEvent. The arrive, start and end steps report to both.
     */
    private AnalyticsTracker eventTracker;
    private AnalyticsTracker analyticsTracker;
    /**
     * Read from the intent in onCreate. Pushed trip updates, status changes and payment callbacks
     * mutate it in place. The same object is then handed to the details, chat, road-pickup and
     * payment screens.
     */
    private TripDetailsSummaryResponse tripDetails;

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK so the intent can be started from a context that is not an
     * activity. The trip is stored under "TRIP_REQ_DETAILS", the key onCreate reads back.
     */
    public static Intent createIntent(Context context, TripDetailsSummaryResponse tripDetails) {
        Intent intent = new Intent(context, MultihireActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multihire);
        // Starts the location service right away when fine-location permission is already granted.
        // Otherwise it asks the system for that permission.
        requestLocationPermission();

        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.id_toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.TRIP_STYLE);
        ImageView imgToolbarLogoArrived = findViewById(R.id.i_have_arrived_trip_logo);
        ImageView imgToolbarLogoStart = findViewById(R.id.start_trip_logo);

        // Both shift buttons must be looked up before updateShiftButtons runs, because that method
        // changes their visibility directly.
        offlineButton = findViewById(R.id.multihire_tap_to_go_offline_button);
        onlineButton = findViewById(R.id.multihire_tap_to_go_online_button);
        eventTracker = new AnalyticsTracker(MultihireActivity.this);
        analyticsTracker = new AnalyticsTracker(MultihireActivity.this);
        updateShiftButtons();

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is written under this key by createIntent. Everything after this line in
            // the block dereferences the result without a null check.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            ArrayList<MultiDrop> dropAddress = tripDetails.getPassengerDropPoints();
            if (dropAddress != null && !dropAddress.isEmpty()) {
            }

            setupHailToolbar(this, toolbar, tripDetails.getServiceGroup(), getString(R.string.trip_in_progress), tripDetails);
            ImageButton sosBtn = findViewById(R.id.btn_sos);

            // After opening the emergency contacts screen, the SOS handler finishes this activity.
            // Coming back to the trip therefore needs a fresh start of this screen.
            sosBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(EmergencyContactsActivity.createIntent(MultihireActivity.this));
                    MultihireActivity.this.finish();
                }
            });

            ImageButton addRoadPickupBtn = findViewById(R.id.btn_add_roadpickup);
            addRoadPickupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addRoadPickup();
                }
            });

            // The two overloads split the wiring. The no-argument one sets up the arrive, start
            // and shift buttons. The one taking the trip sets up the two details buttons.
            setupTripButtons();
            setupTripButtons(tripDetails);
            setupNavigationButtons();
            // Re-applies the trip's own status to build the card layout, titles, navigation and
            // meter polling for the current stage. It also writes the status back into the trip
            // and into CallService.
            applyTravelStatus(tripDetails.getTravelStatus());
            // load service icon
            if (AppState.serviceIcons != null) {
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());
                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
                requestOptions.centerCrop();
                String modelID = tripDetails.getServiceGroupCode();
                String serviceGroupImageURL = "";
                // Compares each service group's name with the trip's service group code. A later
                // match overwrites an earlier one, so the last match wins. With no match, the URL
                // stays an empty string and that is what Glide is asked to load.
                for (ServiceIconsModel.ServiceGroup SG : AppState.serviceIcons.getServiceGroups()) {
                    if (SG.getName().equals(modelID)) {
                        serviceGroupImageURL = SG.getImageUrl();
                        Log.d("RDRD", "URL : " + serviceGroupImageURL);
                    }
                }
                com.bumptech.glide.Glide.with(this).load(serviceGroupImageURL).apply(requestOptions).into(imgToolbarLogoArrived);
                com.bumptech.glide.Glide.with(this).load(serviceGroupImageURL).apply(requestOptions).into(imgToolbarLogoStart);
            } else {
                Log.d("RDRD", "IMG URL NULL");
            }

            tripDetails.getPassengerId().equalsIgnoreCase("716");
            // Picks the name and address texts by category. Delivery uses the restaurant cached as
            // JSON under "FoodObject" in "DeliveryCache". Flash shows the sender on the arrived
            // card and the receiver on the start card. Every other category shows the passenger
            // name on both cards.
            if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                SharedPreferences deliveryPreference = getSharedPreferences("DeliveryCache", MODE_PRIVATE);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String str = deliveryPreference.getString("FoodObject", "");
                // When no delivery object is cached, both cards keep whatever text the layout
                // already holds.
                if (!str.equals("")) {
                    DeliveryJobDetailResp foodDetails = gson.fromJson(str, DeliveryJobDetailResp.class);
                    TextView titleTxt = findViewById(R.id.i_have_arrived_specific_name);
                    TextView title = findViewById(R.id.start_trip_specific_name);
                    titleTxt.setText(foodDetails.getReturant_Name());
                    title.setText(foodDetails.getReturant_Name());
                    TextView titleAddressTxt = findViewById(R.id.i_have_arrived_normal_address);
                    TextView titleAddress = findViewById(R.id.start_trip_normal_address);
                    titleAddressTxt.setText(foodDetails.getReturant_address());
                    titleAddress.setText(foodDetails.getReturant_address());
                }
            } else if (tripDetails.getServiceGroup().equals(AppConfig.flashCategory)) {
                TextView titleTxt = findViewById(R.id.i_have_arrived_specific_name);
                TextView title = findViewById(R.id.start_trip_specific_name);
                titleTxt.setText(tripDetails.getParcelSenderName());
                title.setText(tripDetails.getParcelReceiverName());
                TextView titleAddressTxt = findViewById(R.id.i_have_arrived_normal_address);
                TextView titleAddress = findViewById(R.id.start_trip_normal_address);
                titleAddressTxt.setText(tripDetails.getPickupAddress());
                titleAddress.setText(tripDetails.getPickupAddress());
            } else {
                TextView titleTxt = findViewById(R.id.i_have_arrived_specific_name);
                TextView title = findViewById(R.id.start_trip_specific_name);
                titleTxt.setText(tripDetails.getPassengerNameSpacial());
                title.setText(tripDetails.getPassengerNameSpacial());
                TextView titleAddressTxt = findViewById(R.id.i_have_arrived_normal_address);
                TextView titleAddress = findViewById(R.id.start_trip_normal_address);
                titleAddressTxt.setText(tripDetails.getPickupAddress());
                titleAddress.setText(tripDetails.getPickupAddress());
            }
        }

        // A non-empty pending list hides the "no pending trip" layout and shows the recycler. An
        // empty list does the opposite. Each TripListAdapter row uses the pending_trip_row_item
        // layout.
        ArrayList<Trip> tripArrayList = shiftStatusManager.getPendingTrips();
        if (tripArrayList.size() > 0) {
            Log.i("MultihireActivity", "MultihireActivity pending count " + tripArrayList.size());
            TripListAdapter tripListAdapter = new TripListAdapter(this, R.layout.pending_trip_row_item, tripArrayList);
            RecyclerView recycler_pending_jobs = findViewById(R.id.recycler_pending_jobs);
            LinearLayout lay_no_pending_trip = findViewById(R.id.lay_no_pending_trip);
            lay_no_pending_trip.setVisibility(View.GONE);
            recycler_pending_jobs.setVisibility(View.VISIBLE);
            recycler_pending_jobs.setLayoutManager(new LinearLayoutManager(this));
            recycler_pending_jobs.setItemAnimator(new DefaultItemAnimator());
            recycler_pending_jobs.setAdapter(tripListAdapter);
        } else {
            LinearLayout lay_no_pending_trip = findViewById(R.id.lay_no_pending_trip);
            RecyclerView recycler_pending_jobs = findViewById(R.id.recycler_pending_jobs);
            lay_no_pending_trip.setVisibility(View.VISIBLE);
            recycler_pending_jobs.setVisibility(View.GONE);
        }
        currentInstance = this;

        // Restores a GPS warning banner stored under "SnackBarPrefs". The stored string goes
        // through the same onSnackBarDetails path as a live message. Malformed JSON is only
        // printed to the log.
        SharedPreferences prefs = getSharedPreferences("SnackBarPrefs", Context.MODE_PRIVATE);
        // Retrieve the stored JSON string
        String jsonString = prefs.getString("snackBarBodyObject", null);

        if (jsonString != null) {
            Log.i("MultihireActivity", "jsonString " + jsonString);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                onSnackBarDetails(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("MultihireActivity", "jsonString else ");
        }
    }

    /**
     * Saves the trip's current drop list under the trip id turned into a string. Example: trip
     * 4521 is saved under "4521".
     */
    private void loadDropPoints() {
        ArrayList<MultiDrop> dropPoints = tripDetails.getPassengerDropPoints();
        String tid = tripDetails.getTripId() + "";
        ActiveTripStore.saveDropPoints(tid, dropPoints, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFakeGPS ends up true only when AppConfig.isLoggingEnabled and AppState.isDriverOnline
        // are both true. In every other case the force-offline request below is skipped.
        boolean isFakeGPS = false;
        updateShiftButtons();
        if (AppConfig.isLoggingEnabled) {
            if (AppState.isDriverOnline) {
                isFakeGPS = true;
            }
        }

        Log.i("MultihireActivity", "onResume isFakeGpsEnabled " + isFakeGPS);
        // The request always has force_offline set. The direction comes from the cached shift:
        // "IN" when the cache holds 1, "OUT" for any other value. The reply goes to shiftCallback.
        if (isFakeGPS) {
            DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
            driverShiftRequest.setForce_offline(true);
            int shift_state = ShiftStatusCache.getInstance(this).getShiftStatus();
            Log.i("MultihireActivity", "shift_state " + shift_state);
            if (shift_state == 1) { // 1= IN
                new DriverShiftDomain(this).updateDriverShift(shiftCallback, driverShiftRequest, "IN");
            } else {
                new DriverShiftDomain(this).updateDriverShift(shiftCallback, driverShiftRequest, "OUT");
            }
        }

        // Resumes meter polling only for status 2. The runnable is removed before posting, so
        // pausing and resuming never leaves two polling chains running.
        int travelStatus = tripDetails.getTravelStatus();
        if (travelStatus == 2) {
            handler.removeCallbacks(meterPollRunnable);
            handler.post(meterPollRunnable);
        }
        // Asks for the chat setup of this trip. A successful answer arrives in onChatConfigured,
        // which starts the chat service.
        if (tripDetails != null)
            fetchChatConfiguration(tripDetails.getTripId() + "");
        // Restarts the location service if it is not running. Any exception from the check or from
        // startService is ignored, so onResume always goes on to the timestamp check.
        try {
            if (!ServiceUtils.isServiceRunning(MultihireActivity.this, LocationService.class))
                startService(new Intent(MultihireActivity.this, LocationService.class));
        } catch (Exception e) {
        }
        checkLocationTimestamp(MultihireActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The null check covers onDestroy, which sets the handler to null.
        if (handler != null) {
            handler.removeCallbacks(meterPollRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters here. Both runnables are removed before the handler is set to null. A poll
        // still queued after that point would dereference a null handler.
        stopRingtone();
        Log.i("RRTRIP", "onDestroy");
        handler.removeCallbacks(resetTapRunnable);
        handler.removeCallbacks(meterPollRunnable);
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10999 is activityRequestCode, the code used by openMoreTripDetails. Only RESULT_OK moves
        // the meter pager to page 1. The pager is null until status 2 has been applied, and any
        // exception from the move is swallowed.
        if (requestCode == activityRequestCode) {
            Log.i("JORDAN", "BACK_FROM_MORE_DETAILS");
            if (resultCode == RESULT_OK) {
                Log.i("JORDAN", "Activity.RESULT_OK");
                if (meterViewPager != null) {
                    try {
                        meterViewPager.setCurrentItem(1);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Cached shift 1 shows the go-offline button. Any other value shows the go-online button.
     * Exactly one of the two is visible afterwards.
     */
    private void updateShiftButtons() {
        int shift_state = ShiftStatusCache.getInstance(this).getShiftStatus();
        Log.i("MultihireActivity", "Shift " + shift_state);
        if (shift_state == 1) {
            offlineButton.setVisibility(View.VISIBLE);
            onlineButton.setVisibility(View.GONE);
        } else {
            offlineButton.setVisibility(View.GONE);
            onlineButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is "multi_now - " plus a phrase chosen by status and group. Status 9 means going
     * to pickup, 3 means picking up, and 2 means going to drop. Delivery also splits food from
     * marketplace by service group code. For any other status or group, the title is left as it
     * is.
     */
    private void setStatusTitle(int travelStatus) {
        TextView title = findViewById(R.id.now_title_all_trips);
        if (travelStatus == 9) {
            if (tripDetails.getServiceGroup().equals(AppConfig.ridesCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            } else if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                if (tripDetails.getServiceGroupCode().equals(AppConfig.foodDeliveryType)) {
                    title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup_food));
                } else {
                    title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup_market_place));
                }
            } else if (tripDetails.getServiceGroup().equals(AppConfig.flashCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            } else if (tripDetails.getServiceGroup().equals(AppConfig.shuttleCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            }
        } else if (travelStatus == 3) {
            if (tripDetails.getServiceGroup().equals(AppConfig.ridesCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger));
            } else if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                if (tripDetails.getServiceGroupCode().equals(AppConfig.foodDeliveryType)) {
                    title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger_food));

                } else {
                    title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger_food_items));
                }
            } else if (tripDetails.getServiceGroup().equals(AppConfig.flashCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger_trucks));
            } else if (tripDetails.getServiceGroup().equals(AppConfig.shuttleCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            }

        } else if (travelStatus == 2) {
            if (tripDetails.getServiceGroup().equals(AppConfig.ridesCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));

            } else if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));

            } else if (tripDetails.getServiceGroup().equals(AppConfig.flashCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));

            } else if (tripDetails.getServiceGroup().equals(AppConfig.shuttleCategory)) {
                title.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));

            }
        }
    }

    public void refreshTripView() {
    }

    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse tripDetailsResponse) {
        // Plays the alert sound at the start of every pushed trip change. If the floating widget
        // service is running and the change is the done code, the sound plays a second time before
        // the splash screen opens.
        playNotificationSound();
        if (isServiceRunning(MelraRaFloatingViewService.class)) {
            Log.i("TRIP_CHANGE_FLOATING", "" + tripDetailsResponse.getTripId());
            // When the change type equals AppConfig.statusDoneCode and the floating widget service
            // is running, this clears the trip, stops the widget and opens the splash screen in a
            // new task. The method still goes on to apply the rest of the update.
            if (tripDetailsResponse.getTripChangeType() == AppConfig.statusDoneCode) {
                onTripCleared();
                this.stopService(new Intent(this, MelraRaFloatingViewService.class));
                playNotificationSound();
                startActivity(SplashActivity.createNewTaskIntent(MultihireActivity.this, true));
            }
        }
        Log.i("TRIP_CHANGE", "" + tripDetailsResponse.getTripId());
        Log.i("TRIP_CHANGE", "" + tripDetailsResponse.getDropAddress());
        Log.i("TRIP_CHANGE", "payment type " + tripDetails.getPaymentType());
        // Checks the payment type stored before this update. A value of 2 starts an asynchronous
        // fetch, and updatePaymentType writes the new type into tripDetails only when the fetch
        // succeeds.
        if (tripDetails.getPaymentType() == 2) {
            updatePaymentType(SessionManager.getDriverId(this), SessionManager.getSecurityToken(this), tripDetails.getTripId());
        }
        tripDetails.setPickupLat(tripDetailsResponse.getPickupLat());
        tripDetails.setPickupLng(tripDetailsResponse.getPickupLng());
        tripDetails.setPickupAddress(tripDetailsResponse.getPickupAddress());
        // More than one drop point replaces the whole drop list and saves it by trip id. Otherwise
        // only the single drop latitude, longitude and address are copied, and the stored drop
        // list is left untouched.
        if (tripDetailsResponse.getPassengerDropPoints() != null && tripDetailsResponse.getPassengerDropPoints().size() > 1) {
            tripDetails.setPassengerDropPoints(tripDetailsResponse.getPassengerDropPoints());
            loadDropPoints();
        } else {
            tripDetails.setDropLat(tripDetailsResponse.getDropLat());
            tripDetails.setDropLng(tripDetailsResponse.getDropLng());
            tripDetails.setDropAddress(tripDetailsResponse.getDropAddress());
            TextView normalAddress = findViewById(R.id.i_have_arrived_normal_address);
            TextView startNormalAddress = findViewById(R.id.start_trip_normal_address);

        }

        // Both cards get the new pickup address. For delivery trips this replaces the restaurant
        // address that onCreate put there.
        TextView normalAddress = findViewById(R.id.i_have_arrived_normal_address);
        TextView startNormalAddress = findViewById(R.id.start_trip_normal_address);

        normalAddress.setText(tripDetailsResponse.getPickupAddress());
        startNormalAddress.setText(tripDetailsResponse.getPickupAddress());
        // Pushes the updated trip to the first pager page with a zero-fare meter response. Before
        // status 2 the adapter is null, so the call throws and the exception is swallowed.
        BackendMeterResponse meterSampleResponse = new BackendMeterResponse();
        meterSampleResponse.setTotal_fare(0);
        try {

            if (meterPagerAdapter.getItem(0) instanceof MeterFragment) {
                MeterFragment fragment = (MeterFragment) meterPagerAdapter.getItem(0);
                fragment.updateTrip(tripDetails, meterSampleResponse);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSnackBarShown() {
        Log.d("MultihireActivity", "HandleFakeGPSEnabled ");
        // Same as a live GPS warning: handleFakeGps(true) hides the online option and, when signed
        // in, sends an OUT shift request.
        handleFakeGps(true);
    }

    @Override
    public void onFatigueReset() {
        Log.d("DLOG", "MQTTDriverHealthErrorGPSFix");
        // Hides the GPS banner and calls handleFakeGps(false). That re-enables the online button
        // and sets button visibility from the cached shift.
        RelativeLayout gpsLayout = findViewById(R.id.lay_gps_location);
        gpsLayout.setVisibility(View.GONE);
        handleFakeGps(false);
    }

    @Override
    public void onSnackBarDetails(JSONObject data) {
        try {

            Log.d("DLOG", "MQTTDriverHealthErrorGPS");
            // Runs before any parsing. The offline handling therefore happens even when the JSON
            // below turns out to be malformed.
            handleFakeGps(true);
            RelativeLayout gpsLayout = findViewById(R.id.lay_gps_location);
            ImageView gpsIcon = findViewById(R.id.img_gps_issue);
            TextView gpsTitle = findViewById(R.id.txt_gps_issue_title);
            ImageView gpsForWard = findViewById(R.id.btn_forward_gps);
            JSONObject data2 = data.getJSONObject("snack_bar_details");
            JSONArray snackBarBodyArray = data2.getJSONArray("title");
            String snackBarCdnLink = data2.getString("cdnLink");
            String snackBarTitle = "";
            // An empty title array leaves the banner text as an empty string.
            if (snackBarBodyArray.length() > 0) {
                snackBarTitle = snackBarBodyArray.get(0).toString();
            }
            Log.d("DLOG", "MQTTDriverHealthErrorGPS" + snackBarTitle + " snackBarCdnLink: " + snackBarCdnLink);
            gpsLayout.setVisibility(View.VISIBLE);
            gpsTitle.setText(snackBarTitle);
            // An empty link skips loading, so the icon keeps whatever image the layout already
            // had.
            if (!snackBarCdnLink.isEmpty()) {
                com.bumptech.glide.Glide.with(this)
                        .load(snackBarCdnLink)
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(gpsIcon);
            }
            // The forward arrow passes the whole original message, not only the inner details
            // object, to the health alert dialog.
            gpsForWard.setOnClickListener(v -> handleGpsSnackAction(data, v));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleGpsSnackAction(JSONObject data, View view) {
        try {
            // A JSONException from the dialog is rethrown unchecked, so it propagates out of the
            // click handler.
            showHealthAlertDialog(data, this);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public TripDetailsSummaryResponse getTripDetails() {
        return tripDetails;
    }


    @Override
    public void onDistanceToPickup(double distance) {
        Log.i("DISTANCE_TO_PICKUP", "" + distance);
        double max = 2000.00;
        // Maps distance onto a 0–100 scale over a 2000 m range. Examples: 500 →
        // ((2000-500)/2000)*100 = 75. 0 → 100. 3000 → -50. The result is cast to int, which
        // truncates, and is passed on without clamping.
        double progress = ((max - distance) / max) * 100;
        Log.i("DISTANCE_TO_PICKUP %", "" + (int) progress);
        ProgressBar progressBar = findViewById(R.id.multihire_arriving_progress);

        // Create an animation to update the progress bar
        Animation translateAnimation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), (int) progress);
        translateAnimation.setDuration(1000);

        // Apply the animation to the progress bar
        progressBar.startAnimation(translateAnimation);
    }

    @Override
    public void onDistanceToDrop(double distance) {
        Log.i("DISTANCE_TO_DROP", "" + distance);
        double max = 2000.00;
        // Same 2000 m scale as onDistanceToPickup. Example: 1200 m gives 40.
        double progress = ((max - distance) / max) * 100;
        Log.i("DISTANCE_TO_DROP %", "" + (int) progress);

        // Updates page 1, then page 0. The casts and calls throw when the pager has not been built
        // or a page has another type, and those exceptions are swallowed. A throw on page 1
        // therefore also skips page 0.
        try {
            MeterCardFactory factory = (MeterCardFactory) meterPagerAdapter.getItem(1);
            factory.updateProgress((int) progress);
            MeterFragment fragment = (MeterFragment) meterPagerAdapter.getItem(0);
            fragment.updateProgress((int) progress);

        } catch (Exception e) {
        }
    }

    @Override
    public void onDistanceFromPickup(double distance) {
        Log.i("DISTANCE_AFTER_STARTING", "" + distance);
    }

    @Override
    public void onCancellationReceived(int tripID, String reason) {
        // The splash opens and the trip is cleared before the trip lists are reorganised. finish()
        // runs only at the end.
        openSplashScreen();
        onTripCleared();
        stopChatService();
        shiftStatusManager.cancelTrip(tripID, reason);
        ArrayList<Trip> pendingTripList = new ArrayList<>();
        pendingTripList = shiftStatusManager.getAllTrips();
        if (pendingTripList.size() > 0) {
            // Removes only the first trip whose id equals the cancelled id. Example: trips [5, 7,
            // 9] with 7 cancelled become [5, 9].
            Iterator<Trip> iterator = pendingTripList.iterator();
            while (iterator.hasNext()) {
                Trip trip = iterator.next();
                if (tripID == trip.getTripId()) { // Match
                    iterator.remove();
                    break;
                }
            }
            // Promotes the first remaining trip to top trip and removes it from the list. The rest
            // becomes the pending list. Example: [5, 9] sets top trip 5 and pending [9].
            if (pendingTripList.size() > 0) {
                Trip trip = pendingTripList.get(0);
                shiftStatusManager.setTopTripId(trip.getTripId());
                shiftStatusManager.setTopTrip(trip);
                Iterator<Trip> iterator2 = pendingTripList.iterator();
                while (iterator2.hasNext()) {
                    Trip trip2 = iterator2.next();
                    if (trip.getTripId() == trip2.getTripId()) { // Match
                        iterator2.remove();
                        break;
                    }
                }
                // When the promoted trip was the last one, setPendingTrips is not called. Whatever
                // pending list the manager already holds is left as it is.
                if (pendingTripList.size() > 0) {
                    shiftStatusManager.setPendingTrips(pendingTripList);
                }
            }
        }

        finish();
        // The "stopwidget" extra in the UPDATE_WIDGET broadcast asks the floating widget to stop.
        Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
        intent.putExtra("stopwidget", true);
        this.sendBroadcast(intent);
    }

    public boolean hasLocationPermission() {
        // Uses checkCallingOrSelfPermission, so it reports whether this app itself holds fine
        // location.
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onChatConfigured(ChatConfigurationResponse chatConfigurationResponse) {
        // Starts the chat service with the trip id, the driver id stored under "Id" and the
        // passenger id. The configuration's message list is only logged, by size.
        String driverId = SessionManager.getString("Id", this);
        Log.i("CHAT", "HERE");
        Log.i("CHAT", "" + chatConfigurationResponse.getData().getChatMessages().size());
        startChatService(tripDetails.getTripId() + "", driverId, tripDetails.getPassengerId(), false);
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        // Scans running services for an exact class-name match. On recent platform levels
        // getRunningServices lists only the caller's own services. The classes passed here belong
        // to this app.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void addRoadPickup() {
        RpLocationInfo.LocationDetails connectLocationDetails = new RpLocationInfo.LocationDetails();
        RpLocationInfo rpLocationInfo = new RpLocationInfo();

        // Starts from the trip's pickup address, or an empty string. When a last location exists,
        // that address is replaced by LocationProvider.getAddress.
        if (tripDetails.getPickupAddress() != null) {
            connectLocationDetails.setAddress(tripDetails.getPickupAddress());
            Log.d("RPP_LOG", "tripDetailsSummaryResponse empty");

        } else {
            connectLocationDetails.setAddress("");
        }


        // A road pickup needs a last known location. Without one, only a toast is shown and no
        // request is made.
        if (LocationProvider.getLastLocation(this) != null) {
            LatLng currentLatlng = null;
            currentLatlng = new LatLng(LocationProvider.getLastLocation(this).latitude, LocationProvider.getLastLocation(this).longitude);

            connectLocationDetails.setAddress(LocationProvider.getAddress(this));
            connectLocationDetails.setLatitude(LocationProvider.getLastLocation(this).latitude);
            connectLocationDetails.setLongitude(LocationProvider.getLastLocation(this).longitude);
            rpLocationInfo.setLocation(connectLocationDetails);
            rpLocationInfo.setPhone("");

            Log.d("RPP_LOG", "location details " + connectLocationDetails.getAddress() + " " + connectLocationDetails.getLatitude() + " " + connectLocationDetails.getLongitude());
            ProgressDialog loading;
            // The dialog is shown here, and onStart shows it again. Every terminal callback except
            // onSuccess's later screen change dismisses it.
            loading = ProgressDialog.show(MultihireActivity.this, "", "Loading...", true);
            new TripService(this).startRoadPickup(new ApiCallback() {
                @Override
                public void onSuccess(Object o) {

                    if (loading != null) {
                        loading.dismiss();
                    }

                    Log.d("roadPickupStarted : ", o.toString());
                    // Marks the trip as booked by 2. applyTravelStatus skips automatic navigation
                    // for that value. The new trip id is parsed from the response text, and a
                    // non-numeric body throws NumberFormatException here.
                    tripDetails.setBookedBy(2);
                    tripDetails.setTripId(Integer.parseInt(o.toString()));
                    startActivity(RoadPickupQRActivity.getStartIntent(MultihireActivity.this, tripDetails));
                }

                @Override
                public void onStart() {
                    loading.show();
                }

                @Override
                public void onTokenExpired() {
                    if (loading != null) {
                        loading.dismiss();
                    }
                }

                @Override
                public void onError(String message) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    Log.wtf("rp : ", message);
                }

                @Override
                public void onSessionExpired() {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    // When the session has expired, this disconnects MQTT, clears the stored
                    // session, opens the launch screen and finishes.
                    MqttManager.disconnect(MultihireActivity.this);
                    SessionManager.clearSession(MultihireActivity.this);
                    startActivity(LaunchActivity.createIntent(MultihireActivity.this));
                    finish();
                }
            }, rpLocationInfo, SessionManager.getDriverId(MultihireActivity.this), "Bearer " + SessionManager.getString("Security_token", MultihireActivity.this));


        } else {
            Toast.makeText(this, "Unable to get location!", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The click listeners capture the object passed in, which is the tripDetails instance from
     * onCreate. Later in-place edits to the trip are visible to them.
     */
    private void setupTripButtons(TripDetailsSummaryResponse tripDetailsSummaryResponse) {

        MaterialButton btnIHaveArrived = findViewById(R.id.i_have_arrived_btn_details);
        btnIHaveArrived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventTracker.logEvent("I_HAVE_ARRIVED_DETAILS");
                openMoreTripDetails(tripDetailsSummaryResponse);
            }
        });

        MaterialButton btnStartTrip = findViewById(R.id.start_trip_btn_details);
        btnStartTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventTracker.logEvent("TRIP_STARTED_DETAILS");

                Log.d("PassengerID", "onClick: " + tripDetailsSummaryResponse.getPassengerId());

                // On the start card, details open only when the passenger id differs, ignoring
                // case, from the literal compared here. The arrived card's details button has no
                // such check.
                if (!tripDetailsSummaryResponse.getPassengerId().equalsIgnoreCase("716")) {
                    openMoreTripDetails(tripDetailsSummaryResponse);
                }
            }
        });

    }

    private void showRoadpickupSheet(int from) {

        // Any sheet already open is dismissed before a new one is shown, so at most one
        // instruction sheet is up. The argument is 1, 2 or 3 for statuses 9, 3 and 2.
        if (roadpickupSheet == null) {
            roadpickupSheet = new FoodInstructionsSheet(from);
            roadpickupSheet.show(getSupportFragmentManager(), roadpickupSheet.getTag());
        } else {
            roadpickupSheet.dismiss();
            roadpickupSheet = new FoodInstructionsSheet(from);
            roadpickupSheet.show(getSupportFragmentManager(), roadpickupSheet.getTag());
        }
    }

    private void setupNavigationButtons() {

        ImageView btnArrivedNav = findViewById(R.id.i_have_arrived_navigation);
        ImageView btnStartNav = findViewById(R.id.start_trip_navigation);

        btnArrivedNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventTracker.logEvent("I_HAVE_ARRIVED_NAVIGATION");
                // Both navigation buttons open navigation to the pickup coordinates, on the
                // arrived card and on the start card alike.
                startTripNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng());
            }
        });

        btnStartNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                eventTracker.logEvent("START_TRIP_NAVIGATION");
                startTripNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng());
            }
        });

    }


    private void setupTripButtons() {
        MaterialButton arrivedButton, startButton;

        arrivedButton = findViewById(R.id.i_have_arrived_btn_trip_fuctions);
        startButton = findViewById(R.id.start_trip_btn_trip_fuctions);

        arrivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a force-offline shift update with the current cached direction on every
                // tap. This happens before the debounce check, so rapid taps each send a shift
                // request.
                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                driverShiftRequest.setForce_offline(true);
                int shift_state = ShiftStatusCache.getInstance(MultihireActivity.this).getShiftStatus();
                Log.i("MultihireActivity", "shift_state " + shift_state);
                if (shift_state == 1) { // 1= IN
                    new DriverShiftDomain(MultihireActivity.this).updateDriverShift(shiftCallback, driverShiftRequest, "IN");
                } else {
                    new DriverShiftDomain(MultihireActivity.this).updateDriverShift(shiftCallback, driverShiftRequest, "OUT");
                }

                // One-second debounce based on elapsedRealtime. Example: after a tap at 5000 ms, a
                // tap at 5600 ms returns here, and a tap at 6100 ms goes on and becomes the new
                // reference.
                if (SystemClock.elapsedRealtime() - lastTapTime < 1000) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();

                // Refreshes the pickup progress bar from the current distance before asking the
                // server to record arrival.
                Location locationB = new Location("");
                locationB.setLatitude(tripDetails.getPickupLat());
                locationB.setLongitude(tripDetails.getPickupLng());
                double distance = LocationProvider.distanceTo(MultihireActivity.this, locationB);
                onDistanceToPickup(distance);

                arriveAtPickup();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same shift update as the arrived button, but with no debounce. The start itself
                // only happens after the driver confirms in the dialog.
                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                driverShiftRequest.setForce_offline(true);
                int shift_state = ShiftStatusCache.getInstance(MultihireActivity.this).getShiftStatus();
                Log.i("MultihireActivity", "shift_state " + shift_state);
                if (shift_state == 1) { // 1= IN
                    new DriverShiftDomain(MultihireActivity.this).updateDriverShift(shiftCallback, driverShiftRequest, "IN");
                } else {
                    new DriverShiftDomain(MultihireActivity.this).updateDriverShift(shiftCallback, driverShiftRequest, "OUT");
                }
                showStartTripConfirm();
            }
        });

        // One force-offline request object is shared by both shift buttons. Only the "IN" or "OUT"
        // argument differs between them.
        DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
        driverShiftRequest.setForce_offline(true);
        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The go-offline button plays playOnlineSound and requests "OUT". The go-online
                // button plays playOfflineSound and requests "IN".
                playOnlineSound();
                new DriverShiftDomain(MultihireActivity.this).updateDriverShift(shiftCallback, driverShiftRequest, "OUT");
            }
        });
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOfflineSound();
                new DriverShiftDomain(MultihireActivity.this).updateDriverShift(shiftCallback, driverShiftRequest, "IN");
            }
        });


    }

    public void showStartTripConfirm() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.btn_yes_no_confirm_start))
                .setMessage(getStartTripText())
                .setCancelable(true)
                .setPositiveButton(getString(R.string.btn_yes_no_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startTrip();
                    }
                })
                .setNegativeButton(getString(R.string.btn_yes_no_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // The buttons are styled after show() because AlertDialog creates its buttons only when
        // the dialog is built. Before that, getButton returns null.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.md_grey_200));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 20, 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(params);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.md_grey_200));
    }

    private String getStartTripText() {
        // The confirmation text depends on the service group, and delivery is split further by
        // food versus marketplace code. An unknown group gives an empty message.
        if (tripDetails.getServiceGroup().equals(AppConfig.ridesCategory)) {
            return getResources().getString(R.string.specific_start_trip);
        } else if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
            if (tripDetails.getServiceGroupCode().equals(AppConfig.foodDeliveryType)) {
                return getResources().getString(R.string.specific_start_trip_food);
            } else {
                return getResources().getString(R.string.specific_start_trip_market_place);
            }
        } else if (tripDetails.getServiceGroup().equals(AppConfig.flashCategory)) {
            return getResources().getString(R.string.specific_start_trip_truck);
        } else if (tripDetails.getServiceGroup().equals(AppConfig.shuttleCategory)) {
            return getResources().getString(R.string.specific_start_trip);
        } else {
            return "";
        }
    }


    private void requestLocationPermission() {
        if (hasLocationPermission()) {
            startLocationService();
        } else
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
    }

    public void startLocationService() {
        if (!ServiceUtils.isServiceRunning(this, LocationService.class))
            startService(new Intent(this, LocationService.class));
    }

    public void goToFirstPage() {
        // The pager stays null until status 2 builds it. Any exception from the page change is
        // swallowed.
        if (meterViewPager != null) {
            try {
                meterViewPager.setCurrentItem(0);
            } catch (Exception e) {
            }
        }
    }

    public void handleFakeGps(boolean result) {
        Log.d("MultihireActivity", "DriverHealthHandleFakeGPS " + result);
        int shift_state = ShiftStatusCache.getInstance(MultihireActivity.this).getShiftStatus();
        Log.i("MultihireActivity", "shift_state " + shift_state);
        // true forces the online button visible but disabled at half opacity, whatever the shift.
        // false restores the button that matches the cached shift at full opacity.
        if (result) {
            offlineButton.setVisibility(View.GONE);
            onlineButton.setVisibility(View.VISIBLE);
            onlineButton.setEnabled(false);
            onlineButton.setAlpha(0.5f); // Reduce opacity
            if (shift_state == 1) {
                // The "PlayRingtoneOffline" flag lets the sound play at most once per 2000 ms
                // window. Example: calls at 0 ms and 800 ms play once. A call at 2100 ms plays
                // again because the flag was removed at 2000 ms. The OUT request is still sent on
                // each call.
                SharedPreferences sharedPreferences = getSharedPreferences("playRingtoneOffline", Context.MODE_PRIVATE);
                if (!sharedPreferences.contains("PlayRingtoneOffline")) {
                    playOnlineSound();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("PlayRingtoneOffline", true);
                    editor.apply();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove("PlayRingtoneOffline");
                            editor.apply();
                        }
                    }, 2000);
                }
                // The force-offline OUT request is sent only when the cached shift is 1. A driver
                // who is already out gets only the button changes.
                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                driverShiftRequest.setForce_offline(true);
                new DriverShiftDomain(this).updateDriverShift(shiftCallback, driverShiftRequest, "OUT");
            }

        } else {
            if (shift_state == 1) {
                offlineButton.setVisibility(View.VISIBLE);
                onlineButton.setVisibility(View.GONE);
            } else {
                offlineButton.setVisibility(View.GONE);
                onlineButton.setVisibility(View.VISIBLE);
            }
            onlineButton.setEnabled(true);
            onlineButton.setAlpha(1f); // Reset opacity
        }
    }

    private boolean hasHeartbeatCounterExceeded() {
        // Treats the trip as having enough heartbeats when the stored counter parses above 2.
        // Examples: "3" → true, "2" → false, "" → false. A non-numeric value throws
        // NumberFormatException.
        String counter = SessionManager.getString("heartbeat_counter_for_trip", this);
        return !counter.equals("") && Integer.parseInt(counter) > 2;
    }

    public void showLocationProblemDialog(final Activity activity) {
        int secs = 15;
        String fifteenSecondThing = String.format(getResources().getString(R.string.mqtt_fifteen_sec_thing_des), secs);
        String title = getResources().getString(R.string.mqtt_fifteen_sec_thing_title);
        CharSequence message = fifteenSecondThing;
        // A 15000 ms countdown that ticks every 100 ms, so the counter check in onTick runs about
        // 150 times while the dialog is up.
        final long secondsInMilli = secs * 1000;
        final long interval = 100;

        final DialogInterface.OnClickListener emptyListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null && ((androidx.appcompat.app.AlertDialog) dialogInterface).isShowing()) {
                    dialogInterface.dismiss();
                }
            }
        };

        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, emptyListener)
                .create();


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {

                final Button button = ((androidx.appcompat.app.AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                final CharSequence negativeButtonText = button.getText();
                new CountDownTimer(secondsInMilli, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // As soon as the heartbeat counter goes above 2, the dialog closes itself
                        // on the next tick instead of waiting for the countdown.
                        if (hasHeartbeatCounterExceeded()) {

                            if (dialogInterface != null && ((androidx.appcompat.app.AlertDialog) dialogInterface).isShowing()) {
                                dialogInterface.dismiss();
                            }
                        } else {
                            // Seconds are shown rounded up. Example: 14950 ms left → toSeconds
                            // gives 14 → 15 is shown. That way the display starts at 15 and never
                            // shows 0 before onFinish runs.
                            String fifteenSecondThing1 = String.format(getResources().getString(R.string.mqtt_fifteen_sec_thing_des), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1);
                            ((androidx.appcompat.app.AlertDialog) dialogInterface).setMessage(fifteenSecondThing1);
                            button.setText(String.format(Locale.getDefault(), "%s (%d)",
                                    negativeButtonText,
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The timer keeps ticking even after the driver has dismissed the dialog.
                        // The isShowing check makes a second dismiss harmless.
                        if (dialogInterface != null && ((androidx.appcompat.app.AlertDialog) dialogInterface).isShowing()) {
                            dialogInterface.dismiss();
                        }
                    }
                }.start();
            }
        });
        dialog.show();
    }

    public void openMultiDropNavigation() {
        String navigationMode = SessionManager.getString("driver_service_id", this);
        // The stored service id is parsed as an int. An empty or non-numeric value throws
        // NumberFormatException before any URL is built.
        int currentServiceID = Integer.parseInt(navigationMode);
        ArrayList<MultiDrop> multiDrops = tripDetails.getPassengerDropPoints();
        LatLng origin;
        // The first drop becomes the daddr destination, so the list must not be empty.
        // applyTravelStatus calls this only when there is more than one drop.
        origin = new LatLng(multiDrops.get(0).getLat(), multiDrops.get(0).getLng());
        String urlString = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", origin.latitude, origin.longitude);
        // Each later drop is appended as "+to:lat,lng" using Double's default string form. Example
        // with three drops: "?daddr=1.000000,2.000000+to:3.5,4.5+to:5.5,6.5". The first pair uses
        // Locale.US %f, which gives six decimals.
        for (int i = 1; i <= multiDrops.size() - 1; i++) {
            Log.d("MULTI_ORDER", multiDrops.get(i).getAddress());
            urlString += "+to:";
            urlString += multiDrops.get(i).getLat();
            urlString += ",";
            urlString += multiDrops.get(i).getLng();
        }
        urlString += "&dir_action=navigate";
        // According to the existing comment, "&avoid=h,t" is added only when the stored service id
        // is 1.
        if (currentServiceID == 1) { // avoid highways and tolls
            urlString += "&avoid=h,t";
        }
        Log.d("MULTI_DROP", "nav uri : " + urlString);
        Intent navigateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        // CLEAR_TASK together with NEW_TASK starts the maps activity in a fresh task of its own.
        // EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        navigateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Targets the Google Maps activity by explicit component. If that app is not installed,
        // startActivity throws ActivityNotFoundException.
        navigateIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(navigateIntent);
        // Starts the floating widget service so the driver keeps an overlay while the maps app is
        // in front.
        startService(new Intent(MultihireActivity.this, MelraRaFloatingViewService.class));


    }

    public void updateDistanceToDrop() {
        // Only an empty drop address is skipped. A null address would throw here.
        if (!tripDetails.getDropAddress().equals("")) {
            Location locationB = new Location("");
            locationB.setLatitude(tripDetails.getDropLat());
            locationB.setLongitude(tripDetails.getDropLng());
            double distance = LocationProvider.distanceTo(this, locationB);
            onDistanceToDrop(distance);
        }
    }

    private void playNotificationSound() {

        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            // Plays the ringtone in normal and vibrate modes. In silent mode it plays only below
            // API 23 or when notification-policy access is granted. Other ringer values play
            // nothing.
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted()) {
                        if (alertRingtone == null) {

                            final String RINGTONE_PATH = "android.resource://com.melrara.driver.byod/2131820581";
                            Uri ringtoneUri = Uri.parse(RINGTONE_PATH);

                            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            int level = am.getStreamVolume(AudioManager.STREAM_RING);
                            am.setStreamVolume(AudioManager.STREAM_RING, level, 0);

                            // The ringtone is built once and kept in alertRingtone, so later calls
                            // reuse it.
                            alertRingtone = RingtoneManager.getRingtone(this, ringtoneUri);
                        }
                        // Stopping first means a new alert restarts the sound rather than
                        // overlapping a ringtone that is still playing.
                        stopRingtone();

                        alertRingtone.play();
                    }
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (alertRingtone == null) {

                        final String RINGTONE_PATH = "android.resource://com.melrara.driver.byod/2131820581";
                        Uri ringtoneUri = Uri.parse(RINGTONE_PATH);

                        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int level = am.getStreamVolume(AudioManager.STREAM_RING);
                        am.setStreamVolume(AudioManager.STREAM_RING, level, 0);

                        alertRingtone = RingtoneManager.getRingtone(this, ringtoneUri);
                    }
                    stopRingtone();

                    alertRingtone.play();
                    break;

                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    if (alertRingtone == null) {

                        final String RINGTONE_PATH = "android.resource://com.melrara.driver.byod/2131820581";
                        Uri ringtoneUri = Uri.parse(RINGTONE_PATH);

                        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int level = am.getStreamVolume(AudioManager.STREAM_RING);
                        am.setStreamVolume(AudioManager.STREAM_RING, level, 0);

                        alertRingtone = RingtoneManager.getRingtone(this, ringtoneUri);
                    }
                    stopRingtone();

                    alertRingtone.play();
                    break;
            }

        } catch (Exception e) {
            // Errors from the audio or notification services are printed and the alert is skipped.
            e.printStackTrace();
        }
    }

    private void stopRingtone() {
        // Only a ringtone that exists and is playing is stopped, so this is harmless to call from
        // onDestroy.
        if (alertRingtone != null && alertRingtone.isPlaying()) {
            alertRingtone.stop();
        }
    }

    private void vibrateDevice(Context context) {
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        } catch (Exception e) {
            Log.d("\u00cbRR", e.getMessage());
        }
    }

    void playOnlineSound() {

        // The vibration always happens. The sound plays only when the ringer mode is normal.
        vibrateDevice(this);

        // MediaPlayer.create can return null. In normal mode a null player throws inside the try
        // and is printed. The other branches null-check before releasing.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.online);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mediaPlayer != null) mediaPlayer.release();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    // A freshly created player is normally not playing, so this recreate branch
                    // rarely runs. The completion listener releases the player once playback ends.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(this, R.raw.online);
                    }
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // In silent or any other mode, the player is released at once without playing.
            default:
                if (mediaPlayer != null) mediaPlayer.release();
                break;
        }

    }

    void playOfflineSound() {

        vibrateDevice(this);

        // Same flow as playOnlineSound but with the offline raw sound. Vibration always happens,
        // and sound plays only in normal ringer mode.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.offline);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mediaPlayer != null) mediaPlayer.release();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(this, R.raw.offline);
                    }
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (mediaPlayer != null) mediaPlayer.release();
                break;
        }

    }

    public void showPassengerNote(Context context, String tripNote) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.more_passenger_note));
        builder.setMessage("" + tripNote);
        builder.setPositiveButton(getResources().getString(R.string.roadPick_ok), null);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The OK listener is attached in onShow because the button exists only after show(). With
        // setCancelable(false), that button is the only way to close the note.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Ok
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showHeartbeatFailedDialog(Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.mqtt_heartbeat_failed_title));
        builder.setMessage(getResources().getString(R.string.mqtt_heartbeat_failed_desc));
        // Same pattern as the passenger note. It is shown by endTrip when the heartbeat counter is
        // not above 2, and only OK closes it.
        builder.setPositiveButton(getResources().getString(R.string.t_ok), null);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Ok
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onChatMessageReceived(ChatUserMessage chatMessage) {
        Log.i("CHAT", "Got One " + chatMessage.getMessage());
        // Only passenger messages count. The badge shows chatCounter + 1 before the counter is
        // incremented, so badge and counter agree afterwards. The widget gets the text and a
        // title, but no count in this path.
        if (chatMessage.getUserType().equals("passenger")) {
            playNotificationSound();
            showChatBadges(chatCounter + 1);
            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
            intent.putExtra("message", chatMessage.getMessage());
            intent.putExtra("title", getResources().getString(R.string.more_chat) + " From " + chatMessage.getUsername());
            this.sendBroadcast(intent);
            chatCounter++;
        }
    }

    @Override
    public void onChatMessagesReceived(List<ChatUserMessage> chatMessages) {
        Log.i("CHAT", "Called " + chatMessages.size());
        // Counts passenger messages whose read status is 0 and broadcasts that count to the
        // widget. This path does not touch chatCounter or the badges.
        if (chatMessages.size() > 0) {
            List<ChatUserMessage> unSeen = new ArrayList<>();

            for (ChatUserMessage message :
                    chatMessages) {
                if (message.getUserType().equals("passenger") && message.getRead_status() == 0)
                    unSeen.add(message);
            }

            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
            intent.putExtra("chat_count", unSeen.size());
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void onChatMessagesV2Received(List<ChatUserMessageV2> chatMessages) {
        Log.i("CHAT", "Called " + chatMessages.size());

        Log.i("CHATNEWNEW", "Multi " + chatMessages.size());
        // Recounts unread messages from scratch, meaning passenger messages whose status is not
        // "SEEN". This resets chatCounter. Example: statuses SENT, SEEN, SENT from the passenger
        // give a badge of 2. An empty list leaves the counter and badges as they were.
        if (chatMessages.size() > 0) {
            List<ChatUserMessageV2> unSeen = new ArrayList<>();

            for (ChatUserMessageV2 message : chatMessages) {
                Log.i("CHATNEWNEW", "message.getStatus() " + message.getStatus());
                if (message.getUserType().equals("passenger") && !message.getStatus().equals("SEEN"))
                    unSeen.add(message);
            }
            chatCounter = unSeen.size();
            Log.i("CHATNEW", "chatCounter " + chatCounter);
            showChatBadges(chatCounter);

            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
            intent.putExtra("chat_count", unSeen.size());
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void onChatMessageV2Received(ChatUserMessageV2 chatMessage) {
        Log.i("CHAT", "Got One " + chatMessage.getMessage());
        // Like onChatMessageReceived, but the broadcast also carries chat_count as the counter
        // plus one.
        if (chatMessage.getUserType().equals("passenger")) {
            playNotificationSound();
            showChatBadges(chatCounter + 1);
            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
            intent.putExtra("chat_count", chatCounter + 1);
            intent.putExtra("message", chatMessage.getMessage());
            intent.putExtra("title", getResources().getString(R.string.more_chat) + " From " + chatMessage.getUsername());
            this.sendBroadcast(intent);
            chatCounter++;
        }
    }

    public double getLocationRadius(Context context, String serviceGroupCode, int I_HAVE_ARRIVED) {
        // Reads a radius from the JSON stored under "service_group_configuration". Mode 1 reads
        // "arrived", 2 reads "end" and 3 reads "trip_started", under the group code. Any other
        // mode, an empty configuration or a missing key returns 0.
        try {
            String config = SessionManager.getString("service_group_configuration", context);

            if (config.equals(""))
                return 0;
            JSONObject conf = new JSONObject(config);
            if (I_HAVE_ARRIVED == 1) {
                return conf.getJSONObject(serviceGroupCode).getJSONObject("arrived").getDouble("location_radius");
            } else if (I_HAVE_ARRIVED == 2) {
                return conf.getJSONObject(serviceGroupCode).getJSONObject("end").getDouble("location_radius");
            } else if (I_HAVE_ARRIVED == 3) {
                return conf.getJSONObject(serviceGroupCode).getJSONObject("trip_started").getDouble("location_radius");
            }
        } catch (Exception e) {

        }
        return 0;
    }

    private void updatePaymentType(String driver_Id, String securityToken, int tripID) {
        // Only onSuccess acts, by copying the fetched payment type into tripDetails. Errors, token
        // and session expiry leave the old type in place.
        new TripService(this).fetchTripDetails(new ApiCallback<TripDetailsSummaryResponse>() {
            @Override
            public void onSuccess(TripDetailsSummaryResponse o) {
                Log.i("TRIP_CHANGE", "payment type changed to " + o.getPaymentType());
                tripDetails.setPaymentType(o.getPaymentType());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onTokenExpired() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onSessionExpired() {

            }
        }, securityToken, driver_Id, tripID);
    }

    private void applyTravelStatus(int travelStatus) {
        tripDetails.setTravelStatus(travelStatus);
        // Publishes the status to CallService through a static field, so code there reads the same
        // stage as this screen.
        CallService.currentTravelStatus = travelStatus;
        setStatusTitle(travelStatus);

        // Polling is stopped on every status change. Only the status 2 branch starts it again.
        handler.removeCallbacks(meterPollRunnable);

        TextView titleArrived = findViewById(R.id.i_have_arrived_title);
        CardView cardArrived = findViewById(R.id.card_i_have_arrived);
        CardView cardStart = findViewById(R.id.card_start_trip);
        LinearLayout layMeterPages = findViewById(R.id.lay_meter_pager);
        MaterialButton btnMultiDropTag = findViewById(R.id.btn_multi_drop_tag);
        // The multi-drop tag is hidden first, then shown again for statuses 3 and 9 when the trip
        // has more than one drop point.
        btnMultiDropTag.setVisibility(View.GONE);

        if (travelStatus == 3) {
            if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                SharedPreferences deliveryPreference = getSharedPreferences("DeliveryCache", MODE_PRIVATE);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String str = deliveryPreference.getString("FoodObject", "");
                DeliveryJobDetailResp foodDetails = gson.fromJson(str, DeliveryJobDetailResp.class);
                // Splits the job id to put a space before its last four digits and bolds them.
                // Example: "123456789" → "12345 6789" with "6789" in bold. Ids of four characters
                // or fewer, or no cached job, leave the title views unchanged.
                String titleString = foodDetails != null ? "" + foodDetails.jobId : "";
                if (titleString.length() > 4) {
                    String lastFourDigits = titleString.substring(titleString.length() - 4);
                    String originalString = titleString.substring(0, titleString.length() - 4);
                    String endAddress2 = originalString + " " + lastFourDigits;

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(endAddress2);

                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    spannableStringBuilder.setSpan(boldSpan, endAddress2.length() - 4, endAddress2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    TextView titleTxt = findViewById(R.id.i_have_arrived_title);
                    TextView orderTxt = findViewById(R.id.end_trip_order_id_decoy_arrived);
                    TextView title = findViewById(R.id.end_trip_title_decoy_arrived);
                    titleTxt.setVisibility(View.GONE);
                    orderTxt.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    title.setText(spannableStringBuilder);

                    TextView titleTxt2 = findViewById(R.id.start_trip_title);
                    TextView orderTxt2 = findViewById(R.id.end_trip_order_id_decoy);
                    TextView title2 = findViewById(R.id.end_trip_title_decoy);
                    titleTxt2.setVisibility(View.GONE);
                    orderTxt2.setVisibility(View.VISIBLE);
                    title2.setVisibility(View.VISIBLE);
                    title2.setText(spannableStringBuilder);
                }
            }

            if (tripDetails.getPassengerDropPoints() != null && tripDetails.getPassengerDropPoints().size() > 1) {

                btnMultiDropTag.setVisibility(View.VISIBLE);
            }
            if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                showRoadpickupSheet(2);
            }
            // Statuses 3 and 9 record trip state "B" in the shift manager. Status 2 records "A".
            shiftStatusManager.setTripState("B");
            cardArrived.setVisibility(View.GONE);
            cardStart.setVisibility(View.VISIBLE);
            layMeterPages.setVisibility(View.GONE);
            titleArrived.setText(getString(R.string.glo_offline_pickup));

            if (!shiftStatusManager.isNavigationDisabled()) {
                tripDetails.getBookedBy();
            }
        } else if (travelStatus == 9) {
            if (tripDetails.getPassengerDropPoints() != null && tripDetails.getPassengerDropPoints().size() > 1) {
                btnMultiDropTag.setVisibility(View.VISIBLE);
            }
            if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                showRoadpickupSheet(1);
            }

            shiftStatusManager.setTripState("B");
            cardArrived.setVisibility(View.VISIBLE);
            // A long press on the arrived card slides the shine image across the card's full width
            // plus the image's own width in 550 ms. Returning false lets the long press go on to
            // other handlers.
            cardArrived.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ImageView shine = findViewById(R.id.shine);
                    TranslateAnimation translate = new TranslateAnimation(
                            0,                 // fromXDelta
                            cardArrived.getWidth() + shine.getWidth(), // toXDelta
                            0,                 // fromYDelta
                            0);             // toYDelta
                    translate.setDuration(550);
                    translate.setFillAfter(false);
                    translate.setInterpolator(new AccelerateDecelerateInterpolator());
                    shine.startAnimation(translate);
                    Log.i("ANIMATION", "ANIMATION");
                    return false;
                }
            });
            cardStart.setVisibility(View.GONE);
            layMeterPages.setVisibility(View.GONE);
            titleArrived.setText(getString(R.string.glo_offline_pickup));
            // The note is shown unless it is "-" or empty, compared ignoring case.
            if (!tripDetails.getNotes().equalsIgnoreCase("-")) {
                if (!tripDetails.getNotes().equalsIgnoreCase("")) {
                    showPassengerNote(MultihireActivity.this, tripDetails.getNotes());
                }
            }

            // Navigation to pickup opens automatically unless navigation is disabled or the trip
            // was booked by 2, as road pickups are marked in addRoadPickup.
            if (!shiftStatusManager.isNavigationDisabled() && tripDetails.getBookedBy() != 2) {
                openNavigationWithOverlayCheck(tripDetails.getPickupLat(), tripDetails.getPickupLng());
            }
            isSkipArrivalCheck = false;
            isSwipeWaiting = false;
            refreshTripView();
        } else if (travelStatus == 2) {
            isTripStarted = false;
            isTripFlagged = false;
            if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                showRoadpickupSheet(3);
            }

            shiftStatusManager.setTripState("A");
            cardArrived.setVisibility(View.GONE);
            cardStart.setVisibility(View.GONE);
            layMeterPages.setVisibility(View.VISIBLE);
            handler.removeCallbacks(meterPollRunnable);
            Log.i("RAINSPCL", "CALLED TO START");
            handler.post(meterPollRunnable);

            BackendMeterResponse meterInitResponse = new BackendMeterResponse();
            meterInitResponse.setTotal_fare(0);
            // The meter pager is rebuilt with a zero fare every time status 2 is applied. The
            // first poll result then updates page 1.
            setupMeterPager(tripDetails, meterInitResponse);
            titleArrived.setText(getString(R.string.glo_offline_drop));
            if (!shiftStatusManager.isNavigationDisabled() && tripDetails.getBookedBy() != 2) {
                // With more than one drop, navigation is a multi-stop route. With exactly one, it
                // goes to the single drop. With an empty or null drop list, nothing opens.
                if (tripDetails.getPassengerDropPoints() != null) {
                    if (tripDetails.getPassengerDropPoints().size() > 1) {
                        Log.d("MULTI_DROP", "nav 893 - size > 1");
                        openMultiDropNavigation();
                    } else {
                        Log.d("MULTI_DROP", "nav 899 - size = 1");
                        openNavigationWithOverlayCheck(tripDetails.getDropLat(), tripDetails.getDropLng());
                    }
                }
            }
        }

    }

    private void arriveAtPickup() {
        eventTracker.logEvent("DRIVER_ARRIVED_STATE");
        analyticsTracker.trackEvent("DRIVER_ARRIVED_STATE");
        // This local dialog shadows the loadingDialog field. The field belongs to shiftCallback
        // only.
        ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading...", true);
        new TripService(this).arrivedTripEnabled(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                loadingDialog.dismiss();
                // Clears the stored "no_movement_flag" as soon as arrival is accepted.
                SessionManager.putString("no_movement_flag", "", MultihireActivity.this);
                if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                    Intent intent = FoodOrderArrivedSplashActivity.createIntent(MultihireActivity.this);
                    startActivity(intent);
                }

                // For the parcel flow code, both payment branches move to status 3. Only payment
                // type 1 also opens the parcel details screen with the sender amount and currency.
                if (tripDetails.getParcelBookingFlow().equals(AppConfig.psCode)) {
                    if (tripDetails.getPaymentType() != 1) {
                        applyTravelStatus(3);
                    } else {
                        applyTravelStatus(3);
                        startActivity(ParcelDetailsActivity.createParcelIntent(MultihireActivity.this, tripDetails.getParcelSenderAmount(), tripDetails.getParcelCurrency(), tripDetails.getTripId()));
                    }

                } else {
                    applyTravelStatus(3);
                }
            }

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onTokenExpired() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                AlertPopup alertPopup = new AlertPopup(MultihireActivity.this);
                alertPopup.showError(MultihireActivity.this.getString(R.string.error_triggers_title),
                        message);
                // Retry calls arriveAtPickup again, which logs the analytics events again and
                // shows a new dialog.
                alertPopup.addButton(MultihireActivity.this.getString(R.string.manual_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertPopup.dismiss();
                        arriveAtPickup();
                    }
                });
            }

            @Override
            public void onSessionExpired() {
                loadingDialog.dismiss();
            }
        }, tripDetails.getTripId(), SessionManager.getString("Id", this), "Bearer " + SessionManager.getString("Security_token", this), isSkipArrivalCheck);
    }

    private ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onSuccess(String o) {
            // Dismisses the shared loadingDialog field created in onStart. A reply of "IN" caches
            // shift 1, and any other reply caches 2. The buttons are then switched to match.
            loadingDialog.dismiss();
            if ("IN".equals(o)) {
                ShiftStatusCache.getInstance(MultihireActivity.this).updateShiftStatus(1);
                offlineButton.setVisibility(View.VISIBLE);
                onlineButton.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(MultihireActivity.this).updateShiftStatus(2);
                offlineButton.setVisibility(View.GONE);
                onlineButton.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public void onStart() {
            // A dialog still showing from an earlier shift request is closed before a new one is
            // created. Overlapping requests therefore never stack dialogs.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = ProgressDialog.show(MultihireActivity.this, "", "Loading...", true);
        }

        @Override
        public void onTokenExpired() {
            loadingDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            loadingDialog.dismiss();
            showToast(message, 2);
        }

        @Override
        public void onSessionExpired() {
            // Session expiry shows a toast, disconnects MQTT, clears the session, opens the launch
            // screen and finishes.
            loadingDialog.dismiss();
            showToast("SessionExpired", 2);
            MqttManager.disconnect(MultihireActivity.this);
            SessionManager.clearSession(MultihireActivity.this);
            startActivity(LaunchActivity.createIntent(MultihireActivity.this));
            finish();
        }
    };

    private void startTrip() {

        eventTracker.logEvent("TRIP_STARTED_STATE");
        analyticsTracker.trackEvent("TRIP_STARTED_STATE");
        ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading...", true);
        new TripService(this).startTrip(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                loadingDialog.dismiss();
                if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                    Intent intent = FoodOrderStartedSplashActivity.createIntent(MultihireActivity.this);
                    startActivity(intent);
                }
                Toast.makeText(MultihireActivity.this, "You Have Started the Trip!", Toast.LENGTH_SHORT).show();
                shiftStatusManager.setTripState("A");
                shiftStatusManager.setStartPending(false);
                startActivity(MultiJobSplashActivity.newIntent(MultihireActivity.this));
            }

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onTokenExpired() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                AlertPopup alertPopup = new AlertPopup(MultihireActivity.this);
                alertPopup.showError(MultihireActivity.this.getString(R.string.error_triggers_title),
                        message);
                alertPopup.addButton(MultihireActivity.this.getString(R.string.manual_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertPopup.dismiss();
                        startTrip();
                    }
                });
            }

            @Override
            public void onSessionExpired() {
                loadingDialog.dismiss();
            }
        }, tripDetails.getTripId(), SessionManager.getString("Id", this), "Bearer " + SessionManager.getString("Security_token", this), tripDetails.getModel_Id());
    }

    public void stopTripTimer() {
        if (handler != null) {
            handler.removeCallbacks(meterPollRunnable);
            // Removes the meter poll and any message with what equal to 0 from the handler. The
            // null check covers calls made after onDestroy.
            handler.removeMessages(0);
        }
    }

    public void refreshTripList() {
        stopChatService();
    }

    ApiCallback<TripEndResponse> endTripCallback = new ApiCallback<TripEndResponse>() {
        @Override
        public void onStart() {
            // The end-trip dialog is created here. The other callbacks dismiss it and depend on
            // this having run first.
            endTripDialog = ProgressDialog.show(MultihireActivity.this, "", "Loading...", true);
        }

        @Override
        public void onSuccess(TripEndResponse data) {
            endTripDialog.dismiss();
            // Stores the end response and its payment type on the trip and stops polling. It then
            // hands the trip to the payment screen and finishes this one.
            tripDetails.setTripEndResponse(data);
            tripDetails.setPaymentType(data.getPaymentType());
            handler.removeCallbacks(meterPollRunnable);
            Intent intent = PaymentActivity.createPaymentIntent(MultihireActivity.this, tripDetails);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
            startActivity(intent);
            finish();
        }

        @Override
        public void onTokenExpired() {
            endTripDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            endTripDialog.dismiss();
            final AlertPopup alertPopup = new AlertPopup(MultihireActivity.this);
            alertPopup.showError(MultihireActivity.this.getString(R.string.error_triggers_title),
                    message);
            alertPopup.addButton(MultihireActivity.this.getString(R.string.manual_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertPopup.dismiss();
                    // Retry goes back through endTrip, so the heartbeat check and the location
                    // check are run again.
                    endTrip();
                }
            });
        }

        @Override
        public void onSessionExpired() {
            endTripDialog.dismiss();
        }
    };

    private ProgressDialog endTripDialog;

    public void endTrip() {
        eventTracker.logEvent("TRIP_ENDED_STATE");
        analyticsTracker.trackEvent("TRIP_ENDED_STATE");
        // The end-trip request goes out only when the heartbeat counter is above 2. Otherwise the
        // heartbeat-failed dialog is shown and nothing is sent.
        if (hasHeartbeatCounterExceeded()) {

            Log.d("meterapilog", "END TRIP SLIDED");
            LocationData locationData = LocationProvider.getLastLocation(this);
            if (locationData != null) {
                // The request goes out only when the coordinates of the last location are not both
                // zero.
                if (locationData.latitude != 0 || locationData.longitude != 0) {
                    // Distance, fare, waiting and night-fare values are sent as zero. Only the
                    // drop coordinates come from the device.
                    EndTripRequest etr = new EndTripRequest();
                    etr.setDistance_travelled(0);
                    etr.setTotal_fare(0);
                    etr.setWaiting_time(0);
                    etr.setWaiting_cost(0);
                    etr.setNight_fare(0);
                    etr.setDrop_lat(locationData.latitude);
                    etr.setDrop_lon(locationData.longitude);
                    Log.d("meterapilog", "END TRIP LOCATION : " + etr.getDrop_lat() + " " + etr.getDrop_lon());
                    // Version string sent with the request, built as versionName + "_" +
                    // versionCode. If the package lookup fails it stays empty.
                    String versionName = "";
                    try {
                        PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                        versionName = pInfo.versionName;
                        String versionCode = String.valueOf(pInfo.versionCode);
                        versionName = versionName + "_" + versionCode;

                        AppLogger.debug("PasswordLoginActivity", " versionName : " + versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    new TripRepository(this).endTrip(endTripCallback, SessionManager.getSecurityToken(this), SessionManager.getDriverId(this), tripDetails.getTripId(), etr, versionName);
                }
            } else {
                Log.d("meterapilog", "end trip location null");
                showToast("Invalid Location", 1);
            }
        } else {
            showHeartbeatFailedDialog(this);
        }
    }

    /**
     * Shared only by shiftCallback, which replaces it in onStart and dismisses it in every other
     * callback.
     */
    private ProgressDialog loadingDialog;

    private final Runnable resetTapRunnable = new Runnable() {
        public void run() {
            isTapCooldown = false;
        }
    };
    private final Runnable meterPollRunnable = new Runnable() {
        public void run() {
            Log.i("RAINSPCL", "GOING IN");
            new TripRepository(MultihireActivity.this).fetchMeterFare(meterCallback, SessionManager.getSecurityToken(MultihireActivity.this), tripDetails.getTripId());
            // The next poll is scheduled as soon as the request is issued, not when the reply
            // arrives. Requests therefore go out every refreshIntervalSeconds whether or not
            // earlier ones have finished.
            handler.postDelayed(this, refreshIntervalSeconds * 1000);
        }
    };
    private int chatCounter = 0;
    ApiCallback<BackendMeterResponse> meterCallback = new ApiCallback<BackendMeterResponse>() {
        @Override
        public void onSuccess(BackendMeterResponse meterResponse) {
            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");

            Log.i("FLOAT MTR", "" + meterResponse.getTotal_fare());
            // An upfront fare sends "Upfront" to the widget until the estimate is exceeded. After
            // that, and for metered trips, it sends the fare with two decimals. Example: 12.5 →
            // "12.50". The format uses the default locale, so the decimal separator follows the
            // device.
            if (meterResponse.isUpfront()) {
                if (meterResponse.isEstimation_exceeded()) {
                    intent.putExtra("Amount", String.format("%.2f", meterResponse.getTotal_fare()));
                    MultihireActivity.this.sendBroadcast(intent);
                } else {

                    intent.putExtra("Amount", "Upfront");
                    MultihireActivity.this.sendBroadcast(intent);
                }


            } else {
                intent.putExtra("Amount", String.format("%.2f", meterResponse.getTotal_fare()));
                MultihireActivity.this.sendBroadcast(intent);
            }
            try {

                // Page 1 gets the new meter reading. Before status 2 the adapter is null, and the
                // resulting exception is swallowed.
                if (meterPagerAdapter.getItem(1) instanceof MeterCardFactory) {
                    Log.i("JORDAN", "In MeterCardFragment position 1");
                    MeterCardFactory meterCardFactory = (MeterCardFactory) meterPagerAdapter.getItem(1);
                    meterCardFactory.updateMeter(tripDetails, meterResponse);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onTokenExpired() {
            // Refreshes the token with the device id, the Firebase token and device type "1".
            // Every result callback is empty. The next scheduled poll simply tries again with
            // whatever token the session then holds.
            TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
            tokenRefreshModel.setDevice(SessionManager.getString("DeviceId", MultihireActivity.this));
            tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
            tokenRefreshModel.setDevice_type("1");
            AuthRepository authRepository = new AuthRepository(MultihireActivity.this);
            authRepository.refreshToken(new ApiCallback() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onSessionExpired() {

                }
            }, tokenRefreshModel, SessionManager.getSecurityToken(MultihireActivity.this), ResponseHandler.getAppVersion(MultihireActivity.this));
        }

        @Override
        public void onSessionExpired() {
        }
    };

    private void openMoreTripDetails(TripDetailsSummaryResponse tripDetailsSummaryResponse) {
        analyticsTracker.trackEvent("Driver_Trip_In_Progress_Details");
        Intent intent = MoreTripDetailsActivity.createIntent(this, tripDetailsSummaryResponse);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummaryResponse);
        // The result comes back to onActivityResult under this request code.
        startActivityForResult(intent, activityRequestCode);
    }

    private TripSummaryPagerAdapter meterPagerAdapter;
    private ViewPager meterViewPager;
    /**
     * Matched in onActivityResult to move the meter pager after the details screen returns
     * RESULT_OK.
     */
    private int activityRequestCode = 10999;

    @Override
    public void onChatDisabled(String s) {
        Log.i("CHAT", s);
    }

    /**
     * Reset to false each time status 9 is applied.
     */
    private boolean isSwipeWaiting = false;

    private void showChatBadges(int count) {
        // Posts to the UI thread so chat callbacks can call this from any thread. Both badges get
        // the same count, and only the start-trip badge sets a maximum value of 999.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageBadgeView chat_alert_start_trip = findViewById(R.id.chat_alert_start_trip);
                chat_alert_start_trip.setVisibility(View.VISIBLE);
                chat_alert_start_trip.setBadgeValue(count)
                        .setBadgeOvalAfterFirst(true)
                        .setBadgeTextSize(16)
                        .setMaxBadgeValue(999)
                        .setBadgeValue(count)
                        .setBadgeColor(Color.parseColor("#f92020"))
                        .setBadgePosition(0)
                        .setBadgeTextStyle(0)
                        .setShowCounter(true)
                        .setBadgePadding(4);
                chat_alert_start_trip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AnalyticsTracker analyticsTracker = new AnalyticsTracker(MultihireActivity.this);
                            HashMap<String, Object> properties = new HashMap<>();
                            properties.put("Path", "Trip Screen");
                            analyticsTracker.trackEventWithData("Click_Chat", properties);
                        } catch (Exception e) {

                        }
                        startActivity(ChatActivity.createIntent(MultihireActivity.this, tripDetails));
                    }
                });
                ImageBadgeView chat_alert_start_trip2 = findViewById(R.id.chat_alert_i_have_arrived);
                chat_alert_start_trip2.setVisibility(View.VISIBLE);
                chat_alert_start_trip2.setBadgeValue(count)
                        .setBadgeOvalAfterFirst(true)
                        .setBadgeTextSize(16)
                        .setBadgeValue(count)
                        .setBadgeColor(Color.parseColor("#f92020"))
                        .setBadgePosition(0)
                        .setBadgeTextStyle(0)
                        .setShowCounter(true)
                        .setBadgePadding(4);
                chat_alert_start_trip2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Logs a chat event named after the current stage: 2 for started, 3 for
                        // arrived, 9 for accepted. Any other status logs nothing and still opens
                        // chat.
                        switch (getTripDetails().getTravelStatus()) {
                            case 2:
                                eventTracker.logEvent("METER_CARD_CHAT_AT_STARTED");
                                break;
                            case 3:
                                eventTracker.logEvent("METER_CARD_CHAT_AT_IHA");
                                break;
                            case 9:
                                eventTracker.logEvent("METER_CARD_CHAT_AT_ACCEPTED");
                                break;
                        }
                        startActivity(ChatActivity.createIntent(MultihireActivity.this, tripDetails));
                    }
                });
                try {

                    // Page 0 also shows the chat count. Before status 2 the adapter is null, and
                    // the exception is swallowed.
                    if (meterPagerAdapter.getItem(0) instanceof MeterFragment) {
                        MeterFragment meterSummaryFragment = (MeterFragment) meterPagerAdapter.getItem(0);
                        meterSummaryFragment.setChatCount(count);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void setupMeterPager(TripDetailsSummaryResponse tripDetails, BackendMeterResponse initMeterResponse) {
        meterViewPager = findViewById(R.id.meter_viewpager);
        // Page 0 is a MeterFragment and page 1 is a MeterCardFactory, which is what the casts
        // elsewhere expect. The pages are spaced by 2 dp converted to pixels.
        meterPagerAdapter = new TripSummaryPagerAdapter(
                getSupportFragmentManager(), ShuttleMultihireActivity.dpToPx(2, this), tripDetails, initMeterResponse);
        MeterPageTransformer transformer = new MeterPageTransformer(meterViewPager, meterPagerAdapter);
        meterViewPager.setAdapter(meterPagerAdapter);
        meterViewPager.setPageTransformer(false, transformer);
        TabLayout layout = findViewById(R.id.meter_pager_tab_layout);
        layout.setVisibility(View.VISIBLE);
        // Links the tab indicator to the pager so the dots follow the current page. The second
        // argument lets the tabs refresh when the adapter changes.
        layout.setupWithViewPager(meterViewPager, true);

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        meterViewPager.addOnPageChangeListener(onPageChangeListener);
    }
}
