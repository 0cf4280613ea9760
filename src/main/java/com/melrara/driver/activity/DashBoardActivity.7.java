package com.melrara.driver.activity;

import app.analytics.AnalyticsTracker;
import dashboard.DashboardDrawerAdapter;
import app.events.EventLogger;
import app.location.DashBoardCallbacks;
import app.location.LocationData;
import app.location.LocationTracker;
import app.model.DriverEvent;
import app.mqtt.MqttTripReceiver;
import app.session.SessionManager;
import app.tracking.LocationProvider;
import app.ui.Navigator;
import app.ui.ZoneInfoSheet;
import app.util.DriverState;
import app.util.ToolbarStyler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.sendbird.service.CallService;
import com.melrara.driver.tallelia.activity.TalleLiaActivity;
import com.melrara.driver.utility.customViews.dashboard.CircularImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference apkVersionRef;

    /**
     * The shuttle layout is hidden before the shuttle location is sent, on every broadcast this
     * receiver gets.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LinearLayout txt_main_count_details = (LinearLayout) findViewById(R.id.shuttle_lay);
            txt_main_count_details.setVisibility(View.GONE);
            sendShuttleLocation();
        }
    };
    private boolean heatLoading = false;

    private SharedPreferences prefs;
    private SharedPreferences prefs2;
    private Activity activity = this;
    TextView headerLabel;
    private TripDetailsSummaryResponse tripDetails;
    private CardView onlineCard, offlineCard, onlineActionCard, offlineActionCard;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout animationLayout;
    private q6.b_2 appUpdateManager;
    private double lastTripAmount = 0;
    private Typeface labelTypeface, boldFont, boldTypeface;

    private int driverServiceId;
    private EventLogger eventLogger;
    private AnalyticsTracker analyticsTracker;

    private int pendingTripCount = 0;
    private TextView dashTitleView, dashAmountView;
    private ImageView dashSummaryImage;

    private GoogleMap map;
    private t7.c_2<DriverState> driverStateCallback;
    private t7.c_2<DriverState> shiftStateCallback;
    private t7.c_2<DriverEvent> driverEventCallback;
    private boolean isDirectionalActive;
    public Navigator navigator;
    public ZoneInfoSheet zoneInfoSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize adapter
        blockController2 = new DashboardDrawerAdapter(this, getApplicationContext());

        // Set theme based on time
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // HOUR_OF_DAY runs 0 to 23, so hours 6 through 18 use the light theme. For example, 18:59
        // is still light and 19:00 switches to night until 05:59. Night mode is stored as "1" and
        // light as an empty string.
        if (currentHour >= 6 && currentHour <= 18) {
            // Light mode theme
            SessionManager.putString("night_mode", "", activity);
        } else {
            // Night mode theme
            SessionManager.putString("night_mode", "1", activity);
        }

        // The theme has to be applied before setContentView below; views inflated earlier would
        // keep the previous theme. The stored value is read back here and again for the refresh
        // and current-position backgrounds.
        if (SessionManager.getString("night_mode", activity).equals("1")) {
            activity.setTheme(R.style.NightMode);
        } else {
            activity.setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_dash_board_v2);
        activity = this;

        // Transparent status bar
        Window window = getWindow();
        // The bar-backgrounds flag lets the window apply the status bar colour set below. With the
        // translucent flag, content draws under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        labelTypeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-SemiBold.ttf");
        // Creates instance of the manager.
        appUpdateManager = q6.c_2.a(this);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_home);
        setSupportActionBar(toolbar);

        subscribeToTopics();
        pushCleverTapProfile();
        checkForGooglePlayUpdate();

        // An empty stored id becomes 0. Any other non-numeric value throws NumberFormatException
        // out of onCreate.
        driverServiceId = Integer.parseInt(SessionManager.getString("driver_service_id", activity).equals("") ? "0" : SessionManager.getString("driver_service_id", activity));

        eventLogger = new EventLogger(this);
        analyticsTracker = new AnalyticsTracker(this);

        // load dashboard data
        loadDashboardData();

        fetchDailyCompletionRate();

        onlineCard = findViewById(R.id.card_online);
        offlineCard = findViewById(R.id.card_offline);
        onlineActionCard = findViewById(R.id.card_online_tool);
        offlineActionCard = findViewById(R.id.card_offline_tool);

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
        animationLayout = findViewById(R.id.lay_for_animation);
        dashTitleView = findViewById(R.id.txt_dash_title);
        dashAmountView = findViewById(R.id.txt_dash_amount);
        dashSummaryImage = findViewById(R.id.img_dash_sum);
        final LinearLayout toolbarThing = findViewById(R.id.lay_toolbar_thing);
        final LinearLayout refreshAndCurrentPosition = findViewById(R.id.lay_with_refresh_and_current);
        final LinearLayout handleLay = findViewById(R.id.lay_handle);
        final LinearLayout peekingLay = findViewById(R.id.lay_peek_summary);
        toolbarThing.setVisibility(View.GONE);
        refreshAndCurrentPosition.setVisibility(View.VISIBLE);
        bottomSheetBehavior.M(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                        // This marks that the user, not code, is moving the sheet; the
                        // STATE_COLLAPSED branch depends on it.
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
                        // A collapse that did not follow a user drag is sent back to half expanded
                        // while isSheetExpanded is set. A drag sets isMapReady, so a drag-driven
                        // collapse is accepted and the flag is cleared again.
                        if (!isMapReady && isSheetExpanded) {
                            bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        } else {
                            isMapReady = false;
                            bottomSheetBehavior.m0(150);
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
                // Exact float equality means only a fully expanded sheet swaps in the toolbar
                // layout. Every other offset, including 0.99, restores the peek layout and makes
                // the summary and picture clickable again.
                if (slideOffset == 1.0f) {
                    toolbarThing.setVisibility(View.VISIBLE);
                    refreshAndCurrentPosition.setVisibility(View.GONE);
                    handleLay.setVisibility(View.GONE);
                    peekingLay.setVisibility(View.GONE);
                    bottomSheetBehavior.i0(true);

                    LinearLayout finSum = findViewById(R.id.lay_finance_summary);
                    CircularImageView dashPic = findViewById(R.id.img_new_dash_pic);

                    finSum.setClickable(false);
                    dashPic.setClickable(false);
                } else {
                    toolbarThing.setVisibility(View.GONE);
                    refreshAndCurrentPosition.setVisibility(View.VISIBLE);
                    handleLay.setVisibility(View.VISIBLE);
                    peekingLay.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.i0(false);
                    bottomSheetBehavior.k0(0.6f);

                    LinearLayout finSum = findViewById(R.id.lay_finance_summary);
                    CircularImageView dashPic = findViewById(R.id.img_new_dash_pic);

                    finSum.setClickable(true);
                    dashPic.setClickable(true);
                }
            }
        });

        // The collapse request is wrapped in a try, so a failure leaves the sheet where it is.
        ImageView dashBack = findViewById(R.id.img_back_btn);
        dashBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    bottomSheetBehavior.q0(BottomSheetBehavior.STATE_COLLAPSED);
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
        peakingPart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so this runs on every layout pass. It always uses
                // the current bottom edge of the peek part, in pixels relative to its parent.
                bottomSheetBehavior.m0(peakingPart.getBottom());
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

        // These options are shared by the profile picture and the loyalty icon requests.
        RequestOptions cropProfile = new RequestOptions();
        cropProfile.k();

        // The URL is the stored base joined directly to the stored file name, with no separator
        // added.
        Glide.with(activity)
                .load(SessionManager.getString("noimage_base", activity) + SessionManager.getString("driver_profile_image", activity))
                .apply(cropProfile)
                .e0(R.drawable.noimage)
                .into((ImageView) profilePicture);

        final ImageView loyaltyIcon = findViewById(R.id.loyalty_icon_iv);

        if (ToolbarStyler.isEnabled(activity, ToolbarStyler.loyaltyScreen)) {
            Glide.with(this)
                    .load(SessionManager.getString("loyalty_dashboard_icon_url", activity))
                    .apply(cropProfile)
                    .M0(new RequestListener<Drawable>() {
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
        acquireWakeLock();

        // Read from the default preferences and false when never stored; setDirectionalActive gets
        // the same value.
        boolean directionalActive = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("directional_active", false);
        isDirectionalActive = directionalActive;
        prefs = getSharedPreferences("DemoStartUpCode", MODE_PRIVATE);
        prefs2 = getSharedPreferences("PMDAppVerInfo", MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The reference points at drivers/driver_current_apk/<driver id> for the logged-in driver.
        apkVersionRef = firebaseDatabase.getReference("drivers").child("driver_current_apk").child(SessionManager.getDriverId(this));
        checkApkVersion("PMDVerCode");

        Log.i("directional_active", "" + directionalActive);
        setDirectionalActive(directionalActive);

        headerLabel = (TextView) findViewById(R.id.tvInfo);
        tripDetails = new TripDetailsSummaryResponse();

        Typeface myLabelTypeface = Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf");//Type Face For the Header
        headerLabel.setTypeface(myLabelTypeface, Typeface.NORMAL);

        LocationProvider.init(this);
        loadServiceIcons(activity);
        checkGpsMode(this);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }

        checkBluetoothPermission();
        requestRecordAudioPermission();
        requestLocationPermissions();
        LocationTracker.start(this);
        LocationTracker.setTracking(true);

        // Both go-offline cards share this one request, built with force_offline false.
        final DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
        requestOverlayPermission();
        this.shiftStatusManager.setState(0);
        int shiftStatus = ShiftStatusCache.getInstance(activity).getShiftStatus();

        // reset call state
        CallService.activeCallId = "";
        CallService.callerId = "";
        CallService.callerName = "";
        CallService.callStatus = 0;
        Log.i("Shift", "Shift " + shiftStatus);
        // Only a cached status of 1 shows the online cards. Any other value, including 0, shows
        // the offline cards. Offline always asks for the half-expanded sheet; online asks for it
        // only when isSheetExpanded is set.
        if (shiftStatus == 1) {
            onlineCard.setVisibility(View.VISIBLE);
            onlineActionCard.setVisibility(View.VISIBLE);
            offlineCard.setVisibility(View.GONE);
            offlineActionCard.setVisibility(View.GONE);
            try {
                if (isSheetExpanded) {
                    bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
                } else {
                    bottomSheetBehavior.q0(BottomSheetBehavior.STATE_COLLAPSED);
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
                bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } catch (Exception E) {

            }
        }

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
                // While the bank banner is due and the sheet flag is set, the dialog replaces
                // going online and startShift is not called. Otherwise a failing animation or log
                // call still lets startShift run.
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
                // This repeats the rule of the main offline card, so the toolbar card and the main
                // card go online under the same conditions.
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
                    // Any exception on this path, including one from the map or camera, is
                    // swallowed, so the tap simply has no effect.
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

                // Only strictly positive latitude and longitude pass. A location with either
                // coordinate at or below zero, or no location at all, leaves the camera and marker
                // unchanged.
                if (ld != null && ld.latitude > 0 && ld.longitude > 0) {
                    LatLng latLng = new LatLng(ld.latitude, ld.longitude);
                    // The zoom comes from min_zoom_level and defaults to 13 when the value is
                    // empty; "15.5" gives 15.5. A non-numeric value throws here.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, !SessionManager.getString("min_zoom_level", activity).equals("") ? Float.parseFloat(SessionManager.getString("min_zoom_level", activity)) : 13);
                    map.d(cu);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.V0("Current Position");
                    //adding marker
                    markerOptions.icon(createMarkerIcon(activity, R.drawable.ic_new_request_default_profile_pic));
                    if (currentPositionMarker != null) {
                        currentPositionMarker.e();
                    }
                    currentPositionMarker = map.addMarker(markerOptions);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.all_in_one_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(blockController2);

        scheduleShuttleExpiryAlarm();
        reloadOverlays();

        loadPromoBanner(activity);
        // verifySession runs only while the flag is empty. The flag is written after the call, so
        // it is not repeated while the stored value persists.
        if (SessionManager.getString("driver_login_for_first", activity).equals("")) {
            verifySession();
            SessionManager.putString("driver_login_for_first", "true", activity);
        }


        try {
            // Failures while starting the pulse animation or registering the trip observer are
            // swallowed, so onCreate still completes without the trip badge.
            PulsatorLayout pulsatorLayout = findViewById(R.id.pulsator);
            pulsatorLayout.k();

            final Activity hostActivity = this;
            // The observer is registered with this activity as owner, so its lifetime follows the
            // activity's lifecycle. Each update replaces the click listener and the badge count.
            MqttTripReceiver.scannerTripsLive.observe(this, new Observer<ArrayList<TripDetailsSummaryResponse>>() {
                @Override
                public void onChanged(ArrayList<TripDetailsSummaryResponse> trips) {
                    RelativeLayout animLay = findViewById(R.id.animation_lay);
                    // An empty list hides the trip badge. Otherwise the badge shows the list size,
                    // for example "3" for three trips.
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
                                // The extra is passed as the string "true", not as a boolean.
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

    private Marker currentPositionMarker;
    /**
     * isMapReady is set while the sheet is dragged and cleared when the sheet collapses.
     * isSheetExpanded gates the forced return to half expanded and the bank dialog.
     */
    boolean isMapReady = false;
    private boolean isSheetExpanded = false;
    private DashboardDrawerAdapter blockController2;


}
