/*
 * Shows the finance summary help layout; the menu icon and the go-back text each close the screen
 * through finish. Nothing is read from the intent, so all content comes from the
 * activity_fs_finance_summary_help layout.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class FinanceSummaryHelpActivity extends BaseActivity {

    ImageView menuIcon;
    TextView goBackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_finance_summary_help);

//        Initialise views
        menuIcon = findViewById(R.id.menu_iv);
        goBackText = findViewById(R.id.go_back_tv);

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
