/*
 * Shows the driver's contact details (primary and secondary mobile, address and email) from the
 * ProfileResponse passed as "ProfileDataObj". Tapping an editable row opens its edit screen with
 * that same profile. When the screen is started with operation "CHANGES_SAVED", it also shows a
 * timed confirmation banner, and its back icon opens ProfileMainActivity instead of closing. The
 * analytics tracker is set in onCreate, before any row listener can fire.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.irozon.sneaker.Sneaker;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

import analytics.AnalyticsTracker;

public class ContactDetailsActivity extends BaseActivity2 {
    ImageView go_back_iv;
    TextView primary_mobile_no_val_tv;
    TextView secondary_mobile_no_val_tv;
    TextView address_val_tv;
    TextView email_val_tv;
    LinearLayout primary_mobile_no_lay;
    LinearLayout secondary_mobile_no_lay;
    LinearLayout email_lay;

    private ProfileResponse profile;
    private AnalyticsTracker analytics;

    /**
     * Returns an intent with no extras; callers add "ProfileDataObj" themselves, since
     * populateFields reads the profile from it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ContactDetailsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_contact_details);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        analytics = new AnalyticsTracker(this);

        if(intent != null) {
            // The null check comes first because equals is called on the extra; any other value,
            // or none, skips the banner.
            if(intent.getStringExtra("operation") != null
                    && intent.getStringExtra("operation").equals("CHANGES_SAVED")) {
                showChangesSavedSnackbar();
            }

            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            populateFields();
        }

        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                // After saved changes, back starts ProfileMainActivity without finishing this
                // screen; otherwise back just finishes.
                if(intent.getStringExtra("operation") != null
                        && intent.getStringExtra("operation").equals("CHANGES_SAVED")) {
                    startActivity(new Intent(ContactDetailsActivity.this, ProfileMainActivity.class));
                }else {
                    finish();
                }
            }
        });
    }

    /**
     * Requires profile to be set; the texts are copied from it as they are, and each listener
     * passes the same profile object on to its edit screen.
     */
    private void populateFields() {
        primary_mobile_no_val_tv.setText(profile.getContactNumber());
        address_val_tv.setText(profile.getAddress());
        secondary_mobile_no_val_tv.setText(profile.getSecondaryMobile());
        email_val_tv.setText(profile.getEmail());

        primary_mobile_no_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.trackEvent("PROFILE_UPDATE_MOBILE_NO");
                startActivity(EditPrimaryMobileActivity.createIntent(ContactDetailsActivity.this).putExtra("ProfileDataObj", profile));
            }
        });

        // The secondary row reuses EditPrimaryMobileActivity and adds "type" = "secondary" to tell
        // the two apart; the primary row sends no type and logs an analytics event instead.
        secondary_mobile_no_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(EditPrimaryMobileActivity
                        .createIntent(ContactDetailsActivity.this)
                        .putExtra("ProfileDataObj", profile)
                        .putExtra("type", "secondary"));
            }
        });

        email_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ContactDetailsActivity.this, EditEmailActivity.class).putExtra("ProfileDataObj", profile));
            }
        });
    }

    /**
     * Inflates the custom banner layout against Sneaker's view without attaching it. The banner's
     * close icon hides it early; otherwise it hides itself after 3000 ms.
     */
    private void showChangesSavedSnackbar() {
        Sneaker sneaker = Sneaker.with(this);
        View add_summary_mob_snack_bar = LayoutInflater.from(this).inflate(R.layout.profile_changes_saved_snackbar, sneaker.getView(), false);
        ImageView btn_x =(ImageView) add_summary_mob_snack_bar.findViewById(R.id.imgClose);
        btn_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(add_summary_mob_snack_bar);
    }
}
