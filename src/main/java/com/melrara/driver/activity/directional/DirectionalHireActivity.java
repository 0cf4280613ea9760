/*
 * Lets the driver choose a destination for directional hire and turn the feature on or off,
 * keeping the chosen address and coordinates in SessionManager between visits. onCreate looks up
 * the views, restores the saved destination and active flag, and then calls initMap, which
 * attaches the camera listeners only once the map has loaded. A user pan records the camera target
 * as cameraCenter, collapses the bottom sheet and schedules a delayed reverse-geocode. When the
 * camera settles, a 500 ms timer expands the sheet again. Tapping the bar sends the current
 * location plus cameraCenter (or the saved destination) to the enable call, or calls disable when
 * the switch is off; both paths close the screen on success.
 */
package com.melrara.driver.activity.directional;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import analytics.AnalyticsTracker;
import app.service.DirectionalHireApi;
import helper.HireStateHelper;
import location.LocationProvider;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import geo.LocationData;
import callback.ApiCallback;
import androidx.core.content.ContextCompat;
import session.SessionManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Screen where the driver picks a directional destination by panning the map under a fixed centre
 * pin, or by picking an address. Activating or deactivating goes through DirectionalHireApi. On
 * success it broadcasts "com.melrara.driver.DIRECTION_HIRE" with a boolean "directional_active"
 * extra and then finishes.
 */
public class DirectionalHireActivity extends BaseActivity {
    /**
     * Assigned in onMapReady and null until then; initMap requests the map only while this is
     * still null.
     */
    private GoogleMap map;
    /**
     * Refreshed from LocationProvider in onCreate, on map load, on each gesture and on each bar
     * tap; a 0,0 fix is ignored, so this stays null until a real fix arrives.
     */
    private LatLng currentLocation;
    /**
     * Filled from the saved "Directional_Destination_Coordinates" value or from an address picked
     * in onActivityResult; the bar tap uses it only when cameraCenter is still null.
     */
    private LatLng destinationLocation;
    private TextView destinationText;
    private TextView addressText;
    /**
     * Null until the first user gesture; onCameraIdle updates it only once it is non-null, so the
     * camera animation at map load does not set it.
     */
    private LatLng cameraCenter;
    private LinearLayout allInOneLayout;
    private ImageView editIcon;
    private TextView submitText;
    /**
     * The same request code is used by both launches of DirectionalAddressActivity and is checked
     * in onActivityResult.
     */
    private int addressRequestCode = 1989;
    private HireStateHelper hireStateHelper;
    private AnalyticsTracker analyticsTracker;
    private ImageView pinImage;
    private Switch directionSwitch;
    /**
     * Cleared in onCreate once the stored open counter goes past 5.
     */
    private boolean showTutorial = true;
    /**
     * Tracks the switch; the bar's click handler reads it to choose between enabling and
     * disabling.
     */
    private boolean directionalActive = false;
    private ProgressDialog progressDialog;
    private LinearLayout overlayMessages;
    private LinearLayout messageLayout;
    private TextView errorMessageText;
    LinearLayout bottomSheet;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Set in onCreate. PeekHeightTimer reaches the sheet through this field.
     */
    BottomSheetBehavior sheetBehavior;
    /**
     * Measured once from the sheet's laid-out height; it is 0 until the first global layout pass.
     */
    private int peekHeight = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * tasks posted here run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Reverse-geocodes cameraCenter into the two text views. Callers pair removeCallbacks with
     * postDelayed, so a burst of camera moves produces a single lookup 1000 ms after the last one.
     */
    final Runnable updateAddressTask = new Runnable() {
        public void run() {
            // Guards against a post that arrives before the first gesture or before the views are
            // bound.
            if (cameraCenter != null && destinationText != null && addressText != null)
                showAddressFor(cameraCenter.latitude, cameraCenter.longitude, destinationText, addressText);
        }
    };

    /**
     * Fires once after its full countdown (500 ms as created in setupMapListeners); the 100 ms
     * ticks only log. It expands this screen's sheet through sheetBehavior.
     */
    private class PeekHeightTimer extends CountDownTimer {
        /**
         * startTime is the full countdown in ms and interval is the tick spacing in ms; with (500,
         * 100), onFinish runs once about 500 ms after start.
         */
        public PeekHeightTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {

            Log.i("PEEK HEIGHT", "onComplete");
            // Entering STATE_EXPANDED fires sheetCallback, which makes coordinate_one visible and
            // restores the peek height that refreshForCameraChange set to 0.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("onTick", "onTick");
        }
    }

    private PeekHeightTimer peekTimer;

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from reaching sheetBehavior after the activity
        // is gone.
        if (peekTimer != null) {
            peekTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Undoes the hiding done during a pan: on expand or drag it restores the measured peek height,
     * and on hide it dismisses the dialog.
     */
    BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            CoordinatorLayout sheet = findViewById(R.id.coordinate_one);
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    // bottomSheetDialog is only dismissed here; none of the shown code calls show
                    // on it.
                    bottomSheetDialog.dismiss();
                    break;
                case BottomSheetBehavior.STATE_EXPANDED: {
                    sheet.setVisibility(View.VISIBLE);
                    // Restores the height measured in onCreate, because refreshForCameraChange
                    // sets the peek to 0 while the map is being panned.
                    sheetBehavior.setPeekHeight(peekHeight);
                }
                break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    // Also restored on drag, so a drag that starts while the sheet is collapsed
                    // does not leave the peek at 0.
                    sheetBehavior.setPeekHeight(peekHeight);
                    break;
            }

        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }


    };

    /**
     * Called once from onMapLoaded, so gestures made before the map loads are not tracked.
     */
    private void setupMapListeners() {
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                Log.i("Directional NEW", "onCameraIdle");

                // Only follows the camera after a gesture has set cameraCenter, so that
                // programmatic moves at start do not become a destination.
                if (cameraCenter != null) {
                    cameraCenter = map.getCameraPosition().target;
                    handler.removeCallbacks(updateAddressTask);
                    handler.postDelayed(updateAddressTask, 1000);
                }

                // Every idle event restarts the 500 ms countdown, so the sheet expands only after
                // the camera has stayed still for that long.
                if (peekTimer != null) {
                    peekTimer.cancel();
                    peekTimer.start();
                } else {
                    peekTimer = new PeekHeightTimer(500, 100);
                    peekTimer.start();
                }


            }
        });
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // Reason 1 is REASON_GESTURE; API animations and other programmatic moves do not
                // collapse the sheet.
                if (i == 1) {
                    refreshForCameraChange();
                }
            }
        });
    }

    /**
     * Runs when a user gesture starts. cameraCenter is first assigned here and updated when the
     * camera goes idle, and the bar's click handler submits it ahead of the saved
     * destinationLocation.
     */
    private void refreshForCameraChange() {
        cameraCenter = map.getCameraPosition().target;

        Log.i("PEEK HEIGHT", "Camera Change");
        LocationData locationData = LocationProvider.getLastLocation(DirectionalHireActivity.this);
        // Any fix other than 0,0 is accepted, negatives included. A 0,0 or missing fix keeps
        // the previous currentLocation, which may still be null.
        if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
            currentLocation = new LatLng(locationData.latitude, locationData.longitude);
        }
        if (currentLocation != null) {
            float[] distance = new float[2];
            // distance[0] receives the straight-line distance in metres; the second slot receives
            // the initial bearing.
            Location.distanceBetween(cameraCenter.latitude, cameraCenter.longitude, currentLocation.latitude, currentLocation.longitude, distance);
            // The threshold defaults to 5000 m. The session value is in kilometres, so "2.5"
            // becomes 2500 m. A non-numeric stored value would make parseDouble throw here.
            double distance_min = 5000;
            String directional_min_distance = SessionManager.getString("directional_min_distance", getApplicationContext());
            if (!directional_min_distance.equals("")) {
                distance_min = Double.parseDouble(directional_min_distance) * 1000;
            }
            Log.i("directional_min_dis", distance_min + "");
            // Beyond the threshold the overlay is hidden; at or within it, the "choose a farther
            // destination" text is loaded into errorMessageText.
            if (distance[0] > distance_min) {

                overlayMessages.setVisibility(View.GONE);
                messageLayout.setClickable(true);
                overlayMessages.setClickable(false);
            } else {

                overlayMessages.setVisibility(View.VISIBLE);
                errorMessageText.setText(getResources().getString(R.string.directional_plz_select_destination_far_from_you));
                messageLayout.setClickable(false);
                overlayMessages.setClickable(true);
                overlayMessages.setVisibility(View.GONE);
                messageLayout.setClickable(true);
                overlayMessages.setClickable(false);

            }
        } else {
            Log.i("directional_min_dis", "current_location null");
        }

        // Debounces the address lookup for the new camera target; see updateAddressTask.
        handler.removeCallbacks(updateAddressTask);
        handler.postDelayed(updateAddressTask, 1000);
        // A peek height of 0 plus the collapsed state hides the sheet while the driver pans. The
        // idle timer expands it again, and sheetCallback then restores the peek.
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        CoordinatorLayout sheet = findViewById(R.id.coordinate_one);
        sheet.setVisibility(View.GONE);

        // Stops an expansion that is still pending from an earlier idle event, so the sheet stays
        // down during this gesture.
        if (peekTimer != null) {
            peekTimer.cancel();
        }

        // Restyles the bar as active for a new destination, the same way as after an address pick.
        allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
        editIcon.setImageDrawable(getResources().getDrawable(R.drawable.directional_round_edit_24px, getApplicationContext().getTheme()));
        submitText.setBackgroundColor(0);
        submitText.setText(getResources().getString(R.string.directional_submit));
        // If the switch was off, setChecked(true) fires its change listener. With wasActive false,
        // that listener enables the bar and sets directionalActive to true.
        directionSwitch.setChecked(true);

    }

    /**
     * Runs the Geocoder lookup on an AsyncTask background thread and writes the result to both
     * views in onPostExecute on the UI thread. The result is "" when no address is found.
     */
    private void showAddressFor(double lat, double lng, TextView address, TextView short_address) {
        AsyncTask<LatLng, Void, String> task = new AsyncTask<LatLng, Void, String>() {
            @Override
            protected String doInBackground(LatLng... latLngs) {
                try {
                    Geocoder geo = new Geocoder(DirectionalHireActivity.this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // An IOException is swallowed and leaves addresses null. The get(0) below
                        // then throws, as it also does for an empty list, and the outer catch
                        // returns "".
                        addresses = geo.getFromLocation(lat, lng, 1);
                    } catch (IOException e) {
                    }
                    String addr1 = addresses.get(0).getAddressLine(0);
                    if (addr1 == null || addr1.equalsIgnoreCase("null")) {
                        addr1 = "";
                    }
                    String addr2 = addresses.get(0).getAddressLine(1);
                    addr1 = addr1 + (addr2 != null && !addr2.equalsIgnoreCase("null") ? ("," + addr2) : "");
                    return (addr1 != null && !addr1.equalsIgnoreCase("null")) ? addr1 : "";
                } catch (Exception e) {
                    Log.e("GEOCORDER ERROR", "" + e.getMessage());
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String s) {
                // An empty result hides short_address. A result longer than 15 characters is cut
                // to its first 15 plus "...", so 20 characters become 18. The full text always
                // goes to address.
                if (s.length() > 0)
                    short_address.setVisibility(View.VISIBLE);
                if (s.length() > 15) {
                    String shortText = s.substring(0, 15) + "...";

                    short_address.setText(shortText);
                } else if (s.length() == 0) {
                    short_address.setVisibility(View.GONE);
                }
                address.setText(s);
            }

        };
        task.execute(new LatLng(lat, lng));
    }

    private void initMap() {
        // Requests the map only once; later calls do nothing after onMapReady has set map.
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.directional_map_v2);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    map = googleMap;
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    try {
                        // Without location permission this throws SecurityException, and the
                        // my-location layer stays off while the rest of the setup continues.
                        map.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                    }
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setAllGesturesEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);

                    // The camera listeners and the initial camera move wait until the map has
                    // fully loaded.
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            LocationData locationData = LocationProvider.getLastLocation(DirectionalHireActivity.this);
                            if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
                                currentLocation = new LatLng(locationData.latitude, locationData.longitude);
                            }
                            setupMapListeners();
                            overlayMessages.setVisibility(View.GONE);
                            // Initial camera priority: the saved destination first, then the last
                            // known location, and otherwise the fixed bounds below.
                            if (destinationLocation != null) {
                                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(destinationLocation, 15f);
                                map.animateCamera(zoom, 1000, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                // Fills the address views for the restored destination at once,
                                // without waiting for a camera event.
                                if (destinationLocation != null && destinationText != null && addressText != null)
                                    showAddressFor(destinationLocation.latitude, destinationLocation.longitude, destinationText, addressText);
                            } else {
                                LocationData lastLocation = LocationProvider.getLastLocation(DirectionalHireActivity.this);
                                if (lastLocation != null && (lastLocation.latitude != 0 || lastLocation.longitude != 0)) {
                                    currentLocation = new LatLng(lastLocation.latitude, lastLocation.longitude);
                                }
                                if (currentLocation != null) {
                                    CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(currentLocation, 15f);
                                    map.animateCamera(zoom, 1000, new GoogleMap.CancelableCallback() {
                                        @Override
                                        public void onFinish() {
                                            Log.i("Directional", "onFinish");
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.i("Directional", "onCancel");
                                        }
                                    });
                                    // With no saved destination, the driver's own position is
                                    // shown as the starting address.
                                    if (currentLocation != null && destinationText != null && addressText != null)
                                        showAddressFor(currentLocation.latitude, currentLocation.longitude, destinationText, addressText);

                                } else {
                                    // no known location: frame a fixed default region
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(new LatLng(5.943609, 79.698303));
                                    builder.include(new LatLng(5.943609, 81.890533));
                                    builder.include(new LatLng(9.826109, 79.698303));
                                    builder.include(new LatLng(9.826109, 81.890533));
                                    // Frames the four fixed corners (latitude 5.94–9.83, longitude
                                    // 79.70–81.89) with 20 px of padding, and jumps without
                                    // animation.
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                    map.moveCamera(cameraUpdate);
                                }
                            }
                        }
                    });
                    if (map == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
    }

    /**
     * Sends the disable request. On success it broadcasts directional_active=false and closes; on
     * session expiry it signs out to LaunchActivity.
     */
    private void disableDirectionalHire() {
        DirectionalHireApi api = new DirectionalHireApi(DirectionalHireActivity.this);
        api.disable(new ApiCallback<Boolean>() {
            @Override
            public void onStart() {
                // The progress dialog is created in onStart, and each later callback dismisses it.
                progressDialog = ProgressDialog.show(DirectionalHireActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                progressDialog.dismiss();

                // Receivers learn that the feature is off before the screen closes.
                Intent intent = new Intent("com.melrara.driver.DIRECTION_HIRE");
                intent.putExtra("directional_active", false);
                sendBroadcast(intent);

                finish();
            }

            @Override
            public void onComplete() {

                progressDialog.dismiss();

            }

            @Override
            public void onError(String message) {
                showToast(message, Toast.LENGTH_LONG);
                progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                // Expired session: disconnects MQTT, clears all session data, opens LaunchActivity
                // and closes this screen.
                progressDialog.dismiss();
                MqttManager.disconnect(DirectionalHireActivity.this);
                SessionManager.clear(DirectionalHireActivity.this);
                startActivity(LaunchActivity.createIntent(DirectionalHireActivity.this));
                finish();
            }
        });
    }

    /**
     * Sends the enable request with the driver's position and the destination. On success it saves
     * both for the next visit, then broadcasts and closes.
     */
    private void enableDirectionalHire(LatLng current_location, final LatLng destination) {
        DirectionalHireApi api = new DirectionalHireApi(DirectionalHireActivity.this);
        api.enable(new ApiCallback<Boolean>() {

            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(DirectionalHireActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                progressDialog.dismiss();
                // Saves the displayed address text; onCreate checks whether this is empty to
                // choose the add or edit icon.
                SessionManager.putString("Directional_Destination", "" + destinationText.getText().toString(), getApplicationContext());

                if (destination != null) {
                    // Stored as "lat,lng", for example "1.5,2.25". onCreate splits on the comma to
                    // rebuild destinationLocation.
                    SessionManager.putString("Directional_Destination_Coordinates", destination.latitude + "," + destination.longitude, getApplicationContext());

                    Log.d("DHDHDHDH", "destination: " + destination.latitude + " " + destination.longitude);
                } else if (currentLocation != null) {
                    SessionManager.putString("Directional_Destination_Coordinates", currentLocation.latitude + "," + currentLocation.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "current_location: " + currentLocation.latitude + " " + currentLocation.longitude);
                } else {
                    Toast.makeText(getApplicationContext(), "Location Issue", Toast.LENGTH_SHORT).show();
                }

                Intent intent = new Intent("com.melrara.driver.DIRECTION_HIRE");
                intent.putExtra("directional_active", true);
                sendBroadcast(intent);

                finish();
            }

            @Override
            public void onComplete() {

                progressDialog.dismiss();

            }

            @Override
            public void onError(String message) {
                showToast(message, Toast.LENGTH_LONG);
                progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(DirectionalHireActivity.this);
                SessionManager.clear(DirectionalHireActivity.this);
                startActivity(LaunchActivity.createIntent(DirectionalHireActivity.this));
                finish();
            }
        }, current_location, destination);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the result from DirectionalAddressActivity; other request codes and cancelled
        // results are ignored.
        if (requestCode == addressRequestCode && resultCode == RESULT_OK) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            // Both extras default to 0, so 0,0 is treated as no selection and nothing changes.
            if (lat == 0 && lng == 0)
                return;
            destinationLocation = new LatLng(lat, lng);
            allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
            directionSwitch.setChecked(true);
            editIcon.setImageDrawable(getResources().getDrawable(R.drawable.directional_round_edit_24px, getApplicationContext().getTheme()));
            submitText.setBackgroundColor(0);
            submitText.setText(getResources().getString(R.string.directional_submit));
            // State 3 is BottomSheetBehavior.STATE_EXPANDED; the sheet is cycled only when it is
            // already open.
            if (sheetBehavior.getState() == 3) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            CameraUpdate zoom =
                    CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15f);
            // The idle event after this animation updates cameraCenter only if a gesture has
            // already set it; otherwise the bar tap falls back to destinationLocation.
            map.animateCamera(zoom);
            addressText.setBackgroundColor(Color.parseColor("#104453"));
            pinImage.setImageDrawable(getResources().getDrawable(R.drawable.new_directional_marker, getApplicationContext().getTheme()));
            if (destinationText != null && addressText != null)
                showAddressFor(lat, lng, destinationText, addressText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directional_hire);

        // A 0,0 fix is treated as no fix, here and at every other LocationProvider read.
        LocationData locationData = LocationProvider.getLastLocation(this);
        if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
            currentLocation = new LatLng(locationData.latitude, locationData.longitude);
        }
        // Counts screen opens: the first stores 1, and each later open reads, increments and
        // saves. The sixth open reads 5, stores 6 and clears showTutorial.
        if (!SessionManager.getString("directional_open_counter", getApplicationContext()).equals("")) {

            int counter = Integer.parseInt(SessionManager.getString("directional_open_counter", getApplicationContext()));
            counter = counter + 1;
            if (counter > 5) {
                showTutorial = false;
            }
            SessionManager.putString("directional_open_counter", counter + "", getApplicationContext());
        } else {
            SessionManager.putString("directional_open_counter", "" + 1, getApplicationContext());
        }
        hireStateHelper = new HireStateHelper(this);
        analyticsTracker = new AnalyticsTracker(this);
        pinImage = findViewById(R.id.img_pin);
        bottomSheet = (LinearLayout) findViewById(R.id.directional_hire_v2_bottom_sheet);
        bottomSheetDialog = new BottomSheetDialog(DirectionalHireActivity.this);

        // BottomSheetBehavior.from requires the view to be a child of a CoordinatorLayout that
        // uses this behavior; sheetBehavior must be set before any map or timer callback uses it.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setBottomSheetCallback(sheetCallback);

        destinationText = (TextView) findViewById(R.id.edt_destination);
        allInOneLayout = (LinearLayout) bottomSheet.findViewById(R.id.directional_all_in_one);

        // Reads the sheet height once after the first layout and removes the listener, so later
        // layout passes do not change the peek height.
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                peekHeight = bottomSheet.getHeight();
                Log.i("Directional PEEK HEIGHT", peekHeight + "");
                sheetBehavior.setPeekHeight(peekHeight);
                bottomSheet.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });


        addressText = findViewById(R.id.txt_address_show);
        addressText.setVisibility(View.GONE);


        directionSwitch = (Switch) bottomSheet.findViewById(R.id.direction_switch);

        // state at screen start; the switch listener compares against it
        final boolean wasActive = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("directional_active", false);
        // Seeds the switch, bar, pin and address colour from the last known active state.
        directionalActive = wasActive;
        if (!directionalActive) {
            allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
            allInOneLayout.setEnabled(false);
        } else {
            allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
            allInOneLayout.setEnabled(true);
        }
        directionSwitch.setChecked(directionalActive);
        // The full-colour pin and dark address background mark an active feature; the dimmed pin
        // and grey background mark an inactive one.
        if (directionalActive) {
            addressText.setBackgroundColor(Color.parseColor("#104453"));
            pinImage.setImageDrawable(getResources().getDrawable(R.drawable.new_directional_marker, getApplicationContext().getTheme()));
        } else {
            addressText.setBackgroundColor(Color.parseColor("#697576"));
            pinImage.setImageDrawable(getResources().getDrawable(R.drawable.new_directional_marker_dimed, getApplicationContext().getTheme()));
        }
        // Compares each change against wasActive. Unchecking when it started active disables at
        // once. Checking when it started inactive enables the bar. Any change that returns the
        // switch to its starting value leaves the bar disabled. Every change except the first logs
        // DIRECTIONAL_HIRE_ENABLED.
        directionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.i("isChecked 1", isChecked + "");
                Log.i("isChecked 2", wasActive + "");

                directionalActive = isChecked;
                if (wasActive && !isChecked) {
                    analyticsTracker.logEvent("DIRECTIONAL_HIRE_DISABLED");
                    disableDirectionalHire();
                } else {
                    analyticsTracker.logEvent("DIRECTIONAL_HIRE_ENABLED");
                    if (wasActive != isChecked) {
                        allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
                        submitText.setBackgroundColor(0);
                        submitText.setText(getResources().getString(R.string.directional_submit));
                        allInOneLayout.setEnabled(true);
                    } else {
                        allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
                        submitText.setBackgroundColor(0);
                        submitText.setText(getResources().getString(R.string.directional_submit));
                        allInOneLayout.setEnabled(false);
                    }
                }
            }
        });
        // The edit icon and the destination text both open the address picker with the same
        // request code.
        editIcon = (ImageView) bottomSheet.findViewById(R.id.directional_new_fuct);
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DirectionalHireActivity.this, DirectionalAddressActivity.class);
                startActivityForResult(intent, addressRequestCode);
            }
        });

        submitText = (TextView) bottomSheet.findViewById(R.id.directional_text_all_in_one);

        submitText.setBackgroundColor(0);
        submitText.setText(getResources().getString(R.string.directional_submit));

        messageLayout = (LinearLayout) findViewById(R.id.mesage_lay_here);

        // With no saved address text, the add icon is shown. Otherwise the edit icon is shown and,
        // when coordinates were saved, destinationLocation is restored from them.
        if (SessionManager.getString("Directional_Destination", getApplicationContext()).equals("")) {
            if (!directionalActive) {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
                allInOneLayout.setEnabled(false);
            } else {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
                allInOneLayout.setEnabled(true);
            }

            editIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_drawable_left, getApplicationContext().getTheme()));
        } else {
            if (!directionalActive) {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
                allInOneLayout.setEnabled(false);
            } else {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
                allInOneLayout.setEnabled(true);
            }
            String dest_coordinates = SessionManager.getString("Directional_Destination_Coordinates", getApplicationContext());
            if (!dest_coordinates.equals("")) {
                // Splits the stored "lat,lng" value: "1.5,2.25" gives lat 1.5 and lng 2.25.
                double lat = Double.parseDouble(dest_coordinates.split(",")[0]);
                double lng = Double.parseDouble(dest_coordinates.split(",")[1]);
                destinationLocation = new LatLng(lat, lng);
            }
            editIcon.setImageDrawable(getResources().getDrawable(R.drawable.directional_round_edit_24px, getApplicationContext().getTheme()));
        }

        // The bar tap reads a fresh location, then enables with cameraCenter, falling back to the
        // saved destination, or disables when the switch is off.
        allInOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LocationData locationData = LocationProvider.getLastLocation(DirectionalHireActivity.this);
                if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
                    currentLocation = new LatLng(locationData.latitude, locationData.longitude);
                }

                if (directionalActive) {
                    // Enabling needs a current location, and a pan-selected cameraCenter wins over
                    // a destination that was only restored or picked.
                    if (currentLocation != null && cameraCenter != null) {
                        enableDirectionalHire(currentLocation, cameraCenter);
                    } else if (currentLocation != null && destinationLocation != null) {
                        enableDirectionalHire(currentLocation, destinationLocation);

                    } else {
                        Toast.makeText(DirectionalHireActivity.this, "No Location", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // When the switch is off, a bar tap always sends the disable request.
                    disableDirectionalHire();
                }

            }
        });

        destinationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DirectionalHireActivity.this, DirectionalAddressActivity.class);
                startActivityForResult(intent, addressRequestCode);
            }
        });


        overlayMessages = (LinearLayout) findViewById(R.id.overlay_messages);
        errorMessageText = findViewById(R.id.txt_error_message_in_dim_screen);

        // The complete button closes the screen with no API call.
        ImageButton completeButton = (ImageButton) findViewById(R.id.fl_complete);

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


        // Called after every view field is assigned, since the map load callback and the camera
        // listeners use overlayMessages, the text views and sheetBehavior.
        initMap();


    }
}
