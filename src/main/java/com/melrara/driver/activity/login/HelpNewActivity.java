package com.melrara.driver.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;

/**
 * Help for drivers who cannot sign in: how to sign in with the phone number, how to reset a
 * forgotten password and where registration starts. Both buttons just close the screen; the
 * username screen underneath holds the actions.
 */
public class HelpNewActivity extends BaseActivity2 {

    public static Intent createIntent(Context context) {
        return new Intent(context, HelpNewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_new);

        ImageView closeIv = findViewById(R.id.help_new_close);
        MaterialButton gotItBtn = findViewById(R.id.help_new_got_it);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
