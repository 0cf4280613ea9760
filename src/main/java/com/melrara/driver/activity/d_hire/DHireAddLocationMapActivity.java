/*
 * Lets the driver pick a place on a Google map, then save it as a favourite or, after server
 * checks, make it the directional hire destination. PRE_ACTIVITY picks the labels and the save
 * action. PRE_BUTTON 0 shows a passed-in point with a marker, while other values let the user pan
 * under a fixed pin. In panning mode each camera idle restarts a 1500 ms delay, after which the
 * centre is reverse geocoded off the main thread and written to the address, latitude and
 * longitude fields the save button reads. Map setup runs after the extras are read, because the
 * map-loaded callback depends on them.
 */
package com.melrara.driver.activity.d_hire;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.DashBoardActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.profile.EditBioActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import analytics.AnalyticsTracker;
import app.service.DirectionalHireApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import callback.ApiCallback;

import session.SessionManager;
import model.SavedLocation;
import location.LocationProvider;
import geo.LocationData;

public class DHireAddLocationMapActivity extends BaseActivity {

    /**
     * Holds the launching intent after onCreate, then is reused for each outgoing intent the click
     * listeners build.
     */
    private Intent intent;
    private Button saveLocationButton;
    private EditText enterNameEditText;
    private TextView addressText, endpointText, titleText;

    /**
     * PRE_ACTIVITY sets the mode: 0 directional destination, 1 home, 4 edit home, and anything
     * else, including -1 when the extra is absent, another favourite. PRE_BUTTON 0 means a point
     * was passed in; any other value means the user pans to choose.
     */
    private int preActivity, preButton;

    private ImageView goBackButton, leftIcon, pinIcon;
    private LinearLayout enterNameLayout, bottomLayout;
    private CardView fabCard;
    private GoogleMap googleMap;
    /**
     * address, latitude and longitude hold the chosen point. With PRE_BUTTON 0 they come from the
     * extras. Otherwise each finished lookup overwrites them, so they stay null and 0 until the
     * first lookup returns.
     */
    private String address, addressType, locationName;
    private double latitude, longitude;
    /**
     * Created while the activity is built on the main thread, so runnables posted here run on the
     * UI thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * currentLatLng is the last device position that had a non-zero coordinate; cameraLatLng is
     * the map centre at the last camera idle.
     */
    private LatLng currentLatLng, cameraLatLng;
    private AnalyticsTracker preferenceStore;
    /**
     * Static, so one timer is shared by every instance of this activity and outlives any one of
     * them.
     */
    private static PeekHeightTimer peekTimer;
    private Context context;

    /**
     * Reads cameraLatLng when it finally runs, not when it was posted, so it always looks up the
     * newest recorded centre.
     */
    final Runnable addressUpdater = new Runnable() {
        @Override
        public void run() {
            if (cameraLatLng != null) {
                if (addressText != null) {
                    showAddressFor(cameraLatLng.latitude, cameraLatLng.longitude, addressText);
                }
            }
        }
    };

    /**
     * Called only from the map-loaded callback in panning mode once a current position is known,
     * so in the passed-in-point mode camera moves never change the address.
     */
    private void registerMapListeners() {
        // Idle fires when a pan, fling or camera animation settles, including the first animation
        // to the current position.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Log.i("Directional NEW", "onCameraIdle");
                onCameraChanged();
            }
        });
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // camera move started by a gesture
                if (i == 1) {
                    // Restarting the existing timer keeps a single one; a gesture that begins
                    // while it runs starts it again from the full 500 ms.
                    if (peekTimer != null) {
                        peekTimer.cancel();
                        peekTimer.start();
                    } else {
                        peekTimer = new PeekHeightTimer(500, 100);
                        peekTimer.start();
                    }
                }
            }
        });
    }

    /**
     * Counts down 500 ms in 100 ms ticks, so about five ticks and then a finish, and only logs. A
     * camera idle within that window cancels it before it finishes.
     */
    private static class PeekHeightTimer extends CountDownTimer {

        public PeekHeightTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            Log.i("PEEK HEIGHT", "onComplete");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("onTick", "onTick");
        }
    }

    /**
     * Runs after the user accepts the confirmation dialog. It re-reads the current position and
     * asks the server to validate. On true it repeats the too-close check before enabling; on
     * false it opens DHireThatsAllAcivity instead. The dropoff address passed on here is what
     * enableDirectionalHire stores as the destination name.
     */
    private void  confirmDestination(String destinationName, String dropoffAddress, double dropoffLatitude, double dropoffLongitude) {
        final LatLng destination = new LatLng(dropoffLatitude, dropoffLongitude);
        final LocationData locationData = LocationProvider.getCurrentLocation(context);
        // A position counts as known unless both coordinates are zero, so only a 0,0
        // value is treated as no location.
        if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
            final LatLng current = new LatLng(locationData.latitude, locationData.longitude);
            // The progress dialog is shown here and again in onStart, and every callback path
            // dismisses it.
            final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
            DirectionalHireApi directionalHireApi = new DirectionalHireApi(context);
            directionalHireApi.validate(new ApiCallback<Boolean>() {
                @Override
                public void onStart() {
                    progress.show();
                }

                @Override
                public void onSuccess(Boolean response) {
                    progress.dismiss();
                    if(response){
                        // The check reuses the position read before the request, not a fresh one.
                        if (!DHireHomeActivity.isDestinationTooClose(current, destination, context)) {
                            preferenceStore.trackEvent("DIRECTIONAL_HIRE_ENABLED");
                            enableDirectionalHire(current, destination, dropoffAddress);
                        } else {
                            showStyledAlert(getResources().getString(R.string.d_hire_destination_too_close_alert),
                                    "", getResources().getString(R.string.okay_upper),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                        }
                    }else {
                        startActivity(new Intent(context, DHireThatsAllAcivity.class));
                    }
                }

                @Override
                public void onFailure() {
                    progress.dismiss();
                }

                @Override
                public void onError(String response) {
                    progress.dismiss();
                    Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onUnauthorized() {
                    progress.dismiss();
                    MqttManager.disconnect(context);
                    SessionManager.clear(context);
                    startActivity(LaunchActivity.createIntent(context));
                    finish();
                }
            }, current, current);
        }else {
            Toast.makeText(context, "No Current Location", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called on each camera idle. It records the new centre and refreshes the current position
     * when a reading with a non-zero coordinate exists; otherwise the old value is kept. It then
     * resets the 1500 ms lookup delay.
     */
    private void onCameraChanged() {
        cameraLatLng = googleMap.getCameraPosition().target;
        Log.i("PEEK HEIGHT", "Camera Change");
        final LocationData locationData = LocationProvider.getCurrentLocation(context);
        if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
            currentLatLng = new LatLng(locationData.latitude, locationData.longitude);
        }
        // Removing before posting debounces: idles at 0, 800 and 1200 ms give a single lookup at
        // 2700 ms for the last centre.
        mainHandler.removeCallbacks(addressUpdater);
        mainHandler.postDelayed(addressUpdater, 1500); // 1,500 ms delay

        // Cancelling on idle means the timer only finishes when a gesture start is not followed by
        // an idle within 500 ms.
        final CountDownTimer countDownTimer = peekTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Reverse geocodes one point on a background thread. On the main thread it shows the result in
     * the given view and stores it with its coordinates as the chosen point. Each call starts its
     * own task, so when two overlap, whichever finishes last wins, even if it started first.
     */
    private void showAddressFor(final double latitude, final double longitude, final TextView addressTv) {

        new AsyncTask<LatLng, Void, String>() {

            @Override
            protected String doInBackground(LatLng... latLngs) {
                // The empty string is the result for every failure path.
                String streetAddress = "";
                try {
                    String endAddress = "";
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one match. An IOException leaves the list null, and an
                        // empty list has no element 0. Either way the get below throws and the
                        // outer catch returns the empty string.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    } catch (IOException ignored) {
                    }
                    String addr1 = addresses.get(0).getAddressLine(0);
                    // The literal text "null" is treated like a missing line.
                    if (addr1 == null || addr1.equalsIgnoreCase("null")) addr1 = "";
                    String addr2 = addresses.get(0).getAddressLine(1);
                    if (addr2 == null || addr2.equalsIgnoreCase("null")) addr2 = "";
                    else {
                        // A second line is joined with a comma and no space: lines "A" and "B"
                        // give "A,B", and only "B" gives ",B".
                        addr2 = "," + addr2;
                    }
                    endAddress = addr1 + addr2;

                    if (endAddress == null || endAddress.equalsIgnoreCase("null"))
                        endAddress = "";

                    streetAddress = endAddress;

                } catch (Exception e) {
                    Log.e("GEOCORDER ERROR", "" + e.getMessage());
                }
                return streetAddress;
            }

            @Override
            protected void onPostExecute(String address) {

                // Runs only in directional mode with both positions known; it puts the
                // camera-to-device distance in results[0].
                if (currentLatLng != null && cameraLatLng != null && preActivity == 0) {
                    float[] results = new float[2];
                    Location.distanceBetween(cameraLatLng.latitude, cameraLatLng.longitude, currentLatLng.latitude, currentLatLng.longitude, results);
                    double distance = 5000;
                    String min_distance = SessionManager.getString("directional_min_distance", getApplicationContext());
                    // The session value is in kilometres and is converted to metres, so "2.5"
                    // becomes 2500. When it is empty, the default of 5000 metres stays.
                    if (!min_distance.equals("")) {
                        distance = Double.parseDouble(min_distance);
                        distance *= 1000;
                    }
                    Log.i("directional_min_dis", "" + distance);
                } else {
                    Log.i("directional_min_dis", "current_location null");
                }

                addressTv.setText(address);

                // An empty result from a failed lookup still replaces the stored address, while
                // the coordinates become the looked-up point. A save tapped before a lookup
                // finishes uses the previous point.
                DHireAddLocationMapActivity.this.address = address;
                DHireAddLocationMapActivity.this.latitude = latitude;
                DHireAddLocationMapActivity.this.longitude = longitude;
            }
        }.execute(new LatLng(latitude, longitude));


    }

    /**
     * Requests the map asynchronously only when none is set yet. All camera work waits for the
     * map-loaded callback.
     */
    private void initMap() {
        if (googleMap == null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        // location permission not granted
                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    // Camera moves happen once the map has loaded, when it also has a size, which
                    // bounds-based camera updates need.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            // In passed-in-point mode a marker is drawn at the given coordinates
                            // at zoom 13. No camera listeners are set, so the address stays the
                            // one from the extras.
                            if (preButton == 0) {

                                LatLng latLng = new LatLng(latitude, longitude);
                                // The marker and camera move are skipped when the passed-in
                                // coordinates are 0,0, the default when the extras are missing.
                                if (latitude != 0 || longitude != 0) {
                                    googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.add_location_24_px)));
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 13);
                                    googleMap.animateCamera(cameraUpdate, 1000, new GoogleMap.CancelableCallback() {
                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            } else {
                                // In panning mode a fresh position is tried first, falling back to
                                // any value already in currentLatLng.
                                final LocationData locationData = LocationProvider.getCurrentLocation(context);
                                if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
                                    currentLatLng = new LatLng(locationData.latitude, locationData.longitude);
                                }
                                if (currentLatLng != null) {
                                    // Registered before the animation starts, so the animation's
                                    // end produces an idle and a later address lookup.
                                    registerMapListeners();
                                    final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 15);
                                    googleMap.animateCamera(cameraUpdate, 1000, new GoogleMap.CancelableCallback() {
                                        @Override
                                        public void onFinish() {
                                            Log.i("Directional", "onFinish");
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.i("Directional", "onCancel");
                                        }
                                    });

                                    if (currentLatLng != null) {
                                        if (addressText != null) {
                                            // Looks up the current position right away rather than
                                            // waiting for the first idle, so an address appears
                                            // early. The idle after the animation looks it up
                                            // again 1500 ms later.
                                            showAddressFor(currentLatLng.latitude, currentLatLng.longitude, addressText);
                                        }
                                    }
                                } else {
                                    // no known location: show the whole of Sri Lanka
                                    final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(new LatLng(5.943609, 79.698303));
                                    builder.include(new LatLng(5.943609, 81.890533));
                                    builder.include(new LatLng(9.826109, 79.698303));
                                    builder.include(new LatLng(9.826109, 81.890533));

                                    final LatLngBounds latLngBounds = builder.build();
                                    // Fits the four corners with 20 pixels of padding, and
                                    // moveCamera jumps there without animation. No listeners are
                                    // registered on this path, so panning never updates the
                                    // address.
                                    final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, 20);
                                    googleMap.moveCamera(update);
                                }
                            }
                        }
                    });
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
     * Uses one listener for both buttons, so a listener that cares must check which button was
     * pressed, as the directional confirmation does with BUTTON_POSITIVE. The too-close alerts
     * pass an empty positive label and a no-op listener, so any press just closes the dialog.
     */
    private void showStyledAlert(final String message, final String leftButton, final String rightButton, final DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setMessage(message)
                .setPositiveButton(leftButton, onClickListener)
                .setNegativeButton(rightButton, onClickListener);

        AlertDialog alert = builder.create();

        // Buttons are looked up after show because AlertDialog creates them when it is shown.
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));

        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Sends the favourite to the server and only manages the progress dialog. Callers open their
     * next screen straight after calling, without waiting for the result. Success, failure and
     * error are not shown to the user.
     */
    private void saveLocation(SavedLocation savedLocation) {
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
        DirectionalHireApi directionalHireApi = new DirectionalHireApi(context);
        directionalHireApi.saveFavoriteLocation(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(String response) {
                progress.dismiss();
            }

            @Override
            public void onFailure() {
                progress.dismiss();
            }

            @Override
            public void onError(String response) {
                progress.dismiss();
            }

            @Override
            public void onUnauthorized() {
                progress.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, savedLocation);
    }

    /**
     * Turns directional hire on for the given start and destination. On success it stores the name
     * and coordinates in the session, broadcasts the change and opens the dashboard.
     */
    private void enableDirectionalHire(final LatLng current, final LatLng destination, final String destinationName) {
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
        DirectionalHireApi directionalHireApi = new DirectionalHireApi(context);
        directionalHireApi.enable(new ApiCallback<Boolean>() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(Boolean response) {
                progress.dismiss();
                SessionManager.putString("Directional_Destination", destinationName, getApplicationContext());
                if (destination != null) {
                    // Stored as "lat,lng" in plain double text, so 1.5 and 2.25 give "1.5,2.25".
                    // The current position is stored only when no destination was given.
                    SessionManager.putString("Directional_Destination_Coordinates", destination.latitude + "," + destination.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "destination: " + destination.latitude + " " + destination.longitude);
                } else if (current != null) {
                    SessionManager.putString("Directional_Destination_Coordinates", current.latitude + "," + current.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "current_location: " + current.latitude + " " + current.longitude);
                } else {
                    Toast.makeText(getApplicationContext(), "Location Issue", Toast.LENGTH_SHORT).show();
                }

                // Sends this action with directional_active set to true to any registered
                // receiver.
                Intent intent = new Intent("com.melrara.driver.DIRECTION_HIRE");
                intent.putExtra("directional_active", true);
                sendBroadcast(intent);
                // This screen is not finished, so it stays beneath the dashboard.
                startActivity(new Intent(context, DashBoardActivity.class));
            }

            @Override
            public void onFailure() {
                progress.dismiss();
            }

            @Override
            public void onError(String response) {
                // Unlike a failure, an error shows the server's message.
                showToast(response, Toast.LENGTH_LONG);
                progress.dismiss();
            }

            @Override
            public void onUnauthorized() {
                progress.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, current, destination);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_location_map);
        // Set first because the map, dialogs and API calls all use it.
        context = this;
        preferenceStore = new AnalyticsTracker(this);

        enterNameLayout = findViewById(R.id.enter_name_lay);
        saveLocationButton = findViewById(R.id.save_location_btn);
        enterNameEditText = findViewById(R.id.enter_name_et);
        endpointText = findViewById(R.id.endpoint_tv);
        addressText = findViewById(R.id.address_tv);
        bottomLayout = findViewById(R.id.bottom_lay);
        leftIcon = findViewById(R.id.left_iv);
        pinIcon = findViewById(R.id.pin_iv);
        titleText = findViewById(R.id.title_tv);

        intent = getIntent();
        // Defaults to -1 when the extra is missing, which falls to the default branch below.
        preActivity = intent.getIntExtra("PRE_ACTIVITY", -1);

        preButton = intent.getIntExtra("PRE_BUTTON", -1);

        switch (preActivity) {
            case 0: // Directional
                // The name field is hidden in this mode, so the typed name is usually empty and
                // the destination name falls back to the address.
                enterNameLayout.setVisibility(View.GONE);
                saveLocationButton.setText(getResources().getString(R.string.directional_submit));

                leftIcon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                saveLocationButton.setAlpha(1f);
                break;

            case 1: // Home
                enterNameEditText.setText(getResources().getString(R.string.dh_home));
                leftIcon.setImageResource(R.drawable.ic_home_orange);
                saveLocationButton.setAlpha(1f);
                break;
            case 4: // Edit Home
                enterNameEditText.setText(getResources().getString(R.string.dh_home));
                leftIcon.setImageResource(R.drawable.ic_home_orange);
                saveLocationButton.setAlpha(1f);

                titleText = findViewById(R.id.title_tv);

                if (preActivity == 4) {
                    titleText.setText(getResources().getString(R.string.edit_bio));
                }
                break;

            // Starts disabled; the text watcher enables it once a name is typed.
            default: // Other
                leftIcon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                saveLocationButton.setEnabled(false);
                break;

        }

        // Only this mode reads coordinates from the extras, with 0 as the default. The fixed pin
        // is hidden because a marker is drawn instead.
        if (preButton == 0) {
            address = intent.getStringExtra("address");
            latitude = intent.getDoubleExtra("lat", 0);
            longitude = intent.getDoubleExtra("lng", 0);

            pinIcon.setVisibility(View.GONE);
        }

        // In panning mode address is still null here, so the text starts empty until the first
        // lookup.
        addressText.setText(address);

        saveLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Directional mode also gets "OTHER", though that case does not save.
                if (preActivity == 1 || preActivity == 4) {
                    addressType = "HOME";
                } else {
                    addressType = "OTHER";
                }
                // Read at tap time, so for modes 1 and 4 it is the preset text from onCreate
                // unless the user edited it.
                locationName = "" + enterNameEditText.getText().toString();

                final SavedLocation savedLocation = new SavedLocation(addressType, locationName,
                        address, latitude, longitude);

                switch (preActivity) {

                    case 0: // Directional
                        String destinationName = locationName.isEmpty() ? DHireAddLocationMapActivity.this.address : locationName;
                        final String dropoffAddress = DHireAddLocationMapActivity.this.address;
                        // Snapshots taken at tap time, so the confirmation uses the point the
                        // message was built from even if a pending lookup overwrites the fields
                        // while the dialog is open.
                        final double dropoffLatitude = latitude;
                        final double dropoffLongitude = longitude;
                        // Without a position that has a non-zero coordinate, the tap does nothing
                        // in this mode.
                        LocationData locationData = LocationProvider.getCurrentLocation(context);
                        if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
                            final LatLng currentLocation = new LatLng(locationData.latitude, locationData.longitude);
                            final LatLng destination = new LatLng(dropoffLatitude, dropoffLongitude);
                            // Checked here before asking, and again in confirmDestination after
                            // the server validates.
                            if (DHireHomeActivity.isDestinationTooClose(currentLocation, destination, context)) {
                                showStyledAlert(getResources().getString(R.string.d_hire_destination_too_close_alert),
                                        "", getResources().getString(R.string.okay_upper),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                                return;
                            }
                            // Built as the pre text, the quoted name, the post text and a question
                            // mark.
                            String message = getResources().getString(R.string.confirm_enable_d_hire_pre) + " \""
                            + destinationName + "\" " + getResources().getString(R.string.confirm_enable_d_hire_post) + "?";
                            showStyledAlert(message,
                                    getResources().getString(R.string.yes_upper),
                                    getResources().getString(R.string.cancel_upper),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int position) {
                                            // Only the positive button proceeds; cancel just
                                            // closes the dialog.
                                            if (position == DialogInterface.BUTTON_POSITIVE) {
                                                confirmDestination(destinationName, dropoffAddress, dropoffLatitude, dropoffLongitude);
                                            }
                                        }
                                    });
                        }
                        break;

                    case 1: // Home
                        saveLocation(savedLocation);
                        // Sets the static count on DHireAddMoreLocationsDoneActivity to 1 before
                        // opening the home done screen.
                        DHireAddMoreLocationsDoneActivity.addedCount = 1;
                        intent = new Intent(context, DHireAddHomeDoneActivity.class);
                        intent.putExtra("PRE_ACTIVITY", preActivity);
                        startActivity(intent);
                        break;

                    case 4: // Edit Home
                        saveLocation(savedLocation);
                        intent = new Intent(context, EditBioActivity.class);
                        intent.putExtra("PRE_ACTIVITY", preActivity);
                        // Passes the chosen address on to the bio screen along with the mode.
                        intent.putExtra("address", address);
                        startActivity(intent);
                        break;

                    default: // Other
                        saveLocation(savedLocation);
                        intent = new Intent(context, DHireAddMoreLocationsDoneActivity.class);
                        intent.putExtra("PRE_ACTIVITY", preActivity);

                        // The same values go into a one-item list passed as a parcelable extra.
                        // The cast holds because the list is an ArrayList.
                        List<SavedLocation> arrayList = new ArrayList<SavedLocation>();
                        arrayList.add(new SavedLocation(addressType, locationName, address, latitude, longitude));

                        intent.putParcelableArrayListExtra("ADDED_FAVORITES", (ArrayList<? extends Parcelable>) arrayList);
                        startActivity(intent);
                        break;
                }
            }
        });

        enterNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Enables the button, then disables and dims it to half alpha when the field is
                // empty, so it tracks whether any text is present. The watcher is added after
                // onCreate sets the preset text, so that text does not pass through here.
                saveLocationButton.setEnabled(true);
                saveLocationButton.setAlpha(1f);

                if (charSequence.length() == 0) {
                    saveLocationButton.setEnabled(false);
                    saveLocationButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the location picker screen again with the same mode, without finishing
                // this one.
                intent = new Intent(context, DHireAddLocationActivity.class);
                intent.putExtra("PRE_ACTIVITY", preActivity);
                startActivity(intent);
            }
        });

        fabCard = findViewById(R.id.fab_cv);
        fabCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recentres on the device at zoom 13 over 1000 ms; in panning mode the idle that
                // follows looks up the new centre.
                final LocationData locationData = LocationProvider.getCurrentLocation(context);
                // The tap does nothing without a current position, or with both coordinates at
                // zero.
                if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
                    final LatLng latLng = new LatLng(locationData.latitude, locationData.longitude);

                    final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 13);
                    googleMap.animateCamera(cameraUpdate, 1000, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        // Called last so the map callbacks see the views and extras set above.
        initMap();
    }
}
