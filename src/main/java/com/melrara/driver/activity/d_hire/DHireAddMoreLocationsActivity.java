package com.melrara.driver.activity.d_hire;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

/**
 * Invites the driver to add more places, such as work or a station. PRE_ACTIVITY 3 means it was
 * opened from the saved list, which is where skipping returns to; otherwise (set-up, mode 2)
 * skipping ends the set-up.
 */
public class DHireAddMoreLocationsActivity extends BaseActivity {

    private int preActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_more_locations);

        preActivity = getIntent().getIntExtra("PRE_ACTIVITY", 2);

        ImageView goBackIv = findViewById(R.id.dh_add_more_back);
        MaterialButton addBtn = findViewById(R.id.dh_add_more_add);
        TextView skipTv = findViewById(R.id.dh_add_more_skip);

        goBackIv.setOnClickListener(v -> finish());

        addBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, DHireAddLocationActivity.class);
            intent.putExtra("PRE_ACTIVITY", preActivity);
            startActivity(intent);
        });

        skipTv.setOnClickListener(v -> {
            if (preActivity == 3) {
                startActivity(new Intent(this, DHireSavedLocationsActivity.class));
            } else {
                startActivity(new Intent(this, DHireThatsAllAcivity.class));
            }
        });
    }
}
