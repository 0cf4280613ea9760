package com.melrara.driver.activity.v_inspection;

import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

/**
 * Explains why the vehicle inspection is needed and how to take the photos. Both the close icon
 * and the button return to the inspection step that opened it.
 */
public class VInspectionAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_about);

        ImageView closeIv = findViewById(R.id.vi_about_close);
        MaterialButton gotItBtn = findViewById(R.id.vi_about_done);

        closeIv.setOnClickListener(v -> finish());
        gotItBtn.setOnClickListener(v -> finish());
    }
}
