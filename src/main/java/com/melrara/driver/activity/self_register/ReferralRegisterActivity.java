/*
 * Lets a self-registering driver enter an optional referral code, with a list of invitees fetched
 * for the phone stored in the session. onCreate binds the views, reads SR_PHONE and SR_LAST_STAGE
 * from SessionManager, and calls loadInvitees. The add button stays disabled until the field holds
 * text. Its click logs the event and calls submitReferral, which sends phone, code, stage and
 * SR_REF_ID to the repository. A valid code opens a success dialog that leads to
 * PersonalDocActivity, and any error opens the invalid-code dialog. Skip goes straight to
 * PersonalDocActivity, and the back icon opens PersonalInfoActivity.
 */
package com.melrara.driver.activity.self_register;

import app.util.RegistrationService;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.InviteesAdapter;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ProgressBarHelper;

import callback.ApiCallback;

import app.service.SelfRegisterRepository;

import analytics.AnalyticsTracker;

import session.SessionManager;

import model.Referral;

public class ReferralRegisterActivity extends BaseActivity2 {
    RecyclerView inviteesRecycler;
    EditText referralEdit;
    MaterialButton addButton;
    ImageButton copyButton;
    LinearLayout skipButton;
    ImageView backIcon, languageIcon, helpIcon;
    LinearLayout progressLayout;
    AnalyticsTracker eventTracker;
    RegistrationService api;

    /**
     * Fetches the invitees for the given phone and binds them to the recycler only once they
     * arrive. A progress dialog covers the call, and each of onSuccess, onComplete, onError and
     * onSessionExpired dismisses it, so whichever ends the request, the spinner is cleared.
     */
    private void loadInvitees(String phone) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        SelfRegisterRepository repository = new SelfRegisterRepository(this);
        repository.getReferrals(new ApiCallback<ArrayList<Referral>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<Referral> data) {
                progressDialog.dismiss();
                // The adapter is given the referral field and this activity, and it is created on
                // each successful load, after the data exists, rather than in onCreate.
                InviteesAdapter referralAdapterRecycler = new InviteesAdapter(data, referralEdit, ReferralRegisterActivity.this);

                inviteesRecycler.setHasFixedSize(true);
                inviteesRecycler.setLayoutManager(new LinearLayoutManager(ReferralRegisterActivity.this));
                inviteesRecycler.setAdapter(referralAdapterRecycler);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(ReferralRegisterActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                // Session expiry runs in this order: drop the MQTT connection, wipe the stored
                // session values, open the launch screen, then finish so this screen is not left
                // underneath it.
                MqttManager.disconnect(ReferralRegisterActivity.this);
                SessionManager.clear(ReferralRegisterActivity.this);
                startActivity(LaunchActivity.createIntent(ReferralRegisterActivity.this));
                finish();
            }
        }, phone);
    }

    /**
     * Sends the typed code for validation, with stage fixed at 3. reference_id comes from the
     * SR_REF_ID session value, and Integer.parseInt throws NumberFormatException before any
     * request if that value is missing or not a decimal integer.
     */
    private void submitReferral(String phone, String referralCode) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("referral_code", referralCode);
        params.put("stage", 3);
        params.put("reference_id", Integer.parseInt(SessionManager.getValue("SR_REF_ID", this)));

        SelfRegisterRepository repository = new SelfRegisterRepository(this);
        repository.validateReferral(new ApiCallback<String[]>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String[] referralInfo) {
                progressDialog.dismiss();
                // Expects at least two entries, the friend name first and then the bonus message;
                // a shorter array throws ArrayIndexOutOfBoundsException here.
                String friendName = referralInfo[0];
                String bonusMessage = referralInfo[1];
                showSuccessDialog(friendName, bonusMessage);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // Any error, whatever its text, is shown as the invalid-code dialog rather than as
                // a toast.
                showInvalidReferralDialog();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(ReferralRegisterActivity.this);
                SessionManager.clear(ReferralRegisterActivity.this);
                startActivity(LaunchActivity.createIntent(ReferralRegisterActivity.this));
                finish();
            }
        }, params);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_referral);
        inviteesRecycler = findViewById(R.id.recycler_invitees);
        referralEdit = findViewById(R.id.simpleEditText);
        addButton = findViewById(R.id.btn_add);
        copyButton = findViewById(R.id.img_btn_copy);
        skipButton = findViewById(R.id.skip_btn);
        backIcon = findViewById(R.id.go_back_iv);
        progressLayout = findViewById(R.id.progress_item);
        languageIcon = findViewById(R.id.imageView32);
        helpIcon = findViewById(R.id.question_mark_iv);
        eventTracker = new AnalyticsTracker(this);
        api = new RegistrationService(this);

        String phone = SessionManager.getValue("SR_PHONE", this);

        // The same parse rule applies here: a missing or non-numeric SR_LAST_STAGE throws. When
        // the last stage is 1, the back icon is dimmed to half alpha and stops taking clicks.
        int lastStage = Integer.parseInt(SessionManager.getValue("SR_LAST_STAGE", this));
        if (lastStage == 1) {
            backIcon.setAlpha(0.5f);
            backIcon.setEnabled(false);
        }

        // Static helpers from RegisterPhoneActivity bind the language popup and the help screen,
        // using the SR_REFERRAL_SC help key.
        RegisterPhoneActivity.setupLanguageMenu(languageIcon, this);
        RegisterPhoneActivity.bindHelpView(helpIcon, "SR_REFERRAL_SC", this);

        new ProgressBarHelper(progressLayout, 38, this);

        // The field starts empty and the watcher below fires only on edits, so the disabled state
        // has to be set by hand here.
        addButton.setEnabled(false);//by default
        addButton.setAlpha(0.5f);
        loadInvitees(phone);

        referralEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text enables the button, even a single space; typing one character
                // takes the length from 0 to 1 and restores full alpha.
                if (charSequence.length() > 0) {
                    addButton.setEnabled(true);
                    addButton.setAlpha(1f);
                } else {
                    addButton.setEnabled(false);
                    addButton.setAlpha(0.5f);
                }
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Clears the field. That edit fires the watcher above with length 0, which
                // disables the add button again.
                referralEdit.setText("");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                eventTracker.logEvent("APP_SR_REFERRAL_ADD");
                // Reports the add with country code, phone, language and app version read from the
                // session, then submits the typed code; both run on every tap.
                api.logReferralAdd(SessionManager.getValue("SR_COUNTRY_CODE", ReferralRegisterActivity.this), SessionManager.getValue("SR_PHONE", ReferralRegisterActivity.this), SessionManager.getValue("SR_LANGUAGE", ReferralRegisterActivity.this), SessionManager.getValue("APP_VERSION", ReferralRegisterActivity.this));
                submitReferral(SessionManager.getValue("SR_PHONE", ReferralRegisterActivity.this), referralEdit.getText().toString());
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Logs the same event name and backend call as the add button, then moves on to
                // the document step without submitting a code.
                eventTracker.logEvent("APP_SR_REFERRAL_ADD");
                api.logReferralAdd(SessionManager.getValue("SR_COUNTRY_CODE", ReferralRegisterActivity.this), SessionManager.getValue("SR_PHONE", ReferralRegisterActivity.this), SessionManager.getValue("SR_LANGUAGE", ReferralRegisterActivity.this), SessionManager.getValue("APP_VERSION", ReferralRegisterActivity.this));
                Intent intent = new Intent(ReferralRegisterActivity.this, PersonalDocActivity.class);
                startActivity(intent);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(ReferralRegisterActivity.this, PersonalInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new dialog on each call; the stay_online_lay row is the only view wired to close
     * it.
     */
    private void showInvalidReferralDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.fragment_srr_referral_invalid_alert);

        LinearLayout dismiss = dialog.findViewById(R.id.stay_online_lay);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void showSuccessDialog(String friendName, String bonusText) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.fragment_srr_referral_success_alert);

        TextView message = dialog.findViewById(R.id.textView40);
        MaterialButton navigateButton = dialog.findViewById(R.id.btn_boost_navigate);
        LinearLayout dismiss = dialog.findViewById(R.id.stay_online_lay);

        // Fills the string resource's format arguments in order: friend name first, then bonus
        // text.
        message.setText(String.format(getResources().getString(R.string.srr_referral_success_des), friendName, bonusText));

        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(ReferralRegisterActivity.this, PersonalDocActivity.class));
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
