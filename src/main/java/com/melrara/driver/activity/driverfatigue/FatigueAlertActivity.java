/*
 * Builds the fatigue alert from its intent extras and acknowledges it on the server when the
 * driver presses the button. newIntent stores the hours, minutes and title under the keys that
 * onCreate reads. The screen stays open until the acknowledgement succeeds; on failure it shows
 * the server's message so the driver can press again.
 */
package com.melrara.driver.activity.driverfatigue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

import app.service.AuthApi;
import callback.ApiCallback;
import analytics.AnalyticsTracker;

/**
 * Fatigue alert opened by the FATIGUE push: how long the driver has been driving, with the title
 * the server sent. The button acknowledges the alert on the server (POST /v1/fatigue/ack) and
 * closes the screen once that succeeds.
 */
public class FatigueAlertActivity extends BaseActivity {

    /**
     * Extra keys shared by newIntent and onCreate; changing one side alone would leave the screen
     * showing defaults.
     */
    private static final String EXTRA_HOURS = "FATIGUE_HOURS";
    private static final String EXTRA_MINUTES = "FATIGUE_MINUTES";
    private static final String EXTRA_TITLE = "FATIGUE_TITLE";

    public static Intent newIntent(Context context, int hours, int minutes, String title) {
        Intent intent = new Intent(context, FatigueAlertActivity.class);
        intent.putExtra(EXTRA_HOURS, hours);
        intent.putExtra(EXTRA_MINUTES, minutes);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatigue_alert);

        Intent intent = getIntent();
        // A missing hours or minutes extra reads as 0, so the duration then shows zero.
        int hours = intent.getIntExtra(EXTRA_HOURS, 0);
        int minutes = intent.getIntExtra(EXTRA_MINUTES, 0);
        String title = intent.getStringExtra(EXTRA_TITLE);

        TextView titleTv = findViewById(R.id.fatigue_title);
        TextView durationTv = findViewById(R.id.fatigue_duration);
        MaterialButton okBtn = findViewById(R.id.fatigue_ok);

        // The server's time_str is shown when it sent one; otherwise the generic heading stays.
        if (title != null && !title.isEmpty()) {
            titleTv.setText(title);
        }
        // Hours and minutes fill the fatigue_duration format in that order, for example 2 and 15.
        durationTv.setText(getString(R.string.fatigue_duration, hours, minutes));

        // Logged on every onCreate, so a recreated activity records the alert again.
        new AnalyticsTracker(this).trackEvent("FATIGUE_ALERT_SHOWN");

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acknowledge();
            }
        });
    }

    private void acknowledge() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // The dialog shows in onStart and cannot be cancelled. Success closes the alert, while an
        // error leaves it open with the message in a toast, so the button can be pressed again.
        new AuthApi(this).acknowledgeFatigue(new ApiCallback<Object>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FatigueAlertActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
