/*
 * Shows payment places on a map. Once the map is ready, it marks the device position, frames a
 * fixed latitude/longitude box, then fetches a list of services and builds one logo button per
 * service in a horizontal row. Choosing a button, with the first chosen automatically, fetches
 * that service's places, replaces the map markers with green ones and moves the camera to them.
 * Tapping a place's info window checks the overlay permission, then starts turn-by-turn navigation
 * plus the floating view service. googleMap, currentLocation and paymentPlaces are written in the
 * map and network callbacks and read by the listeners. preferences and activityContext are set in
 * initPreferences during onCreate and are needed again when onDestroy calls clearActiveState.
 */
package com.melrara.driver.activity;

import app.util.ToolbarStyler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import session.SessionManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import location.LocationProvider;

import app.service.SupportDomain;

public class PaymentPlacesActivity extends BaseActivity {
    /**
     * Assigned only inside onMapReady. loadPlacesForService dereferences it, and on the path shown
     * that is after assignment, because loadPaymentPlaces is started from onMapReady once this
     * field is set.
     */
    private GoogleMap googleMap;
    /**
     * Places of the currently selected service, rebuilt on each loadPlacesForService call. The
     * info window adapter looks markers up in it by coordinates, and after sorting the nearest
     * place sits at the end.
     */
    private List<PaymentPlace> paymentPlaces;
    private Context activityContext;
    private Intent floatingServiceIntent;
    private SharedPreferences preferences;
    /**
     * Read from preferences in initPreferences. Together with the auto-start preference, it
     * decides in clearActiveState whether the floating service is left running.
     */
    private boolean activatedViaBoot = false;
    private boolean initialized = false;
    /**
     * Kept so that a newer device-position marker can replace the old one instead of stacking on
     * top of it.
     */
    private Marker currentLocationMarker;
    /**
     * Last known fix taken in onMapReady. It stays null without location permission or a fix, and
     * then every place gets distance 0.
     */
    private Location currentLocation;
    GoogleApiClient googleApiClient;

    /**
     * Downloads an image from a URL off the main thread and puts a scaled copy on one button.
     */
    private class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        ImageButton imageButton;

        public BitmapLoadTask(ImageButton imageButton) {
            this.imageButton = imageButton;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // params[0] is the logo URL. A malformed URL, network error or decoding failure is
                // logged and yields null.
                URL imgUrl = new URL(params[0]);
                try (InputStream in = imgUrl.openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // 165x80 pixels fits the logo inside the 175x85 button made in loadPaymentPlaces.
                // A null bitmap makes createScaledBitmap throw; that exception is swallowed, so
                // the button stays without an image.
                this.imageButton.setImageBitmap(Bitmap.createScaledBitmap(result, 165, 80, false));
            } catch (Exception e) {
            }
        }
    }

    private void initMap() {
        // The map is requested only when none is held yet. getMapAsync delivers it on the main
        // thread, where all the setup below runs.
        if (this.googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_payment_places)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Log.i("PMNT", LocationProvider.getInstance(PaymentPlacesActivity.this).longitude + "");
                    PaymentPlacesActivity.this.googleMap = googleMap;
                    if (PaymentPlacesActivity.this.googleMap != null) {
                        PaymentPlacesActivity.this.googleMap.clear();
                        MarkerOptions oMarker = new MarkerOptions();
                        // This first marker uses the position cached in LocationProvider. It is
                        // replaced further down if a last known fix is available.
                        oMarker.position(new LatLng(LocationProvider.getInstance(PaymentPlacesActivity.this).latitude, LocationProvider.getInstance(PaymentPlacesActivity.this).longitude));
                        oMarker.anchor(0.5f, 0.7f);
                        oMarker.icon(BitmapDescriptorFactory.fromResource(2131231106));
                        if (PaymentPlacesActivity.this.currentLocationMarker != null) {
                            PaymentPlacesActivity.this.currentLocationMarker.remove();
                        }
                        PaymentPlacesActivity.this.currentLocationMarker = PaymentPlacesActivity.this.googleMap.addMarker(oMarker);
                    }
                    PaymentPlacesActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    try {
                        // Without location permission this throws SecurityException. Catching it
                        // lets the rest of the setup continue without the my-location layer.
                        PaymentPlacesActivity.this.googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                    }
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setMapToolbarEnabled(true);
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setAllGesturesEnabled(true);
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // The four corners form a fixed box from latitude 5.943609 to 9.826109 and
                    // longitude 79.698303 to 81.890533. It is shown with 20 pixels of padding as
                    // the starting view, before any place is loaded.
                    builder.include(new LatLng(5.943609d, 79.698303d));
                    builder.include(new LatLng(5.943609d, 81.890533d));
                    builder.include(new LatLng(9.826109d, 79.698303d));
                    builder.include(new LatLng(9.826109d, 81.890533d));
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                    PaymentPlacesActivity.this.googleMap.moveCamera(cameraUpdate);
                    LocationManager locationManager = (LocationManager) PaymentPlacesActivity.this.getSystemService("location");
                    Criteria criteria = new Criteria();
                    Log.i("PMNT", "Location");
                    // The last fix is read only when fine or coarse location permission is
                    // granted. getBestProvider with false may pick a provider that is switched
                    // off. A null fix leaves the LocationProvider marker in place.
                    Location location = (ContextCompat.checkSelfPermission(PaymentPlacesActivity.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(PaymentPlacesActivity.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) ? locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false)) : null;
                    if (location != null) {
                        Log.i("PMNT", location.getLongitude() + "");
                        PaymentPlacesActivity.this.currentLocation = location;
                        if (PaymentPlacesActivity.this.googleMap != null) {
                            MarkerOptions oMarker2 = new MarkerOptions();
                            oMarker2.position(new LatLng(location.getLatitude(), location.getLongitude()));
                            oMarker2.anchor(0.5f, 0.7f);
                            oMarker2.icon(BitmapDescriptorFactory.fromResource(2131231106));
                            // Removing the earlier marker keeps a single device-position marker on
                            // the map.
                            if (PaymentPlacesActivity.this.currentLocationMarker != null) {
                                PaymentPlacesActivity.this.currentLocationMarker.remove();
                            }
                            PaymentPlacesActivity.this.currentLocationMarker = PaymentPlacesActivity.this.googleMap.addMarker(oMarker2);
                        }
                    }
                    PaymentPlacesActivity.this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Returning null keeps the default window frame and fills it with the
                            // view from getInfoContents.
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            View v = PaymentPlacesActivity.this.getLayoutInflater().inflate(R.layout.payment_place_info, null);
                            LatLng latLng = marker.getPosition();
                            TextView title = (TextView) v.findViewById(R.id.title_txt);
                            TextView txtAddress = (TextView) v.findViewById(R.id.address_txt);
                            TextView txtOpenTime = (TextView) v.findViewById(R.id.opentime_txt);
                            LinearLayout navBtn = (LinearLayout) v.findViewById(R.id.white_navigation);
                            if (PaymentPlacesActivity.this.paymentPlaces != null) {
                                for (int i = 0; i < PaymentPlacesActivity.this.paymentPlaces.size(); i++) {
                                    // Markers hold no reference to their place, so the place is
                                    // found by exact double equality of coordinates. A marker with
                                    // no match, such as the device-position marker, shows the
                                    // layout with its texts unset.
                                    if (PaymentPlacesActivity.this.paymentPlaces.get(i).getLatitude() == latLng.latitude && PaymentPlacesActivity.this.paymentPlaces.get(i).getLongitude() == latLng.longitude) {
                                        title.setText(PaymentPlacesActivity.this.paymentPlaces.get(i).getName());
                                        txtAddress.setText(PaymentPlacesActivity.this.paymentPlaces.get(i).getAddress());
                                        txtOpenTime.setText(PaymentPlacesActivity.this.paymentPlaces.get(i).getOpenTime());
                                        navBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // On Android 6.0 and later, drawing over other apps
                                                // needs the overlay permission. Without it, the
                                                // settings screen for this package opens with
                                                // request code 2084 instead of navigation.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PaymentPlacesActivity.this)) {
                                                    PaymentPlacesActivity.this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + PaymentPlacesActivity.this.getPackageName())), 2084);
                                                } else {
                                                    PaymentPlacesActivity.this.navigateOrRequestOverlay(latLng.latitude, latLng.longitude);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            return v;
                        }
                    });
                    // Payment places are requested only here, once the info window
                    // adapter is set.
                    PaymentPlacesActivity.this.loadPaymentPlaces();
                }
            });
        }
    }

    /**
     * Replaces the locale in the app resources' configuration. Strings resolved afterwards, such
     * as the toolbar title set later in onCreate, use the new language.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Starts navigation when overlays are allowed, which is always the case below Android 6.0.
     * Otherwise it opens the overlay permission screen with the same request code 2084 that the
     * click handlers use.
     */
    private void navigateOrRequestOverlay(double latitude, double longitude) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            launchNavigation(latitude, longitude);
        } else {
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 2084);
        }
    }

    /**
     * ConnectionResult.SUCCESS means Play services are available. A recoverable error shows the
     * system dialog with request code 1000. Anything else shows a toast and closes the activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1000).show();
            return false;
        }
        Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
        finish();
        return false;
    }

    /**
     * One place of a service, with its distance in metres from currentLocation; the distance is 0
     * when the device position is unknown.
     */
    public class PaymentPlace implements Comparable<PaymentPlace> {
        private String address;
        private float distance;
        private double latitude;
        private double longitude;
        private String name;
        private String openTime;

        public PaymentPlace(String name, String address, String openTime, double latitude, double longitude, float distance) {
            this.name = name;
            this.address = address;
            this.openTime = openTime;
            this.latitude = latitude;
            this.longitude = longitude;
            this.distance = distance;
        }

        // Orders by descending distance, so the nearest place ends up last.
        @Override
        public int compareTo(PaymentPlace another) {
            // Example: this at 300.9 m and another at 1200.4 m gives (int) 899.5 = 899, so this
            // sorts after the farther place. The cast truncates, so places less than one metre
            // apart compare as equal.
            return (int) (another.getDistance() - this.distance);
        }

        public String getAddress() {
            return this.address;
        }

        public float getDistance() {
            return this.distance;
        }

        public String getName() {
            return this.name;
        }

        public String getOpenTime() {
            return this.openTime;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }
    }

    /**
     * Fetches the service list and builds one logo button per entry in payment_places_lay. Each
     * button's id and tag both hold the service id, and the first service's places are loaded
     * right away.
     */
    private void loadPaymentPlaces() {
        new SupportDomain(this).fetchPaymentPlaceList(new ApiCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                try {
                    Log.i("PaymentPlacesTab", responseObject.toString() + "");
                    // Expects a JSON object holding a data array. Any parse error jumps to the
                    // empty catch, and buttons already added stay in the row.
                    JSONArray jarray = new JSONObject(responseObject.toString()).getJSONArray("data");
                    HorizontalScrollView scroller = (HorizontalScrollView) PaymentPlacesActivity.this.findViewById(R.id.horizontal_list);
                    LinearLayout horizontalLayout = (LinearLayout) PaymentPlacesActivity.this.findViewById(R.id.payment_places_lay);
                    horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // The buttons are kept in an array so a click handler can recolour all of
                    // them. Every slot is filled before the loop ends, and the handlers run only
                    // later, so they always see a full array.
                    ImageButton[] imageButtons = new ImageButton[jarray.length()];
                    int i = 0;
                    while (i < jarray.length()) {
                        final ImageButton imageButton = new ImageButton(PaymentPlacesActivity.this);
                        // 175x85 are raw pixels, not density-independent units.
                        imageButton.setLayoutParams(new LinearLayout.LayoutParams(175, 85));
                        imageButton.setLayoutParams((LinearLayout.LayoutParams) imageButton.getLayoutParams());
                        // The service id from the response becomes both the view id and the tag.
                        // The click handler parses the tag back to an int for
                        // loadPlacesForService.
                        imageButton.setId(jarray.getJSONObject(i).getInt("id"));
                        imageButton.setTag(Integer.valueOf(jarray.getJSONObject(i).getInt("id")));
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Highlights the clicked button with bg_color and resets all
                                // others to white, then reloads the places for the clicked
                                // service.
                                if (imageButton.getId() == v.getId()) {
                                    for (int i = 0; i < jarray.length(); i++) {
                                        if (imageButtons[i].getId() == imageButton.getId()) {
                                            imageButtons[i].setBackgroundColor(PaymentPlacesActivity.this.getResources().getColor(R.color.bg_color));
                                        } else {
                                            imageButtons[i].setBackgroundColor(PaymentPlacesActivity.this.getResources().getColor(R.color.white));
                                        }
                                    }
                                }
                                PaymentPlacesActivity.this.loadPlacesForService(Integer.parseInt(v.getTag().toString()));
                            }
                        });
                        imageButtons[i] = imageButton;
                        horizontalLayout.addView(imageButtons[i]);
                        Log.i("PaymentPlacesTab", jarray.getJSONObject(i).getString("name") + "");
                        // Only a present, non-empty logo value starts a download. Other entries
                        // leave the button without an image.
                        if (jarray.getJSONObject(i).has("logo") && !jarray.getJSONObject(i).getString("logo").equals("")) {
                            new BitmapLoadTask(imageButton).execute(jarray.getJSONObject(i).getString("logo"));
                        }
                        // The first button starts highlighted because its service is the one
                        // loaded right after the loop.
                        if (i == 0) {
                            imageButtons[0].setBackgroundColor(PaymentPlacesActivity.this.getResources().getColor(R.color.bg_color));
                        } else {
                            imageButtons[i].setBackgroundColor(PaymentPlacesActivity.this.getResources().getColor(R.color.white));
                        }
                        i++;
                    }
                    if (jarray.length() > 0) {
                        PaymentPlacesActivity.this.loadPlacesForService(jarray.getJSONObject(0).getInt("id"));
                    }
                    scroller.addView(horizontalLayout);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onUnauthorized() {
                // A rejected token ends the session. MQTT is disconnected, the session is cleared,
                // the launch screen opens and this activity finishes.
                MqttManager.disconnect(PaymentPlacesActivity.this);
                SessionManager.clearSession(PaymentPlacesActivity.this);
                PaymentPlacesActivity.this.startActivity(LaunchActivity.createIntent(PaymentPlacesActivity.this));
                PaymentPlacesActivity.this.finish();
            }

            @Override
            public void onRequestStarted() {
            }

            @Override
            public void onRequestFinished() {
            }
        }, "Bearer " + SessionManager.getAccessToken(this));
    }

    /**
     * Fetches the places of one service, replaces paymentPlaces and every map marker with them,
     * then moves the camera to frame the nearest place.
     */
    private void loadPlacesForService(int itemId) {
        new SupportDomain(this).fetchPaymentPlaceDetails(new ApiCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                try {
                    Log.i("PaymentPlacesT", responseObject.toString() + "");
                    JSONObject jsonObject = new JSONObject(responseObject.toString());
                    if (jsonObject.has("data")) {
                        JSONArray jarray = jsonObject.getJSONArray("data");
                        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                        PaymentPlacesActivity.this.paymentPlaces = new ArrayList<PaymentPlace>() {
                        };
                        // clear also removes the device-position marker added in onMapReady, while
                        // currentLocationMarker still refers to it.
                        PaymentPlacesActivity.this.googleMap.clear();
                        for (int i = 0; i < jarray.length(); i++) {
                            Location locationA = new Location("");
                            locationA.setLatitude(jarray.getJSONObject(i).getJSONObject("location").getDouble("latitude"));
                            locationA.setLongitude(jarray.getJSONObject(i).getJSONObject("location").getDouble("longitude"));
                            // Distance in metres from the last known fix, via Location.distanceTo.
                            // It stays 0 when there is no fix.
                            float dist = 0.0f;
                            if (PaymentPlacesActivity.this.currentLocation != null) {
                                dist = PaymentPlacesActivity.this.currentLocation.distanceTo(locationA);
                            }
                            PaymentPlacesActivity.this.paymentPlaces.add(new PaymentPlace(jarray.getJSONObject(i).getString("name"), jarray.getJSONObject(i).getJSONObject("location").getString("address"), jarray.getJSONObject(i).getString("opened"), jarray.getJSONObject(i).getJSONObject("location").getDouble("latitude"), jarray.getJSONObject(i).getJSONObject("location").getDouble("longitude"), dist));
                            double lat = jarray.getJSONObject(i).getJSONObject("location").getDouble("latitude");
                            double lng = jarray.getJSONObject(i).getJSONObject("location").getDouble("longitude");
                            LatLng latLng = new LatLng(lat, lng);
                            PaymentPlacesActivity.this.googleMap.addMarker(new MarkerOptions().position(latLng).title(jarray.getJSONObject(i).getString("name"))).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                            // Returning true replaces the default tap handling. The camera pans to
                            // the marker and its info window opens.
                            PaymentPlacesActivity.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    MarkerOptions options = new MarkerOptions();
                                    options.position(marker.getPosition());
                                    PaymentPlacesActivity.this.googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                    marker.showInfoWindow();
                                    return true;
                                }
                            });
                            PaymentPlacesActivity.this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    LatLng latLng = marker.getPosition();
                                    // Any exception while opening the settings screen or starting
                                    // navigation is caught and ignored, so the tap then does
                                    // nothing.
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PaymentPlacesActivity.this)) {
                                            PaymentPlacesActivity.this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + PaymentPlacesActivity.this.getPackageName())), 2084);
                                        } else {
                                            PaymentPlacesActivity.this.navigateOrRequestOverlay(latLng.latitude, latLng.longitude);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                        if (PaymentPlacesActivity.this.paymentPlaces.size() > 0) {
                            // Example: with no device fix, every distance is 0 and compareTo
                            // returns 0 for each pair. The stable sort then keeps the server
                            // order, so the last place in the response is the one framed.
                            Collections.sort(PaymentPlacesActivity.this.paymentPlaces);
                            PaymentPlace latestPlace = PaymentPlacesActivity.this.paymentPlaces.get(PaymentPlacesActivity.this.paymentPlaces.size() - 1);
                            // The camera bounds hold the nearest place and, when known, the
                            // device position, padded by 100 pixels.
                            bounds.include(new LatLng(latestPlace.getLatitude(), latestPlace.getLongitude()));
                            if (PaymentPlacesActivity.this.currentLocation != null) {
                                bounds.include(new LatLng(PaymentPlacesActivity.this.currentLocation.getLatitude(), PaymentPlacesActivity.this.currentLocation.getLongitude()));
                            }
                            PaymentPlacesActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
                            return;
                        }
                        return;
                    }
                    jsonObject.has("errors");
                } catch (Exception exception) {
                    Log.i("Error", exception.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // The error message is passed to showToast, and the map keeps the markers it
                // already shows.
                PaymentPlacesActivity.this.showToast(message, 1);
            }

            @Override
            public void onRequestStarted() {
            }

            @Override
            public void onRequestFinished() {
            }

            @Override
            public void onUnauthorized() {
            }
        }, "Bearer " + SessionManager.getAccessToken(this), itemId);
    }

    /**
     * Must run before clearActiveState, which reads preferences, activityContext and
     * floatingServiceIntent set here. This class name is stored under active_activity until
     * clearActiveState writes an empty string there.
     */
    protected void initPreferences(Context context) {
        this.activityContext = context;
        this.floatingServiceIntent = new Intent(this.activityContext, MelraRaFloatingViewService.class);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.activatedViaBoot = this.preferences.getBoolean(this.activityContext.getString(R.string.keyActivatedViaBoot), false);
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("active_activity", getClass().getName() + "");
        // commit writes synchronously, so the value is stored before onCreate continues.
        editor.commit();
    }

    /**
     * Sends the destination to the Maps activity named below and starts the floating view service
     * alongside it.
     */
    protected void launchNavigation(double latitude, double longitude) {
        // The stored driver_service_id must parse as an integer. Otherwise NumberFormatException
        // is thrown here, before any intent is started.
        Integer.parseInt(SessionManager.getPreference("driver_service_id", this));
        // Example: 6.9, 79.86 gives google.navigation:q=6.900000, 79.860000&avoid=h,t. Locale.US
        // keeps a dot as the decimal separator whatever locale setLocale applied.
        String url = String.format(Locale.US, "google.navigation:q=%f, %f", Double.valueOf(new LatLng(latitude, longitude).latitude), Double.valueOf(new LatLng(latitude, longitude).longitude)) + "&avoid=h,t";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // The navigation screen opens in its own task and is kept out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // This targets one activity directly. If that app is not installed, startActivity throws
        // ActivityNotFoundException.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
        startService(new Intent(this, MelraRaFloatingViewService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before initMap looks up the map fragment, and
        // initPreferences must run before onDestroy can call clearActiveState.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_places);
        setLocale(getLocale());
        initMap();
        initPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar_pp);
        toolbar.setTitle(R.string.m_payment_places);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.TOOLBAR_THEME);
    }

    @Override
    protected void onDestroy() {
        // Blanks active_activity and, depending on the boot and auto-start flags, stops the
        // floating service.
        clearActiveState();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Play services are checked on every return to this screen. An unrecoverable result
        // finishes the activity.
        checkPlayServices();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when a client has been assigned.
        if (this.googleApiClient != null) {
            this.googleApiClient.connect();
        }
    }

    protected void clearActiveState() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("active_activity", "");
        editor.commit();
        // The service is left running only when auto-start is enabled and the activity was also
        // activated via boot. For example, auto-start on but not activated via boot stops it.
        if (!this.preferences.getBoolean(this.activityContext.getString(R.string.keyAutoStart), false) || !this.activatedViaBoot) {
            this.activityContext.stopService(this.floatingServiceIntent);
        }
    }
}
