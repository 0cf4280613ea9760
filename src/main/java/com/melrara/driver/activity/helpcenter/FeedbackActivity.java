/*
 * Collects a free-text issue description for one help-center sub-category issue and sends it as a
 * complaint reply through ComplaintRepository. The issue id comes from the launching intent.
 * Typing toggles the submit button and updates a character counter. Submitting shows a blocking
 * progress dialog and, on success, returns RESULT_OK with a HIDE_THUMBS flag to the caller. The
 * close button returns RESULT_CANCELED, and an expired session disconnects MQTT, clears the
 * session and restarts at LaunchActivity.
 */
package com.melrara.driver.activity.helpcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import session.SessionManager;

import callback.ApiCallback;

import app.service.ComplaintRepository;

public class FeedbackActivity extends BaseActivity {

    private ImageView closeButton;
    private Context context;

    private MaterialButton submitButton;

    private TextView charCountView;
    private TextInputEditText descriptionInput;

    /**
     * Issue id sent with the reply; it is -1 when the launching intent has no
     * SUB_CATEGORY_ISSUE_ID extra, and that value is still passed on unchanged.
     */
    private int subCategoryIssueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's contents out of screenshots and screen recordings while
        // the description is typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_feedback);
        context = this;

        Intent intent = getIntent();
        this.subCategoryIssueId = intent.getIntExtra("SUB_CATEGORY_ISSUE_ID",-1);
        charCountView=  findViewById(R.id.char_count_tv);
        charCountView.setText("0/500");
        submitButton = findViewById(R.id.submit_btn);
        // Starts disabled because the field starts empty; only the text watcher turns it back on.
        submitButton.setEnabled(false);
        descriptionInput = findViewById(R.id.describe_issue_et);
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables first, then reverts to disabled and half-transparent when the text is
                // empty, so clearing the field with backspace blocks submit again.
                submitButton.setEnabled(true);
                submitButton.setAlpha(1);
                if(charSequence.length() == 0){
                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.5F);
                }
                // Counter shows the current length against 500, e.g. 37 typed characters show
                // "37/500".
                charCountView.setText( String.valueOf(charSequence.length())+"/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only caller of submitFeedback, so replies from this screen are always sent
                // with isHelpful false.
                submitFeedback(false,
                        descriptionInput.getText().toString());
            }
        });
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A cancelled result with an empty intent lets the caller tell a dismissal apart
                // from a successful submit.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }


    private void submitFeedback(boolean isHelpful, String description){
        // ProgressDialog.show already displays the dialog; onStart shows the same instance again,
        // and each outcome callback dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...",true);
        new ComplaintRepository(context).submitComplaintReply(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();

                Intent intent = new Intent();
                // HIDE_THUMBS true goes back with RESULT_OK only when the reply is accepted.
                intent.putExtra("HIDE_THUMBS",true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                // On session expiry the MQTT connection is dropped and the stored session cleared
                // before LaunchActivity starts; finish removes this screen from the back stack.
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        },subCategoryIssueId,isHelpful,description);
    }
}
