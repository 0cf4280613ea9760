/*
 * Shows help for one self-registration step, chosen by the HELP_KEY extra, and lets the driver
 * report a problem with that step. On start it fetches the messages for that key, greets the
 * driver by first name and renders the key's HTML in a WebView; a card dials a fixed support
 * number. If a phone number is stored, an issue form appears, and the submit card is enabled only
 * while the text is not blank. A successful submit records helpKey + "_ISSUE_SUBMITTED" in
 * SessionManager, so later visits with the same key show the form locked, and then closes the
 * screen. Both network calls handle an expired session by disconnecting MQTT, clearing the session
 * and opening the launch screen.
 */
package com.melrara.driver.activity.self_register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.util.FontUtils;
import app.util.PhoneDialer;

import com.melrara.driver.activity.BaseActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import callback.ApiCallback;

import app.service.SelfRegisterRepository;

public class SelfRegHelpActivity extends BaseActivity {
    TextView nameText;
    WebView contentView;
    ImageView goBackIcon;
    Context context;
    LinearLayout submitIssueLayout ;
    CardView newHelpCard;
    /**
     * Set from the intent and reused as the message to fetch, the prefix of the submitted flag in
     * SessionManager and the issue's stage_key.
     */
    String helpKey;
    EditText issueEditText;
    CardView submitCard;
    TextView stillCantText;
    TextInputLayout issueInputLayout;
    TextView submittedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_help);
        context = this;

        nameText = findViewById(R.id.name_tv);
        contentView = findViewById(R.id.content_wv);
        goBackIcon = findViewById(R.id.go_back_iv);
        newHelpCard = findViewById(R.id.new_help_cv);
        submitIssueLayout = findViewById(R.id.submit_issue_lay);
        stillCantText = findViewById(R.id.if_you_still_cant_tv);
        issueEditText = findViewById(R.id.issue_et);
        submitCard = findViewById(R.id.submit_cv);
        issueInputLayout = findViewById(R.id.issue_til);
        submittedText = findViewById(R.id.submitted_tv);

        Intent intent = getIntent();

        helpKey = intent.getStringExtra("HELP_KEY");
        loadHelpContent(helpKey);

        // Back icon click to finish activity
        goBackIcon.setOnClickListener(view -> finish());

        // Any exception from the dialer is caught and printed, so a failed dial leaves the screen
        // open.
        newHelpCard.setOnClickListener(view -> {
            try {
                PhoneDialer.dial(SelfRegHelpActivity.this, "+15550100000");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        configureSubmitSection();

    }

    /**
     * The system back action does nothing here; the screen closes through the go-back icon, a
     * successful submit or session expiry.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Requests only the message for helpKey; the response map is read for "first_name" and for the
     * entry named by helpKey.
     */
    private void loadHelpContent(String helpKey) {
        ProgressDialog progressDialog = ProgressDialog.show(SelfRegHelpActivity.this, "", "Loading...", true);
        new SelfRegisterRepository(context).getMessages(new ApiCallback<Map<String, String>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Map<String, String> messages) {
                progressDialog.dismiss();
                String firstName = messages.get("first_name");
                // An empty first name is replaced by the srr_newbie string before it is formatted
                // into the greeting.
                if (firstName.isEmpty()) {
                    firstName = getResources().getString(R.string.srr_newbie);
                }
                nameText.setText(String.format(getResources().getString(R.string.srr_are_u_having_trouble), firstName));
                // The help entry is rendered as UTF-8 HTML with no base URL.
                contentView.loadDataWithBaseURL(null, messages.get(helpKey), "text/html", "utf-8", null);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(SelfRegHelpActivity.this);
                SessionManager.clear(SelfRegHelpActivity.this);
                startActivity(LaunchActivity.createIntent(SelfRegHelpActivity.this));
                finish();
            }
        }, new String[]{helpKey});
    }
    //In order to show submit issue section, user should have entered phone number
    private void configureSubmitSection() {
        String phoneCode = SessionManager.getString("SR_PHONE_CODE", context);
        String phoneNumber = SessionManager.getString("SR_PHONE", context);
        // The submitted flag is stored per help key, so submitting on one step's help does not
        // lock the form for another step.
        String issueSubmitted = SessionManager.getString(helpKey + "_ISSUE_SUBMITTED", context);

        if (phoneNumber.trim().isEmpty()) return;

        submitIssueLayout.setVisibility(View.VISIBLE);
        // The number is shown with a space between code and number, but it is submitted with no
        // space: code "C" and number "N" display as "C N" and are sent as "CN".
        stillCantText.setText(String.format(getResources().getString(R.string.srr_if_u_still_cannot_des), phoneCode + " " + phoneNumber));
        // An empty flag means no issue has been sent for this key yet; the card starts disabled
        // and the watcher toggles it on every text change.
        if (issueSubmitted.trim().isEmpty()) {
            disableSubmit();
            submitCard.setOnClickListener(v -> {
                submitIssue(phoneCode + phoneNumber);
            });
            issueEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Whitespace-only text counts as empty and keeps the submit card disabled.
                    if (s.toString().trim().isEmpty()) {
                        disableSubmit();
                    } else {
                        enableSubmit();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            showAlreadySubmitted();
        }
    }

    private void disableSubmit() {
        submitCard.setAlpha(0.5f);
        submitCard.setEnabled(false);
    }

    private void enableSubmit() {
        submitCard.setAlpha(1f);
        submitCard.setEnabled(true);
    }

    /**
     * Locks the form after a submission: the section is dimmed to 0.4, typing is blocked with
     * TYPE_NULL, and the submit card is replaced by the submitted message.
     */
    private void showAlreadySubmitted() {
        submitIssueLayout.setAlpha(0.4f);
        issueEditText.setInputType(InputType.TYPE_NULL);
        issueInputLayout.setEnabled(false);
        submitCard.setVisibility(View.GONE);
        submittedText.setVisibility(View.VISIBLE);
        FontUtils.applyMediumFont(context, new TextView[]{submittedText});
    }

    /**
     * Builds {reference_id (when stored), operations: ["SUBMIT_ISSUE"], issue: {mobile_number,
     * stage_key, description}} and sends it through updateDriverInfo.
     */
    private void submitIssue(String phoneNumber) {
        ProgressDialog progressDialog = ProgressDialog.show(SelfRegHelpActivity.this, "", "Loading...", true);
        HashMap<String, Object> inputData = new HashMap<>();
        putReferenceId(inputData);
        putOperations(inputData);
        putIssueDetails(inputData, phoneNumber);

        new SelfRegisterRepository(context).updateDriverInfo(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.srr_submit_issue_success_msg), Toast.LENGTH_SHORT).show();
                // Stored before finishing, so reopening help for the same key goes straight to
                // showAlreadySubmitted.
                SessionManager.putString(helpKey + "_ISSUE_SUBMITTED", "true", context);
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(SelfRegHelpActivity.this);
                SessionManager.clear(SelfRegHelpActivity.this);
                startActivity(LaunchActivity.createIntent(SelfRegHelpActivity.this));
                finish();
            }
        }, inputData);
    }

    private void putOperations(HashMap<String, Object> inputData) {
        String[] operations = {"SUBMIT_ISSUE"};
        inputData.put("operations", operations);
    }

    private void putReferenceId(HashMap<String, Object> inputData) {
        String referenceId = SessionManager.getString("SR_REF_ID", context);
        // reference_id is added only when SR_REF_ID is not blank; otherwise the request is sent
        // without it, and a non-blank value must parse as an int.
        if (!referenceId.trim().isEmpty()) {
            inputData.put("reference_id", Integer.parseInt(referenceId));
        }
    }

    private void putIssueDetails(HashMap<String, Object> inputData, String phoneNumber) {
        HashMap<String, Object> issueDetails = new HashMap<>();
        issueDetails.put("mobile_number", phoneNumber);
        issueDetails.put("stage_key", helpKey);
        // The description is trimmed, matching the non-blank check that enables the submit card.
        issueDetails.put("description", issueEditText.getText().toString().trim());
        inputData.put("issue", issueDetails);
    }

}
