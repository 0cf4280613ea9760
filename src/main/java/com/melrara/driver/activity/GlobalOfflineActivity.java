/*
 * Shows the pickup and drop addresses of a trip request passed in the launching intent, alongside
 * a single shift toggle. The cached shift status picks which of two buttons is visible: status 1
 * shows online_button_global_shift, and status 2 shows offline_button_global_shift. Tapping the
 * visible button sends a forced shift update through DriverShiftDomain. shiftCallback then writes
 * the new status to ShiftStatusCache and swaps the buttons. An expired session clears state and
 * returns to the launch screen.
 */
package com.melrara.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import session.SessionManager;

import callback.ApiCallback;

import app.service.DriverShiftDomain;

public class GlobalOfflineActivity extends BaseActivity {
    @BindView(R.id.online_button_global_shift)
    Button online_button_global_shift;
    @BindView(R.id.offline_button_global_shift)
    Button offline_button_global_shift;
    @BindView(R.id.txt_global_offline_pickup)
    TextView txt_global_offline_pickup;
    @BindView(R.id.txt_global_offline_drop)
    TextView txt_global_offline_drop;
    private TripDetailsSummaryResponse tripDetails;

    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse tripDetailsSummaryResponse) {
        txt_global_offline_drop.setText("" + tripDetailsSummaryResponse.getDropAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_offline);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The trip details must arrive under TRIP_REQ_DETAILS, because the address lines below
            // read them directly.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
        }
        // Concatenating with "" turns a null address into the text "null" rather than an empty
        // label.
        txt_global_offline_pickup.setText("" + tripDetails.getPickupAddress());
        txt_global_offline_drop.setText("" + tripDetails.getDropAddress());

        ImageView booking_details_goback = (ImageView) findViewById(R.id.glo_normal_goback);
        booking_details_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOfflineActivity.this.finish();
            }
        });

        // Any status other than 1 or 2 leaves both buttons at their layout visibility.
        if (ShiftStatusCache.getInstance(this).getShiftStatus() == 1) {
            online_button_global_shift.setVisibility(View.VISIBLE);
            offline_button_global_shift.setVisibility(View.GONE);

        } else if (ShiftStatusCache.getInstance(this).getShiftStatus() == 2) {
            online_button_global_shift.setVisibility(View.GONE);
            offline_button_global_shift.setVisibility(View.VISIBLE);
        }
        // Both buttons share one request object with force_offline set; only the direction string
        // differs.
        final DriverShiftRequest shiftRequest = new DriverShiftRequest();
        shiftRequest.setForce_offline(true);
        online_button_global_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriverShiftDomain driverShiftDomain = new DriverShiftDomain(GlobalOfflineActivity.this);
                // Status 1 follows an IN result, so the button shown in that state sends OUT.
                driverShiftDomain.updateDriverShift(shiftCallback, shiftRequest, "OUT");
            }
        });
        offline_button_global_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriverShiftDomain driverShiftDomain = new DriverShiftDomain(GlobalOfflineActivity.this);
                driverShiftDomain.updateDriverShift(shiftCallback, shiftRequest, "IN");
            }
        });

    }

    /**
     * Assigned when the activity is constructed, so it exists before onCreate wires the buttons to
     * it.
     */
    private ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onRequestStart() {
        }

        @Override
        public void onSuccess(String obj) {
            // Any result other than the exact string IN, including null, is treated as OUT and
            // stores status 2.
            if ("IN".equals(obj)) {
                ShiftStatusCache.getInstance(GlobalOfflineActivity.this).updateShiftStatus(1);
                online_button_global_shift.setVisibility(View.VISIBLE);
                offline_button_global_shift.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(GlobalOfflineActivity.this).updateShiftStatus(2);
                online_button_global_shift.setVisibility(View.GONE);
                offline_button_global_shift.setVisibility(View.VISIBLE);
            }
        }

        // Failures change nothing, so the cache and buttons keep their earlier state.
        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onRequestEnd() {
        }

        @Override
        public void onSessionExpired() {
            // Drop the connection and session, then return to the launch screen
            MqttManager.disconnect(GlobalOfflineActivity.this);
            SessionManager.clearSession(GlobalOfflineActivity.this);
            Context context = GlobalOfflineActivity.this;
            context.startActivity(LaunchActivity.createIntent(context));
            finish();
        }
    };
}
