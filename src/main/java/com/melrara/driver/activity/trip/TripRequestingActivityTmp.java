package com.melrara.driver.activity.trip;

import analytics.AnalyticsTracker;
import app.util.AppState;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.utility.maps.Route;

import session.ActiveTripStore;
import session.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import location.LocationProvider;

import app.service.DriverShiftDomain;
import app.service.TripService;

public class TripRequestingActivityTmp extends BaseActivity implements OnMapReadyCallback {

    /**
     * The flag is static, so it is shared by all instances. It is true from onStart until the
     * request is answered or the activity is destroyed.
     */
    public static boolean isRequestVisible = false;

    // views

    @BindView(R.id.request_go_offline)
    TextView request_go_offline;

    @BindView(R.id.trip_decline_btn)
    LinearLayout trip_decline_btn;

    @BindView(R.id.trip_reject_Btn)
    TextView trip_reject_Btn;
    @BindView(R.id.trip_offline_btn)
    LinearLayout trip_offline_btn;
    @BindView(R.id.trip_request_progress_bar)
    ProgressBar trip_request_progress_bar;
    @BindView(R.id.trip_req_accept_btn)
    SlideToActView trip_req_accept_btn;
    @BindView(R.id.trip_req_pickup_loc)
    TextView trip_req_pickup_loc;
    @BindView(R.id.trip_req_drop_loc)
    TextView trip_req_drop_loc;
    @BindView(R.id.requesting_vehicle_model_img)
    ImageView requesting_vehicle_model_img;
    @BindView(R.id.trip_req_multi_drop_indicator)
    TextView trip_req_multi_drop_indicator;
    //context
    private Context context;
    //service
    private analytics.AnalyticsTracker rideAnalytics;

    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    private Runnable stopRingtoneRunnable;

    private ProgressDialog loadingDialog;
    private AnalyticsTracker analyticsTracker;

    //trip details
    private TripDetailsSummaryResponse tripDetails;

    //request notification time in seconds
    private int notificationTime;

    //ring tone
    private Ringtone ringtone;

    private boolean autoAccept = false;
    private boolean declineEnabled;
    private String peakTypeKey;
    @BindView(R.id.drop_loc_label_lay)
    LinearLayout drop_loc_label_lay;

    /**
     * Stores and logs all drop locations for multi-drop order
     */
    private void logMultiDropPoints() {
        // The drop points are saved under the trip id as a string. This runs before the accept
        // call, so they are stored even if accepting fails.
        ArrayList<MultiDrop> passengerDropPoints = tripDetails.getPassengerDropPoints();

        ActiveTripStore.saveDropPoints(tripDetails.getTripId() + "", passengerDropPoints, TripRequestingActivityTmp.this);

        for (MultiDrop dropPoint : passengerDropPoints) {
            Log.d("MULTI_DROP", dropPoint.getAddress() + " " + dropPoint.getLat() + " " + dropPoint.getLng());
        }

    }

    private void declineTrip(boolean recursive, int declineType) {

        Log.i("DECLINE TYPE", declineType + "");

        // Pending timeout work is removed first, so it cannot act on a request that has already
        // been answered.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler.removeMessages(0);
        }

        rideAnalytics.logEvent("HIRE_DECLINED");

        analyticsTracker.trackEvent("TRIP_DECLINED");

        TripService tripService = new TripService(this);
        // The decline type goes to the server unchanged; the reject button sends 1. A non-numeric
        // driver id throws before the call.
        tripService.rejectTrip(
                new ApiCallback() {
                    @Override
                    public void onStarted() {
                        showLoadingDialog();
                    }


                    @Override
                    public void onError(String message) {

                        dismissLoadingDialog();

                        // Errors end the request too: the message is shown, and the driver is sent
                        // back to the splash screen.
                        isRequestVisible = false;
                        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                        startActivity(SplashActivity.createIntent(context));
                        finish();
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onSuccess(Object response) {

                        dismissLoadingDialog();

                        isRequestVisible = false;
                        startActivity(SplashActivity.createIntent(context));
                        finish();
                    }

                    @Override
                    public void onFinished() {
                        dismissLoadingDialog();
                    }
                }, Integer.parseInt(SessionManager.getDriverId(context)), tripDetails.getTripId(), declineType, SessionManager.getSessionToken(context));
    }

    /**
     * This returns 0.0 when no trip details are loaded, so callers treat it as unknown distance.
     */
    private double getPickupDistance() {

        if (this.tripDetails != null) {
            return this.tripDetails.getPickupDistance();
        }
        return 0.0;

    }

    /**
     * This asks for one result and joins its first three address lines with newlines. Any failure
     * yields an empty string.
     */
    private class ReverseGeocodeTask extends AsyncTask<String, Void, String> {

        private Location location;

        public ReverseGeocodeTask(Location location) {

            this.location = location;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String address = "";
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                }
                // If the geocoder failed, addresses is still null or empty here. The outer catch
                // turns the resulting exception into "".
                address = addresses.get(0).getAddressLine(0) + "\n" + addresses.get(0).getAddressLine(1) + "\n" + addresses.get(0).getAddressLine(2);
            } catch (Exception e) {
                address = "";
                Log.e("GEOCORDER ERROR", e.getMessage() + "");
            }
            return address;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String address) {
            // An empty result leaves the pickup text unchanged.
            if (!address.equals("")) {
                if (trip_req_pickup_loc != null) trip_req_pickup_loc.setText(address);
            }
        }

    }

    /**
     * This method when initialize when creating activity
     */
    private void bindTripDetails() {

        // A notification time of 0 from the server means no value was given, so the request falls
        // back to 15 seconds.
        notificationTime = tripDetails.getNotificationTime();
        if (tripDetails.getNotificationTime() == 0) {
            notificationTime = 15;
        }

        setProgressMax(trip_request_progress_bar, notificationTime);
        setProgressValue(trip_request_progress_bar, notificationTime);

        request_go_offline.setEnabled(true);
        trip_offline_btn.setVisibility(View.VISIBLE);

        // Without cached service icons, the vehicle image is left as it is.
        if (AppState.serviceIcons != null) {
            Log.d("RDRD", "IMG URL NOT NULL");
            Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());

            int vehicle_model = tripDetails.getModel_Id();
            tripDetails.getServiceGroup();
            String url = "";

            RequestOptions myOptions = new RequestOptions();
            myOptions.override(100, 50);
            myOptions.centerCrop();

            // When several services share the model id, the last match wins. With no match the URL
            // stays empty.
            for (ServiceIconsModel.Service serviceIcon : AppState.serviceIcons.getServices()) {
                if (serviceIcon.getId() == vehicle_model) {
                    url = serviceIcon.getImageUrl();
                    Log.d("RDRD", "URL : " + url);
                }
            }
            Glide.with(this).load(url)
                    .apply(myOptions).into(requesting_vehicle_model_img);
        } else {
            Log.d("RDRD", "IMG URL NULL");
        }

        // The pickup is reverse-geocoded only when the server sent no address. The result is
        // filled in later, off the main thread.
        if (tripDetails.getPickupAddress().equals("")) {
            Location location = new Location("");
            location.setLatitude(tripDetails.getPickupLat());
            location.setLongitude(tripDetails.getPickupLng());
            new ReverseGeocodeTask(location).execute("");
        } else trip_req_pickup_loc.setText(tripDetails.getPickupAddress());


        // An empty drop address hides both the label row and the text.
        if (tripDetails.getDropAddress().equals("")) {
            drop_loc_label_lay.setVisibility(View.GONE);
            trip_req_drop_loc.setVisibility(View.GONE);
        } else {
            drop_loc_label_lay.setVisibility(View.VISIBLE);
            trip_req_drop_loc.setVisibility(View.VISIBLE);
            // The drop label shows the address of the last drop point, not getDropAddress(). A
            // non-empty drop address therefore needs at least one drop point, or get(-1) throws.
            trip_req_drop_loc.setText(((MultiDrop) tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1)).getAddress());
        }

        trip_reject_Btn.setOnClickListener(view -> {
            stopRingtone();
            declineTrip(false, 1);
        });


        request_go_offline.setOnClickListener(view -> {
            goOffline();
        });

        // A completed slide accepts at once. Unlike the tap path, it has no one-second guard.
        trip_req_accept_btn.setOnSlideCompleteListener(slideToActView -> {
            stopRingtone();
            acceptTrip();

            rideAnalytics.logEvent("HIRE_ACCEPTED");

            trip_req_accept_btn.resetSlider();
        });

    }

    private void goOffline() {
        DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
        driverShiftRequest.setForce_offline(true);

        DriverShiftDomain driverShiftDomain = new DriverShiftDomain(context);
        // The request forces the driver offline with shift status "OUT". On success the go-offline
        // controls are hidden so they cannot be sent again.
        driverShiftDomain.updateDriverShift(new ApiCallback<String>() {
            @Override
            public void onStarted() {
                showLoadingDialog();
            }


            @Override
            public void onSuccess(String response) {

                dismissLoadingDialog();

                request_go_offline.setEnabled(false);
                trip_offline_btn.setVisibility(View.GONE);
                Toast.makeText(context, "Shift " + response, Toast.LENGTH_SHORT).show();

                // Shift status is stored as 1 when the server answers "IN" and 2 for any other
                // answer.
                if ("IN".equals(response)) {
                    ShiftStatusCache.getInstance(TripRequestingActivityTmp.this).updateShiftStatus(1);
                } else {
                    ShiftStatusCache.getInstance(TripRequestingActivityTmp.this).updateShiftStatus(2);
                }
            }

            @Override
            public void onError(String error) {
                dismissLoadingDialog();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished() {
                dismissLoadingDialog();
            }

        }, driverShiftRequest, "OUT");
    }

    /**
     * play request tone
     */
    private void playRequestSound() {
        Log.d("REQNOTIF", "Play Notification");
        try {
            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int ringermode = manager.getRingerMode();
            // In silent mode the tone plays only below API 23 or with Do Not Disturb access. In
            // vibrate and normal mode it always plays.
            switch (ringermode) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // below API 23 always play, otherwise only when Do Not Disturb access is granted
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted()) {
                        // The ringtone is built once and reused by later calls.
                        if (ringtone == null) {
                            Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820593");
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                            ringtone = RingtoneManager.getRingtone(this, notification);
                        }
                        // Any instance still playing is stopped first, so play() starts from the
                        // beginning.
                        stopRingtone();
                        ringtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820593");
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820593");
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
            }
        } catch (Exception e) {
            // Any failure here is only printed, so the request stays on screen without sound.
            e.printStackTrace();
        }
    }

    /**
     * Start a countdown timer to enable the accept button
     */
    private void startAcceptTimer() {
        // The timer runs 2000 ms with one tick at 1875 ms. The tap-to-accept handler is installed
        // only in onFinish, so for the first two seconds the button keeps only its own slide
        // handling.
        new CountDownTimer(2000, 1875) {

            public void onTick(long millisUntilFinished) {
                Log.d("ACPT", "millis " + millisUntilFinished);
            }

            public void onFinish() {

                // accept the trip on a single tap, ignoring taps within one second of the last one
                GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // This ignores a tap that comes less than 1000 ms after the last accepted
                        // tap. lastAcceptTapTime starts at 0, and elapsedRealtime counts from
                        // boot, so the first tap passes.
                        if (SystemClock.elapsedRealtime() - lastAcceptTapTime < 1000) {
                            return true;
                        }
                        lastAcceptTapTime = SystemClock.elapsedRealtime();

                        acceptTrip();
                        return true;
                    }
                });

                // set the unified touch handler
                trip_req_accept_btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The gesture detector sees every touch on the button, and whatever it
                        // returns decides whether the event counts as consumed.
                        return gestureDetector.onTouchEvent(event);
                    }
                });

                // enable
                Log.d("ACPT", "runTimerToEnableDecline");
                // This is set in the same step as the tap handler, so it only becomes true two
                // seconds after the request opens.
                declineEnabled = true;
                this.cancel();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_requesting);

        context = this;

        ButterKnife.bind(this);

        rideAnalytics = new analytics.AnalyticsTracker(this);

        analyticsTracker = new AnalyticsTracker(this);

        Intent i = getIntent();

        Log.d("TRIP_REQ", "Started TripRequestingActivity");
        Log.i("REQ", "1");
        if (i != null) {
            Log.i("REQ", "2");
            tripDetails = (TripDetailsSummaryResponse) i.getSerializableExtra("TRIP_REQ_DETAILS");
            try {

                String autoAccept = SessionManager.getString("shuttle_auto_accept_json", this);
                Log.i("ALARMPICKME AUTO", "" + autoAccept);

                Log.i("ALARMPICKME AUTO", "" + tripDetails.getServiceGroup());
                // The preference maps a service group either to one object or to an array of
                // objects holding "feature" and "status". Only AUTO_ACCEPT with status true turns
                // auto-accept on. Any parse error, including a missing preference, is swallowed
                // and leaves it false.
                JSONObject autoAcceptObj = new JSONObject(autoAccept);
                if (autoAcceptObj.has(tripDetails.getServiceGroup())) {

                    if (autoAcceptObj.get(tripDetails.getServiceGroup()) instanceof JSONObject) {
                        if (autoAcceptObj.getJSONObject(tripDetails.getServiceGroup()).getString("feature").equals("AUTO_ACCEPT")) {
                            if (autoAcceptObj.getJSONObject(tripDetails.getServiceGroup()).getBoolean("status")) {
                                this.autoAccept = true;
                            }
                        }
                    } else if (autoAcceptObj.get(tripDetails.getServiceGroup()) instanceof JSONArray) {
                        JSONArray jsonArray = autoAcceptObj.getJSONArray(tripDetails.getServiceGroup());
                        if (jsonArray.length() > 0) {

                            for (int x = 0; x < autoAcceptObj.getJSONArray(tripDetails.getServiceGroup()).length(); x++) {
                                if (autoAcceptObj.getJSONArray(tripDetails.getServiceGroup()).getJSONObject(x).getString("feature").equals("AUTO_ACCEPT")) {
                                    if (autoAcceptObj.getJSONArray(tripDetails.getServiceGroup()).getJSONObject(x).getBoolean("status")) {
                                        this.autoAccept = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // show multi drop indicator
                    if (tripDetails.getPassengerDropPoints().size() > 1) {
                        // This is reached only when the service group has an entry in the
                        // auto-accept JSON. Otherwise the indicator keeps its layout visibility.
                        trip_req_multi_drop_indicator.setVisibility(View.VISIBLE);
                    } else {
                        trip_req_multi_drop_indicator.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {

            }


            TextView txt_heat_value = findViewById(R.id.txt_heat_value);


            if (!tripDetails.getPeakType().equals("")) {
                ((CardView) findViewById(R.id.requesting_heat)).setVisibility(View.VISIBLE);
                // When the peak type equals peakTypeKey the value shows as a multiplier, e.g.
                // "1.5X". Otherwise it shows with the parcel currency in brackets first.
                txt_heat_value.setText(tripDetails.getPeakType().equals(this.peakTypeKey) ? (tripDetails.getPeakvalue() + "X") : ("(" + tripDetails.getParcelCurrency() + ")" + tripDetails.getPeakvalue()));
            }


            TextView txt_boost_value = findViewById(R.id.txt_boost_value);
            TextView boost_currency = findViewById(R.id.boost_currency);

            if (tripDetails.getNewBoostAmount() > 0) {
                ((CardView) findViewById(R.id.requesting_boost)).setVisibility(View.VISIBLE);
                // "F" marks a flat amount shown with the currency. Any other type shows as a
                // multiplier under "BOOST".
                if (tripDetails.getNewBoostType().equals("F")) {
                    boost_currency.setText(tripDetails.getParcelCurrency());
                    // The cast truncates, so a flat boost of 49.9 shows as "+49".
                    int val = (int) tripDetails.getNewBoostAmount();
                    txt_boost_value.setText("+" + val);
                } else {
                    boost_currency.setText("BOOST");
                    int val = (int) tripDetails.getNewBoostAmount();
                    txt_boost_value.setText(val + "X");
                }
            }

            if (tripDetails.getEstimateFare() > 0) {
                ((CardView) findViewById(R.id.requesting_fare)).setVisibility(View.VISIBLE);
                TextView txt_req_fare_amount = findViewById(R.id.txt_req_fare_amount);
                // %.2f uses the default locale, so 12.5 shows as "12.50" with that locale's
                // decimal separator.
                txt_req_fare_amount.setText(String.format("%.2f", tripDetails.getEstimateFare()));
            }

            // Types of 1 and below leave the payment card hidden. Any type above 3 shows the card
            // with its layout icon and text.
            if (tripDetails.getPaymentType() > 1) {
                ((CardView) findViewById(R.id.requesting_payment)).setVisibility(View.VISIBLE);
                TextView txt_req_payment = findViewById(R.id.txt_req_payment);
                ImageView req_payment_type = findViewById(R.id.req_payment_type);

                if (tripDetails.getPaymentType() == 2) {
                    req_payment_type.setImageResource(R.drawable.ic_svg_payment_card);
                    txt_req_payment.setText("CARD");
                } else if (tripDetails.getPaymentType() == 3) {
                    req_payment_type.setImageResource(R.drawable.ic_points);
                    txt_req_payment.setText("POINTS");
                }
            }
        }

        /**
         * Bind trip details with views
         */
        bindTripDetails();

        timeoutHandler.post(timeoutRunnable);

        timeoutHandler.post(stopRingtoneRunnable);

        playRequestSound();

        /**
         * Runing separate timer for accept button, we dont handle normal onClick() events. so added custom
         * onTouch() listener to gestureDetector.
         */
        startAcceptTimer();

        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_new_requesting);
        mapFrag.getMapAsync(this);
    }

    private long lastAcceptTapTime = 0;

    /**
     * This set the visibility of loading dialog
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * This set the visibility of loading dialog
     */
    private void showLoadingDialog() {
        // A new dialog is shown only when none is showing, so repeated onStarted calls do not
        // stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(context, "", "Loading...", true);
        }
    }

    /**
     * This method set the max value in progressbar
     *
     * @param progressBar The progressbar
     * @param maxValue    The value in seconds
     */
    private void setProgressMax(ProgressBar progressBar, int maxValue) {
        // The bar counts in milliseconds, so a 15 s request gives a max of 15000.
        progressBar.setMax(maxValue * 1000);

    }

    /**
     * This method used to initialize the current value of progressbar
     */
    private void setProgressValue(ProgressBar progressBar, int progress) {
        // The bar starts full. With the default of 15 s the value is 16000 against a max of 15000,
        // and ProgressBar clamps it to 15000.
        progressBar.setProgress((notificationTime + 1) * 1000);
    }

    /**
     * Stop the ringtone
     */
    private void stopRingtone() {
        // The pending stop callback is removed only when the tone was actually playing.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            timeoutHandler.removeCallbacks(stopRingtoneRunnable);
        }
    }

    /**
     * method to trigger trip accept api
     */
    private void acceptTrip() {

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler.removeMessages(0);
        }

        analyticsTracker.trackEvent("TRIP_ACCEPTED");

        stopRingtone();

        logMultiDropPoints();

        TripService tripService = new TripService(this);
        // The driver id is parsed with Integer.parseInt. A non-numeric id throws
        // NumberFormatException before any request is made.
        tripService.acceptTrip(new ApiCallback() {
            @Override
            public void onStarted() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Object response) {

                ArrayList<Trip> trips = new ArrayList<>();
                // The cached list is replaced by the manager's list, and the new ArrayList above
                // is dropped.
                trips = shiftStatusManager.getTrips();

                // if state has existing trip data then add last trip to the trip list and proceed accept
                if (trips.size() > 0) {
                    for (Iterator<Trip> it = trips.iterator(); it.hasNext(); ) {
                        Trip existingTrip = it.next();
                        // if the existing trip is the current trip then remove it.
                        if (shiftStatusManager.getCurrentTripId() == existingTrip.getTripId()) {
                            it.remove();
                            break;
                        }
                    }

                    // The accepted trip goes to the end of the existing list. In this branch the
                    // current trip id and current trip are left unchanged.
                    Trip newAcceptedTrip = new Trip(tripDetails.getTripId(), tripDetails.getModel_Id(), tripDetails.getServiceGroup()
                            , tripDetails.getPickupAddress(), tripDetails.getDropAddress(), tripDetails.getPickupLat(), tripDetails.getPickupLng(), tripDetails.getDropLat(), tripDetails.getDropLng(), tripDetails.getTravelStatus(), tripDetails.getPassengerName());

                    trips.add(newAcceptedTrip);

                    // save trip list to cache
                    shiftStatusManager.saveTrips(trips);
                } else {
                    Trip newAcceptedTrip = new Trip(tripDetails.getTripId(), tripDetails.getModel_Id(), tripDetails.getServiceGroup()
                            , tripDetails.getPickupAddress(), tripDetails.getDropAddress(), tripDetails.getPickupLat(), tripDetails.getPickupLng(), tripDetails.getDropLat(), tripDetails.getDropLng(), tripDetails.getTravelStatus(), tripDetails.getPassengerName());
                    trips.add(newAcceptedTrip);

                    // When no trips are cached, the accepted trip becomes the current one.
                    shiftStatusManager.setCurrentTripId(newAcceptedTrip.getTripId());
                    shiftStatusManager.setCurrentTrip(newAcceptedTrip);

                    // save trip list to cache
                    shiftStatusManager.saveTrips(trips);
                }


                dismissLoadingDialog();

                Log.d("RRTRIP", "Accept Trip Success");
                // The flag is cleared before moving on, so the request no longer counts as
                // visible.
                isRequestVisible = false;
                Intent i = SplashActivity.createIntent(context);
                startActivity(i);
                finish();
            }


            @Override
            public void onError(String error) {

                dismissLoadingDialog();
                isRequestVisible = false;
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(context));
                finish();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished() {
                dismissLoadingDialog();
            }
        }, Integer.parseInt(SessionManager.getDriverId(context)), tripDetails.getTripId(), SessionManager.getSessionToken(context));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared again here because the activity can close without an answer. Any
        // tone still playing is stopped too.
        isRequestVisible = false;
        Log.d("RRTRIP", "REQ Dest");
        stopRingtone();
    }


    private GoogleMap googleMap;
    private List<com.google.android.gms.maps.model.LatLng> routePoints;

    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;
        LatLng currentLatLng = null;
        try {
            currentLatLng = new LatLng(LocationProvider.getInstance(this).latitude, LocationProvider.getInstance(this).longitude);
        } catch (NullPointerException e) {

        }
        // A latitude of exactly 0.0 counts as no location fix, and then no markers or route are
        // drawn.
        if (currentLatLng != null && LocationProvider.getInstance(this).latitude != 0.0) {

            Double latitude = tripDetails.getPickupLat();
            Double longitude = tripDetails.getPickupLng();

            com.google.android.gms.maps.model.LatLng pickupLatlng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);


            Log.d("marker latitude", String.valueOf(latitude));
            Log.d("marker longitude", String.valueOf(longitude));

            BitmapDescriptor driverMarke = BitmapDescriptorFactory.fromResource(2131231106);

            map.addMarker(new MarkerOptions().position(currentLatLng).icon(driverMarke));

            BitmapDescriptor pickupMarker = BitmapDescriptorFactory.fromResource(2131231897);

            // The info window is a black box with the marker title in bold white, centred.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoWindow(Marker marker) {

                    LinearLayout info = new LinearLayout(TripRequestingActivityTmp.this);
                    info.setBackgroundColor(Color.BLACK);
                    info.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(TripRequestingActivityTmp.this);
                    title.setTextColor(Color.WHITE);
                    title.setBackgroundColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setPadding(5, 5, 5, 5);
                    title.setText(marker.getTitle());
                    info.addView(title);
                    return info;
                }
            });

            // The pickup distance is in metres and is shown in km with three decimals, so 1234
            // becomes "1.234 KM". A zero distance, including when no trip details are loaded, adds
            // no pickup marker.
            if (getPickupDistance() > 0) {
                map.addMarker(new MarkerOptions()
                        .position(pickupLatlng)
                        .icon(pickupMarker).title(String.format("%.3f", getPickupDistance() / 1000) + " KM"))
                        .showInfoWindow();
            }

            if (tripDetails.getTripEstimateDistance() > 0) {
                TextView trip_distance = findViewById(R.id.trip_request_trip_distance);
                trip_distance.setVisibility(View.VISIBLE);
                // The estimate is in km. Values above 1 show in km. 1 and below show as whole
                // metres, truncated, so 0.4567 gives "456 m" and exactly 1 gives "1000 m".
                if (tripDetails.getTripEstimateDistance() > 1) {
                    trip_distance.setText(String.format("%.3f", tripDetails.getTripEstimateDistance()) + " KM");
                } else {
                    int meter = (int) (tripDetails.getTripEstimateDistance() * 1000);
                    trip_distance.setText(meter + " m");
                }
            } else {
                TextView trip_distance = findViewById(R.id.trip_request_trip_distance);
                trip_distance.setVisibility(View.GONE);
            }


            Route route = new Route();

            Log.d("Route ", "ok");


            Route.RouteCallback callback = new Route.RouteCallback() {
                @Override
                public void onPathReady(List<com.google.android.gms.maps.model.LatLng> points) {
                    Log.d("Route ", "ok");
                    if (points != null) {
                        // Empty or null routes are skipped, because LatLngBounds.Builder.build()
                        // throws when no point was included.
                        if (points.size() > 0) {
                            Log.d("Route ", "" + points.size());
                            routePoints = points;

                            fitRouteBounds(points, googleMap);
                        }
                    }
                }
            };


            // The route runs from the driver's current position to the pickup, drawn in black with
            // language "en".
            route.drawRouteWithCallback(googleMap, getApplication(), currentLatLng, pickupLatlng, "en", Color.BLACK, callback);


        } else {
            Log.wtf("Route", " UNABLE TO GET CURRENT LOC");
        }

    }

    private void fitRouteBounds(List<com.google.android.gms.maps.model.LatLng> points, GoogleMap googleMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            com.google.android.gms.maps.model.LatLng p = points.get(i);
            builder.include(p);
        }

// Build the bounds
        LatLngBounds bounds = builder.build();
        // The camera fits every route point with 100 px of padding on each side.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is set on every start, and onStop does not clear it.
        isRequestVisible = true;
    }


}
