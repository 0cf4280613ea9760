/*
 * Entry screen for the setup flow, with three exits. Entering a home location opens the add screen
 * with PRE_ACTIVITY 1, while skipping and the back icon both open the home screen. Only the first
 * two exits record an AnalyticsTracker event. onCreate must set context before loading the
 * typeface, because the font is read from context's assets.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import analytics.AnalyticsTracker;

public class DHireGetStartedActivity extends BaseActivity {

    private MaterialButton enterHomeButton;
    private TextView skipText;
    private ImageView goBackIcon;
    /**
     * Set to this activity in onCreate and used only to reach the assets for the font.
     */
    private Context context;


    AnalyticsTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_get_started);
        context=this;

        tracker = new AnalyticsTracker(this);

        enterHomeButton = findViewById(R.id.enter_home_location_btn);
        skipText = findViewById(R.id.skip_tv);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/NotoSansMedium.ttf");
        skipText.setTypeface(typeface);
        // Letter spacing is in em units, so 0.1f adds a tenth of the text size between letters.
        skipText.setLetterSpacing(0.1f);

        enterHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.track("DH_ENTER_HOME_LOC");
                Intent intent = new Intent(DHireGetStartedActivity.this, DHireAddLocationActivity.class);
                // The add screen receives PRE_ACTIVITY 1, while the done screen acts only on the
                // values 2 and 3.
                intent.putExtra("PRE_ACTIVITY", 1);
                startActivity(intent);
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.track("DH_INTRO_SKIP");
                startActivity(new Intent(DHireGetStartedActivity.this, DHireHomeActivity.class));
            }
        });

        goBackIcon=findViewById(R.id.go_back);
        goBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike skip, this path records no analytics event.
                startActivity(new Intent(DHireGetStartedActivity.this, DHireHomeActivity.class));
            }
        });
    }
}
