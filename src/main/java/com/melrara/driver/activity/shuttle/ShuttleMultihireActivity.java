/*
 * Runs the screen for a trip in progress: a map that follows the driver's shuttle, a bottom sheet
 * with arrive and start-trip cards, a fare meter pager and the list of pending trips. onCreate
 * reads the trip from the launching intent, wires the controls and calls updateTripStatusUi, which
 * picks the card for the trip's status and starts or stops fare polling through handler,
 * refreshRunnable and meterCallback. Location broadcasts reach myLocationReceiver, which feeds
 * moveCameraTo for the camera and updateDriverMarker or showDriverMarker for the marker. The map
 * arrives asynchronously in setupMap, and both onMapReady and the route fetch call
 * refreshRouteAndCamera, so the route is drawn whichever finishes last. Fields such as trip,
 * offlineButton, onlineButton and recenterLayout are set in onCreate and must be assigned before
 * the methods that read them run.
 */
package com.melrara.driver.activity.shuttle;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.activity.Multihire.MultiJobSplashActivity;
import com.melrara.driver.activity.Multihire.ParcelDetailsActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.KeyValuePair;
import com.melrara.driver.repository.model.Trip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.driver.adapter.TripListAdapter;

import app.service.AuthRepository;
import app.service.DriverShiftDomain;
import app.service.ResponseHandler;
import app.service.ShuttleApi;
import app.service.TripRepository;
import app.service.TripService;

import callback.ApiCallback;

import app.util.AppState;
import app.util.ToolbarStyler;

import app.analytics.AppConfig;

import app.ui.AlertPopup;
import app.ui.MessageDialog;

import location.LocationProvider;

import androidx.transition.TransitionManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import cardpager.MeterCardFactory;
import cardpager.MeterFragment;
import cardpager.MeterPageTransformer;
import cardpager.TripSummaryPagerAdapter;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import shuttle.ShuttleRoute;

import session.SessionManager;

import geo.LocationData;
import utils.ServiceUtils;

public class ShuttleMultihireActivity extends BaseActivity {


    /**
     * Arrow that toggles the bottom sheet; the sheet callback turns it to 90 degrees when expanded
     * and 270 when collapsed.
     */
    private ImageView sheetArrow;

    /**
     * Null until onMapReady; myLocationReceiver and refreshRouteAndCamera return early while it is
     * null, and the marker and camera methods are reached only through those paths.
     */
    private GoogleMap googleMap;
    private ProgressDialog progressDialog;
    private MaterialButton offlineButton;
    private MaterialButton onlineButton;
    private ViewPager meterPager;
    private ShuttleRoute activeRoute;
    private TripDetailsSummaryResponse trip;
    private boolean isStationary = false;
    /**
     * Stroke pattern pieces for map lines; despite the names, dotCap holds a 20 pixel Gap and
     * dashCap a 20 pixel Dash, so capPattern is a gap followed by a dash.
     */
    public static final PatternItem plainCap = new Dot();
    public static final PatternItem dashCap =
            new Dash(20.0F);
    public static final PatternItem dotCap =
            new Gap(20.0F);
    public static final List<PatternItem> capPattern = Arrays.asList(dotCap, dashCap);
    /**
     * Created lazily by whichever of animateBike or showDriverMarker runs first, both using the
     * same screen-based size, and then only moved and rotated.
     */
    private Marker driverMarker;
    /**
     * Last raw bearing from computeBearing; -1 means none has been computed yet, so the first
     * result is returned without smoothing.
     */
    private float lastBearing = -1;
    /**
     * Start point for the next marker animation; each animation frame overwrites it with the
     * marker's current position, so a new animation begins where the marker is now.
     */
    private LatLng previousPosition;
    /**
     * Used only as the initial position when animateBike has to create the marker.
     */
    private LatLng targetPosition;
    /**
     * Per-frame scratch values written by the animation listener.
     */
    private float animFraction;
    private double animLng;
    private double animLat;
    /**
     * Request code for the trip details screen; onActivityResult acts only on results carrying it.
     */
    private int tripDetailsRequestCode = 10999;
    /**
     * Created with the activity and used to post refreshRunnable on the thread that created it.
     */
    Handler handler = new Handler();
    /**
     * Polling period in seconds; refreshRunnable multiplies it by 1000, so 10 gives a 10000 ms
     * delay.
     */
    int refreshIntervalSec = 10;
    /**
     * Rotation applied by showDriverMarker when the driver is stationary.
     */
    private int headingValue = 0;
    /**
     * Null until setupMeterPager runs, which happens only for status 2; its readers wrap access in
     * try blocks, so a null adapter just skips their update.
     */
    private TripSummaryPagerAdapter pagerAdapter;
    /**
     * Built once on the first playAlertTone call and reused; stopRingtone and onDestroy stop it.
     */
    private Ringtone ringtone;
    private boolean isFirstLoad = true;
    /**
     * The recenter countdown lasts 3000 ms with 1000 ms ticks.
     */
    private final long timerMillis = 3000;
    private final long timerTickMillis = 1000;
    /**
     * Recenter control, shown when the user drags the map and hidden by a click on it or by the
     * countdown finishing.
     */
    LinearLayout recenterLayout;
    BottomSheetBehavior bottomSheet;
    /**
     * Restarted on every camera idle; when it finishes, cameraMovedByUser is cleared, so the
     * camera follows the driver again 3 s after the map stops moving.
     */
    private CountDownTimer recenterTimer = new CountdownRecenterTimer(timerMillis, timerTickMillis);
    /**
     * Anchor for moveCameraTo: null until the first fix, then the last position accepted for a
     * camera move.
     */
    private Location lastLocation;
    /**
     * Set by a user gesture on the map; while true, location updates do not move the camera.
     */
    private boolean cameraMovedByUser = false;
    /**
     * True while a follow animation runs; moveCameraTo starts no new one until onFinish or
     * onCancel clears it.
     */
    private boolean cameraAnimating = false;
    /**
     * Default icon size in pixels, replaced with screen-based values when the marker is created.
     */
    private int iconHeight = 150;
    private int iconWidth = 75;


    /**
     * Slides the driver marker from start to end over 2 s by linear interpolation of latitude and
     * longitude. For example, start (0, 0) and end (0.001, 0.002) at fraction 0.5 give (0.0005,
     * 0.001). Each frame also calls computeBearing with the same pair; that call stores the raw
     * bearing, so only the first frame is smoothed (last 80, raw 100 gives 84) and later frames
     * return the raw 100.
     */
    private void animateBike(final LatLng start, final LatLng end) {

        Log.i("UB_ANI", "startBikeAnimation called...");
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

        // 2000 ms per leg, with a linear interpolator so the fraction grows evenly over time.
        valueAnimator.setDuration(2 * 1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The fraction runs from 0 to 1 and weights end against start.
                animFraction = animation.getAnimatedFraction();
                animLng = animFraction * end.longitude + (1 - animFraction) * start.longitude;
                animLat = animFraction * end.latitude + (1 - animFraction) * start.latitude;

                LatLng newPosition = new LatLng(animLat, animLng);

                // First frame with no marker yet: the icon is scaled to one twelfth of the screen
                // height and half that width, so a 1920 pixel tall screen gives an 80 by 160 pixel
                // icon.
                if (driverMarker == null) {
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.shuttle_top_view);
                    Bitmap b = bitmapdraw.getBitmap();

                    SupportMapFragment mapFragment = (SupportMapFragment)
                            getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int mapHeight = displayMetrics.heightPixels;
                    iconHeight = mapHeight / 12;
                    iconWidth = iconHeight / 2;
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b, iconWidth, iconHeight, false);

                    // Created at targetPosition, which updateDriverMarker sets just before
                    // starting the animation; flat keeps the icon lying on the map so its rotation
                    // turns with the map.
                    driverMarker = googleMap.addMarker(new MarkerOptions()
                            .position(targetPosition)
                            .flat(true)
                            .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(smallMarker)));
                }
                // Always update marker position
                driverMarker.setPosition(newPosition);
                // Centring the anchor makes the rotation pivot on the middle of the icon.
                driverMarker.setAnchor(0.5f, 0.5f);
                driverMarker.setRotation(computeBearing(start, end));
                // Saving the frame position lets the next updateDriverMarker start from the
                // marker's current place, even if this animation has not finished.
                previousPosition = driverMarker.getPosition();
            }

        });
        valueAnimator.start();
    }


    /**
     * Starts the location service at once when fine location is already granted; otherwise it asks
     * for it with request code 1.
     */
    private void requestLocationPermission() {
        if (hasLocationPermission()) {
            startLocationService();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * Stops the tone only if one exists and is playing; otherwise it does nothing.
     */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            return;
        }
    }

    /**
     * Switches the bottom sheet to match the trip status: 9 shows the arrived card, 3 the
     * start-trip card and 2 the running meter. Other values only cancel polling. Statuses 9 and 3
     * set stage B and status 2 sets stage A. For each of the three, navigation opens unless it is
     * disabled or the trip's booked-by value is 2.
     */
    private void updateTripStatusUi(final int status) {
        // Removing any queued poll first means repeated calls never leave two polling loops; only
        // status 2 posts it again.
        handler.removeCallbacks(refreshRunnable);
        TextView titleTxtView = (TextView) findViewById(R.id.i_have_arrived_title);

        CardView cardarrivedTxtView = (CardView) findViewById(R.id.card_i_have_arrived);
        CardView cardStartTxtView = (CardView) findViewById(R.id.card_start_trip);
        LinearLayout meterLayout = (LinearLayout) findViewById(R.id.lay_meter_pager);

        // Status 3: the start-trip card is shown and navigation goes to the drop point.
        if (status == 3) {
            shiftStatusManager.setStage("B");
            ViewGroup rootView = (ViewGroup) findViewById(R.id.lay_meter_card);
            // Animates the visibility changes below, within the meter card container.
            TransitionManager.beginDelayedTransition(rootView);
            cardarrivedTxtView.setVisibility(View.GONE);
            cardStartTxtView.setVisibility(View.VISIBLE);
            meterLayout.setVisibility(View.GONE);
            titleTxtView.setText(getString(R.string.glo_offline_pickup));
            if (!shiftStatusManager.isNavigationDisabled()) {
                if (trip.getBookedBy() !=2){
                    openNavigationWithOverlayCheck(trip.getDropLat(), trip.getDropLng());
                }
            }
        } else if (status == 9) {
            shiftStatusManager.setStage("B");
            cardarrivedTxtView.setVisibility(View.VISIBLE);
            cardarrivedTxtView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ImageView shine = (ImageView) findViewById(R.id.shine);
                    // The shine slides horizontally from 0 to the card width plus its own width,
                    // so it fully crosses the card; fillAfter false returns it to its start when
                    // done.
                    Animation anim = new TranslateAnimation(0, cardarrivedTxtView.getWidth() + shine.getWidth(), 0, 0);
                    anim.setDuration(550);
                    anim.setFillAfter(false);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    shine.startAnimation(anim);
                    Log.i("ANIMATION", "ANIMATION");
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            cardStartTxtView.setVisibility(View.GONE);
            meterLayout.setVisibility(View.GONE);
            titleTxtView.setText(getString(R.string.glo_offline_pickup));
            // The note is shown unless it is "-" in any case or empty.
            if (!trip.getNotes().equalsIgnoreCase("-")) {
                if (!trip.getNotes().equalsIgnoreCase("")) {
                    showPassengerNote(this, trip.getNotes());
                }
            }
            if (!shiftStatusManager.isNavigationDisabled()) {
                if (trip.getBookedBy() !=2){
                    openNavigationWithOverlayCheck(trip.getPickupLat(), trip.getPickupLng());
                }
            }
        } else if (status == 2) {
            shiftStatusManager.setStage("A");
            cardarrivedTxtView.setVisibility(View.GONE);
            cardStartTxtView.setVisibility(View.GONE);
            meterLayout.setVisibility(View.VISIBLE);
            handler.post(refreshRunnable);
            // A zero-fare response seeds the meter pages until the first poll returns.
            BackendMeterResponse backendMeterResponse = new BackendMeterResponse();
            backendMeterResponse.setTotal_fare(0);
            setupMeterPager(trip, backendMeterResponse);
            titleTxtView.setText(getString(R.string.glo_offline_drop));
            if (!shiftStatusManager.isNavigationDisabled()) {
                if (trip.getBookedBy() !=2){
                    openNavigationWithOverlayCheck(trip.getDropLat(), trip.getDropLng());
                }
            }
        }
    }

    // Periodically fetches the meter fare while the trip is running
    private final Runnable refreshRunnable = new Runnable() {
        // Each run requests the fare for the current trip and then reschedules itself, so polling
        // goes on every 10 s until updateTripStatusUi or onDestroy removes it. Scheduling does not
        // wait for the previous response.
        @Override
        public void run() {
            // 1. Call your fetch method
            TripRepository tripRepository = new TripRepository(ShuttleMultihireActivity.this);
            // The token is read on every run, so a token refreshed in the meantime is used on the
            // next poll.
            String securityToken = SessionManager.getSecurityToken(ShuttleMultihireActivity.this);
            tripRepository.fetchMeterFare(meterCallback, securityToken, trip.getTripId());

            // 2. Schedule the next execution
            handler.postDelayed(this, refreshIntervalSec*1000);
        }
    };


    // Callback for the meter fare request
    ApiCallback<BackendMeterResponse> meterCallback = new ApiCallback<BackendMeterResponse>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BackendMeterResponse response) {
            // Tells the floating widget the amount to show: "Upfront" for an upfront fare still
            // within its estimate, otherwise the fare with two decimals, so 12.5 becomes "12.50"
            // (formatted with the default locale).
            Intent widgetIntent = new Intent(MelraRaFloatingViewService.ACTION_UPDATE_WIDGET);
            Log.i("FLOAT MTR",""+ response.getTotal_fare());
            if (response.isUpfront()){

                if (response.isEstimation_exceeded()){

                    widgetIntent.putExtra("Amount", String.format("%.2f", response.getTotal_fare()));
                    sendBroadcast(widgetIntent);
                }else {

                    widgetIntent.putExtra("Amount", "Upfront");
                    sendBroadcast(widgetIntent);
                }

            }else{

                widgetIntent.putExtra("Amount", String.format("%.2f",response.getTotal_fare()));
                sendBroadcast(widgetIntent);
            }

            // Only page 1 gets the live fare, and only when it is a MeterCardFactory. Any
            // exception while reaching the page is swallowed, so a missing pager just skips the
            // update.
            try {
                // Only page 1 gets the live fare, and only when it is a MeterCardFactory; any
                // exception, including a null adapter, is swallowed so the update is skipped.
                if (pagerAdapter.getItem(1) instanceof MeterCardFactory) {
                    Log.i("DEV_LOG", "In MeterCardFactory position 1");
                    ((MeterCardFactory)pagerAdapter.getItem(1)).updateMeter(trip, response);
                }
            }catch (Exception e){

            }
        }

        // A failed poll leaves the widget and the meter unchanged, and polling continues.
        @Override
        public void onError(String message) {


        }

        @Override
        public void onTokenExpired() {

            // Builds a refresh request from the stored device id, the Firebase token and device
            // type "1". The refresh callbacks are empty, so this screen does not act on the
            // outcome; the next poll simply reads whatever token the session then holds.
            TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
            tokenRefreshModel.setDevice(SessionManager.getValue("DeviceId", ShuttleMultihireActivity.this));
            tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
            tokenRefreshModel.setDevice_type("1");
            String securityToken = SessionManager.getSecurityToken(ShuttleMultihireActivity.this);
            String appVersion = ResponseHandler.getAppVersion(ShuttleMultihireActivity.this);
            AuthRepository authRepository = new AuthRepository(ShuttleMultihireActivity.this);
            authRepository.refreshToken(new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onSessionExpired() {

                }
            }, tokenRefreshModel,
                    securityToken, appVersion);
        }

        @Override
        public void onSessionExpired() {

        }
    };

    /**
     * Handles shift changes from the online and offline buttons; onStart stores the progress
     * dialog in the field, and every later callback dismisses it.
     */
    ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {
            progressDialog = ProgressDialog.show(ShuttleMultihireActivity.this,
                    "",
                    "Loading...",
                    true);
        }

        @Override
        public void onSuccess(String data) {
            progressDialog.dismiss();
            // "IN" caches status 1 and offers the offline button; any other reply caches status 2
            // and offers the online button, matching what refreshShiftButtons shows for these
            // values.
            if ("IN".equals(data)) {
                ShiftStatusCache.getInstance(ShuttleMultihireActivity.this)
                        .updateShiftStatus(1);
                offlineButton.setVisibility(View.VISIBLE);
                onlineButton.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(ShuttleMultihireActivity.this)
                        .updateShiftStatus(2);
                offlineButton.setVisibility(View.GONE);
                onlineButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String message) {
            progressDialog.dismiss();
            showToast(message, 2);
        }

        @Override
        public void onTokenExpired() {
            progressDialog.dismiss();
        }


        // An expired session disconnects MQTT, clears the session, opens the launch screen and
        // closes this one.
        @Override
        public void onSessionExpired() {
            progressDialog.dismiss();
            showToast("SessionExpired", 2);
            MqttManager.disconnect(ShuttleMultihireActivity.this);
            SessionManager.clear(ShuttleMultihireActivity.this);
            startActivity(LaunchActivity.createIntent(ShuttleMultihireActivity.this));
            finish();
        }
    };

    /**
     * Sends the start-trip request with the trip id, the driver Id, a Bearer token and the trip's
     * model id. The dialog is shown at once and shown again by onStart; every outcome dismisses
     * it. On error a popup offers a retry that calls this method again.
     */
    private void startTripRequest() {
        ProgressDialog loading = ProgressDialog.show(ShuttleMultihireActivity.this,
                "",
                "Loading...",
                true);



        new TripService(ShuttleMultihireActivity.this).startTrip(new ApiCallback() {
            @Override
            public void onStart() {
                loading.show();
            }

            @Override
            public void onTokenExpired() {
                loading.dismiss();
            }

            @Override
            public void onError(final String message) {
                loading.dismiss();
                AlertPopup popup = new AlertPopup(ShuttleMultihireActivity.this);
                popup.showTitleAndMessage(getString(R.string.error_triggers_title), message);
                popup.setPrimaryButton(getString(R.string.manual_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        startTripRequest();
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {


                // On success the stage becomes A and the trip is no longer awaiting start, then
                // the multi-job splash screen opens; this activity is not finished here.
                loading.dismiss();
                shiftStatusManager.setStage("A");
                shiftStatusManager.setAwaitingStart(false);


                startActivity(MultiJobSplashActivity.newIntent(ShuttleMultihireActivity.this));

            }

            @Override
            public void onSessionExpired() {
                loading.dismiss();
            }
        }, trip.getTripId(), SessionManager.getValue("Id", ShuttleMultihireActivity.this),
                "Bearer " + SessionManager.getValue("Security_token", ShuttleMultihireActivity.this), trip.getModel_Id());
    }

    /**
     * Not exported, so only broadcasts sent from this app reach the receiver.
     */
    private void registerReceivers() {
        ContextCompat.registerReceiver(this, myLocationReceiver, new IntentFilter("com.melrara.driver.ME_AT"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Receives location broadcasts with doubles my_lat and my_lng and a float my_speed; a missing
     * key reads as 0. Updates arriving before the map is ready are dropped.
     */
    private BroadcastReceiver myLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            if (googleMap == null) {
                return;
            }
            double lat = extras.getDouble("my_lat");
            double lng = extras.getDouble("my_lng");
            double speed = extras.getFloat("my_speed");
            Location myLocation = new Location("");
            myLocation.setLatitude(lat);
            myLocation.setLongitude(lng);

            // The camera follows only while the user has not dragged the map; the recenter timer
            // or button clears the flag.
            if(!cameraMovedByUser) {
                moveCameraTo(myLocation);
            }

            // Above speed 2.0 the marker animates from its previous position. Below it, only the
            // first slow update snaps the marker with showDriverMarker; later slow updates leave
            // it untouched until movement resumes.
            if (speed > 2.0) {  // Moving
                isStationary = false;

                LatLng newPos = new LatLng(lat, lng);
                updateDriverMarker(newPos);
            } else {
                if (!isStationary) {
                    isStationary = true;
                    // Update marker one last time
                    LatLng newPos = new LatLng(lat, lng);
                    showDriverMarker(newPos);
                }
                // Marker already visible, no need to update anything
            }
        }
    };

    /*
    This method will be creating a marker and add it to the map
     */
    private void addMarkerToMap(com.google.maps.android.ui.IconGenerator markerBuilder, CharSequence location, LatLng latLng) {
        // makeIcon renders the content view already set on the generator, so the text passed to
        // makeIcon is empty; the generator's anchor keeps the icon's point on the coordinate.
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(markerBuilder.makeIcon("")))
                .position(latLng)
                .anchor(markerBuilder.getAnchorU(), markerBuilder.getAnchorV());
        googleMap.addMarker(markerOptions);
    }



    /**
     * Decodes the route's encoded polyline into points, fits the camera to their bounds with no
     * padding and draws a 15 pixel black geodesic line. With no route or an empty path, nothing
     * changes. refreshRouteAndCamera calls moveCameraTo right after, whose animation starts from
     * this fitted view.
     */
    private void drawActiveRoute() {

        List<LatLng> route = null;
        if (activeRoute != null) {
            route = com.google.maps.android.PolyUtil.decode(activeRoute.getEncodedPath());

            Log.i("SHUTTLE ACTIVE ROUTE", "" + activeRoute.getEncodedPath());
        }
        if (route != null && route.size() > 0) {
            // Zoom to fit all bounding points
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < route.size(); i++) {
                boundsBuilder.include(route.get(i));
            }

            int padding = 0; // offset from edges of the map in pixels
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
            googleMap.moveCamera(cameraUpdate);

            //Then draw the path
            // Create polyline options
            PolylineOptions opts = new PolylineOptions()
                    .width(15.0f)
                    .color(getResources().getColor(R.color.black))
                    .geodesic(true);
            // Now add the decoded path (List<LatLng>) as sequence of points to polylineoptions
            opts.addAll(route);
            googleMap.addPolyline(opts);
        }
    }

    /**
     * Reports arrival at pickup with the trip id, the driver Id and a Bearer token, using the same
     * dialog and retry pattern as startTripRequest.
     */
    private void arriveAtPickup() {
        ProgressDialog loading = ProgressDialog.show(ShuttleMultihireActivity.this,
                "",
                "Loading...",
                true);

        new TripService(ShuttleMultihireActivity.this).arrivedTrip(new ApiCallback() {
            @Override
            public void onStart() {
                loading.show();
            }

            @Override
            public void onTokenExpired() {
                loading.dismiss();
            }

            @Override
            public void onError(final String message) {
                loading.dismiss();
                AlertPopup popup = new AlertPopup(ShuttleMultihireActivity.this);
                popup.showTitleAndMessage(getString(R.string.error_triggers_title), message);
                popup.setPrimaryButton(getString(R.string.manual_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        arriveAtPickup();
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                loading.dismiss();
                // For the parcel booking flow, a trip with payment type 2, or a discount of type 1
                // and amount 100, only moves to status 3; any other parcel trip also opens the
                // parcel details screen with the sender amount, currency and trip id. Other flows
                // just move to status 3.
                if(trip.getParcelBookingFlow().equals(AppConfig.psCode)) {
                    if(trip.getPaymentType()==2|| (trip.getDiscountType()==1&&trip.getDiscountAmount()==100)){
                        updateTripStatusUi(3);
                    }else{
                        updateTripStatusUi(3);
                        startActivity(ParcelDetailsActivity.createParcelIntent(ShuttleMultihireActivity.this,
                                trip.getParcelSenderAmount(), trip.getParcelCurrency(),
                                trip.getTripId()));
                    }

                }else {
                    updateTripStatusUi(3);
                }
            }

            @Override
            public void onSessionExpired() {
                loading.dismiss();
            }
        }, trip.getTripId(), SessionManager.getValue("Id", ShuttleMultihireActivity.this),
                "Bearer " + SessionManager.getValue("Security_token", ShuttleMultihireActivity.this));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; catching it
     * lets onResume call this before the first registration.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(myLocationReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Second step of the shuttle setup: loads the route by id and stores it in activeRoute.
     * refreshRouteAndCamera draws it only if the map is ready; otherwise onMapReady draws it
     * later.
     */
    private void fetchRouteForTrip(String routeId) {
        ProgressDialog loading = ProgressDialog.show(ShuttleMultihireActivity.this,
                "",
                "Loading...",
                true);

        ShuttleApi shuttleApi = new ShuttleApi(this);
        shuttleApi.fetchRoute(new ApiCallback<ShuttleRoute>() {
            @Override
            public void onStart() {
                loading.show();
            }

            @Override
            public void onSuccess(ShuttleRoute shuttleRoute) {
                loading.dismiss();
                // activeRoute must be set before refreshRouteAndCamera, which reads it through
                // drawActiveRoute.
                activeRoute = shuttleRoute;
                Log.i("SHUTTLE AAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAa");
                Log.i("SHUTTLE AAAAAAAAAAA", "" + shuttleRoute.getEncodedPath());
                Log.i("SHUTTLE AAAAAAAAAAA", "" + activeRoute.getEncodedPath());

                // Draw the route on the map
                refreshRouteAndCamera();
            }

            @Override
            public void onTokenExpired() {
                loading.dismiss();
            }

            @Override
            public void onError(final String message) {
                showToast(message, 1);
                loading.dismiss();
            }

            // Same session-expiry handling as shiftCallback, without the toast.
            @Override
            public void onSessionExpired() {
                loading.dismiss();
                MqttManager.disconnect(ShuttleMultihireActivity.this);
                SessionManager.clear(ShuttleMultihireActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleMultihireActivity.this));
                finish();
            }
        }, SessionManager.getValue("Security_token", ShuttleMultihireActivity.this), routeId);
    }

    /**
     * First step of the shuttle setup: requests the driver's subscription with the token and
     * driver Id, and passes the key of the returned pair to fetchRouteForTrip as the route id.
     */
    private void fetchTripDetails(LocationData locationData) {
        ProgressDialog loading = ProgressDialog.show(ShuttleMultihireActivity.this,
                "",
                "Loading...",
                true);

        ShuttleApi shuttleApi = new ShuttleApi(this);
        shuttleApi.requestSubscription(new ApiCallback<KeyValuePair>() {
            @Override
            public void onStart() {
                loading.show();
            }

            @Override
            public void onSuccess(KeyValuePair keyValuePair) {
                loading.dismiss();
                fetchRouteForTrip(keyValuePair.key);
            }

            @Override
            public void onTokenExpired() {
                loading.dismiss();
            }

            @Override
            public void onError(final String message) {
                showToast(message, 1);
                loading.dismiss();
            }

            @Override
            public void onSessionExpired() {
                loading.dismiss();
                MqttManager.disconnect(ShuttleMultihireActivity.this);
                SessionManager.clear(ShuttleMultihireActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleMultihireActivity.this));
                finish();
            }
        }, SessionManager.getValue("Security_token", ShuttleMultihireActivity.this),
                SessionManager.getValue("Id", ShuttleMultihireActivity.this));
    }



    /**
     * The first moving fix only records a start point and draws nothing; each later one animates
     * from the recorded point to the new one.
     */
    private void updateDriverMarker(LatLng newPos) {
        if (previousPosition == null) {
            previousPosition = newPos;
        } else {
            targetPosition = newPos;
            animateBike(previousPosition, newPos);
        }
    }

    /**
     * NEW_TASK lets callers start this screen from a context that is not an activity; the trip
     * travels as a serializable extra under the key onCreate reads.
     */
    public static Intent createIntent(Context context, TripDetailsSummaryResponse trip) {
        Intent intent = new Intent(context, ShuttleMultihireActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", trip);

        return intent;
    }

    /**
     * Builds the view rendered into a map marker: green background for pickup, end_red for drop.
     * It is inflated with no parent, so the XML root's layout params are not applied.
     */
    private View createMarkerView(String title, boolean isDrop) {
        // Inflate the custom layout for the marker
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.shuttle_drop_marker, null);
        TextView textView = markerView.findViewById(R.id.shuttle_pickup_des);
        CardView cardView = markerView.findViewById(R.id.typeIndicator);
        textView.setText(title);
        if (isDrop) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.end_red));
        } else {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
        return markerView;
    }

    /**
     * Both detail buttons open the details screen for the same trip object.
     */
    private void bindTripButtons(TripDetailsSummaryResponse tripDetailsSummaryResponse) {
        MaterialButton arrivedDetailsButton = findViewById(R.id.i_have_arrived_btn_details);
        arrivedDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripDetails(tripDetailsSummaryResponse);
            }
        });

        MaterialButton startTripDetailsButton = findViewById(R.id.start_trip_btn_details);
        startTripDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripDetails(tripDetailsSummaryResponse);
            }
        });
    }

    /**
     * Both navigation icons route to the pickup point, whichever card is showing.
     */
    private void bindNavigationButtons() {
        ImageView arrivedNavigation = findViewById(R.id.i_have_arrived_navigation);
        arrivedNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavigationWithOverlayCheck(trip.getPickupLat(), trip.getPickupLng());
            }
        });

        ImageView startTripNavigation = findViewById(R.id.start_trip_navigation);
        startTripNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavigationWithOverlayCheck(trip.getPickupLat(), trip.getPickupLng());
            }
        });
    }


    /**
     * Wires the arrive, start-trip and shift buttons, then sets up the map and the bottom sheet.
     * It reads offlineButton and onlineButton, so onCreate must assign them first.
     */
    private void bindControls() {
        MaterialButton arriveButton = (MaterialButton) findViewById(R.id.i_have_arrived_btn_trip_fuctions);
        arriveButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                arriveAtPickup();
            }
        });
        MaterialButton startTripButton = (MaterialButton) findViewById(R.id.start_trip_btn_trip_fuctions);
        startTripButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                // Yes on this dialog or on the AlertDialog built below dismisses it and calls
                // startTripRequest; No only dismisses.
                MessageDialog messageDialog = new MessageDialog(ShuttleMultihireActivity.this, R.style.NewDialog_Missed);

                messageDialog.showTitleAndMessage(ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_confirm_start), ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_start_trip));

                messageDialog.setPrimaryButton(ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                        startTripRequest();

                    }
                });


                messageDialog.setSecondaryButton(ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                android.app.AlertDialog alert = new android.app.AlertDialog.Builder(ShuttleMultihireActivity.this)
                        .setTitle(ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_confirm_start))
                        .setMessage(ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_start_trip))

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setCancelable(true)
                        .setPositiveButton(ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                startTripRequest();

                            }
                        })

                        .setNegativeButton(ShuttleMultihireActivity.this.getString(R.string.btn_yes_no_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })

                        .show();
                // The buttons are styled after show(), since AlertDialog.getButton returns null
                // before the dialog is shown.
                alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, 20, 0);
                alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setLayoutParams(params);

                alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
            }
        });
        // One request with force_offline true serves both buttons; the direction is the "OUT" or
        // "IN" argument.
        DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
        driverShiftRequest.setForce_offline(true);
        offlineButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                new DriverShiftDomain(ShuttleMultihireActivity.this)
                        .updateDriverShift(shiftCallback, driverShiftRequest, "OUT");
            }
        });
        onlineButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                new DriverShiftDomain(ShuttleMultihireActivity.this)
                        .updateDriverShift(shiftCallback, driverShiftRequest, "IN");
            }
        });


        setupMap();
        // Setup bottom sheet
        bottomSheet = BottomSheetBehavior.from((LinearLayout) findViewById(R.id.multihire_bottom_sheet));
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.lay_meter_card);


        // Runs on every layout pass, since the listener is never removed. The collapsed sheet
        // peeks down to the bottom of the meter card, and the map gets the remaining screen
        // height; for a 1920 pixel screen and a card bottom at 600, the map is 1320 pixels tall.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        bottomSheet.setPeekHeight(layout.getBottom());

                        Fragment mapFragment = (SupportMapFragment)
                                getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2);

                        ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int height = displayMetrics.heightPixels;
                        params.height = height - layout.getBottom();
                        mapFragment.getView().setLayoutParams(params);
                    }
                });

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int i) {
                // Expanded gives a white toolbar with the arrow at 90 degrees; collapsed gives a
                // transparent toolbar with the arrow at 270. Other states change nothing.
                switch (i) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Toolbar toolbar = findViewById(R.id.id_toolbar);
                        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        sheetArrow.setRotation(90);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Toolbar toolbar2 = findViewById(R.id.id_toolbar);
                        toolbar2.setBackgroundColor(Color.TRANSPARENT);
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        sheetArrow.setRotation(270);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the meter pages for the trip and a fare response, with a 2 dp page margin, a custom
     * page transformer and a tab strip linked to the pager. It replaces pagerAdapter, which the
     * meter, distance and trip-change updates read by page index.
     */
    private void setupMeterPager(TripDetailsSummaryResponse tripDetailsSummaryResponse, BackendMeterResponse response) {

        meterPager = (ViewPager) findViewById(R.id.meter_viewpager);


        pagerAdapter = new TripSummaryPagerAdapter(getSupportFragmentManager(),
                dpToPx(2, this),
                tripDetailsSummaryResponse, response);
        MeterPageTransformer transformer = new MeterPageTransformer(meterPager, pagerAdapter);
        meterPager.setAdapter(pagerAdapter);
        meterPager.setPageTransformer(false, transformer);

        TabLayout meterPagerTabLayout = findViewById(R.id.meter_pager_tab_layout);
        meterPagerTabLayout.setVisibility(View.VISIBLE);
        meterPagerTabLayout.setupWithViewPager(meterPager, true);

        meterPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Requests the map only once; onMapReady stores it, sets padding and the normal map type, and
     * allows only zoom gestures. It installs the camera listeners that drive recentring, moves the
     * map's location control and draws the route, markers and camera.
     */
    private void setupMap() {
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2)).getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap gmap) {
                    googleMap = gmap;

                    googleMap.setPadding(20, 20, 20, 20);
                    googleMap.setMapType(1);
                    try {
                        // Setting my-location can throw SecurityException when permission is
                        // missing; the exception is ignored.
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {

                    }

                    // googlemap ui settings

                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    // All gestures are disabled first, then zoom alone is turned back on.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                        }
                    });

                    googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            // Cancelling before start restarts the 3 s countdown from the
                            // beginning on every idle, including idles after camera moves made by
                            // the code.
                            if (recenterTimer != null) {
                                recenterTimer.cancel();
                                recenterTimer.start();
                            }
                        }
                    });

                    //Camera move started listener
                    googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(final int i) {
                            // Camera moved by a user gesture
                            if (i == 1) {
                                cameraMovedByUser = true;
                                Log.i("CAMERA_DEV_LOG", "onCameraMoveStarted " + i);
                                recenterLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    try {
                        View mapView = findViewById(R.id.shuttle_map_v2);
                        // Finds the my-location button by its tag and takes its parent container;
                        // any failure is printed and ignored.
                        final ViewGroup controls = (ViewGroup) mapView.findViewWithTag("GoogleMapMyLocationButton").getParent();
                        // Posting waits until after layout, so the child's height is measured when
                        // it is read.
                        controls.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                                    // Move the map control at index 4 to the top right corner
                                    View positionView = controls.getChildAt(4);
                                    // The control at index 4 becomes a square of its own height,
                                    // pinned top right with a 20 dp margin on each side.
                                    RelativeLayout.LayoutParams currentLayoutParams = new RelativeLayout.LayoutParams(positionView.getHeight(), positionView.getHeight());
                                    currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                    currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                                    currentLayoutParams.setMargins(margin, margin, margin, margin);
                                    positionView.setLayoutParams(currentLayoutParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    refreshRouteAndCamera();

                    // check if map is created successfully or not
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

        }
    }

    /**
     * Places the marker once at a stop, creating it with the same screen-based size as
     * animateBike, and turns it to headingValue.
     */
    private void showDriverMarker(LatLng newPosition) {
        if (driverMarker == null) {
            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.shuttle_top_view);
            Bitmap b = bitmapdraw.getBitmap();

            SupportMapFragment mapFragment = (SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int mapHeight = displayMetrics.heightPixels;
            iconHeight = mapHeight / 12;
            iconWidth = iconHeight / 2;
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, iconWidth, iconHeight, false);

            driverMarker = googleMap.addMarker(new MarkerOptions()
                    .position(newPosition)
                    .flat(true)
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(smallMarker)));
        }
        // Always update marker position
        driverMarker.setPosition(newPosition);
        driverMarker.setAnchor(0.5f, 0.5f);
        driverMarker.setRotation(headingValue);
    }

    /**
     * Opens the details screen for a result; onActivityResult turns the pager to page 1 when it
     * returns RESULT_OK.
     */
    private void openTripDetails(TripDetailsSummaryResponse d) {
        Intent intent = MoreTripDetailsActivity.createIntent(this, d);
        intent.putExtra("TRIP_REQ_DETAILS", d);
        startActivityForResult(intent, tripDetailsRequestCode);
    }

    /**
     * Plays the alert tone for the current ringer mode: silent mode plays only below API 23 or
     * when notification policy access is granted, while vibrate and normal always play. The
     * ringtone is built once from a sound resource URI; setStreamVolume writes the ring volume
     * back at its current level with no flags. Stopping before play restarts the tone from the
     * beginning. Any exception is printed and ignored.
     */
    private void playAlertTone() {


        try {
            final int currentAudioMode = ((AudioManager)
                    getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            switch (currentAudioMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || notificationManager.isNotificationPolicyAccessGranted()) {
                        if (ringtone == null) {
                            Uri notificationSound = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                    audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                            ringtone = RingtoneManager.getRingtone(this, notificationSound);
                        }
                        stopRingtone();
                        ringtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (ringtone == null) {
                        Uri notificationSound = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, notificationSound);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    if (ringtone == null) {
                        Uri notificationSound = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, notificationSound);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Draws the route and trip markers, then aims the camera at the last stored location. It does
     * nothing before the map exists.
     */
    private void refreshRouteAndCamera() {
        if (googleMap != null) {
            drawActiveRoute();
            addTripMarkers();

            LocationData locationData = LocationProvider.getLastLocation(this);
            if (locationData != null) {
                // Any fix other than 0,0 moves the camera, negative coordinates included. 0,0 is
                // skipped.
                if (locationData.latitude != 0 || locationData.longitude != 0) {

                    Location myLocation = new Location("");
                    myLocation.setLatitude(locationData.latitude);
                    myLocation.setLongitude(locationData.longitude);

                    moveCameraTo(myLocation);

                }
            }
        }
    }

    /**
     * Moves the camera to follow the driver. The first call records the fix and animates to zoom
     * 17 and tilt 30. Later fixes within 10 m of the last accepted one are ignored, so small steps
     * add up until the driver is 10 m away. Otherwise the camera turns to the heading from the
     * last fix and aims ahead of the driver.
     */
    private void moveCameraTo(Location newLocation) {

        if (lastLocation == null) {
            lastLocation = newLocation;
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                    .zoom(17)
                    .tilt(30)
                    .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                    .build());
            //Animate camera
            googleMap.animateCamera(cameraUpdate);
            return;
        }

        LatLng lastPos = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        LatLng newPos = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
        final double distance = com.google.maps.android.SphericalUtil.computeDistanceBetween(lastPos, newPos);
        if (distance < 10.0) {
            // lastLocation is not updated here, so the next fix is measured from the same accepted
            // point.
            return; // Moved less than the threshold, ignore the camera move
        }
        final double bearing = com.google.maps.android.SphericalUtil.computeHeading(lastPos, newPos);
        final double zoomLevel = 17;
        Projection projection = googleMap.getProjection();
        // The near-right corner of the visible region is the bottom-right screen pixel, so halving
        // its coordinates gives the screen centre.
        Point screenPoint = projection.toScreenLocation(projection.getVisibleRegion().nearRight);
        Point   widthCenter = new Point(screenPoint.x / 2, screenPoint.y / 2),
                widthTop = new Point(widthCenter.x, widthCenter.y + 300);
        LatLng widthCenterCoord = projection.fromScreenLocation(widthCenter),
                widthTopCoord = projection.fromScreenLocation(widthTop);
        // Ground distance covered by 300 screen pixels below the centre; if 300 pixels span 60 m,
        // the target is placed 60 m ahead.
        double widthCenterWidthTopDist = com.google.maps.android.SphericalUtil.computeDistanceBetween(widthCenterCoord, widthTopCoord);
        double topCopuleOffset = widthCenterWidthTopDist;
        // Aiming that far ahead along the heading puts the driver about 300 pixels below the
        // centre, since the camera bearing points forward.
        LatLng cameraPos = com.google.maps.android.SphericalUtil.computeOffset(newPos, topCopuleOffset, bearing);
        CameraPosition.Builder camPosBuilder = CameraPosition.builder();
        camPosBuilder.zoom((float) zoomLevel);
        camPosBuilder.tilt(30);
        camPosBuilder.bearing((float) bearing);
        camPosBuilder.target(cameraPos);
        com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(camPosBuilder.build());
        // If an animation is still running, this update is dropped, but lastLocation still
        // advances below.
        if (!cameraAnimating) {
            cameraAnimating = true;
            googleMap.animateCamera(update, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    cameraAnimating = false;
                }

                @Override
                public void onCancel() {
                    cameraAnimating = false;
                }
            });
        }

        lastLocation = newLocation;
    }

    /**
     * Adds pickup and drop markers for the active trip and then for each pending trip. Addresses
     * longer than 23 characters are cut to their first 20 followed by "...", so a 30-character
     * address shows as 23 characters while one of exactly 23 stays whole.
     */
    private void addTripMarkers() {
        new com.google.maps.android.ui.IconGenerator(this);
        ArrayList<Trip> trips = shiftStatusManager.getPendingTrips();
        Trip tripActive = shiftStatusManager.getActiveTrip();

        // Adding first, active trip markers
        if (tripActive != null) {
            Log.i("ME@", "" + tripActive.getPickupAddress());
            com.google.maps.android.ui.IconGenerator pickupMarkerBuilder = new com.google.maps.android.ui.IconGenerator(this);
            CharSequence pickupText = "" + getResources().getString(R.string.glo_offline_pickup) + " " + tripActive.getPassengerName() + " \n"
                    + getResources().getString(R.string.trip_history_cal_from) + " "
                    + (tripActive.getPickupAddress().length() >23 ? (tripActive.getPickupAddress().substring(0,20) + "...") : tripActive.getPickupAddress());
            pickupMarkerBuilder.setContentView(createMarkerView((String) pickupText, false));
            addMarkerToMap(pickupMarkerBuilder, pickupText,
                    new LatLng(tripActive.getPickupLat(), tripActive.getPickupLng()));

            com.google.maps.android.ui.IconGenerator dropMarkerBuilder = new com.google.maps.android.ui.IconGenerator(this);
            CharSequence dropText = "" + getResources().getString(R.string.glo_offline_drop) + " "  + tripActive.getPassengerName() + " \n"
                    + getResources().getString(R.string.trip_history_cal_from) + " "
                    + (tripActive.getDropAddress().length() > 23 ? (tripActive.getDropAddress().substring(0, 20) + "...") : tripActive.getDropAddress());
            dropMarkerBuilder.setContentView(createMarkerView((String) dropText, true));
            // A drop marker is added only when the drop latitude is not 0. The pickup marker is
            // always added.
            if (tripActive.getDropLat() != 0) {
                addMarkerToMap(dropMarkerBuilder, dropText,
                        new LatLng(tripActive.getDropLat(), tripActive.getDropLng()));
            }
        }

        if(trips.size()>0){
            for (int ind = 0; ind < trips.size(); ind++) {
                com.google.maps.android.ui.IconGenerator pickupMarkerBuilder = new com.google.maps.android.ui.IconGenerator(this);
                CharSequence pickupText = "" + getResources().getString(R.string.glo_offline_pickup) + " "  + trips.get(ind).getPassengerName() + " \n"
                        + getResources().getString(R.string.trip_history_cal_from) + " "
                        + (trips.get(ind).getPickupAddress().length() > 23 ? (trips.get(ind).getPickupAddress().substring(0,20) + "...") : trips.get(ind).getPickupAddress());
                pickupMarkerBuilder.setContentView(createMarkerView((String) pickupText, false));
                addMarkerToMap(pickupMarkerBuilder, pickupText,
                        new LatLng(trips.get(ind).getPickupLat(), trips.get(ind).getPickupLng()));

                com.google.maps.android.ui.IconGenerator dropMarkerBuilder = new com.google.maps.android.ui.IconGenerator(this);
                CharSequence dropText = "" + getResources().getString(R.string.glo_offline_drop) + " "  + trips.get(ind).getPassengerName() + " \n"
                        + getResources().getString(R.string.trip_history_cal_from) + " "
                        + (trips.get(ind).getDropAddress().length() > 23 ? (trips.get(ind).getDropAddress().substring(0, 20) + "...") : trips.get(ind).getDropAddress());
                dropMarkerBuilder.setContentView(createMarkerView((String) dropText, true));
                if (trips.get(ind).getDropLat() != 0) {
                    addMarkerToMap(dropMarkerBuilder, dropText,
                            new LatLng(trips.get(ind).getDropLat(), trips.get(ind).getDropLng()));
                }
            }
        }

    }

    /**
     * Starts the location service only if it is not already running.
     */
    public void startLocationService() {
        if (!ServiceUtils.isServiceRunning(this, LocationService.class)) {
            Intent intent = new Intent(this, LocationService.class);
            startService(intent);
        }
    }

    /**
     * Turns the distance to the drop into a progress percentage over a 2000 m span: 500 m gives
     * 75, 0 gives 100, and 2500 gives -25. The percentage goes to page 1 and then page 0; if the
     * first cast or lookup throws, the page 0 update is skipped too.
     */
    @Override
    public void onDistanceToDrop(final double m) {
        Log.i("DISTANCE_TO_DROP", "" + m);
        int p = (int) ((2000 - m) / 2000 * 100);
        Log.i("DISTANCE_TO_DROP %", "" + p);
        try {
            ((MeterCardFactory) pagerAdapter.getItem(1)).updateProgress(p);
            ((MeterFragment) pagerAdapter.getItem(0)).updateProgress(p);
        }catch (Exception e){

        }
    }

    /**
     * Uses the same 2000 m formula for the arriving bar; 1200 m gives 40. ProgressBar clamps
     * values outside its range.
     */
    @Override
    public void onDistanceToPickup(final double m) {
        Log.i("DISTANCE_TO_PICKUP", "" + m);
        int p = (int) ((2000 - m) / 2000 * 100);
        Log.i("DISTANCE_TO_PICKUP %", "" + p);
        ProgressBar mPbarPickingUP = (ProgressBar) findViewById(R.id.multihire_arriving_progress);
        mPbarPickingUP.setProgress(p);
    }

    /**
     * checkCallingOrSelfPermission is used, so a permission held by the app itself counts.
     */
    public boolean hasLocationPermission() {
        return (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }


    /**
     * Handles a cancelled trip: it opens the splash screen, clears trip state and records the
     * cancellation. It then removes the cancelled trip from the trip list, promotes the first
     * remaining trip to active and saves the rest as pending. For trips 7, 8 and 9 with 8
     * cancelled, 7 becomes active and 9 pending. The screen then closes and the widget is told to
     * stop.
     */
    @Override
    public void onCancellationReceived(int tripId, String message) {
        openSplashScreen();
        onTripCleared();
        shiftStatusManager.cancelTrip(tripId, message);
        ArrayList<Trip> trips = new ArrayList<>();
        trips = shiftStatusManager.getTrips();
        if(trips.size()>0){
            for(Trip t : trips){
                if(tripId==t.getTripId()){
                    // Breaking right after remove avoids the ConcurrentModificationException that
                    // continuing the for-each would raise.
                    trips.remove(t);
                    break;
                }
            }
            if(trips.size()>0){
                Trip trip = trips.get(0);
                shiftStatusManager.setActiveTripId(trip.getTripId());
                shiftStatusManager.setActiveTrip(trip);
                for(Trip t : trips){
                    if(trip.getTripId()==t.getTripId()){
                        trips.remove(t);
                        break;
                    }
                }
                // When no trips remain after the promotion, the pending list is left as it is.
                if(trips.size()>0){
                    shiftStatusManager.setPendingTrips(trips);
                }
            }
        }
        finish();
        Intent widgetIntent = new Intent(MelraRaFloatingViewService.ACTION_UPDATE_WIDGET);
        widgetIntent.putExtra("stopwidget", true);
        sendBroadcast(widgetIntent);

    }

    /**
     * Handles a changed trip request: stops the floating widget, plays the alert and copies only
     * the pickup and drop coordinates and addresses into the current trip, keeping its other
     * fields. Both cards show the new pickup address, and page 0, when it is a MeterFragment, is
     * reset with a zero fare.
     */
    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse tripDetailsSummaryResponse) {
        onTripCleared();
        stopService(new Intent(this, MelraRaFloatingViewService.class));
        playAlertTone();
        Log.i("TRIP_CHANGE", "" + tripDetailsSummaryResponse.getTripId());
        Log.i("TRIP_CHANGE", "" + tripDetailsSummaryResponse.getDropAddress());

        this.trip.setPickupLat(tripDetailsSummaryResponse.getPickupLat());
        this.trip.setPickupLng(tripDetailsSummaryResponse.getPickupLng());
        this.trip.setPickupAddress(tripDetailsSummaryResponse.getPickupAddress());
        this.trip.setDropLat(tripDetailsSummaryResponse.getDropLat());
        this.trip.setDropLng(tripDetailsSummaryResponse.getDropLng());
        this.trip.setDropAddress(tripDetailsSummaryResponse.getDropAddress());

        TextView arrivedAddressText = (TextView) findViewById(R.id.i_have_arrived_normal_address);
        TextView startTripAddressText = (TextView) findViewById(R.id.start_trip_normal_address);
        arrivedAddressText.setText(tripDetailsSummaryResponse.getPickupAddress());
        startTripAddressText.setText(tripDetailsSummaryResponse.getPickupAddress());
        BackendMeterResponse backendMeterResponse = new BackendMeterResponse();
        backendMeterResponse.setTotal_fare(0);
        try {
            if (pagerAdapter.getItem(0) instanceof MeterFragment) {
                ((MeterFragment)pagerAdapter.getItem(0)).updateTrip(trip, backendMeterResponse);
            }
        }catch (Exception e){

        }
    }



    /**
     * Builds a compass bearing in degrees, clockwise from north, from the absolute latitude and
     * longitude deltas, one branch per quadrant. For start (0, 0), end (1, 1) gives 45 and end
     * (-1, 1) gives 135. After the first call, it returns the previous raw bearing plus a fifth of
     * the change; from 80 to 100 that is 84.
     */
    public float computeBearing(LatLng start, LatLng end) {

        float bearingR = -1;

        double latDelta = Math.abs(start.latitude - end.latitude);
        double lngDelta = Math.abs(start.longitude - end.longitude);

        // The four branches cover latitude less-than or not and longitude less-than or not,
        // mapping the atan angle into the 0-90, 90-180, 180-270 and 270-360 ranges.
        if (start.latitude < end.latitude && start.longitude < end.longitude) {
            bearingR = (float) (Math.toDegrees(Math.atan(lngDelta / latDelta)));
        } else if (start.latitude >= end.latitude && start.longitude < end.longitude) {
            bearingR = (float) ((90 - Math.toDegrees(Math.atan(lngDelta / latDelta))) + 90);
        } else if (start.latitude >= end.latitude && start.longitude >= end.longitude) {
            bearingR = (float) (Math.toDegrees(Math.atan(lngDelta / latDelta)) + 180);
        } else if (start.latitude < end.latitude && start.longitude >= end.longitude) {
            bearingR = (float) ((90 - Math.toDegrees(Math.atan(lngDelta / latDelta))) + 270);
        }

        if(bearingR!=-1){
            if(lastBearing==-1){
                lastBearing = bearingR;
            }else{
                // Remember the raw bearing, return the smoothed one
                float previousBearing = lastBearing;
                // Stores the raw value rather than the smoothed one, so smoothing always starts
                // from the last raw bearing.
                lastBearing = bearingR;
                double bearing = (bearingR-previousBearing)*0.2;
                bearingR = (float) (previousBearing+bearing);
            }
        }

        return bearingR;
    }

    private class CountdownRecenterTimer extends CountDownTimer {


        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        private CountdownRecenterTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // When the countdown ends, following resumes and the recenter control hides.
            cameraMovedByUser = false;
            recenterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the details screen turns the pager to page 1; a null pager or a
        // failed page change is skipped.
        if (requestCode == tripDetailsRequestCode) {

            Log.i("DEV_LOG", "BACK_FROM_MORE_DETAILS");
            if (resultCode == Activity.RESULT_OK) {

                Log.i("DEV_LOG", "Activity.RESULT_OK");
                if (meterPager != null) {
                    try {
                        meterPager.setCurrentItem(1);
                    }catch (Exception e){

                    }
                }

            }
        }
    }

    /**
     * Setup order matters: the views are looked up and the shift buttons set before bindControls
     * reads them, and the trip is read from the intent before anything that uses it. Cards and
     * names are then filled by service group, pending trips are listed, and the shuttle route
     * fetch starts when a usable fix exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shuttle_multihire);


        // Asks for fine location, or starts the location service if it is already granted.
        requestLocationPermission();

        // Set up the toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        ToolbarStyler.apply(ShuttleMultihireActivity.this, myToolbar, ToolbarStyler.DEFAULT_STYLE);

        ImageView arrivedLogo = (ImageView) findViewById(R.id.i_have_arrived_trip_logo);
        ImageView startTripLogo = (ImageView) findViewById(R.id.start_trip_logo);

        sheetArrow = (ImageView) findViewById(R.id.shuttle_send_up_down);
        sheetArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        offlineButton = (MaterialButton) findViewById(R.id.multihire_tap_to_go_offline_button);
        onlineButton = (MaterialButton) findViewById(R.id.multihire_tap_to_go_online_button);
        recenterLayout = (LinearLayout) findViewById(R.id.shuttle_recenter);
        recenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking recenter resumes following at once and, when the marker and map exist,
                // animates to the marker at zoom 17 and tilt 30.
                cameraMovedByUser = false;
                recenterLayout.setVisibility(View.GONE);

                if(driverMarker!=null && googleMap!=null) {

                    Location myLocation = new Location("");
                    myLocation.setLatitude(driverMarker.getPosition().latitude);
                    myLocation.setLongitude(driverMarker.getPosition().longitude);

                    com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                            .zoom(17)
                            .tilt(30)
                            .target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                            .build());
                    googleMap.animateCamera(cameraUpdate);
                }
            }
        });
        refreshShiftButtons();
        Intent intent = getIntent();
        if (intent != null) {

            // The trip is read from the extra that createIntent writes; later code in this block
            // dereferences it.
            trip = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");

            setupHailToolbar(this, myToolbar, trip.getServiceGroup(), getString(R.string.trip_in_progress), trip);
            bindControls();
            bindTripButtons(trip);
            bindNavigationButtons();
            // The card shown first depends on the trip's travel status from the intent.
            updateTripStatusUi(trip.getTravelStatus());
            if(AppState.serviceIcons!=null) {
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD", "Model_Id = " + trip.getModel_Id());
                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                options.centerCrop();

                String imgURL="";
                String serviceGroup = trip.getServiceGroup();
                // The logo URL comes from the last service group whose name equals the trip's
                // service group; Glide then loads it into both card logos, cropped to fill.
                for (ServiceIconsModel.ServiceGroup i : AppState.serviceIcons.getServiceGroups()) {

                    if(i.getName().equals(serviceGroup)){

                        imgURL = i.getImageUrl();
                        Log.d("RDRD", "URL : "+i.getImageUrl());
                    }
                }
                Glide.with(ShuttleMultihireActivity.this)
                        .load(imgURL)
                        .apply(options)
                        .into(arrivedLogo);

                Glide.with(ShuttleMultihireActivity.this)
                        .load(imgURL)
                        .apply(options)
                        .into(startTripLogo);
            } else {
                Log.d("RDRD", "IMG URL NULL");
            }

            // Delivery trips show the restaurant name and address from the Gson-parsed
            // "FoodObject" JSON in the "DeliveryCache" preferences, and nothing changes when that
            // key is absent. Flash trips show the sender on the arrived card and the receiver on
            // the start card. Other trips show the passenger name and pickup address on both.
            if(trip.getServiceGroup().equals(AppConfig.deliveryCategory)) {

                SharedPreferences deliveryCache = getSharedPreferences("DeliveryCache", Context.MODE_PRIVATE);
                com.google.gson.Gson delObjectParser = new com.google.gson.Gson();
                String jsonFood = deliveryCache.getString("FoodObject", "");
                if(!jsonFood.equals("")) {



                    DeliveryJobDetailResp obtainedJsonResponseObject = delObjectParser.fromJson(jsonFood, DeliveryJobDetailResp.class);

                    TextView arrivedNameText = (TextView) findViewById(R.id.i_have_arrived_specific_name);
                    TextView startTripNameText = (TextView) findViewById(R.id.start_trip_specific_name);

                    arrivedNameText.setText(obtainedJsonResponseObject.getReturant_Name());
                    startTripNameText.setText(obtainedJsonResponseObject.getReturant_Name());

                    TextView arrivedAddressText = (TextView) findViewById(R.id.i_have_arrived_normal_address);
                    TextView startTripAddressText = (TextView) findViewById(R.id.start_trip_normal_address);

                    arrivedAddressText.setText(obtainedJsonResponseObject.getReturant_address());
                    startTripAddressText.setText(obtainedJsonResponseObject.getReturant_address());
                }

            } else if(trip.getServiceGroup().equals(AppConfig.flashCategory)) {

                TextView arrivedNameText = (TextView) findViewById(R.id.i_have_arrived_specific_name);
                TextView startTripNameText = (TextView) findViewById(R.id.start_trip_specific_name);

                arrivedNameText.setText(trip.getParcelSenderName());
                startTripNameText.setText(trip.getParcelReceiverName());

                TextView arrivedAddressText = (TextView) findViewById(R.id.i_have_arrived_normal_address);
                TextView startTripAddressText = (TextView) findViewById(R.id.start_trip_normal_address);

                arrivedAddressText.setText(trip.getPickupAddress());
                startTripAddressText.setText(trip.getPickupAddress());
            } else {

                TextView arrivedNameText = (TextView) findViewById(R.id.i_have_arrived_specific_name);
                TextView startTripNameText = (TextView) findViewById(R.id.start_trip_specific_name);

                arrivedNameText.setText(trip.getPassengerNameSpacial());
                startTripNameText.setText(trip.getPassengerNameSpacial());

                TextView arrivedAddressText = (TextView) findViewById(R.id.i_have_arrived_normal_address);
                TextView startTripAddressText = (TextView) findViewById(R.id.start_trip_normal_address);

                arrivedAddressText.setText(trip.getPickupAddress());
                startTripAddressText.setText(trip.getPickupAddress());
            }



        }

        /*
        setup pending trips
         */
        ArrayList<Trip> pendingTrips = shiftStatusManager.getPendingTrips();
        // With pending trips, the recycler is shown with a vertical list; otherwise the
        // empty-state layout is shown instead.
        if (pendingTrips.size() > 0) {
            Log.i("MultihireActivity", "MultihireActivity pending count " + pendingTrips.size());
            TripListAdapter adapter = new TripListAdapter(this, R.layout.pending_trip_row_item, pendingTrips);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_pending_jobs);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lay_no_pending_trip);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);



        } else {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lay_no_pending_trip);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_pending_jobs);
            linearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }



        // The subscription and route fetch run only for the shuttle category and only when a fix
        // other than 0, 0 exists.
        LocationData locationData  = LocationProvider.getLastLocation(this);
        // The subscription and route fetch start only for the shuttle category with a
        // fix other than 0,0. The route is drawn when both calls succeed.
        if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
            if(trip.getServiceGroup().equals(AppConfig.shuttleCategory)) {
                fetchTripDetails(locationData);
            }
        }else{
            Log.i("shuttle","no Location!!!!!!!!");
        }

    }

    /**
     * Stops the tone, polling and the recenter countdown, so no callback runs against a destroyed
     * screen, and then unregisters the location receiver.
     */
    @Override
    protected void onDestroy() {
        stopRingtone();
        handler.removeCallbacks(refreshRunnable);
        CountDownTimer countDownTimer = recenterTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * Unregistering before registering keeps a single registration across repeated resumes; the
     * shift buttons are refreshed from the cache, which may have changed elsewhere.
     */
    @Override
    protected void onResume() {

        unregisterReceivers();
        registerReceivers();

        refreshShiftButtons();

        super.onResume();
    }

    /**
     * Shows the note in a dialog that cannot be cancelled by back or an outside touch. The OK
     * button gets its click listener after show, when getButton returns it, and that listener only
     * dismisses.
     */
    public void showPassengerNote(Context ctx, String note) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
        builder.setTitle(getResources().getString(R.string.more_passenger_note));
        builder.setMessage(""+note);
        builder.setPositiveButton(getResources().getString(R.string.roadPick_ok), null);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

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

    /**
     * Cached status 1 shows the go-offline button; any other value shows go-online.
     */
    private void refreshShiftButtons() {
        int shiftStatus = ShiftStatusCache.getInstance(this).getShiftStatus();
        Log.i("MoreTripDetailsActivity", "Shift " + shiftStatus);
        if (shiftStatus == 1) {
            offlineButton.setVisibility(View.VISIBLE);
            onlineButton.setVisibility(View.GONE);
        } else {
            offlineButton.setVisibility(View.GONE);
            onlineButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multiplies by screen density, so 2 dp at density 2.75 gives 5.5 pixels, unrounded.
     */
    public static float dpToPx(int dp, Context context){
        return dp * context.getResources().getDisplayMetrics().density;
    }


}
