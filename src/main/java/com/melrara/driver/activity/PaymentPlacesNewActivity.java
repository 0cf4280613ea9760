/*
 * Shows a map of places near the driver, fetched from a server and drawn as markers, and lets the
 * driver filter them and start turn-by-turn navigation to one. onCreate binds the views, wires the
 * filter and recentre controls, and requests the map. Once the map has loaded, the last known
 * location centres the camera, gets a position marker and triggers loadNearbyPlaces. The map, the
 * position marker, the location dialog and the chosen filter row are fields shared by these
 * callbacks, and map stays null until the asynchronous map callback runs. Navigation first passes
 * an overlay-permission check and then hands the destination to the Google Maps app.
 */
package com.melrara.driver.activity;

import callback.ApiCallback;
import app.dialog.LocationDialogFragment;
import geo.LocationData;
import location.LocationProvider;
import jb.PlaceItem;
import app.service.SupportDomain;
import session.SessionManager;
import app.util.ContextDrawables;
import app.util.ToolbarStyler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;

import java.util.ArrayList;
import java.util.Locale;

public class PaymentPlacesNewActivity extends BaseActivity {

    private GoogleMap map;
    private Context context;
    private LocationDialogFragment locationDialog;
    private Marker currentMarker;

    /**
     * Row index chosen in the filter dialog (0, 1 or 2), used to preselect that row the next time
     * the dialog opens; the code sent to the server is mapped from it separately.
     */
    private int selectedFilter = 0;

    @BindView(com.melrara.driver.byod.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.melrara.driver.byod.R.id.menu_iv)
    ImageView menuIv;
    @BindView(com.melrara.driver.byod.R.id.filter_iv)
    ImageView filterIv;

    /**
     * On Android M and later, if the app may not draw over other apps, this opens the system
     * overlay settings screen for this package and returns without navigating. On earlier versions
     * the check is skipped and navigation starts at once.
     */
    private void navigateOrRequestOverlay(double lat, double lng) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent2, 2084);
                return;
            }
        }
        launchMapsNavigation(lat, lng);
    }

    /**
     * Maps markers take icons only as bitmap descriptors, so the drawable is painted onto a bitmap
     * of its intrinsic size.
     */
    private BitmapDescriptor createMarkerIcon(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);

        // A drawable's default bounds are empty, so without this draw would paint nothing onto the
        // bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // ARGB_8888 keeps the transparent area around the icon shape. createBitmap rejects a zero
        // or negative size, so the drawable must report a positive intrinsic width and height.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Asks the server for places around lat/lng and adds one marker per result without removing
     * earlier ones, so callers that want a fresh set clear the map first, as the filter dialog
     * does. The parameter hides the field of the same name and carries the server code (0, 1 or
     * 3), not the dialog row.
     */
    private void loadNearbyPlaces(double lat, double lng, int selectedFilter) {

        ProgressDialog pd = ProgressDialog.show(context, "", "Loading...", true);

        SupportDomain domain = new SupportDomain(context);

        domain.fetchPaymentPlaces(new ApiCallback<ArrayList<PlaceItem>>() {

            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(ArrayList<PlaceItem> places) {
                pd.dismiss();

                // Each place gets a marker titled with its name and the pay-place icon; an empty
                // list adds no markers.
                for (int i = 0; i < places.size(); i++) {
                    PlaceItem place = places.get(i);
                    LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
                    map.addMarker(new MarkerOptions()
                            .position(position)
                            .title(place.getName()))
                            .setIcon(BitmapDescriptorFactory
                                    .fromBitmap(ContextDrawables.getBitmap(context, com.melrara.driver.byod.R.drawable.ic_pay_place_new)));
                    // The info window handler is map-wide. It tells place markers apart from the
                    // driver's own marker only by the title "Current Position", which gets no
                    // dialog.
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            if (!marker.getTitle().equals("Current Position")) {
                                LatLng ll = marker.getPosition();
                                String markertitle = marker.getTitle();

                                // Only one location dialog is kept at a time: an open one is
                                // dismissed before a new one is built for the tapped marker's
                                // position and title.
                                if (locationDialog == null) {
                                    locationDialog = new LocationDialogFragment(ll.latitude, ll.longitude, markertitle);
                                    locationDialog.show(getSupportFragmentManager(), locationDialog.getTag());
                                } else {
                                    locationDialog.dismiss();

                                    locationDialog = new LocationDialogFragment(ll.latitude, ll.longitude, markertitle);
                                    locationDialog.show(getSupportFragmentManager(),locationDialog.getTag());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
            }

            @Override
            public void onUnauthorized() {
                pd.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }
        }, lat, lng, selectedFilter);
    }

    /**
     * The map is requested only while map is null. It is set later in onMapReady, so code that
     * runs right after this call still sees null.
     */
    private void setupMap() {
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(com.melrara.driver.byod.R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    map = googleMap;
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    try {
                        // The built-in location dot stays off because a custom marker is drawn
                        // instead. The SecurityException thrown when location permission is
                        // missing is ignored for the same reason.
                        map.setMyLocationEnabled(false);
                    } catch (SecurityException e) {

                    }

                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    // Gestures are switched off as a group first and zoom is switched back on
                    // afterwards; reversing the two calls would leave zoom disabled too.
                    map.getUiSettings().setAllGesturesEnabled(false);

                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    map.getUiSettings().setCompassEnabled(false);

                    // Camera moves wait for the map to finish loading. newLatLngBounds in the
                    // fallback branch throws if the map view has not been laid out yet.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            LocationData me = LocationProvider.getLastLocation(context);

                            // Fixes with negative coordinates count too; only 0,0 does not. A
                            // missing fix or a 0,0 fix falls back to the fixed
                            // bounds below.
                            if (me != null && (me.latitude != 0 || me.longitude != 0)) {
                                LatLng latLng = new LatLng(me.latitude, me.longitude);

                                // Zoom 13 centres on the driver. Places are loaded only in this
                                // branch with code 0, so without a usable fix no places appear
                                // until a filter is chosen.
                                CameraUpdate center =
                                        CameraUpdateFactory.newLatLngZoom(latLng, 13);

                                googleMap.animateCamera(center);

                                MarkerOptions markerOptions = new MarkerOptions();

                                markerOptions.position(latLng);
                                markerOptions.title("Current Position");
                                markerOptions.icon(createMarkerIcon(context, com.melrara.driver.byod.R.drawable.ic_navigation));

                                // Removes any earlier position marker so that only one is ever
                                // shown.
                                if (currentMarker != null) {
                                    currentMarker.remove();
                                }

                                currentMarker = map.addMarker(markerOptions);
                                loadNearbyPlaces(me.latitude, me.longitude, 0);

                            } else {
                                // The builder grows to enclose all four fixed corner points. The
                                // 20 passed below is padding in pixels around that box.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));

                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                googleMap.moveCamera(cu);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound after setContentView because ButterKnife looks them up in that layout.
        // context is set before any listener or setupMap can use it.
        setContentView(com.melrara.driver.byod.R.layout.activity_payment_places_new);
        ButterKnife.bind(this);
        this.context = this;

        ToolbarStyler.apply(this, toolbar, ToolbarStyler.STYLE_PRIMARY);

        filterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }

            // The three rows map to server codes in the switch below. For example, picking the
            // third row stores selectedFilter 2 but sends code 3.
            private void showFilterDialog() {
                final String[] items = {
                        getResources().getString(com.melrara.driver.byod.R.string.all_locations),
                        getResources().getString(com.melrara.driver.byod.R.string.pay_n_go),
                        getResources().getString(com.melrara.driver.byod.R.string.banks)
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getResources().getString(com.melrara.driver.byod.R.string.filter_locations_to_display));
                builder.setSingleChoiceItems(items, selectedFilter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is stored even when the check below aborts, so the dialog
                        // preselects it next time either way.
                        selectedFilter = which;

                        int apiLt;

                        switch (which) {
                            case 1:
                                apiLt = 1;
                                break;

                            case 2:
                                apiLt = 3;
                                break;

                            case 0:
                            default:
                                apiLt = 0;
                                break;
                        }

                        // Unlike the first map load, this path accepts a 0,0 fix. It aborts,
                        // without reloading anything, only when there is no fix or the map is not
                        // ready yet.
                        LocationData currentLocation = LocationProvider.getLastLocation(context);

                        if (currentLocation == null || map == null) {
                            dialog.dismiss();
                            return;
                        }

                        // clear removes every marker, including the old position marker and all
                        // place markers, before the position marker is redrawn and places are
                        // fetched again with the new code.
                        map.clear();

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(currentLocation.latitude, currentLocation.longitude));
                        markerOptions.title("Current Position");
                        markerOptions.icon(createMarkerIcon(context, com.melrara.driver.byod.R.drawable.ic_navigation));

                        if (currentMarker != null) {
                            currentMarker.remove();
                        }

                        currentMarker = map.addMarker(markerOptions);

                        loadNearbyPlaces(currentLocation.latitude, currentLocation.longitude, apiLt);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        setupMap();

        // The card recentres the camera on the driver; the handler does nothing while the map or a
        // non-zero fix is missing.
        CardView cardViewCurrentLoc = findViewById(com.melrara.driver.byod.R.id.card_current_loc);
        cardViewCurrentLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationData me = LocationProvider.getLastLocation(context);

                // Same rule as the first map load: coordinates must not both be zero. This only
                // recentres and redraws the location marker and does not reload places.
                if (map != null && me != null && (me.latitude != 0 || me.longitude != 0)) {
                    LatLng latLng = new LatLng(me.latitude, me.longitude);

                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(latLng, 13);

                    map.animateCamera(center);

                    MarkerOptions markerOptions = new MarkerOptions();

                    markerOptions.position(latLng);
                    markerOptions.title("Current Position");
                    markerOptions.icon(createMarkerIcon(context, com.melrara.driver.byod.R.drawable.ic_navigation));

                    if (currentMarker != null) {
                        currentMarker.remove();
                    }

                    currentMarker = map.addMarker(markerOptions);
                }
            }
        });
    }

    /**
     * Performs the same overlay check and then delegates to navigateOrRequestOverlay, which checks
     * again before launching. Any exception, such as Maps not being installed or a bad stored id,
     * is caught here, and the user stays on this screen with no message.
     */
    @Override
    public void openNavigationWithOverlayCheck(double lat, double lng) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent2, 2084);
                    return;
                }
            }
            navigateOrRequestOverlay(lat, lng);
        } catch (Exception ex) {
        }
    }

    protected void launchMapsNavigation(double lat, double lng) {
        // The result is not kept. A stored driver service id that is missing or not an integer
        // throws NumberFormatException and stops navigation before any intent is sent.
        Integer.parseInt(SessionManager.getString("driver_service_id", context));
        String uri;
        LatLng latLng = new LatLng(lat, lng);

        // Locale.US keeps the decimal point a dot. %f prints six decimals, so 6.9, 79.86 becomes
        // "google.navigation:q=6.900000, 79.860000&avoid=h,t", where avoid=h,t asks Maps to avoid
        // highways and tolls.
        uri = String.format(Locale.US, "google.navigation:q=%f, %f",
                latLng.latitude, latLng.longitude);
        uri += "&avoid=h,t";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Maps opens as a new, cleared task that is left out of recents. setClassName targets the
        // Maps app directly, so startActivity throws ActivityNotFoundException if that app is
        // absent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
        // The floating view service starts only after the Maps intent has been sent.
        startService(new Intent(context, MelraRaFloatingViewService.class));
    }
}
