/*
 * Displays a dialog-style screen showing a title and message taken from the launching intent's
 * extras, closed by its OK button.
 */
package com.melrara.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

public class GCMDialogActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gcm_notification);

        // The launching intent must carry extras, since getExtras returns null when there are
        // none; a missing title or message key just yields null text.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        String message = extras.getString("message");

        Button btn_ok = (Button) findViewById(R.id.btn_ok_gcm);
        TextView txtMessage = (TextView) findViewById(R.id.tv_message);
        TextView txtTitle = (TextView) findViewById(R.id.tv_title);

        txtMessage.setText(message);
        txtTitle.setText(title);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
}
