/*
 * Shows the trip list menu screen. It sets up a titled, styled toolbar as the action bar and opens
 * TripHistoryActivity when the past-trips entry is tapped.
 */
package com.melrara.driver.activity.triplist;

import app.util.ToolbarStyler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class TripListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_trip_list_toolbar);
        toolbar.setTitle(R.string.m_trip_list);
        setSupportActionBar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.STYLE_DEFAULT);

        LinearLayout pastTripsBtn = findViewById(R.id.pastTripsBtn);
        pastTripsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new history screen on top of this one, which stays on the back
                // stack.
                startActivity(new Intent(TripListActivity.this,TripHistoryActivity.class));
            }
        });
    }
}
