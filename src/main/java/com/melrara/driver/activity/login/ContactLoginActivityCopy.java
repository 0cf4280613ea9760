/*
 * Lets the driver enter a mobile number and sends it with the picker's dialling code as a
 * DriverAuthResetPw through resetPassword, opening OtpLoginActivity in CONTACT_LOGIN_FLOW on
 * success. The picker is pre-selected from the SIM or network country when one is found. A failed
 * request turns the contact label red and reveals the error views. Any edit of the number restores
 * the label's colour and hides those views again. No stored country list, default country, example
 * hint or analytics logging is involved.
 */
package com.melrara.driver.activity.login;

import app.service.AuthRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;

import java.util.Locale;

import callback.ApiCallback;

public class ContactLoginActivityCopy extends BaseActivity2 {

    @BindView(R.id.login_contact_et)
    EditText loginContactEt;
    private String phoneNumber;
    @BindView(R.id.login_contact_btn)
    Button loginContactBtn;
    @BindView(R.id.contact_tv)
    TextView contactTv;
    @BindView(R.id.contact_view)
    View contactView;
    @BindView(R.id.contact_error_tv)
    TextView contactErrorTv;
    @BindView(R.id.contact_login_back)
    ImageView contactLoginBack;

    /**
     * The progress dialog opened here is dismissed on both success and error; the request's
     * country code is "+" followed by the picker's code at send time.
     */
    private void sendOtpRequest(String number) {
        final ProgressDialog progressDialog = ProgressDialog.show(ContactLoginActivityCopy.this, "", "Loading...", true);
        final CountryCodePicker mCCPicker = (CountryCodePicker) findViewById(R.id.contact_login_country_code_picker);

        final DriverAuthResetPw mDriverAuthResetPw = new DriverAuthResetPw();
        mDriverAuthResetPw.setCountry_code("+" + mCCPicker.getSelectedCountryCode());
        mDriverAuthResetPw.setMobile(number);

        // Each call replaces the picker's listener with one bound to this call's request object. A
        // later country change rewrites and logs the code on the most recent request, but does not
        // send it again.
        mCCPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String code = mCCPicker.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + code);
                mDriverAuthResetPw.setCountry_code("+" + code);

                Log.e("ESOS", "CCP ADDED CC " + mDriverAuthResetPw.getCountry_code());
            }
        });

        AuthRepository mAuthRepository = new AuthRepository(this);
        mAuthRepository.resetPassword(new ApiCallback<Object>() {
            @Override
            public void onStart(){
                progressDialog.show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Object response){

                progressDialog.dismiss();

                // The response's toString becomes the toast text.
                Toast.makeText(ContactLoginActivityCopy.this, response.toString(), Toast.LENGTH_SHORT).show();
                startActivity(OtpLoginActivity.newIntent(ContactLoginActivityCopy.this, number, "CONTACT_LOGIN_FLOW"));
            }

            @Override
            public void onError(String error){
                progressDialog.dismiss();
                // On failure the contact label turns red and both error views appear; the next
                // edit of the number reverts all three.
                contactTv.setTextColor(androidx.core.content.ContextCompat.getColor(ContactLoginActivityCopy.this, R.color.red));
                contactErrorTv.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {

            }
        }, mDriverAuthResetPw);
    }

    /**
     * Returns the SIM country as a lowercase ISO code, else the network country on non-CDMA
     * phones, else null; an exception from the telephony service also gives null.
     */
    public String getSimCountryCode(Context context) {
        String regionCode = null;
        try
        {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);

            // 1st preference for country code is sim card code
            final String simCountryIso = tm.getSimCountryIso();
            // Only values of exactly two letters are accepted, so empty or odd values move on to
            // the network check.
            if (simCountryIso != null && simCountryIso.length() == 2)
            {
                return simCountryIso.toLowerCase(Locale.US);
            }
            // 2nd preference: network country code, skipped on CDMA phones
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
            {
                final String networkCountryIso = tm.getNetworkCountryIso();
                if (networkCountryIso != null && networkCountryIso.length() == 2)
                {
                    return networkCountryIso.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e)
        {
            // falls through to null
        }
        return regionCode;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_login);
        // Binding must come before the listener setup below, which uses the bound views.
        ButterKnife.bind(this);

        CountryCodePicker ccp = (CountryCodePicker) findViewById(R.id.contact_login_country_code_picker);

        //Get SIM country code
        String userCounty = getSimCountryCode(this);
        // The code is upper-cased for the picker, so "lk" becomes "LK"; with no SIM or network
        // country, the picker keeps its own default.
        if (userCounty != null) {
            ccp.setCountryForNameCode(userCounty.toUpperCase(Locale.US));
        }

        loginContactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Undoes what onError set, so an error stays visible only until the next edit.
                contactTv.setTextColor(Color.parseColor("#000b38"));
                contactErrorTv.setVisibility(View.GONE);
                contactView.setVisibility(View.GONE);
                loginContactBtn.setAlpha(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is kept in phoneNumber before sending; the editor-action path
                // below sends without storing it.
                phoneNumber = loginContactEt.getText().toString().trim();
                /* driver authorization reset request pin */
                sendOtpRequest(phoneNumber);
            }
        });
        loginContactEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events and the IME done action both send; returning false lets the
                // editor's default handling still run.
                if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE){
                    sendOtpRequest(loginContactEt.getText().toString().trim());
                }
                return false;
            }
        });
    }
}
