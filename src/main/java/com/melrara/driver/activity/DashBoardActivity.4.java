package com.melrara.driver.activity;

import analytics.AnalyticsTracker;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.ApiCallback;

import cluster.ClusterPeek;
import cluster.ShapeClusterRenderer;
import cluster.TableClusterRenderer;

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
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.database.FirebaseDatabase;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.HeatTile;

import core.DashBoardCallbacks;
import core.LocationData;

import app.service.DriverShiftDomain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import location.LocationProvider;

import markers.ClusterMarker;

import session.SessionManager;

import sheets.ListPeksSheet;
import sheets.PeakAlerter1;
import sheets.ZoneMarkSheet;

import tracking.EventLogger;

/**
 * Dashboard screen showing the heat tile map, the online or offline shift cards, and the bottom
 * navigation.
 */
public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {

    private  SharedPreferences prefs;

    private  AppUpdateManager appUpdateManager;

    private FirebaseDatabase firebaseDatabase;

    /**
     * Compared exactly against each tile's peak type to choose a cluster layer.
     */
    private  String flatPeakType= "FLA";
    private  String multiplierTripType= "MUL";

    public ListPeksSheet clusterSheet;

    public ZoneMarkSheet infoBottomSheet;

    public PeakAlerter1 boostDialog;

    private Activity activity = this;
    private GoogleMap map;
    private MarkerManager heatmapManager;
    private ClusterManager<ClusterPeek> flatPeakLayer;
    private ClusterManager<ClusterPeek> percentagePeakLayer;
    private ClusterManager<ClusterPeek> defaultTileLayer;
    private ClusterManager<ClusterMarker> boostAdapter;

    private Marker currentPositionMarker;

    private CardView onlineCard;
    private CardView offlineCard;
    private CardView onlineActionCard;
    private CardView offlineActionCard;

    private EventLogger eventLogger;

    private AnalyticsTracker analyticsTracker;

    private boolean isAlertShown;

    /**
     * Hides the shuttle layout through the activity's own views, so it must only run while this
     * activity's layout is set.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LinearLayout shuttleLayout = findViewById(R.id.shuttle_lay);
            shuttleLayout.setVisibility(View.GONE);
            sendShuttleLocation();
        }


    };
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Chooses the sheet state used when the shift status comes back online.
     */
    private boolean isSheetExpanded = false;

    /**
     * Created without a Looper argument, so it posts to the thread that constructs the activity.
     */
    private Handler handler = new Handler();




    //CALLBACK WHEN THE MAP IS AVAILABLE
    private void initMap() {

        // Only the first call requests a map. Once map is set, later calls do nothing.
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

                    // Hours 6 through 18 inclusive use the day style, so 18:59 is still day and
                    // 19:00 switches to map_style.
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
                        map.q(false);
                    } catch (SecurityException e) {

                    }

                    //UI CONTROLS AND GESTURES
                    map.k().e(false);
                    map.k().c(false);
                    map.k().a(true);
                    map.k().d(true);
                    map.k().f(true);

                    //MIN ZOOM LEVEL FROM CONFIG, 12 BY DEFAULT
                    float min_zoom;

                    // An empty "min_zoom_level" gives 12. A non-numeric value throws
                    // NumberFormatException inside the map callback.
                    if (!SessionManager.getString("min_zoom_level",activity).equals(""))
                    {
                        min_zoom = Float.parseFloat(SessionManager.getString("min_zoom_level", activity));
                    } else {
                        min_zoom = 12f;
                    }
                    map.p(min_zoom);

                    map.v(new GoogleMap.g_2() {
                        @Override
                        public void a() {

                            String last_updated="";

                            // Each run of this callback stores an empty heatmap timestamp,
                            // clearing any earlier value.
                            SessionManager.putString("heatmap_last_updated_timestamp",
                                    last_updated,activity);

                            // The three peak layers share this one MarkerManager, while
                            // boostAdapter is created without it.
                            heatmapManager = new MarkerManager(map);


                            flatPeakLayer = new ClusterManager<>(activity, map, heatmapManager);
                            percentagePeakLayer= new ClusterManager<>(activity, map, heatmapManager);
                            defaultTileLayer = new ClusterManager<>(activity, map, heatmapManager);
                            boostAdapter= new ClusterManager<>(activity, map);

                            registerMarkerListeners();

                            registerIdleListener();

                            LocationData loc= LocationProvider.getLocation(activity);

                            // A fix counts only with both latitude and longitude above zero. Null,
                            // zero or negative coordinates fall through to the fixed bounds below.
                            if (loc!=null && loc.latitude>0 && loc.longitude>0) {
                                LatLng location = new LatLng(loc.latitude, loc.longitude);
                                // Reads the same "min_zoom_level" key as the zoom floor, but the
                                // empty-string default here is 13 rather than 12, so by default
                                // the camera opens one level above that floor.
                                double min_zoom=12;

                                if (!SessionManager.getString("min_zoom_level",activity).equals(""))
                                {
                                    min_zoom = Float.parseFloat(SessionManager.getString("min_zoom_level", activity));
                                } else {
                                    min_zoom = 13;
                                }

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, (float)min_zoom);
                                map.d(cameraUpdate);

                                MarkerOptions currentLocationMarker = new MarkerOptions();
                                currentLocationMarker.position(location);
                                currentLocationMarker.V0("Current Position");
                                currentLocationMarker.icon(createMarkerIcon(activity,R.drawable.ic_new_request_default_profile_pic));

                                //CLEAR EXISTING MARKER
                                if (currentPositionMarker!=null)
                                {
                                    currentPositionMarker.e();
                                }

                                // Only one current-position marker is kept; the field always
                                // points at the newest one.
                                currentPositionMarker=map.addMarker(currentLocationMarker);

                            } else {
                                //IF THE USER LOCATION IS BLANK, WE SHOW SRI LANKA'S BOUNDS BY DEFAULT

                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new com.google.android.gms.maps.model.LatLng(5.943609, 79.698303));
                                builder.include(new com.google.android.gms.maps.model.LatLng(5.943609, 81.890533));
                                builder.include(new com.google.android.gms.maps.model.LatLng(9.826109, 79.698303));
                                // The four corners make a rectangle from latitude 5.943609 to
                                // 9.826109 (about 3.88 degrees) and longitude 79.698303 to
                                // 81.890533 (about 2.19 degrees).
                                builder.include(new com.google.android.gms.maps.model.LatLng(9.826109, 81.890533));


                                // 20 is the padding in pixels kept between the bounds and the map
                                // edges.
                                CameraUpdate moveCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                map.l(moveCameraUpdate);
                            }



                            flatPeakLayer.a();
                            percentagePeakLayer.a();
                            defaultTileLayer.a();
                            boostAdapter.a();



                            // Renderers are assigned only after all four cluster managers exist,
                            // and they are assigned again on every non-empty draw.
                            flatPeakLayer.setRenderer(new TableClusterRenderer(activity, map, flatPeakLayer));

                            percentagePeakLayer.setRenderer(new TableClusterRenderer(activity, map, percentagePeakLayer));

                            defaultTileLayer.setRenderer(new ShapeClusterRenderer(activity, map, defaultTileLayer));


                            emitDashboardRefresh();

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


    private void refreshShiftStatus() {
        //CHECK DRIVER SHIFT STATUS

        DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
        // force_offline is false, so this request never forces the driver offline.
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

                    // When online, the sheet state depends on isSheetExpanded; when offline, it is
                    // always STATE_HALF_EXPANDED. Failures here are caught, so the card visibility
                    // already set stays in place.
                    try {
                        if (isSheetExpanded) {
                            bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        } else {
                            bottomSheetBehavior.q0(BottomSheetBehavior.STATE_COLLAPSED);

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
                        bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }

            // Not-found, error and loading results leave the cards and cached shift status
            // unchanged.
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

        map.g();

        Log.wtf("HEATMAPNEW","HEAT "+heatTiles.size());



        flatPeakLayer.d();
        percentagePeakLayer.d();
        defaultTileLayer.d();



        // Every tile gets a polygon tagged with its list index, including tiles that add no
        // cluster item.
        for (int i = 0; i < heatTiles.size(); i++) {

            Log.wtf("HEATMAPNEW","Hexagon");


            PolygonOptions polygoneOptions;
            HeatTile heatmapPoint = heatTiles.get(i);

            Log.wtf("HEATMAPNEW",""+heatmapPoint.getCategory());

            Log.wtf("HEATMAPNEW",""+heatmapPoint.getColorCode());



            String stroke= "",fill="";
            // An empty colour code leaves fill and stroke empty, so the tile keeps the transparent
            // options built next. A null colour code throws.
            if (!heatmapPoint.getColorCode().equals("")) {

                String hexaColor = heatmapPoint.getColorCode();
                // Drops the first three characters of the colour code and keeps the rest. For a
                // nine-character code whose last six characters are hex digits, fill becomes "#"
                // plus those six, an opaque colour, and stroke becomes "#80" plus the same six,
                // the same colour with alpha 0x80 (about half opacity) in Color.parseColor's
                // #AARRGGBB form. A code shorter than three characters throws here, and a
                // remainder that is not valid hex makes parseColor throw below.
                String colorOnly = hexaColor.substring(3, heatmapPoint.getColorCode().length());
                fill = "#" + colorOnly;
                stroke = "#80" + colorOnly;
            }


            polygoneOptions = new PolygonOptions()
                    .x(true)
                    .P0(Color.TRANSPARENT)
                    .G(Color.TRANSPARENT);

            if (fill.length()>0 && stroke.length()>0) {
                polygoneOptions = new PolygonOptions()
                        .x(true)
                        .P0(Color.parseColor(fill))
                        .G(Color.parseColor(stroke))
                        .T0(2);
            }

            Log.wtf("HEATMAPNEW","after");
            Log.wtf("HEATMAPNEW","Hexagon "+heatmapPoint.getHexagon().size());

            polygoneOptions.t(heatmapPoint.getHexagon());

            //FIND THE CENTER POINT OF EACH HEXAGONE (OR ENVELOPE)
            LatLng center = computeBoundsCenter(heatmapPoint.getHexagon());

            double hide_zoom_level;

            // The threshold comes from the session string "hide_zoom_level" and defaults to 13
            // when that string is empty. A non-numeric value throws NumberFormatException.
            if (!SessionManager.getString("hide_zoom_level", activity).equals("")) {
                hide_zoom_level = Double.parseDouble(SessionManager.getString("hide_zoom_level", activity));
            } else {
                hide_zoom_level = 13;
            }

            // Cluster items are added only while this value is strictly above hide_zoom_level; the
            // polygon itself is added below for every tile either way.
            if (map.h().b>hide_zoom_level) {

                    // Category 2 tiles go to the flat layer for peak type "FLA" and the percentage
                    // layer for "MUL"; any other peak type adds no cluster item. Every other
                    // category goes to defaultTileLayer.
                    if (heatmapPoint.getCategory() == 2) {
                        if (heatmapPoint.getPeakType().equals(flatPeakType)) {
                            Log.i("FLAT", "FLAT");
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakType());
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakAmount());
                            flatPeakLayer.c(new ClusterPeek(center.latitude,
                                    center.longitude, heatmapPoint.getPeakAmount(), heatmapPoint.getPeakType(),
                                    heatmapPoint.getCurrency(), heatmapPoint.getColorCode()));
                        } else if (heatmapPoint.getPeakType().equals(multiplierTripType)) {
                            Log.i("FLAT", "PERCENTAGE");
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakType());
                            Log.i("CLUSTER_NOW", "there is one " + heatmapPoint.getPeakAmount());
                            percentagePeakLayer.c(new ClusterPeek(center.latitude,
                                    center.longitude, heatmapPoint.getPeakAmount(), heatmapPoint.getPeakType(),
                                    heatmapPoint.getCurrency(), heatmapPoint.getColorCode()));
                        }
                    }
                    else {
                        Log.i("FLAT", "FLAT");
                        // heatTiles.get(i) is the same object as heatmapPoint.
                        defaultTileLayer.c(new ClusterPeek(center.latitude, center.longitude,
                                heatTiles.get(i).getPeakAmount(), heatTiles.get(i).getPeakType(),
                                heatTiles.get(i).getCurrency(), heatmapPoint.getColorCode()));
                    }


            }

            Polygon polygon = map.addPolygon(polygoneOptions);

            polygon.c(true);
            //SET A CUSTOM TAG SO THAT WE CAN IDENTIFY THE SELECTED PEAK FROM ARRAY LIST
            polygon.setTag(i);


        }



        // The polygon click listener and the layer renderers are set only when at least one tile
        // arrived. An empty list shows the no-data toast instead and keeps whatever listener was
        // set before.
        if (heatTiles.size() > 0) {


            //CALLED WHEN A POLYGON IS CLICKED
            map.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                @Override
                public void onPolygonClick(Polygon polygon) {


                     LocationData loc= LocationProvider.getLocation(activity);

                    // Clicks are ignored without a location fix, and also when either coordinate
                    // is zero or negative.
                    if (loc!=null && loc.latitude>0 && loc.longitude>0) {

                        LatLng user_location= new LatLng(loc.latitude,loc.longitude);

                        LatLng nearestPoint = nearestPointOnRoute(user_location,polygon.a());

                        // The tile is looked up in the heatTiles list captured when this listener
                        // was set. Each drawHeatTiles call with a non-empty list installs a new
                        // listener over the last one.
                        if (heatTiles.get((int)polygon.b()).getCategory() == 2) {

                            //SHOW CLUSTER TRIPS
                            if (boostDialog!=null && boostDialog.isVisible()) {
                                boostDialog.dismiss();
                            }

                            // Whether or not an earlier sheet exists, a fresh one is shown at the
                            // point nearest the driver, so the sheet always reflects the latest
                            // click.
                            if (clusterSheet == null) {
                                //NO DIALOG SHOWN
                                clusterSheet = new ListPeksSheet(nearestPoint.latitude,nearestPoint.longitude);
                                clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                            } else {
                                //DIALOG SHOWN
                                clusterSheet.dismiss();
                                clusterSheet = new ListPeksSheet(nearestPoint.latitude,nearestPoint.longitude);
                                clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());

                            }
                        } else {

                            if (clusterSheet!=null && clusterSheet.isVisible()) {
                                clusterSheet.dismiss();
                            }

                            if (boostDialog == null) {
                                //NO DIALOG SHOWN
                                boostDialog = new PeakAlerter1(nearestPoint.latitude,nearestPoint.longitude);
                                boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                            } else {
                                //DIALOG SHOWN
                                boostDialog.dismiss();
                                boostDialog = new PeakAlerter1(nearestPoint.latitude,nearestPoint.longitude);
                                boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                            }
                        }
                    }
                }
            });





            flatPeakLayer.a();
            percentagePeakLayer.a();
            defaultTileLayer.a();
            boostAdapter.a();





            flatPeakLayer.setRenderer(new TableClusterRenderer(activity, map, flatPeakLayer));

            percentagePeakLayer.setRenderer(new TableClusterRenderer(activity, map, percentagePeakLayer));

            defaultTileLayer.setRenderer(new ShapeClusterRenderer(activity, map, defaultTileLayer));


        } else {
            showToast(getResources().getString(R.string.new_no_data),1);
        }



        registerMarkerListeners();


        // The position marker is added after all tiles and cluster items, whether or not any tiles
        // arrived.
        addCurrentPositionMarker(centerPoint);

    }
    /*---------------------------------------------------------*/
    private void onGoOnlineDialogClosed(AlertDialog alertDialog, final Activity activity, View v)
    {

        //CLOSE THE GO ONLINE DIALOG
        alertDialog.dismiss();

        // The animation and tracking are wrapped so that a failure in them cannot stop startShift
        // from running below.
        try{
            ImageView img_online_offline_online= findViewById(R.id.img_online_offline_online);
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.offline_online_slide);
            img_online_offline_online.startAnimation(anim);

            AnalyticsTracker me = new AnalyticsTracker(activity);
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("Path", "Dialog");
            // The event name refers to the link bank account dialog, while the path property is
            // "Dialog".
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
     * The resource must resolve to a drawable with positive intrinsic width and height. A null
     * drawable throws, and a drawable reporting -1, such as a plain colour, makes createBitmap
     * throw.
     */
    private BitmapDescriptor createMarkerIcon(Context context, final int resource) {

        //CREATE MARKER ICON
        Drawable markerIcon = ContextCompat.getDrawable(context, resource);
        // Bounds must match the bitmap size, or draw paints nothing or only part of the icon.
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
        alertDialog.dismiss();

        {
            /** Event Tracker */
            AnalyticsTracker me = new AnalyticsTracker(activity);
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("Path", "Link bank account pop up");
            me.trackEventWithProperties("Open link bank account", properties);

            // The link screen is opened with operation "ADD" and source "banner", even though it
            // is reached from the dialog.
            Intent intent_linkBankAccount = new Intent(this, LinkBankAccActivity.class);
            intent_linkBankAccount.putExtra("operation", "ADD");
            intent_linkBankAccount.putExtra("from", "banner");
            startActivity(intent_linkBankAccount);
        }

    }

    /*---------------------------------------------------------*/
    private void checkBluetoothPermission() {


        // From API 31 (S), BLUETOOTH_CONNECT is a runtime permission, so it is requested here.
        // Older versions only log the individual permission checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            if (!canConnectBluetooth())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.this);
                builder.u("Permission needed to access bluetooth device")
                        .d(false)
                        .i("MelraRa Needs permission to use bluetooth device")
                        .p(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 252 is the request code handed back with the permission result.
                                ActivityCompat.requestPermissions(DashBoardActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 252);
                            }
                        });
                builder.a().show();



            }
        } else {
            Log.i("DATACALLFREE","OldPermission "+hasBluetoothPermission());
            Log.i("DATACALLFREE","AdminPermission "+hasBluetoothAdminPermission());
            Log.i("DATACALLFREE","ScanPermission "+hasBluetoothScanPermission());
            Log.i("DATACALLFREE","ConnectPermission "+hasBluetoothConnectPermission());
        }

    }


    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        // The flow starts only when an update the app already started is still in progress. Any
        // other availability does nothing.
        if (appUpdateInfo.d() ==  UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // Update type 1 is AppUpdateType.IMMEDIATE, and 3235 is the request code returned
                // to onActivityResult.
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

            BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
            // The home item is selected before the listener is attached, so this initial selection
            // logs no V2_DASHBOARD_HOME event.
            bottomNavigationView.setSelectedItemId(R.id.action_home);

            // Find the view for the menu item at position 2
            BottomNavigationMenuView m = (BottomNavigationMenuView)bottomNavigationView.getChildAt(0);
            // This assumes the menu view is child 0 of the navigation view and the badged item is
            // at index 2, the third item. Any mismatch throws and is swallowed by the outer catch,
            // which also skips attaching the listener.
            BottomNavigationItemView p = (BottomNavigationItemView) m.getChildAt(2);

            //CleverTap bottom view
            int messagecount = CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();

            // The badge is added only when there are unread inbox messages. Passing true attaches
            // it directly to the item view.
            if(messagecount>0){
                View v = LayoutInflater.from(this).inflate(R.layout.newdash_notification_badge, p, true);
                TextView textView = v.findViewById(R.id.txt_badge);
                textView.setText(messagecount+"");
            }

            // Set an OnNavigationItemSelectedListener to handle item clicks
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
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
                    // Returning true for every item, including unknown ids, keeps the tapped item
                    // shown as selected.
                    return true;
                }
            });
        }
        catch (Exception e)
        {

        }
    }


}
