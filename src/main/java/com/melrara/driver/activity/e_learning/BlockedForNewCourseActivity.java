/*
 * Shows a blocking screen for a new course, filled from the title, description and url extras that
 * createIntent packs. The proceed button opens ELearningWebViewActivity on that url, and cancel
 * returns to SplashActivity. Both buttons finish this screen, so pressing back afterwards does not
 * return here.
 */
package com.melrara.driver.activity.e_learning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

public class BlockedForNewCourseActivity extends BaseActivity {

    /**
     * Builds the launch intent. The three extra keys must match the ones onCreate reads back.
     */
    public static Intent createIntent(Context context, String title, String description, String url) {
        Intent intent = new Intent(context, BlockedForNewCourseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_blocked_for_new_course);

        TextView txtTitle = findViewById(R.id.txt_course_title);
        TextView txtDescription = findViewById(R.id.txt_course_description);

        // The same asset font is applied to both texts and to both buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        txtTitle.setTypeface(tf);
        txtDescription.setTypeface(tf);

        Bundle b = getIntent().getExtras();
        // Without extras, the texts keep their layout values and the proceed button gets no click
        // listener, so only cancel responds.
        if (b != null) {
            txtTitle.setText(b.getString("title"));
            txtDescription.setText(b.getString("description"));

            MaterialButton btnProceed = findViewById(R.id.btn_elearning_take);
            btnProceed.setTypeface(tf);
            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BlockedForNewCourseActivity.this, ELearningWebViewActivity.class);
                    // The url extra read in onCreate is passed on unchanged. The title is fixed to
                    // "e-Learning" rather than the course title.
                    intent.putExtra("url", b.getString("url"));
                    intent.putExtra("title", "e-Learning");
                    startActivity(intent);
                    finish();
                }
            });
        }

        MaterialButton btnCancel = findViewById(R.id.btn_elearning_cancel);
        btnCancel.setTypeface(tf);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes back through SplashActivity and closes this screen.
                startActivity(SplashActivity.createIntent(BlockedForNewCourseActivity.this));
                finish();
            }
        });

    }

}
