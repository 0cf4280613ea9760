/*
 * Help screen opened from the transfer screen's help icon; both the menu icon and the go-back text
 * close it and return to that screen.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class TransferBalanceHelpActivity extends BaseActivity {

    ImageView menuIcon;
    TextView backText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_transfer_balance_help);
        menuIcon = (ImageView) findViewById(R.id.menu_iv);
        backText = (TextView) findViewById(R.id.go_back_tv);
        // Neither listener sends a result or starts anything; each only finishes this activity.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
