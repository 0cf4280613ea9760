/*
 * Shows an incoming trip request to a driver and runs the bidding flow for it. The options sheet
 * shows the fare, badges, pickup and drop text, a map with markers and routes, a base accept
 * button and three bid increments. Choosing an offer calls placeBid, whose success hides the
 * options sheet and shows the waiting sheet with a per-second countdown. While the screen is open,
 * a broadcast receiver reacts to ADD, REMOVE, CANCELLED and LOST updates, and onPassengerAccepted
 * ends the flow with a tone and a hand-off to SplashActivity. The three sheet behaviours, the
 * timers on the three Handler fields and tripDetails are shared by all of these paths, and
 * onDestroy clears the handlers and unregisters the receiver.
 */
package com.melrara.driver.activity.bidding;

import app.util.AppState;
import app.util.AuthCallback;
import app.util.BidAssignment;
import app.util.BidIncrement;
import app.util.BidPoint;
import analytics.AnalyticsTracker;
import app.analytics.AppConfig;
import app.service.TripService;
import app.mqtt.MqttTripReceiver;
import app.trip.bidding.TripBiddingOptionsAdapter;
import app.repository.PassengerRepository;
import session.SessionManager;
import callback.ApiCallback;
import location.LocationProvider;
import geo.LocationData;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.ui.IconGenerator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.utility.maps.Route;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.graphics.Color.TRANSPARENT;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.widget.Toast.LENGTH_SHORT;

/**
 * Acts as the map callback, so onMapReady runs once getMapAsync in onCreate completes. It is also
 * the adapter's bid listener, so each increment tap arrives in onBidSelected and goes on to
 * placeBid.
 */
public class TripBiddingOptionsActivity extends BaseActivity implements OnMapReadyCallback, TripBiddingOptionsAdapter.OnBidSelectedListener {
    private ProgressDialog loadingDialog;
    private Context context;
    private TripDetailsSummaryResponse tripDetails;
    private TextView biddingCurrency, biddingAmount;
    private ProgressBar activeProgress;
    private LatLng currentLatLng;
    private PassengerRepository passengerRepository;
    private AnalyticsTracker clevertapLogger;
    /**
     * Static, so every instance shares it. It is set true in onStart and false only in onDestroy,
     * so it stays true while the screen is stopped but not yet destroyed.
     */
    public static boolean isActivityVisible = false;
    /**
     * The options sheet is for choosing a bid, the waiting sheet for a bid already sent with its
     * countdown running, and the success sheet for the final result, which is also reused for
     * failure messages. Most transitions hide the other two sheets when one becomes active.
     */
    private BottomSheetBehavior<View> optionsSheet;
    private BottomSheetBehavior<View> waitingSheet;
    private BottomSheetBehavior<View> successSheet;

    /**
     * Seconds left on the waiting countdown. It is read from the bidding_waiting_time session
     * value near the end of onCreate and lowered by one on each run of countdownRunnable, which
     * finishes the screen when it reaches zero.
     */
    private int waitingSeconds;
    private LinearLayout sheetContainer;
    private ProgressBar waitingProgress;

    /**
     * Set when the user starts dragging the matching sheet. If that drag ends in STATE_HIDDEN, the
     * callback resets the flag and puts the sheet back to collapsed with a 100 px peek, so a swipe
     * cannot dismiss it. Hides made by code leave the flag false, so those sheets stay hidden.
     */
    private boolean optionsDragging = false;
    private boolean waitingDragging = false;

    private long startTimeMillis = 0;
    private long lastEventTime = 0;
    private Ringtone ringtone;
    /**
     * Length in seconds of the options timer, copied from the trip. It sets activeProgress's max
     * and, together with the trip's scanner time, gives the seconds left.
     */
    private int notificationTime;

    ImageView backButton;
    private CardView newTripCard;

    /**
     * Drives ProgressCountdown for the options timer. The no-argument constructor binds it to the
     * looper of the thread that builds the activity, the main thread, so its runs may touch views;
     * onDestroy drops any pending tick.
     */
    private final android.os.Handler animationHandler = new android.os.Handler();

    /**
     * Runs countdownRunnable for the waiting sheet on the main looper; onCreate's thread builds
     * it, so ticks may update the progress bar directly.
     */
    private final android.os.Handler countdownHandler = new android.os.Handler();
    /**
     * Set when a CANCELLED or LOST update for this trip has already played the fail tone while the
     * waiting sheet was in front. countdownRunnable checks it, so reaching zero does not play a
     * second fail tone.
     */
    boolean tripEndedByDriver=false;

    private final Handler notificationHandler = new Handler();
    /**
     * Posted on ADD updates to play the notification sound on a later pass of the main loop. It
     * does nothing once tripDetails is null, and both onDestroy and stopRingtone remove it while
     * it is pending.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (tripDetails!=null)
                playNotificationSound();
        }
    };
    /**
     * Places a marker whose bitmap is rendered from the builder's content view. makeIcon gets an
     * empty string because the address text already sits inside that view. The builder's anchor
     * keeps the marker's pointing spot on the position. googleMap must already be set, so this is
     * reached only from onMapReady.
     */
    private void addDropMarker(IconGenerator mMarkerBuilder, CharSequence title, LatLng point) {
        // Add marker
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(mMarkerBuilder.makeIcon("")))
                .position(point)
                .anchor(mMarkerBuilder.getAnchorU(), mMarkerBuilder.getAnchorV());
        googleMap.addMarker(markerOptions);
    }

    /**
     * Null until onMapReady stores the map; marker, route and camera code uses it only after that.
     */
    private GoogleMap googleMap;
    /**
     * Builds and places a marker either for the driver's location (isCurrentLocation true, empty
     * address) or for the drop point (isPickup false). Addresses of 16 or more characters keep
     * their first 15 plus an ellipsis, so the 20-character "Central Station Road" becomes "Central
     * Station...". The builder background is a fully transparent ColorDrawable, so only the
     * inflated marker layout shows.
     */
    private void addCurrentLocationMarker(double et,String deliveryAddress, double deliveryLatitude,double deliveryLongitude,boolean isCurrentLocation,String typeCode,boolean isPickup){

        IconGenerator mMarkerBuilder = new IconGenerator(this);
        String title = deliveryAddress;
        if (title.length() >= 16) {
            title = title.substring(0, 15) + "...";
        }
        mMarkerBuilder.setContentView(createTripMarkerView(title,et,isCurrentLocation,typeCode,isPickup));
        mMarkerBuilder.setBackground(new ColorDrawable(0));
        LatLng latLng = new LatLng(deliveryLatitude, deliveryLongitude);
        addDropMarker(mMarkerBuilder, title, latLng);
    }

    /**
     * Uses the same truncation and transparent background as addCurrentLocationMarker. The view
     * comes from createPickupMarkerView with isPickup passed as true, which gives the pickup
     * marker images.
     */
    private void addPickupMarker(int et, String deliveryAddress, double deliveryLatitude,double deliveryLongitude,boolean isCurrentLocation,String typeCode){

        IconGenerator mMarkerBuilder = new IconGenerator(this);
        String title = deliveryAddress;
        if (title.length() >= 16) {
            title = title.substring(0, 15) + "...";
        }
        mMarkerBuilder.setContentView(createPickupMarkerView(title,et,isCurrentLocation,typeCode,true));
        mMarkerBuilder.setBackground(new ColorDrawable(0));
        LatLng latLng = new LatLng(deliveryLatitude, deliveryLongitude);
        addDropMarker(mMarkerBuilder, title, latLng);
    }
    /**
     * Reveals the new-trip card in place of the back button. It scales the card horizontally from
     * 0 to 1 about its left edge (pivot 0) over 300 ms, and the overshoot interpolator carries it
     * briefly past full width before it settles.
     */
    private void showNewTripCard() {
        backButton.setVisibility(View.GONE);
        newTripCard.setVisibility(View.VISIBLE);
        newTripCard.setScaleX(0f);
        newTripCard.setPivotX(0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                newTripCard,
                "scaleX",
                0f, 1f
        );
        scaleX.setDuration(300);
        scaleX.setInterpolator(new OvershootInterpolator());
        scaleX.start();
    }
    /**
     * Nudges a card that is already visible sideways through shrinking offsets of 25, 15 and 6 px
     * each way within 500 ms. The last keyframe is 0, so the card ends where it started.
     */
    private void shakeNewTripCard() {
        ObjectAnimator shake = ObjectAnimator.ofFloat(
                newTripCard,
                "translationX",
                0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
        );
        shake.setDuration(500);
        shake.start();
    }
    /**
     * Handles scanner trip updates broadcast inside the app. ADD applies to any trip and announces
     * another request. Every other effect runs only when the update's trip id equals the trip on
     * screen: it decides which sheet is in front, shows why the bid ended and finishes after a
     * delay. The receiver is registered in onCreate and runs on the main thread, so it cannot run
     * before onCreate has read tripDetails.
     */
    private BroadcastReceiver tripUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("ScannerExpiry", "onReceive type 123");

            // The trip id comes from the serialized trip when present and is replaced by a tripId
            // long extra unless that extra is -1. The long is narrowed to int for the comparison
            // with getTripId. With neither extra the id stays 0.
            int tripId = 0;

            if (intent.hasExtra("trip")) {

                TripDetailsSummaryResponse trip =
                        (TripDetailsSummaryResponse) intent.getSerializableExtra("trip");

                tripId = trip.getTripId();
            }

            if (intent.hasExtra("tripId")) {
                long intentTripId = intent.getLongExtra("tripId", -1);

                if (intentTripId != -1) {
                    tripId = (int) intentTripId;
                }
            }

            String type = intent.getStringExtra("type");
            Log.i("ScannerExpiry", "onReceive type 1236: "+type);
            Log.i("ScannerExpiry", "onReceive type 1234: "+tripId);
            Log.i("ScannerExpiry", "onReceive type 1235: "+tripDetails.getTripId());

            // ADD ignores the trip id. If the back button is still visible the card is revealed,
            // otherwise a card already on screen is shaken. The sound is started both directly and
            // through the posted runnable.
            if ("ADD".equals(type)) {
                if (backButton.getVisibility() == View.VISIBLE) {
                    showNewTripCard();
                } else if (newTripCard.getVisibility() == View.VISIBLE) {
                    shakeNewTripCard();
                }
                if (notificationHandler!=null)
                    notificationHandler.removeMessages(0);
                notificationHandler.post(runnable);
                playNotificationSound();
            }

            // From here on only updates for the trip on screen have any effect.
            if (tripId == tripDetails.getTripId()) {

                // Which sheet is in front decides how the result is shown. If the options sheet is
                // visible (expanded, collapsed or half-expanded), the result is true. Otherwise
                // REMOVE, or a waiting sheet that is not visible, gives false with no sheet
                // change. Only when the waiting sheet is visible and the type is not REMOVE are
                // all sheets hidden, with the success sheet expanded 300 ms later on a 100 px peek
                // to carry the failure text.
                boolean isOptionsSheetOpen;
                if (optionsSheet.getState() == BottomSheetBehavior.STATE_EXPANDED
                        || optionsSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED
                        || optionsSheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {

                    isOptionsSheetOpen = true;
                } else if (type.equals("REMOVE") ||
                        (waitingSheet.getState() != BottomSheetBehavior.STATE_EXPANDED
                                && waitingSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED
                                && waitingSheet.getState() != BottomSheetBehavior.STATE_HALF_EXPANDED)) {

                    isOptionsSheetOpen = false;
                } else {
                    Log.i("ScannerExpiry", "onReceive type 1236: "+type);
                    optionsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    waitingSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    successSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            successSheet.setPeekHeight(100);
                            successSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }, 300);
                    isOptionsSheetOpen = false;
                }
                // These views are looked up again on each update, since the receiver keeps no
                // references of its own.
                CardView card_shade = findViewById(R.id.card_shade);
                LinearLayout lay_accepting_stuff = findViewById(R.id.lay_accepting_stuff);
                TextView txt_already_accepted = findViewById(R.id.txt_already_accepted);
                TextView tvPassengerAcceptedTitle = findViewById(R.id.tvPassengerAcceptedTitle);

                TextView tvTripValueTitleSuccess,tvTripValueUnitSuccess,tvTripValueAmountSuccess;
                ImageView imPaymentSuccess,imPaymentFail;

                tvTripValueTitleSuccess = findViewById(R.id.tvTripValueTitleSuccess);
                tvTripValueUnitSuccess = findViewById(R.id.tvTripValueUnitSuccess);
                tvTripValueAmountSuccess = findViewById(R.id.tvTripValueAmountSuccess);

                imPaymentSuccess = findViewById(R.id.imPaymentSuccess);
                imPaymentFail = findViewById(R.id.imPaymentFail);


                // Turns the success sheet into a failure panel by hiding the fare title, unit and
                // amount and showing the fail icon in place of the success icon. This runs for
                // every update type on this trip, before the type checks below.
                tvTripValueTitleSuccess.setVisibility(GONE);
                tvTripValueUnitSuccess.setVisibility(GONE);
                tvTripValueAmountSuccess.setVisibility(GONE);

                imPaymentSuccess.setVisibility(GONE);
                imPaymentFail.setVisibility(View.VISIBLE);
                // True only for REMOVE carrying a trip extra while the options sheet is not open.
                // In that case the delayed finish below is skipped and the screen stays.
                boolean closeImmediately=false;
                Log.i("ScannerExpiry", "onReceive type 1236: "+isOptionsSheetOpen);
                // REMOVE with a trip extra on an open options sheet covers the accept controls
                // with the shade card and shows the missed-trip message.
                if ("REMOVE".equals(type)) {
                    if (intent.hasExtra("trip") && !isOptionsSheetOpen) {
                        closeImmediately=true;
                    }else if (intent.hasExtra("trip")){
                        card_shade.setVisibility(View.VISIBLE);
                        lay_accepting_stuff.setVisibility(View.GONE);
                        txt_already_accepted.setVisibility(View.VISIBLE);
                        txt_already_accepted.setText(getResources().getString(R.string.bid_accept_missed_by_driver));
                    }
                }else if ("CANCELLED".equals(type)) {
                    if (intent.hasExtra("tripId")){
                        if (isOptionsSheetOpen) {
                            card_shade.setVisibility(View.VISIBLE);
                            lay_accepting_stuff.setVisibility(View.GONE);
                            txt_already_accepted.setVisibility(View.VISIBLE);
                            txt_already_accepted.setText(getResources().getString(R.string.bid_accept_missed_by_driver));
                        }
                        else {
                            tvPassengerAcceptedTitle.setText(getResources().getString(R.string.bid_accept_missed_by_driver));
                            tripEndedByDriver=true;
                            playBiddingResultTone(false);
                        }
                    }
                }else if ("LOST".equals(type)) {
                    if (intent.hasExtra("tripId")){
                        if (isOptionsSheetOpen) {
                            card_shade.setVisibility(View.VISIBLE);
                            lay_accepting_stuff.setVisibility(View.GONE);
                            txt_already_accepted.setVisibility(View.VISIBLE);
                            txt_already_accepted.setText(getResources().getString(R.string.bid_accept_different_driver));
                        }
                        else {
                            tvPassengerAcceptedTitle.setText(getResources().getString(R.string.bid_accept_different_driver));
                            tripEndedByDriver=true;
                            playBiddingResultTone(false);
                        }
                    }
                }
                Log.i("ScannerExpiry", "onReceive type 1237: "+closeImmediately);
                boolean finalCloseImmediately = closeImmediately;
                // Leaves the message on screen for MqttTripReceiver.scannerRemovalDelay
                // milliseconds and then finishes, unless closeImmediately was set. Posting to the
                // main looper keeps finish on the UI thread.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!finalCloseImmediately)
                                    finish();
                            }
                        }, MqttTripReceiver.scannerRemovalDelay);
            }
        }
    };
    /**
     * One tick of the waiting countdown. The first run comes from showWaitingScreen's post after
     * onCreate returns, so waitingSeconds is already loaded. Each run lowers the count and then
     * animates the bar: with 30 seconds, the first run animates to 29000 of a 30000 max. It
     * reposts itself every 1000 ms until the count reaches 0, then plays the fail tone unless an
     * update already did, and finishes.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            waitingSeconds--;
            Log.i("Waiting", "run 123: "+waitingSeconds);
            animateProgressToSeconds(waitingProgress, waitingSeconds);

            if (waitingSeconds > 0) {
                countdownHandler.postDelayed(this, 1000);
            } else {
                // countdown finished
                if (!tripEndedByDriver)
                    playBiddingResultTone(false);
                countdownHandler.removeCallbacks(this);

                finish();
            }
        }
    };
    /**
     * Sets up the screen in a fixed order. First come the theme, layout and window flags, the
     * button and sheet listeners and the receiver registration. Next comes everything read from
     * the launch intent: which sheet opens and the trip badges. The service icon, map, bid list,
     * trip texts and the two timers follow. Everything after the intent block reads tripDetails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        context = this;

        // The theme must be set before setContentView so the inflated views use it. Night mode is
        // on only when the stored value is exactly "1".
        String stringShuttleNightMode = SessionManager.getString("night_mode", TripBiddingOptionsActivity.this);
        if (stringShuttleNightMode.equals("1")) {
            setTheme(R.style.NightMode);
        } else {
            setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.trip_scanner_bidding_options_layout);
        context = this;
        // Created here so the non-null check in showLoadingDialog passes. That method replaces it
        // with a dialog built and shown by ProgressDialog.show.
        loadingDialog = new ProgressDialog(context);
        Window window = getWindow();
        // Lets the layout draw beneath a transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(TRANSPARENT);
        // Typefaces loaded from bundled assets; the TypefaceStyleSpan instances and badge texts
        // below apply them directly.
        Typeface typefaceNotoSansLight = Typeface.createFromAsset(TripBiddingOptionsActivity.this.getAssets(),"fonts/NotoSansLight.ttf");
        Typeface typefaceNotoSansBold = Typeface.createFromAsset(TripBiddingOptionsActivity.this.getAssets(),"fonts/NotoSans-Bold.ttf");
        Typeface typefaceNotoSansSemiBold = Typeface.createFromAsset(TripBiddingOptionsActivity.this.getAssets(),"fonts/NotoSans-SemiBold.ttf");

        passengerRepository = new PassengerRepository(this);

        clevertapLogger = new AnalyticsTracker(this);

        backButton = findViewById(R.id.btn_back);

        backButton.setVisibility(VISIBLE);


        // Leaving by the back button finishes without setting a result.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        newTripCard = findViewById(R.id.cvNewTripCard);

        newTripCard.setVisibility(GONE);

        // Unlike the back button, the new-trip card reports RESULT_OK with an empty intent to the
        // launching activity before finishing.
        newTripCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);

                finish();
            }
        });

        View constraintLayoutMainOptions = findViewById(R.id.constraintLayoutMainOptions);
        View constraintLayoutMainWaiting = findViewById(R.id.constraintLayoutMainWaiting);
        View constraintLayoutMainSuccess = findViewById(R.id.constraintLayoutMainSuccess);

        optionsSheet = BottomSheetBehavior.from(constraintLayoutMainOptions);
        waitingSheet = BottomSheetBehavior.from(constraintLayoutMainWaiting);
        successSheet = BottomSheetBehavior.from(constraintLayoutMainSuccess);

        sheetContainer = findViewById(R.id.linearLayout14);


        optionsSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                Log.i("BottomSheetCallback", "slideOffset: "+slideOffset);
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                switch (newState) {

                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "behaviorOptions.STATE_DRAGGING");
                        optionsDragging=true;
                        break;

                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "behaviorOptions.STATE_SETTLING");
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "behaviorOptions.STATE_COLLAPSED");
                        // On collapse, the peek height becomes the top offset of linearLayout14
                        // within its parent, so the collapsed options sheet shows what lies above
                        // that container.
                        optionsSheet.setPeekHeight(sheetContainer.getTop());
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "behaviorOptions.STATE_EXPANDED");
                        break;

                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "behaviorOptions.STATE_HIDDEN "+optionsDragging);
                        if (optionsDragging) {
                            optionsSheet.setPeekHeight(100);
                            optionsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            optionsDragging=false;
                        }
                        break;
                }
            }
        });

        waitingProgress = findViewById(R.id.new_request_activeProgress_waiting);

        // Starts collapsed, but the intent block below moves it again on either path.
        waitingSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        waitingSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                Log.i("BottomSheetCallback", "slideOffset: "+slideOffset);
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                switch (newState) {

                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "behaviorWaiting.STATE_DRAGGING");
                        waitingDragging=true;
                        break;

                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "behaviorWaiting.STATE_SETTLING");
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "behaviorWaiting.STATE_COLLAPSED");
                        // The peek height becomes the bottom of the waiting progress bar within
                        // its parent, so the collapsed waiting sheet shows content down to and
                        // including the bar.
                        waitingSheet.setPeekHeight(waitingProgress.getBottom());
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "behaviorWaiting.STATE_EXPANDED");
                        break;

                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "behaviorWaiting.STATE_HIDDEN "+waitingDragging);
                        if (waitingDragging) {
                            waitingSheet.setPeekHeight(100);
                            waitingSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            waitingDragging=false;
                        }
                        break;
                }
            }
        });

        // Only logs state changes. Unlike the other two sheets, the success sheet has no recovery
        // from a drag to hidden.
        successSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                Log.i("BottomSheetCallback", "slideOffset: "+slideOffset);
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                switch (newState) {

                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "behaviorSuccess.STATE_DRAGGING");
                        break;

                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "behaviorSuccess.STATE_SETTLING");
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "behaviorSuccess.STATE_COLLAPSED");
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "behaviorSuccess.STATE_EXPANDED");
                        break;

                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "behaviorSuccess.STATE_HIDDEN");
                        break;
                }
            }
        });

        // Registered before the intent is read. Broadcasts are delivered on the main thread, so
        // none is handled until onCreate returns.
        registerReceivers();

        CardView new_request_accept_lay = findViewById(R.id.new_request_accept_lay);

        // Accepting at the listed fare sends a bid of 0 with position 0, which placeBid logs as
        // the "Base" counter offer.
        new_request_accept_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeBid(tripDetails.getTripId(),0,false,0);
            }
        });

        biddingCurrency = findViewById(R.id.tvTripBiddingCurrency);
        biddingAmount = findViewById(R.id.tvTripBiddingAmount);

        Intent intent = getIntent();
        if (intent != null){

            // All later trip reads use this object, so the TRIP_REQ_DETAILS extra must be present.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");

            // 1️⃣ Check if extra exists
            boolean sheetAction = false;

            // If the extra is missing or IS_TRIP_ACCEPTED is false, the options sheet opens. If it
            // is true, a bid was already placed and the screen opens on the waiting sheet instead.
            if (intent.hasExtra("IS_TRIP_ACCEPTED")) {
                // 2️⃣ Get value (default false if missing)
                boolean isTripAccepted = intent.getBooleanExtra("IS_TRIP_ACCEPTED", false);

                // 3️⃣ Use it
                sheetAction = !isTripAccepted;
            } else {
                // Sheet should open when EXTRA is missing
                sheetAction = true;
            }

            // Options path: the sheet is hidden first, then set to collapsed with a 100 px peek
            // 300 ms later. The other two sheets stay hidden.
            if (sheetAction) {

                optionsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        optionsSheet.setPeekHeight(100);
                        optionsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }, 300);
                waitingSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                successSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }else {

                // Waiting path: the back button and new-trip card are hidden, every sheet is
                // hidden, and the waiting sheet collapses 300 ms later. BID_AMOUNT and TOTAL_FARE
                // are unboxed into float by showWaitingScreen, so both Float extras must be
                // present or a NullPointerException is thrown.
                backButton.setVisibility(INVISIBLE);

                newTripCard.setVisibility(GONE);

                optionsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                successSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                waitingSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waitingSheet.setPeekHeight(100);
                        waitingSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }, 300);

                Float bidAmount = (Float) intent.getSerializableExtra("BID_AMOUNT");
                Float totalFare = (Float) intent.getSerializableExtra("TOTAL_FARE");

                showWaitingScreen(bidAmount, totalFare);
            }

            // Any exception in this block is caught and only logged. The multi-stop and
            // return-trip badges may then stay hidden, while onCreate carries on.
            try {

                Log.d("UP&DOWN pickuplat", tripDetails.getPickupLat() + "");
                Log.d("UP&DOWN pickuplon", tripDetails.getPickupLng() + "");
                String strShuttleJson = SessionManager.getString("shuttle_auto_accept_json", TripBiddingOptionsActivity.this);
                Log.i("ALARMRIDECO AUTO", strShuttleJson+"");
                Log.i("ALARMRIDECO AUTO", tripDetails.getServiceGroupCode()+"");
                JSONObject rootObject = new JSONObject(strShuttleJson);

                if ( rootObject.has(tripDetails.getServiceGroupCode()) ) {
                    if (rootObject.get(tripDetails.getServiceGroupCode()) instanceof JSONObject) {
                        String feature = rootObject.getJSONObject(tripDetails.getServiceGroupCode()).getString("feature");
                        if (feature.
                                equals("AUTO_ACCEPT")) {
                            rootObject.getJSONObject(tripDetails.getServiceGroupCode()).getBoolean("status");
                        }
                    } else if (rootObject.get(tripDetails.getServiceGroupCode()) instanceof JSONArray) {
                        int i = 0;
                        if (rootObject.getJSONArray(tripDetails.getServiceGroupCode()).length() > 0) {

                            while (i < rootObject.getJSONArray(tripDetails.getServiceGroupCode()).length()) {

                                String feature = rootObject.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getString("feature");

                                if (feature.equals("AUTO_ACCEPT")) {
                                    boolean status = rootObject.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getBoolean("status");
                                    if (status) {
                                        break;
                                    }
                                }
                                i++;
                            }

                        }

                    }

                }


                // The multi-stop row shows the stops label followed by a space and the drop count,
                // so three drops end in " 3". The return-trip row only needs its typeface set.
                LinearLayout layUpAndDown = findViewById(R.id.lay_up_and_down);
                TextView txtUpdown = findViewById(R.id.txt_up_down);

                LinearLayout lay_multi_stop = findViewById(R.id.lay_multi_stop);
                TextView txt_multistop = findViewById(R.id.txt_multistop);

                if(tripDetails.isMultipleDropEnabled()) {
                    lay_multi_stop.setVisibility(View.VISIBLE);
                    txt_multistop.setText((String) TextUtils.concat(context.getString(R.string.new_req_stops) + " " + tripDetails.getNumberOfDrops()));
                    txt_multistop.setTypeface(typefaceNotoSansBold);
                }

                if(tripDetails.isReturnTrip()) {
                    layUpAndDown.setVisibility(View.VISIBLE);
                    txtUpdown.setTypeface(typefaceNotoSansSemiBold);
                }



            } catch (Exception ex) {
                Log.d("UP&DOWN ex", ex.toString());
            }

            Log.wtf("FLASH_BIKE",
                    "Trip Type Code" + tripDetails.getServiceGroupCode() +
                            " Group " + tripDetails.getServiceGroup() + " " +
                            "Model ID "+tripDetails.getModel_Id());
            // A non-empty peak type shows the peak row, so getPeakType must not be null. The
            // amount appears only when isShowPeakValue is true, as "+ " and the currency, then the
            // value to two decimals, so 2.5 shows as 2.50.
            if (!tripDetails.getPeakType().equals("")){

                LinearLayout lay_heat_part = findViewById(R.id.lay_heat_part);

                lay_heat_part.setVisibility(View.VISIBLE);

                if(tripDetails.isShowPeakValue()) {
                    TextView txt_cur_heat = findViewById(R.id.txt_cur_heat);
                    txt_cur_heat.setVisibility(VISIBLE);
                    txt_cur_heat.setTypeface(typefaceNotoSansSemiBold);
                    txt_cur_heat.setText("+ " + tripDetails.getParcelCurrency());

                    TextView txt_amount_heat = findViewById(R.id.txt_amount_heat);
                    txt_amount_heat.setVisibility(VISIBLE);
                    txt_amount_heat.setTypeface(typefaceNotoSansSemiBold);
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    txt_amount_heat.setText(formatter.format(tripDetails.getPeakvalue()));
                }

            }

            // The boost row follows the same pattern and is shown only for a positive boost
            // amount.
            if (tripDetails.getNewBoostAmount()>0){

                LinearLayout lay_boost_part = findViewById(R.id.lay_boost_part);

                lay_boost_part.setVisibility(View.VISIBLE);

                if(tripDetails.isShowBoostValue()) {
                    TextView txt_cur_boost = findViewById(R.id.txt_cur_boost);
                    txt_cur_boost.setTypeface(typefaceNotoSansSemiBold);
                    txt_cur_boost.setVisibility(VISIBLE);
                    txt_cur_boost.setText("+ " + tripDetails.getParcelCurrency());

                    TextView txt_amount_boost = findViewById(R.id.txt_amount_boost);
                    txt_amount_boost.setVisibility(VISIBLE);
                    txt_amount_boost.setTypeface(typefaceNotoSansSemiBold);
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    txt_amount_boost.setText(formatter.format(tripDetails.getNewBoostAmount()));
                }

            }


            LinearLayout lay_call_up = findViewById(R.id.lay_call_up);
            TextView txt_cur_call_up = findViewById(R.id.txt_cur_call_up);
            TextView txt_amount_call_up = findViewById(R.id.txt_amount_call_up);
            // The call-up commission row shows the currency and a two-decimal amount only when the
            // commission is positive.
            if(tripDetails.getCallUpCommission()>0) {

                lay_call_up.setVisibility(View.VISIBLE);

                txt_cur_call_up.setText(tripDetails.getParcelCurrency());
                txt_cur_call_up.setTypeface(typefaceNotoSansSemiBold);


                DecimalFormat formatter = new DecimalFormat("0.00");
                txt_amount_call_up.setText(formatter.format(tripDetails.getCallUpCommission()));
            }

        }

        // Must run after tripDetails is set, since it reads the model id, group code and pickup
        // address.
        loadServiceIcon();

        // Initialize the map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.new_request_map_v2);
        // Markers, routes and the camera are handled later, in onMapReady.
        mapFragment.getMapAsync(TripBiddingOptionsActivity.this);

        // Holds three entries in fixed order, taken from the trip's first, second and third
        // increments. The adapter gets them along with the trip id and currency and reports taps
        // to onBidSelected.
        List<BidIncrement> increments = new ArrayList<>();

        for (int i = 1; i <= 3; i++) {
            BidIncrement item = new BidIncrement();

            switch (i) {
                case 1:
                    item.setBidValue(tripDetails.getIncrementOne());
                    break;

                case 2:
                    item.setBidValue(tripDetails.getIncrementTwo());
                    break;

                case 3:
                    item.setBidValue(tripDetails.getIncrementThree());
                    break;
            }

            increments.add(item);
        }

        RecyclerView horizontalRecyclerView = findViewById(R.id.horizontalRecyclerView);

        horizontalRecyclerView.setLayoutManager(
                new LinearLayoutManager(TripBiddingOptionsActivity.this, RecyclerView.HORIZONTAL, false)
        );

        TripBiddingOptionsAdapter adapter = new TripBiddingOptionsAdapter(TripBiddingOptionsActivity.this, tripDetails.getTripId(), increments,tripDetails.getParcelCurrency());
        adapter.setListener(this);

        horizontalRecyclerView.setAdapter(adapter);

        TextView tvHigherFare = findViewById(R.id.tvHigherFare);
        ImageView ivHigherFare = findViewById(R.id.ivHigherFare);

        ImageView ivSeparationView1,ivSeparationView2,ivSeparationView3;
        ivSeparationView1 = findViewById(R.id.ivSeparationView1);
        TextView tvStarPoints = findViewById(R.id.tvStarPoints);
        ImageView ivStarPointsIcon = findViewById(R.id.ivStarPointsIcon);
        ivSeparationView2 = findViewById(R.id.ivSeparationView2);
        ivSeparationView3 = findViewById(R.id.ivSeparationView3);

        LinearLayout lay_drop_only_new = findViewById(R.id.lay_drop_only_new);
        LinearLayout lay_hor_dots = findViewById(R.id.lay_hor_dots);

        TextView tvPickUpDistance =  findViewById(R.id.tvPickUpDistance);
        TextView tvDropAddress =  findViewById(R.id.tvDropAddress);


        TextView tvTimeDuration = findViewById(R.id.tvTimeDuration);
        TextView tvTimeMinutes = findViewById(R.id.tvTimeMinutes);
        TextView tvTimeUnit  = findViewById(R.id.tvTimeUnit);


        TextView tvViewersCount = findViewById(R.id.tvViewersCount);
        TextView counterOfferTitle = findViewById(R.id.tvCounterOfferTitle);

        activeProgress = findViewById(R.id.new_request_activeProgress);


        TextView tvScreenTitleWaiting = findViewById(R.id.tvScreenTitleWaiting);
        TextView tvCounterOfferTitleWaiting = findViewById(R.id.tvCounterOfferTitleWaiting);
        TextView tvPickUpDistanceWaiting = findViewById(R.id.tvPickUpDistanceWaiting);
        TextView tvDropAddressWaiting = findViewById(R.id.tvDropAddressWaiting);

        TextView tvTripValueTitleWaiting = findViewById(R.id.tvTripValueTitleWaiting);

        LinearLayout lay_drop_only_new_waiting = findViewById(R.id.lay_drop_only_new_waiting);

        tvScreenTitleWaiting.setText(SessionManager.getString("wait_for_response",context)+"...");
        tvCounterOfferTitleWaiting.setText(SessionManager.getString("counter_offer_made", context));
        tvTripValueTitleWaiting.setText(SessionManager.getString("trip_value", context));


        ImageView imPaymentMethode = findViewById(R.id.imPaymentMethode);

        // Payment icon: type 0 hides it, 1 shows cash, and any other value shows card.
        if (tripDetails.getPaymentType()==0)
            imPaymentMethode.setVisibility(GONE);
        else {
            imPaymentMethode.setVisibility(VISIBLE);
            if (tripDetails.getPaymentType()==1)
                imPaymentMethode.setImageResource(R.drawable.ic_trip_cash);
            else
                imPaymentMethode.setImageResource(R.drawable.ic_trip_card);
        }

        // The rating, its star and the separator appear only for a positive rating; otherwise they
        // keep their layout visibility.
        if(tripDetails.getPassengerRating() > 0){
            tvStarPoints.setVisibility(View.VISIBLE);
            ivStarPointsIcon.setVisibility(View.VISIBLE);
            ivSeparationView2.setVisibility(View.VISIBLE);
            tvStarPoints.setText(tripDetails.getPassengerRating()+"");
        }

        counterOfferTitle.setText(SessionManager.getString("counter_offer", context));


        LinearLayout llViewersCount = findViewById(R.id.llViewersCount);

        llViewersCount.setVisibility(GONE);

        // The viewer count row starts hidden and appears only for a positive seen count.
        if(tripDetails.getSeenCount() > 0){
            llViewersCount.setVisibility(VISIBLE);
            tvViewersCount.setText((String.valueOf(tripDetails.getSeenCount())));
        }



        DecimalFormat formatter = new DecimalFormat("0.00");

        // With a positive fare, the slots show the currency and a two-decimal fare. The ETA
        // follows after a separator when positive, as "1 min" or "N mins". With no fare,
        // tvTimeDuration holds the ETA and the unit and separator are hidden, so fare 0 with ETA 4
        // shows "4 mins". With neither a fare nor an ETA, all three are hidden.
        if(tripDetails.getEstimateFare() > 0){
            tvTimeUnit.setVisibility(View.VISIBLE);
            tvTimeUnit.setText(tripDetails.getParcelCurrency());
            tvTimeDuration.setVisibility(View.VISIBLE);
            tvTimeDuration.setText(formatter.format(tripDetails.getEstimateFare()));

            if (tripDetails.getEta() > 0){
                ivSeparationView3.setVisibility(View.VISIBLE);
                tvTimeMinutes.setVisibility(View.VISIBLE);
                if (tripDetails.getEta() == 1)
                    tvTimeMinutes.setText("1 min");
                else
                    tvTimeMinutes.setText(tripDetails.getEta() + " mins");
            }
        }else {
            if (tripDetails.getEta() > 0) {
                tvTimeDuration.setVisibility(View.VISIBLE);
                tvTimeUnit.setVisibility(GONE);
                ivSeparationView3.setVisibility(GONE);
                if (tripDetails.getEta() == 1)
                    tvTimeDuration.setText("1 min");
                else
                    tvTimeDuration.setText(tripDetails.getEta() + " mins");
            } else {
                tvTimeUnit.setVisibility(GONE);
                tvTimeDuration.setVisibility(GONE);
                ivSeparationView3.setVisibility(GONE);
            }
        }

        if(tripDetails.isHigherFare()){
            tvHigherFare.setText(SessionManager.getString("higher_fare", context));
            tvHigherFare.setVisibility(View.VISIBLE);
            ivHigherFare.setVisibility(View.VISIBLE);
            ivSeparationView1.setVisibility(View.VISIBLE);
        }


        LinearLayout tvPickUpLinearLayout = findViewById(R.id.tvPickUpLinearLayout);
        LinearLayout tvPickUpLinearLayoutWaiting = findViewById(R.id.tvPickUpLinearLayoutWaiting);
        // The pickup line has four cases, depending on whether the address is empty and whether
        // the distance is zero. Each result goes to both the options and the waiting views.
        // isOnlyPickup, set only when there is a distance but no address, makes the drop line add
        // its own label as well.
        SpannableString pickupAddress = new SpannableString(tripDetails.getPickupAddress());
        String dropAddress = tripDetails.getDropAddress();

        String pickupLabel = getString(R.string.trip_history_pickup);
        SpannableString boldPickupText = new SpannableString(pickupLabel);
        boldPickupText.setSpan(new TypefaceStyleSpan(typefaceNotoSansBold), 0, pickupLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        boolean isOnlyPickup = false;

        // Pickup address only
        if (pickupAddress.length() == 0 && tripDetails.getPickupDistance() == 0) {
            // No address and zero distance: the pickup rows and the connector dots are hidden.
            tvPickUpLinearLayout.setVisibility(View.GONE);
            lay_hor_dots.setVisibility(View.GONE);
            tvPickUpLinearLayoutWaiting.setVisibility(View.GONE);

        } else if (pickupAddress.length()>0 &&
                tripDetails.getPickupDistance() != 0 ) {
            // Address with a non-zero distance. Take "Main St", ETA 5, a fare above 0, distance
            // 2.3 and a drop address: the text is "Main St • 5 mins • " followed by the
            // distance_away text holding 2.3. The bold Pickup label is prefixed only when the drop
            // address is null or empty, and a negative distance leaves out the distance part.
            String etMinutesStr = String.valueOf(tripDetails.getEta());
            String etaMinutes;
            // Both 0 and 1 take the singular "min".
            if (etMinutesStr.equals("1") || etMinutesStr.equals("0"))
                etaMinutes = etMinutesStr + " min";
            else
                etaMinutes = etMinutesStr + " mins";

            SpannableString etaMinutesString = new SpannableString(etaMinutes);
            etaMinutesString.setSpan(new TypefaceStyleSpan(typefaceNotoSansBold), 0, etaMinutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            String distanceText = " " + String.format
                    (getString(R.string.distance_away), String.valueOf(tripDetails.getPickupDistance()));

            SpannableStringBuilder finalString = new SpannableStringBuilder();

            // Show "Pickup" if drop address is empty
            if (dropAddress == null || dropAddress.length() == 0) {
                finalString.append(boldPickupText).append(" ");
            }

            finalString.append(pickupAddress);

            if (etaMinutesString.length() > 0 && tripDetails.getEstimateFare() > 0 && tripDetails.getEta() > 0) {
                finalString.append(" \u2022 ").append(etaMinutesString);
            }

            if (tripDetails.getPickupDistance()>0){
                finalString.append(" \u2022 ").append(distanceText);
            }

            tvPickUpDistance.setText(finalString);
            tvPickUpDistanceWaiting.setText(finalString);
        } else if (pickupAddress.length() == 0 && tripDetails.getPickupDistance() != 0) {


            // Distance but no address: the bold Pickup label, then the distance text, also in
            // bold.
            String distanceText = " " + String.format
                    (getString(R.string.distance_away), String.valueOf(tripDetails.getPickupDistance()));

            SpannableString boldDistance = new SpannableString(distanceText);
            boldDistance.setSpan(new TypefaceStyleSpan(typefaceNotoSansBold), 0, distanceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder finalText = new SpannableStringBuilder();
            finalText.append(boldPickupText);               // Style 1
            finalText.append(boldDistance);    // Style 2

            tvPickUpDistance.setText(finalText);
            tvPickUpDistanceWaiting.setText(finalText);

            isOnlyPickup=true;
        } else if (pickupAddress.length()>0 &&  tripDetails.getPickupDistance() == 0 && tripDetails.getEta()>0) {
            String etMinutesStr = String.valueOf(tripDetails.getEta());
            String etaMinutes;
            if (etMinutesStr.equals("1") || etMinutesStr.equals("0"))
                etaMinutes = etMinutesStr + " min";
            else
                etaMinutes = etMinutesStr + " mins";

            SpannableString etaMinutesString = new SpannableString(etaMinutes);
            etaMinutesString.setSpan(new TypefaceStyleSpan(typefaceNotoSansBold), 0, etaMinutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            SpannableStringBuilder finalString = new SpannableStringBuilder();

            // Show "Pickup" if drop address is empty
            if (dropAddress == null || dropAddress.length() == 0) {
                finalString.append(boldPickupText).append(" ");
            }

            finalString.append(pickupAddress);

            if (tripDetails.getEstimateFare() > 0 ){
                finalString.append(" \u2022 ").append(etaMinutesString);
            }

            tvPickUpDistance.setText(finalString);
            tvPickUpDistanceWaiting.setText(finalString);
        }
        else {
            // What reaches here is an address with zero distance and no positive ETA. It shows the
            // address alone, after the label when there is no drop address.
            if (pickupAddress.length()>0 &&  tripDetails.getPickupDistance() == 0 ) {

                SpannableStringBuilder finalString = new SpannableStringBuilder();

                // Show "Pickup" if drop address is empty
                if (dropAddress == null || dropAddress.length() == 0) {
                    finalString.append(boldPickupText);
                }

                finalString.append(pickupAddress);

                tvPickUpDistance.setText(finalString);
                tvPickUpDistanceWaiting.setText(finalString);
            }
        }



        // Posted to the view so it runs after layout, when getLineCount reflects the set text;
        // before layout it returns 0. Once the pickup text has a line, the four connector images
        // on both sheets are shown.
        if(tripDetails.getPickupAddress()!=null && !tripDetails.getPickupAddress().isEmpty())
        {

            TextView finalTvPickUpDistance = tvPickUpDistance;
            tvPickUpDistance.post(new Runnable() {
                @Override
                public void run() {
                    if (finalTvPickUpDistance.getLineCount() >= 1) {

                        ImageView imageView130 = findViewById(R.id.imageView130);

                        ImageView imageView131 = findViewById(R.id.imageView131);

                        ImageView imageView130Waiting = findViewById(R.id.imageView130Waiting);

                        ImageView imageView131Waiting = findViewById(R.id.imageView131Waiting);

                        imageView130.setVisibility(VISIBLE);
                        imageView131.setVisibility(VISIBLE);

                        imageView130Waiting.setVisibility(VISIBLE);
                        imageView131Waiting.setVisibility(VISIBLE);
                    }

                }
            });



        }


        // The drop line uses the same four-way split, on the address and the trip's estimated
        // distance.
        SpannableString dropAddressOnly = new SpannableString(tripDetails.getDropAddress());

        String dropLabel = getString(R.string.trip_history_drop);
        SpannableString boldDropText = new SpannableString(dropLabel);
        boldDropText.setSpan(new TypefaceStyleSpan(typefaceNotoSansBold), 0, dropLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (dropAddressOnly.length() == 0 && tripDetails.getTripEstimateDistance() == 0) {
            lay_drop_only_new.setVisibility(View.GONE);
            lay_hor_dots.setVisibility(View.GONE);
            lay_drop_only_new_waiting.setVisibility(View.GONE);
        } else if (dropAddressOnly.length()>0 &&
                tripDetails.getTripEstimateDistance() != 0) {

            // When the pickup line carries a label because it has no address, the drop line also
            // gets the bold Drop label, so both rows match.
            if (isOnlyPickup){
                String distanceText = " " + String.format
                        (getString(R.string.distance_away), String.valueOf(tripDetails.getTripEstimateDistance()));

                SpannableString boldDistance = new SpannableString(distanceText);
                // The distance text here uses the light typeface.
                boldDistance.setSpan(new TypefaceStyleSpan(typefaceNotoSansLight), 0, distanceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder finalText = new SpannableStringBuilder();
                finalText.append(boldDropText);               // Style 1
                finalText.append(dropAddressOnly);    // Style 2
                finalText.append(" \u2022 ").append(boldDistance);

                tvDropAddress.setText(finalText);
                tvDropAddressWaiting.setText(finalText);
            }else {
                String distanceText = " " + String.format
                        (getString(R.string.distance_away), String.valueOf(tripDetails.getTripEstimateDistance()));

                // Without labels, the drop text is plain: the address, a bullet, then the
                // distance_away text.
                tvDropAddress.setText(TextUtils.concat(dropAddressOnly, " \u2022 ", distanceText));
                tvDropAddressWaiting.setText(TextUtils.concat(dropAddressOnly, " \u2022 ", distanceText));
            }




        } else if (dropAddressOnly.length() == 0 && tripDetails.getTripEstimateDistance() != 0) {


            String distanceText = " " + String.format
                    (getString(R.string.distance_away), String.valueOf(tripDetails.getTripEstimateDistance()));

            SpannableString boldDistance = new SpannableString(distanceText);
            boldDistance.setSpan(new TypefaceStyleSpan(typefaceNotoSansLight), 0, distanceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder finalText = new SpannableStringBuilder();
            finalText.append(boldDropText);               // Style 1
            finalText.append(boldDistance);    // Style 2

            tvDropAddress.setText(finalText);
            tvDropAddressWaiting.setText(finalText);

        } else if (dropAddressOnly.length()>0 &&  tripDetails.getTripEstimateDistance() == 0 ) {
            if (isOnlyPickup) {
                SpannableStringBuilder finalString = new SpannableStringBuilder();

                finalString.append(boldDropText);

                finalString.append(dropAddressOnly);

                tvDropAddress.setText(finalString);
                tvDropAddressWaiting.setText(finalString);
            }else {
                tvDropAddress.setText(dropAddressOnly);
                tvDropAddressWaiting.setText(dropAddressOnly);
            }
        }


        // Integer.parseInt throws on a non-numeric value, so bidding_waiting_time must hold a
        // plain integer string.
        waitingSeconds = Integer.parseInt(SessionManager.getString("bidding_waiting_time", context));
        // The waiting bar works in milliseconds: 30 seconds gives a max of 30000. The start value
        // (30 + 1) × 1000 = 31000 is clamped by ProgressBar to 30000, a full bar, and the first
        // countdown tick then animates down to 29000.
        setProgressMaxSeconds(waitingProgress, waitingSeconds);
        setProgressSeconds(waitingProgress, waitingSeconds);


        // getScannerTimeReal must use the elapsedRealtime clock. With notificationTime 20 and a
        // scanner time 7500 ms ago, elapsedMillis is 7500, the whole elapsed seconds are 7 and
        // remainingSeconds is 13.
        notificationTime = tripDetails.getNotificationTime();

        long elapsedMillis = SystemClock.elapsedRealtime() - tripDetails.getScannerTimeReal();
        long remainingSeconds = notificationTime - (elapsedMillis / 1000);

        // Boolean.parseBoolean is true only for "true" in any letter case, so any other stored
        // value, or null, turns the animation off.
        boolean progress_anim = Boolean.parseBoolean(SessionManager.getString("driver_bidding_timer_enabled", context));

        if (activeProgress != null) {
            // Unlike the waiting bar, this bar counts in seconds: in the example above, max 20 and
            // a start value of 7.
            setProgressMax(activeProgress, notificationTime);
        }

        if (activeProgress != null) {
            setProgressValue(activeProgress, (int) (elapsedMillis / 1000L));
        }


        // Nothing ticks once the time is up. With the animation off, the bar is set to 100, which
        // fills it whenever notificationTime is 100 or less, because ProgressBar clamps to its
        // max.
        if (remainingSeconds > 0) {
            if (progress_anim) {
                // The count starts from the seconds left rather than the full notificationTime.
                ProgressCountdown progressCountdown = new ProgressCountdown((int) remainingSeconds);
                animationHandler.post(progressCountdown);
            }else {
                activeProgress.setProgress(100);
            }
        }

    }

    /**
     * This getter and the two below return 0 while tripDetails is null.
     */
    private double getEstimateDistance(){
        if(tripDetails!=null){
            return tripDetails.getTripEstimateDistance();
        }else return 0.0;
    }
    private double getPickupDistance(){
        if(tripDetails!=null){
            return tripDetails.getPickupDistance();
        }else return 0.0;
    }
    private int getEtaOrZero(){
        if(tripDetails!=null){
            return tripDetails.getEta();
        }else return 0;
    }

    private void setProgressMax(ProgressBar progressBar, int maxSeconds) {
        progressBar.setMax(maxSeconds);
    }

    private void setProgressValue(ProgressBar progressBar, int elapsedSeconds) {
        progressBar.setProgress(elapsedSeconds);
    }

    /**
     * Animates toward a count of seconds on a millisecond bar, starting from the bar's current
     * value. Each run lasts 1200 ms, longer than the 1000 ms tick, so the next tick starts before
     * this run settles.
     */
    private void animateProgressToSeconds(ProgressBar bar,
                                          int targetSeconds) {

        ObjectAnimator animator =
                ObjectAnimator.ofInt(
                        bar,
                        "progress",
                        bar.getProgress(),
                        targetSeconds * 1000   // convert seconds to ProgressBar value
                );

        animator.setDuration(1200); // animation speed ms
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void setProgressMaxSeconds(ProgressBar progressBar, int maxSeconds) {
        progressBar.setMax(maxSeconds * 1000); // ms
    }

    /**
     * Sets the bar one second above the given count, in milliseconds. ProgressBar clamps a value
     * above max, so a count equal to the max shows a full bar.
     */
    private void setProgressSeconds(ProgressBar progressBar,
                                    int seconds) {

        int valueToShow = (seconds + 1) * 1000; // 👈 +1 second

        progressBar.setProgress(valueToShow);
    }
    /**
     * Inflates the marker layout in one of three modes. For the driver's own position it shows a
     * small icon turned to the last known bearing. For pickup or drop, chosen by isPickup, it
     * shows the address block and a large marker image. Driver mode is checked first and overrides
     * isPickup.
     */
    private View createTripMarkerView(String title,double et, boolean isCurrentLocationDriver, String typeCode,boolean isPickup)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View reqMarkerInnerView = inflater.inflate(R.layout.new_request_fancy_marker, null);
        TextView new_request_marker_address = reqMarkerInnerView.findViewById(R.id.new_request_marker_address);
        new_request_marker_address.setText(title);
        LinearLayout new_request_adress_stuff = reqMarkerInnerView.findViewById(R.id.new_request_adress_stuff);
        RelativeLayout new_request_arrow = reqMarkerInnerView.findViewById(R.id.new_request_arrow);
        ImageView new_request_profile_image_small = reqMarkerInnerView.findViewById(R.id.new_request_profile_image_small);
        if (isCurrentLocationDriver){
            new_request_adress_stuff.setVisibility(View.GONE);
            new_request_arrow.setVisibility(View.GONE);
            new_request_profile_image_small.setVisibility(View.VISIBLE);
            // The drawable follows night mode. Any exception in this block is swallowed and leaves
            // the small image as the layout set it.
            Drawable dr;
            try {
                String stringShuttleNightMode = SessionManager.getString("night_mode",context);
               if (stringShuttleNightMode.equals("1")) {
                dr = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark, null);
                } else {
                dr = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker, null);
                }
                // get the latest driver location
                LocationData loc = LocationProvider.getLastLocation(TripBiddingOptionsActivity.this);
                // Any fix other than 0,0 rotates the marker. A missing fix keeps the unrotated
                // icon.
                if (loc != null && (loc.latitude != 0.0 || loc.longitude != 0.0)) {
                    // rotate by driver bearing
                    dr = rotateDrawable(dr, loc.bearing);

                }
                new_request_profile_image_small.setImageDrawable(dr);
            } catch (Exception ex) {
                // ignored
            }
        }else if(isPickup) {

            // The ride-type badge is hidden in this mode, and the category chain below only
            // decides which image it holds. Every category gets the same pickup marker image.
            ImageView img_ride_type = reqMarkerInnerView.findViewById(R.id.img_ride_type);
            img_ride_type.setVisibility(View.GONE);

            ImageView new_request_profile_image = reqMarkerInnerView.findViewById(R.id.new_request_profile_image);
            new_request_profile_image.setVisibility(View.VISIBLE);
            new_request_profile_image_small.setVisibility(View.GONE);
            new_request_adress_stuff.setVisibility(View.VISIBLE);
            String stringShuttleNightMode = SessionManager.getString("night_mode",context);
            stringShuttleNightMode.equals("1");
            if (typeCode.equals(AppConfig.ridesCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            } else if (typeCode.equals(AppConfig.deliveryCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_req_food);
            } else if (typeCode.equals(AppConfig.shuttleCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            } else if (typeCode.equals(AppConfig.flashCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_req_flash);
            }else{
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            }
        }else if (!isPickup) {
            // Drop mode has the same structure, with ic_pass_marker_dark as the large image for
            // every category.
            ImageView img_ride_type = reqMarkerInnerView.findViewById(R.id.img_ride_type);
            img_ride_type.setVisibility(View.GONE);

            ImageView new_request_profile_image = reqMarkerInnerView.findViewById(R.id.new_request_profile_image);
            new_request_profile_image.setVisibility(View.VISIBLE);
            new_request_profile_image_small.setVisibility(View.GONE);
            new_request_adress_stuff.setVisibility(View.VISIBLE);
            String stringShuttleNightMode = SessionManager.getString("night_mode",context);
            stringShuttleNightMode.equals("1");
            if (typeCode.equals(AppConfig.ridesCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            } else if (typeCode.equals(AppConfig.deliveryCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);
                img_ride_type.setImageResource(R.drawable.ic_req_food);
            } else if (typeCode.equals(AppConfig.shuttleCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            } else if (typeCode.equals(AppConfig.flashCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);
                img_ride_type.setImageResource(R.drawable.ic_req_flash);
            }else{
                new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            }
        }
        return reqMarkerInnerView;
    }
    /**
     * Uses the same marker layout as createTripMarkerView; outside driver mode it uses the pickup
     * images for every category.
     */
    private View createPickupMarkerView(String title,int et, boolean isCurrentLocationDriver, String typeCode,boolean isPickup)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View reqMarkerInnerView = inflater.inflate(R.layout.new_request_fancy_marker, null);
        TextView new_request_marker_address = reqMarkerInnerView.findViewById(R.id.new_request_marker_address);
        new_request_marker_address.setText(title);
        LinearLayout new_request_adress_stuff = reqMarkerInnerView.findViewById(R.id.new_request_adress_stuff);
        RelativeLayout new_request_arrow = reqMarkerInnerView.findViewById(R.id.new_request_arrow);
        ImageView new_request_profile_image_small = reqMarkerInnerView.findViewById(R.id.new_request_profile_image_small);
        if (isCurrentLocationDriver){
            new_request_adress_stuff.setVisibility(View.GONE);
            new_request_arrow.setVisibility(View.GONE);
            new_request_profile_image_small.setVisibility(View.VISIBLE);
            Drawable dr;
            try {
                String stringShuttleNightMode = SessionManager.getString("night_mode",context);
                if (stringShuttleNightMode.equals("1")) {
                    dr = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark, null);
                } else {
                    dr = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker, null);
                }
                RequestOptions requestOptions = new RequestOptions();
                // get the latest driver location
                LocationData loc = LocationProvider.getLastLocation(TripBiddingOptionsActivity.this);
                if (loc != null && (loc.latitude != 0 || loc.longitude != 0)) {
                    // rotate by driver bearing
                    dr = rotateDrawable(dr, loc.bearing);

                }
                new_request_profile_image_small.setImageDrawable(dr);
            } catch (Exception ex) {
                // ignored
            }
        }else{

            ImageView img_ride_type = reqMarkerInnerView.findViewById(R.id.img_ride_type);
            img_ride_type.setVisibility(View.GONE);

            ImageView new_request_profile_image = reqMarkerInnerView.findViewById(R.id.new_request_profile_image);
            new_request_profile_image.setVisibility(View.VISIBLE);
            new_request_profile_image_small.setVisibility(View.GONE);
            new_request_adress_stuff.setVisibility(View.VISIBLE);
            String stringShuttleNightMode = SessionManager.getString("night_mode",context);
            stringShuttleNightMode.equals("1");
            if (typeCode.equals(AppConfig.ridesCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            } else if (typeCode.equals(AppConfig.deliveryCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_req_food);
            } else if (typeCode.equals(AppConfig.shuttleCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            } else if (typeCode.equals(AppConfig.flashCategory)) {
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_req_flash);
            }else{
                new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);
                img_ride_type.setImageResource(R.drawable.ic_pickup_i_man);
            }
        }
        return reqMarkerInnerView;
    }
    /**
     * Wraps d in a LayerDrawable whose draw rotates the canvas around the center of d's bounds
     * before drawing. Save and restore keep the rotation away from later drawing. Canvas.rotate
     * turns clockwise for positive degrees, so a bearing of 90 turns the icon a quarter turn to
     * the right. The center uses integer division, so a 45 px width rotates around x = 22.
     */
    private Drawable rotateDrawable(final Drawable d,
                                    final float degrees) {

        return new LayerDrawable(new Drawable[]{d}) {
            @Override public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(degrees,
                        d.getBounds().width()  / 2,
                        d.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }
    /**
     * Styles the map, then draws markers and routes. The raw style resource differs by night mode.
     * A missing resource or a rejected style is only logged, and the default style stays.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;

        String stringShuttleNightMode = SessionManager.getString("night_mode", context);


        if (stringShuttleNightMode.equals("1")) {
            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                if (!success) {
                    Log.e("MAP", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MAP", "Can't find style. Error: ", e);
            }
        }else {
            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_show_less));
                if (!success) {
                    Log.e("MAP", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MAP", "Can't find style. Error: ", e);
            }

        }

        try {
            // A null last location throws inside the try, and a latitude of exactly 0 counts as no
            // fix. In either case nothing is drawn and the camera does not move.
            currentLatLng = new com.google.android.gms.maps.model.LatLng(LocationProvider.getLastLocation(TripBiddingOptionsActivity.this).latitude,
                    LocationProvider.getLastLocation(TripBiddingOptionsActivity.this).longitude);

            if (LocationProvider.getLastLocation(TripBiddingOptionsActivity.this).latitude == 0) {
                Log.wtf("Route", " UNABLE TO GET CURRENT LOC");
            } else {
                Double latitude = tripDetails.getPickupLat();
                Double longitude = tripDetails.getPickupLng();
                Log.d("marker x latitude", String.valueOf(latitude));
                Log.d("marker x longitude", String.valueOf(longitude));
                LatLng pickupLatLng = new LatLng(latitude, longitude);

                tripDetails.getTripEstimateDistance();

                Route route = new Route();
                Log.d("Route ", "ok");

                // Both route requests share this callback, so the camera may be fitted once for
                // each finished route. An empty or null path still fits the camera to the trip's
                // points.
                Route.RouteCallback routeCallback = new Route.RouteCallback() {
                    @Override
                    public void onPathReady(List<LatLng> latLngList) {
                        try {
                            if (latLngList != null && latLngList.size() > 0) {
                                fitMapBounds(latLngList, googleMap);
                            } else {
                                fitMapBounds(new ArrayList<>(), googleMap);
                            }
                        } catch (Exception ex) {
                            Log.i("Route", "Exception " + ex.toString());
                        }
                    }
                };

                Log.d("TripBiddingOptionsActi", "drop::: " + tripDetails.isDropLocationViewable());
                Log.d("TripBiddingOptionsActi", "PickUp::: " + tripDetails.isPickUpLocationViewable());
                Log.d("TripBiddingOptionsActi", "current::: " + tripDetails.isCurrentLocationViewable());
                // The driver marker comes first. If the pickup is viewable, the pickup marker
                // follows with a route from driver to pickup, and then, if the drop is viewable,
                // the drop marker with a route from pickup to drop. Routes are light grey
                // (#BDBDBD) in night mode and dark grey (#424242) otherwise. Without a viewable
                // pickup the camera is still fitted, and without a viewable current location
                // nothing is drawn.
                if (tripDetails.isCurrentLocationViewable()) {

                    // Driver mode is checked first in createTripMarkerView, so the true isPickup
                    // argument does not change this marker.
                    addCurrentLocationMarker(getPickupDistance(), "", currentLatLng.latitude, currentLatLng.longitude, true, tripDetails.getServiceGroup()+"",true);
                    if (tripDetails.isPickUpLocationViewable()) {


                        addPickupMarker(getEtaOrZero(), tripDetails.getPickupAddress(), latitude, longitude, false, tripDetails.getServiceGroup() + "");
                        String stringShuttleNightMode1 = SessionManager.getString("night_mode", context);
                        if (stringShuttleNightMode1.equals("1")) {
                            route.drawRouteWithCallback(googleMap, getApplication(), currentLatLng, pickupLatLng, "en", Color.parseColor("#BDBDBD"), routeCallback, 10);
                        } else {
                            route.drawRouteWithCallback(googleMap, getApplication(), currentLatLng, pickupLatLng, "en", Color.parseColor("#424242"), routeCallback, 10);
                        }

                        if (tripDetails.isDropLocationViewable()) {
                            // Drop marker: isPickup false selects the drop images.
                            addCurrentLocationMarker(getEstimateDistance(), tripDetails.getDropAddress(), tripDetails.getDropLat(), tripDetails.getDropLng(), false, tripDetails.getServiceGroup() + "",false);
                            LatLng passengerDeliveryLatLng = new com.google.android.gms.maps.model.LatLng(tripDetails.getDropLat(), tripDetails.getDropLng());
                            String stringShuttleNightMode2 = SessionManager.getString("night_mode", context);
                            if (stringShuttleNightMode2.equals("1")) {
                                route.drawRouteWithCallback(googleMap, getApplication(), pickupLatLng, passengerDeliveryLatLng, "en", Color.parseColor("#BDBDBD"), routeCallback, 10);
                            } else {
                                route.drawRouteWithCallback(googleMap, getApplication(), pickupLatLng, passengerDeliveryLatLng, "en", Color.parseColor("#424242"), routeCallback, 10);
                            }
                        }
                    } else {
                        fitMapBounds(new ArrayList<>(), googleMap);
                    }


                }


            }
        } catch (Exception ex) {
            Log.d("MAP_ISSUE ", ex.toString());
        }
    }
    /**
     * Fits the camera to the route points plus the viewable drop, the viewable pickup and the
     * driver's position. If currentLatLng is null, the exception is caught after the earlier
     * points were already included. LatLngBounds.Builder.build throws IllegalStateException when
     * nothing was included, so at least one point must reach it.
     */
    private void fitMapBounds(List<LatLng> points, GoogleMap map) {

        LatLngBounds.Builder builder =
                new LatLngBounds.Builder();

        // Add all route points
        for (LatLng point : points) {
            builder.include(point);
        }

        try {
            // Add destination points if valid
            if (tripDetails.isDropLocationViewable()) {
                builder.include(
                        new LatLng(
                                tripDetails.getDropLat(),
                                tripDetails.getDropLng()
                        )
                );
            }

            if (tripDetails.isPickUpLocationViewable()) {
                builder.include(
                        new LatLng(
                                tripDetails.getPickupLat(),
                                tripDetails.getPickupLng()
                        )
                );
            }

            // Add current location
            builder.include(
                    new LatLng(
                            currentLatLng.latitude,
                            currentLatLng.longitude
                    )
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Build bounds
        final LatLngBounds bounds = builder.build();

        // Padding = 30% of screen width
        final int width =
                getResources().getDisplayMetrics().widthPixels;

        final int height =
                getResources().getDisplayMetrics().heightPixels;

        // The padding applies on every side and is 30% of the screen width, so a 1080 px wide
        // screen gives 324 px.
        final int padding = (int) (width * 0.3);

        Log.d("MAP_ISSUE", "padding " + padding);

        // Run after delay
        new android.os.Handler(android.os.Looper.getMainLooper())
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {

                                // newLatLngBounds with only a padding needs the map view to be
                                // laid out, and the one-second delay runs it after the screen has
                                // had time to lay out. Each call queues its own move, so the last
                                // one to run sets the final view.
                                CameraUpdate cameraUpdate =
                                        CameraUpdateFactory.newLatLngBounds(bounds, padding);

                                map.animateCamera(cameraUpdate);
                            }
                        },
                        1000
                );
    }
    private class GeocodeTask extends AsyncTask<String, Void, String> {
        private Location location;

        public GeocodeTask(Location location) {
            this.location = location;
        }
        @Override
        protected void onPreExecute() {
        }

        /**
         * Reverse-geocodes the point into the first result's first three address lines, joined by
         * newlines. If there is no result, an IOException (addresses stays null) or any other
         * failure, control reaches the outer catch and an empty string is returned.
         */
        @Override
        protected String doInBackground(String... params) {

            try {

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                Geocoder gcd = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // May throw an IO Exception
                    addresses = gcd.getFromLocation(latitude, longitude, 1);
                } catch (IOException ex) {

                }

                return addresses.get(0).getAddressLine(0)+("\n")+addresses.get(0).getAddressLine(1) +("\n")+addresses.get(0).getAddressLine(2);
            }catch (Exception ex){
                Log.e("GEOCORDER ERROR", ex.getMessage()+"");return "";
            }
        }
        @Override
        protected void onProgressUpdate(Void... params) {
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("")){}else{}}
    }
    /**
     * Loads the icon of each service whose id matches the trip's model id into the header image,
     * centre-cropped and circle-cropped by Glide. With no icon data in AppState, nothing is
     * loaded. An empty pickup address starts a background reverse-geocode of the pickup
     * coordinates; getPickupAddress must not be null.
     */
    private void loadServiceIcon() {
        ServiceIconsModel serviceIconsModel = AppState.serviceIcons;

        if (serviceIconsModel != null) {
            Log.d("RDRD", "IMG URL NOT NULL");
            Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());
            RequestOptions ro = new RequestOptions();
            ro.centerCrop();

            int modelId = tripDetails.getModel_Id();
            ImageView ivServiceTypeIcon = findViewById(R.id.ivServiceTypeIcon);
            String serviceGroupCode = tripDetails.getServiceGroupCode();

            for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {
                if (service.getId() == modelId) {
                    String urlKey = service.getImageUrl();
                    Log.d("RDRD", "URL : " + urlKey);
                    Glide.with(this).load(urlKey).apply(ro).circleCrop().into(ivServiceTypeIcon);
                }
            }

            if (serviceGroupCode.equals(AppConfig.ridesType) ||
                    serviceGroupCode.equals(AppConfig.foodDeliveryType) ||
                    serviceGroupCode.equals(AppConfig.shuttleType)) {
            }
            else if (serviceGroupCode.equals(AppConfig.parcelType)) {
            }
        } else {
            Log.d("RDRD", "IMG URL NULL");
        }

        if (tripDetails.getPickupAddress().equals("")){
            Location loc = new Location("");
            loc.setLatitude(tripDetails.getPickupLat());
            loc.setLongitude(tripDetails.getPickupLng());
            new TripBiddingOptionsActivity.GeocodeTask(loc).execute("");
        }
    }
    /**
     * Marks the screen as visible; onDestroy clears the flag again.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("TripBiddingOp", "onStart:");
        isActivityVisible = true;
    }

    /**
     * Submits a bid for the trip, taking the driver id and token from the session; an empty driver
     * id is sent as 0. Integer.parseInt throws if the stored id is non-numeric and not empty. The
     * callback shows a loading dialog. On success it stores an analytics record and switches to
     * the waiting sheet, and on error it only shows a toast.
     */
    private void placeBid(int tripId, float bidValue, boolean melraRaNow, int position) {

        TripService service = new TripService(TripBiddingOptionsActivity.this);

        service.submitBid(new ApiCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Object response) {
                dismissLoadingDialog();

                String counterOffer = null;


                // The position sets the logged counter offer: 0 is "Base", 1 to 3 are their digit,
                // and anything else is null.
                if (position==0)
                    counterOffer = "Base";
                else if (position==1)
                    counterOffer = "1";
                else if (position==2)
                    counterOffer = "2";
                else if (position==3)
                    counterOffer = "3";

                SharedPreferences prefs = context.getSharedPreferences("clevertap_logs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // Clearing first keeps only this bid's record in the clevertap_logs preferences
                // file. onPassengerAccepted later reads it back, sends it and clears it.
                editor.clear();
                Map<String, Object> map = new HashMap<>();
                map.put("status", "Success");
                map.put("failure_reason", "");
                map.put("request_type", "Bidding");
                map.put("trip_id", tripDetails.getTripId());
                map.put("counter_offer", counterOffer);
                map.put("fare", tripDetails.getEstimateFare());
                map.put("path", "Counter offer screen");


                JSONObject jsonObject = new JSONObject(map);

                String jsonString = jsonObject.toString();

                editor.putString("clevertap_logs", jsonString);
                editor.apply();

                Log.d("ClevertapLogs", "Saved JSON data: " + jsonString);

                try {
                    // The response must be an AuthCallback. Any other type throws here, the catch
                    // only prints it, and the sheets stay as they were.
                    AuthCallback data = (AuthCallback) response;

                    float biddingAmount = data.getBiddingAmount();
                    float totalFare = data.getTotalFare();

                    // Every caller in this class passes melraRaNow false, so a successful bid
                    // always leads to the waiting sheet.
                    if (!melraRaNow) {

                        backButton.setVisibility(INVISIBLE);

                        newTripCard.setVisibility(GONE);

                        optionsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                        waitingSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        successSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                        showWaitingScreen(biddingAmount,totalFare);

                    } else {
                        Intent intentSplash = SplashActivity.createIntent(context);
                        startActivity(intentSplash);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // On error the dialog is dismissed and the message shown; a null message shows as
                // "null". The options sheet stays open.
                dismissLoadingDialog();
                Toast.makeText(context, ""+error, LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            // Dismisses again; Dialog.dismiss has no effect on a dialog that is already closed.
            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        }, tripId,
                Integer.parseInt(SessionManager.getDriverId(context).equals("") ? "0" : SessionManager.getDriverId(context)),
                SessionManager.getDriverToken(context),
                bidValue);
    }

    /**
     * Listens for the scanner trip update action. RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts sent from this app.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("com.melrara.driver.scanner.trip.update");

        ContextCompat.registerReceiver(this, tripUpdateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * An increment tap bids that value and carries the adapter position into the analytics record.
     */
    @Override
    public void onBidSelected(Float bidValue, int position) {
        Log.d("onItemClick", "bidValue position: "+position);

        placeBid(tripDetails.getTripId(),bidValue,false, position);
    }

    /**
     * Fills the waiting sheet with the total fare and the increment, copies the fare to the
     * success sheet and starts the countdown. The waiting amounts use two decimals but the success
     * amount uses String.valueOf, so 12.5 shows as 12.50 on one and 12.5 on the other. A zero
     * increment, from the base accept, hides the counter-offer rows.
     */
    private void showWaitingScreen(float biddingAmountIncrement, float totalFare) {
        Log.d("TripBiddingOptionsAct", "assignWaitingScreenDetails "+biddingAmountIncrement+" "+totalFare);

        TextView tvTripValueAmountWaiting,tvTripValueUnitWaiting;

        //assign data in waiting page

        tvTripValueAmountWaiting = findViewById(R.id.tvTripValueAmountWaiting);
        tvTripValueUnitWaiting = findViewById(R.id.tvTripValueUnitWaiting);

        DecimalFormat formatter = new DecimalFormat("0.00");

        tvTripValueAmountWaiting.setText(formatter.format(totalFare));
        tvTripValueUnitWaiting.setText(tripDetails.getParcelCurrency());

        biddingCurrency.setText(tripDetails.getParcelCurrency());
        biddingAmount.setText("+ "+formatter.format(biddingAmountIncrement));

        TextView tvTripValueUnitSuccess,tvTripValueAmountSuccess;

        tvTripValueUnitSuccess = findViewById(R.id.tvTripValueUnitSuccess);
        tvTripValueAmountSuccess = findViewById(R.id.tvTripValueAmountSuccess);

        tvTripValueUnitSuccess.setText(tripDetails.getParcelCurrency());
        tvTripValueAmountSuccess.setText(String.valueOf(totalFare));

        //hide this section if biddingAmount is 0
        if (biddingAmountIncrement==0){
            LinearLayout llCounterOfferTitleWaiting,llTripBiddingValueWaiting;
            llCounterOfferTitleWaiting = findViewById(R.id.llCounterOfferTitleWaiting);
            llTripBiddingValueWaiting = findViewById(R.id.llTripBiddingValueWaiting);

            llCounterOfferTitleWaiting.setVisibility(GONE);
            llTripBiddingValueWaiting.setVisibility(GONE);
        }

        // The first run comes on the next pass of the main loop rather than one second later,
        // which is why countdownRunnable decrements before animating.
        countdownHandler.post(countdownRunnable);
    }
    /**
     * Stops what could outlive the screen: the receiver, both timers and the pending sound
     * runnable, and it calls Route.shutdown. Without this, a late countdown tick would call finish
     * or update views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TripBiddingOp", "onDestroy:");
        isActivityVisible = false;
        unregisterReceivers();
        countdownHandler.removeCallbacks(countdownRunnable);
        animationHandler.removeCallbacksAndMessages(null);
        notificationHandler.removeCallbacks(runnable);
        Route.shutdown();
    }

    private void unregisterReceivers() {
        try {
            unregisterReceiver(tripUpdateReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows at most one dialog. The check skips the call while the current dialog is showing;
     * otherwise a newly shown dialog replaces the field.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(context, "", "Loading...", true);
        }
    }
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    /**
     * Ends the bid when a passenger accepts. The stored bid record is sent as a TRIP_ACCEPTED
     * event and cleared, and the success tone plays. The countdown is stopped, so it can no longer
     * play a fail tone or finish, and the waiting sheet is hidden. Type 1 opens SplashActivity at
     * once, type 2 shows the success sheet for 2000 ms first, and any other type stays on this
     * screen.
     */
    @Override
    public void onPassengerAccepted(BidAssignment assignment) {
        // A passenger has accepted this driver's bid

        Log.d("TripBiddingOptionsAct", "MQTTBiddingPassengerAccept "+ assignment.getType());

        SharedPreferences prefs = context.getSharedPreferences("clevertap_logs", Context.MODE_PRIVATE);

        String jsonString = prefs.getString("clevertap_logs",null);


        Log.d("TripBiddingOptionsAct", "jsonString "+ jsonString);

        Log.d("ClevertapLogs", "Retrieved data: " + jsonString);

        if (jsonString != null) {
            Map<String, Object> map = new HashMap<>();

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                Iterator<String> keys = jsonObject.keys();

                // Copies each stored key and its JSON value into the map. A parse error leaves the
                // map empty, but the empty map is still tracked and the file cleared.
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.get(key);

                    map.put(key, value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ✅ Now use map
            Log.d("ClevertapLogs", "Retrieved data: " + map);

            // This local AnalyticsTracker hides the passengerRepository field of the same name.
            AnalyticsTracker passengerRepository = new AnalyticsTracker(context);

            passengerRepository.trackEventWithData("TRIP_ACCEPTED", map);

            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();

            Log.d("TripBiddingOptionsAct", "jsonStrings "+ prefs.getString("clevertap_logs",null));
        }

        for (BidPoint parcel : assignment.getPickupPoints()) {
            parcel.getId();
            parcel.getAddress();
            parcel.getOtp();
        }

        BidPoint[] dropPoints = assignment.getDropPoints();
        for (BidPoint parcel : dropPoints) {
            parcel.getId();
            parcel.getAddress();
            parcel.getOtp();
        }

        playBiddingResultTone(true);

        countdownHandler.removeCallbacks(countdownRunnable);

        waitingSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        if (assignment.getType() == 1) {

            Intent intent = SplashActivity.createIntent(context);
            startActivity(intent);

            finish();

        } else if (assignment.getType() == 2) {

            optionsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            successSheet.setState(BottomSheetBehavior.STATE_EXPANDED);



            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    successSheet.setState(BottomSheetBehavior.STATE_HIDDEN);


                    Intent intent = SplashActivity.createIntent(context);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Options timer tick. Each run animates activeProgress to the seconds left, then, while that
     * count is above zero, reposts itself one second later and lowers the count. Take a progress
     * of 7 with 13 seconds left: the first run animates 7 up to 13, later runs go 12, 11 and so on
     * down to 0, and that last run stops reposting.
     */
    private class ProgressCountdown implements Runnable {

        private int remainingSeconds;

        ProgressCountdown(int totalSeconds) {
            this.remainingSeconds = totalSeconds;
        }

        /**
         * ObjectAnimator's default duration of 300 ms applies, well inside the one-second tick.
         */
        private void animateBar(ProgressBar bar, int targetProgress) {

            ObjectAnimator animation = ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), targetProgress);

            animation.setInterpolator(new DecelerateInterpolator());

            animation.start();
        }

        @Override
        public void run() {

            if (activeProgress != null) {
                animateBar(activeProgress, remainingSeconds);
            }

            if (remainingSeconds > 0) {
                animationHandler.postDelayed(this, 1000);
                remainingSeconds--;
                Log.i("options", "run 123: "+remainingSeconds);

            } else {
                animationHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * Plays the notification ringtone according to the ringer mode. Vibrate and normal modes play
     * it. Silent mode plays it only below Android M or when Do Not Disturb policy access is
     * granted. The Ringtone is built once from the fixed Uri and kept in the field. Any failure is
     * printed and ignored.
     */
    private void playNotificationSound() {
        Log.d("REQNOTIF", "Play Notification");
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Uri uri = Uri.parse("android.resource://com.melrara.driver.byod/2131820595");
            int ringerMode = am.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (ringtone == null) {
                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int volume = audio.getStreamVolume(AudioManager.STREAM_RING);
                        audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);

                        ringtone = RingtoneManager.getRingtone(context, uri);
                    }

                    // Stops an earlier play that is still sounding before starting again.
                    stopRingtone();
                    ringtone.play();
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || nm.isNotificationPolicyAccessGranted()) {

                        if (ringtone == null) {
                            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            int volume = audio.getStreamVolume(AudioManager.STREAM_RING);
                            audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);

                            ringtone = RingtoneManager.getRingtone(context, uri);
                        }

                        stopRingtone();
                        ringtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");

                    if (ringtone == null) {

                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int volume = audio.getStreamVolume(AudioManager.STREAM_RING);
                        audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);

                        ringtone = RingtoneManager.getRingtone(context, uri);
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
     * Vibrates for 500 ms, then plays the success or fail clip in a new MediaPlayer that releases
     * itself on completion. MediaPlayer.create returns null when the clip cannot be prepared;
     * using that null throws and is printed, so only the vibration happens.
     */
    void playBiddingResultTone(boolean isSuccess) {
        Log.i("TripBiddingOptionsAct", "playBiddingSuccessFailTone");
        vibrateDevice(this);
        try {
            MediaPlayer mediaPlayer;
            if (isSuccess){
                mediaPlayer = MediaPlayer.create(TripBiddingOptionsActivity.this, R.raw.bidding_trip_connection_success);
            }else {
                mediaPlayer = MediaPlayer. create(TripBiddingOptionsActivity.this, R.raw.bidding_trip_connection_fail);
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
    }

    /**
     * A single 500 ms vibration through the duration-only vibrate call; an exception from the
     * vibrator service is caught.
     */
    private void vibrateDevice(Context context) {
        Log.i("TripBiddingOptionsAct", "startVibrator");
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(500);
        } catch (Exception ex) {
            Log.d("\u00cbRR", ex.getMessage());
        }
    }

    /**
     * Acts only while the ringtone is sounding. It stops it and drops the pending sound runnable
     * and any messages with what 0, so a queued replay does not start it again.
     */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            notificationHandler.removeCallbacks(runnable);
            notificationHandler.removeMessages(0);
        }
    }
    /**
     * A span that applies a Typeface object, here the fonts loaded from assets. The "sans" family
     * given to TypefaceSpan is not what gets drawn, because both update methods replace the
     * paint's typeface.
     */
    public class TypefaceStyleSpan extends TypefaceSpan {
    private final Typeface typeface;
        public TypefaceStyleSpan(Typeface typeface) {
            super("sans");
            this.typeface = typeface;
        }

        // Applies the typeface, faking bold/italic the typeface itself lacks
        private void applyTypeface(Paint paint, Typeface tf) {
            Typeface value = paint.getTypeface();
            // fakeStyle holds the style bits the paint had that tf lacks. A BOLD_ITALIC paint (3)
            // with a NORMAL tf (0) gives 3, so fake bold and a -0.25 skew are added; with a BOLD
            // tf the result is ITALIC (2) only.
            int oldStyle = value == null ? 0 : value.getStyle();
            int fakeStyle = oldStyle & ~tf.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true); }
            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f); }
            paint.setTypeface(tf); }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The same typeface is applied for drawing and for measuring, so widths and line
            // breaks match the drawn text.
            applyTypeface(ds, this.typeface); }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, this.typeface); }
    }
}
