/*
 * Runs the document step of driver self-registration. It collects a profile photo, driving license
 * images, number and expiry, NIC images and a billing proof, then sends them to the server.
 * onCreate reads REQUEST_ID from the intent and picks a mode: the full form for -1 or any value no
 * case matches, or a single card for editing. It fills requiredKeys for that mode and wires the
 * upload slots, text fields and date picker so each one writes into the shared formData map and
 * rechecks completeness. Picked images return through onActivityResult to their slot. The next
 * button validates with isFormComplete and then calls submitDocuments; in full-form mode formData
 * is saved to the session after success and restored when the screen opens again.
 */
package com.melrara.driver.activity.self_register;

import app.service.SelfRegisterRepository;
import app.ui.ProgressBarHelper;
import views.UploadSlot;
import app.util.RegistrationService;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import com.github.dhaval2404.imagepicker.ImagePicker;

import session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dialog.ImagePickerDialog;

import callback.ApiCallback;

import analytics.AnalyticsTracker;

public class PersonalDocActivity extends BaseActivity2 {

    Toolbar toolbar, summaryToolbar;
    LinearLayout profileLayout, licenseFrontLayout, licenseBackLayout, nicFrontLayout, nicBackLayout, billingProofLayout;
    LinearLayout nextButtonLayout, progressLayout, helpLayout;
    ImageView artImageView, titleImageView, goBackImageView, goBackSummaryImageView, questionMarkImageView;
    TextView errorTextView, questionLabelTextView, continueTextView;
    EditText licenseNumEditText;
    AutoCompleteTextView licenseExpEditText;
    CheckBox noExpiryCheckBox;
    TextInputLayout licenseExpLayout;
    CardView topCard, profileCard, licenseCard, nicCard, billingProofCard, nextButton;
    UploadSlot profileUploadSlot, licenseFrontUploadSlot, licenseBackUploadSlot, nicFrontUploadSlot, nicBackUploadSlot, billingProofUploadSlot;
    /**
     * These six codes serve two purposes: they are the request codes passed to the pickers and
     * matched in onActivityResult, and, for 0 to 3, the REQUEST_ID values that choose a
     * single-card mode. The license back code is 5, so it sits outside the mode range.
     */
    private final int requestProfile = 0;
    private final int requestLicenseFront = 1;
    private final int requestNicFront = 2;
    private final int requestNicBack = 3;
    private final int requestBillingProof = 4;
    private final int requestLicenseBack = 5;
    AnalyticsTracker analyticsTracker;
    RegistrationService serviceRequestLogger;
    /**
     * Keys that formData must hold before the next button counts as complete. It is filled once in
     * onCreate according to the mode and then handed to every UploadSlot.
     */
    private final Set<String> requiredKeys = new HashSet<>();
    /**
     * Holds the current answers, keyed by the same names used in SessionManager: DC_* keys hold
     * document image values and SR_LICENSE_* keys hold the license number and expiry. An expiry of
     * "none" means the license has no expiry date.
     */
    private HashMap<String, String> formData = new HashMap<>();
    /**
     * Stays -1 for the full form; any value of 0 or more marks a single-card edit opened from the
     * summary screen.
     */
    private int requestId = -1;
    /**
     * Assigned near the end of onCreate, after the click listeners that use it. This works because
     * those listeners read the field only when they are clicked.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Adds the billing proof only if an image value exists, because billing proof is optional in
     * the full form and is left out of the request when absent.
     */
    private void addBillingProof(HashMap<String, Object> params, ArrayList<String> operations) {
        if (formData.get("DC_DRIVER_BILLING_PROOF") != null) {
            operations.add("UPDATE_BILLING_PROOF");
            HashMap<String, Object> billingProofParams = new HashMap<>();
            billingProofParams.put("image_url", formData.get("DC_DRIVER_BILLING_PROOF"));
            params.put("billing_proof", billingProofParams);
        }

    }

    /**
     * Always adds the operation and all four license values, even null image entries. It is only
     * reached after isFormComplete has confirmed SR_LICENSE_EXP is present in the modes that call
     * it, because both modes list that key as required.
     */
    private void addDrivingLicense(HashMap<String, Object> params, ArrayList<String> operations) {
        operations.add("UPDATE_DRIVING_LICENSE");
        HashMap<String, Object> drivingLicenseParams = new HashMap<>();
        drivingLicenseParams.put("front_image_url", formData.get("DC_DRIVER_LICENSE_FR"));
        drivingLicenseParams.put("rear_image_url", formData.get("DC_DRIVER_LICENSE_BK"));
        drivingLicenseParams.put("driving_license_number", formData.get("SR_LICENSE_NUM"));
        // The "none" sentinel comes from the no-expiry checkbox; any other value is a date string
        // in yyyy-MM-dd form taken from the picker.
        if (!formData.get("SR_LICENSE_EXP").equals("none")) {
            drivingLicenseParams.put("has_expiration_date", true);
            drivingLicenseParams.put("expiration_date", formData.get("SR_LICENSE_EXP"));
        } else {
            drivingLicenseParams.put("has_expiration_date", false);
        }
        params.put("driving_license", drivingLicenseParams);

    }

    /**
     * The NIC operation is always added, but each side's URL is included only when it was
     * uploaded, so in the full form the nic object may be empty.
     */
    private void addNicDocument(HashMap<String, Object> params, ArrayList<String> operations) {
        operations.add("UPDATE_NIC_DOCUMENT");
        HashMap<String, Object> nicParams = new HashMap<>();
        if (formData.get("DC_NIC_FR") != null) {
            nicParams.put("front_image_url", formData.get("DC_NIC_FR"));
        }
        if (formData.get("DC_NIC_BK") != null) {
            nicParams.put("rear_image_url", formData.get("DC_NIC_BK"));
        }
        params.put("nic", nicParams);
    }

    private void addProfilePicture(HashMap<String, Object> params, ArrayList<String> operations) {
        operations.add("UPDATE_PROFILE_PICTURE");
        HashMap<String, Object> profilePictureParams = new HashMap<>();
        profilePictureParams.put("image_url", formData.get("DC_DRIVER_PROFILE"));
        params.put("profile_picture", profilePictureParams);
    }

    /**
     * Called after every change to formData, and its result gates submission. When the form is
     * incomplete it only dims the button to half alpha and leaves its enabled state as it was, so
     * clicks still reach the validation branch in the next-button handler.
     */
    private boolean isFormComplete() {
        if (formData.keySet().containsAll(requiredKeys)) {
            nextButton.setAlpha(1);
            nextButton.setEnabled(true);
            return true;
        } else {
            nextButton.setAlpha((float) 0.5);
            return false;
        }
    }

    /**
     * Called only in full-form mode and at the end of onCreate, after all listeners are attached.
     * An empty string from SessionManager is treated as "nothing saved".
     */
    private void restoreSavedData() {

        //Upload Docs
        UploadSlot[] slotArrays = {profileUploadSlot, licenseFrontUploadSlot, licenseBackUploadSlot, nicFrontUploadSlot, nicBackUploadSlot, billingProofUploadSlot};
        // The three parallel arrays must stay in the same order, so that slot i, key i and request
        // code i match; for example, index 2 pairs licenseBackUploadSlot with DC_DRIVER_LICENSE_BK
        // and code 5.
        String[] documentKeys = {"DC_DRIVER_PROFILE", "DC_DRIVER_LICENSE_FR", "DC_DRIVER_LICENSE_BK", "DC_NIC_FR", "DC_NIC_BK", "DC_DRIVER_BILLING_PROOF"};
        int[] reqArray = {requestProfile, requestLicenseFront, requestLicenseBack, requestNicFront, requestNicBack, requestBillingProof};
        for (int i = 0; i < slotArrays.length; i++) {
            String val = SessionManager.getValue(documentKeys[i], this);
            if (!val.isEmpty()) {
                slotArrays[i].restoreValue(val, documentKeys[i], reqArray[i]);
                formData.put(documentKeys[i], val);
            }
        }

        //Restore driving license details
        EditText[] editTextArray = {licenseNumEditText, licenseExpEditText};
        String[] licenseKeys = {"SR_LICENSE_NUM", "SR_LICENSE_EXP"};
        for (int i = 0; i < editTextArray.length; i++) {
            String val = SessionManager.getValue(licenseKeys[i], this);
            if (!val.isEmpty()) {
                // setText on licenseNumEditText also fires its TextWatcher, which writes the
                // trimmed value into formData a second time.
                editTextArray[i].setText(val);
                formData.put(licenseKeys[i], val);
            }
        }

        //If no expiry date was saved
        String val = SessionManager.getValue("SR_LICENSE_EXP", this);
        // If "none" was saved, the first loop has already put "none" in the expiry field. This
        // block clears that text and greys out the date layout. Checking the box also fires its
        // listener, because the listener is already attached, so formData keeps "none".
        if (val.equals("none")) {
            licenseExpEditText.setText("");
            licenseExpLayout.setEnabled(false);
            licenseExpLayout.setAlpha(0.5f);
            noExpiryCheckBox.setChecked(true);
        }

        //Validate form
        isFormComplete();

    }

    /**
     * Writes every key currently in formData to the session. A key removed from formData, such as
     * a cleared license number, keeps whatever value the session held before.
     */
    private void saveFormData() {
        Set set = formData.keySet();
        for (Object key : set) {
            SessionManager.putValue((String) key, formData.get(key), this);
        }
    }

    /**
     * Colours only the last character of the label red, which is meant to be the required marker;
     * for a label of length 12 the span covers index 11 to 12. The label must not be empty, or the
     * span start would be -1.
     */
    private void setRequiredLabel(String labelText, TextView tv) {
        Spannable spannable = new SpannableString(labelText);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.srr_alert_red)), labelText.length() - 1, labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * The profile slot alone goes through this dialog; every other slot calls pickImage on itself
     * directly.
     */
    private void openImagePicker(UploadSlot uploadSlot, int requestId) {
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog(uploadSlot, requestId);
        imagePickerDialog.show(getSupportFragmentManager(), imagePickerDialog.getTag());
    }

    /**
     * Builds one request whose operations list names each section being updated, with the matching
     * nested maps in params. It runs only after isFormComplete has returned true.
     */
    private void submitDocuments() {
        final ProgressDialog progressDialogSubmit = ProgressDialog.show(this, "", "Loading...", true);

        HashMap<String, Object> params = new HashMap<>();
        ArrayList<String> operations = new ArrayList<>();

        // The full form sends stage 2 and a single-card edit sends stage 8.
        if (requestId < 0) {
            params.put("stage", 2);
        } else {
            params.put("stage", 8);
        }
        // SR_REF_ID must hold an integer string; parseInt throws on any other value.
        params.put("reference_id", Integer.parseInt(SessionManager.getValue("SR_REF_ID", this)));

        //Add operations based on requestId: 0 profile, 1 driving license, 2 NIC, 3 billing proof, otherwise all
        switch (requestId) {
            case requestProfile: {
                addProfilePicture(params, operations);
                break;
            }
            case requestLicenseFront: {
                addDrivingLicense(params, operations);
                break;
            }
            case requestNicFront: {
                addNicDocument(params, operations);
                break;
            }
            case requestNicBack: {
                addBillingProof(params, operations);
                break;
            }
            // Full form: sends all sections, where billing proof is added only if present.
            default: {
                addProfilePicture(params, operations);
                addDrivingLicense(params, operations);
                addNicDocument(params, operations);
                addBillingProof(params, operations);
                break;
            }
        }
        params.put("operations", operations);

        SelfRegisterRepository repository = new SelfRegisterRepository(this);
        repository.updateDriverInfo(new ApiCallback<String>() {
            @Override
            public void onStart() {

                // ProgressDialog.show has already displayed the dialog, so calling show again here
                // leaves it on screen.
                progressDialogSubmit.show();

            }
            @Override
            public void onSuccess(String data) {
                progressDialogSubmit.dismiss();

                //Navigate
                if (requestId > -1) {
                    startActivity(new Intent(PersonalDocActivity.this, DocSummaryActivity.class));
                } else {
                    //Store Data
                    saveFormData();
                    SessionManager.putValue("SR_DONE_SC", "SR_PERSONAL_DOC_SC", PersonalDocActivity.this);
                    startActivity(new Intent(PersonalDocActivity.this, SelectVehicleServiceActivity.class));
                }
            }
            @Override
            public void onError(String error) {
                progressDialogSubmit.dismiss();
                Toast.makeText(PersonalDocActivity.this, error, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onUnauthorized() {
                progressDialogSubmit.dismiss();
                MqttManager.disconnect(PersonalDocActivity.this);
                SessionManager.clear(PersonalDocActivity.this);
                startActivity(LaunchActivity.createIntent(PersonalDocActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                // dismiss is called in every callback path, so the dialog is closed whichever of
                // them run.
                progressDialogSubmit.dismiss();
            }
        }, params);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick routes the returned Uri to the slot whose request code matches. Each
        // call passes the formData key that the slot should fill.
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();
            //Pass the picked file to its upload slot
            switch (requestCode) {
                case requestProfile: {
                    profileUploadSlot.handleResult(fileUri, "DC_DRIVER_PROFILE", requestProfile);
                    break;
                }
                case requestLicenseFront: {
                    licenseFrontUploadSlot.handleResult(fileUri, "DC_DRIVER_LICENSE_FR", requestLicenseFront);
                    break;
                }
                case requestNicFront: {
                    nicFrontUploadSlot.handleResult(fileUri, "DC_NIC_FR", requestNicFront);
                    break;
                }
                case requestNicBack: {
                    nicBackUploadSlot.handleResult(fileUri, "DC_NIC_BK", requestNicBack);
                    break;
                }
                case requestBillingProof: {
                    billingProofUploadSlot.handleResult(fileUri, "DC_DRIVER_BILLING_PROOF", requestBillingProof);
                    break;
                }
                case requestLicenseBack: {
                    licenseBackUploadSlot.handleResult(fileUri, "DC_DRIVER_LICENSE_BK", requestLicenseBack);
                    break;
                }
            }

        } else if (resultCode == 64) {
            //Image picker returned an error
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Every other result code, including a cancelled pick, shows a cancellation toast.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_srr_personal_document_upload);

        profileLayout = findViewById(R.id.one);
        licenseFrontLayout = findViewById(R.id.two);
        licenseBackLayout = findViewById(R.id.driving_license_bk_lay);
        nicFrontLayout = findViewById(R.id.nic_front);
        nicBackLayout = findViewById(R.id.nic_back);
        billingProofLayout = findViewById(R.id.billing_proof);

        // nextButton is looked up here and again below; both lookups assign the same view.
        nextButton = findViewById(R.id.next_btn);

        licenseNumEditText = findViewById(R.id.license_num_et);
        licenseExpEditText = findViewById(R.id.license_exp_et);
        noExpiryCheckBox = findViewById(R.id.checkBox);
        licenseExpLayout = findViewById(R.id.license_exp_til);

        profileCard = findViewById(R.id.profile_photo_cv);
        licenseCard = findViewById(R.id.driving_license_cv);
        nicCard = findViewById(R.id.nic_cv);
        billingProofCard = findViewById(R.id.billing_proof_cv);
        nextButtonLayout = findViewById(R.id.next_btn_lay);
        artImageView = findViewById(R.id.art_iv);
        toolbar = findViewById(R.id.id_toolbar);
        summaryToolbar = findViewById(R.id.id_toolbar_summary);
        goBackSummaryImageView = findViewById(R.id.go_back_iv_summary);

        topCard = findViewById(R.id.top_cv);
        goBackImageView = findViewById(R.id.go_back_iv);
        nextButton = findViewById(R.id.next_btn);
        progressLayout = findViewById(R.id.progress_item);
        titleImageView = findViewById(R.id.imageView32);

        errorTextView = findViewById(R.id.textView7);
        questionLabelTextView = findViewById(R.id.textView39);
        questionMarkImageView = findViewById(R.id.question_mark_iv);
        helpLayout = findViewById(R.id.help_lay);
        continueTextView = findViewById(R.id.continue_tv);

        analyticsTracker = new AnalyticsTracker(this);
        serviceRequestLogger = new RegistrationService(this);

        //Get flag from previous activity
        Intent intent = getIntent();
        // With no extra the value is -1, which selects the full form.
        requestId = intent.getIntExtra("REQUEST_ID", -1);

        //REQUEST_ID: 0 profile, 1 driving license, 2 NIC, 3 billing proof, otherwise the full form
        switch (requestId) {
            case requestProfile: {
                //Set card visible
                profileCard.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList("DC_DRIVER_PROFILE"));
                break;
            }
            case requestLicenseFront: {
                //Set card visible
                licenseCard.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList("DC_DRIVER_LICENSE_FR","DC_DRIVER_LICENSE_BK","SR_LICENSE_NUM","SR_LICENSE_EXP" ));
                break;
            }
            case requestNicFront: {
                //Set card visible
                nicCard.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList("DC_NIC_FR", "DC_NIC_BK"));
                break;
            }
            case requestNicBack: {
                //Set card visible
                billingProofCard.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList("DC_DRIVER_BILLING_PROOF"));

                break;
            }
            // Full form: the NIC and billing proof are shown but are not required, because only
            // the profile and license keys are added.
            default: {
                //set views
                continueTextView.setText(getResources().getString(R.string.login_continue_btn));
                helpLayout.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList("DC_DRIVER_PROFILE", "DC_DRIVER_LICENSE_FR", "DC_DRIVER_LICENSE_BK", "SR_LICENSE_NUM", "SR_LICENSE_EXP"));

                // The back arrow is disabled when the last stage was 1 for a user with a company
                // id, or 3 without one, since those are the cases where this screen is treated as
                // the first one. SR_LAST_STAGE must parse as an integer.
                if (!SessionManager.getValue("SR_COMPANY_ID", this).isEmpty()) {
                    if (Integer.parseInt(SessionManager.getValue("SR_LAST_STAGE", this)) == 1) {
                        goBackImageView.setAlpha((float) 0.5);
                        goBackImageView.setEnabled(false);
                    }
                } else {
                    if (Integer.parseInt(SessionManager.getValue("SR_LAST_STAGE", this)) == 3) {
                        goBackImageView.setAlpha((float) 0.5);
                        goBackImageView.setEnabled(false);
                    }
                }

                //set views
                profileCard.setVisibility(View.VISIBLE);
                licenseCard.setVisibility(View.VISIBLE);
                nicCard.setVisibility(View.VISIBLE);
                billingProofCard.setVisibility(View.VISIBLE);

                artImageView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                topCard.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Each slot receives the same formData map, nextButton and requiredKeys set that the
        // activity uses, so uploads from any slot feed the same completeness check.
        profileUploadSlot = new UploadSlot(profileLayout, formData, nextButton, requiredKeys, this);
        licenseFrontUploadSlot = new UploadSlot(licenseFrontLayout, formData, nextButton, requiredKeys, this);
        licenseBackUploadSlot = new UploadSlot(licenseBackLayout, formData, nextButton, requiredKeys, this);
        nicFrontUploadSlot = new UploadSlot(nicFrontLayout, formData, nextButton, requiredKeys, this);
        nicBackUploadSlot = new UploadSlot(nicBackLayout, formData, nextButton, requiredKeys, this);
        billingProofUploadSlot = new UploadSlot(billingProofLayout, formData, nextButton, requiredKeys, this);

        //SetUp event listeners
        RegisterPhoneActivity.setupLanguageMenu(titleImageView, this);
        RegisterPhoneActivity.bindHelpViews(questionMarkImageView, questionLabelTextView, "SR_PERSONAL_DOC_SC", this);

        // The progress bar is set to 50 for this step. In a single-card edit the bar is hidden
        // further down.
        new ProgressBarHelper(progressLayout, 50, this);
        nextButton.setAlpha((float) 0.5);

        //Profile Upload Card set text with red asterisk
        setRequiredLabel(getResources().getString(R.string.srr_profile_photo_req), profileUploadSlot.label);

        // The profile slot opens ImagePickerDialog, while the other slots call pickImage with
        // their own code; in both cases the result comes back tagged with the slot's request code.
        profileUploadSlot.uploadButton.setOnClickListener(v -> {
            openImagePicker(profileUploadSlot, requestProfile);
        });

        //Driver License Upload Card
        setRequiredLabel(getResources().getString(R.string.srr_driving_license_fr_req), licenseFrontUploadSlot.label);

        licenseFrontUploadSlot.uploadButton.setOnClickListener(v -> {
            licenseFrontUploadSlot.pickImage(requestLicenseFront);
        });

        setRequiredLabel(getResources().getString(R.string.srr_driving_license_bk_req), licenseBackUploadSlot.label);

        licenseBackUploadSlot.uploadButton.setOnClickListener(v -> {
            licenseBackUploadSlot.pickImage(requestLicenseBack);
        });

        //NIC Upload Card
        nicFrontUploadSlot.label.setText(getResources().getString(R.string.srr_nic_front_req));
        nicFrontUploadSlot.uploadButton.setOnClickListener(v -> {
            nicFrontUploadSlot.pickImage(requestNicFront);
        });

        nicBackUploadSlot.label.setText(getResources().getString(R.string.srr_nic_rear_req));
        nicBackUploadSlot.uploadButton.setOnClickListener(v -> {
            nicBackUploadSlot.pickImage(requestNicBack);
        });

        //Billing Proof
        billingProofUploadSlot.label.setText(getResources().getString(R.string.srr_billing_proof_title));
        billingProofUploadSlot.uploadButton.setOnClickListener(v -> {
            billingProofUploadSlot.pickImage(requestBillingProof);
        });

        licenseNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field removes the key so that it no longer counts as filled. A
                // non-empty field stores the trimmed text, so whitespace alone is stored as an
                // empty string.
                if (charSequence.length() > 0) {
                    formData.put("SR_LICENSE_NUM", charSequence.toString().trim());
                } else {
                    formData.remove("SR_LICENSE_NUM");
                }
                isFormComplete();

                // The layout must have the EditText's grandparent be the TextInputLayout, or this
                // cast fails. Setting the box white clears the red highlight applied by a failed
                // next click.
                TextInputLayout textInputLayout = (TextInputLayout) licenseNumEditText.getParent().getParent();
                textInputLayout.setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The end icon and the field itself open the same dialog. The starting date is today, and
        // setMinDate stops the user from picking a past date.
        licenseExpLayout.setEndIconOnClickListener((v) -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(PersonalDocActivity.this,
                    android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener,
                    year, month, day);

            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

        });

        licenseExpEditText.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(PersonalDocActivity.this,
                    android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener,
                    year, month, day);

            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

        });

        // The month from the picker is zero-based, so 1 is added before padding; for example,
        // month 2 and day 7 become "-03-07".
        dateSetListener = (datePicker, year, month, day) -> {
            String dateStr = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day);
            licenseExpEditText.setText(dateStr);
            formData.put("SR_LICENSE_EXP", dateStr);
            isFormComplete();
            //Set box colour

            TextInputLayout textInputLayout = (TextInputLayout) licenseExpEditText.getParent().getParent();
            textInputLayout.setBoxBackgroundColor(getResources().getColor(R.color.white));
        };

        noExpiryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box stores the "none" sentinel, clears the date and disables the
                // picker. Unchecking it restores whatever text the field holds as the expiry and
                // re-enables the picker.
                if (b) {
                    formData.put("SR_LICENSE_EXP", "none");
                    licenseExpEditText.setText("");
                    licenseExpLayout.setEnabled(false);
                    licenseExpLayout.setAlpha((float) 0.5);
                    isFormComplete();
                } else {
                    formData.put("SR_LICENSE_EXP", licenseExpEditText.getText().toString().trim());
                    licenseExpLayout.setEnabled(true);
                    licenseExpLayout.setAlpha((float) 1);
                    isFormComplete();
                }
            }
        });

        //Move user to new activity on successful validation
        nextButton.setOnClickListener(v -> {
            // Complete forms are logged to analytics and the registration service with session
            // values, then submitted.
            if (isFormComplete()) {

                analyticsTracker.trackEvent("APP_SR_PERSONAL_DOC");

                //Track Registration
                serviceRequestLogger.logPersonalDocuments(SessionManager.getValue("SR_COUNTRY_CODE", this), SessionManager.getValue("SR_PHONE", this), SessionManager.getValue("SR_LANGUAGE", this), SessionManager.getValue("SR_REF_ID", this), SessionManager.getValue("APP_VERSION", this));

                //Submit documents
                submitDocuments();

            } else {

                // Only the full-form required documents and license fields are checked and
                // highlighted, in the same order in both arrays. Missing uploads get the slot's
                // error state and missing text fields get a red box.
                String[] docs = {"DC_DRIVER_PROFILE", "DC_DRIVER_LICENSE_FR", "DC_DRIVER_LICENSE_BK"};
                UploadSlot[] docSlots = {profileUploadSlot, licenseFrontUploadSlot, licenseBackUploadSlot};

                //Validation to make labels turn RED and display error message
                for (int i = 0; i < 3; i++) {

                    if (formData.get(docs[i]) == null) {
                        docSlots[i].showError();
                    }
                }

                String[] otherInputs = {"SR_LICENSE_NUM", "SR_LICENSE_EXP"};
                EditText[] otherSlots = {licenseNumEditText, licenseExpEditText};
                for (int i = 0; i < 2; i++) {
                    if (formData.get(otherInputs[i]) == null) {
                        TextInputLayout tl = (TextInputLayout) otherSlots[i].getParent().getParent();
                        tl.setBoxBackgroundColor(getResources().getColor(R.color.srr_missed_entry_red));
                    }
                }

                errorTextView.setVisibility(View.VISIBLE);

            }

        });

        //Back Button Initialize
        goBackSummaryImageView.setOnClickListener(v -> {
            startActivity(new Intent(PersonalDocActivity.this, DocSummaryActivity.class));
        });

        //Back Button Initialize - go back to the previous registration step
        goBackImageView.setOnClickListener(v -> {
            if (!SessionManager.getValue("SR_COMPANY_ID", PersonalDocActivity.this).isEmpty()) {
                startActivity(new Intent(PersonalDocActivity.this, PersonalInfoActivity.class));
            } else {
                startActivity(new Intent(PersonalDocActivity.this, ReferralRegisterActivity.class));
            }
        });


        // The summary toolbar replaces the progress bar in edit mode, and only the full form
        // restores saved session data.
        if (requestId > -1) {
            //Change toolbar
            summaryToolbar.setVisibility(View.VISIBLE);
            //Hide progress bar
            progressLayout.setVisibility(View.GONE);
        } else {
            //Retrieve previously filled data
            restoreSavedData();
        }

    }

    /**
     * The system back action does nothing here, so leaving the screen is possible only through the
     * toolbar arrows or a successful submit.
     */
    @Override
    public void onBackPressed() {
        //Restrict user from going back
    }
}
