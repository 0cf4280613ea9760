/*
 * Welcome screen that greets the driver by the profile name stored in SessionManager. Pressing
 * Start opens FeatureIntroActivity as the startup tour, using the DemoData.ENTER_BANK_DETAILS
 * image ids. The "startup" type hides the tour's close icon, blocks back, and makes its final Next
 * open DemoActivity.
 */
package com.melrara.driver.activity.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

import session.SessionManager;

public class WalkthroughIntroActivity extends BaseActivity2 {

    private TextView welcomeText;
    private TextView line1Text;
    private TextView line2Text;
    private Button startButton;

    /**
     * Starts at 1 and is never read or changed in this class.
     */
    private int currentStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough_intro);

        startButton = (Button) findViewById(R.id.demo_start_btn);
        welcomeText = (TextView) findViewById(R.id.demo_welcome_txt);
        line1Text= (TextView) findViewById(R.id.demo_txt_line_1);
        line2Text = (TextView) findViewById(R.id.demo_txt_line_2);

        // Built as the welcome string, a space, the stored profile name, then "!".
        welcomeText.setText(getString(R.string.walkthru_intr_welcome) + " " + SessionManager.getValue("driver_profile_name", this) + "!");


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalkthroughIntroActivity.this, FeatureIntroActivity.class);
                // The key must match the demo_img_ids extra that FeatureIntroActivity.onCreate
                // reads.
                intent.putExtra("demo_img_ids", DemoData.ENTER_BANK_DETAILS);
                intent.putExtra("demo_type", "startup");
                startActivity(intent);
            }
        });

    }
}
