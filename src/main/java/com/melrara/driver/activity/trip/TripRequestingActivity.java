/*
 * Shows an incoming trip request on a map with a countdown, lets the driver accept, decline or go
 * offline, and sends the choice through TripService. onCreate reads the trip details from the
 * intent, fills the views, starts the one-second countdown and the three-second sound repeater on
 * the shared handler, then asks for the map, whose onMapReady draws markers and a route. When the
 * countdown reaches zero the trip is accepted if auto-accept is on; otherwise it is declined and
 * counted as a miss that can force the driver offline. Accept and decline both stop the handler's
 * runnables first, and a successful accept ends in an active-trip check that routes to the splash
 * screen.
 */
package com.melrara.driver.activity.trip;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.food.FoodOrderAcceptedSplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.utility.maps.Route;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.maps.android.ui.IconGenerator;
import app.util.AppState;
import session.ActiveTripStore;
import session.SessionManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import callback.ApiCallback;
import analytics.AnalyticsTracker;
import app.analytics.AppConfig;
import androidx.core.content.res.ResourcesCompat;

import location.LocationProvider;
import geo.LocationData;
import utils.ServiceUtils;
import app.service.CoreConfigApi;
import app.service.DriverShiftDomain;
import app.service.TripService;

public class TripRequestingActivity extends BaseActivity implements OnMapReadyCallback

{
    private TextView dropAddressView;
    private ProgressDialog loadingDialog;
    private GoogleMap googleMap;
    private RelativeLayout acceptLayout;
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Two separate trackers: eventTracker sends events with property maps, while analyticsTracker
     * logs the HIRE_ACCEPTED and HIRE_DECLINED events.
     */
    private AnalyticsTracker eventTracker;
    private ProgressBar countdownBar;
    /**
     * Set to this in onCreate before any view work; dialogs, toasts, session reads and API
     * callbacks all use it, and ActiveTripCheckCallback reaches it through package access.
     */
    Context activityContext;
    private TextView deliveryOrderText;
    private String multiTypeCode= "MUL";
    private String flashTypeCode= "FLA";
    private long lastAcceptTime=0;
    private int unusedCounter=0;
    /**
     * Handler on the main thread shared by countdownRunnable and notificationRepeater; acceptTrip,
     * declineTrip and onDestroy remove both from it so neither fires after the request is
     * resolved.
     */
    private final Handler handler = new Handler();
    private boolean unusedFlag=false;
    private long unusedTime=0;
    private ImageView pinImage;
    /**
     * Turned on in onCreate from the stored auto-accept settings for this service group; read only
     * when the countdown expires.
     */
    private boolean autoAcceptEnabled=false;
    /**
     * Timestamps from SystemClock.elapsedRealtime that debounce accept and decline: a second call
     * within 1000 ms of the last one returns early.
     */
    private long lastAcceptClickTime = 0;
    private long lastDeclineClickTime = 0;
    /**
     * Created on the first playNotificationSound call and then reused, so it keeps the sound
     * chosen on that first call.
     */
    private Ringtone ringtone;
    /**
     * Driver position captured in onMapReady; fitBoundsToMap adds it to the camera bounds.
     */
    private LatLng currentLatLng;
    /**
     * Seconds left on the request; populateViews sets it from the trip's notification time and
     * countdownRunnable decrements it once per tick.
     */
    private int remainingSeconds;
    /**
     * Static, so it is shared by every instance: true from onStart until onDestroy or an accept or
     * decline result clears it.
     */
    public static boolean isRequestVisible = false;
    private AnalyticsTracker analyticsTracker;

    /**
     * Ticks once a second on the handler. It is posted without delay in onCreate, so the first run
     * happens right away and drops the count by one: with 15 s the bar animates to 14000 at once,
     * and the timeout branch runs on the 15th tick, about 14 s later.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;

            animateProgress(countdownBar, remainingSeconds);

            Log.d("RDTAS", ""+remainingSeconds);

            // Reschedules itself only while time remains, so the timeout branch runs once.
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                // Handle timeout logic here
                stopRingtone();
                // On expiry with auto-accept on, the trip is accepted as if the driver had tapped
                // accept; otherwise it is declined with type 0, which analytics reports as auto.
                if(autoAcceptEnabled){
                    acceptTrip();
                }else{
                    declineTrip(false,0);
                    // missed_counter is stored as a string: an empty value becomes "1" and "2"
                    // becomes "3". missed_noted is blanked in either case.
                    if(!session.SessionManager.getString("missed_counter",TripRequestingActivity.this).equals("")){
                        session.SessionManager.putString("missed_noted","",TripRequestingActivity.this);
                        session.SessionManager.putString("missed_counter",(Integer.parseInt(session.SessionManager.getString("missed_counter",TripRequestingActivity.this))+1)+"",TripRequestingActivity.this);
                    }else{
                        session.SessionManager.putString("missed_noted",""+"",TripRequestingActivity.this);
                        session.SessionManager.putString("missed_counter",""+1,TripRequestingActivity.this);

                    }
                    // Runs after the counter update so the check sees the new count.
                    goOfflineIfMissedLimit(TripRequestingActivity.this);
                }
            }
        }
    };

    /**
     * Renders the IconGenerator's content view into a bitmap with makeIcon and anchors the marker
     * at the generator's anchor point, so the image sits relative to latLng as the generator laid
     * it out.
     */
    private void addMarkerToMap(IconGenerator iconGenerator, CharSequence title, LatLng latLng)
    {

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon("")))
                .position(latLng).anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
        googleMap.addMarker(markerOptions);
    }

    /**
     * Builds the driver's own marker. Addresses of 16 or more characters are cut to their first 15
     * plus "...", so a 20-character address becomes 18; onMapReady passes an empty address, which
     * is kept as is.
     */
    private void addDriverMarker(double estimate, String pickupAdress, double lat, double lon, boolean isDriver,String groupCode){
        IconGenerator markerBuilder = new IconGenerator(this);
        String charlimit = pickupAdress;
        if (pickupAdress.length() >= 16){
            charlimit = pickupAdress.substring(0, 15) + "...";
        }
        View markerView = createMarkerView(charlimit, estimate, isDriver, groupCode);
        markerBuilder.setContentView(markerView);
        markerBuilder.setBackground(new ColorDrawable(Color.TRANSPARENT));
        addMarkerToMap(markerBuilder, charlimit, new LatLng(lat, lon));
    }

    /**
     * Pickup counterpart of addDriverMarker, using the view from createMarkerViewWithKm, which can
     * also show the pickup distance; it applies the same 15-character cut.
     */
    private void addPickupMarker(int estimateTime, String pickupAdress, double lat, double lon, boolean isDriver, String groupCode)
    {
        IconGenerator markerBuilder = new IconGenerator(this);

        String charlimit = pickupAdress;
        if (pickupAdress.length() >= 16)
        {
            charlimit = pickupAdress.substring(0, 15) + "...";
        }
        View markerView = createMarkerViewWithKm(charlimit, estimateTime, isDriver, groupCode);
        markerBuilder.setContentView(markerView);
        markerBuilder.setBackground(new ColorDrawable(Color.TRANSPARENT));
        addMarkerToMap(markerBuilder, charlimit, new LatLng(lat, lon));
    }

    /**
     * Builds the launch intent. FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity
     * context; onCreate reads the details back with getSerializableExtra under the same
     * TRIP_REQ_DETAILS key, so the two keys must stay equal.
     */
    public static Intent newIntent(Context context, TripDetailsSummaryResponse tripDetailsSummaryResponse)
    {
        Intent intent=new Intent(context,TripRequestingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS",tripDetailsSummaryResponse);
        return intent;
    }


    /**
     * Returns 0.0 while tripDetails is null, which makes createMarkerViewWithKm hide the distance
     * label.
     */
    private double pickupDistance(){
        if(tripDetails!=null){
            return tripDetails.getPickupDistance();
        }
        else {
            return 0.0;
        }
    }

    /**
     * Returns 0 when tripDetails is null; onMapReady passes the result as the pickup marker's
     * estimate.
     */
    private int pickupEta(){
        if(tripDetails!=null){
            return tripDetails.getEta();
        }
        else {
            return 0;
        }
    }

    /**
     * Inflates the shared marker layout. For the driver it shows only the small arrow image,
     * switched to the dark variant when night_mode is "1" and rotated by the last known bearing
     * when a non-zero position exists; any failure there leaves the image as inflated. For other
     * markers it shows the address box and picks the ride-type icon: the delivery category gets
     * the food icon, flash gets the flash icon, and rides, shuttle and anything else get the
     * person icon.
     */
    private View createMarkerView(String str, double estimate, boolean isDriver, String serviceGroupCode)
    {
        View mapMarkerView = ((LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                com.melrara.driver.byod.R.layout.new_request_fancy_marker, null);
        TextView textView = (TextView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_marker_address);
        textView.setText(str);
        LinearLayout addressStuff = (LinearLayout) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_adress_stuff);
        RelativeLayout bottomArrow = (RelativeLayout) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_arrow);
        ImageView smallProfile= (ImageView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_profile_image_small);
        if(isDriver){
            addressStuff.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            smallProfile.setVisibility(View.VISIBLE);
            try {
                Drawable d;
                if(session.SessionManager.getString("night_mode",activityContext).equals("1")){
                    d=ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark,null);
                }else{
                    d=ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker,null);
                }
                LocationData locationData= LocationProvider.getLastLocation(this);
                // A position of exactly 0,0 is treated as no fix, so the arrow stays unrotated.
                if(locationData!=null && (locationData.latitude != 0 || locationData.longitude != 0)){
                    d=rotateDrawable(d,(float)locationData.bearing);
                }
                smallProfile.setImageDrawable(d);
            }catch (Exception ex){

            }
        }else{
            ImageView markerImage = (ImageView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.img_ride_type);
            ImageView profileImage = (ImageView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_profile_image);
            profileImage.setVisibility(View.VISIBLE);
            smallProfile.setVisibility(View.GONE);
            addressStuff.setVisibility(View.VISIBLE);
            int imageId=0;
            if(session.SessionManager.getString("night_mode",activityContext).equals("1")){
                imageId=R.drawable.ic_pass_marker_dark;
            }else{
                imageId=R.drawable.ic_pass_marker;
            }
            // serviceGroupCode is compared against the category constants; onMapReady passes
            // tripDetails.getServiceGroup() into it.
            if (serviceGroupCode.equals(AppConfig.ridesCategory)) {
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_pickup_i_man);
            }else if(serviceGroupCode.equals(AppConfig.deliveryCategory)){
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_req_food);
            }
            else if (serviceGroupCode.equals(AppConfig.shuttleCategory)) {
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_pickup_i_man);

            } else if (serviceGroupCode.equals(AppConfig.flashCategory)) {
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_req_flash);
            }else{
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_pickup_i_man);
            }
        }


        return mapMarkerView;
    }


    /**
     * Same layout and icon choice as createMarkerView, plus the km label under the address.
     */
    private View createMarkerViewWithKm(String str, int estimate, boolean isDriver, String serviceGroupCode)
    {
        View mapMarkerView = ((LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                com.melrara.driver.byod.R.layout.new_request_fancy_marker, null);

        TextView textView = (TextView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_marker_address);
        textView.setText(str);
        LinearLayout addressStuff = (LinearLayout) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_adress_stuff);
        RelativeLayout bottomArrow = (RelativeLayout) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_arrow);
        ImageView smallProfile= (ImageView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_profile_image_small);
        TextView txtKm=mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_marker_km);

        // The label needs pickup distance, fare and ETA all above zero; for example 2.4 km with a
        // fare and a 6 min ETA shows "2.4 km", but a zero ETA hides it. With tripDetails null,
        // pickupDistance() returns 0 and the condition stops before tripDetails is dereferenced.
        if(pickupDistance()<=0 || tripDetails.getEstimateFare()<=0
                || tripDetails.getEta()<=0){
            txtKm.setVisibility(View.GONE);
        }else{
            txtKm.setVisibility(View.VISIBLE);
            txtKm.setText(""+pickupDistance()+" km");
        }

        if(isDriver){
            addressStuff.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            smallProfile.setVisibility(View.VISIBLE);

            try {
                Drawable d;
                if(session.SessionManager.getString("night_mode",activityContext).equals("1")){
                    d=ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark,null);
                }else{
                    d=ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker,null);
                }

                RequestOptions requestOptions = new RequestOptions();

                LocationData locationData= LocationProvider.getLastLocation(this);
                if(locationData!=null && (locationData.latitude != 0 || locationData.longitude != 0)){
                    d=rotateDrawable(d,(float)locationData.bearing);
                }
                smallProfile.setImageDrawable(d);

            }catch (Exception ex){

            }

        }else{
            ImageView markerImage = (ImageView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.img_ride_type);
            ImageView profileImage = (ImageView) mapMarkerView.findViewById(com.melrara.driver.byod.R.id.new_request_profile_image);
            profileImage.setVisibility(View.VISIBLE);
            smallProfile.setVisibility(View.GONE);
            addressStuff.setVisibility(View.VISIBLE);
            int imageId=0;
            if(session.SessionManager.getString("night_mode",activityContext).equals("1")){
                imageId=R.drawable.ic_pass_marker_dark;
            }else{
                imageId=R.drawable.ic_pass_marker;
            }
            if (serviceGroupCode.equals(AppConfig.ridesCategory)) {
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_pickup_i_man);
            }else if(serviceGroupCode.equals(AppConfig.deliveryCategory)){
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_req_food);

            }
            else if (serviceGroupCode.equals(AppConfig.shuttleCategory)) {
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_pickup_i_man);

            } else if (serviceGroupCode.equals(AppConfig.flashCategory)) {
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_req_flash);
            }else{
                profileImage.setImageResource(imageId);
                markerImage.setImageResource(R.drawable.ic_pickup_i_man);

            }

        }
        return mapMarkerView;
    }

    /**
     * Starts the ongoing-trips lookup; ActiveTripCheckCallback keeps both arguments so its retry
     * buttons can repeat this exact call. Package access lets that callback and the retry
     * listeners call it.
     */
    final void checkActiveTrip(String driverId, String deviceId) {
        CoreConfigApi coreConfigApi = new CoreConfigApi(this);
        ApiCallback<SortedOngoingResponse> callback = new ActiveTripCheckCallback(this, driverId, deviceId);
        coreConfigApi.fetchOngoingTrips(callback, driverId, deviceId);
    }


    /**
     * Stores the drop points under the trip id as a string key. acceptTrip calls it before its
     * debounce check, so a repeated tap saves them again.
     */
    private void saveDropPoints(){
        ArrayList<MultiDrop> passengerDropPoints =tripDetails.getPassengerDropPoints();
         ActiveTripStore.saveDropPoints(tripDetails.getTripId()+"",passengerDropPoints,this);
         for(MultiDrop multiDrop:passengerDropPoints){
             Log.d("MULTI_DROP",multiDrop.getAddress()+" "+multiDrop.getLat()+" "+multiDrop.getLng());
         }
    }
    /**
     * Straight-line distance from Location.distanceBetween, in metres; true under 20 m, so a drop
     * 15 m from the pickup counts as nearby and one 25 m away does not.
     */
    private boolean isNearby(double driverLat, double driverLng, double placeLat, double placeLng) {
        float[] results = new float[1];
        Location.distanceBetween(driverLat, driverLng, placeLat, placeLng, results);
        return results[0] < 20f; // 20 meters
    }


    /**
     * Rejects the trip. The handler callbacks are removed before the debounce check, so even a
     * call that returns early stops the countdown and the sound repeater. declineType 0 is logged
     * as auto (countdown expiry), and any other value as manual (the button and go-offline paths
     * pass 1).
     */
    private void declineTrip(boolean declineButton, int declineType){
        Log.i("DECLINE TYPE", declineType+"");
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler.removeCallbacks(notificationRepeater);
            handler.removeMessages(0);
        }

        // Prevent multiple clicks for 1 second
        if ((SystemClock.elapsedRealtime() - lastDeclineClickTime) < 1000){
            return;
        }
        lastDeclineClickTime = SystemClock.elapsedRealtime();

        analyticsTracker.logEvent("HIRE_DECLINED");
        // Analytics failures are swallowed so the reject request is still sent.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("service_group", tripDetails.getServiceGroupCode());
            map.put("cancellation_type", declineType==0?"auto":"manual");
            eventTracker.trackEvent("TRIP_DECLINED", map);
        }catch (Exception ex){}
        // The callback drives the shared loading dialog; onCancelled does nothing, so a cancelled
        // request leaves the screen as it is.
        TripService tripService=new TripService(this);
        ApiCallback callback=new ApiCallback() {
            @Override
            public void onLoading() {
                showLoadingDialog();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(Object nothing) {
                dismissLoadingDialog();
                isRequestVisible=false;
                startActivity(SplashActivity.createIntent(TripRequestingActivity.this));
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                dismissLoadingDialog();
                isRequestVisible=false;
                Toast.makeText(activityContext,""+errorMessage,Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(TripRequestingActivity.this));
                finish();
            }

            @Override
            public void onFinished() {
                dismissLoadingDialog();
            }
        };
        // The device id from the session must be numeric; Integer.parseInt throws
        // NumberFormatException otherwise, and no reject is sent.
        tripService.rejectTrip(callback
                ,Integer.parseInt(session.SessionManager.getDeviceId(activityContext)), tripDetails.getTripId(),declineType,session.SessionManager.getToken(activityContext));
    }
    /**
     * Forces the driver's shift to OUT. Only on success does it stop the ringtone and decline the
     * trip with type 1; on error the dialog closes and the request stays up with its countdown
     * still running.
     */
    private void goOffline() {
        // The request sets force_offline and asks for shift "OUT", the same shape
        // goOfflineIfMissedLimit sends.
        DriverShiftRequest driverShiftRequest=new DriverShiftRequest();
        driverShiftRequest.setForce_offline(true);
        eventTracker.trackEvent("TRIP_REQ_GO_OFFLINE");
        DriverShiftDomain driverShiftDomain= new DriverShiftDomain(activityContext);
        driverShiftDomain.updateDriverShift(new ApiCallback<String>() {
            @Override
            public void onLoading() {
                showLoadingDialog();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                Toast.makeText(activityContext, "Shift " + result, Toast.LENGTH_SHORT).show();
                // Any result other than "IN" is cached as shift status 2.
                if ("IN".equals(result)) {
                    ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(1); //Shift In
                } else {
                    ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(2);//Shift out
                }
                stopRingtone();
                declineTrip(false,1);

            }

            @Override
            public void onError(String errorMessage) {
                dismissLoadingDialog();
            }


            @Override
            public void onFinished() {
                dismissLoadingDialog();
            }
        },driverShiftRequest,"OUT");
    }

    /**
     * Does nothing when no dialog was ever shown; several callbacks call it from both onSuccess or
     * onError and onFinished, and dismissing an already closed ProgressDialog has no effect.
     */
    final void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    /**
     * Frames the camera on the given points plus the pickup and the driver's position. If adding
     * those two fails, for example while currentLatLng is still null, the error is ignored and
     * only the listed points are used.
     */
    private void fitBoundsToMap(List<LatLng> latLngList, GoogleMap googleMap){
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (int i = 0; i < latLngList.size(); i++) {
            boundsBuilder.include(latLngList.get(i));
        }
        try {
            boundsBuilder.include(new LatLng(tripDetails.getPickupLat(),tripDetails.getPickupLng()));
            boundsBuilder.include(new LatLng(currentLatLng.latitude,currentLatLng.longitude));
        }catch (Exception ex){

        }

        LatLngBounds bounds = boundsBuilder.build();
        double screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Padding is 30% of the screen width, for example 324 px on a 1080 px wide screen, applied
        // on every side of the bounds.
        int padding = (int) (screenWidth * 0.30);
        Log.d("MAP_ISSUE ", "padding "+padding);

        // The camera move waits one second on the main looper, because newLatLngBounds with only a
        // padding can be applied only after the map view has been laid out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                googleMap.moveCamera(cameraUpdate);
            }
        }, 1000);

    }
    private void populateViews()
    {

        // A notification time of 0 falls back to 15 seconds. The bar works in milliseconds: 15 s
        // gives a max of 15000, and the start value is (15 + 1) * 1000.
        remainingSeconds = tripDetails.getNotificationTime();
        if(tripDetails.getNotificationTime()==0){
            remainingSeconds=15;
        }
        animateProgressMax(countdownBar, remainingSeconds);
        setProgressValue(countdownBar, remainingSeconds);
        // The pin image is the icon of the service whose id matches the trip's model id; each
        // match starts a Glide load, circle-cropped, into pinImage.
        if (AppState.serviceIcons != null) {
            Log.d("RDRD", "IMG URL NOT NULL");

            Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());

            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            requestOptions.centerCrop();

            int model_Id= tripDetails.getModel_Id();
            String serviceGroupCode=tripDetails.getServiceGroupCode();
            for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {
                if (service.getId() == model_Id) {
                    String imageUrl=service.getImageUrl();
                    Log.d("RDRD","URL : "+imageUrl);
                    com.bumptech.glide.Glide.with(this)
                            .load(imageUrl)
                            .apply(requestOptions)
                            .circleCrop()
                            .into(pinImage);


                }
            }
            if(serviceGroupCode.equals(AppConfig.ridesType)){

            } else if (serviceGroupCode.equals(AppConfig.foodDeliveryType)){

            }        else if (serviceGroupCode.equals(AppConfig.shuttleType)){

            }
            else if (serviceGroupCode.equals(AppConfig.parcelType)){

            }

        } else
        {
            Log.d("RDRD","IMG URL NULL");

        }

        // Check if pickup address is available, if not perform reverse geocoding
        if (tripDetails.getPickupAddress().equals("")){
            Location location = new Location("");
            location.setLatitude(tripDetails.getPickupLat());
            location.setLongitude(tripDetails.getPickupLng());
            new ReverseGeocodeTask(location).execute("");
        }

        //Set the drop address
        LinearLayout dropAddressLayout= (LinearLayout) findViewById(com.melrara.driver.byod.R.id.new_request_drop_full_lay);
        // The shown drop is the last passenger drop point, so a non-empty drop address expects at
        // least one drop point. A non-zero estimate distance is appended after a bullet, using the
        // distance_away string.
        if (tripDetails.getDropAddress().equals("")){
            dropAddressLayout.setVisibility(View.GONE);
        }else{
            dropAddressLayout.setVisibility(View.VISIBLE);
            if(tripDetails.getTripEstimateDistance()!=0){
                String distance=" "+String.format(getString(R.string.distance_away),String.valueOf(tripDetails.getTripEstimateDistance()))+"";
                dropAddressView.setText(TextUtils.concat((tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getAddress(), " \u2022 ", distance));

            }else dropAddressView.setText(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1).getAddress());
        }




        // The decline button reports a manual decline (type 1) after stopping the sound.
        ImageView declineLayout=(ImageView) findViewById(com.melrara.driver.byod.R.id.btn_decline);
        ImageView goOffline=(ImageView) findViewById(com.melrara.driver.byod.R.id.btn_offline);
        declineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                declineTrip(false,1);

            }
        });
        // Go-offline button; see goOffline for what happens on success and on error.
        goOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOffline();
            }
        });

        acceptLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopRingtone();
                        acceptTrip();
                        analyticsTracker.logEvent("HIRE_ACCEPTED");
                    }
                }
        );
    }
    /**
     * Stops the ringtone and the 3-second repeater only when the ringtone is currently playing;
     * otherwise the repeater stays scheduled.
     */
    private void stopRingtone() {

        if(ringtone != null){
            if(ringtone.isPlaying()) {
                ringtone.stop();
                handler.removeCallbacks(notificationRepeater);
            }
        }


    }

    /**
     * Looks up a street address for the pickup coordinates off the main thread with Geocoder.
     */
    private class ReverseGeocodeTask extends AsyncTask<String, Void, String> {
        private Location location;

        public ReverseGeocodeTask(Location location) {
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Returns the first three address lines of the first result joined with newlines, or an
         * empty string when the lookup fails. An IOException leaves addresses null, and the
         * following get(0) then throws, which the outer catch turns into "".
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Geocoder geocoder = new Geocoder(activityContext, Locale.getDefault());

                // Get address from coordinates
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {

                }

                return (addresses.get(0).getAddressLine(0)+
                        "\n"+addresses.get(0).getAddressLine(1)+
                        "\n"+addresses.get(0).getAddressLine(2));

            }
            catch (Exception ex){
                Log.e("GEOCORDER ERROR", "" + ex.getMessage());
                return "";
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if(!result.equals("")){
                TextView addressView = dropAddressView;
            }
        }
    }

    /**
     * Plays the request sound. The delivery and flash categories use one sound resource and every
     * other group uses another. In silent mode on API 23 and above it plays only when
     * notification-policy access is granted; below 23, and in vibrate or normal mode, it plays.
     * Each play first stops a sound still running, so the sound restarts from the beginning.
     */
    private void playNotificationSound() {
        Log.d("REQNOTIF", "Play Notification");
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            Log.i("JDOE","GOT "+tripDetails.getServiceGroup() );
            Uri uri;
            if(tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)|| tripDetails.getServiceGroup().equals(AppConfig.flashCategory)){
                uri = Uri.parse("android.resource://com.melrara.driver.byod/2131820579");
            }else{
                uri = Uri.parse("android.resource://com.melrara.driver.byod/2131820593");
            }
            int ringerMode = audioManager.getRingerMode();

            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without notification-policy access in silent mode nothing plays, but the
                        // repeater still calls again after 3 s.
                        if (notificationManager.isNotificationPolicyAccessGranted()) {
                            // A ringtone created on an earlier call is reused as is.
                            if (ringtone == null) {
                                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                                audioManager.setStreamVolume(AudioManager.STREAM_RING, streamVolume, 0);

                                ringtone = RingtoneManager.getRingtone(TripRequestingActivity.this, uri);
                            }
                            stopRingtone();
                            ringtone.play();
                        }
                    }else{
                        if (ringtone == null) {
                            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, streamVolume, 0);
                            ringtone = RingtoneManager.getRingtone(TripRequestingActivity.this, uri);

                        }
                        stopRingtone();
                        ringtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (ringtone == null) {
                        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, streamVolume, 0);

                        ringtone = RingtoneManager.getRingtone(TripRequestingActivity.this, uri);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    if (ringtone == null) {
                        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, streamVolume, 0);

                        ringtone = RingtoneManager.getRingtone(TripRequestingActivity.this, uri);

                    }
                    stopRingtone();
                    ringtone.play();
                    break;
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Forces the driver offline when missed_counter has reached max_timeout_count, both stored as
     * numeric strings; for example, a limit of 3 triggers on the third counted timeout. If either
     * setting is empty, no check is made. On success the counter is cleared, so counting starts
     * over.
     */
    private void goOfflineIfMissedLimit(final Context context){
        if (!SessionManager.getString("max_timeout_count",context).equals("")){
            int no_of_times=Integer.parseInt(SessionManager.getString("max_timeout_count",context));
            if (!session.SessionManager.getString("missed_counter",context).equals("")){
                int count=Integer.parseInt(SessionManager.getString("missed_counter",context));
                if(count>=no_of_times){
                    DriverShiftRequest driverShiftRequest=new DriverShiftRequest();
                    driverShiftRequest.setForce_offline(true);
                    eventTracker.trackEvent("TRIP_REQ_GO_OFFLINE");
                    DriverShiftDomain driverShiftDomain= new DriverShiftDomain(context);
                    driverShiftDomain.updateDriverShift(new ApiCallback<String>() {
                        @Override
                        public void onLoading() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDialog();
                            SessionManager.putString("missed_counter","",context);
                            Toast.makeText(context, "Shift " + result, Toast.LENGTH_SHORT).show();
                            if ("IN".equals(result)) {
                                ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(1); //Shift In
                            } else {
                                ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(2);//Shift out
                            }

                        }

                        @Override
                        public void onError(String errorMessage) {
                            dismissLoadingDialog();
                        }


                        @Override
                        public void onFinished() {
                            dismissLoadingDialog();
                        }
                    },driverShiftRequest,"OUT");

                }
            }

        }



    }


    /**
     * Replays the sound every 3 s until it is removed from the handler; stopRingtone removes it
     * only while the ringtone is playing.
     */
    private Runnable notificationRepeater = new Runnable() {
        @Override
        public void run() {
            // Replay the notification sound
            playNotificationSound();

            // Call this runnable again after 3 seconds
            handler.postDelayed(this, 3000);
        }
    };
    /**
     * Animates from the bar's current progress to newProgress seconds in milliseconds, for example
     * 14 goes to 14000. Each animation lasts 1200 ms against the 1000 ms tick, so the next one
     * starts from wherever this one got to.
     */
    private void animateProgress(ProgressBar progressBar, int newProgress) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), newProgress * 1000);
        animation.setDuration(1200);
        animation.setInterpolator(new DecelerateInterpolator());  // adds a smooth deceleration effect
        animation.start();
    }

    /**
     * Scaled by 1000 so the bar moves in small steps; 15 s gives 15000.
     */
    private void animateProgressMax(ProgressBar progressBar, int max) {
        progressBar.setMax(max*1000); // Update the max value
    }

    /**
     * Reads the remainingSeconds field, not value, and sets the bar one second above it, for
     * example 16000 for 15.
     */
    private void setProgressValue(ProgressBar progressBar, int value) {
        progressBar.setProgress((remainingSeconds+1)*1000); // Set the new progress value
    }

    /**
     * Creates a new dialog only when none exists or the last one is closed, so repeated onLoading
     * calls do not stack several dialogs.
     */
    final void showLoadingDialog() {
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.loadingDialog = ProgressDialog.show(this.activityContext, "","Loading...", true);
        }
    }

    /**
     * Accepts the trip. Timers and sound are stopped and drop points saved before the 1-second
     * debounce, so a repeated tap still does that work but sends no second request.
     */
    private void acceptTrip(){
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler.removeCallbacks(notificationRepeater);
            handler.removeMessages(0);
        }
        stopRingtone();
        saveDropPoints();
        // Prevent multiple clicks for 1 second
        if ((SystemClock.elapsedRealtime() - lastAcceptClickTime) < 1000){
            return;
        }
        lastAcceptClickTime = SystemClock.elapsedRealtime();
        TripService tripService= new TripService(this);
        final ApiCallback callback=new ApiCallback() {

            @Override
            public void onLoading() {
                showLoadingDialog();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(Object nothing) {
                // Success analytics carry the trip id and estimated fare, with fixed request_type
                // and path values.
                AnalyticsTracker analyticsTracker1= new AnalyticsTracker(activityContext);
                HashMap<String, Object> event=new HashMap<>();

                event.put("status","Success");
                event.put("failure_reason","");
                event.put("request_type","Sequential");
                event.put("trip_id",tripDetails.getTripId());
                event.put("fare",tripDetails.getEstimateFare());
                event.put("path","Home screen");

                analyticsTracker1.trackEvent("TRIP_ACCEPTED",event);

                // Updates the stored trip list. If it already holds trips, the first entry whose
                // id matches the current trip id is removed, this trip is appended, and the
                // current trip is left unchanged. If it is empty, this trip becomes the only entry
                // and also the current trip.
                ArrayList<Trip> tripArray = new ArrayList<>();
                tripArray = shiftStatusManager.getTrips();
                if (tripArray.size() > 0) {
                    Iterator<Trip> iterator = tripArray.iterator();

                    while (iterator.hasNext()) {
                        Trip trip = iterator.next();
                        if (shiftStatusManager.getCurrentTripId() == trip.getTripId()) {
                            iterator.remove();
                            break;
                        }
                    }
                    tripArray.add(new Trip(tripDetails.getTripId(),tripDetails.getModel_Id(),tripDetails.getServiceGroup(),tripDetails.getPickupAddress(),tripDetails.getDropAddress(),tripDetails.getPickupLat(),tripDetails.getPickupLng(),tripDetails.getDropLat(),tripDetails.getDropLng(),tripDetails.getTravelStatus(),tripDetails.getPassengerName()));
                    shiftStatusManager.saveTrips(tripArray);
                }else{
                    Trip trip = new Trip(tripDetails.getTripId(),tripDetails.getModel_Id(),tripDetails.getServiceGroup(),tripDetails.getPickupAddress(),tripDetails.getDropAddress(),tripDetails.getPickupLat(),tripDetails.getPickupLng(),tripDetails.getDropLat(),tripDetails.getDropLng(),tripDetails.getTravelStatus(),tripDetails.getPassengerName());
                    tripArray.add(trip);
                    shiftStatusManager.setCurrentTripId(trip.getTripId());
                    shiftStatusManager.setCurrentTrip(trip);
                    shiftStatusManager.saveTrips(tripArray);
                }

                dismissLoadingDialog();
                Log.d("RRTRIP","Accept Trip Success");

                isRequestVisible=false;
                // Delivery and flash groups open their own accepted splash screens; other groups
                // go straight to the active-trip check.
                if(tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)){
                    Intent intent = FoodOrderAcceptedSplashActivity.createIntent(activityContext);
                    startActivity(intent);
                }else if(tripDetails.getServiceGroup().equals(AppConfig.flashCategory)){
                    Intent intent = FoodOrderAcceptedSplashActivity.createFlashIntent(activityContext,true);
                    startActivity(intent);
                }


                // After 1 s the active-trip check runs with the driver id and the session token;
                // its callback opens the splash screen and finishes this activity when a trip id
                // above 0 comes back. The activity is not finished here.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        checkActiveTrip(session.SessionManager.getDriverId(activityContext),session.SessionManager.getToken(activityContext));
                    }
                };
                handler.postDelayed(runnable, 1000);

            }

            @Override
            public void onError(String errorMessage) {
                dismissLoadingDialog();
                isRequestVisible=false;
                AnalyticsTracker analyticsTracker1= new AnalyticsTracker(activityContext);
                HashMap<String, Object> event=new HashMap<>();

                event.put("status","Failed");
                event.put("failure_reason",errorMessage);
                event.put("request_type","Sequential");
                event.put("trip_id",tripDetails.getTripId());
                event.put("path","Home screen");

                analyticsTracker1.trackEvent("TRIP_ACCEPTED",event);
                Toast.makeText(activityContext,""+errorMessage,Toast.LENGTH_SHORT).show();

                startActivity(SplashActivity.createIntent(activityContext));
                finish();
            }

            @Override
            public void onFinished() {
                dismissLoadingDialog();
            }
        };

        // As in the reject call, the device id is parsed as an int, and a non-numeric value throws
        // before the request is sent.
        tripService.acceptTrip(callback,Integer.parseInt(session.SessionManager.getDeviceId(activityContext)),tripDetails.getTripId(),session.SessionManager.getToken(activityContext));


    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before setContentView so the layout inflates with the night or day
        // style.
        super.onCreate(savedInstanceState);
        activityContext=this;
        if(session.SessionManager.getString("night_mode",this).equals("1")){
            setTheme(R.style.NightMode);
        }else{
            setTheme(R.style.AppTheme);
        }
        setContentView(com.melrara.driver.byod.R.layout.activity_trip_requesting_new_v2);
        activityContext=this;
        // night_mode "1" also hides the top shadow view.
        if(session.SessionManager.getString("night_mode",this).equals("1")){
            findViewById(R.id.top_shadow).setVisibility(View.GONE);
        }else{
            findViewById(R.id.top_shadow).setVisibility(View.VISIBLE);
        }
        // Lets the map draw under a transparent status bar.
        Window window = this.getWindow();
        // Make status bar transparent
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        Log.i("TALLELIA", "Stopping");
        // Stops the floating view service if it is running while this screen is shown.
        if(ServiceUtils.isServiceRunning(this, MelraRaFloatingViewService.class))
        {
            stopService(new Intent(this, MelraRaFloatingViewService.class));
        }


        // light, bold and medium are applied to individual text views below.
        Typeface light = Typeface.createFromAsset(this.getAssets(),  "fonts/NotoSansLight.ttf");
        Typeface bold=Typeface.createFromAsset(this.getAssets(),  "fonts/NotoSans-Bold.ttf");
        Typeface medium=Typeface.createFromAsset(this.getAssets(),  "fonts/NotoSans-SemiBold.ttf");



        this.analyticsTracker =new AnalyticsTracker(this);
        eventTracker=new AnalyticsTracker(this);
        Intent intent = getIntent();
        Log.d("TRIP_REQ", "Started TripRequestingActivity");
        Log.i("REQ","1");

        // View lookups come after setContentView, so these fields refer to the inflated request
        // layout.
        countdownBar=(ProgressBar) findViewById(R.id.new_request_activeProgress);
        dropAddressView=(TextView) findViewById(R.id.txt_drop_address);
        dropAddressView.setTypeface(light);
        acceptLayout=(RelativeLayout) findViewById(R.id.new_request_accept_lay);
        pinImage=(ImageView) findViewById(R.id.img_pin);
        deliveryOrderText=(TextView) findViewById(R.id.txt_is_delivery_order);

        if(intent!=null)
        {
            Log.i("REQ","2");
            // tripDetails is required from here on: most of onCreate, populateViews and the map
            // code dereference it without a null check.
            tripDetails = (TripDetailsSummaryResponse)intent.getSerializableExtra("TRIP_REQ_DETAILS");
            ImageView shareView=(ImageView) findViewById(R.id.img_share);
            // Selection types 8 and 9 show the share icon.
            if(tripDetails.getSelectionType()==8 || tripDetails.getSelectionType()==9 ){
                shareView.setVisibility(View.VISIBLE);
            }else{
                shareView.setVisibility(View.GONE);
            }

            // Request-screen analytics; the drop address is the last drop point and is left out
            // when there are none. Any failure is ignored.
            try{
                HashMap<String, Object> map = new HashMap<>();
                map.put("TRIP_ID", tripDetails.getTripId());
                map.put("ETA", tripDetails.getEta());
                map.put("DISTANCE", tripDetails.getPickupDistance());
                map.put("PICKUP_ADDRESS", tripDetails.getPickupAddress());

                if(tripDetails.getPassengerDropPoints().size()>0){
                    map.put("DROP_ADDRESS", tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1).getAddress());
                }

                map.put("SURGE_AMOUNT", tripDetails.getPeakvalue());
                map.put("BOOST_AMOUNT", tripDetails.getNewBoostAmount());
                map.put("SERVICE_TYPE", tripDetails.getServiceGroupCode());

                eventTracker.trackEvent("TRIP_REQUEST_SCREEN", map);
            }catch (Exception ex){

            }

            Log.d("UP&DOWN Size",(tripDetails.getPassengerDropPoints().size())+"");

            try {
                Log.d("UP&DOWN pickuplat",tripDetails.getPickupLat()+"");
                Log.d("UP&DOWN pickuplon",tripDetails.getPickupLng()+"");


                    // The stored JSON maps a service group code to either one {feature, status}
                    // object or an array of them. Auto-accept turns on when any AUTO_ACCEPT entry
                    // has status true. An empty string leaves auto-accept off, and an invalid
                    // string throws and ends this block early.
                    String autoAcceptString=session.SessionManager.getString("shuttle_auto_accept_json",this);
                    Log.i("ALARMEXAMPLECO AUTO",autoAcceptString+"");
                    Log.i("ALARMEXAMPLECO AUTO",tripDetails.getServiceGroupCode()+"");

                    JSONObject autoAcceptObject = new JSONObject(TextUtils.isEmpty(autoAcceptString)?"{}":autoAcceptString);
                    if(autoAcceptObject.has(tripDetails.getServiceGroupCode())){

                        if (autoAcceptObject.get(tripDetails.getServiceGroupCode()) instanceof JSONObject) {
                            // It's a JSONObject
                            JSONObject jsonObject = autoAcceptObject.getJSONObject(tripDetails.getServiceGroupCode());
                            if(jsonObject.getString("feature").equals("AUTO_ACCEPT")){
                                if(jsonObject.getBoolean("status")){
                                    autoAcceptEnabled=true;
                                }
                            }
                        } else if (autoAcceptObject.get(tripDetails.getServiceGroupCode()) instanceof JSONArray) {
                            // It's a JSONArray

                            if(autoAcceptObject.getJSONArray(tripDetails.getServiceGroupCode()).length()>0){
                                for (int i=0;i<autoAcceptObject.getJSONArray(tripDetails.getServiceGroupCode()).length();i++){
                                    if(autoAcceptObject.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getString("feature").equals("AUTO_ACCEPT")){
                                        if(autoAcceptObject.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getBoolean("status")){
                                            autoAcceptEnabled=true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                TextView headingText = (TextView) findViewById(com.melrara.driver.byod.R.id.txt_title_drop);
                headingText.setTypeface(bold);
                Log.d("UP&DOWN Size",(tripDetails.getPassengerDropPoints().size())+"");
                // One drop point shows the up-and-down badge when the drop is within 20 m of
                // the pickup. With zero points neither branch runs.
                if(tripDetails.getPassengerDropPoints().size()==1){
                    Log.d("UP&DOWN Lat",(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLat()+"");
                    Log.d("UP&DOWN Lat2",""+tripDetails.getPickupLat());

                    Log.d("UP&DOWN Lng",(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLng()+"");
                    Log.d("UP&DOWN Lng1",""+tripDetails.getPickupLng());


                    Log.d("UP&DOWN 20m check ",""+isNearby((tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLat(),(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLng(),tripDetails.getPickupLat(),tripDetails.getPickupLng()));
                    if(isNearby((tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLat(),(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLng(),tripDetails.getPickupLat(),tripDetails.getPickupLng())){
                        LinearLayout lay_up=(LinearLayout) findViewById(R.id.lay_up_and_down);
                        TextView up=(TextView)findViewById(R.id.txt_up_down);
                        up.setTypeface(medium);
                        lay_up.setVisibility(View.VISIBLE);
                    }
                }
                else if(tripDetails.getPassengerDropPoints().size()>1){
                    Log.d("UP&DOWN Lat",(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLat()+"");
                    Log.d("UP&DOWN Lat2",""+tripDetails.getPickupLat());

                    Log.d("UP&DOWN Lng",(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLng()+"");
                    Log.d("UP&DOWN Lng1",""+tripDetails.getPickupLng());

                    Log.d("UP&DOWN 20m check ",""+isNearby((tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLat(),(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLng(),tripDetails.getPickupLat(),tripDetails.getPickupLng()));
                    if(isNearby((tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLat(),(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size()-1)).getLng(),tripDetails.getPickupLat(),tripDetails.getPickupLng())){
                        LinearLayout lay_up=(LinearLayout) findViewById(R.id.lay_up_and_down);
                        TextView up=(TextView)findViewById(R.id.txt_up_down);
                        up.setTypeface(medium);
                        lay_up.setVisibility(View.VISIBLE);
                    }else{
                        LinearLayout multistop=(LinearLayout) findViewById(R.id.lay_multi_stop);
                        multistop.setVisibility(View.VISIBLE);
                        TextView multiText=(TextView) findViewById(R.id.txt_multistop);
                        multiText.setTypeface(medium);
                        multiText.setText(""+getResources().getString(R.string.new_req_stops)+" "+tripDetails.getPassengerDropPoints().size());
                        headingText.setText(""+getResources().getString(R.string.new_req_final_stop));


                    }
                }
                ImageView payButton=(ImageView) findViewById(com.melrara.driver.byod.R.id.btn_payment);
                // Payment type 0 hides the icon, 1 shows cash, and any other value shows card.
                if(tripDetails.getPaymentType()==0){
                    payButton.setVisibility(View.GONE);
                }else{
                    payButton.setVisibility(View.VISIBLE);
                    if(tripDetails.getPaymentType()==1){
                        payButton.setImageResource(com.melrara.driver.byod.R.drawable.ic_trip_cash);
                    }else{
                        payButton.setImageResource(com.melrara.driver.byod.R.drawable.ic_trip_card);
                    }
                }

                LinearLayout calluplay=(LinearLayout) findViewById(R.id.lay_call_up);
                TextView callup=(TextView) findViewById(R.id.txt_cur_call_up);
                TextView callupAmount=(TextView) findViewById(R.id.txt_amount_call_up);

                // The call-up commission is shown with two decimals in the parcel currency, for
                // example 2.5 as "2.50".
                if(tripDetails.getCallUpCommission()>0){
                    calluplay.setVisibility(View.VISIBLE);
                    callup.setText(tripDetails.getParcelCurrency());
                    callup.setTypeface(medium);
                    callupAmount.setText(new DecimalFormat("0.00").format(tripDetails.getCallUpCommission()));

                }

                TextView pickupDistance=(TextView) findViewById(R.id.txt_pickup_distance);
                pickupDistance.setTypeface(medium);
                TextView tvTimeUnit=(TextView) findViewById(R.id.tvTimeUnit);
                TextView pickupTime=(TextView) findViewById(R.id.txt_pickup_eta);
                pickupTime.setTypeface(bold);
                TextView dot=(TextView) findViewById(R.id.txt_dot);
                dot.setTypeface(medium);

                // The separator dot appears when at least two of ETA, pickup distance and
                // estimated fare are positive.
                if( (tripDetails.getEta()>0 && tripDetails.getPickupDistance()>0)  ||
                        (tripDetails.getEta()>0 && tripDetails.getEstimateFare()>0) ||
                        (tripDetails.getEstimateFare()>0 && tripDetails.getPickupDistance()>0)){
                    dot.setVisibility(View.VISIBLE);
                }else{
                    dot.setVisibility(View.GONE);
                }
                // Fare comes first: with a fare, the main text shows it with two decimals and the
                // secondary text shows the ETA ("1 min", or for example "5 mins"), falling back to
                // pickup km. Without a fare, the main text shows the ETA and the secondary text
                // the km. With neither, all three views are hidden.
                if(tripDetails.getEstimateFare()>0){
                    tvTimeUnit.setVisibility(View.VISIBLE);
                    tvTimeUnit.setText(tripDetails.getParcelCurrency());
                    pickupTime.setVisibility(View.VISIBLE);
                    pickupTime.setText(new DecimalFormat("0.00").format(tripDetails.getEstimateFare()));
                    if(tripDetails.getEta()>0){
                        pickupDistance.setVisibility(View.VISIBLE);
                        if(tripDetails.getEta()==1){
                            pickupDistance.setText("1 min");
                        }else{
                            pickupDistance.setText(""+tripDetails.getEta()+" mins");
                        }

                    }else if(tripDetails.getPickupDistance()>0){
                        pickupDistance.setText(tripDetails.getPickupDistance()+" km");

                    }else{
                        pickupDistance.setVisibility(View.GONE);
                    }
                }else if(tripDetails.getEta()>0){
                    pickupTime.setVisibility(View.VISIBLE);
                    tvTimeUnit.setVisibility(View.GONE);
                    if(tripDetails.getEta()==1){
                        pickupTime.setText("1 min");
                    }else{
                        pickupTime.setText(tripDetails.getEta()+ " mins");
                    }

                    if(tripDetails.getPickupDistance()>0){

                        pickupDistance.setVisibility(View.VISIBLE);
                        pickupDistance.setText(tripDetails.getPickupDistance()+" km");
                    }else{
                        pickupDistance.setVisibility(View.GONE);
                    }
                }else{
                    tvTimeUnit.setVisibility(View.GONE);
                    pickupDistance.setVisibility(View.GONE);
                    pickupTime.setVisibility(View.GONE);
                }

                LinearLayout rating_lay=(LinearLayout) findViewById(R.id.lay_ratings);
                // A passenger rating above 0 is shown as is; 0 or less hides the rating row.
                if(tripDetails.getPassengerRating()>0){
                    rating_lay.setVisibility(View.VISIBLE);
                    TextView ratingtext=(TextView) findViewById(R.id.txt_rating);
                    ratingtext.setText(""+tripDetails.getPassengerRating());

                }else{
                    rating_lay.setVisibility(View.GONE);
                }
                // This runs after the drop-point branches, so its heading replaces any heading set
                // there.
                if(tripDetails.isReturnTrip() || tripDetails.isMultipleDropEnabled()){
                    headingText.setText(""+getResources().getString(R.string.new_req_final_stop));

                }else{
                    headingText.setText(""+getResources().getString(R.string.trip_history_drop));
                }
            }
catch (Exception ex){
               // An exception anywhere above, such as invalid auto-accept JSON, skips every
               // remaining step of the block and leaves those views as the layout defines them.
               Log.d("UP&DOWN ex",""+ex.toString());
            }

            Log.wtf("FLASH_BIKE", "Trip Type Code" + tripDetails.getServiceGroupCode() + " Group " + tripDetails.getServiceGroup() + " Model ID " + tripDetails.getModel_Id());

            // Model id AppConfig.requestCode in the parcel type gets the green flash progress
            // drawable.
            if (tripDetails.getModel_Id() == AppConfig.requestCode && tripDetails.getServiceGroupCode().equals(AppConfig.parcelType)) {
                countdownBar.setProgressDrawable(getResources().getDrawable(R.drawable.accept_flash_green_rounded));
            }

            TextView addressTextView = (TextView) findViewById(com.melrara.driver.byod.R.id.txt_address_show);

            // Delivery and flash requests show the order label in place of the address view; flash
            // also switches the label text.
            if(tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)){
                deliveryOrderText.setVisibility(View.VISIBLE);
                addressTextView.setVisibility(View.GONE);
            }else if(tripDetails.getServiceGroup().equals(AppConfig.flashCategory)){
                deliveryOrderText.setVisibility(View.VISIBLE);
                deliveryOrderText.setText(getResources().getString(R.string.req_flash_order));
                addressTextView.setVisibility(View.GONE);
            }
            else{
                deliveryOrderText.setVisibility(View.GONE);
                addressTextView.setVisibility(View.VISIBLE);
            }


            // Surge and boost sections are shown when present; their amounts, in the parcel
            // currency with two decimals, appear only when the matching show flag is set.
            if(!tripDetails.getPeakType().equals("")){
                LinearLayout surgeLayout=(LinearLayout) findViewById(R.id.lay_heat_part);
                surgeLayout.setVisibility(View.VISIBLE);
                if(tripDetails.isShowPeakValue()){
                    TextView surgeSign=(TextView) findViewById(R.id.txt_cur_heat);
                    surgeSign.setVisibility(View.VISIBLE);
                    surgeSign.setTypeface(medium);
                    surgeSign.setText("+ "+tripDetails.getParcelCurrency());

                    TextView surgeAmount=(TextView) findViewById(R.id.txt_amount_heat);
                    surgeAmount.setVisibility(View.VISIBLE);
                    surgeAmount.setTypeface(medium);
                    surgeAmount.setText(new DecimalFormat("0.00").format(tripDetails.getPeakvalue()));
                }
            }

            if(tripDetails.getNewBoostAmount()> 0){
                LinearLayout boostLayout=(LinearLayout) findViewById(R.id.lay_boost_part);
                boostLayout.setVisibility(View.VISIBLE);
                if(tripDetails.isShowBoostValue()){
                    TextView boostSign=(TextView) findViewById(R.id.txt_cur_boost);
                    boostSign.setTypeface(medium);
                    boostSign.setVisibility(View.VISIBLE);
                    boostSign.setText("+ "+tripDetails.getParcelCurrency());

                    TextView surgeAmount=(TextView) findViewById(R.id.txt_amount_boost);
                    surgeAmount.setVisibility(View.VISIBLE);
                    surgeAmount.setTypeface(medium);
                    surgeAmount.setText(new DecimalFormat("0.00").format(tripDetails.getNewBoostAmount()));
                }
            }

            int paymentType=tripDetails.getPaymentType();

            // The accept button is made visible 2 s after onCreate.
            acceptLayout.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    acceptLayout.animate();
                    acceptLayout.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }

        // populateViews must run before the countdown is posted, because it sets remainingSeconds.
        // The sound plays at once, and the posted repeater plays it again, restarting it, once
        // onCreate returns and then every 3 s.
        this.populateViews();
        handler.post(countdownRunnable);
        handler.post(notificationRepeater);
        playNotificationSound();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.new_request_map_v2)).getMapAsync(this);
    }

    @Override
    protected void onDestroy()
    {
        // Removing both runnables keeps the countdown from accepting or declining, and the sound
        // from repeating, after the screen is gone.
        super.onDestroy(); isRequestVisible=false;
        Log.d("RRTRIP","REQ Dest");

        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(notificationRepeater);
        stopRingtone();

    }

    /**
     * Applies the night or day map style, then places the driver marker, the pickup marker when
     * the pickup coordinates are non-zero, and a route from the driver to the pickup whose path
     * sets the camera bounds. A zero latitude for the last location skips all of this, and a null
     * last location throws into the outer catch, which only logs.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;
        if(session.SessionManager.getString("night_mode",this).equals("1")){
            try {
                // Customize the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

                if (!success) {
                    Log.e("MAP", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MAP", "Can't find style. Error: ", e);
            }
        }else{
            try {
                // Customize the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_show_less));

                if (!success) {
                    Log.e("MAP", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MAP", "Can't find style. Error: ", e);
            }
        }


        try {
            // currentLatLng is stored before the zero check, so fitBoundsToMap can include it.
            currentLatLng=new LatLng(LocationProvider.getLastLocation(this).latitude, LocationProvider.getLastLocation(this).longitude);
            if(LocationProvider.getLastLocation(this).latitude==0){
                Log.wtf("Route"," UNABLE TO GET CURRENT LOC");
            }else{
                Double pickupLat=tripDetails.getPickupLat();
                Double pickupLng=tripDetails.getPickupLng();
                Log.d("marker x latitude", String.valueOf(pickupLat));
                Log.d("marker x longitude", String.valueOf(pickupLng));

                LatLng pickupLocation = new LatLng(pickupLat, pickupLng);

                // The driver marker is given an empty address, so it carries no label text.
                addDriverMarker(pickupDistance(),"",currentLatLng.latitude, currentLatLng.longitude, true, tripDetails.getServiceGroup()+"");

                // Without pickup coordinates, the camera is fitted at once around the driver's
                // position.
                if(pickupLat!=0 && pickupLng!=0){
                    addPickupMarker(pickupEta(),tripDetails.getPickupAddress(),pickupLat, pickupLng, false, tripDetails.getServiceGroup()+"");
                }
                else {

                    List<LatLng> latLngList = new ArrayList<>();
                    latLngList.add(new LatLng(currentLatLng.latitude,currentLatLng.longitude));
                    fitBoundsToMap(latLngList,googleMap);

                }

                double distance=tripDetails.getTripEstimateDistance();


                Route route = new Route();
                Log.d("Route ","ok");
                // Fetch and draw the route
                Route.RouteCallback routeCallback=new Route.RouteCallback() {
                    @Override
                    public void onPathReady(List<LatLng> pathPoints) {
                        Log.d("Route ","ok");
                        try {
                            if (pathPoints!=null && pathPoints.size() >0) {
                                fitBoundsToMap(pathPoints,googleMap);

                            } else {
                                fitBoundsToMap(new ArrayList<>(),googleMap);
                            }
                        }catch (Exception ex){

                        }
                    }
                };

                String languageCode = "en";
                int zoomLevel = 10;

               // Route colour follows night mode: light grey on the dark style, dark grey
               // otherwise.
               if(session.SessionManager.getString("night_mode",this).equals("1")){
                   route.drawRouteWithCallback(googleMap,getApplication(),currentLatLng,pickupLocation,languageCode, Color.parseColor("#BDBDBD"),routeCallback,zoomLevel);
               }else{
                    route.drawRouteWithCallback(googleMap,getApplication(),currentLatLng,pickupLocation,languageCode,Color.parseColor("#424242"),routeCallback,zoomLevel);
               }

            }
        }
        catch (Exception ce)
        {
            Log.d("MAP_ISSUE ", ""+ce.toString());
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        isRequestVisible=true;
    }

    /**
     * Wraps the drawable in a LayerDrawable whose draw rotates the canvas by angle degrees around
     * the drawable's centre; save and restore keep the rotation from affecting anything drawn
     * afterwards.
     */
    private Drawable rotateDrawable(Drawable drawable, float angle) {
        final Drawable[] layers = {drawable};
        return new LayerDrawable(layers) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, drawable.getBounds().width() / 2, drawable.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }


}
