/*
 * Lists the profile sections a driver still has to fill in (bio, bank details and emergency
 * contacts) and shows a completion percentage. The ProfileResponse passed as the "ProfileDataObj"
 * extra drives everything. updateCompletionProgress hides each finished section and adds up its
 * share, and tapping a remaining section opens the screen that edits it. The profile is read after
 * ButterKnife.bind, so the views exist before the progress is drawn.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

public class CompleteProfileActivity extends BaseActivity {
    ImageView go_back_iv;
    LinearLayout my_bio_lay;
    LinearLayout completion_progress_lay;
    RoundCornerProgressBar in_progress_bar;
    TextView completion_progress_tv;
    LinearLayout bank_info_lay;
    LinearLayout sos_contacts_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        ButterKnife.bind(this);

        // The extra must be present, because updateCompletionProgress uses the profile without a
        // null check.
        ProfileResponse profile = (ProfileResponse) getIntent().getSerializableExtra("ProfileDataObj");

        updateCompletionProgress(profile);

        my_bio_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CompleteProfileActivity.this, EditBioActivity.class).putExtra("ProfileDataObj", profile));
            }
        });

        bank_info_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens bank linking with the ADD operation, since this row stays visible only
                // when the profile's bank value is empty.
                startActivity(new Intent(CompleteProfileActivity.this, LinkBankAccActivity.class).putExtra("operation", "ADD"));
            }
        });

        sos_contacts_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CompleteProfileActivity.this, EmergencyContactsActivity.class));
            }
        });

        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The bio counts as complete only when motivation, languages and the city's address are all
     * non-empty; any single empty value returns false. Each getter must return non-null, because
     * isEmpty is called on it directly.
     */
    private boolean isProfileComplete(ProfileResponse response) {
        if(
            response.getMotivation().isEmpty()
                    || response.getLanguages().isEmpty()
                    || response.getCity().getAddress().isEmpty()
        ) return false;

        return true;
    }

    /**
     * The weights are 33, 34 and 33, so only all three sections done gives exactly 100. For
     * example, bio and contacts done gives 66, and bank alone gives 34. Each finished section's
     * row is hidden.
     */
    private void updateCompletionProgress(ProfileResponse profile) {
        int progress = 0;

        if(isProfileComplete(profile)) {
            progress += 33;
            my_bio_lay.setVisibility(View.GONE);
        }

        if(!profile.getBank().isEmpty()) {
            progress += 34;
            bank_info_lay.setVisibility(View.GONE);
        }

        if(profile.hasSosContacts()) {
            progress += 33;
            sos_contacts_lay.setVisibility(View.GONE);
        }

        // At 100, the progress row keeps its layout visibility and gets no click listener.
        if(progress != 100) {
            completion_progress_lay.setVisibility(View.VISIBLE);
            completion_progress_tv.setText((progress) + "%");
            in_progress_bar.setProgress(progress);

            completion_progress_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the progress row opens a new instance of this same screen with the
                    // same profile.
                    startActivity(new Intent(CompleteProfileActivity.this, CompleteProfileActivity.class).putExtra("ProfileDataObj", profile));
                }
            });
        }
    }
}
