package com.melrara.driver.activity.vehicle_change;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;

import analytics.AnalyticsTracker;

/**
 * Asks whether the driver owns the new vehicle. That choice decides which documents are asked
 * for later, so the list can be opened from here. Next opens the vehicle details step with the
 * choice and the service type.
 */
public class VehicleChangeOwnership extends BaseActivity2 {

    private String serviceType;

    public static Intent newIntent(Context context, String serviceType) {
        Intent intent = new Intent(context, VehicleChangeOwnership.class);
        intent.putExtra("SERVICE_TYPE", serviceType);
        return intent;
    }

    /**
     * Same screen as newIntent, used when coming back from the vehicle details step.
     */
    public static Intent getStartIntent(Context context, String serviceType) {
        return newIntent(context, serviceType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_ownership);
        AnalyticsTracker analytics = new AnalyticsTracker(this);

        serviceType = getIntent().getStringExtra("SERVICE_TYPE");

        ImageView goBackIv = findViewById(R.id.vc_ownership_back);
        RadioGroup ownershipGroup = findViewById(R.id.vc_ownership_group);
        RadioButton ownRb = findViewById(R.id.vc_ownership_own);
        TextView documentsTv = findViewById(R.id.vc_ownership_documents);
        MaterialButton nextBtn = findViewById(R.id.vc_ownership_next);

        nextBtn.setEnabled(false);
        nextBtn.setAlpha(0.5f);

        goBackIv.setOnClickListener(v -> finish());

        ownershipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            nextBtn.setEnabled(true);
            nextBtn.setAlpha(1f);
        });

        documentsTv.setOnClickListener(v -> showNeededDocuments(ownershipGroup.getCheckedRadioButtonId() != R.id.vc_ownership_not_own));

        nextBtn.setOnClickListener(v -> {
            boolean isOwnVehicle = ownRb.isChecked();
            analytics.trackEvent(isOwnVehicle ? "VEHICLE_CHANGE_OWN_VEHICLE" : "VEHICLE_CHANGE_NOT_OWN_VEHICLE");
            startActivity(VehicleChangeVehicleDetailsActivity.getStartIntent(this, isOwnVehicle, serviceType));
            finish();
        });
    }

    /**
     * Vehicle documents are always needed; a vehicle the driver does not own also needs the
     * owner's documents.
     */
    private void showNeededDocuments(boolean isOwnVehicle) {
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.vc_needed_documents_vehicle_documents_title)).append("\n")
                .append("- ").append(getString(R.string.vc_needed_documents_registration)).append("\n")
                .append("- ").append(getString(R.string.vc_needed_documents_revenue)).append("\n")
                .append("- ").append(getString(R.string.vc_needed_documents_insurance));
        if (!isOwnVehicle) {
            message.append("\n\n").append(getString(R.string.vc_needed_documents_vehicle_owner_title)).append("\n")
                    .append("- ").append(getString(R.string.vc_needed_documents_owner_nic)).append("\n")
                    .append("- ").append(getString(R.string.vc_needed_documents_a_letter)).append("\n")
                    .append("- ").append(getString(R.string.vc_needed_documents_owner_obligation));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.vc_needed_documents_required)
                .setMessage(message.toString())
                .setPositiveButton(R.string.vc_needed_documents_ok, null)
                .show();
    }
}
