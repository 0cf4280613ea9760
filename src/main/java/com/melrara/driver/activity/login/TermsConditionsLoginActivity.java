/*
 * Shows the terms text stored in the session and lets the driver accept it. onCreate renders the
 * stored message, wires the close button to LaunchActivity, and enables the accept button only
 * while the checkbox is ticked. onStart then calls loadTerms, which sends the terms code through
 * AuthRepository.acceptTerms and either moves to SplashActivity or replaces the shown text with
 * the reply. The enabled button runs acceptTerms, which sends the driver id and terms version
 * through updateTerms. Both requests count a reply whose text contains "204" as success, and a
 * session-expired reply clears the session and opens LaunchActivity.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;

import session.SessionManager;

import callback.ApiCallback;

import logging.AppLogger;

import app.service.AuthRepository;

public class TermsConditionsLoginActivity extends BaseActivity2 {
    /**
     * These package-private view fields are filled by TermsConditionsLoginActivity_ViewBinding
     * when ButterKnife.bind runs, and stay null before that.
     */
    Button loginTcBtn;
    TextView tcTvLogin;
    ImageView tcCloseBtn;
    CheckBox iagreeCbLogin;
    /**
     * Sent as the code in each loadTerms request.
     */
    private final String tcCode = "TERMS_AND_CONDITIONS";

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions_login);
        // Must follow setContentView, because binding looks the four views up in the inflated
        // layout.
        ButterKnife.bind(this);
        String message = SessionManager.getString("tc_message",TermsConditionsLoginActivity.this);
        // The stored message goes through Html.fromHtml twice. The first pass turns escaped
        // entities into markup text, and the second renders that markup. For example,
        // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>", which then shows as a bold "Hi".
        tcTvLogin.setText(Html.fromHtml(Html.fromHtml(message).toString()));
        // Opens LaunchActivity without calling finish(), so this activity stays on the back stack.
        tcCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LaunchActivity.createIntent(TermsConditionsLoginActivity.this));
            }
        });
        // Keeps the accept button in step with the checkbox. Ticked means enabled at full opacity,
        // and unticked means disabled at half opacity.
        iagreeCbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iagreeCbLogin.isChecked()){
                    loginTcBtn.setEnabled(true);
                    loginTcBtn.setAlpha(1);
                }else
                {   loginTcBtn.setEnabled(false);
                    loginTcBtn.setAlpha((float) 0.5);
                }

            }
        });
        loginTcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               acceptTerms();
            }
        });
    }
    /**
     * Builds a DriverAuthTCUpdate from the session's Id and tc_version and hands it to
     * AuthRepository.updateTerms with a callback that owns the progress dialog. A "204" reply
     * opens SplashActivity and finishes this activity. Any other reply is shown in a toast.
     */
    private void acceptTerms() {
        final ProgressDialog dialog = ProgressDialog.show(TermsConditionsLoginActivity.this, "", "Loading...", true);
        DriverAuthTCUpdate tc_request = new DriverAuthTCUpdate();
        // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
        // integer, such as "12a". That happens before any request is sent, while the dialog is
        // already showing.
        tc_request.setDriver_id(Integer.parseInt(SessionManager.getString("Id",TermsConditionsLoginActivity.this)));
        tc_request.setTc_version(Integer.parseInt(SessionManager.getString("tc_version",TermsConditionsLoginActivity.this)));
        new AuthRepository(TermsConditionsLoginActivity.this).updateTerms(new ApiCallback<Object>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                Toast.makeText(TermsConditionsLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object o) {

                dialog.dismiss();
                AppLogger.debug("TermsConditionLoginActivity",o.toString());
                // Success is a substring test, so any reply whose text contains 204 anywhere
                // counts as success.
                if (o.toString().contains("204")) {
                    Log.i("ALEXIS",""+o.toString());
                    Toast.makeText(TermsConditionsLoginActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                    startActivity(SplashActivity.createIntent(TermsConditionsLoginActivity.this));
                    finish();
                }else {
                    Toast.makeText(TermsConditionsLoginActivity.this, "Something went wrong : " + o.toString(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onSessionExpired() {
                dialog.dismiss();
                SessionManager.clearSession(TermsConditionsLoginActivity.this);
                startActivity(LaunchActivity.createIntent(TermsConditionsLoginActivity.this));
            }
        },tc_request);
    }

    /**
     * Runs on every start, including returns from other activities, so loadTerms and its progress
     * dialog repeat each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadTerms();
    }
    /**
     * Sends the driver Id, kept as a string here, and the terms code through
     * AuthRepository.acceptTerms. A "204" reply opens SplashActivity without finishing this
     * screen. Any other reply is taken as terms text, decoded with the same two-pass fromHtml as
     * in onCreate, and replaces the shown message. An error only dismisses the dialog and leaves
     * the text from onCreate in place.
     */
    private void loadTerms() {
        final ProgressDialog dialog = ProgressDialog.show(TermsConditionsLoginActivity.this, "", "Loading...", true);
        DriverAuthTC tc_request = new DriverAuthTC();
        tc_request.setDriver_id(SessionManager.getString("Id",TermsConditionsLoginActivity.this));
        tc_request.setCode(tcCode);
        new AuthRepository(TermsConditionsLoginActivity.this).acceptTerms(new ApiCallback<Object>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object o) {

                dialog.dismiss();
                AppLogger.debug("TermsConditionLoginActivity",o.toString());
                if (o.toString().contains("204")){
                    Toast.makeText(TermsConditionsLoginActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                    startActivity(SplashActivity.createIntent(TermsConditionsLoginActivity.this));
                }else {
                    String message = Html.fromHtml(o.toString()).toString();
                    tcTvLogin.setText(Html.fromHtml(message));
                }

            }

            @Override
            public void onSessionExpired() {
                dialog.dismiss();
                SessionManager.clearSession(TermsConditionsLoginActivity.this);
                startActivity(LaunchActivity.createIntent(TermsConditionsLoginActivity.this));
            }
        },tc_request);
    }
    public static Intent createIntent(Context context){
        return new Intent(context, TermsConditionsLoginActivity.class);
    }
}
