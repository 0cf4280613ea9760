/*
 * One-time introduction screen. Creating it stores the session flag that ELearningActivity checks,
 * so it is launched only until it has been opened once. Its continue button simply finishes back
 * to the hub.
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
import com.melrara.driver.byod.R;

import session.SessionManager;

public class ELearningWelcomeActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ELearningWelcomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_e_learning_welcome);

        // The flag is written in onCreate, before the user taps anything, so leaving by the back
        // key also counts as seen.
        SessionManager.setValue("elearning_welcome_went_in", "true", this);

        TextView txtDescription = findViewById(R.id.txt_welcome_description);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        txtDescription.setTypeface(tf);

        MaterialButton btnContinue = findViewById(R.id.btn_elearning_continue);
        btnContinue.setTypeface(tf);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
