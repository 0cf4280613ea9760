/*
 * Combines a back button bound by ButterKnife with views found by id, and prefills the address
 * from the ProfileResponse extra. Save is enabled only while the trimmed text is non-empty. Saving
 * sends a one-entry field map through ProfileDomain.updateProfileFields. Success closes the
 * screen, errors are toasted, and an unauthorized reply ends the session and returns to the launch
 * screen.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.ProfileResponse;

import java.util.HashMap;

import app.service.ProfileDomain;
import callback.ApiCallback;
import session.SessionManager;

/**
 * Screen for changing the driver's address. Like the other profile editors it takes the
 * serialized ProfileResponse under "ProfileDataObj"; the new address is saved as the "address"
 * profile field.
 */
public class EditAddressActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate. The other views are found with findViewById.
     */
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;

    private EditText addressEt;
    private MaterialButton saveBtn;
    /**
     * Null when the extra is absent. It is read only for the prefill.
     */
    private ProfileResponse profileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // bind has to run after setContentView so that the back button exists in the inflated
        // layout.
        ButterKnife.bind(this);

        addressEt = findViewById(R.id.edit_address_et);
        saveBtn = findViewById(R.id.edit_address_save);
        // Save starts disabled. The watcher is attached after the prefill, so a prefilled address
        // still leaves Save disabled until the text is edited.
        disableSave();

        Intent intent = getIntent();
        if (intent != null) {
            // The profile arrives as a Serializable extra. If it is missing, or has no address,
            // the field stays empty.
            profileData = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            if (profileData != null && profileData.getAddress() != null) {
                addressEt.setText(profileData.getAddress());
            }
        }

        addressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, matching the trim applied when saving.
                if (s.toString().trim().isEmpty()) {
                    disableSave();
                } else {
                    enableSave();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        go_back_personal_details.setOnClickListener(v -> finish());

        // Sends the trimmed text, so leading and trailing spaces are not part of the saved
        // address.
        saveBtn.setOnClickListener(v -> updateAddress(addressEt.getText().toString().trim()));
    }

    private void disableSave() {
        saveBtn.setAlpha(0.5f);
        saveBtn.setEnabled(false);
    }

    private void enableSave() {
        saveBtn.setAlpha(1f);
        saveBtn.setEnabled(true);
    }

    private void updateAddress(String address) {
        // Shown immediately. The show call in onStart then acts on a dialog that is already
        // visible.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        HashMap<String, Object> fields = new HashMap<>();
        // Only the address key is sent. No other profile field is part of this request.
        fields.put("address", address);
        new ProfileDomain(this).updateProfileFields(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                Toast.makeText(EditAddressActivity.this, "Address saved", Toast.LENGTH_SHORT).show();
                // Closes after saving. The profileData object passed in is not changed here.
                finish();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(EditAddressActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                // Disconnects MQTT and clears the session before the launch screen starts.
                MqttManager.disconnect(EditAddressActivity.this);
                SessionManager.clearSession(EditAddressActivity.this);
                startActivity(LaunchActivity.createIntent(EditAddressActivity.this));
                finish();
            }
        }, fields);
    }
}
