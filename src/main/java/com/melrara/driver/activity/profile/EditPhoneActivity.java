/*
 * Collects a new phone number, strips one leading zero and asks ProfileDomain.sendMobileOtp to
 * send a one-time code to it. On success it opens EditPhoneOtpActivity with the number that was
 * actually sent. An unauthorized reply disconnects MQTT, clears the session and returns to
 * LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;

import app.service.ProfileDomain;

import session.SessionManager;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import callback.ApiCallback;

public class EditPhoneActivity extends BaseActivity {

    @BindView(R.id.profile_edit_phone_edt)
    TextInputEditText profile_edit_phone_edt;
    @BindView(R.id.profile_edit_phone_next_btn)
    MaterialButton profile_edit_phone_next_btn;
    @BindView(R.id.go_back_profile_edit_phone)
    ImageView go_back_profile_edit_phone;
    /**
     * Last text read from the field when Next was tapped.
     */
    private String phoneNumber="";
    private PhoneNumberUtil pendingRequest = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        ButterKnife.bind(this);

        go_back_profile_edit_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profile_edit_phone_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText on the edit field may return null, and in that case nothing happens.
                // Empty text is not rejected: it fails the startsWith check and is sent as an
                // empty number.
                if(profile_edit_phone_edt.getText()!=null){
                    phoneNumber=profile_edit_phone_edt.getText().toString();
                    if(phoneNumber.startsWith("0")){
                        Log.e("ESOS","showCountryCodeSelectorDialog");
                        // Sends the number without its leading zero
                        UpdateMobileOTPReq updateMobileOTPReq=new UpdateMobileOTPReq();
                        // Only one zero is dropped: "0712345678" becomes "712345678", and "00712"
                        // becomes "0712".
                        updateMobileOTPReq.setContact_number(phoneNumber.substring(1));
                        // The country code is left empty in both branches, so the request carries
                        // only the typed number.
                        updateMobileOTPReq.setCountry_code("");
                        requestOtp(updateMobileOTPReq);
                    }else{
                        UpdateMobileOTPReq updateMobileOTPReq=new UpdateMobileOTPReq();
                        // Any other input, including a leading '+' or spaces, is sent exactly as
                        // typed.
                        updateMobileOTPReq.setContact_number(phoneNumber);
                        updateMobileOTPReq.setCountry_code("");
                        requestOtp(updateMobileOTPReq);

                    }
                }
            }
        });
    }

    private void requestOtp(final UpdateMobileOTPReq updateMobileOTPReq) {
        // ProgressDialog.show already displays the indeterminate dialog before the request starts.
        // onStart then calls show again on that same instance.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ProfileDomain profileDomain=new ProfileDomain(this);
        // The session's driver id is parsed as an int, and the session auth token is sent along
        // with the request.
        profileDomain.sendMobileOtp(new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(EditPhoneActivity.this,"Error occured - "+message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                // Passes the request's number rather than phoneNumber, so the OTP screen shows and
                // resends the zero-stripped form.
                startActivity(EditPhoneOtpActivity.createIntent(EditPhoneActivity.this,updateMobileOTPReq.getContact_number()));
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(EditPhoneActivity.this);
                SessionManager.clearSession(EditPhoneActivity.this);
                startActivity(LaunchActivity.createIntent(EditPhoneActivity.this));
                finish();
            }
        },Integer.parseInt(SessionManager.getDriverId(this)),updateMobileOTPReq,SessionManager.getAuthToken(this));

    }
}
