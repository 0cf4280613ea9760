/*
 * Shows the trip id and drop address and polls the server for the current fare while the screen is
 * visible. Polling uses a main-looper Handler whose runnable schedules itself again every 10
 * seconds and is removed in onPause. Ending the trip chains two calls: registerDrop at the last
 * known device location, then requestPayment. The payment response is attached to the trip before
 * PaymentActivity opens. One progress dialog spans both calls and is dismissed when the flow ends,
 * whether by success, error or session expiry.
 */
package com.melrara.driver.activity.trip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.EndTripRequest;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;

import java.util.Locale;

import app.service.TripRepository;
import callback.ApiCallback;
import geo.LocationData;
import location.LocationProvider;
import session.SessionManager;

/**
 * Running meter of a started trip. The trip arrives under "TRIP_REQ_DETAILS". The fare is fetched
 * from the server every 10 seconds while the screen is visible. Ending the trip registers the drop
 * at the device's location, ends the trip and opens the payment screen with the end-of-trip fare.
 */
public class MeterActivity extends BaseActivity {

    /**
     * Delay of 10,000 ms between fare fetches.
     */
    private static final long METER_REFRESH_MS = 10000;

    private TripDetailsSummaryResponse tripDetails;
    private TextView fareTv;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in the first call's onStart and dismissed by whichever later callback ends the flow,
     * so it has to be a field.
     */
    private ProgressDialog endTripDialog;

    private final Runnable meterPollRunnable = new Runnable() {
        @Override
        public void run() {
            new TripRepository(MeterActivity.this).fetchMeterFare(meterCallback,
                    SessionManager.getString("Security_token", MeterActivity.this), tripDetails.getTripId());
            // Rescheduling here keeps the fetches coming every 10 seconds whatever the previous
            // one returned; removeCallbacks in onPause or after payment stops the chain.
            handler.postDelayed(this, METER_REFRESH_MS);
        }
    };

    private final ApiCallback<BackendMeterResponse> meterCallback = new ApiCallback<BackendMeterResponse>() {
        @Override
        public void onSuccess(BackendMeterResponse meter) {
            // An upfront trip shows "Upfront" until the estimate is exceeded.
            if (meter.isUpfront() && !meter.isEstimation_exceeded()) {
                fareTv.setText("Upfront");
            } else {
                // Two decimals in the device's locale, so 1234.5 shows as "1234.50".
                fareTv.setText(String.format(Locale.getDefault(), "%.2f", meter.getTotal_fare()));
            }
        }

        // Failed fetches are ignored, so the last fare stays on screen until a later poll
        // succeeds.
        @Override
        public void onError(String message) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter);

        tripDetails = (TripDetailsSummaryResponse) getIntent().getSerializableExtra("TRIP_REQ_DETAILS");

        TextView tripIdTv = findViewById(R.id.meter_trip_id);
        TextView dropTv = findViewById(R.id.meter_drop);
        fareTv = findViewById(R.id.meter_fare);
        MaterialButton navigateBtn = findViewById(R.id.meter_navigate);
        MaterialButton endTripBtn = findViewById(R.id.meter_end_trip);

        // With no trip the screen closes, and the return skips the listener setup; onResume checks
        // the same field before polling.
        if (tripDetails == null) {
            finish();
            return;
        }

        tripIdTv.setText(getString(R.string.trip_id) + " " + tripDetails.getTripId());
        dropTv.setText(String.valueOf(tripDetails.getDropAddress()));

        navigateBtn.setOnClickListener(v -> {
            // Navigation starts only when both drop coordinates are non-zero.
            if (tripDetails.getDropLat() != 0 && tripDetails.getDropLng() != 0) {
                startTripNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
            }
        });

        endTripBtn.setOnClickListener(v -> endTrip());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tripDetails != null) {
            // post runs the first fetch at once, and the runnable then schedules the rest.
            handler.post(meterPollRunnable);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(meterPollRunnable);
        super.onPause();
    }

    /**
     * Registers the drop at the device's location, then ends the trip there. The meter values are
     * computed by the server, so they go out as zero; only the drop coordinates come from the
     * device.
     */
    private void endTrip() {
        final LocationData location = LocationProvider.getLastLocation(this);
        // A missing location, or one at exactly 0,0, is refused before any request is made.
        if (location == null || (location.latitude == 0 && location.longitude == 0)) {
            showToast("Invalid Location", Toast.LENGTH_SHORT);
            return;
        }
        // Read once and passed to both chained calls, so both use the same token and driver id.
        final String token = SessionManager.getString("Security_token", this);
        final String driverId = SessionManager.getString("Id", this);
        new TripRepository(this).registerDrop(new ApiCallback<String>() {
            @Override
            public void onStart() {
                endTripDialog = ProgressDialog.show(MeterActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(String result) {
                // The payment request runs only after the drop is registered, and it uses the same
                // location.
                requestPayment(location, token, driverId);
            }

            @Override
            public void onError(String message) {
                endFailed(message);
            }
        }, token, driverId, tripDetails.getTripId(), location);
    }

    private void requestPayment(LocationData location, String token, String driverId) {
        EndTripRequest request = new EndTripRequest();
        request.setDistance_travelled(0);
        request.setTotal_fare(0);
        request.setWaiting_time(0);
        request.setWaiting_cost(0);
        request.setNight_fare(0);
        request.setDrop_lat(location.latitude);
        request.setDrop_lon(location.longitude);

        new TripRepository(this).requestPayment(new ApiCallback<TripEndResponse>() {
            @Override
            public void onSuccess(TripEndResponse data) {
                if (endTripDialog != null) {
                    endTripDialog.dismiss();
                }
                // Polling stops before the screen closes, so no more fare fetches run for the
                // ended trip.
                handler.removeCallbacks(meterPollRunnable);
                tripDetails.setTripEndResponse(data);
                tripDetails.setPaymentType(data.getPaymentType());
                Intent intent = PaymentActivity.createPaymentIntent(MeterActivity.this, tripDetails);
                // The trip, now carrying the end response and payment type, is also put under
                // TRIP_REQ_DETAILS for the payment screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String message) {
                endFailed(message);
            }

            @Override
            public void onSessionExpired() {
                if (endTripDialog != null) {
                    endTripDialog.dismiss();
                }
                MqttManager.disconnect(MeterActivity.this);
                // Session expiry disconnects MQTT, clears the session and opens the launch screen.
                SessionManager.clearSession(MeterActivity.this);
                startActivity(LaunchActivity.createIntent(MeterActivity.this));
                finish();
            }
        }, request, location, token, driverId, tripDetails.getTripId());
    }

    private void endFailed(String message) {
        // The null check covers a failure before onStart created the dialog. Polling is not
        // stopped on this path, so the fare keeps updating and the end-trip button can be pressed
        // again.
        if (endTripDialog != null) {
            endTripDialog.dismiss();
        }
        showToast(message, Toast.LENGTH_LONG);
    }
}
