/*
 * Runs a driver's trip from acceptance until the trip starts. It shows either an accept panel with
 * a route to the pickup or an arrived panel with a route to the drop. The panel is chosen from the
 * trip's travel status and the session value tripType. onCreate reads the trip passed as
 * TRIP_REQ_DETAILS, binds views and listeners, picks the panel and requests the map, which
 * onMapReady then draws. Sliding the arrive control calls the arrive API, sets tripType to "2" and
 * redraws toward the drop. Sliding the start control calls the start API and hands the trip to
 * MeterActivity.
 */
package com.melrara.driver.activity.trip;

import app.util.AppState;
import app.util.PhoneDialer;
import app.util.SwipeListener;
import app.util.ToolbarStyler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.dialog.PassengerTripCancelDialog;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.utility.maps.Route;

import java.util.List;
import java.util.Locale;

import callback.ApiCallback;

import app.service.TripService;

import analytics.AnalyticsTracker;

import location.LocationProvider;

import session.SessionManager;

public class TripAcceptArriveActivity extends BaseActivity implements OnMapReadyCallback {
    private Context context;
    private GoogleMap googleMap;
    @BindView(R.id.customer_info_layout)
    RelativeLayout customerInfoLayout;
    @BindView(R.id.accepted_navigation)
    LinearLayout navBtn;
    @BindView(R.id.nav_rl)
    RelativeLayout navRl;
    @BindView(R.id.customer_name_arrived)
    TextView customerNameArrived;
    @BindView(R.id.accepted_tele_Btn)
    ImageButton acceptedTeleBtn;
    @BindView(R.id.trip_accept_screen)
    LinearLayout tripAcceptScreen;
    @BindView(R.id.accepted_pickup_tv)
    TextView acceptedPickupTv;
    @BindView(R.id.accepted_currentlocTxt)
    TextView acceptedCurrentlocTxt;
    @BindView(R.id.accepted_pickup_city)
    TextView acceptedPickupCity;
    @BindView(R.id.btn_driver_arrived_slide)
    SlideToActView btnDriverArrivedSlide;
    @BindView(R.id.trip_arrived_screen)
    LinearLayout tripArrivedScreen;
    @BindView(R.id.closebtnll)
    LinearLayout closeBtnll;
    @BindView(R.id.closebtn)
    ImageView closeBtn;
    @BindView(R.id.arrived_pickup_bs)
    LinearLayout arrivedPickupll;
    @BindView(R.id.arrived_pickup_tv)
    TextView arrivedPickupTv;
    @BindView(R.id.arrived_pickup_address)
    TextView arrivedPickupAddress;
    @BindView(R.id.arrived_pickup_city)
    TextView arrivedPickupCity;
    @BindView(R.id.drop_bs)
    LinearLayout dropll;
    @BindView(R.id.drop_tv)
    TextView dropTv;
    @BindView(R.id.drop_address)
    TextView dropAddress;
    @BindView(R.id.btn_start_trip_slide)
    SlideToActView btnStartTripSlide;
    /**
     * The trip shown here, read from the intent in onCreate. Most handlers read it, so it must be
     * set before any listener or callback runs.
     */
    private TripDetailsSummaryResponse tripDetails;
    private AnalyticsTracker analyticsTracker;
    private boolean isTripAccepted = false;
    private boolean isNavigating = false;
    private String pendingMessage = "";
    /**
     * Last non-empty road path received from Route; it is replaced each time a new path arrives.
     */
    private List<LatLng> routePoints;
    /**
     * True after a downward swipe on the close row and false after an upward one.
     */
    private boolean panelExpanded = false;
    /**
     * Set only when the arrive API succeeds; it stops the status-9 test in onMapReady and the
     * navigation button from picking the pickup again.
     */
    private boolean driverArrived = false;
    /**
     * Loaded in bindTripViews and reused by showTripScreen for the arrived panel's address labels.
     */
    Typeface notoSansMedium;
    private final android.os.Handler handler = new android.os.Handler();

    /**
     * On Android 6.0 (M) and later, this needs the draw-over-other-apps permission. Without it,
     * the call opens the system overlay-permission screen for this package with request code 2084
     * and does not start navigation. Older versions, and devices that already granted the
     * permission, go straight to openExternalNavigation.
     */
    private void startNavigationIfPermitted(double latitude, double longitude, boolean isAir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent2, 2084);
        } else {
            openExternalNavigation(latitude,longitude, isAir);
        }
    }

    /**
     * Reports arrival at the pickup with the trip id, the stored Id and the stored token behind a
     * "Bearer " prefix. The modal progress dialog is shown at once and dismissed on success, error
     * or finish; dismissing an already dismissed dialog has no further effect.
     */
    private void markDriverArrived() {
        final ProgressDialog progress = ProgressDialog.show(TripAcceptArriveActivity.this, "", "Loading...", true);
        new TripService(this).arrivedTrip(
                new ApiCallback() {
                    @Override
                    public void onStart() {
                        progress.show();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        progress.dismiss();
                        // tripType must be "2" before onMapReady runs below. If tripType were
                        // still "", the empty-string test in onMapReady would keep choosing the
                        // pickup route even though driverArrived is true.
                        SessionManager.putString("tripType", "2", TripAcceptArriveActivity.this);
                        driverArrived = true;
                        showTripScreen("tarrived");
                        if (googleMap != null) {
                            // Clearing removes the pickup markers and route. Calling onMapReady
                            // again draws the driver marker, the drop marker and a red route to
                            // the drop.
                            googleMap.clear();
                            onMapReady(googleMap);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        progress.dismiss();
                        // On failure the accept panel stays and tripType is unchanged, so sliding
                        // again retries the request.
                        Toast.makeText(TripAcceptArriveActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        progress.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                tripDetails.getTripId(),
                SessionManager.getString("Id", this),
                "Bearer " + SessionManager.getString("Security_token", this)
        );
    }

    /**
     * Starts the trip with the same identity values as markDriverArrived plus the trip's model id.
     * Among the callbacks, only success leaves this screen.
     */
    private void startTrip() {
        final ProgressDialog progress = ProgressDialog.show(TripAcceptArriveActivity.this, "", "Loading...", true);
        new TripService(this).startTrip(
                new ApiCallback() {
                    @Override
                    public void onStart() {
                        progress.show();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        progress.dismiss();
                        // Reset to empty so the next trip opened here starts on the accept panel,
                        // because onCreate picks that panel for an empty tripType.
                        SessionManager.putString("tripType", "", TripAcceptArriveActivity.this);
                        Intent intent = new Intent(TripAcceptArriveActivity.this, MeterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Same key that onCreate reads, so the meter screen gets the full trip,
                        // including any updated pickup and drop.
                        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the meter screen does
                        // not return here.
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        progress.dismiss();
                        Toast.makeText(TripAcceptArriveActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        progress.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                tripDetails.getTripId(),
                SessionManager.getString("Id", this),
                "Bearer " + SessionManager.getString("Security_token", this),
                tripDetails.getModel_Id()
        );
    }

    /**
     * Static, so any Activity can use it. Any Exception from PhoneDialer.dial is caught and
     * printed, so a failed dial does not crash the screen.
     */
    public static void dialNumber(Activity activity, String contact) {
        try {
            PhoneDialer.dial(activity, contact);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the visible panels for one of three keys, taccept, tarrived and rp; any other key
     * changes nothing. String.matches applies a regular expression to the whole string, and these
     * keys contain no special characters, so each test acts as an exact comparison.
     */
    private void showTripScreen(final String tripScreenType) {
        if (tripScreenType.matches("taccept")) {
            tripAcceptScreen.setVisibility(View.VISIBLE);
            tripArrivedScreen.setVisibility(View.GONE);
            closeBtnll.setVisibility(View.GONE);
            arrivedPickupll.setVisibility(View.GONE);
            dropll.setVisibility(View.GONE);
        } else if (tripScreenType.matches("tarrived")) {
            tripAcceptScreen.setVisibility(View.GONE);
            tripArrivedScreen.setVisibility(View.VISIBLE);
            navRl.setVisibility(View.GONE);
            closeBtnll.setVisibility(View.VISIBLE);
            arrivedPickupll.setVisibility(View.VISIBLE);
            dropll.setVisibility(View.VISIBLE);
            // Uses notoSansMedium, which bindTripViews loads, so bindTripViews must run before
            // this branch for these labels to get that typeface.
            arrivedPickupAddress.setText(tripDetails.getPickupAddress());
            arrivedPickupAddress.setTypeface(notoSansMedium);
            // An empty drop address shows a fixed placeholder instead of a blank line.
            if (tripDetails.getDropAddress().equals("")) {
                dropAddress.setText("Drop Location not available!");
            } else {
                dropAddress.setText(tripDetails.getDropAddress());
            }
            dropAddress.setTypeface(notoSansMedium);
            arrivedPickupAddress.setLetterSpacing((float) 0.1);
            dropAddress.setLetterSpacing((float) 0.1);
        } else if (tripScreenType.matches("rp")) {
            tripAcceptScreen.setVisibility(View.GONE);
            customerInfoLayout.setVisibility(View.GONE);
            navRl.setVisibility(View.GONE);
            closeBtnll.setVisibility(View.GONE);
            arrivedPickupll.setVisibility(View.GONE);
            dropll.setVisibility(View.GONE);
            tripArrivedScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits the camera to every point of the route with 100 px of padding.
     * LatLngBounds.Builder.build throws IllegalStateException when no point was included, which is
     * why both callers pass only non-empty paths.
     */
    private void zoomToRoute(List<LatLng> lstLatLngRoute, GoogleMap googleMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < lstLatLngRoute.size(); i++) {
            builder.include(lstLatLngRoute.get(i));
        }
        LatLngBounds bounds = builder.build();
        int padding = 100;
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        googleMap.moveCamera(cu);
    }

    /**
     * Fills in the passenger name and pickup address and wires the arrive slider, call button and
     * navigation button. It is called once from onCreate, after views are bound and tripDetails is
     * set.
     */
    private void bindTripViews() {
        customerNameArrived.setText(tripDetails.getPassengerName());
        acceptedCurrentlocTxt.setText(tripDetails.getPickupAddress());

        btnDriverArrivedSlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                markDriverArrived();
                // Reset right away so the control returns to its start. Each completed slide sends
                // a new arrive request.
                btnDriverArrivedSlide.resetSlider();
            }
        });

        acceptedTeleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerContactSheet();
            }
        });

        navBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigate to the pickup until the driver has arrived, then to the drop location
                if ((tripDetails.getTravelStatus() == 9 && !driverArrived) || SessionManager.getString("tripType", TripAcceptArriveActivity.this).matches("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(TripAcceptArriveActivity.this)) {
                        Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent2, 2084);
                    } else {
                        startNavigationIfPermitted(tripDetails.getPickupLat(),tripDetails.getPickupLng(),false);
                    }
                } else if (tripDetails.getTravelStatus() == 3 || SessionManager.getString("tripType", TripAcceptArriveActivity.this).matches("2")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(TripAcceptArriveActivity.this)) {
                        Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent2, 2084);
                    } else {
                        startNavigationIfPermitted(tripDetails.getDropLat(),tripDetails.getDropLng(),false);
                    }
                }
                new AnalyticsTracker(TripAcceptArriveActivity.this);
                SessionManager.getString("Id", TripAcceptArriveActivity.this);
            }
        });

        notoSansMedium = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        customerNameArrived.setTypeface(notoSansMedium);
        acceptedPickupTv.setTypeface(notoSansMedium);
        acceptedCurrentlocTxt.setTypeface(notoSansMedium);

        // Letter spacing is measured in ems, so 0.1 adds a tenth of the text size between
        // characters.
        acceptedPickupTv.setLetterSpacing((float) 0.1);
        acceptedCurrentlocTxt.setLetterSpacing((float) 0.1);
    }

    /**
     * Stores the trip id as text under PRatingTripID; for example, trip 1234 is stored as "1234".
     */
    private void saveRatingTripId(final String ratingTripId) {
        SessionManager.putString("PRatingTripID", ratingTripId, this);
    }

    /**
     * Builds and shows a bottom sheet with the passenger's name and number, plus rows that dial or
     * text that number. The shown number carries the country code. Code "+94" with contact
     * "5550100" shows " (+94) 5550100" with a leading space, and code "+1" shows "(+1) 5550100".
     * The call and message actions use the bare contact without the code.
     */
    public void showCustomerContactSheet() {
        View view = getLayoutInflater().inflate(R.layout.fragment_trip_lcdialog, null);
        TextView tview = (TextView) view.findViewById(R.id.cus_phone_num);
        tview.setText(tripDetails.getPassengerContact());
        TextView cname = (TextView) view.findViewById(R.id.cus_phone_name);
        cname.setText("Contact " + tripDetails.getPassengerName());
        TextView calltv = (TextView) view.findViewById(R.id.calltv);
        TextView messagetv = (TextView) view.findViewById(R.id.messagetv);
        if (tripDetails.getPassengerContactCountryCode().equalsIgnoreCase("+94")) {
            tview.setText(" (+94) " + tripDetails.getPassengerContact());
        } else {
            tview.setText("(" + tripDetails.getPassengerContactCountryCode() + ") " + tripDetails.getPassengerContact());
        }
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        LinearLayout llc = (LinearLayout) view.findViewById(R.id.customer_call);
        llc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(TripAcceptArriveActivity.this, tripDetails.getPassengerContact());
            }
        });
        LinearLayout llm = (LinearLayout) view.findViewById(R.id.customer_message);
        llm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                // The sms: URI carries the number, so the messaging app opens already addressed to
                // the passenger.
                smsIntent.setData(Uri.parse("sms:" + tripDetails.getPassengerContact()));
                startActivity(smsIntent);
            }
        });

        Typeface typefaceLight = Typeface.createFromAsset(this.getAssets(), "fonts/NotoSansLight.ttf");
        tview.setTypeface(typefaceLight);
        cname.setTypeface(typefaceLight);
        calltv.setTypeface(typefaceLight);
        messagetv.setTypeface(typefaceLight);
    }

    /**
     * Acts only when the cancelled trip id equals the current trip's id; other ids are just
     * logged. On a match it clears trip state and opens PassengerTripCancelDialog. It also sets
     * AppState.initialized, records the reason through shiftStatusManager and closes this screen.
     */
    @Override
    public void onCancellationReceived(final int tripId, final String cancelReason) {
        Log.i("CANCEL", "" + tripId);
        Log.i("CANCEL", "" + tripDetails.getTripId());
        if (tripDetails.getTripId() == tripId) {
            if (tripDetails.getTripId() == tripId) {
                onTripCleared();
                Intent intent1 = new Intent();
                intent1.setClass(this, PassengerTripCancelDialog.class);
                startActivity(intent1);
                AppState.initialized = true;
                shiftStatusManager.markCancelled(tripId, cancelReason);
                finish();
            }
        }
    }

    /**
     * Updates the pickup and drop of the held trip in place, so its id, passenger and status stay
     * as they were. It also refreshes the arrived panel's two address labels.
     */
    @Override
    public void onTripRequestDetails(final TripDetailsSummaryResponse tripDetailsResponse) {

        Log.i("TRIP_CHANGE", "" + tripDetailsResponse.getTripId());
        Log.i("TRIP_CHANGE", "" + tripDetailsResponse.getDropAddress());
        this.tripDetails.setPickupLat(tripDetailsResponse.getPickupLat());
        this.tripDetails.setPickupLng(tripDetailsResponse.getPickupLng());
        this.tripDetails.setPickupAddress(tripDetailsResponse.getPickupAddress());
        this.tripDetails.setDropLat(tripDetailsResponse.getDropLat());
        this.tripDetails.setDropLng(tripDetailsResponse.getDropLng());
        this.tripDetails.setDropAddress(tripDetailsResponse.getDropAddress());
        arrivedPickupAddress.setText(tripDetailsResponse.getPickupAddress());
        dropAddress.setText(tripDetailsResponse.getDropAddress());
    }

    /**
     * Left empty, so the back key does nothing. Within this class, finish() is called only after a
     * successful start or a matching cancellation.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Order matters here. Views are bound before anything touches them. tripDetails is read before
     * the rating id, the view setup and the panel choice use it. bindTripViews runs before
     * showTripScreen so the arrived panel gets its typeface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_accepted);
        ButterKnife.bind(this);
        context = TripAcceptArriveActivity.this;

        Toolbar myToolbar = (Toolbar) findViewById(R.id.id_toolbar_taaa);
        setSupportActionBar(myToolbar);
        ToolbarStyler.applyStyle(this, myToolbar, ToolbarStyler.DEFAULT_STYLE);

        analyticsTracker = new AnalyticsTracker(TripAcceptArriveActivity.this);

        Intent intent = getIntent();
        if (intent != null) {
            Log.i("TAAA", ": TripDetailsSummaryResponse not null");
            // The trip arrives as a Serializable extra, and shiftStatusManager is then told which
            // trip is active.
            this.tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            shiftStatusManager.setActiveTrip(tripDetails.getTripId());
        }
        saveRatingTripId(String.valueOf(tripDetails.getTripId()));
        bindTripViews();

        btnStartTripSlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                startTrip();
                btnStartTripSlide.resetSlider();
            }
        });


        // Example: status 3 with tripType "" still shows the accept panel, because the
        // empty-tripType test is checked first.
        int travelStatius = tripDetails.getTravelStatus();
        Log.d("TAAA session", SessionManager.getString("tripType", this));
        // tripType "2" marks that the driver has already arrived at the pickup
        if (travelStatius == 9 || SessionManager.getString("tripType", this).matches("")) {
            showTripScreen("taccept");
        } else if (travelStatius == 3 || SessionManager.getString("tripType", this).matches("2")) {
            showTripScreen("tarrived");
            // Writing "2" makes onMapReady and the navigation button, which also test tripType,
            // pick the drop for this trip.
            SessionManager.putString("tripType", "2", this);
        }

        // Vertical swipes on the close row switch the arrived panel between two layouts. Swiping
        // down shows the navigation row and close button and hides the pickup block. Swiping up
        // reverses that and makes the close button INVISIBLE, so it keeps its space. Horizontal
        // swipes are ignored.
        closeBtnll.setOnTouchListener(new SwipeListener(this) {

            @Override
            public void onSwipeBottom() {
                navRl.setVisibility(View.VISIBLE);
                closeBtnll.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
                arrivedPickupll.setVisibility(View.GONE);
                dropll.setVisibility(View.VISIBLE);
                Log.wtf("TAAA : ", "onSwipeBottom");
                panelExpanded = true;
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeTop() {
                navRl.setVisibility(View.GONE);
                closeBtnll.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.INVISIBLE);
                arrivedPickupll.setVisibility(View.VISIBLE);
                dropll.setVisibility(View.VISIBLE);
                Log.wtf("TAAA : ", "onSwipeTop");
                panelExpanded = false;
            }
        });

        // Obtain the SupportMapFragment and get notified when googleMap is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.trip_map);
        // The map arrives later in onMapReady, and googleMap stays null until then. That is why
        // markDriverArrived checks it before redrawing.
        mapFragment.getMapAsync(this);

    }

    /**
     * Stores the map and, when a position is known, marks the driver and the target. It then asks
     * Route for a road path, which is fitted on screen when it arrives. A latitude of exactly 0
     * counts as no position, and nothing is drawn. The target is the pickup with a blue route
     * until arrival, then the drop with a red route, using the same tests as the navigation
     * button.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;
        LatLng currentLatLng = new LatLng((LocationProvider.getInstance(this).latitude),(LocationProvider.getInstance(this).longitude));
        if(LocationProvider.getInstance(this).latitude == 0){
            Log.wtf("route"," UNABLE TO GET CURRENT LOC");
        }else {
            if ((tripDetails.getTravelStatus() == 9 && !driverArrived) || SessionManager.getString("tripType", this).matches("")) {
                Double markerLatitude = tripDetails.getPickupLat();
                Double markerLongitude = tripDetails.getPickupLng();
                Log.d("marker latitude", String.valueOf(markerLatitude));
                Log.d("marker longitude", String.valueOf(markerLongitude));
                LatLng markerLatLng = new LatLng(markerLatitude, markerLongitude);
                BitmapDescriptor markerLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.cc_driver);
                googleMap.addMarker(new MarkerOptions().position(currentLatLng).icon(markerLocationIcon));
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pickup_flex);
                googleMap.addMarker(new MarkerOptions().position(markerLatLng).icon(icon));
                Route route = new Route();
                Route.RouteCallback callback = new Route.RouteCallback() {
                    @Override
                    public void onPathReady(List<LatLng> path) {
                        Log.d("Route ", "ok");
                        // The path comes back later through this callback. Only a non-empty path
                        // is kept and zoomed to, since zoomToRoute cannot build bounds from no
                        // points.
                        if (path != null && path.size() > 0) {
                            routePoints = path;
                            zoomToRoute(path, googleMap);
                        }
                    }
                };
                route.drawRouteWithCallback(googleMap, getApplication(), currentLatLng, markerLatLng, "en", Color.BLUE, callback);
            } else if (tripDetails.getTravelStatus() == 3 || SessionManager.getString("tripType", this).matches("2")) {
                Double markerLatitude = tripDetails.getDropLat();
                Double markerLongitude = tripDetails.getDropLng();
                Log.d("marker latitude", String.valueOf(markerLatitude));
                Log.d("marker longitude", String.valueOf(markerLongitude));
                LatLng markerLatLng = new LatLng(markerLatitude, markerLongitude);
                BitmapDescriptor markerLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.cc_driver);
                googleMap.addMarker(new MarkerOptions().position(currentLatLng).icon(markerLocationIcon));
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_destination_flex);
                googleMap.addMarker(new MarkerOptions().position(markerLatLng).icon(icon));
                Route route = new Route();
                Route.RouteCallback callback = new Route.RouteCallback() {
                    @Override
                    public void onPathReady(List<LatLng> path) {
                        Log.d("Route ", "ok");
                        if (path != null && path.size() > 0) {
                            routePoints = path;
                            zoomToRoute(path, googleMap);
                        }
                    }
                };
                route.drawRouteWithCallback(googleMap, getApplication(), currentLatLng, markerLatLng, "en", Color.RED, callback);
            }
            Log.wtf("route :", "tripDetailsResponse null");
        }
    }


    /**
     * Opens turn-by-turn navigation to the given point in the maps app named by package below,
     * then starts MelraRaFloatingViewService. When isAir is true, nothing happens.
     */
    protected void openExternalNavigation(double latitude, double longitude,boolean isAir) {
        if (!isAir) {
            // Integer.parseInt throws NumberFormatException unless the stored driver_service_id is
            // a decimal integer, so that value must be set before navigation is requested.
            int serviceId = Integer.parseInt(SessionManager.getString("driver_service_id", this));

            LatLng destination = new LatLng(latitude, longitude);
            // Locale.US keeps a dot as the decimal mark whatever the device language. For example,
            // 6.9271, 79.8612 becomes "google.navigation:q=6.927100, 79.861200", and then the
            // avoid options h and t are appended.
            String uri = String.format(Locale.US, "google.navigation:q=%f, %f", destination.latitude, destination.longitude);
            uri = uri + "&avoid=h,t";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK with CLEAR_TASK starts the maps activity in a fresh task, and
            // EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
            startService(new Intent(TripAcceptArriveActivity.this, MelraRaFloatingViewService.class));
        }
    }
}
