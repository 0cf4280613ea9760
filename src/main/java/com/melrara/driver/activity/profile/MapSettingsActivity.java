/*
 * Lets the driver choose whether payment places appear on the home map and, beneath that, whether
 * the payNGo and banks kinds appear. All three choices are stored as "true" or "false" strings in
 * SessionManager under the show_*_on_home keys, and each one is saved as soon as it changes. The
 * switch enables or disables both check boxes and rewrites their stored values. Unchecking the
 * last checked box turns the switch off, which runs the switch's listener.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.byod.R;

import session.SessionManager;

public class MapSettingsActivity extends AppCompatActivity {

    @BindView(R.id.go_back_map_settings)
    ImageView go_back_map_settings;

    @BindView(R.id.switch1)
    SwitchCompat switch1;

    @BindView(R.id.pay_n_go_cb)
    CheckBox payNGoCb;

    @BindView(R.id.banks_cb)
    CheckBox banksCb;

    private String paymentPlacesSetting;
    private String payNGoSetting;
    private String banksSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_settings);
        ButterKnife.bind(this);

        go_back_map_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An empty master key means nothing was saved yet. In that case, defaults are shown:
        // switch off, payNGo checked but disabled, and banks disabled in its layout state. Nothing
        // is written until the user changes something.
        if (!SessionManager.getString("show_payment_places_on_home", MapSettingsActivity.this).isEmpty()) {
            paymentPlacesSetting = SessionManager.getString("show_payment_places_on_home", MapSettingsActivity.this);
            payNGoSetting = SessionManager.getString("show_pay_n_go_on_home", MapSettingsActivity.this);
            banksSetting = SessionManager.getString("show_banks_on_home", MapSettingsActivity.this);

            // Boolean.parseBoolean returns true only for "true", ignoring case, so an empty or
            // null value reads as unchecked.
            switch1.setChecked(Boolean.parseBoolean(paymentPlacesSetting));
            payNGoCb.setChecked(Boolean.parseBoolean(payNGoSetting));
            banksCb.setChecked(Boolean.parseBoolean(banksSetting));

            // Disabled boxes still show their stored state, so turning the switch on again brings
            // them back as they were.
            if (paymentPlacesSetting.equals("false")) {
                payNGoCb.setEnabled(false);
                banksCb.setEnabled(false);
            }
        } else {
            switch1.setChecked(false);

            payNGoCb.setChecked(true);
            payNGoCb.setEnabled(false);

            banksCb.setEnabled(false);
        }

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    SessionManager.putString("show_payment_places_on_home", "true", MapSettingsActivity.this);

                    // Setting the switch to the state it already has does not call this listener
                    // again.
                    switch1.setChecked(true);
                    payNGoCb.setEnabled(true);
                    // The child keys are rewritten from the boxes' current state, so once the
                    // switch is on, the stored values match what is shown.
                    if (payNGoCb.isChecked()) {
                        SessionManager.putString("show_pay_n_go_on_home", "true", MapSettingsActivity.this);
                    } else {
                        SessionManager.putString("show_pay_n_go_on_home", "false", MapSettingsActivity.this);
                    }
                    banksCb.setEnabled(true);
                    if (banksCb.isChecked()) {
                        SessionManager.putString("show_banks_on_home", "true", MapSettingsActivity.this);
                    } else {
                        SessionManager.putString("show_banks_on_home", "false", MapSettingsActivity.this);
                    }
                } else {
                    // Only the master key is written; the child keys keep their last values and
                    // are shown again on the next visit.
                    SessionManager.putString("show_payment_places_on_home", "false", MapSettingsActivity.this);

                    switch1.setChecked(false);
                    payNGoCb.setEnabled(false);
                    banksCb.setEnabled(false);
                }
            }
        });

        payNGoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SessionManager.putString("show_pay_n_go_on_home", "true", MapSettingsActivity.this);
                } else {
                    SessionManager.putString("show_pay_n_go_on_home", "false", MapSettingsActivity.this);

                    // With banks already unchecked, unchecking payNGo turns the switch off. That
                    // stores "false" under the master key and disables both boxes. Turning the
                    // switch on again re-enables them unchecked and writes "false" for both.
                    if (!banksCb.isChecked()) {
                        switch1.setChecked(false);
                    }
                }
            }
        });

        banksCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SessionManager.putString("show_banks_on_home", "true", MapSettingsActivity.this);
                } else {
                    SessionManager.putString("show_banks_on_home", "false", MapSettingsActivity.this);
                    // Mirrors the payNGo rule: when both boxes end up unchecked, the switch turns
                    // off.
                    if (!payNGoCb.isChecked()) {
                        switch1.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Needs no extras, because all state is read from SessionManager.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MapSettingsActivity.class);
    }
}
