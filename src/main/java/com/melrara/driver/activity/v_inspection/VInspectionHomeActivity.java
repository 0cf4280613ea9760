package com.melrara.driver.activity.v_inspection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.DashBoardActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.ServiceTypeParser;

import java.util.Arrays;
import java.util.Map;

import analytics.AnalyticsTracker;
import app.service.ProfileDomain;
import callback.ApiCallback;
import session.SessionManager;

/**
 * Vehicle inspection home. It loads the inspection state of the driver's vehicle, keeps the plate
 * number and service type in the session (vi_plate_number, vi_service_type) for the photo steps,
 * shows the server's title, sub-title and any agent feedback, and starts a new inspection with
 * every photo slot empty. Opened from the VEHICLE_INSPECTION push with fromNotification true, it
 * returns to the dashboard when closed.
 */
public class VInspectionHomeActivity extends BaseActivity {

    private static final String EXTRA_FROM_NOTIFICATION = "FROM_NOTIFICATION";

    private Context context;
    private boolean fromNotification;
    private TextView plateTv;
    private TextView titleTv;
    private TextView subTitleTv;
    private LinearLayout feedbackLay;
    private TextView feedbackTv;
    private MaterialButton startBtn;

    public static Intent newIntent(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, VInspectionHomeActivity.class);
        intent.putExtra(EXTRA_FROM_NOTIFICATION, fromNotification);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_home);
        context = this;
        fromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);

        ImageView goBackIv = findViewById(R.id.vi_home_back);
        ImageView aboutIv = findViewById(R.id.vi_home_about);
        plateTv = findViewById(R.id.vi_home_plate);
        titleTv = findViewById(R.id.vi_home_title);
        subTitleTv = findViewById(R.id.vi_home_sub_title);
        feedbackLay = findViewById(R.id.vi_home_feedback_lay);
        feedbackTv = findViewById(R.id.vi_home_feedback);
        startBtn = findViewById(R.id.vi_home_start);

        startBtn.setEnabled(false);
        startBtn.setAlpha(0.5f);

        goBackIv.setOnClickListener(v -> close());
        aboutIv.setOnClickListener(v -> startActivity(new Intent(context, VInspectionAboutActivity.class)));

        startBtn.setOnClickListener(v -> {
            new AnalyticsTracker(context).trackEvent("VI_START_INSPECTION");
            int slots = VInspectionExteriorActivity.slotCount(ServiceTypeParser.parse(SessionManager.getString("vi_service_type", context)));
            String[] photos = new String[slots];
            Arrays.fill(photos, " ");
            String[] comments = new String[slots];
            Arrays.fill(comments, "");
            VInspectionExteriorActivity.savePhotoPaths(photos, context);
            Intent intent = new Intent(context, VInspectionExteriorActivity.class);
            intent.putExtra("COMMENTS", comments);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInspection();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (fromNotification) {
            startActivity(DashBoardActivity.newIntent(context));
        }
        finish();
    }

    private void loadInspection() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        new ProfileDomain(this).getVehicleInspection(new ApiCallback<ServiceTypeParser>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ServiceTypeParser inspection) {
                progressDialog.dismiss();
                showInspection(inspection);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }

    private void showInspection(ServiceTypeParser inspection) {
        SessionManager.putString("vi_plate_number", inspection.getPlateNumber(), context);
        SessionManager.putString("vi_service_type", inspection.getServiceType(), context);

        plateTv.setText(inspection.getPlateNumber());
        titleTv.setText(inspection.getTitle());
        subTitleTv.setText(inspection.getSubTitle());

        StringBuilder feedback = new StringBuilder();
        if (inspection.getReasons() != null) {
            for (Map<String, String> reason : inspection.getReasons()) {
                if (reason.get("feedback") != null) {
                    if (feedback.length() > 0) {
                        feedback.append("\n");
                    }
                    feedback.append(reason.get("feedback"));
                }
            }
        }
        feedbackTv.setText(feedback.toString());
        feedbackLay.setVisibility(feedback.length() > 0 ? View.VISIBLE : View.GONE);

        startBtn.setEnabled(true);
        startBtn.setAlpha(1f);
    }
}
