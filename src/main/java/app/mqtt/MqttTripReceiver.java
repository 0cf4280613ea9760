/*
 * Receives MQTT callbacks for the driver app and turns incoming messages into broadcasts,
 * TripManager calls and updates to a static scanner-trip list. It also publishes heartbeats and
 * health reports on repeating Handler loops. onMessageArrived parses each payload, decrypts a
 * string body with AES-CTR using a hex key from SessionManager, and dispatches on the trimmed
 * header type. onConnectionSuccessful starts three loops: the heartbeat loop publishes location
 * messages and collects speed samples, the health loop publishes the largest sample with device
 * stats and then waits on an acknowledgement timer for a driver_health_status reply, and the
 * scanner loop expires scanner trips by elapsed time. Each loop re-reads its timings from
 * SessionManager on every pass and stops re-posting once no driver id is stored.
 */
package app.mqtt;

import app.util.AppState;
import app.util.BidAssignment;
import app.util.BidPoint;
import app.log.model.LogMetadata;
import app.log.model.LogRequest;
import app.analytics.AppConfig;
import app.service.LoginService;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.clevertap.android.sdk.CleverTapAPI;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.SessionManager;
import trip.TripManager;
import app.codec.HexCodec;
import callback.ApiCallback;
import location.LocationProvider;
import geo.LocationData;
import utils.ServiceUtils;
import logging.AppLogger;


/**
 * Extends MqttManager and overrides its connection, subscription and message callbacks. Each of
 * these callbacks stores the Context it receives in appContext, and the loops and helpers below
 * read that field, so nothing that broadcasts or reads settings works before the first callback
 * has run.
 */
public class MqttTripReceiver extends MqttManager {
    /**
     * Active scanner trips, shared statically. onMessageArrived appends on scanner_trip_assigned,
     * and the scanner loop and the scanner cancel and reject handlers remove entries. Every change
     * is followed by postValue on scannerTripsMutable with this same list instance, so observers
     * receive the live list object itself.
     */
    public static ArrayList<TripDetailsSummaryResponse> scannerTrips = new ArrayList<>();


    // Variables for jobs history
    public static ArrayList<TripDetailsSummaryResponse> scannerTripHistory = new ArrayList<>();

    /**
     * Writable side of the scanner LiveData; it is assigned in the initializer of scannerTripsLive
     * below, so both fields reference one object.
     */
    public static MutableLiveData<ArrayList<TripDetailsSummaryResponse>> scannerTripsMutable;

    /**
     * The chained assignment creates a single MutableLiveData and stores it in both fields, so
     * code can observe scannerTripsLive while this class posts through scannerTripsMutable.
     */
    public static LiveData<ArrayList<TripDetailsSummaryResponse>> scannerTripsLive =
            scannerTripsMutable = new MutableLiveData<>();

    /**
     * Milliseconds. Within this class it is only written by the scanner loop, which replaces it
     * with trip_scanner_time_before_removing on each pass when that setting is non-empty.
     */
    public static long scannerRemovalDelay = 3000;
    /**
     * Milliseconds, refreshed the same way as scannerRemovalDelay but from
     * trip_scanner_overlay_removing_time.
     */
    public static long overlayRemovalDelay = 10000;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has a Looper; healthRunnable is posted on this
     * handler.
     */
    private final Handler healthHandler = new Handler();
    /**
     * Seconds between scanner-loop passes; default 2, replaced from
     * trip_scanner_check_time_period.
     */
    private int scannerCheckPeriod = 2;
    /**
     * Seconds a non-bidding scanner trip may stay in scannerTrips; default 30. It is replaced from
     * trip_scanner_expiry_time, which parseTripDetails itself writes from each trip's positive
     * notification_timeout.
     */
    private int scannerExpiryTime = 30;

    /**
     * Seconds a bidding scanner trip may stay listed; default 45. It is replaced from
     * bidding_expiry_time, which parseTripDetails writes for bidding-enabled trips.
     */
    private int biddingExpiryTime = 45;


    /**
     * Refetched from CleverTapAPI.getDefaultInstance on every heartbeat and given each heartbeat
     * location.
     */
    private CleverTapAPI cleverTapApi;


    /**
     * Location from the previous location message. It is used only to compute the bearing of the
     * next message, so the first message after construction reports bearing 0.
     */
    private Location lastSentLocation = null;

    /**
     * Seconds between heartbeats, default 10. heartbeatRunnable swaps it per driver state, and
     * getCurrentSpeed divides distance by it, treating it as the time between consecutive speed
     * samples.
     */
    private int heartbeatInterval = 10;

    /**
     * Seconds between health reports; default 60, replaced from health_report_check_time on each
     * health tick.
     */
    private int healthPeriod = 60;
    /**
     * Consecutive heartbeat failures. A successful publish call resets it, and onHeartbeatFailure
     * escalates once it passes 6.
     */
    private int failureCount = 0;

    /**
     * Consecutive GPS fixes whose accuracy value is above the configured level; see
     * checkGpsAccuracy.
     */
    private int gpsAccuracyCount = 0;


    /**
     * Header type names matched in onMessageArrived. All of them are reassigned at the start of
     * every message, and matching trims both sides, so the trailing spaces in two of the values do
     * not prevent a match.
     */
    private String topicJobCancelled;
    private String topicDriverBlocked;
    private String topicConfigChanged;
    private String topicServiceAssigned;
    private String topicLoggedOutByAdmin;
    private String topicTripAssigned;
    private String topicTripChanged;
    private String topicTripCancelled;
    private String topicJobAssigned;
    private String topicDriverHealthStatus;
    private String topicScannerTripAssigned;
    private String topicScannerTripRejected;
    private String topicScannerTripCancelled;
    private String topicTripAcceptedPassenger;

    private String tripReceivedTopic;

    /**
     * Topic for location messages, drivers/<id>/heartbeat. It is set in onConnectionSuccessful
     * before that method posts the heartbeat loop, so the loop started there always has it.
     */
    private String heartbeatTopic;
    private String pendingStatus;
    /**
     * Stored driver id as a string. It is refreshed in onConnectionSuccessful and on each incoming
     * message, and publishHeartbeat passes it into the location message.
     */
    private String driverId;
    /**
     * Hex string of the AES key for encrypted bodies, reloaded from mqtt_hashed_key on each
     * message before decryptPayload runs.
     */
    private String hashKey;
    /**
     * TripManager singleton used for the current trip, driver status, shift status, memory info
     * and for showing trip requests; the loops and publishers check it for null before use.
     */
    private TripManager driverSession;
    /**
     * Runs both heartbeatRunnable and scannerRunnable; removing callbacks for one runnable leaves
     * the other scheduled.
     */
    private final Handler pollHandler;
    // Context variable for application context
    private Context appContext;

    /**
     * Reference position for getCurrentSpeed. The first qualifying fix seeds it and that call
     * returns 0; later calls measure the distance from it.
     */
    private Location previousLocation;
    /**
     * Per-heartbeat speed samples in km/h. publishHeartbeat appends to it and getMaxSpeed drains
     * it when a health report is built.
     */
    private ArrayList<Double> speedList;

    /**
     * Created on the main Looper by startAckTimer and null until then, so stopAckTimer must not
     * run before a timer has been started.
     */
    Handler ackHandler;
    /**
     * Acknowledgement tick built in startAckTimer; it re-posts itself every ackTickMillis until a
     * stop path skips the re-post.
     */
    Runnable ackRunnable;
    long ackTickMillis = 2000; // Check time every 2 seconds
    long ackTotalDuration = 10; // In seconds, replaced from config

    private final int maxTimeoutMillis; // Max time 10 seconds

    /**
     * Milliseconds elapsed in the current acknowledgement wait. Each tick advances it by
     * ackTickMillis, and it is set back to 0 only on the reset paths inside the tick.
     */
    final long[] elapsedTime = {0};

    /**
     * Set by a driver_health_status message; the next acknowledgement tick sees it, clears it and
     * ends the wait.
     */
    private boolean healthResponseReceived = false;
    /**
     * Prevents a second acknowledgement timer from being built while one is marked as running; the
     * reset paths inside the tick clear it.
     */
    private boolean ackTimerStarted = false;

    /**
     * The Handlers created here and in the field initializers attach to the constructing thread's
     * Looper. TripManager is fetched once and kept for the life of the receiver.
     */
    public MqttTripReceiver() {
        this.pollHandler = new Handler();
        this.pendingStatus = "";
        this.driverSession = TripManager.getInstance();
        this.speedList = new ArrayList<Double>();
        this.maxTimeoutMillis = 10000;
    }

    /**
     * Broadcasts the connection state on the MQTT event action with the shift-status type. It does
     * nothing until a callback has stored appContext.
     */
    private void sendConnectionEvent(boolean isConnected) {
        if (appContext != null) {
            Intent connectionIntent = new Intent("com.melrara.driver.MQTT_EVENT");
            connectionIntent.putExtra("type", BaseActivity.typeShiftStatus);
            connectionIntent.putExtra("status", isConnected);
            appContext.sendBroadcast(connectionIntent);
        }
    }

    /**
     * Converts the v2 trip format (body.v2.trip) into a TripDetailsSummaryResponse. Required keys
     * are read with get methods and throw when absent, and the catch in onMessageArrived turns
     * that into an error report. The required keys are pickup[0] address, lat and lng,
     * notification_timeout (a numeric string), id, service_id and the passenger object. Optional
     * sections are guarded by has. As a side effect it writes the trip's timeout into
     * SessionManager, and the scanner loop then uses that value as its expiry setting.
     */
    private TripDetailsSummaryResponse parseTripDetails(JSONObject jObj) throws Exception {
        TripDetailsSummaryResponse jobRequest = new TripDetailsSummaryResponse();
        jobRequest.setPickupAddress(jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("pickup")
                .getJSONObject(0).getString("address"));
        jobRequest.setPickupLat(jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("pickup")
                .getJSONObject(0).getDouble("lat"));
        jobRequest.setPickupLng(jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("pickup")
                .getJSONObject(0).getDouble("lng"));
        // isNull is true for both a missing key and an explicit null, so in either case no drop
        // fields are set and they keep the response's defaults.
        if (!jObj.getJSONObject("v2").getJSONObject("trip").isNull("drop")) {
            JSONArray jD = jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("drop");
            // Every drop entry becomes a MultiDrop, in order; an entry without address, lat or lng
            // aborts the whole parse.
            ArrayList<MultiDrop> dropPoints = new ArrayList<>();
            for (int i = 0; i < jD.length(); i++) {
                Log.i("MQTT_MULTI_DROP", "" + i);
                MultiDrop jReq = new MultiDrop();
                jReq.setAddress(jD.getJSONObject(i).getString("address"));
                jReq.setLat(jD.getJSONObject(i).getDouble("lat"));
                jReq.setLng(jD.getJSONObject(i).getDouble("lng"));
                dropPoints.add(jReq);
            }
            Log.d("UP&DOWN mqtt Size", "" + dropPoints.size());
            jobRequest.setPassengerDropPoints(dropPoints);
            JSONArray jDrop0 = jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("drop");
            // The single drop fields describe the final stop. With three drops the third one is
            // used, with one drop that drop is used, and with an empty array the address is empty
            // and the coordinates are 0.
            if (jDrop0.length() > 1) {
                jobRequest.setDropAddress(jDrop0.getJSONObject(jDrop0.length() - 1).getString("address"));
                jobRequest.setDropLat(jDrop0.getJSONObject(jDrop0.length() - 1).getDouble("lat"));
                jobRequest.setDropLng(jDrop0.getJSONObject(jDrop0.length() - 1).getDouble("lng"));
            } else if (jDrop0.length() == 1) {
                jobRequest.setDropAddress(jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("drop")
                        .getJSONObject(0).getString("address"));
                jobRequest.setDropLat(jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("drop")
                        .getJSONObject(0).getDouble("lat"));
                jobRequest.setDropLng(jObj.getJSONObject("v2").getJSONObject("trip").getJSONArray("drop")
                        .getJSONObject(0).getDouble("lng"));
            } else {
                jobRequest.setDropAddress("");
                jobRequest.setDropLat(0);
                jobRequest.setDropLng(0);
            }
        }
        // notification_timeout arrives as a string; a non-numeric value throws
        // NumberFormatException, which also ends the parse.
        jobRequest.setNotificationTime(Integer.parseInt(jObj.getJSONObject("v2").getJSONObject("trip")
                .getString("notification_timeout")));

        // Stores the timeout as an expiry setting. Bidding trips write bidding_expiry_time
        // whatever the value; other trips write trip_scanner_expiry_time only when the value is
        // positive. For example, a non-bidding trip with timeout 20 makes the scanner loop expire
        // scanner trips after 20 seconds, starting from its next pass.
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("driver_bidding")) {
            if (jObj.getJSONObject("v2").getJSONObject("trip").getJSONObject("driver_bidding").getBoolean("is_bidding_enabled")) {
                SessionManager.put("bidding_expiry_time", "" + Integer.parseInt(jObj.getJSONObject("v2").getJSONObject("trip").getString("notification_timeout")), appContext);
            } else if (Integer.parseInt(jObj.getJSONObject("v2").getJSONObject("trip").getString("notification_timeout")) > 0) {
                SessionManager.put("trip_scanner_expiry_time", "" + Integer.parseInt(jObj.getJSONObject("v2").getJSONObject("trip").getString("notification_timeout")), appContext);
            }
        } else if (Integer.parseInt(jObj.getJSONObject("v2").getJSONObject("trip").getString("notification_timeout")) > 0) {
            SessionManager.put("trip_scanner_expiry_time", "" + Integer.parseInt(jObj.getJSONObject("v2").getJSONObject("trip").getString("notification_timeout")), appContext);
        }
        jobRequest.setTripId(jObj.getJSONObject("v2").getJSONObject("trip").getInt("id"));
        jobRequest.setModel_Id(jObj.getJSONObject("v2").getJSONObject("trip").getInt("service_id"));
        // Resolves the service group from service_code. getServiceGroupForCode returns an empty
        // string only when no category JSON is stored, so the fixed mapping below is used only in
        // that case. An absent or empty code defaults to the rides group and rides code.
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("service_code")) {
            if (!jObj.getJSONObject("v2").getJSONObject("trip").getString("service_code").equals("")) {
                jobRequest.setServiceGroupCode(jObj.getJSONObject("v2").getJSONObject("trip").getString("service_code"));
                String group = getServiceGroupForCode(appContext, jObj.getJSONObject("v2")
                        .getJSONObject("trip").getString("service_code"));
                Log.i("JORDAN", "GOT " + group);
                if (!group.equals("")) {
                    jobRequest.setServiceGroup(group);
                } else {
                    // Fallback mapping from the AppConfig type constants to categories; any other
                    // code is treated as rides.
                    if (jObj.getJSONObject("v2").getJSONObject("trip").getString("service_code").equals(AppConfig.ridesType)) {
                        jobRequest.setServiceGroup(AppConfig.ridesCategory);
                    } else if (jObj.getJSONObject("v2").getJSONObject("trip").getString("service_code").equals(AppConfig.foodDeliveryType)) {
                        jobRequest.setServiceGroup(AppConfig.deliveryCategory);
                    } else if (jObj.getJSONObject("v2").getJSONObject("trip").getString("service_code").equals(AppConfig.parcelType)) {
                        jobRequest.setServiceGroup(AppConfig.flashCategory);
                    } else if (jObj.getJSONObject("v2").getJSONObject("trip").getString("service_code").equals(AppConfig.shuttleType)) {
                        jobRequest.setServiceGroup(AppConfig.shuttleCategory);
                    } else {
                        jobRequest.setServiceGroup(AppConfig.ridesCategory);
                    }
                }
            } else {
                jobRequest.setServiceGroup(AppConfig.ridesCategory);
                jobRequest.setServiceGroupCode(AppConfig.ridesType);

            }
        } else {
            jobRequest.setServiceGroup(AppConfig.ridesCategory);
            jobRequest.setServiceGroupCode(AppConfig.ridesType);
        }
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("selection_type")) {
            jobRequest.setSelectionType(jObj.getJSONObject("v2").getJSONObject("trip").getInt("selection_type"));
        }
        // The estimate object is read twice. Here drop_distance is required once estimate exists,
        // and eta is optional.
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("estimate")) {
            jobRequest.setTripEstimateDistance(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("estimate").getDouble("drop_distance"));
            if (jObj.getJSONObject("v2").getJSONObject("trip").getJSONObject("estimate").has("eta")) {
                jobRequest.setEta(jObj.getJSONObject("v2").getJSONObject("trip")
                        .getJSONObject("estimate").getInt("eta"));
            }
        }
        // When peak is present, both type and rate are required; an empty rate string is stored as
        // 0.0 instead of being parsed.
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("peak")) {
            jobRequest.setPeakType(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("peak").getString("type"));
            String peakValue = jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("peak").getString("rate");
            if (!peakValue.isEmpty()) {
                jobRequest.setPeakvalue(Double.parseDouble(peakValue));
            } else {
                jobRequest.setPeakvalue(0.0);
            }
            if (jObj.getJSONObject("v2").getJSONObject("trip").getJSONObject("peak").has("show")) {
                jobRequest.setShowPeakValue(jObj.getJSONObject("v2").getJSONObject("trip")
                        .getJSONObject("peak").getBoolean("show"));
            }
        }
        // passenger is read without a has check, so a v2 trip lacking a passenger object fails to
        // parse; only its rating is optional.
        if (jObj.getJSONObject("v2").getJSONObject("trip").getJSONObject("passenger").has("rating")) {
            jobRequest.setPassengerRating((float) jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("passenger").getDouble("rating"));
        }
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("currency_code")) {
            jobRequest.setParcelCurrency(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getString("currency_code"));
        }
        // The boost type is taken from the key named string, and rate is required alongside it;
        // show is optional.
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("boost")) {
            jobRequest.setNewBoostType(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("boost").getString("string"));
            jobRequest.setNewBoostAmount(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("boost").getDouble("rate"));
            if (jObj.getJSONObject("v2").getJSONObject("trip").getJSONObject("boost").has("show")) {
                jobRequest.setShowBoostValue(jObj.getJSONObject("v2").getJSONObject("trip")
                        .getJSONObject("boost").getBoolean("show"));
            }
        }
        // Second use of estimate: fare and pickup_distance are both required here when estimate
        // exists.
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("estimate")) {
            jobRequest.setEstimateFare(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("estimate").getDouble("fare"));
            jobRequest.setPickupDistance(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("estimate").getDouble("pickup_distance"));
        }
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("payment")) {
            jobRequest.setPaymentType(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("payment").getInt("primary_method"));
        }
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("seen_count")) {
            jobRequest.setSeenCount(jObj.getJSONObject("v2").getJSONObject("trip").getInt("seen_count"));
        }
        // is_bidding_enabled is mandatory inside driver_bidding. bid_increments is fetched with
        // optJSONObject, so a missing or non-object value just skips the three optional
        // increments.
        if(jObj.getJSONObject("v2").getJSONObject("trip").has("driver_bidding")) {
            JSONObject jObjBid = jObj.getJSONObject("v2").getJSONObject("trip").getJSONObject("driver_bidding");
            jobRequest.setBiddingEnabled(jObjBid.getBoolean("is_bidding_enabled"));
            JSONObject jObjBidIncrement = jObjBid.optJSONObject("bid_increments");
            if(jObjBidIncrement != null) {
                if(jObjBidIncrement.has("increment_1")) {
                    jobRequest.setIncrementOne((float)jObjBidIncrement.getDouble("increment_1"));
                }
                if(jObjBidIncrement.has("increment_2")) {
                    jobRequest.setIncrementTwo((float)jObjBidIncrement.getDouble("increment_2"));
                }
                if(jObjBidIncrement.has("increment_3")) {
                    jobRequest.setIncrementThree((float)jObjBidIncrement.getDouble("increment_3"));
                }
            }
        }
        // When multiple_drop_trip is present, both is_multiple_trip and number_of_drops must be
        // present too.
        if(jObj.getJSONObject("v2").getJSONObject("trip").has("multiple_drop_trip")){
            jobRequest.setMultipleDropEnabled(
                    jObj.getJSONObject("v2").getJSONObject("trip")
                            .getJSONObject("multiple_drop_trip").getBoolean("is_multiple_trip"));
            jobRequest.setNumberOfDrops(
                    jObj.getJSONObject("v2").getJSONObject("trip")
                            .getJSONObject("multiple_drop_trip").getInt("number_of_drops"));
        }

        if (jObj.getJSONObject("v2").getJSONObject("trip").has("call_up_charge_details")) {
            jobRequest.setCallUpCommission((float) jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("call_up_charge_details").getDouble("call_up_commission"));
        }

        // Each map visibility flag is optional and keeps its default when missing.
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("map_detail")) {
            JSONObject jObjMapDetail = jObj.getJSONObject("v2").getJSONObject("trip")
                    .getJSONObject("map_detail");
            if (jObjMapDetail.has("is_drop_location_viewable")) {
                jobRequest.setDropLocationViewable(jObjMapDetail.getBoolean("is_drop_location_viewable"));
            }
            if (jObjMapDetail.has("is_pickup_location_viewable")) {
                jobRequest.setPickUpLocationViewable(jObjMapDetail.getBoolean("is_pickup_location_viewable"));
            }
            if (jObjMapDetail.has("is_current_location_viewable")) {
                jobRequest.setCurrentLocationViewable(jObjMapDetail.getBoolean("is_current_location_viewable"));
            }
        }
        if (jObj.getJSONObject("v2").getJSONObject("trip").has("is_return_trip")) {
            jobRequest.setReturnTrip(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getBoolean("is_return_trip"));
        }

        if (jObj.getJSONObject("v2").getJSONObject("trip").has("is_higher_fare")) {
            jobRequest.setHigherFare(jObj.getJSONObject("v2").getJSONObject("trip")
                    .getBoolean("is_higher_fare"));
        }


        return jobRequest;
    }

    /**
     * Counts a failed heartbeat. The counter rises on failures 1 to 7. On the eighth consecutive
     * failure it exceeds 6, so it is reset to 0 and TripManager.onRepeatedFailure is called; with
     * a 10-second interval that is roughly 80 seconds of failures. publishHeartbeat resets the
     * count after a successful publish call.
     */
    private void onHeartbeatFailure(Context context) {
        if (this.failureCount > 6) {
            failureCount = 0;
            if (driverSession != null) {
                driverSession.onRepeatedFailure();
            }
        } else {
            failureCount = failureCount + 1;
        }
    }

    /**
     * Converts metres per second to km/h. Multiplying by 3600 seconds and 0.001 km per metre is a
     * factor of 3.6, so 10 m/s gives 36 km/h.
     */
    private double msToKmh(double ms) {
        return ms * 3600 * 0.001;
    }

    /**
     * Decrypts an encrypted message body. The key and the message are both hex strings; the
     * decoded message starts with a 16-byte IV followed by AES-CTR cipher text. The decoded key
     * length selects the AES variant (16, 24 or 32 bytes), and the plaintext is parsed as UTF-8
     * JSON. Any failure returns an empty JSONObject: bad hex, a wrong key size, input shorter than
     * the IV, or plaintext that is not JSON. The handlers in onMessageArrived then throw on their
     * first required read.
     */
    private JSONObject decryptPayload(String message) {
        JSONObject result = new JSONObject();
        try {
            byte[] key = HexCodec.decodeHex(hashKey.toCharArray());
            byte[] encrypted = HexCodec.decodeHex(message.toCharArray());
            Log.i("HASHMAP dec", "" + Arrays.toString(encrypted));

            // The first 16 bytes are the IV, the rest is the cipher text
            ByteBuffer byteBuffer = ByteBuffer.wrap(encrypted);
            byte[] iv = new byte[16];
            byteBuffer.get(iv);
            byte[] encryptedData = new byte[byteBuffer.remaining()];
            byteBuffer.get(encryptedData);

            // CTR mode needs no padding, so the plaintext is exactly as long as the cipher text
            // that follows the IV.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            byte[] output = cipher.doFinal(encryptedData);
            Log.i("HASHMAP SecretKeySpec", "" + new String(output, "UTF-8"));
            result = new JSONObject(new String(output, "UTF-8"));
            return result;
        } catch (Exception ex) {
            return result;
        }
    }

    /**
     * Tracks GPS accuracy against two settings read from SessionManager; both must be numeric or
     * parseInt throws. While the counter is below the array size, a fix whose accuracy value
     * exceeds the level adds one, and any other fix resets the counter to 0. Once the counter
     * reaches the size, the next call broadcasts a GPS-issue event and a location-problem event of
     * type 2 and resets, without judging that call's fix. Example: size 3, level 20, fixes 25, 30
     * and 40 give count 3, and the fourth call broadcasts.
     */
    private void checkGpsAccuracy(float accuracy) {
        int arrySize = Integer.parseInt(SessionManager.get("gps_accuracy_check_array_size", appContext));
        int accuracyLevel = Integer.parseInt(SessionManager.get("gps_accuracy_check_accuracy_level", appContext));
        Log.i("ACCURACY", "GPS " + arrySize);
        Log.i("ACCURACY", "GPS " + accuracyLevel);
        Log.i("ACCURACY", "GPS " + gpsAccuracyCount);
        if (gpsAccuracyCount >= arrySize) {
            gpsAccuracyCount = 0;
            Intent connectionIntent = new Intent("com.melrara.driver.MQTT_EVENT");
            connectionIntent.putExtra("type", BaseActivity.typeGpsIssue);
            appContext.sendBroadcast(connectionIntent);
            Intent notificationIntent = new Intent("com.melrara.driver.LOCATION_PROBLEMS");
            notificationIntent.putExtra("type", 2);
            appContext.sendBroadcast(notificationIntent);
        } else {
            if (accuracyLevel < accuracy) {
                gpsAccuracyCount = gpsAccuracyCount + 1;
            } else {
                gpsAccuracyCount = 0;
            }
        }
    }

    /**
     * Linear search by trip id that returns the first match, so duplicate ids resolve to the
     * earliest entry.
     */
    private TripDetailsSummaryResponse findTripById(long tripId, ArrayList<TripDetailsSummaryResponse> trips) {
        for (TripDetailsSummaryResponse trip : trips) {
            if (trip.getTripId() == tripId) {
                return trip;
            }
        }
        return null; // إذا لم يتم العثور على الرحلة
    }

    /**
     * Formats a byte count using integer division, which truncates instead of rounding. Values
     * below 1024 stay in bytes with no suffix, values below 1,048,576 become whole KB, and
     * anything larger becomes whole MB. Example: 1,500 bytes gives 1KB, and 5,368,709,120 bytes
     * gives 5,120MB. Larger sizes stay in MB and simply gain more separators.
     */
    public static String formatBytes(long size) {
        String suffix = null;
        if (size >= 1024) {
            size /= 1024;
            if (size >= 1024) {
                size /= 1024;
                suffix = "MB";
            } else {
                suffix = "KB";
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Insert a thousands separator every three digits from the right
        int commaOffset = resultBuffer.length() - 3;
        // Separators are inserted from right to left, so each insertion leaves the offsets to its
        // left valid. For 1234567, offsets 4 and then 1 give 1,234,567.
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    /**
     *
     * Heartbeat publish call from here
     */

    private final Runnable heartbeatRunnable = new Runnable() {
        // One heartbeat tick. When driverSession and appContext exist and the stored driver status
        // code is not PD, it publishes a location message. Then it either ends the loop, when no
        // driver id is stored, or picks the next interval. It uses the in-progress setting when
        // the trip id is positive, the online setting when shift status is 1, and the offline
        // setting otherwise. An empty setting keeps the current interval and a parse error is
        // ignored, so the last good value persists.
        @Override
        public void run() {
            if (driverSession != null) {
                Log.i("MQTT", "activityManager not null");
                if (appContext != null) {
                    Log.i("MQTT", "context not null");
                    String driverStatusCode = SessionManager.get("driver_status_code", appContext);
                    if (!driverStatusCode.equals("PD")) {
                        publishHeartbeat(appContext);
                    }
                }
            } else {
                Log.i("MQTT", "activityManager null");
            }
            // Once the driver id is cleared, this tick is not re-posted, so only a later
            // onConnectionSuccessful starts heartbeats again.
            if (SessionManager.getDriverId(appContext).equals("")) {
                pollHandler.removeCallbacks(this);
            } else {
                if (driverSession != null) {
                    try {
                        if (driverSession.getCurrentTripId() > 0) {
                            heartbeatInterval = !SessionManager.get("heartbeat_interval_in_progress_default", appContext).equals("") ? Integer.parseInt(SessionManager.get("heartbeat_interval_in_progress_default", appContext)) : heartbeatInterval;
                        } else if (driverSession.getShiftStatus(appContext) == 1) {
                            heartbeatInterval = !SessionManager.get("heartbeat_interval_online", appContext).equals("") ? Integer.parseInt(SessionManager.get("heartbeat_interval_online", appContext)) : heartbeatInterval;
                        } else {
                            heartbeatInterval = !SessionManager.get("heartbeat_interval_offline", appContext).equals("") ? Integer.parseInt(SessionManager.get("heartbeat_interval_offline", appContext)) : heartbeatInterval;
                        }
                    } catch (Exception ex) {
                    }
                }
                Log.i("PUBLISH TIMEOUT", "" + heartbeatInterval);
                // The interval is in seconds; an interval of 15 re-runs this tick 15,000 ms later.
                pollHandler.postDelayed(this, heartbeatInterval * 1000);
            }
        }
    };

    /**
     * One health-report tick. It does not re-post when driverSession or appContext is null or the
     * driver id is empty, so the loop ends there. Otherwise it refreshes healthPeriod and
     * publishes only when all of these hold: the driver status code is not PD, the kill switch is
     * off, and the driver is online (shift status 1) or has a current trip.
     */
    private final Runnable healthRunnable = new Runnable() {
        @Override
        public void run() {
            if (driverSession != null && appContext != null) {
                if (SessionManager.getDriverId(appContext).isEmpty()) {
                    healthHandler.removeCallbacks(this);
                } else {
                    if (driverSession != null) {
                        try {
                            if(!SessionManager.get("health_report_check_time", appContext).equals("")) {
                                healthPeriod = Integer.parseInt(SessionManager.get("health_report_check_time", appContext));
                            }

                            String publishIsKillSwitch  = SessionManager.get("health_service_kill_switch", appContext);
                            // A missing setting is treated as false, and so is any value other
                            // than a case-insensitive true.
                            boolean isKillSwitch = Boolean.parseBoolean(publishIsKillSwitch == null ? "false" : publishIsKillSwitch);
                            Log.d("MQTT Receiver", "healthRunnable healthPeriod: " +healthPeriod + " isKillSwitch: " + isKillSwitch);

                            boolean isDriverOnline = ShiftStatusCache.getInstance(appContext).getShiftStatus() != 1 ? false : true;
                            Log.i("MQTT Receiver", "healthRunnable isDriverOnline: " + isDriverOnline);

                            // This is 1 only when a current trip object exists and its id is
                            // positive.
                            int tripStatus = driverSession.getCurrentTrip() != null && driverSession.getCurrentTripId() > 0 ? 1 : 0;
                            Log.i("MQTT Receiver", "healthRunnable tripStatus: " + tripStatus);

                            // Examples: online with no trip, status code not PD and kill switch
                            // off gives true. Offline with a trip still publishes, while offline
                            // without a trip does not.
                            boolean isCallPublishCommand = SessionManager.get("driver_status_code", appContext).equals("PD") || isKillSwitch || (!isDriverOnline && tripStatus != 1) ? false : true;
                            if (isCallPublishCommand) {
                                Log.i("MQTT Receiver", "healthRunnable: processHealthService if: ");
                                //call Command process health logic.
                                publishHealth(appContext);

                            } else {
                                Log.i("MQTT Receiver", "healthRunnable: processHealthService else");
                                // removeCallbacks here clears only pending posts of this runnable.
                                // The post at the end of the tick still schedules the next check,
                                // so a driver who is not eligible is re-checked every healthPeriod
                                // seconds.
                                healthHandler.removeCallbacks(this);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            healthHandler.removeCallbacks(this);
                        }
                    }
                    Log.i("MQTT Receiver", "healthRunnable: PUBLISH TIMEOUT: " + healthPeriod);
                    healthHandler.postDelayed(this, healthPeriod * 1000L);
                }
            } else{
                Log.i("MQTT Receiver", "healthRunnable: activityManager or context is null");
            }
        }
    };

    /**
     * One scanner-expiry pass. Each trip's age is measured from the elapsedRealtime stamp set when
     * the trip was added, so wall-clock changes do not affect it. Bidding trips use
     * biddingExpiryTime and all others use scannerExpiryTime. Expired trips are broadcast as
     * REMOVE, dropped from scannerTrips and posted to the LiveData. The pass then refreshes the
     * scanner timings and, unless the driver id is empty, re-posts itself after scannerCheckPeriod
     * seconds.
     */
    private final Runnable scannerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (scannerTrips.size() > 0) {
                    for (int x = 0; x < scannerTrips.size(); x++) {

                        boolean isBiddingEnabled = scannerTrips.get(x).isBiddingEnabled();
                        // && binds tighter than ||, so this reads as (not bidding and older than
                        // scannerExpiryTime) or (bidding and older than biddingExpiryTime).
                        // Example: with an expiry of 30, a trip stamped at 100,000 ms is removed
                        // by the first pass at or after 130,000 ms.
                        if (!isBiddingEnabled && SystemClock.elapsedRealtime() - scannerTrips.get(x).getScannerTimeReal() >= scannerExpiryTime * 1000 ||
                                (isBiddingEnabled && SystemClock.elapsedRealtime() - scannerTrips.get(x).getScannerTimeReal() >= biddingExpiryTime * 1000)) {
                            Log.i("ScannerExpiry", "About to remove ");
                            Intent intent = new Intent("com.melrara.driver.scanner.trip.update");
                            intent.putExtra("trip", scannerTrips.get(x));
                            intent.putExtra("type", "REMOVE");
                            appContext.sendBroadcast(intent);
                            Log.i("ScannerExpiry", "removed in main list " + scannerTripHistory.size());
                            scannerTrips.remove(x);
                            // Stepping the index back after remove keeps the element that shifted
                            // into slot x from being skipped.
                            x--;
                            scannerTripsMutable.postValue(scannerTrips);
                            Log.i("ScannerExpiry", "removed in main list after " + scannerTripHistory.size());
                        }
                    }
                }
            } catch (Exception ex) {

            }
            if (SessionManager.getDriverId(appContext).equals("")) {
                pollHandler.removeCallbacks(this);
            } else {
                try {
                    // Each timing keeps its previous value when its setting is empty. A
                    // non-numeric setting throws and skips the remaining assignments in this block
                    // for this pass.
                    scannerCheckPeriod = !SessionManager.get("trip_scanner_check_time_period", appContext).equals("") ? Integer.parseInt(SessionManager.get("trip_scanner_check_time_period", appContext)) : scannerCheckPeriod;
                    scannerExpiryTime = !SessionManager.get("trip_scanner_expiry_time", appContext).equals("") ? Integer.parseInt(SessionManager.get("trip_scanner_expiry_time", appContext)) : scannerExpiryTime;
                    scannerRemovalDelay = !SessionManager.get("trip_scanner_time_before_removing", appContext).equals("") ? Integer.parseInt(SessionManager.get("trip_scanner_time_before_removing", appContext)) : scannerRemovalDelay;
                    overlayRemovalDelay = !SessionManager.get("trip_scanner_overlay_removing_time", appContext).equals("") ? Integer.parseInt(SessionManager.get("trip_scanner_overlay_removing_time", appContext)) : overlayRemovalDelay;
                    biddingExpiryTime = !SessionManager.get("bidding_expiry_time", appContext).equals("") ? Integer.parseInt(SessionManager.get("bidding_expiry_time", appContext)) : biddingExpiryTime;
                } catch (Exception ex) {
                }
                // With the defaults a pass runs every 2 seconds, so a trip can outlive its expiry
                // by up to one period.
                pollHandler.postDelayed(this, scannerCheckPeriod * 1000);
            }
        }
    };

    /**
     * Returns the installed versionCode as a float, or 0 when the package lookup fails.
     */
    private float getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return info.versionCode;
    }

    /**
     * Available RAM in bytes, as filled into MemoryInfo by driverSession.getMemoryInfo.
     */
    private long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        driverSession.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Free space on the data partition in MB: free blocks times block size, divided by 1,048,576.
     * For example, 2,000,000 blocks of 4,096 bytes give 7,812.5 MB; the float divisor keeps the
     * fraction.
     */
    private float getAvailableStorageMb() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize / (1024 * 1024f); // Convert to MB
    }

    /**
     * Total RAM in bytes, read from the same MemoryInfo call that getAvailableMemory uses.
     */
    private long getTotalMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        driverSession.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * Reads the sticky battery-changed broadcast by registering a null receiver, which returns the
     * last broadcast without keeping a registration. EXTRA_TEMPERATURE is in tenths of a degree
     * Celsius, so 315 becomes 31.5, and a missing extra gives 0. The export flag is passed only
     * when both the device and the target SDK are at API 34 or above.
     */
    private float getBatteryTemperature(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            batteryStatus = context.registerReceiver(null, ifilter, Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = context.registerReceiver(null, ifilter);
        }
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
    }

    /**
     * Builds the location_changed JSON for one heartbeat. The header holds the type, version 1,
     * the creation time in seconds and expiry 0. The body holds driver fields, a zeroed trip
     * record, a one-element locations array and device stats strings. The method also records the
     * location for the next bearing and may broadcast a stale-location warning. Any exception
     * restarts GPS and returns an empty string, which publishHeartbeat counts as a failure.
     */
    private String buildLocationMessage(Context context, String driverId, String driverStatus, String currentTripId, Location location) {
        try {
            JSONObject msg = new JSONObject();

            JSONObject driver = new JSONObject();
            // An empty driver id is sent as 0; a non-numeric id throws and ends in the
            // empty-string result.
            driver.put("id", driverId.equals("") ? 0 : Integer.parseInt(driverId));
            driver.put("status", driverStatus);
            driver.put("current_trip", currentTripId);
            driver.put("topic_notify_subscribed", "");
            driver.put("topic_global_subscribed", "");
            driver.put("client_mqtt_version", "");
            driver.put("client_mqtt_id", "");

            JSONArray locations = new JSONArray();

            boolean isLocationStale;
            // A fix counts as stale only when notify_gps_error holds any non-empty value and the
            // fix is more than 60,000 ms older than the wall clock. A stale fix triggers a
            // location-problem broadcast of type 1, but the message is still built.
            if (!SessionManager.get("notify_gps_error", context).equals("")
                    && Long.valueOf(System.currentTimeMillis()).longValue() - location.getTime() > 60000) {
                isLocationStale = true;
            } else {
                isLocationStale = false;
            }

            if (isLocationStale) {
                Intent notificationIntent = new Intent("com.melrara.driver.LOCATION_PROBLEMS");
                notificationIntent.putExtra("type", 1);
                context.sendBroadcast(notificationIntent);
            }

            float bearing = 0;
            // Bearing in degrees from the previously sent fix to this one. lastSentLocation is
            // updated before the rest of the message is built, so a later exception still advances
            // it.
            if (lastSentLocation != null) {
                bearing = lastSentLocation.bearingTo(location);
            }
            lastSentLocation = location;

            Log.i("WIDGETNEW", "Abt send location lat " + location.getLatitude());
            Log.i("WIDGETNEW", "Abt send location lon " + location.getLongitude());

            String deviceRam = "";
            String deviceStorage = "";
            String deviceTemperature = "";
            // Device stats are gathered on a best-effort basis. A failure here leaves the strings
            // not yet filled as empty, and the message is still sent.
            try {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                driverSession.getMemoryInfo(mi);
                // Integer division by 0x100000 (1,048,576) gives whole megabytes before the cast.
                // The percentage uses floating division; for example, 1,536 MB free of 6,144 MB
                // total gives 25.0.
                double availableMegs = (double) (mi.availMem / 0x100000L);
                double percentAvail = mi.availMem / (double) mi.totalMem * 100.0;
                deviceRam = availableMegs + " MB " + percentAvail + " %";
                File path = Environment.getDataDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                // Storage is formatted by formatBytes; for example, 8,192,000,000 bytes become
                // 7,812MB.
                deviceStorage = formatBytes(availableBlocks * blockSize);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
                    deviceTemperature = String.valueOf(batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f) + " \u00b0C";
                } else {
                    Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    deviceTemperature = String.valueOf(batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f) + " \u00b0C";
                }
            } catch (Exception ex) {
            }

            JSONObject deviceState = new JSONObject();
            deviceState.put("ram", deviceRam);
            deviceState.put("free_storage", deviceStorage);
            deviceState.put("temperature", deviceTemperature);
            Log.i("TEMPRETURETHING", "" + deviceState.toString());

            JSONObject singleLocation = new JSONObject();

            singleLocation.put("lat", location.getLatitude());
            singleLocation.put("lng", location.getLongitude());
            singleLocation.put("accuracy", location.getAccuracy());
            // Speed in m/s becomes km/h rounded to two places; for example, 8.3 m/s gives 29.88.
            singleLocation.put("speed", roundTo(msToKmh(location.getSpeed()), 2));
            // The fix time in epoch milliseconds is multiplied by 1,000,000, so it is sent in
            // nanoseconds; 1,500 ms becomes 1,500,000,000.
            singleLocation.put("time", location.getTime() * 1000L * 1000L);
            singleLocation.put("bearing", bearing);
            boolean isMocked = AppState.isDriverOnline;
            Log.i("MQTT Receiver", "processHealthService isMockEnabled " + isMocked);
            singleLocation.put("mocked", isMocked);

            locations.put(singleLocation);

            JSONObject currentTrip = new JSONObject();
            // The trip id string comes from getCurrentTripId and is sent as a number. Every fare
            // and distance field is sent as 0, and version carries the current epoch seconds.
            currentTrip.put("id", currentTripId.equals("") ? 0 : Integer.parseInt(currentTripId));
            currentTrip.put("distance_km", 0);
            currentTrip.put("distance_fare", 0);
            currentTrip.put("waiting_time", 0);
            currentTrip.put("waiting_fare", 0);
            currentTrip.put("total_fare", 0);
            currentTrip.put("night_fare", 0);
            currentTrip.put("night_fare_switch_cost", 0);
            currentTrip.put("discount_amount", 0);
            currentTrip.put("additional_amount", 0);
            currentTrip.put("version", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

            JSONObject body = new JSONObject();
            body.put("driver", driver);
            body.put("trip", currentTrip);
            body.put("locations", locations);
            body.put("device_stats", deviceState);

            JSONObject header = new JSONObject();
            header.put("type", "location_changed");
            header.put("version", 1);
            header.put("created_at", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            header.put("expiry", 0);

            msg.put("body", body);
            msg.put("header", header);
            return msg.toString();
        } catch (Exception ex) {
            Log.i("MQTT GPS Issue.", "GPS issue " + ex.toString());
            // restartGps runs before the empty string is returned, so any failure while building
            // the message also cycles the location settings.
            restartGps(context);
            return "";
        }
    }

    /**
     * Calculates and returns the maximum speed from the recorded list.
     */
    private double getMaxSpeed() {
        // Returns the largest speed sample in km/h collected since the last health report, or 0
        // when none was recorded. It then empties the list, so each sample counts toward only one
        // report.
        Log.i("SPEED", "getMaxSpeed methode");
        double maxSpeed = 0;

        for (Double speed : speedList) {
            maxSpeed = Math.max(maxSpeed, speed);
        }

        Log.i("SPEED", "speedList.size() " + speedList.size());
        Log.i("SPEED", "maxSpeed " + maxSpeed);
        Log.i("SPEED", "-----------start------------------------------------------");
        for (Double speed : speedList) {
            Log.i("SPEED", "speed item " + speed);
        }
        Log.i("SPEED", "------------end-------------------------------------------");

        // Clear the list for the next cycle
        speedList.clear();

        return maxSpeed;
    }

    /**
     * Finds which category list in the stored service_group_category_json contains the service
     * code. The lists are checked in the order rides, delivery, shuttle, flash, and the first
     * match wins. An empty stored value returns an empty string. A missing category array,
     * unparsable JSON or no match all return the rides category.
     */
    private static String getServiceGroupForCode(Context app, String code) {
        try {
            String serviceGroup = SessionManager.get("service_group_category_json", app);
            if (serviceGroup.equals("")) {
                return "";
            } else {
                JSONObject jsonObject = new JSONObject(serviceGroup);
                JSONArray ride = jsonObject.getJSONArray("RIDES_CATEGORY");
                JSONArray delivery = jsonObject.getJSONArray("DELIVERY_CATEGORY");
                JSONArray shuttle = jsonObject.getJSONArray("SHUTTLE_CATEGORY");
                JSONArray flash = jsonObject.getJSONArray("FLASH_CATEGORY");
                if (ride.length() > 0) {
                    for (int i = 0; i < ride.length(); i++) {
                        if (ride.getString(i).equals(code)) {
                            return AppConfig.ridesCategory;
                        }
                    }
                }
                if (delivery.length() > 0) {
                    for (int i = 0; i < delivery.length(); i++) {
                        if (delivery.getString(i).equals(code)) {
                            return AppConfig.deliveryCategory;
                        }
                    }
                }
                if (shuttle.length() > 0) {
                    for (int i = 0; i < shuttle.length(); i++) {
                        if (shuttle.getString(i).equals(code)) {
                            return AppConfig.shuttleCategory;
                        }
                    }
                }
                if (flash.length() > 0) {
                    for (int i = 0; i < flash.length(); i++) {
                        if (flash.getString(i).equals(code)) {
                            return AppConfig.flashCategory;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return AppConfig.ridesCategory;
    }

    /**
     * Round-trips the object through toString and the JSONObject parser, returning false only when
     * parsing throws JSONException.
     */
    private boolean isValidJson(JSONObject json) {
        try {
            String jsonString = json.toString();
            new JSONObject(jsonString); // If this doesn't throw an exception, it's valid
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Builds one driver_health_info message, publishes it to drivers/<id>/health, then starts the
     * acknowledgement wait. Each JSON section is filled in its own try, so a failing put leaves
     * that section partial without dropping the rest. Reading max_speed drains speedList through
     * getMaxSpeed, so the report covers the heartbeats since the previous report. The driver id
     * comes from the Id setting, and an empty value is sent as 0.
     */
    private void publishHealth(Context context) {
        Log.i("SPEED", "processHealthService methode");
        if (driverSession != null) {
            long memory = getAvailableMemory();
            long totalRam = getTotalMemory();
            // Percentage of RAM still available. For example, 1,500,000,000 bytes free of
            // 6,000,000,000 gives 25.0; the float cast stops long division from truncating the
            // result to 0.
            float memoryPercenatage = (float) memory / totalRam * 100;
            JSONObject deviceStats = new JSONObject();
            try {
                deviceStats.put("ram_mb", totalRam);
                deviceStats.put("ram_percentage", memoryPercenatage);

                deviceStats.put("storage_mb", getAvailableStorageMb());
                deviceStats.put("temperature_c", getBatteryTemperature(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("language", getLocale());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject highLow = new JSONObject();
            try {
                highLow.put("high", 0);
                highLow.put("low", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // trace_info carries fixed zero ids and sampled set to false.
            JSONObject traceInfo = new JSONObject();
            try {
                traceInfo.put("trace_id", highLow);
                traceInfo.put("span_id", 0);
                traceInfo.put("parent_id", 0);
                traceInfo.put("sampled", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Empty settings become 0. A non-numeric value throws out of publishHealth into the
            // catch of the health loop.
            int vehicleType = SessionManager.get("driver_service_id", context).equals("") ? 0 : Integer.parseInt(SessionManager.get("driver_service_id", context));
            int driverId = SessionManager.get("Id", context).equals("") ? 0 : Integer.parseInt(SessionManager.get("Id", context));
            boolean isFakeGpsEnabled = AppConfig.isLoggingEnabled && AppState.isDriverOnline;
            Log.i("MQTT Receiver", "processHealthService isFakeGpsEnabled " + isFakeGpsEnabled);
            JSONObject mqttBodyHealth = new JSONObject();
            try {
                mqttBodyHealth.put("id", Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                mqttBodyHealth.put("type", "driver_health_info");
                mqttBodyHealth.put("body", new JSONObject().put("driver_id", driverId).put("device_stats", deviceStats).put("fake_gps", isFakeGpsEnabled)
                        .put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .put("os", "android").put("max_speed", getMaxSpeed())
                        .put("app_version", getAppVersionCode(context))
                        .put("vehicle_type", vehicleType).put("driver_info", deviceInfo));
                mqttBodyHealth.put("created_at", System.currentTimeMillis());
                mqttBodyHealth.put("expiry", 0);
                mqttBodyHealth.put("version", 0);
                mqttBodyHealth.put("trace_info", traceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The publish and the start of the acknowledgement wait happen only when the built
            // object survives the parser round trip.
            if (isValidJson(mqttBodyHealth)) {
                Log.d("MQTT Receiver", "mqtt health publish body " + mqttBodyHealth.toString());
                String healthTopic = "drivers/" + driverId + "/health";
                Log.d("MQTT Receiver", "mqtt health topic " + healthTopic);
                String pubResponse = MqttManager.publish(context, healthTopic, mqttBodyHealth.toString().getBytes());
                Log.i("MQTT Receiver", "MQTT PUBLISH HEALTH: " + pubResponse);
                // startHealthAckCheck does nothing while an earlier wait is still marked as
                // running, so overlapping reports share one timer.
                startHealthAckCheck();
            }

        }
    }

    /**
     * Runs one heartbeat. With a non-zero fix from LocationProvider, it logs the point, broadcasts
     * it and optionally checks accuracy. It then builds and publishes the location message to
     * heartbeatTopic, updates the per-trip heartbeat counter and broadcasts distances for the
     * current travel state. A null fix, or one at exactly 0,0, counts as a heartbeat failure.
     * Whenever a fix exists, a speed sample is appended for the next health report.
     */
    private void publishHeartbeat(Context context) {
        this.cleverTapApi = CleverTapAPI.getDefaultInstance(context);
        if (driverSession != null) {
            LocationData gpsResult = LocationProvider.getLatestLocation(context);
            if (gpsResult != null) {
                // Only the exact point 0,0 is rejected; a fix with either coordinate non-zero
                // passes.
                if (gpsResult.latitude != 0 || gpsResult.longitude != 0) {
                    try {
                        TripManager session = TripManager.getInstance();
                        if (session != null) {
                            String logEntry = gpsResult.time + "-HEARTBEAT-" + gpsResult.latitude + "," + gpsResult.longitude
                                    + "-" + gpsResult.latitude + "," + gpsResult.longitude;
                            // The point is passed to AppLogger.append under the current trip id;
                            // any failure while logging is ignored.
                            AppLogger.append("" + session.getCurrentTripId(), logEntry, context);
                        }
                    } catch (Exception ex) {
                    }
                    // The fix is copied into an Android Location so it can be given to
                    // buildLocationMessage and to cleverTapApi.
                    Location location = new Location("");
                    location.setLatitude(gpsResult.latitude);
                    location.setLongitude(gpsResult.longitude);
                    location.setAccuracy(gpsResult.accuracy);
                    location.setSpeed(gpsResult.speed);
                    location.setTime(gpsResult.time);
                    location.setBearing((float) gpsResult.bearing);
                    Intent locationIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                    locationIntent.putExtra("type", BaseActivity.typeLocation);
                    locationIntent.putExtra("lat", gpsResult.latitude);
                    locationIntent.putExtra("lng", gpsResult.longitude);
                    context.sendBroadcast(locationIntent);
                    Log.i("ACCURACY", "GPS " + gpsResult.accuracy);
                    Log.i("ACCURACY", "GPS Check " + SessionManager.get("gps_accuracy_check_is_enabled", context));
                    // The accuracy check runs whenever gps_accuracy_check_is_enabled holds any
                    // non-empty value.
                    if (!SessionManager.get("gps_accuracy_check_is_enabled", context).equals("")) {
                        checkGpsAccuracy(gpsResult.accuracy);
                    }
                    String message = buildLocationMessage(context, driverId, driverSession.getDriverStatus(),
                            "" + driverSession.getCurrentTripId(), location);
                    cleverTapApi.setLocation(location);
                    if (!message.equals("")) {
                        try {
                            Log.i("MQTT Status", "" + MqttManager.checkConnection(context));
                            Log.i("MQTT Status", "connected");
                            MqttManager.checkConnection(context);
                            // mqtt_not_published holds a number kept in SessionManager. At 10 or
                            // more, a connection-lost event with reason processHeartBeat is
                            // broadcast. When the setting is empty while a driver Id is stored,
                            // the event is sent with reason check. The publish is attempted in
                            // every case.
                            String mqttNotPublished = SessionManager.get("mqtt_not_published", context);
                            if (!mqttNotPublished.equals("")) {
                                if (Integer.parseInt(mqttNotPublished) >= 10) {
                                    Log.i("MQTT Exception", "processHeartBeat");
                                    Intent connectionIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                                    connectionIntent.putExtra("type", BaseActivity.typeConnectionLost);
                                    connectionIntent.putExtra("reason", "processHeartBeat");
                                    context.sendBroadcast(connectionIntent);
                                }
                            } else if (!SessionManager.get("Id", context).equals("")) {
                                Log.i("MQTT Exception", "onCheck");
                                Intent connectionIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                                connectionIntent.putExtra("type", BaseActivity.typeConnectionLost);
                                connectionIntent.putExtra("reason", "check");
                                context.sendBroadcast(connectionIntent);
                            }
                            // An exception from the publish, or from parsing the counter above,
                            // lands in the catch and counts as a failure; reaching the next line
                            // resets failureCount.
                            String pubResponse = MqttManager.publish(context, heartbeatTopic, message.getBytes());
                            failureCount = 0;
                            Log.i("MQTT PUBLISH", pubResponse);
                            // While a trip is active and the driver status is A,
                            // heartbeat_counter_for_trip counts published heartbeats: empty
                            // becomes 1 and 4 becomes 5. Any other state clears it to an empty
                            // string.
                            if (driverSession.getCurrentTripId() > 0 && driverSession.getDriverStatus().equals("A")) {
                                String heartbeatCounter = SessionManager.get("heartbeat_counter_for_trip", context);
                                Log.i("YAHOOO", "" + heartbeatCounter);
                                if (!heartbeatCounter.equals("")) {
                                    SessionManager.put("heartbeat_counter_for_trip", "" + (Integer.parseInt(heartbeatCounter) + 1), context);
                                } else {
                                    SessionManager.put("heartbeat_counter_for_trip", "1", context);
                                }
                            } else {
                                SessionManager.put("heartbeat_counter_for_trip", "", context);
                            }
                        } catch (Exception ex) {
                            onHeartbeatFailure(context);
                            Log.i("MQTT_LOG PU EX", "MQTT_TRIP_RECEIVED Error " + ex.toString());
                        }
                    } else {
                        onHeartbeatFailure(context);
                        Log.i("MQTT_LOG", "MQTT Heartbeat Messaging formating issue ");
                    }
                    // Distance broadcasts depend on the current trip's travel state. State 9 sends
                    // the distance to pickup, and state 3 sends the distance from pickup. States 2
                    // and 3 both send the distance to drop when a drop latitude is set. These
                    // broadcasts run after the publish step whether or not it succeeded.
                    if (driverSession.getCurrentTripId() > 0) {
                        Log.i("DISTANCE_AFTER_STARTING", "HERE");
                        Log.i("DISTANCE_AFTER_STG TVL", "" + driverSession.getCurrentTrip().getTravelState());
                        if (driverSession.getCurrentTrip().getTravelState() == 9) {
                            Location pickupLocation = new Location("");
                            pickupLocation.setLatitude(driverSession.getCurrentTrip().getPickupLat());
                            pickupLocation.setLongitude(driverSession.getCurrentTrip().getPickupLng());
                            double distance = LocationProvider.distanceTo(context, pickupLocation);
                            Intent distanceIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                            distanceIntent.putExtra("type", BaseActivity.typeDistanceToPickup);
                            distanceIntent.putExtra("distance", distance);
                            context.sendBroadcast(distanceIntent);
                        } else if (driverSession.getCurrentTrip().getTravelState() == 2
                                || driverSession.getCurrentTrip().getTravelState() == 3) {
                            if (driverSession.getCurrentTrip().getTravelState() == 3) {
                                Location pickupLocation = new Location("");
                                pickupLocation.setLatitude(driverSession.getCurrentTrip().getPickupLat());
                                pickupLocation.setLongitude(driverSession.getCurrentTrip().getPickupLng());
                                double distance = LocationProvider.distanceTo(context, pickupLocation);
                                Log.i("DISTANCE_AFTER_STARTING", "" + distance);
                                Intent distanceIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                                distanceIntent.putExtra("type", BaseActivity.typeDistanceFromPickup);
                                distanceIntent.putExtra("distance", distance);
                                context.sendBroadcast(distanceIntent);
                            }
                            // A drop latitude of exactly 0 is treated as no drop point, so no drop
                            // distance is sent.
                            if (driverSession.getCurrentTrip().getDropLat() != 0) {
                                Location dropLocation = new Location("");
                                dropLocation.setLatitude(driverSession.getCurrentTrip().getDropLat());
                                dropLocation.setLongitude(driverSession.getCurrentTrip().getDropLng());
                                double distance = LocationProvider.distanceTo(context, dropLocation);
                                Intent distanceIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                                distanceIntent.putExtra("type", BaseActivity.typeDistanceToDrop);
                                distanceIntent.putExtra("distance", distance);
                                context.sendBroadcast(distanceIntent);
                            }
                        }
                    }
                } else {
                    onHeartbeatFailure(context);
                    Log.i("MQTT", "gpsResult.latitude == 0 OR gpsResult.longitude == 0");
                }
                // The sample is taken even when the fix was rejected above; getCurrentSpeed
                // applies its own checks and returns 0 when they fail.
                double currentSpeed = getCurrentSpeed();
                speedList.add(currentSpeed);
                Log.i("MQTT", "health speed timer currentSpeed: " + currentSpeed + " speedList.size(): " + speedList.size());
            } else {
                onHeartbeatFailure(context);
                Log.i("MQTT", "gpsResult null");
            }
        }
    }

    /**
     * Cycles the device location settings by running settings commands through su. It turns
     * location off now, then posts a runnable 2,000 ms later that runs commands to turn providers
     * and the location mode back on, showing a toast with the outcome. It needs su to be
     * available. A failure in the first step is silently absorbed by the outer catch, while a
     * failure in the delayed step is shown in a toast. The delayed runnable uses a Handler on the
     * calling thread's Looper.
     */
    private void restartGps(Context context) {
        try {
            // The command text differs depending on whether the SDK level is at least 23.
            if (Build.VERSION.SDK_INT >= 23) {
                Runtime.getRuntime().exec("su -c settings put secure location_providers_allowed -gps");
                Runtime.getRuntime().exec("su -c settings put secure location_mode 0");
            } else {
                Runtime.getRuntime().exec("su -c settings put secure location_providers_allowed disable");
                Runtime.getRuntime().exec("su -c settings put secure location_mode 0");
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT >= 23) {
                            Runtime.getRuntime().exec("su -c settings put secure location_providers_allowed +gps,+wifi,+network");
                        } else {
                            Runtime.getRuntime().exec("su \u00d7\u00a3  settings put secure location_providers_allowed network,gps");
                        }
                        Runtime.getRuntime().exec("su \u00d7\u00a3  settings put secure location_mode 3");
                        Toast.makeText(context, "GPS Restarted", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        Toast.makeText(context, "Failed to restart GPS : " + ex, Toast.LENGTH_SHORT).show();
                    }
                }
            }, 2000);

        } catch (Exception ex) {
        }
    }

    /**
     * Rounds half up to the given number of decimal places through BigDecimal; for example,
     * 29.8812 with 2 places gives 29.88.
     */
    private double roundTo(double number, int decimalPlaces) {
        BigDecimal bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(decimalPlaces, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }


    /**
     * Shows a notification with the given text on the trip_id channel. Calling
     * createNotificationChannel each time is allowed, because an existing id does not produce a
     * second channel; before Android O the builder has no channel. The fixed id 1 makes each new
     * trip notification replace the previous one, and auto-cancel removes it when tapped.
     */
    private void showTripNotification(String data) {
        NotificationManager notificationManager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("trip_id",
                        "Trip Channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(appContext, "trip_id");
            } else {
                builder = new NotificationCompat.Builder(appContext);
            }
            // Priority 0 is the default priority, which is what applies before Android O, where
            // channels do not exist.
            builder.setSmallIcon(R.drawable.ic_melrara)
                    .setContentText(data)
                    .setPriority(0)
                    .setAutoCancel(true);
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * Estimates speed in km/h from the distance between this fix and the previous qualifying fix,
     * divided by heartbeatInterval seconds. It measures only when the fix is non-zero, reports a
     * non-zero speed, AppState.isDriverOnline is false and a current trip with a positive id
     * exists. Otherwise it returns 0 and leaves previousLocation unchanged. The first qualifying
     * call only seeds previousLocation and returns 0.
     */
    private double getCurrentSpeed() {

        Log.i("SPEED", "startTimerAndReturnSpeed methode mockLocsActive: " + AppState.isDriverOnline);

        final double[] averageSpeed = {0};
        double speedKmh = 0;
        LocationData gpsResult = LocationProvider.getLatestLocation(appContext);

        if (gpsResult != null && (gpsResult.latitude != 0 || gpsResult.longitude != 0) && gpsResult.speed != 0
                && !AppState.isDriverOnline && driverSession.getCurrentTrip() != null && driverSession.getCurrentTripId() > 0) {
            if (previousLocation != null) {
                Location currentLocation = new Location("");
                currentLocation.setLatitude(gpsResult.latitude);
                currentLocation.setLongitude(gpsResult.longitude);

                float[] results = new float[1];
                Location.distanceBetween(previousLocation.getLatitude(), previousLocation.getLongitude(),
                        currentLocation.getLatitude(), currentLocation.getLongitude(),
                        results);
                float distanceMeters = results[0];
                Log.i("SPEED", "distance: " + distanceMeters);
                // Example: 150 m with a 10-second interval gives 15 m/s, which msToKmhRounded
                // turns into 54.0 km/h. 800 m gives 288 km/h, above the 260 cap, so 0 is returned,
                // although previousLocation still moves.
                averageSpeed[0] = distanceMeters / heartbeatInterval;
                Log.i("SPEED", "Speed in m/s: " + averageSpeed[0]);
                double speedConverter = msToKmhRounded(averageSpeed[0]);
                Log.i("SPEED", "Speed in in GPS: " + gpsResult.speed);
                // Ignore implausible speeds above 260 km/h
                if (!(speedConverter > 260) && gpsResult.speed != 0) {
                    speedKmh = speedConverter;
                }
            }
            // The current fix becomes the reference for the next call even when its speed was
            // discarded.
            previousLocation = new Location("");
            previousLocation.setLatitude(gpsResult.latitude);
            previousLocation.setLongitude(gpsResult.longitude);
        }
        System.out.println("Speed in km/h: " + speedKmh);

        return speedKmh;
    }

    /**
     * Sends an error-level log entry with operation MQTT through LoginService.sendLog. The entry
     * carries versionName_versionCode (empty if the package lookup fails), the stored driver id
     * (empty is sent as 0), the trip id and the metadata list. The outcome is only written to the
     * log and nothing is retried.
     */
    private void reportError(Context context, int tripId, String message, ArrayList<LogMetadata> logMetadata) {
        String versionName = "";
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName + "_" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }
        LogRequest req = new LogRequest();
        req.setAppVersion(versionName);
        req.setDriverId(Integer.parseInt(SessionManager.getDriverId(context).equals("") ? "0" : SessionManager.getDriverId(context)));
        req.setLogLevel("error");
        req.setLogMetadata(logMetadata);
        req.setMessage(message);
        req.setOperation("MQTT");
        req.setTrace("Runtime exception");
        req.setTripId(tripId);
        LoginService loginService = new LoginService(context);
        loginService.sendLog(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String o) {
                Log.i("LOG", o);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMsg) {
                Log.i("LOG", errorMsg);
            }

            @Override
            public void onSessionExpired() {

            }
        }, req);
    }

    /**
     * Creates the main-Looper handler and the acknowledgement runnable but does not post it;
     * startHealthAckCheck posts the first tick. Each tick adds ackTickMillis to elapsedTime and
     * reloads the allowed duration. The kill switch or a received health response ends the wait.
     * Past the duration, the tick keeps running, checking mqtt_not_published each time.
     */
    private void startAckTimer() {
        System.out.println("StartTimer: Timer started " + ackTimerStarted);
        if (!ackTimerStarted) {
            ackTimerStarted = true;
            ackHandler = new Handler(Looper.getMainLooper());

            ackRunnable = new Runnable() {
                @Override
                public void run() {
                    // The duration is re-read on every tick, so a changed setting applies to the
                    // wait already in progress. The default of 10 seconds equals five 2-second
                    // ticks.
                    if (!SessionManager.get("health_acknowledgement_interval_time", appContext).equals("")) {
                        ackTotalDuration = Integer.parseInt(SessionManager.get("health_acknowledgement_interval_time", appContext));
                    }
                    long totalDurationMillis = ackTotalDuration * 1000;
                    elapsedTime[0] += ackTickMillis;
                    System.out.println("StartTimer: Timer totalDuration: " + totalDurationMillis + " elapsedTime[0]: " + elapsedTime[0] + " isResetTimer: " + healthResponseReceived);
                    String publishIsKillSwitch  = SessionManager.get("health_service_kill_switch", appContext);
                    boolean isKillSwitch = Boolean.parseBoolean(publishIsKillSwitch == null ? "false" : publishIsKillSwitch);
                    Log.d("MQTT Receiver", "healthRunnable: isKillSwitch: " + isKillSwitch);
                    // The kill switch or a received response ends the wait: the flags and elapsed
                    // time are reset, pending ticks are removed, and this branch does not re-post.
                    if (isKillSwitch || healthResponseReceived) {
                        healthResponseReceived = false;
                        ackTimerStarted = false;
                        elapsedTime[0] = 0;
                        stopAckTimer();
                    } else {
                        if (elapsedTime[0] >= totalDurationMillis) {

                            String mqttNotPublished = SessionManager.get("mqtt_not_published", appContext);
                            if (!mqttNotPublished.equals("")) {
                                // At 10 or more, the wait state is reset and a connection-lost
                                // event with reason health is broadcast. The re-post after this
                                // block still schedules further ticks, which count again from 0.
                                if (Integer.parseInt(mqttNotPublished) >= 10) {
                                    elapsedTime[0] = 0;
                                    healthResponseReceived = false;
                                    ackTimerStarted = false;
                                    stopAckTimer();
                                    Intent connectionIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                                    connectionIntent.putExtra("type", BaseActivity.typeConnectionLost);
                                    connectionIntent.putExtra("reason", "health");
                                    appContext.sendBroadcast(connectionIntent);
                                } else {
                                    Log.i("StartTimer", "mqtt_not_published: " + mqttNotPublished);
                                }
                            } else {
                                Log.i("StartTimer", "mqtt_not_publishedd: " + mqttNotPublished);
                            }

                        } else {
                            System.out.println("StartTimer: Condition met, resetting timer at " + elapsedTime[0] + " isResetTimer: " + healthResponseReceived);
                        }
                        ackHandler.postDelayed(this, ackTickMillis);
                    }
                }
            };

        }
    }

    // Helper method to convert speed to kilometers per hour
    public double msToKmhRounded(double speedMs) {
        // Converts m/s to km/h rounded to three decimals. Scaling by 1000 before Math.round and
        // dividing back keeps the thousandths; for example, 1.2345 m/s gives 4.444.
        double speedKmh = speedMs * 3.6 * 1000;
        speedKmh = (double) Math.round(speedKmh) / 1000;
        return speedKmh;
    }

    /**
     * Reads the saved locale from the default SharedPreferences and returns it only if it is en,
     * si, ta or hi; a missing or other value gives en.
     */
    public String getLocale() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        String locale = prefs.getString("MelraRa_Locale", "en");
        if (locale.equals("en")) {
            return "en";
        } else if (locale.equals("si")) {
            return "si";
        } else if (locale.equals("ta")) {
            return "ta";
        } else if (locale.equals("hi")) {
            return "hi";
        } else {
            return "en";
        }
    }


    /**
     * Stores the context for later use and forwards the reported state as a connection broadcast.
     */
    @Override
    public void onConnectionStatus(Context context, boolean isConnected) {
        AppLogger.log("MQTT Receiver", "onConnectionStatus!");
        this.appContext = context;
        sendConnectionEvent(isConnected);
    }

    /**
     * Starts a health acknowledgement wait unless one is already marked as running. It clears any
     * stale response flag, builds the timer and posts its first tick ackTickMillis later.
     * elapsedTime is not cleared here; the reset paths inside the tick clear it.
     */
    public void startHealthAckCheck() {
        Log.i("StartTimer", "startHealthResponseCheckTimer isTimerStarted: " + ackTimerStarted);
        if (!ackTimerStarted) {
            healthResponseReceived = false;
            startAckTimer();
            ackHandler.postDelayed(ackRunnable, ackTickMillis);
        }
    }

    /**
     * On each successful connection, stores the context, broadcasts connected, derives
     * heartbeatTopic from the stored Id and restarts the three loops. Removing each runnable
     * before posting it keeps repeated connections from stacking duplicate loops. The first runs
     * come after 10 s for the heartbeat, 5 s for the scanner and 10 s for health.
     */
    @Override
    public void onConnectionSuccessful(Context context, String response) {
        AppLogger.log("MQTT Receiver", "onConnectionSuccessful!");
        Log.i("MQTTCONNEW", "onConnectionSuccessful!");
        this.appContext = context;
        sendConnectionEvent(true);
        this.driverId = SessionManager.get("Id", context);
        this.heartbeatTopic = "drivers/" + driverId + "/heartbeat";
        Log.i("MQTT Receiver", "onConnectionSuccessful");
        pollHandler.removeCallbacks(heartbeatRunnable);
        pollHandler.postDelayed(heartbeatRunnable, 10000);
        pollHandler.removeCallbacks(scannerRunnable);
        pollHandler.postDelayed(scannerRunnable, 5000);
        healthHandler.removeCallbacks(healthRunnable);
        healthHandler.postDelayed(healthRunnable, 10000);
    }

    /**
     * Reconnects through MqttManager only when the exception text exactly equals one specific
     * connection-lost message; any other loss is only reported. In every case it broadcasts
     * disconnected and sends an error log with the exception text. exception must be non-null,
     * because its toString is called first.
     */
    @Override
    public void onConnectionLost(Context context, String response, Exception exception) {
        this.appContext = context;
        if (exception.toString().equals("java.lang.Exception: Connection lost (32109) - java.io.EOFException") && appContext != null) {
            MqttManager.reconnect(context);
        }
        exception.printStackTrace();
        AppLogger.log("MQTT Receiver", response + " exception " + exception.toString());
        sendConnectionEvent(false);
        Log.i("MQTT Exception", "" + exception.toString());
        ArrayList<LogMetadata> logs = new ArrayList<>();
        logs.add(new LogMetadata("MQTT Exception", "" + exception.toString()));
        reportError(context, 0, "MQTT General Exception", logs);
    }

    /**
     * Removes pending ticks of the current acknowledgement runnable. It does not clear
     * ackTimerStarted or elapsedTime; the callers inside the tick reset those themselves.
     */
    public void stopAckTimer() {
        ackHandler.removeCallbacks(ackRunnable);
    }


    /**
     * Handles every incoming MQTT message. It refreshes the driver id, the decryption key and the
     * type names, parses the payload as JSON with a header and a body, decrypts a string body, and
     * dispatches on the trimmed header type. Results leave as broadcasts, TripManager calls or
     * changes to scannerTrips, and unknown types are ignored. Any exception, including a missing
     * required field, is caught at the end and sent as an MQTT Payload Malfunction error log.
     */
    @Override
    public void onMessageArrived(Context context, String topic, byte[] msgPayload) {
        AppLogger.log("MQTT Receiver", "onMessageArrived!");
        this.appContext = context;
        AppLogger.log("MQTT Receiver", "New message on " + topic + ":  " + new String(msgPayload));
        driverId = SessionManager.get("Id", context);
        hashKey = SessionManager.get("mqtt_hashed_key", context);
        tripReceivedTopic = "drivers/" + driverId + "/notify/trip_received";
        topicJobCancelled = "job_cancelled";
        topicDriverBlocked = "driver_blocked";
        topicConfigChanged = "config_changed";
        topicServiceAssigned = "service_assigned";
        topicLoggedOutByAdmin = "logged_out_by_admin";
        topicTripAssigned = "trip_assigned";
        topicTripChanged = "trip_changed";
        topicTripCancelled = "trip_cancelled ";
        topicJobAssigned = "job_assigned ";
        topicDriverHealthStatus = "driver_health_status";
        topicScannerTripAssigned = "scanner_trip_assigned";
        topicScannerTripRejected = "scanner_trip_rejected";
        topicScannerTripCancelled = "scanner_trip_cancelled";
        topicTripAcceptedPassenger = "trip_accepted_passenger";
        try {
            // The raw bytes are decoded with the platform default charset, which on Android is
            // UTF-8.
            JSONObject payload = new JSONObject(new String(msgPayload));
            Log.i("MQTT FULL", "" + new String(msgPayload));
            JSONObject headerObj = payload.getJSONObject("header");
            Object origBodyObj = null;
            JSONObject bodyObj = new JSONObject();
            // A missing header or body throws here, and the message is reported as malformed.
            origBodyObj = payload.get("body");
            String orig = payload.getString("body");
            JSONObject payloadNew;
            // A string body is encrypted, an object body is plain JSON
            if (origBodyObj instanceof String) {
                Log.i("HASHMAP", "" + orig);
                // A failed decryption yields an empty body. Handlers that read body fields then
                // throw on their first required read, while types that need no body still run.
                bodyObj = decryptPayload(orig);
                Log.i("MQTT HASHMAP", "" + bodyObj);
                // payloadNew always holds the header with the plain, decrypted body; the
                // health-status handler forwards it.
                payloadNew = new JSONObject();
                payloadNew.put("header", headerObj);
                payloadNew.put("body", bodyObj);
                payloadNew.toString().getBytes();
            } else {
                bodyObj = (JSONObject) origBodyObj;
                payloadNew = new JSONObject();
                payloadNew.put("header", headerObj);
                payloadNew.put("body", bodyObj);
            }
            String type = headerObj.getString("type");
            Log.i("MQTT TYPE", "" + type);
            // trip_assigned: an ordinary trip offer, in either the v2 format or the older flat
            // format.
            if (type.trim().equals(topicTripAssigned.trim())) {
                Log.i("MQTT TYPE IN", "" + topicTripAssigned);
                Log.i("MQTT TYPE" + topicTripAssigned, "" + bodyObj.toString());
                // These reads only enforce that trip.id and trip.booked_by exist, so a message
                // lacking either is reported as malformed instead of being shown.
                bodyObj.getJSONObject("trip").getString("id");
                bodyObj.getJSONObject("trip").getString("booked_by");
                long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                // expiry and created_at are required, but they are compared with the current epoch
                // seconds only for logging; an expired offer is still shown.
                long expiry = headerObj.getLong("expiry");
                long timeCreated = headerObj.getLong("created_at");
                Log.i("MQTT_NEW Trip Now", "" + now);
                Log.i("MQTT_NEW Trip got", "" + expiry);
                Log.i("MQTT_NEW Trip", "" + (now <= expiry));
                Log.i("MQTT_NEW Trip Created", "" + timeCreated);

                PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);

                // When the screen is not interactive, a notification is posted before the request
                // is shown.
                if (pm != null && !pm.isInteractive()) {
                    // Device is locked
                    showTripNotification("You are getting a trip");
                }

                if (bodyObj.has("v2")) {
                    TripDetailsSummaryResponse jobRequest = parseTripDetails(bodyObj);
                    // With a trip already in progress and the floating widget service running, the
                    // offer goes to the widget by broadcast; otherwise TripManager shows the
                    // request screen.
                    if (driverSession.getCurrentTripId() > 0 && ServiceUtils.isServiceRunning(appContext, MelraRaFloatingViewService.class)) {
                        Intent updateWidgetIntent = new Intent("com.melrara.driver.UPDATE_WIDGET");
                        updateWidgetIntent.putExtra("trip", jobRequest);
                        appContext.sendBroadcast(updateWidgetIntent);
                    } else {
                        driverSession.showTripRequest(jobRequest);
                    }
                } else {
                    // Older flat format: pickup and drop are single objects, and only the service
                    // group, drop distance, peak and currency are optional. Unlike the v2 path,
                    // this path writes no expiry setting.
                    TripDetailsSummaryResponse jobRequest = new TripDetailsSummaryResponse();
                    jobRequest.setPickupAddress(bodyObj.getJSONObject("trip").getJSONObject("pickup").getString("address"));
                    jobRequest.setPickupLat(bodyObj.getJSONObject("trip").getJSONObject("pickup").getDouble("lat"));
                    jobRequest.setPickupLng(bodyObj.getJSONObject("trip").getJSONObject("pickup").getDouble("lng"));
                    jobRequest.setDropAddress(bodyObj.getJSONObject("trip").getJSONObject("drop").getString("address"));
                    jobRequest.setDropLat(bodyObj.getJSONObject("trip").getJSONObject("drop").getDouble("lat"));
                    jobRequest.setDropLng(bodyObj.getJSONObject("trip").getJSONObject("drop").getDouble("lng"));
                    jobRequest.setNotificationTime(Integer.parseInt(bodyObj.getJSONObject("trip").getString("notification_timeout")));
                    jobRequest.setTripId(bodyObj.getJSONObject("trip").getInt("id"));
                    jobRequest.setModel_Id(bodyObj.getJSONObject("trip").getInt("service_id"));
                    if (bodyObj.getJSONObject("trip").has("service_code")) {
                        if (!bodyObj.getJSONObject("trip").getString("service_code").equals("")) {
                            jobRequest.setServiceGroupCode(bodyObj.getJSONObject("trip").getString("service_code"));
                            String group = getServiceGroupForCode(appContext, bodyObj.getJSONObject("trip").getString("service_code"));
                            if (!group.equals("")) {
                                jobRequest.setServiceGroup(group);
                            } else {
                                if (bodyObj.getJSONObject("trip").getString("service_code").equals(AppConfig.ridesType)) {
                                    jobRequest.setServiceGroup(AppConfig.ridesCategory);
                                } else if (bodyObj.getJSONObject("trip").getString("service_code").equals(AppConfig.foodDeliveryType)) {
                                    jobRequest.setServiceGroup(AppConfig.deliveryCategory);
                                } else if (bodyObj.getJSONObject("trip").getString("service_code").equals(AppConfig.parcelType)) {
                                    jobRequest.setServiceGroup(AppConfig.flashCategory);
                                } else if (bodyObj.getJSONObject("trip").getString("service_code").equals(AppConfig.shuttleType)) {
                                    jobRequest.setServiceGroup(AppConfig.shuttleCategory);
                                } else {
                                    jobRequest.setServiceGroup(AppConfig.ridesCategory);
                                }
                            }
                        } else {
                            jobRequest.setServiceGroup(AppConfig.ridesCategory);
                            jobRequest.setServiceGroupCode(AppConfig.ridesType);
                        }
                    } else {
                        jobRequest.setServiceGroup(AppConfig.ridesCategory);
                        jobRequest.setServiceGroupCode(AppConfig.ridesType);
                    }
                    if (bodyObj.getJSONObject("trip").has("estimate")) {
                        jobRequest.setTripEstimateDistance(bodyObj.getJSONObject("trip").getJSONObject("estimate").getDouble("drop_distance"));
                    }
                    if (bodyObj.getJSONObject("trip").has("peak")) {
                        jobRequest.setPeakType(bodyObj.getJSONObject("trip").getJSONObject("peak").getString("type"));
                        String peakValue = bodyObj.getJSONObject("trip").getJSONObject("peak").getString("rate");
                        if (!peakValue.isEmpty()) {
                            jobRequest.setPeakvalue(Double.parseDouble(peakValue));
                        } else {
                            jobRequest.setPeakvalue(0.0);
                        }
                    }
                    if (bodyObj.getJSONObject("trip").has("currency_code")) {
                        jobRequest.setParcelCurrency(bodyObj.getJSONObject("trip").getString("currency_code"));
                    }

                    if (driverSession.getCurrentTripId() > 0 && ServiceUtils.isServiceRunning(appContext, MelraRaFloatingViewService.class)) {
                        Intent updateWidgetIntent = new Intent("com.melrara.driver.UPDATE_WIDGET");
                        updateWidgetIntent.putExtra("trip", jobRequest);
                        appContext.sendBroadcast(updateWidgetIntent);
                    } else {
                        driverSession.showTripRequest(jobRequest);
                    }
                }
                // The trip-assigned event is broadcast after either format has been handled.
                Intent internetErrorIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                internetErrorIntent.putExtra("type", BaseActivity.typeTripAssigned);
                appContext.sendBroadcast(internetErrorIntent);
            }
            else if (type.trim().equals(topicScannerTripAssigned.trim())) {
                //Trip request got with scanner message
                if (bodyObj.has("v2")) {
                    // scanner_trip_assigned acts only on the v2 format; the timestamp set next is
                    // what the scanner loop compares with its expiry.
                    TripDetailsSummaryResponse jobRequest = parseTripDetails(bodyObj);

                    jobRequest.setScannerTimeReal(SystemClock.elapsedRealtime()); // Time in milliseconds;
                    Intent intent = new Intent("com.melrara.driver.scanner.trip.update");
                    intent.putExtra("trip", jobRequest);
                    intent.putExtra("type", "ADD");
                    appContext.sendBroadcast(intent);
                    // The trip goes into both lists. In this class scannerTripHistory is only
                    // appended to, while scannerTrips loses entries on expiry, cancel or reject.
                    scannerTripHistory.add(jobRequest);
                    scannerTrips.add(jobRequest);
                    scannerTripsMutable.postValue(scannerTrips);

                    PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                    boolean islocked = false;
                    if (pm != null && !pm.isInteractive()) {
                        // Device is locked
                        islocked = true;
                        showTripNotification(appContext.getResources().getString(R.string.getting_a_trip));
                    }
                    // If the floating widget service is running, the trip goes to the widget with
                    // the scanner and lock flags; otherwise TripManager shows the scanner trip.
                    if (ServiceUtils.isServiceRunning(appContext, MelraRaFloatingViewService.class)) {
                        Intent updateWidgetIntent = new Intent("com.melrara.driver.UPDATE_WIDGET");
                        updateWidgetIntent.putExtra("trip", jobRequest);
                        updateWidgetIntent.putExtra("isScanner", true);
                        updateWidgetIntent.putExtra("isDeviceLocked", islocked);
                        appContext.sendBroadcast(updateWidgetIntent);
                    } else {
                        driverSession.showScannerTrip(jobRequest);
                    }
                }
                // The trip-assigned event is broadcast even when the message had no v2 body.
                Intent internetErrorIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                internetErrorIntent.putExtra("type", BaseActivity.typeTripAssigned);
                appContext.sendBroadcast(internetErrorIntent);
            }
            else if (type.trim().equals(topicTripAcceptedPassenger.trim())) {
                // trip_accepted_passenger: collects the accepted bid and its pickup and drop point
                // arrays into a BidAssignment. Every field is required, and so are each point's
                // address, lat and lng.
                Log.i("MelraRaMQTTServiceRec", "biddingTripAssigned " + bodyObj);

                BidAssignment bidAssignment = new BidAssignment();
                bidAssignment.setTripId(bodyObj.getInt("trip_id"));
                bidAssignment.setDriverId(bodyObj.getInt("driver_id"));
                bidAssignment.setBidAmount((float) bodyObj.getDouble("bid_amount"));
                bidAssignment.setBidId(bodyObj.getString("bid_id"));
                bidAssignment.setTripAcceptedType(bodyObj.getInt("trip_accepted_type"));


                // Array order is kept, so index 0 in the message is index 0 in the BidPoint array;
                // an empty array gives an empty one.
                JSONArray bidPointsObject = bodyObj.getJSONArray("drop_location");
                BidPoint[] bPoints = new BidPoint[bidPointsObject.length()];
                for (int i = 0; i < bidPointsObject.length(); i++) {
                    JSONObject obj = bidPointsObject.getJSONObject(i);
                    BidPoint bP = new BidPoint();
                    bP.setAddress(obj.getString("address"));
                    bP.setLat(obj.getDouble("lat"));
                    bP.setLng(obj.getDouble("lng"));
                    bPoints[i] = bP;
                }

                bidAssignment.setDropLocations(bPoints);

                // The same loop shape is reused for pickup points by reassigning the local array.
                bidPointsObject = bodyObj.getJSONArray("pickup_location");
                bPoints = new BidPoint[bidPointsObject.length()];
                for (int i = 0; i < bidPointsObject.length(); i++) {
                    JSONObject obj = bidPointsObject.getJSONObject(i);
                    BidPoint bP = new BidPoint();
                    bP.setAddress(obj.getString("address"));
                    bP.setLat(obj.getDouble("lat"));
                    bP.setLng(obj.getDouble("lng"));
                    bPoints[i] = bP;
                }

                bidAssignment.setPickupLocations(bPoints);
                Intent intent = new Intent("com.melrara.driver.MQTT_EVENT");
                intent.putExtra("type", BaseActivity.typePassengerAccept);
                intent.putExtra("PassengerAccept", bidAssignment);
                appContext.sendBroadcast(intent);

            }
            else if (type.trim().equals(topicLoggedOutByAdmin.trim())) {
                //Log out the driver
                Intent logoutIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                // logged_out_by_admin needs no body fields, so it runs even with an empty or
                // undecryptable body.
                logoutIntent.putExtra("type", BaseActivity.typeAdminLogout);
                appContext.sendBroadcast(logoutIntent);
            }
            else if (type.trim().equals(topicTripCancelled.trim())) {
                // trip_cancelled: trip_id is required, and an optional numeric cancellation_type
                // is turned into a label.
                Log.i("CANCEL", "topicTripCanceled");
                //Using JSON message
                int tripId = bodyObj.getInt("trip_id");
                String cancelType = "";
                // Codes 1 to 6 map to labels; a missing field or any other number leaves the label
                // empty.
                if(bodyObj.has("cancellation_type")){
                    int typeNumber = bodyObj.getInt("cancellation_type");
                    switch (typeNumber) {
                        case 1:
                            cancelType = "passenger";
                            break;
                        case 2:
                            cancelType = "driver";
                            break;
                        case 3:
                            cancelType = "dispatcher";
                            break;
                        case 4:
                            cancelType = "corporate";
                            break;
                        case 5:
                            cancelType = "auto";
                            break;
                        case 6:
                            cancelType = "console";
                            break;
                    }
                }
                Intent internetErrorIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                internetErrorIntent.putExtra("type", BaseActivity.typeTripCancel);
                internetErrorIntent.putExtra("trip_id", tripId);
                internetErrorIntent.putExtra("cancellation_type", cancelType);
                appContext.sendBroadcast(internetErrorIntent);
            }
            else if (type.trim().equals(topicDriverBlocked.trim())) {
                //Using JSON message
                boolean status = bodyObj.getBoolean("block_status");
                // driver_blocked: block_status and reason are both required and forwarded
                // unchanged.
                String reason = bodyObj.getString("reason");
                Intent internetErrorIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                internetErrorIntent.putExtra("type", BaseActivity.typeStatusReason);
                internetErrorIntent.putExtra("status", status);
                internetErrorIntent.putExtra("reason", reason);
                appContext.sendBroadcast(internetErrorIntent);
            }
            else if (type.trim().equals(topicTripChanged.trim())) {
                // trip_changed: without trip_v2 the flat trip object is read. With trip_v2, pickup
                // comes from the first pickup entry and the drops come from the array.
                Log.i("TRIP_CHANGE", "topicTripChanged " + bodyObj.toString());
                if (!bodyObj.has("trip_v2")) {
                    TripDetailsSummaryResponse tripDetails = new TripDetailsSummaryResponse();
                    tripDetails.setPickupAddress(bodyObj.getJSONObject("trip").getJSONObject("pickup").getString("address"));
                    tripDetails.setPickupLat(bodyObj.getJSONObject("trip").getJSONObject("pickup").getDouble("lat"));
                    tripDetails.setPickupLng(bodyObj.getJSONObject("trip").getJSONObject("pickup").getDouble("lng"));
                    tripDetails.setDropAddress(bodyObj.getJSONObject("trip").getJSONObject("drop").getString("address"));
                    tripDetails.setDropLat(bodyObj.getJSONObject("trip").getJSONObject("drop").getDouble("lat"));
                    tripDetails.setDropLng(bodyObj.getJSONObject("trip").getJSONObject("drop").getDouble("lng"));
                    tripDetails.setNotificationTime(Integer.parseInt(bodyObj.getJSONObject("trip").getString("notification_timeout")));
                    tripDetails.setTripId(bodyObj.getJSONObject("trip").getInt("id"));
                    Intent internetErrorIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                    internetErrorIntent.putExtra("type", BaseActivity.typeTripChange);
                    internetErrorIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    appContext.sendBroadcast(internetErrorIntent);
                } else {
                    Log.i("MQTT_DROP_CHANGE", "jsonBody has trip_v2");
                    TripDetailsSummaryResponse tripDetails = new TripDetailsSummaryResponse();
                    tripDetails.setPickupAddress(bodyObj.getJSONObject("trip_v2").getJSONArray("pickup").getJSONObject(0).getString("address"));
                    tripDetails.setPickupLat(bodyObj.getJSONObject("trip_v2").getJSONArray("pickup").getJSONObject(0).getDouble("lat"));
                    tripDetails.setPickupLng(bodyObj.getJSONObject("trip_v2").getJSONArray("pickup").getJSONObject(0).getDouble("lng"));


                    // The drop array needs at least one entry, because with none the fallback
                    // below reads index 0 and throws. With two drops, the second supplies the
                    // final drop fields.
                    JSONArray jD = bodyObj.getJSONObject("trip_v2").getJSONArray("drop");
                    ArrayList<MultiDrop> dropPoints = new ArrayList<>();
                    for (int i = 0; i < jD.length(); i++) {
                        Log.i("MQTT_DROP_CHANGE", i + "");
                        MultiDrop jReq = new MultiDrop();
                        jReq.setAddress(jD.getJSONObject(i).getString("address"));
                        jReq.setLat(jD.getJSONObject(i).getDouble("lat"));
                        jReq.setLng(jD.getJSONObject(i).getDouble("lng"));
                        dropPoints.add(jReq);
                    }
                    tripDetails.setPassengerDropPoints(dropPoints);


                    JSONArray jDrop = bodyObj.getJSONObject("trip_v2").getJSONArray("drop");
                    if (jDrop.length() > 1) {
                        tripDetails.setDropAddress(jDrop.getJSONObject(jDrop.length() - 1).getString("address"));
                        tripDetails.setDropLat(jDrop.getJSONObject(jDrop.length() - 1).getDouble("lat"));
                        tripDetails.setDropLng(jDrop.getJSONObject(jDrop.length() - 1).getDouble("lng"));
                    } else {
                        tripDetails.setDropAddress(bodyObj.getJSONObject("trip_v2").getJSONArray("drop")
                                .getJSONObject(0).getString("address"));
                        tripDetails.setDropLat(bodyObj.getJSONObject("trip_v2").getJSONArray("drop")
                                .getJSONObject(0).getDouble("lat"));
                        tripDetails.setDropLng(bodyObj.getJSONObject("trip_v2").getJSONArray("drop")
                                .getJSONObject(0).getDouble("lng"));
                    }

                    // trip_change_type is optional and keeps its default when absent.
                    if(bodyObj.getJSONObject("trip_v2").has("trip_change_type")) {
                        Log.d("MQTT CHECK"," "+bodyObj.getJSONObject("trip_v2").getInt("trip_change_type"));
                        tripDetails.setTripChangeType(bodyObj.getJSONObject("trip_v2").getInt("trip_change_type"));
                    }

                    tripDetails.setNotificationTime(Integer.parseInt(bodyObj.getJSONObject("trip_v2").getString("notification_timeout")));
                    tripDetails.setTripId(bodyObj.getJSONObject("trip_v2").getInt("id"));
                    Intent internetErrorIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                    internetErrorIntent.putExtra("type", BaseActivity.typeTripChange);
                    internetErrorIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    appContext.sendBroadcast(internetErrorIntent);
                }
            }
            else if (type.trim().equals(topicConfigChanged.trim())) {
                //Using JSON message
                boolean dhEnabled = bodyObj.getBoolean("dh_enabled");
                // config_changed: only dh_enabled is read and forwarded.
                Intent internetErrorIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                internetErrorIntent.putExtra("type", BaseActivity.typeDhEnabled);
                internetErrorIntent.putExtra("dh_enabled", dhEnabled);
                appContext.sendBroadcast(internetErrorIntent);
            }
            else if (type.trim().equals(topicScannerTripCancelled.trim())) {
                Log.i("SCANNERTHINGS", "topicScannerTripCanceled");
                //Using JSON message
                long tripId = bodyObj.getLong("trip_id");
                // scanner_trip_cancelled: the widget is told first, by trip id. Then the matching
                // entry, if any, is removed from scannerTrips and the LiveData is posted; an
                // unknown id only sends the broadcast.
                Log.i("ScannerExpiry", "passed tripid " + tripId);

                //Updating in the widget
                Intent intent = new Intent("com.melrara.driver.scanner.trip.update");
                intent.putExtra("tripId", tripId);
                intent.putExtra("type", "CANCELLED");
                appContext.sendBroadcast(intent);

                //Updating the internal list
                TripDetailsSummaryResponse tripDetails = findTripById(tripId, scannerTrips);
                if (tripDetails != null) {
                    scannerTrips.remove(tripDetails);
                    scannerTripsMutable.postValue(scannerTrips);
                }
            }
            else if (type.trim().equals(topicScannerTripRejected.trim())) {
                Log.i("SCANNERTHINGS", "topicScannerTripRejected");
                //Using JSON message
                long tripId = bodyObj.getLong("trip_id");
                // scanner_trip_rejected follows the same steps as a cancellation but marks the
                // trip as LOST.
                Log.i("ScannerExpiry", "passed tripid TripRejected " + tripId);

                //Updating in the widget
                Intent intent = new Intent("com.melrara.driver.scanner.trip.update");
                intent.putExtra("tripId", tripId);
                intent.putExtra("type", "LOST");
                appContext.sendBroadcast(intent);

                //Updating the internal list
                TripDetailsSummaryResponse tripDetails = findTripById(tripId, scannerTrips);
                if (tripDetails != null) {
                    scannerTrips.remove(tripDetails);
                    scannerTripsMutable.postValue(scannerTrips);
                }
            }
            else if (type.trim().equals(topicDriverHealthStatus.trim())) {
                Log.i("MQTT Receiver", "topicDriverHealth");
                // The next acknowledgement tick reads this flag and ends the wait. The full
                // rebuilt payload, with the decrypted body, goes to listeners as a string.
                healthResponseReceived = true;
                Intent healthIntent = new Intent("com.melrara.driver.MQTT_EVENT");
                healthIntent.putExtra("type", BaseActivity.typeTripHealth);
                healthIntent.putExtra("new_Full_fullObject", payloadNew.toString());
                appContext.sendBroadcast(healthIntent);
            }

        } catch (Exception ex) {
            // Any parsing or dispatch failure is reported with trip id 0 and the exception text,
            // and the message is otherwise dropped.
            Log.i("MQTT TRIP ASSI JSON EX", "" + ex.toString());
            ArrayList<LogMetadata> logs = new ArrayList<>();
            logs.add(new LogMetadata("payload Error", "" + ex.toString()));
            reportError(appContext, 0, "MQTT Payload Malfunction", logs);
        }
    }

    /**
     * A subscription confirmation is treated as being connected.
     */
    @Override
    public void onSubscribed(Context context, String response, String topic) {
        this.appContext = context;
        sendConnectionEvent(true);
    }

    /**
     * Reports the failing topic and the exception, and broadcasts disconnected.
     */
    @Override
    public void onSubscriptionError(Context context, String response, String topic, Exception exception) {
        this.appContext = context;
        AppLogger.log("MQTT Receiver", "Can't subs" + topic + exception);
        sendConnectionEvent(false);
        ArrayList<LogMetadata> logs = new ArrayList<>();
        logs.add(new LogMetadata("topic with issue", "" + topic));
        logs.add(new LogMetadata("issue", "" + exception.toString()));
        reportError(context, 0, "MQTT onSubscriptionError", logs);
        Log.i("MQTT Exception", "onSubscriptionError");
    }

    /**
     * Stores the context and broadcasts connected, the same as onSubscribed.
     */
    @Override
    public void onSubscriptionSuccessful(Context context, String response, String topic) {
        AppLogger.log("MQTT Receiver", "onSubscriptionSuccessful!");
        Log.i("MQTTCONNEW", "onSubscriptionSuccessful!");
        this.appContext = context;
        sendConnectionEvent(true);
    }
}
