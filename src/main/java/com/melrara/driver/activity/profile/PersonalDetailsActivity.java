/*
 * Shows the driver's name, contact number, address, dob, secondary mobile and email in edit fields
 * filled from the ProfileResponse passed under "ProfileDataObj". Three of the edit buttons open
 * separate editor screens, each receiving that profile. When launched with operation
 * "CHANGES_SAVED", it first shows a custom auto-hiding banner through Sneaker. The back button
 * starts ProfileMainActivity with a new intent instead of finishing this screen.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.irozon.sneaker.Sneaker;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

import analytics.AnalyticsTracker;

public class PersonalDetailsActivity extends BaseActivity2 {

    @BindView(R.id.profile_name_edit)
    EditText profile_name_edit;
    @BindView(R.id.profile_contact_edit)
    EditText profile_contact_edit;
    @BindView(R.id.profile_address_edit)
    EditText profile_address_edit;
    @BindView(R.id.profile_dob_edit)
    EditText profile_dob_edit;
    @BindView(R.id.profile_secondary_mobile_edit)
    EditText profile_secondary_mobile_edit;
    @BindView(R.id.profile_email_edit)
    EditText profile_email_edit;
    @BindView(R.id.profile_edit_name_btn)
    ImageView profile_edit_name_btn;
    @BindView(R.id.profile_edit_contact_btn)
    ImageView profile_edit_contact_btn;
    @BindView(R.id.profile_edit_address_btn)
    ImageView profile_edit_address_btn;
    @BindView(R.id.profile_edit_dob_btn)
    ImageView profile_edit_dob_btn;
    @BindView(R.id.profile_secondary_mobile_btn)
    ImageView profile_secondary_mobile_btn;
    @BindView(R.id.profile_email_btn)
    ImageView profile_email_btn;
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;

    /**
     * Set once in onCreate from the intent extra; populateFields reads it and forwards it to the
     * editor screens.
     */
    private ProfileResponse profile;
    private boolean dirty = false;
    /**
     * Created in onCreate and used by the contact button's click handler to record its event.
     */
    private AnalyticsTracker analytics;

    /**
     * Requires profile and analytics to be set; copies six profile values into the edit fields,
     * then attaches click handlers that pass the profile on.
     */
    private void populateFields() {

        profile_name_edit.setText(profile.getName());
        profile_contact_edit.setText(profile.getContactNumber());
        profile_address_edit.setText(profile.getAddress());
        profile_dob_edit.setText(profile.getDob());
        profile_secondary_mobile_edit.setText(profile.getSecondaryMobile());
        profile_email_edit.setText(profile.getEmail());

        // Records the PROFILE_UPDATE_MOBILE_NO event before opening the primary-number editor.
        profile_edit_contact_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.trackEvent("PROFILE_UPDATE_MOBILE_NO");
                startActivity(EditPrimaryMobileActivity.createIntent(PersonalDetailsActivity.this).
                        putExtra("ProfileDataObj", profile));
            }
        });

        //Open the mobile number editor for the secondary mobile
        profile_secondary_mobile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same editor as the primary number; the extra "type" set to "secondary" is the
                // only thing that distinguishes the two launches.
                startActivity(EditPrimaryMobileActivity.createIntent(PersonalDetailsActivity.this).
                        putExtra("ProfileDataObj", profile).putExtra("type", "secondary"));
            }
        });

        //Open the email editor
        profile_email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalDetailsActivity.this, EditEmailActivity.class).
                        putExtra("ProfileDataObj", profile));
            }
        });
    }

    //Show the "changes saved" snackbar ui
    private void showChangesSavedSnackbar() {
        final Sneaker sneaker = Sneaker.with(this);
        // Inflated against the Sneaker view so its layout params are based on that parent, but
        // with attachToRoot false; sneakCustom is what displays it.
        View customView = LayoutInflater.from(this).inflate(R.layout.profile_changes_saved_snackbar, sneaker.getView(), false);

        ImageView snackbar_close_ic = customView.findViewById(R.id.imgClose);

        snackbar_close_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();
            }
        });

        // Auto-hides after 3000 ms; the close icon can hide it sooner.
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(customView);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Created before populateFields runs, so the click handlers it sets up have a tracker.
        analytics = new AnalyticsTracker(this);
        if (intent != null) {

            // The null check comes first because the extra is optional; only the exact string
            // "CHANGES_SAVED" triggers the banner.
            if (intent.getStringExtra("operation") != null && intent.getStringExtra("operation").equals("CHANGES_SAVED")) {
                showChangesSavedSnackbar();
            }

            Log.i("REQ", "2");
            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            // Runs only when an intent is present; otherwise the fields stay empty and no editor
            // buttons are wired.
            populateFields();
        }

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ProfileMainActivity with a new intent rather than calling finish, so this
                // button does not close this activity.
                startActivity(new Intent(PersonalDetailsActivity.this, ProfileMainActivity.class));
            }
        });
    }

}
