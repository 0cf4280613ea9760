/*
 * Verifies the one-time code sent to a new phone number and then saves that number. The number
 * arrives in the "contact" extra set by createIntent. Submitting the PIN, by button or by the
 * keyboard's Done or Enter, calls verifyOtp, and its success chains into updateContactNumber. That
 * call's success shows a dialog that leads to ProfileMainActivity. Resend asks for a fresh code
 * for the same number, and a 15-second countdown only updates a label. Any unauthorized reply
 * disconnects MQTT, clears the session and returns to LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;

import app.service.AuthRepository;
import app.service.ProfileDomain;

import session.SessionManager;

import callback.ApiCallback;

import logging.AppLogger;

public class EditPhoneOtpActivity extends BaseActivity {
    @BindView(R.id.edit_contact_resend_otp)
    TextView loginOtpresendBtn;

    @BindView(R.id.profile_info1_tv)
    TextView profile_info1_tv;

    @BindView(R.id.profile_otp_warning_info_tv)
    TextView loginOtpWarningTv;

    @BindView(R.id.profile_submit_otp_btn)
    MaterialButton loginOtpBtn;

    @BindView(R.id.profile_otp_back)
    ImageView loginOtpBack;

    @BindView(R.id.profile_login_otp_timer)
    TextView loginOtpTimer;

    @BindView(R.id.profile_otpPinView)
    PinView otpPinView;

    /**
     * Number from the "contact" extra. It is shown in the prompt, resent by resendOtp and saved
     * once the code is accepted.
     */
    private String contactNumber="";
    /**
     * Read from the "countryCode" extra and handed to updateContactNumber.
     */
    private String countryCode="";

    /**
     * Builds the launch intent, putting the number under the "contact" key that onCreate reads
     * back.
     */
    public static Intent createIntent(Context context,String contate_number) {
        Intent intent = new Intent(context, EditPhoneOtpActivity.class);
        intent.putExtra("contact", contate_number);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone_otp);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras both fields keep their empty-string defaults, so the prompt ends with an
        // empty number.
        if (bundle != null) {
            contactNumber = bundle.getString("contact");
            countryCode = bundle.getString("countryCode");

        }

        profile_info1_tv.setText("Please enter the verification code sent to "+contactNumber);




        loginOtpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN text is parsed as an int, so leading zeros are lost: "0123" becomes 123.
                // Non-digit text throws NumberFormatException; empty text is ignored.
                String pin = otpPinView.getText().toString();
                if (pin.isEmpty()) {
                    return;
                }
                verifyOtp(Integer.parseInt(pin));
                // verifyOtp returns before the server answers. Hiding the warning here clears a
                // previous failure, and onError can still show it again for this attempt.
                loginOtpWarningTv.setVisibility(View.GONE);
            }
        });

        loginOtpresendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOtpWarningTv.setVisibility(View.GONE);
                resendOtp(contactNumber);
            }
        });

        // Counts 15 seconds in one-second steps. The label shows whole seconds by integer
        // division, so 14980 ms left gives "in 00:14". The resend listener does not consult this
        // timer.
        new CountDownTimer(15000, 1000) {

            public void onTick(long millisUntilFinished) {
                loginOtpTimer.setText("in 00:" + millisUntilFinished / 1000);

            }

            public void onFinish() {
                // INVISIBLE, not GONE, keeps the label's space, so the layout does not shift when
                // the countdown ends.
                loginOtpTimer.setVisibility(View.INVISIBLE);
            }

        }.start();


        otpPinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter is acted on only on key-down, so the matching key-up does not
                // submit a second time. The IME Done action covers soft keyboards.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String pin = otpPinView.getText().toString();
                    if (pin.isEmpty()) {
                        return false;
                    }
                    verifyOtp(Integer.parseInt(pin));
                    loginOtpWarningTv.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the view's default editor-action
                // handling still runs.
                return false;
            }
        });

    }

    /**
     * Requests a new code through the same sendMobileOtp call that EditPhoneActivity uses, with an
     * empty country code.
     */
    private void resendOtp(String contactNumber) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        UpdateMobileOTPReq updateMobileOTPReq = new UpdateMobileOTPReq();
        updateMobileOTPReq.setContact_number(contactNumber);
        updateMobileOTPReq.setCountry_code("");
        ProfileDomain profileDomain=new ProfileDomain(this);
        profileDomain.sendMobileOtp(new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(EditPhoneOtpActivity.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                // The success payload is shown as a toast through its toString.
                Toast.makeText(EditPhoneOtpActivity.this,data.toString(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(EditPhoneOtpActivity.this);
                SessionManager.clearSession(EditPhoneOtpActivity.this);
                startActivity(LaunchActivity.createIntent(EditPhoneOtpActivity.this));
                finish();
            }
        },Integer.parseInt(SessionManager.getDriverId(this)),updateMobileOTPReq,SessionManager.getAuthToken(this));

    }
    
    private void updateContactNumber(String contactNumber,String countryCode){
        // Only the contact number is set on the request, which is sent with the session's driver
        // id and auth token.
        UpdateMobileRequest updateMobileRequest=new UpdateMobileRequest();
        updateMobileRequest.setContact_number(contactNumber);
        ProfileDomain profileDomain=new ProfileDomain(this);
        profileDomain.updateMobileNumber(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String message) {
                Toast.makeText(EditPhoneOtpActivity.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {

                // Reached only after both the code check and the number update succeed.
                showSuccessDialog(EditPhoneOtpActivity.this);
            }

            @Override
            public void onUnauthorized() {
                MqttManager.disconnect(EditPhoneOtpActivity.this);
                SessionManager.clearSession(EditPhoneOtpActivity.this);
                startActivity(LaunchActivity.createIntent(EditPhoneOtpActivity.this));
                finish();
            }
        },Integer.parseInt(SessionManager.getDriverId(this)),updateMobileRequest,SessionManager.getAuthToken(this));

    }

    private void verifyOtp(int otp) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        AppLogger.debug("OtpLoginActivity driver id", SessionManager.getString("Id", EditPhoneOtpActivity.this));
        DriverAuthValidateOtp driverAuthValidateOtp = new DriverAuthValidateOtp();
        // The driver id here is read from the session key "Id" and parsed to an int, so a
        // non-numeric value throws NumberFormatException before the request is sent.
        driverAuthValidateOtp.setDriver_id(Integer.parseInt(SessionManager.getString("Id", EditPhoneOtpActivity.this)));
        driverAuthValidateOtp.setOtp(otp);
        AuthRepository authRepository=new AuthRepository(this);
        authRepository.validateOtp(new ApiCallback<Object>() {
                   @Override
                   public void onStart() {
                       progressDialog.show();
                   }

                   @Override
                   public void onComplete() {

                   }

                   @Override
                   public void onError(String message) {
                       progressDialog.dismiss();
                       // Any validation error, whatever its message, is shown only as the warning
                       // line.
                       loginOtpWarningTv.setVisibility(View.VISIBLE);
                   }

                   @Override
                   public void onSuccess(Object data) {
                       progressDialog.dismiss();
                       // OTP accepted, now save the new number
                       updateContactNumber(contactNumber,countryCode);
                   }

                   @Override
                   public void onUnauthorized() {
                       progressDialog.dismiss();
                       MqttManager.disconnect(EditPhoneOtpActivity.this);
                       SessionManager.clearSession(EditPhoneOtpActivity.this);
                       startActivity(LaunchActivity.createIntent(EditPhoneOtpActivity.this));
                       finish();
                   }
               }
                ,driverAuthValidateOtp);

    }

    public void showSuccessDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.t_success);
        alertDialogBuilder.setMessage("Details Successfully updated!");
        // The null listener is replaced in onShow, because getButton returns the button only once
        // the dialog is shown. A listener set on the button directly stops the dialog from
        // dismissing itself on OK.
        alertDialogBuilder.setPositiveButton(R.string.t_ok, null);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {

                Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK leaves the flow by opening the profile screen and finishing this
                        // activity, rather than only closing the dialog.
                        startActivity(ProfileMainActivity.newIntent(EditPhoneOtpActivity.this));
                        finish();
                    }
                });
            }
        });

        // Not cancelable, so back or an outside touch cannot close it, and OK is the only way out.
        dialog.setCancelable(false);
        dialog.show();

    }
}
