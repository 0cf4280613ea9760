/*
 * Decodes the trip detail with Gson, shows its trip id and an optional merchant section, and lets
 * the driver submit once the passenger has at least one star. submit packs the star count, an
 * optional comment and the thumbs choice into one RatingRepository call, along with the stored
 * security token. Success and error both toast the message they receive. An unauthorized reply
 * logs the driver out and opens the launch screen.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;

import java.util.ArrayList;

import org.json.JSONArray;

import analytics.AnalyticsTracker;
import app.service.RatingRepository;
import callback.ApiCallback;
import session.SessionManager;

/**
 * Rates the passenger of a past trip, and the restaurant when the trip had one. The trip detail
 * travels as JSON under "TRIP_DETAIL". The rating is sent the same way as after a trip, with the
 * comment as the only tag.
 */
public class FinanceTripHistoryFeedbackActivity extends BaseActivity {

    /**
     * Intent key written by newIntent and read in onCreate. The value is a Gson JSON string, not a
     * Parcelable.
     */
    private static final String EXTRA_TRIP_DETAIL = "TRIP_DETAIL";

    /**
     * Null when the extra is missing. onCreate then stops before the click handler is attached, so
     * submit only runs with this set.
     */
    private FinanceTripHistoryDetailResponse tripDetail;
    private RatingBar passengerRb;
    private RadioGroup merchantGroup;
    private EditText commentEt;
    private MaterialButton submitBtn;

    public static Intent newIntent(Context context, FinanceTripHistoryDetailResponse tripDetail) {
        Intent intent = new Intent(context, FinanceTripHistoryFeedbackActivity.class);
        intent.putExtra(EXTRA_TRIP_DETAIL, new Gson().toJson(tripDetail));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_trip_history_feedback);

        String json = getIntent().getStringExtra(EXTRA_TRIP_DETAIL);
        // A missing extra leaves this null, but malformed JSON makes Gson throw here.
        tripDetail = json == null ? null : new Gson().fromJson(json, FinanceTripHistoryDetailResponse.class);

        ImageView goBackIv = findViewById(R.id.fs_feedback_back);
        TextView tripIdTv = findViewById(R.id.fs_feedback_trip_id);
        passengerRb = findViewById(R.id.fs_feedback_passenger_rating);
        LinearLayout merchantLay = findViewById(R.id.fs_feedback_merchant_lay);
        TextView merchantNameTv = findViewById(R.id.fs_feedback_merchant_name);
        merchantGroup = findViewById(R.id.fs_feedback_merchant_group);
        commentEt = findViewById(R.id.fs_feedback_comment);
        submitBtn = findViewById(R.id.fs_feedback_submit);

        goBackIv.setOnClickListener(v -> finish());

        // Returns before the rating listener and click handler are attached, so the screen stays
        // read-only.
        if (tripDetail == null) {
            submitBtn.setEnabled(false);
            return;
        }

        tripIdTv.setText(getResources().getString(R.string.trip_id) + " " + tripDetail.getTripId());
        // The merchant section shows only when the detail carries a merchant rating object.
        if (tripDetail.getMerchantRating() != null) {
            merchantLay.setVisibility(View.VISIBLE);
            merchantNameTv.setText(String.valueOf(tripDetail.getMerchantRating().getName()));
        } else {
            merchantLay.setVisibility(View.GONE);
        }

        // Disabled until a rating is set. The listener below keeps the enabled state and the alpha
        // in step.
        submitBtn.setEnabled(false);
        submitBtn.setAlpha(0.5f);
        passengerRb.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // The rating is a float: anything below 1.0 keeps the button off, and 1.0 or more
            // turns it on.
            submitBtn.setEnabled(rating >= 1);
            submitBtn.setAlpha(rating >= 1 ? 1f : 0.5f);
        });

        submitBtn.setOnClickListener(v -> submit());
    }

    private void submit() {
        new AnalyticsTracker(this).logEvent("NTH_RATE_SUBMIT");
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        // The cast truncates, so 3.5 stars is sent as 3.
        int passengerRating = (int) passengerRb.getRating();
        ArrayList<String> customerTags = new ArrayList<>();
        String comment = commentEt.getText().toString().trim();
        // A blank comment sends an empty tag list rather than a blank tag.
        if (!comment.isEmpty()) {
            customerTags.add(comment);
        }
        // Thumbs down is 0 and thumbs up 1, as on the trip detail screen; -1 means not rated.
        int merchantRating = -1;
        // With nothing checked, getCheckedRadioButtonId returns -1 and matches neither id, so
        // merchantRating stays -1. The same happens when the merchant section is hidden.
        if (merchantGroup.getCheckedRadioButtonId() == R.id.fs_feedback_thumbs_up) {
            merchantRating = 1;
        } else if (merchantGroup.getCheckedRadioButtonId() == R.id.fs_feedback_thumbs_down) {
            merchantRating = 0;
        }
        // The trip id is turned into text and parsed back. A value that is not a whole number
        // within int range throws NumberFormatException here, before any request is sent.
        int tripId = Integer.parseInt(String.valueOf(tripDetail.getTripId()));

        // Arguments in order: token, trip id, tags, passenger stars, an empty JSONArray, the
        // merchant rating, and an empty string.
        new RatingRepository(this).submitRating(new ApiCallback<String>() {
            @Override
            public void onSuccess(String message) {
                progressDialog.dismiss();
                Toast.makeText(FinanceTripHistoryFeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                // The screen closes only on success. On error the form stays filled so the driver
                // can try again.
                finish();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FinanceTripHistoryFeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                // Closes the MQTT connection and clears the session before the launch screen
                // starts.
                MqttManager.disconnect(FinanceTripHistoryFeedbackActivity.this);
                SessionManager.clearSession(FinanceTripHistoryFeedbackActivity.this);
                startActivity(LaunchActivity.createIntent(FinanceTripHistoryFeedbackActivity.this));
                finish();
            }
        }, SessionManager.getString("Security_token", this), tripId, customerTags, passengerRating, new JSONArray(), merchantRating, "");
    }
}
