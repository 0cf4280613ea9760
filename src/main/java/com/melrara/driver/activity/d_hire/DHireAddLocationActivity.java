package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.directional.DirectionalAddressActivity;

/**
 * First step of adding a place: the driver searches for the address or chooses to place it on
 * the map. Either way DHireAddLocationMapActivity takes over with the same PRE_ACTIVITY: 1 is the
 * home set-up, 4 editing home from the bio, 2 and 3 further places (from set-up and from the saved
 * list).
 */
public class DHireAddLocationActivity extends BaseActivity {

    private final int addressRequestCode = 1991;

    private Context context;
    private int preActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_location);
        context = this;

        preActivity = getIntent().getIntExtra("PRE_ACTIVITY", -1);

        ImageView goBackIv = findViewById(R.id.dh_add_location_back);
        ImageView artIv = findViewById(R.id.dh_add_location_art);
        TextView descriptionTv = findViewById(R.id.dh_add_location_des);
        MaterialButton searchBtn = findViewById(R.id.dh_add_location_search);
        MaterialButton mapBtn = findViewById(R.id.dh_add_location_map);

        // Home modes explain the home place; the others ask for any other place.
        if (preActivity == 1 || preActivity == 4) {
            artIv.setImageResource(R.drawable.d_hire_add_home1);
            descriptionTv.setText(R.string.d_hire_add_home1_des);
        } else {
            artIv.setImageResource(R.drawable.d_hire_png_onboard2);
            descriptionTv.setText(R.string.d_hire_add_more_locations2_des);
        }

        goBackIv.setOnClickListener(v -> finish());

        searchBtn.setOnClickListener(v ->
                startActivityForResult(new Intent(context, DirectionalAddressActivity.class), addressRequestCode));

        // PRE_BUTTON 1 makes the map screen start from the pin and geocode it.
        mapBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, DHireAddLocationMapActivity.class);
            intent.putExtra("PRE_ACTIVITY", preActivity);
            intent.putExtra("PRE_BUTTON", 1);
            startActivity(intent);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == addressRequestCode && resultCode == RESULT_OK && data != null) {
            // PRE_BUTTON 0 opens the map on the chosen address.
            Intent intent = new Intent(context, DHireAddLocationMapActivity.class);
            intent.putExtra("PRE_ACTIVITY", preActivity);
            intent.putExtra("PRE_BUTTON", 0);
            intent.putExtra("address", data.getStringExtra("address"));
            intent.putExtra("lat", data.getDoubleExtra("lat", 0));
            intent.putExtra("lng", data.getDoubleExtra("lng", 0));
            startActivity(intent);
        }
    }
}
