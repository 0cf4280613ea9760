/*
 * Lets the driver change the email on their profile. It prefills the field from a ProfileResponse
 * passed in the launching intent and keeps the update card disabled while the field is blank. On
 * tap it checks the address against a pattern and sends it to ProfileDomain.updateProfileInfo. A
 * successful update writes the new email into the same profileData object and forwards it to
 * ContactDetailsActivity. An unauthorized reply ends the session and returns to LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.service.ProfileDomain;

import session.SessionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.ApiCallback;

public class EditEmailActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView go_back;
    @BindView(R.id.account_holder_edt)
    TextInputEditText email_et;

    @BindView(R.id.update_cv)
    CardView update_cv;

    @BindView(R.id.incorrect_email_tv)
    TextView incorrect_email_tv;

    /**
     * Profile received through the "ProfileDataObj" extra. It stays null if the extra is absent,
     * and onSuccess edits and forwards this same object.
     */
    private ProfileResponse profileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_email);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because update_cv is null until then. The watcher is
        // attached only after the prefill below, so a prefilled email leaves the card disabled
        // until the text is edited.
        disableUpdate();

        Intent intent=getIntent();
        if(intent!=null){
            profileData=(ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            if(profileData!=null&&profileData.getEmail()!=null){
                email_et.setText(profileData.getEmail());
            }

        }


        email_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: "  " disables the card, while " a" enables
                // it.
                if(s.toString().trim().isEmpty()){
                    disableUpdate();
                }else{
                    enableUpdate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        update_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both validated and sent, so surrounding spaces never reach
                // the request.
                if(isValidEmail(email_et.getText().toString().trim())){
                    incorrect_email_tv.setVisibility(View.GONE);
                    updateEmail(email_et.getText().toString().trim());
                }else{
                    incorrect_email_tv.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private void disableUpdate(){
        update_cv.setAlpha(0.5f);
        update_cv.setEnabled(false);
    }

    private void enableUpdate(){
        update_cv.setAlpha(1f);
        update_cv.setEnabled(true);
    }

    private boolean isValidEmail(CharSequence target) {
        String emailPattern = "[a-zA-Z0-9\\-_\\.]++@[a-zA-Z0-9\\-_]++(\\.[a-zA-Z\\-_]++)++";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();

    }

    private void updateEmail(String email){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ProfileDomain profileDomain=new ProfileDomain(this);
        // The driver id is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException before the request is made. "email" names the profile field being
        // changed.
        profileDomain.updateProfileInfo(new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                // Callbacks can arrive after the activity is destroyed. Returning early avoids
                // dismissing a dialog or starting an activity from a dead window.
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
                showToast(message,1);
            }

            @Override
            public void onSuccess(Object data) {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                profileData.setEmail(email);
                // Sends the updated object under "ProfileDataObj" with "CHANGES_SAVED" as the
                // operation extra. This activity is not finished here, so it stays below the new
                // screen.
                startActivity(ContactDetailsActivity.createIntent(EditEmailActivity.this).putExtra("ProfileDataObj",profileData).putExtra("operation","CHANGES_SAVED"));
            }

            @Override
            public void onUnauthorized() {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                MqttManager.disconnect(EditEmailActivity.this);
                SessionManager.clearSession(EditEmailActivity.this);
                startActivity(LaunchActivity.createIntent(EditEmailActivity.this));
                finish();
            }
        },Integer.parseInt(SessionManager.getDriverId(this)),"email",email);

    }





}
