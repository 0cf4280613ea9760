/*
 * Shows the activity_vehicle_change_about layout as a static screen; onCreate only inflates it.
 */
package com.melrara.driver.activity.vehicle_change;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.byod.R;

public class VehicleChangeAboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_about);

    }
}
