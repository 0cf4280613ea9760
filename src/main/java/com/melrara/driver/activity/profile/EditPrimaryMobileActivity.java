/*
 * Lets the driver edit either the primary contact number or the secondary mobile number of a
 * profile that the caller passes in as a serialized extra. onCreate reads the "type" extra to
 * choose which number to prefill and which heading to show. It then wires the country picker and a
 * text watcher so the update card is enabled only while the digit count fits the selected country.
 * Tapping update saves a secondary number directly through updateProfileInfo. For the primary
 * number it asks for confirmation, calls checkPasswordLogin, and then hands the typed number and
 * country code to EditPrimaryMobileOtpActivity. mobileType, set in onCreate, decides which of the
 * two paths a click takes.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.response.ProfileResponse;

import callback.ApiCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.service.ProfileDomain;

import session.SessionManager;

public class EditPrimaryMobileActivity extends BaseActivity {

    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.update_cv)
    CardView update_cv;
    @BindView(R.id.number_et)
    EditText number_et;
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;
    @BindView(R.id.primary_mobile_tv)
    TextView primary_mobile_tv;
    @BindView(R.id.secondary_mobile_tv)
    TextView secondary_mobile_tv;

    /**
     * Holds "secondary" when the screen edits the secondary number and stays empty otherwise, so
     * the update click handler falls through to the primary-number flow by default.
     */
    private String mobileType = "";
    /**
     * Profile snapshot received from the caller, changed in place and forwarded as
     * "ProfileDataObj". onCreate dereferences it without a null check whenever an intent exists,
     * so callers must supply this extra.
     */
    private ProfileResponse profileData;

    /**
     * Callers add "ProfileDataObj" and, optionally, "type" = "secondary" to the returned intent;
     * without "type" the screen edits the primary number.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, EditPrimaryMobileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_primary_no);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // Restricts the picker to the two name codes that the prefill logic and isValidNumber
        // handle.
        ccp.setCustomMasterCountries("LK,MV");

        if (intent != null) {

            profileData = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            String prefillNo;

            // Only the exact value "secondary" switches to the secondary number; any other value,
            // or no value, edits the contact number.
            if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("secondary")) {
                prefillNo = profileData.getSecondaryMobile();
                mobileType = "secondary";
                primary_mobile_tv.setVisibility(View.GONE);
                secondary_mobile_tv.setVisibility(View.VISIBLE);
            } else {
                prefillNo = profileData.getContactNumber();
            }


            // A null number leaves the picker and update card in their initial state, so validity
            // is first decided when the user types or changes country.
            if (prefillNo != null) {


                // An empty stored number defaults to LK and keeps the card disabled until a valid
                // number is typed.
                if (prefillNo.isEmpty()) {
                    ccp.setDefaultCountryUsingNameCode("LK");
                    disableUpdate();
                } else {
                    // The country is inferred from the stored length alone: 9 characters selects
                    // LK and every other length selects MV. For example, a 7-character number such
                    // as 7771234 selects MV, which is the length isValidNumber accepts for that
                    // code.
                    if (prefillNo.length() == 9) {
                        ccp.setDefaultCountryUsingNameCode("LK");
                    }else {
                        ccp.setDefaultCountryUsingNameCode("MV");
                    }
                    // The text watcher is attached later in onCreate, so this setText does not
                    // trigger validation, and enableUpdate is called directly instead. The cursor
                    // stays hidden until the field is tapped.
                    number_et.setText(prefillNo);
                    number_et.setCursorVisible(false);
                    enableUpdate();
                }

                // setDefaultCountryUsingNameCode only records the default; resetToDefaultCountry
                // applies it to the picker.
                ccp.resetToDefaultCountry();

            }


        }


        // Revalidates the current text against the newly chosen country, because the same text can
        // pass for one code and fail for the other (9 characters pass for LK but fail for MV).
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                if (isValidNumber(ccp.getSelectedCountryNameCode(), number_et.getText().toString())) {
                    enableUpdate();
                } else {
                    disableUpdate();
                }

            }
        });

        number_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                number_et.setCursorVisible(true);

            }
        });

        number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Checks the incoming sequence, which already includes the edit just made.
                if (isValidNumber(ccp.getSelectedCountryNameCode(), s.toString())) {
                    enableUpdate();
                } else {
                    disableUpdate();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        number_et.setImeActionLabel("Done", KeyEvent.KEYCODE_ENTER);

        update_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mobileType.equals("secondary")) {

                    // The trimmed text is sent. isValidNumber also trims, so an enabled card means
                    // the sent value has the expected length.
                    updateSecondaryMobile(number_et.getText().toString().trim());

                } else {


                    new MaterialAlertDialogBuilder(EditPrimaryMobileActivity.this)
                            .setTitle(getResources().getString(R.string.update_primary_mobile))
                            .setMessage(getResources().getString(R.string.update_primary_mobile_des))
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Runs only from the positive button; cancel closes the dialog
                                    // without sending any request.
                                    requestOtp();

                                }
                            }).show();
                }
            }
        });

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Accepts exactly 9 characters after trimming for LK and exactly 7 for any other code; only
     * the length is checked, not whether the characters are digits. For example, "771234567"
     * returns true with LK and false with MV.
     */
    private boolean isValidNumber(String countryCode, String mobileNumber) {

        if (countryCode.equals("LK")) {

            if (mobileNumber.trim().length() == 9) {
                return true;
            } else {
                return false;
            }

        } else {
            if (mobileNumber.trim().length() == 7) {
                return true;

            } else {
                return false;
            }

        }


    }

    /**
     * Dims and disables the card together, so its appearance always matches whether clicks are
     * delivered.
     */
    private void disableUpdate() {
        update_cv.setAlpha(0.5f);
        update_cv.setEnabled(false);
    }

    private void enableUpdate() {
        update_cv.setAlpha(1f);
        update_cv.setEnabled(true);
    }

    /**
     * Shows a blocking progress dialog, calls checkPasswordLogin with the stored driver id, and on
     * success opens the OTP screen. getDriverId must return a numeric string, or Integer.parseInt
     * throws before any request is made.
     */
    private void requestOtp() {


        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(this);
        profileDomain.checkPasswordLogin(new ApiCallback() {
            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onUnauthorized() {

                // Each callback returns early once the activity is destroyed, so no dialog or view
                // is touched after teardown.
                if (isDestroyed()) {
                    return;
                }

                // Unlike updateSecondaryMobile, an unauthorized reply here only closes the dialog
                // and leaves the session in place.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure() {


                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();


            }

            @Override
            public void onError(String message) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                showToast(message, 1);

            }

            @Override
            public void onSuccess(Object data) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();

                // The request is built from the field and picker when the reply arrives, not when
                // the card was clicked. getSelectedCountryCode supplies the picker's phone code
                // rather than its name code.
                UpdateMobileOTPReq updateMobileOTPReq = new UpdateMobileOTPReq();
                updateMobileOTPReq.setContact_number(number_et.getText().toString().trim());
                updateMobileOTPReq.setCountry_code(ccp.getSelectedCountryCode());

                Intent intent = (EditPrimaryMobileOtpActivity.createIntent(EditPrimaryMobileActivity.this));
                intent.putExtra("req", updateMobileOTPReq);
                intent.putExtra("ProfileDataObj", profileData);
                // The success payload is cast to String and inserted into the OTP screen's
                // instruction text; a payload of another type would throw ClassCastException.
                intent.putExtra("current_mobile", (String) data);
                startActivity(intent);


            }
        }, Integer.parseInt(SessionManager.getDriverId(EditPrimaryMobileActivity.this)));


    }

    /**
     * Saves the given number as the "secondary_mobile" field through updateProfileInfo. On success
     * it updates the local profile copy and opens ContactDetailsActivity with "operation" =
     * "CHANGES_SAVED". This activity is not finished, so it stays on the back stack.
     */
    private void updateSecondaryMobile(String secondaryMobileNo) {


        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(this);
        profileDomain.updateProfileInfo(new ApiCallback() {
            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onUnauthorized() {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                // An unauthorized reply ends the session: it disconnects MQTT, clears the stored
                // session, returns to LaunchActivity and closes this screen.
                MqttManager.disconnect(EditPrimaryMobileActivity.this);
                SessionManager.clearSession(EditPrimaryMobileActivity.this);
                EditPrimaryMobileActivity.this.startActivity(LaunchActivity.createIntent(EditPrimaryMobileActivity.this));
                finish();
            }

            @Override
            public void onFailure() {


                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();


            }

            @Override
            public void onError(String message) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                showToast(message, 1);

            }

            @Override
            public void onSuccess(Object data) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                // The profile object changes only after the server accepts the value, so a failed
                // save leaves the data held here untouched.
                profileData.setSecondaryMobile(secondaryMobileNo);

                startActivity(ContactDetailsActivity.createIntent(EditPrimaryMobileActivity.this)
                        .putExtra("ProfileDataObj", profileData)
                        .putExtra("operation", "CHANGES_SAVED"));


            }
        }, Integer.parseInt(SessionManager.getDriverId(this)), "secondary_mobile", secondaryMobileNo);
    }


}
