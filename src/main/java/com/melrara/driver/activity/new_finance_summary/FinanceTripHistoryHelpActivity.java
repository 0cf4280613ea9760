/*
 * Shows the trip-history help layout and wires two views to finish the activity, returning to the
 * screen that opened it. It makes no requests and keeps no state beyond the two view fields.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

/**
 * Static help screen for the trip detail page. The menu icon and the go-back text both just close
 * it.
 */
public class FinanceTripHistoryHelpActivity extends BaseActivity {

    /**
     * Package-private fields set in onCreate. Both serve only as close controls.
     */
    ImageView menuIcon;
    TextView goBackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_trip_history_help);

        menuIcon = findViewById(R.id.fs_trip_help_menu);
        goBackText = findViewById(R.id.fs_trip_help_go_back);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
