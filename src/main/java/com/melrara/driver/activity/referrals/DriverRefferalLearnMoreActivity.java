/*
 * Shows the static "learn more" layout for the referral programme, opened from the main referral
 * screen; its back icon finishes the activity to return there.
 */
package com.melrara.driver.activity.referrals;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class DriverRefferalLearnMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_refferal_learn_more);

        ImageView go_back=findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
