package com.melrara.driver.activity.driver_loyalty;

import android.os.Bundle;
import android.widget.ImageView;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;

/**
 * Shown when the loyalty details cannot be loaded. Both the back icon and the button close it.
 */
public class DriverLoyaltyErrorActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_loyalty_error);

        ImageView goBackIv = findViewById(R.id.dl_error_back);
        MaterialButton gotItBtn = findViewById(R.id.dl_error_got_it);

        goBackIv.setOnClickListener(v -> finish());
        gotItBtn.setOnClickListener(v -> finish());
    }
}
