/*
 * Collects the vehicle's plate, make, model, year and colour and three vehicle photos, and sends
 * them through SelfRegisterRepository.updateDriverInfo. The form map, the required-key set and the
 * next button are shared with each UploadSlot, so both the text watchers and the slots add keys.
 * The form counts as complete once every required key is present. A REQUEST_ID above -1 marks a
 * visit from the document summary, and success then returns there without touching the session. A
 * first pass saves every form value to the session, records this step as done and opens the
 * vehicle documents step.
 */
package com.melrara.driver.activity.self_register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.melrara.driver.R;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import analytics.AnalyticsTracker;
import app.service.SelfRegisterRepository;
import callback.ApiCallback;
import session.SessionManager;
import views.UploadSlot;

/**
 * Vehicle details step of self-registration: plate number, make, model, year and colour, and
 * photos of the vehicle from the front, the side and inside. With a REQUEST_ID of 7 (from the
 * document summary) only the photos are shown and resubmitted, and the screen returns to
 * DocSummaryActivity; otherwise it submits stage 5 and goes on to the vehicle documents.
 */
public class VehicleDetailsActivity extends BaseActivity2 {

    /**
     * The three photo request codes equal the photo slot indices, which lets onActivityResult
     * index photoSlots and photoKeys directly by request code.
     */
    private final int requestFront = 0;
    private final int requestSide = 1;
    private final int requestInside = 2;
    /**
     * A REQUEST_ID of this value hides the text fields, so only the photos are required and
     * submitted.
     */
    private static final int EDIT_PHOTOS = 7;

    /**
     * Order must match fieldEditTexts, because the watcher loop and restoreSavedData pair them by
     * index; the same keys name the values saved in the session.
     */
    private final String[] fieldKeys = {"SR_VEHICLE_PLATE", "SR_VEHICLE_MAKE", "SR_VEHICLE_MODEL", "SR_VEHICLE_YEAR", "SR_VEHICLE_COLOUR"};
    /**
     * Order matches photoSlots and the request codes, so index i is the same photo everywhere.
     */
    private final String[] photoKeys = {"DC_VEHICLE_FRONT", "DC_VEHICLE_SIDE", "DC_VEHICLE_INSIDE"};

    /**
     * A key is present here only for a filled field or an uploaded photo, so a missing key means
     * that item is still outstanding.
     */
    private final HashMap<String, String> formData = new HashMap<>();
    private final Set<String> requiredKeys = new HashSet<>();
    /**
     * Stays -1 on a first pass; a visit from the summary supplies 0 or more.
     */
    private int requestId = -1;
    private EditText[] fieldEditTexts;
    private UploadSlot[] photoSlots;
    private CardView nextButton;
    private TextView errorTextView;
    private AnalyticsTracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_vehicle_details);
        analyticsTracker = new AnalyticsTracker(this);

        requestId = getIntent().getIntExtra("REQUEST_ID", -1);
        boolean editPhotos = requestId == EDIT_PHOTOS;

        ImageView goBackIv = findViewById(R.id.srr_vd_back);
        LinearLayout detailsLay = findViewById(R.id.srr_vd_details);
        nextButton = findViewById(R.id.srr_vd_next);
        errorTextView = findViewById(R.id.srr_vd_error);
        fieldEditTexts = new EditText[]{
                findViewById(R.id.srr_vd_plate), findViewById(R.id.srr_vd_make),
                findViewById(R.id.srr_vd_model), findViewById(R.id.srr_vd_year),
                findViewById(R.id.srr_vd_colour)};

        // Photos are required in every mode, while the five text keys are added only for the full
        // form, so the hidden fields cannot block a photo-only resubmission.
        requiredKeys.addAll(Arrays.asList(photoKeys));
        if (editPhotos) {
            detailsLay.setVisibility(View.GONE);
        } else {
            requiredKeys.addAll(Arrays.asList(fieldKeys));
        }

        photoSlots = new UploadSlot[]{
                new UploadSlot(findViewById(R.id.srr_vd_front), formData, nextButton, requiredKeys, this),
                new UploadSlot(findViewById(R.id.srr_vd_side), formData, nextButton, requiredKeys, this),
                new UploadSlot(findViewById(R.id.srr_vd_inside), formData, nextButton, requiredKeys, this)};
        photoSlots[0].label.setText(R.string.vehicle_photo_front);
        photoSlots[1].label.setText(R.string.vehicle_photo_side);
        photoSlots[2].label.setText(R.string.vehicle_photo_inside);
        int[] requests = {requestFront, requestSide, requestInside};
        for (int i = 0; i < photoSlots.length; i++) {
            final int request = requests[i];
            final UploadSlot slot = photoSlots[i];
            // Each slot starts its picker with its own request code, and that code comes back in
            // onActivityResult.
            slot.uploadButton.setOnClickListener(v -> slot.pickImage(request));
        }

        for (int i = 0; i < fieldEditTexts.length; i++) {
            final String key = fieldKeys[i];
            fieldEditTexts[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty field removes its key, so the form stays incomplete.
                    if (s.toString().trim().isEmpty()) {
                        formData.remove(key);
                    } else {
                        // Stored trimmed, so "  ABC " is kept as "ABC" and whitespace-only input
                        // counts as empty.
                        formData.put(key, s.toString().trim());
                    }
                    // Called here only to update the button's state; the returned value is not
                    // used.
                    isFormComplete();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Starts dimmed, and isFormComplete brightens it once every required key is present.
        nextButton.setAlpha(0.5f);
        if (!editPhotos) {
            // Saved values are restored only for the full form; photo-edit mode starts with empty
            // slots.
            restoreSavedData();
        }

        nextButton.setOnClickListener(v -> {
            // The button can still be clicked while dimmed, so completeness is checked again
            // before submitting.
            if (isFormComplete()) {
                errorTextView.setVisibility(View.GONE);
                analyticsTracker.trackEvent("APP_SR_VEHICLE_DETAILS");
                submitVehicleDetails();
            } else {
                // Only photo slots get an error marker; missing text fields show up only through
                // the shared error text.
                for (int i = 0; i < photoKeys.length; i++) {
                    if (formData.get(photoKeys[i]) == null) {
                        photoSlots[i].showError();
                    }
                }
                errorTextView.setVisibility(View.VISIBLE);
            }
        });

        goBackIv.setOnClickListener(v -> {
            // Any visit from the summary goes back to the summary, and a first pass goes back to
            // vehicle service selection.
            if (requestId > -1) {
                startActivity(new Intent(this, DocSummaryActivity.class));
            } else {
                startActivity(new Intent(this, SelectVehicleServiceActivity.class));
            }
        });
    }

    private boolean isFormComplete() {
        // Example: with all five fields filled and two of three photos uploaded, 7 of the 8
        // required keys are present, so this returns false and the button stays dimmed.
        if (formData.keySet().containsAll(requiredKeys)) {
            nextButton.setAlpha(1);
            nextButton.setEnabled(true);
            return true;
        }
        nextButton.setAlpha(0.5f);
        return false;
    }

    private void restoreSavedData() {
        for (int i = 0; i < fieldKeys.length; i++) {
            // A value that was never saved comes back empty and is skipped.
            String value = SessionManager.getValue(fieldKeys[i], this);
            if (!value.isEmpty()) {
                // setText fires the text watcher, which already stores the trimmed value; the put
                // below then stores the saved value as it is.
                fieldEditTexts[i].setText(value);
                formData.put(fieldKeys[i], value);
            }
        }
        int[] requests = {requestFront, requestSide, requestInside};
        for (int i = 0; i < photoKeys.length; i++) {
            String value = SessionManager.getValue(photoKeys[i], this);
            if (!value.isEmpty()) {
                // The slot shows the saved photo under its key and request code, and the map entry
                // counts it towards completion.
                photoSlots[i].restoreValue(value, photoKeys[i], requests[i]);
                formData.put(photoKeys[i], value);
            }
        }
        // Updates the button once all restored keys are in the map.
        isFormComplete();
    }

    private void submitVehicleDetails() {
        // ProgressDialog.show already displays the dialog, and the onStart callback below shows
        // the same dialog again.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        HashMap<String, Object> params = new HashMap<>();
        ArrayList<String> operations = new ArrayList<>();
        // The full form sends stage 5, a resubmission from the summary stage 8.
        params.put("stage", requestId < 0 ? 5 : 8);
        // The registration reference id saved in the session is sent as an integer.
        params.put("reference_id", Integer.parseInt(SessionManager.getValue("SR_REF_ID", this)));

        // Photo-edit mode sends only the pictures operation; every other mode sends the details as
        // well.
        if (requestId != EDIT_PHOTOS) {
            operations.add("UPDATE_VEHICLE_DETAILS");
            HashMap<String, Object> details = new HashMap<>();
            details.put("plate_number", formData.get("SR_VEHICLE_PLATE"));
            details.put("make", formData.get("SR_VEHICLE_MAKE"));
            details.put("model", formData.get("SR_VEHICLE_MODEL"));
            details.put("year_of_manufacture", formData.get("SR_VEHICLE_YEAR"));
            details.put("colour", formData.get("SR_VEHICLE_COLOUR"));
            params.put("vehicle_details", details);
        }
        // The photo URLs come from formData as stored by the upload slots and are sent under the
        // server's own field names.
        operations.add("UPDATE_VEHICLE_PICTURES");
        HashMap<String, Object> pictures = new HashMap<>();
        pictures.put("front_image_url", formData.get("DC_VEHICLE_FRONT"));
        pictures.put("side_image_url", formData.get("DC_VEHICLE_SIDE"));
        pictures.put("inside_image_url", formData.get("DC_VEHICLE_INSIDE"));
        params.put("vehicle_pictures", pictures);
        // The operations list names which of the attached blocks the server applies.
        params.put("operations", operations);

        new SelfRegisterRepository(this).updateDriverInfo(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                // A resubmission returns to the summary without updating the session copy.
                if (requestId > -1) {
                    startActivity(new Intent(VehicleDetailsActivity.this, DocSummaryActivity.class));
                } else {
                    // Every key in the map, fields and photos alike, is saved so that
                    // restoreSavedData can refill the form later.
                    for (String key : formData.keySet()) {
                        SessionManager.putValue(key, formData.get(key), VehicleDetailsActivity.this);
                    }
                    // Records this step as the last one completed.
                    SessionManager.putValue("SR_DONE_SC", "SR_VEHICLE_DETAILS_SC", VehicleDetailsActivity.this);
                    startActivity(new Intent(VehicleDetailsActivity.this, VehicleDocActivity.class));
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(VehicleDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                // An unauthorized reply ends the session: MQTT is disconnected, the stored session
                // is cleared and the launch screen opens.
                MqttManager.disconnect(VehicleDetailsActivity.this);
                SessionManager.clear(VehicleDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(VehicleDetailsActivity.this));
                finish();
            }
        }, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            // Request codes outside 0 to 2 are ignored.
            if (requestCode >= requestFront && requestCode <= requestInside) {
                photoSlots[requestCode].handleResult(fileUri, photoKeys[requestCode], requestCode);
            }
        } else {
            // Any result other than OK, and an OK result without data, shows this message.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * System back is swallowed, as on the other registration steps.
     */
    @Override
    public void onBackPressed() {
    }
}
