/*
 * Shows the details of one trip passed in the launching intent. The screen has a map with the
 * driver's position and the route to the pickup or drop points, and either an extra-details list
 * or, for flash parcel trips, the sender's details. It also offers navigation, chat, calling,
 * shift switching and a return to the meter. onCreate reads the trip, shows the shift button
 * matching ShiftStatusCache and fills the details directly or through loadAdditionalDetails, then
 * draws the map and wires the buttons. showRouteOnMap hands the first drawing to MapReadyListener
 * and MapLoadedListener and draws directly once googleMap is set. Chat callbacks keep an unread
 * passenger-message count shown as a badge, and a pushed trip change plays an alert, copies the
 * new pickup and drop into tripDetails and redraws the map.
 */
package com.melrara.driver.activity.Multihire;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ParcelMultiDropAdapter;
import adapter.TripDetailsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.ApiCallback;

import app.util.PhoneDialer;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.chat.ChatActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.AdditionalInfoResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.sendbird.service.CallService;
import com.melrara.driver.utility.maps.Route;

import analytics.AnalyticsTracker;
import common.Constants;

import detail.AdditionalDetail;

import geo.LocationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import location.LocationProvider;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.SessionManager;

import ru.nikartm.support.ImageBadgeView;

import service.ShiftService;
import app.service.TripService;



import calls.DataCallLauncher;

import webcall.WebCallBottomSheet;

public class MoreTripDetailsActivity extends BaseActivity {

    /**
     * Assigned in onCreate from the TRIP_REQ_DETAILS extra and changed in place by
     * onTripRequestDetails; the map listeners read it through this activity.
     */
    TripDetailsSummaryResponse tripDetails; // trip shown on this screen

    @BindView(R.id.titleTv)
    TextView titleTv;

    @BindView(R.id.lay_food_menu)
    LinearLayout lay_food_menu;

    @BindView(R.id.lay_parcel)
    LinearLayout lay_parcel;

    @BindView(R.id.additional_details_rv)
    RecyclerView additional_details_rv;

    @BindView(R.id.additional_details_rv_special)
    RecyclerView additional_details_rv_special;

    @BindView(R.id.lay_nav)
    LinearLayout lay_nav;

    @BindView(R.id.lay_chat)
    LinearLayout lay_chat;

    @BindView(R.id.lay_meter)
    LinearLayout lay_meter;

    @BindView(R.id.lay_driver_support_part)
    LinearLayout lay_driver_support_part;

    @BindView(R.id.additional_bottom_line)
    View additional_bottom_line;

    /**
     * Null until MapReadyListener.onMapReady stores the map; showRouteOnMap uses that null to
     * choose between requesting the map and drawing directly.
     */
    GoogleMap googleMap;
    /**
     * Built on the first alert by playTripChangeAlert and reused for later alerts; onDestroy stops
     * it.
     */
    private Ringtone ringtone;
    private AnalyticsTracker analyticsLogger;
    /**
     * Number of passenger messages treated as unread; recomputed from full message lists and
     * raised by one for each single passenger message.
     */
    private int unreadMessageCount = 0;
    AnalyticsTracker eventTracker;

    private TripDetailsAdapter detailsAdapter;
    /**
     * Keys chosen by loadDetailKeys for the current service and travel status and passed to
     * TripDetailsAdapter; empty when nothing matched or the config could not be parsed.
     */
    private String[] detailKeys = new String[0];
    private WebCallBottomSheet webCallBottomSheet;

    private Button onlineButton;
    private Button offlineButton;

    private ProgressDialog progressDialog;
    /**
     * Shared by both shift buttons: onStart shows the progress dialog that every other callback
     * dismisses, so onStart must run before any of them. A reply of "IN" stores status 1 and shows
     * the online button; any other reply stores 2 and shows the offline button, matching how
     * onCreate reads the cache.
     */
    private ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {
            progressDialog = ProgressDialog.show(MoreTripDetailsActivity.this, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String responseData) {
            progressDialog.dismiss();

            if ("IN".equals(responseData)) {
                ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).updateShiftStatus(1);
                onlineButton.setVisibility(View.VISIBLE);
                offlineButton.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).updateShiftStatus(2);
                onlineButton.setVisibility(View.GONE);
                offlineButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure() {
            progressDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            progressDialog.dismiss();
            // Errors are shown through showMessage with type 2, the same type used for an expired
            // session below.
            showMessage(message, 2);
        }

        @Override
        public void onSessionExpired() {
            progressDialog.dismiss();
            showMessage("SessionExpired", 2);
        }
    };

    /**
     * Opening driver support also finishes this screen, so leaving support does not come back
     * here.
     */
    private void setupDriverSupport() {
        lay_driver_support_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DriverSupportActivity.createIntent(MoreTripDetailsActivity.this,
                        tripDetails.getTripId()));
                finish();
            }
        });
    }

    /**
     * onCreate reads this extra back with getSerializableExtra under the same TRIP_REQ_DETAILS
     * key.
     */
    public static Intent createIntent(Context context, TripDetailsSummaryResponse currentTripDetails) {
        Intent intent = new Intent(context, MoreTripDetailsActivity.class);
        intent.putExtra("TRIP_REQ_DETAILS", currentTripDetails);
        return intent;
    }

    /**
     * Fetches extra details for this trip and driver. An empty list hides the list and its
     * divider, otherwise the list is built, and service-group options are shown only after a
     * successful reply. An error finishes the screen; an expired session disconnects MQTT, clears
     * the session and restarts at the launch screen.
     */
    private void loadAdditionalDetails(long id, int driverId) {
        // The dialog is already on screen before the request starts; onStart shows the same
        // instance again.
        ProgressDialog pd = ProgressDialog.show(MoreTripDetailsActivity.this, "", "Loading...", true);
        ApiCallback<AdditionalInfoResponse> pp = new ApiCallback<AdditionalInfoResponse>() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onFailure() {
                pd.dismiss();
            }

            @Override
            public void onSuccess(AdditionalInfoResponse response) {
                pd.dismiss();
                if (response.getDetails().size() == 0) {
                    additional_details_rv.setVisibility(View.GONE);
                    additional_bottom_line.setVisibility(View.GONE);
                } else {
                    setupAdditionalDetails(response.getDetails(), tripDetails.getTravelStatus(), additional_details_rv);
                }
                showServiceGroupOptions(tripDetails.getServiceGroup());
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                Toast.makeText(MoreTripDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSessionExpired() {
                pd.dismiss();
                MqttManager.disconnect(MoreTripDetailsActivity.this);
                SessionManager.clear(MoreTripDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(MoreTripDetailsActivity.this));
                finish();
            }
        };

        new TripService(this).getAdditionalInfo(pp, id, driverId);
    }

    /**
     * On the first call googleMap is null, so the map fragment is asked for the map and the two
     * listeners draw with these points. Later calls clear the map and draw directly, using the
     * same steps as MapLoadedListener except that no zoom is applied when the destination
     * longitude is 0 and the single-route camera fit uses an inline callback.
     */
    private void showRouteOnMap(LatLng operatorLoc, LatLng pickupLatLong) {
        if (googleMap == null) {
            SupportMapFragment smf =
                    (SupportMapFragment)
                            getSupportFragmentManager().findFragmentById(R.id.more_details_map_fragment);
            smf.getMapAsync(new MapReadyListener(this, operatorLoc, pickupLatLong));
        } else {
            // clear removes every earlier marker and route line, so each redraw after a trip
            // change starts from an empty map.
            googleMap.clear();
            if (operatorLoc != null) {
                // marker at the driver location
                MarkerOptions cu = new MarkerOptions();
                cu.position(operatorLoc);
                cu.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(120.0F));
                googleMap.addMarker(cu);

                // marker at the destination when its longitude is set
                if (pickupLatLong.longitude != 0 && pickupLatLong.longitude != 0) {
                    MarkerOptions destinationMarker = new MarkerOptions();
                    destinationMarker.position(pickupLatLong);
                    destinationMarker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F));
                    googleMap.addMarker(destinationMarker);
                }

                // multiple drop points: draw each leg and fit the camera to all drops
                if (tripDetails.getPassengerDropPoints().size() > 1) {
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                    for (int i = 0; i < tripDetails.getPassengerDropPoints().size(); i++) {
                        MultiDrop place = tripDetails.getPassengerDropPoints().get(i);

                        // Same leg chaining as in MapLoadedListener: pickup to drop 0, then drop
                        // i-1 to drop i.
                        LatLng startingRoute = new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng());
                        if (i > 0) {
                            startingRoute = new LatLng(tripDetails.getPassengerDropPoints().get(i - 1).getLat(),
                                    tripDetails.getPassengerDropPoints().get(i - 1).getLng());
                        }

                        LatLng routeEnd = new LatLng(tripDetails.getPassengerDropPoints().get(i).getLat(),
                                tripDetails.getPassengerDropPoints().get(i).getLng());

                        Route route = new Route();
                        Route.RouteCallback cb = new Route.RouteCallback() {
                            @Override
                            public void onPathReady(List<LatLng> points) {
                                Log.d("Route ", "ok");
                                if (points != null) {
                                    points.size();
                                }
                            }
                        };

                        if (!place.isReached()) {
                            route.drawRouteWithAnimator(googleMap, getApplication(), startingRoute, routeEnd, "en", Color.BLUE);

                            // The driver marker's options object cu is repositioned and recolored
                            // for each drop marker; each addMarker call follows its update.
                            cu.position(routeEnd);
                            cu.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F));
                            googleMap.addMarker(cu);
                        } else {
                            route.drawRouteWithCallback(googleMap, getApplication(), startingRoute, routeEnd, "en", Color.GRAY, cb);

                            cu.position(routeEnd);
                            cu.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(60.0F));
                            googleMap.addMarker(cu);
                        }
                        boundsBuilder.include(new LatLng(place.getLat(), place.getLng()));
                    }

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int widthDistance = metrics.widthPixels;
                    // Only drop points are in the bounds; padding is 20% of the screen width, e.g.
                    // 144 px on a 720-px-wide screen.
                    com.google.android.gms.maps.CameraUpdate bounds = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (int) (widthDistance * 0.2));
                    googleMap.moveCamera(bounds);
                } else {
                    // single destination: fit the camera to the drawn route
                    Route route = new Route();
                    Route.RouteCallback cb = new Route.RouteCallback() {
                        @Override
                        public void onPathReady(List<LatLng> points) {
                            Log.d("Route ", "ok");
                            // The camera is fitted to every point of the returned path so both
                            // ends of the route are in view; a null or empty path leaves the
                            // camera unchanged.
                            if (points != null && points.size() > 0) {
                                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                                for (int i = 0; i < points.size(); i++) {
                                    boundsBuilder.include(points.get(i));
                                }
                                DisplayMetrics metrics = getResources().getDisplayMetrics();
                                int widthDistance = metrics.widthPixels;
                                com.google.android.gms.maps.CameraUpdate bounds = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (int) (widthDistance * 0.2));
                                googleMap.moveCamera(bounds);
                            }
                        }
                    };
                    route.drawRouteWithCallback(googleMap, getApplication(), operatorLoc, pickupLatLong, "en", Color.RED, cb);
                }
            } else {
                // no driver location: fit the fixed default bounds
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                boundsBuilder.include(new LatLng(5.943609, 79.698303)); // left bottom
                boundsBuilder.include(new LatLng(5.943609, 81.890533)); // right bottom
                boundsBuilder.include(new LatLng(9.826109, 79.698303)); // left top
                boundsBuilder.include(new LatLng(9.826109, 81.890533)); // right top

                int padding = 20; // offset from edges of the map in pixels
                com.google.android.gms.maps.CameraUpdate bounds = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
                googleMap.moveCamera(bounds);
            }
        }
    }

    /**
     * Records a Call_Customer analytics event. Trip, passenger and service group come from static
     * fields on CallService, while the travel status comes from this screen's trip. Any exception
     * is swallowed so logging never stops the call that follows.
     */
    private void logCallEvent(String call_type, String path) {
        try {
            AnalyticsTracker logger = new AnalyticsTracker(MoreTripDetailsActivity.this);
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("TripId", CallService.tripId);
            data.put("PassengerId", CallService.passengerId);
            data.put("TravelStatus", tripDetails.getTravelStatus());
            data.put("ServiceGroup", CallService.serviceGroup);
            data.put("CallType", call_type);
            data.put("Path", path);
            logger.logEvent("Call_Customer", data);
        }
        catch (Exception e) {}
    }

    private void showUnreadBadge(final int counter) {
        // Posted to the UI thread because chat history can be loaded from a background thread
        // started in onChatConfigured.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The badge view is looked up on every call; setting the value replaces the shown
                // number, and tapping the badge opens chat for this trip.
                ImageBadgeView badgeView = (ImageBadgeView) findViewById(R.id.chat_alert_more);
                badgeView.setVisibility(View.VISIBLE);
                badgeView
                        .setBadgeValue(counter)
                        .setBadgeOvalAfterFirst(true)
                        .setBadgeTextSize(16.0F)
                        .setMaxBadgeValue(999)
                        .setBadgeValue(counter)
                        .setBadgeColor(Color.parseColor("#f92020"))
                        .setBadgePosition(0)
                        .setBadgeTextStyle(0)
                        .setShowCounter(true)
                        .setBadgePadding(4);

                badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(ChatActivity.createIntent(MoreTripDetailsActivity.this, tripDetails));
                    }
                });
            }
        });
    }

    // plays the alert tone; in silent mode only with Do Not Disturb access
    private void playTripChangeAlert() {
        // Every ringer mode builds the ringtone once from the bundled resource URI and then stops
        // and replays it. Only silent mode first checks Do Not Disturb policy access on API 23 and
        // above, and returns without sound if access is missing.
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    // Stopping first restarts the tone from the beginning if an earlier alert is
                    // still sounding.
                    stopRingtone();
                    ringtone.play();

                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager nm = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!nm.isNotificationPolicyAccessGranted()) {
                            return;
                        }
                    }

                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    stopRingtone();
                    ringtone.play();

                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    stopRingtone();
                    ringtone.play();

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are loaded before the adapter is built because the adapter takes the detailKeys array
     * at construction. The passenger number passed is country code and contact joined with no
     * separator.
     */
    private void setupAdditionalDetails(ArrayList<AdditionalDetail> itemList, int travelStatus, RecyclerView recyclerv) {
        recyclerv.setLayoutManager(new LinearLayoutManager(this));
        loadDetailKeys(travelStatus, tripDetails.getServiceGroupCode(), SessionManager.getString("detail_screen_config", MoreTripDetailsActivity.this));
        String details = tripDetails.getPassengerContactCountryCode() + tripDetails.getPassengerContact();
        detailsAdapter = new TripDetailsAdapter(this, itemList, detailKeys, details, tripDetails.getPassengerName(), tripDetails.getPassengerContactCountryCode());
        recyclerv.setAdapter(detailsAdapter);
    }

    /**
     * The online button sends OUT and the offline button sends IN, so each button asks for the
     * opposite of the state it shows; shiftCallback then swaps which button is visible. One
     * request object with force_offline set is shared by both buttons.
     */
    private void setupShiftButtons() {
        final DriverShiftRequest a = new DriverShiftRequest();
        a.setForce_offline(true);

        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOnlineSound();
                // playOnlineSound runs before the request, so the sound plays even if the shift
                // change later fails.
                new ShiftService(MoreTripDetailsActivity.this).changeShift(shiftCallback, a, "OUT");
            }
        });

        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOfflineSound();
                new ShiftService(MoreTripDetailsActivity.this).changeShift(shiftCallback, a, "IN");
            }
        });
    }

    // picks the detail keys configured for the service and travel status
    private void loadDetailKeys(int status, String service, String data) {
        // The config is a JSON array of service entries. For an entry whose service_code matches,
        // travel status 2 takes trip_state_config[2], 3 takes [1] and 9 takes [0], e.g. status 3
        // reads entry.trip_state_config[1].keys. Other statuses leave detailKeys unchanged, and a
        // later matching entry overwrites an earlier one.
        try {
            JSONArray array = new JSONArray(data);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                if (obj.getString("service_code").equals(service)) {
                    switch (status) {
                        case 2:
                            detailKeys = toStringArray(obj.getJSONArray("trip_state_config").getJSONObject(2).getJSONArray("keys"));
                            break;
                        case 3:
                            detailKeys = toStringArray(obj.getJSONArray("trip_state_config").getJSONObject(1).getJSONArray("keys"));
                            break;
                        case 9:
                            detailKeys = toStringArray(obj.getJSONArray("trip_state_config").getJSONObject(0).getJSONArray("keys"));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, such as malformed JSON, a missing index or a non-string key, resets
            // the keys to empty.
            detailKeys = new String[0];
        }
        // Empty keys hide the details list and its divider; when no entry matched, keys from an
        // earlier call remain and the list stays as it was.
        if (detailKeys.length == 0) {
            additional_details_rv.setVisibility(View.GONE);
            additional_bottom_line.setVisibility(View.GONE);
        }
    }

    private void setupActionButtons() {
        lay_food_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreTripDetailsActivity.this, FoodMenuActivity.class));
            }
        });
        lay_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate();
            }
        });

        lay_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Travel statuses 2, 3 and 9 each log their own event; any other status logs none
                // before chat opens.
                switch (tripDetails.getTravelStatus()) {
                    case 2:
                        eventTracker.trackEvent("DETAILS_SCREEN_CHAT_AT_STARTED");
                        break;
                    case 3:
                        eventTracker.trackEvent("DETAILS_SCREEN_CHAT_AT_IHA");
                        break;
                    case 9:
                        eventTracker.trackEvent("DETAILS_SCREEN_CHAT_AT_ACCEPTED");
                        break;
                }

                try {
                    AnalyticsTracker logger = new AnalyticsTracker(MoreTripDetailsActivity.this);
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("Path", "Details");
                    logger.logEvent("Click_Chat", data);
                }
                catch (Exception e) {}

                startActivity(ChatActivity.createIntent(MoreTripDetailsActivity.this, tripDetails));
            }
        });

        lay_meter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning to the meter reports RESULT_OK with the cached shift status in the
                // "shift" extra; the close button in onCreate sends the same extra with
                // RESULT_CANCELED, so the caller can tell the two apart.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("shift", ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).getShiftStatus());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        lay_parcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ParcelDetailsActivity.createParcelIntent(MoreTripDetailsActivity.this, tripDetails.getParcelSenderAmount(), tripDetails.getParcelCurrency(), tripDetails.getTripId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Only reveals the food-menu or parcel action; neither is hidden here, so a group matching
     * neither leaves both as the layout set them.
     */
    private void showServiceGroupOptions(String serviceGroup) {
        if (serviceGroup.equals(Constants.SERVICE_GROUP_FOOD)) {
            lay_food_menu.setVisibility(View.VISIBLE);
        }

        if (serviceGroup.equals(Constants.SERVICE_GROUP_PARCEL)) {
            lay_parcel.setVisibility(View.VISIBLE);
        }
    }

    private void vibrate(Context context) {
        try {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(500L);
        } catch (Exception e) {
            Log.d("ËRR", e.getMessage());
        }
    }

    private void stopRingtone() {
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
    }

    /**
     * Each element is cast to String, so a non-string entry such as a number throws
     * ClassCastException, which loadDetailKeys turns into empty keys.
     */
    private String[] toStringArray(JSONArray array) throws JSONException {
        String[] strings = new String[array.length()];

        for (int i = 0; i < strings.length; i++) {
            strings[i] = (String) array.get(i);
        }

        return strings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_trip_details_new);
        ButterKnife.bind(this);

        analyticsLogger = new AnalyticsTracker(MoreTripDetailsActivity.this);
        eventTracker = new AnalyticsTracker(MoreTripDetailsActivity.this);

        onlineButton = findViewById(R.id.online_button_global_shift);
        offlineButton = findViewById(R.id.offline_button_global_shift);

        ImageView close = findViewById(R.id.food_tab_normal_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("shift", ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).getShiftStatus());
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        // Status 1 means online, as stored by shiftCallback for an IN reply; any other value,
        // including 2, shows the offline button.
        int shiftStatus = ShiftStatusCache.getInstance(this).getShiftStatus();
        Log.i("MoreTripDetailsActivity", "Shift " + shiftStatus);
        if (shiftStatus == 1) {
            onlineButton.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.GONE);
        } else {
            onlineButton.setVisibility(View.GONE);
            offlineButton.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        // All content setup, map drawing and button wiring happen only inside this block.
        if (intent != null) {
            tripDetails = (TripDetailsSummaryResponse) intent
                    .getSerializableExtra("TRIP_REQ_DETAILS");

            Log.i("FLASH", "" + tripDetails.getServiceGroup());
            Log.i("FLASH", "" + Constants.SERVICE_GROUP_PARCEL);
            Log.i("FLASH", "" + tripDetails.getTravelStatus());

            // The flash parcel layout is used only for a parcel trip with travel status 2, a
            // non-null POD and the flash booking flow; every other trip loads the extra-details
            // list from the server instead.
            if (tripDetails.getServiceGroup().equals(Constants.SERVICE_GROUP_PARCEL) &&
                    tripDetails.getTravelStatus() == 2 &&
                    tripDetails.getPod() != null && tripDetails.getParcelBookingFlow().equals(Constants.PARCEL_BOOKING_FLOW_FLASH)) {

                Log.i("FLASH", "IN");

                additional_details_rv_special.setVisibility(View.VISIBLE);
                ParcelMultiDropAdapter multiDrop = new ParcelMultiDropAdapter(this, R.layout.new_parcel_multidrop_listitem, tripDetails);
                additional_details_rv_special.setLayoutManager(new LinearLayoutManager(this));
                additional_details_rv_special.setAdapter(multiDrop);

                findViewById(R.id.additional_details_rv_special_header).setVisibility(View.VISIBLE);
                findViewById(R.id.additional_details_rv_special_footer).setVisibility(View.VISIBLE);

                Typeface noto_sans_medium = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

                TextView txt_trip_id = (TextView) findViewById(R.id.trip_id_val_tv);
                TextView new_details_txt_restuarent_details_title = (TextView) findViewById(R.id.new_details_txt_restuarent_details_title);
                txt_trip_id.setText("" + tripDetails.getParcelId());
                txt_trip_id.setTypeface(noto_sans_medium);
                new_details_txt_restuarent_details_title.setTypeface(noto_sans_medium);
                // The section title is upper-cased and letter-spaced in code rather than taken
                // as-is from the string resource.
                new_details_txt_restuarent_details_title.setText(getResources().getString(R.string.flash_delivery_type).toUpperCase());
                new_details_txt_restuarent_details_title.setLetterSpacing(0.15F);

                TextView txt_del_type = (TextView) findViewById(R.id.txt_del_type);
                txt_del_type.setText("" + tripDetails.getPod().getParcel().getParcelTypes());
                txt_del_type.setTypeface(noto_sans_medium);

                TextView new_details_txt_restaurant_name = (TextView) findViewById(R.id.new_details_txt_restaurant_name);
                new_details_txt_restaurant_name.setTypeface(noto_sans_medium);

                LinearLayout lay_street = (LinearLayout) findViewById(R.id.lay_street);
                TextView new_details_txt_house_number_value = (TextView) findViewById(R.id.new_details_txt_house_number_value);
                new_details_txt_house_number_value.setTypeface(noto_sans_medium);
                TextView new_details_txt_street_name_value = (TextView) findViewById(R.id.new_details_txt_street_name_value);
                new_details_txt_street_name_value.setTypeface(noto_sans_medium);
                TextView new_details_txt_house_number_title = (TextView) findViewById(R.id.new_details_txt_house_number_title);
                new_details_txt_house_number_title.setTypeface(noto_sans_medium);
                TextView new_sender_details = (TextView) findViewById(R.id.new_sender_details);
                new_sender_details.setTypeface(noto_sans_medium);

                TextView new_details_txt_street_name_title = (TextView) findViewById(R.id.new_details_txt_street_name_title);
                new_details_txt_street_name_title.setTypeface(noto_sans_medium);

                TextView new_details_txt_restuarent_phone = (TextView) findViewById(R.id.new_details_txt_restuarent_phone);
                new_details_txt_restuarent_phone.setTypeface(noto_sans_medium);
                TextView txt_sender_address = (TextView) findViewById(R.id.txt_sender_address);
                txt_sender_address.setTypeface(noto_sans_medium);
                LinearLayout lay_call_restaurant = (LinearLayout) findViewById(R.id.lay_call_restaurant);

                // The street row is hidden only when both the flat/floor and the landmark are
                // empty strings.
                if (tripDetails.getParcelSenderFlatFloor().equals("") && tripDetails.getParcelSenderLandmark().equals("")) {
                    lay_street.setVisibility(View.GONE);
                } else {
                    lay_street.setVisibility(View.VISIBLE);
                }

                new_details_txt_restaurant_name.setText(tripDetails.getParcelSenderName());
                new_details_txt_house_number_value.setText("" + tripDetails.getParcelSenderFlatFloor());
                new_details_txt_street_name_value.setText("" + tripDetails.getParcelSenderLandmark());
                txt_sender_address.setText("" + tripDetails.getParcelSenderAddress());

                // If the sender number equals the passenger contact, either directly or after
                // prefixing the passenger's country code, the passenger's name is shown instead of
                // the number. For example, code "+1", sender "555" and contact "+1555" match
                // through the prefix.
                if (tripDetails
                        .getParcelSenderContactNumber()
                        .equals(tripDetails.getPassengerContact()) || (tripDetails.getPassengerContactCountryCode() + tripDetails
                        .getParcelSenderContactNumber())
                        .equals(tripDetails.getPassengerContact())) {
                    new_details_txt_restuarent_phone.setText(tripDetails.getPassengerName());
                } else {
                    new_details_txt_restuarent_phone.setText(tripDetails
                            .getParcelSenderContactNumber());
                }

                lay_call_restaurant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call goes to country code plus sender number; callPassenger then
                        // decides whether that number counts as the passenger's own.
                        String details = tripDetails.getPassengerContactCountryCode() + tripDetails
                                .getParcelSenderContactNumber();
                        callPassenger(details);
                    }
                });
            } else {
                // The driver id comes from the session's "Id" string and must parse as an integer,
                // or parseInt throws here.
                loadAdditionalDetails(tripDetails.getTripId(), Integer.parseInt(SessionManager.getString("Id", this)));
            }
            // The map is drawn in both branches, before the action, shift and support buttons are
            // wired.
            updateMap();
            findViewById(com.sendbird.calls.R.id.scrollView).requestFocus();
            setupActionButtons();
            setupShiftButtons();
            setupDriverSupport();
        }
    }

    /**
     * Vibrates for 500 ms, then plays the online sound only in normal ringer mode. Vibrate mode
     * logs and falls through to the default branch, which releases the unplayed player, as do
     * silent and any other mode. In normal mode the completion listener releases the player once
     * playback ends.
     */
    void playOnlineSound() {
        vibrate(this);
        MediaPlayer player = MediaPlayer.create(this, R.raw.online);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {

            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
            default:
                if (player != null) {
                    player.release();
                }
                break;

            case AudioManager.RINGER_MODE_NORMAL:
            {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                        player.release();
                        player = MediaPlayer.create(this, R.raw.online);
                    }
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Same flow as playOnlineSound, using the offline sound.
     */
    void playOfflineSound() {
        vibrate(this);
        MediaPlayer player = MediaPlayer.create(this, R.raw.offline);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {

            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
            default:
                if (player != null) {
                    player.release();
                }
                break;

            case AudioManager.RINGER_MODE_NORMAL:
            {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                        player.release();
                        player = MediaPlayer.create(this, R.raw.offline);
                    }
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chat configuration is requested for this trip on every resume; tripDetails is null here
        // only when onCreate got no intent.
        if (tripDetails != null) {
            fetchChatConfiguration(tripDetails.getTripId() + "");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a still-playing trip-change alert so it does not outlive the screen.
        stopRingtone();
        super.onDestroy();
    }

    private void updateMap() {
        LocationData currentLocation = LocationProvider.getLastLocation(this);

        // Any cached fix other than 0,0 counts as valid, negatives included. Otherwise the
        // map is not drawn and a message is shown.
        if (currentLocation != null && (currentLocation.latitude != 0 || currentLocation.longitude != 0)) {
            // Status 9 routes from the driver to the pickup point; every other status routes to
            // the drop point.
            switch (tripDetails.getTravelStatus()) {
                case 9:
                    // focus on the pickup location
                    showRouteOnMap(new LatLng(currentLocation.latitude, currentLocation.longitude),
                            new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng()));
                    break;
                default:
                    // focus on the drop location
                    showRouteOnMap(new LatLng(currentLocation.latitude, currentLocation.longitude),
                            new LatLng(tripDetails.getDropLat(), tripDetails.getDropLng()));
                    break;
            }
        } else {
            showMessage("No Valid Location Details", 1);
        }
    }

    /**
     * Status 2 with more than one drop opens multi-stop navigation; with one or zero drops it
     * navigates to the trip's drop point, and a null drop list does nothing. Status 9 navigates to
     * the pickup; any other status only shows a blocked-navigation toast.
     */
    private void navigate() {
        int travelStatus = tripDetails.getTravelStatus();
        if (travelStatus == 2) {
            if (tripDetails.getPassengerDropPoints() != null) {
                if (tripDetails.getPassengerDropPoints().size() > 1) {
                    navigateMultiDrop();
                } else {
                    startTripNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
                }
            }
        } else if (travelStatus == 9) {
            startTripNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng());
        } else {
            Toast.makeText(this, R.string.driver_nav_block, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a maps URL whose daddr is the first drop and appends each later drop as
     * "+to:lat,lng". The first drop uses six-decimal US formatting and later drops use plain
     * double text, so drops (1.5, 2.5) and (3.0, 4.0) give daddr=1.500000,2.500000+to:3.0,4.0.
     */
    public void navigateMultiDrop() {
        int serviceId = Integer.parseInt(SessionManager.getString("driver_service_id", this));
        ArrayList<MultiDrop> dropPoints = tripDetails.getPassengerDropPoints();
        LatLng firstDrop = new LatLng(dropPoints.get(0).getLat(), dropPoints.get(0).getLng());
        String uri = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", firstDrop.latitude,
                firstDrop.longitude);
        // remaining drops are appended as further destinations
        for (int i = 1; i <= dropPoints.size() - 1; i++) {
            Log.d("MULTI_ORDER", dropPoints.get(i).getAddress());
            uri = uri + "+to:" + dropPoints.get(i).getLat() + "," + dropPoints.get(i).getLng();
        }
        // Service id 1 from the session adds avoid=h,t to the URL; parseInt throws if that session
        // value is not numeric.
        if (serviceId == 1) {
            uri = uri + "&avoid=h,t";
        }
        Log.d("MULTI_DROP", "nav uri : " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
        // The floating-view service is started after the navigation app is launched.
        startService(new Intent(this, MelraRaFloatingViewService.class));
    }

    @Override
    public void onChatDisabled(String message) {
        findViewById(R.id.lay_chat).setVisibility(View.GONE);
        Log.i("CHAT", message);
    }

    @Override
    public void onChatConfigured(ChatConfigurationResponse chatConfigurationResponse) {
        // Makes the chat action visible and starts the chat service on a separate thread with the
        // trip id, the driver id from the session and the passenger id.
        findViewById(R.id.lay_chat).setVisibility(View.VISIBLE);
        final String user_id = SessionManager.getString("Id", MoreTripDetailsActivity.this);
        Log.i("CHAT", "HERE");
        Log.i("CHAT", "" + chatConfigurationResponse.getData().getChatMessages().size());
        new Thread() {
            @Override
            public void run() {
                startChatService("" + tripDetails.getTripId(), user_id,
                        tripDetails.getPassengerId(),
                        false);
            }
        }.start();
    }

    @Override
    public void onChatMessagesReceived(List<ChatUserMessage> chatUserMessageList) {
        Log.i("CHAT", "Called " + chatUserMessageList.size());
        // Recounts unread as passenger messages with read status 0 and replaces the stored count;
        // an empty list leaves both the count and the badge unchanged.
        if (chatUserMessageList.size() > 0) {
            List<ChatUserMessage> tempList = new ArrayList<>();
            for (ChatUserMessage c : chatUserMessageList) {
                if (c.getUserType().equals("passenger") && c.getRead_status() == 0) {
                    tempList.add(c);
                }
            }

            unreadMessageCount = tempList.size();

            showUnreadBadge(unreadMessageCount);
        }
    }

    @Override
    public void onChatMessagesV2Received(List<ChatUserMessageV2> chatUserMessageList) {
        Log.i("CHAT", "Called " + chatUserMessageList.size());
        if (chatUserMessageList.size() > 0) {
            List<ChatUserMessageV2> tempList = new ArrayList<>();
            for (ChatUserMessageV2 chatUserMessage : chatUserMessageList) {
                // V2 messages count as unread when they come from the passenger and their status
                // is anything other than SEEN.
                if (chatUserMessage.getUserType().equals("passenger") && !chatUserMessage.getStatus().equals("SEEN")) {
                    tempList.add(chatUserMessage);
                }
            }

            unreadMessageCount = tempList.size();

            showUnreadBadge(unreadMessageCount);
        }
    }

    @Override
    public void onChatMessageReceived(ChatUserMessage cm) {
        Log.i("CHAT", "Got One " + cm.getMessage());
        // A single passenger message raises the count by one and the badge shows the new total;
        // messages from other user types are ignored.
        if (cm.getUserType().equals("passenger")) {
            showUnreadBadge(unreadMessageCount + 1);
            unreadMessageCount++;
        }
    }

    @Override
    public void onChatMessageV2Received(ChatUserMessageV2 cm) {
        Log.i("CHAT", "Got One " + cm.getMessage());
        if (cm.getUserType().equals("passenger")) {
            showUnreadBadge(unreadMessageCount + 1);
            unreadMessageCount++;
        }
    }

    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse tripDetailsSummaryResponse) {
        // Only pickup and drop coordinates and addresses are copied into the current trip. The
        // incoming trip's travel status and service code are used just to reselect the detail
        // keys, and the map is then redrawn from the driver's last location.
        playTripChangeAlert();

        Log.i("TRIP_CHANGE", "" + tripDetailsSummaryResponse.getTripId());

        Log.i("TRIP_CHANGE", "" + tripDetailsSummaryResponse.getDropAddress());
        tripDetails.setPickupLat(tripDetailsSummaryResponse.getPickupLat());
        tripDetails.setPickupLng(tripDetailsSummaryResponse.getPickupLng());
        tripDetails.setPickupAddress(tripDetailsSummaryResponse.getPickupAddress());

        tripDetails.setDropLat(tripDetailsSummaryResponse.getDropLat());
        tripDetails.setDropLng(tripDetailsSummaryResponse.getDropLng());
        tripDetails.setDropAddress(tripDetailsSummaryResponse.getDropAddress());

        loadDetailKeys(tripDetailsSummaryResponse.getTravelStatus(), tripDetailsSummaryResponse.getServiceGroupCode(), SessionManager.getString("detail_screen_config", MoreTripDetailsActivity.this));
        if (detailsAdapter != null) {
            detailsAdapter.notifyDataSetChanged();
        }

        updateMap();
    }

    public void callPassenger(String adapterMobile) {
        // details is the passenger's full number, made of the country code followed by the
        // contact.
        String details = tripDetails.getPassengerContactCountryCode() + tripDetails.getPassengerContact();

        Log.i("CHECKCALL", "details " + details);
        Log.i("CHECKCALL", "adapter " + adapterMobile);
        boolean isEqual = adapterMobile.equals(details) || (tripDetails.getPassengerContactCountryCode() + adapterMobile).equals(details);

        Log.i("CHECKCALL", "equal " + isEqual);

        Log.i("CHECKCALL", "call type " + SessionManager.getString("driver_call_type", this));
        Log.i("CHECKCALL", "px has data call " + tripDetails.getDataCallStatus());
        Log.i("CHECKCALL", "p_" + tripDetails.getPassengerId());

        // A regular phone call is placed when no call type is configured, the trip lacks data-call
        // status, or the number is not the passenger's, compared directly and with the country
        // code prefixed. E.g. code "+1", contact "555" and number "555" match as "+1555".
        if (SessionManager.getString("driver_call_type", this)
                .equals("") || !tripDetails.getDataCallStatus() || !(adapterMobile.equals(details) || (tripDetails.getPassengerContactCountryCode() + adapterMobile).equals(details))) {

            logCallEvent("GSM", "Details");
            PhoneDialer.dial(this, adapterMobile);
        } else {

            // Otherwise the configured type decides: 0 dials, 1 starts a data call to "p_" plus
            // the passenger id, and 2 opens a web-call sheet. Types 1 and 2 do nothing when the
            // passenger id is empty, and any other type does nothing.
            int call_type = Integer.parseInt(SessionManager.getString("driver_call_type", this));

            if (call_type == 0) {
                logCallEvent("GSM", "Details");

                PhoneDialer.dial(this, adapterMobile);
            } else if (call_type == 1) {
                if (!tripDetails.getPassengerId().equals("")) {
                    logCallEvent("Data", "Details");
                    DataCallLauncher.start(MoreTripDetailsActivity.this, "p_" + tripDetails.getPassengerId(), "");
                }
            } else if (call_type == 2) {
                if (!tripDetails.getPassengerId().equals("")) {
                    tripDetails.getPassengerId();
                    // Any web-call sheet already shown is dismissed so only one is open at a time.
                    if (webCallBottomSheet != null) {
                        webCallBottomSheet.dismiss();
                    }
                    webCallBottomSheet = new WebCallBottomSheet(adapterMobile, tripDetails.getPassengerId(), tripDetails.getPassengerName());
                    webCallBottomSheet.show(getSupportFragmentManager(), webCallBottomSheet.getTag());
                }
            }
        }
    }
}
