/*
 * Screen that shows only the name and dob from the ProfileResponse passed under "ProfileDataObj";
 * the back icon finishes it.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

public class PersonalDetailsNewActivity extends BaseActivity {

    @BindView(R.id.name_tv)
    TextView name_tv;

    @BindView(R.id.dob_tv)
    TextView dob_tv;

    @BindView(R.id.go_back)
    ImageView go_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details_new);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The cast expects a ProfileResponse extra, and both setText calls dereference it
            // directly, so whoever starts this screen must include it.
            ProfileResponse profileResponse = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            name_tv.setText(profileResponse.getName());
            dob_tv.setText(profileResponse.getDob());
        }

        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns to the screen that started this one, such as MyDetailsActivity
                // from its personal details row.
                finish();
            }
        });
    }
}
