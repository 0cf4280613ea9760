/*
 * Builds seven document upload slots and decides from REQUEST_ID and SR_IS_OWNER which of them are
 * shown and which are required. The uploaded images are then submitted through
 * SelfRegisterRepository.updateDriverInfo. One array of shown flags drives visibility, the
 * required set, restoring saved images and which blocks go into the request. The form map, the
 * required set and the next button are shared with each UploadSlot. The slot index doubles as the
 * request code, so onActivityResult routes a picked image back to its slot and key.
 */
package com.melrara.driver.activity.self_register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import analytics.AnalyticsTracker;
import app.service.SelfRegisterRepository;
import callback.ApiCallback;
import session.SessionManager;
import views.UploadSlot;

/**
 * Vehicle documents step of self-registration: revenue licence and insurance (required), vehicle
 * registration and affidavit, and, when the driver does not own the vehicle (SR_IS_OWNER), the
 * owner's NIC and no-objection letter. A REQUEST_ID from the document summary (4 revenue licence,
 * 5 insurance, 6 registration, 8 owner NIC, 9 no-objection letter, 10 affidavit) shows only that
 * document, resubmits it as stage 8 and returns to the summary; otherwise stage 6 is sent and the
 * summary opens.
 */
public class VehicleDocActivity extends BaseActivity2 {

    /**
     * Slot indices that index docKeys, containers, labels, shown and slots alike, and that also
     * serve as the picker request codes.
     */
    private static final int REVENUE = 0;
    private static final int INSURANCE = 1;
    private static final int REGISTRATION = 2;
    private static final int AFFIDAVIT = 3;
    private static final int OWNER_NIC_FRONT = 4;
    private static final int OWNER_NIC_BACK = 5;
    private static final int NOC_LETTER = 6;

    /**
     * Order must match the index constants above.
     */
    private final String[] docKeys = {"DC_REVENUE_LICENSE", "DC_INSURANCE", "DC_VEHICLE_REGISTRATION",
            "DC_AFFIDAVIT", "DC_OWNER_NIC_FR", "DC_OWNER_NIC_BK", "DC_NOC_LETTER"};

    private final HashMap<String, String> formData = new HashMap<>();
    private final Set<String> requiredKeys = new HashSet<>();
    private final UploadSlot[] slots = new UploadSlot[7];
    private int requestId = -1;
    private CardView nextButton;
    private TextView errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_vehicle_doc);
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(this);

        requestId = getIntent().getIntExtra("REQUEST_ID", -1);
        // Any stored value other than "false", including an empty one, counts as owning the
        // vehicle, which hides the owner documents in the full form.
        boolean isOwner = !SessionManager.getValue("SR_IS_OWNER", this).equals("false");

        ImageView goBackIv = findViewById(R.id.srr_doc_back);
        nextButton = findViewById(R.id.srr_doc_next);
        errorTextView = findViewById(R.id.srr_doc_error);
        LinearLayout[] containers = {
                findViewById(R.id.srr_doc_revenue), findViewById(R.id.srr_doc_insurance),
                findViewById(R.id.srr_doc_registration), findViewById(R.id.srr_doc_affidavit),
                findViewById(R.id.srr_doc_owner_nic_front), findViewById(R.id.srr_doc_owner_nic_back),
                findViewById(R.id.srr_doc_noc)};
        int[] labels = {R.string.srr_vehicle_revenue_license, R.string.srr_vehicle_insurance,
                R.string.srr_vehicle_registration_doc, R.string.srr_affidavit_document,
                R.string.srr_nic_front_req, R.string.srr_nic_rear_req, R.string.srr_no_objection_cert};

        // Which documents this visit shows.
        boolean[] shown = new boolean[7];
        // Example: REQUEST_ID 8 shows both sides of the owner's NIC and nothing else, while -1 or
        // 7 falls to the default and shows the full set.
        switch (requestId) {
            case 4:
                shown[REVENUE] = true;
                break;
            case 5:
                shown[INSURANCE] = true;
                break;
            case 6:
                shown[REGISTRATION] = true;
                break;
            case 8:
                shown[OWNER_NIC_FRONT] = true;
                shown[OWNER_NIC_BACK] = true;
                break;
            case 9:
                shown[NOC_LETTER] = true;
                break;
            case 10:
                shown[AFFIDAVIT] = true;
                break;
            default:
                shown[REVENUE] = true;
                shown[INSURANCE] = true;
                shown[REGISTRATION] = true;
                shown[AFFIDAVIT] = true;
                // Example: an SR_IS_OWNER of "false" shows all seven slots; any other value shows
                // four.
                shown[OWNER_NIC_FRONT] = !isOwner;
                shown[OWNER_NIC_BACK] = !isOwner;
                shown[NOC_LETTER] = !isOwner;
                break;
        }
        // In the full form revenue licence, insurance and any owner document shown are required;
        // a single resubmitted document is always required.
        boolean fullForm = requestId < 4 || requestId == 7 || requestId > 10;
        for (int i = 0; i < 7; i++) {
            // Example: the full form for a non-owner requires five keys: revenue licence,
            // insurance, both NIC sides and the letter. Registration and affidavit stay optional.
            // REQUEST_ID 6 requires only DC_VEHICLE_REGISTRATION.
            if (shown[i] && (!fullForm || i == REVENUE || i == INSURANCE || i >= OWNER_NIC_FRONT)) {
                requiredKeys.add(docKeys[i]);
            }
        }

        for (int i = 0; i < 7; i++) {
            // Every slot is built, hidden ones too, so onActivityResult can index any of the seven
            // request codes.
            slots[i] = new UploadSlot(containers[i], formData, nextButton, requiredKeys, this);
            slots[i].label.setText(labels[i]);
            final int request = i;
            final UploadSlot slot = slots[i];
            slot.uploadButton.setOnClickListener(v -> slot.pickImage(request));
            containers[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
        }

        nextButton.setAlpha(0.5f);
        // Single-document visits start empty; only the full form restores images saved in the
        // session, and only for slots that are shown.
        if (fullForm) {
            for (int i = 0; i < 7; i++) {
                String value = SessionManager.getValue(docKeys[i], this);
                if (shown[i] && !value.isEmpty()) {
                    slots[i].restoreValue(value, docKeys[i], i);
                    formData.put(docKeys[i], value);
                }
            }
            isFormComplete();
        }

        nextButton.setOnClickListener(v -> {
            // The button can still be clicked while dimmed, so completeness is checked again here.
            if (isFormComplete()) {
                errorTextView.setVisibility(View.GONE);
                analyticsTracker.trackEvent("APP_SR_VEHICLE_DOC");
                submitDocuments(fullForm, shown);
            } else {
                for (int i = 0; i < 7; i++) {
                    // Only required slots that are still empty get an error marker, so optional
                    // slots never show one.
                    if (requiredKeys.contains(docKeys[i]) && formData.get(docKeys[i]) == null) {
                        slots[i].showError();
                    }
                }
                errorTextView.setVisibility(View.VISIBLE);
            }
        });

        goBackIv.setOnClickListener(v -> {
            // The full form goes back to vehicle details, and a single-document visit goes back to
            // the summary.
            if (fullForm) {
                startActivity(new Intent(this, VehicleDetailsActivity.class));
            } else {
                startActivity(new Intent(this, DocSummaryActivity.class));
            }
        });
    }

    private boolean isFormComplete() {
        // Example: for an owner in the full form, once the revenue licence and insurance are
        // uploaded both required keys are present and the button is enabled.
        if (formData.keySet().containsAll(requiredKeys)) {
            nextButton.setAlpha(1);
            nextButton.setEnabled(true);
            return true;
        }
        nextButton.setAlpha(0.5f);
        return false;
    }

    /**
     * Each document goes under its own key with the operation that updates it; documents without
     * an uploaded image are left out.
     */
    private void submitDocuments(boolean fullForm, boolean[] shown) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        HashMap<String, Object> params = new HashMap<>();
        ArrayList<String> operations = new ArrayList<>();
        // Stage 6 for the full form, 8 for a resubmission from the summary.
        params.put("stage", fullForm ? 6 : 8);
        params.put("reference_id", Integer.parseInt(SessionManager.getValue("SR_REF_ID", this)));

        addImage(params, operations, shown[REVENUE], "UPDATE_REVENUE_LICENSE", "revenue_license", docKeys[REVENUE]);
        addImage(params, operations, shown[INSURANCE], "UPDATE_INSURANCE", "insurance", docKeys[INSURANCE]);
        addImage(params, operations, shown[REGISTRATION], "UPDATE_VEHICLE_REGISTRATION", "vehicle_registration", docKeys[REGISTRATION]);
        addImage(params, operations, shown[AFFIDAVIT], "UPDATE_AFFIDAVIT", "affidavit", docKeys[AFFIDAVIT]);
        // Both sides of the owner's NIC go into one owner_nic block under a single operation, sent
        // when either shown side has an image; each side is added only if it was uploaded.
        if ((shown[OWNER_NIC_FRONT] && formData.get(docKeys[OWNER_NIC_FRONT]) != null)
                || (shown[OWNER_NIC_BACK] && formData.get(docKeys[OWNER_NIC_BACK]) != null)) {
            operations.add("UPDATE_OWNER_NIC");
            HashMap<String, Object> ownerNic = new HashMap<>();
            if (formData.get(docKeys[OWNER_NIC_FRONT]) != null) {
                ownerNic.put("front_image_url", formData.get(docKeys[OWNER_NIC_FRONT]));
            }
            if (formData.get(docKeys[OWNER_NIC_BACK]) != null) {
                ownerNic.put("rear_image_url", formData.get(docKeys[OWNER_NIC_BACK]));
            }
            params.put("owner_nic", ownerNic);
        }
        addImage(params, operations, shown[NOC_LETTER], "UPDATE_NOC_LETTER", "noc_letter", docKeys[NOC_LETTER]);
        // Example: an owner who uploaded only the revenue licence and insurance sends two
        // operations and two image blocks.
        params.put("operations", operations);

        new SelfRegisterRepository(this).updateDriverInfo(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                // Only the full form saves every form key and records this step as done; both
                // cases then open the summary.
                if (fullForm) {
                    for (String key : formData.keySet()) {
                        SessionManager.putValue(key, formData.get(key), VehicleDocActivity.this);
                    }
                    SessionManager.putValue("SR_DONE_SC", "SR_VEHICLE_DOC_SC", VehicleDocActivity.this);
                }
                startActivity(new Intent(VehicleDocActivity.this, DocSummaryActivity.class));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(VehicleDocActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                // An unauthorized reply disconnects MQTT, clears the stored session and opens the
                // launch screen.
                MqttManager.disconnect(VehicleDocActivity.this);
                SessionManager.clear(VehicleDocActivity.this);
                startActivity(LaunchActivity.createIntent(VehicleDocActivity.this));
                finish();
            }
        }, params);
    }

    private void addImage(HashMap<String, Object> params, ArrayList<String> operations, boolean shown,
                          String operation, String paramKey, String formKey) {
        if (shown && formData.get(formKey) != null) {
            operations.add(operation);
            HashMap<String, Object> image = new HashMap<>();
            image.put("image_url", formData.get(formKey));
            params.put(paramKey, image);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The range check keeps the slots index in bounds, since request codes are slot indices.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && requestCode >= 0 && requestCode < slots.length) {
            slots[requestCode].handleResult(data.getData(), docKeys[requestCode], requestCode);
        } else if (resultCode != Activity.RESULT_OK) {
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
