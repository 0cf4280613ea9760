/*
 * Shows help for one transaction passed as a serializable "transaction" extra: its icon loaded
 * through Glide, a title from the fs_what_is format string, and its description. The menu icon and
 * the go-back text both close the screen.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;

public class FinanceDetailHelpActivity extends BaseActivity {

    ImageView menuIcon;
    ImageView iconView;
    TextView titleText;
    TextView descriptionText;
    TextView goBackText;

    TransactionNew transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_generic_detail_help);

//        Initialise views
        menuIcon = findViewById(R.id.menu_iv);
        iconView = findViewById(R.id.icon_iv);
        titleText = findViewById(R.id.title_tv);
        descriptionText = findViewById(R.id.description_tv);
        goBackText = findViewById(R.id.go_back_tv);

//        Getting intent data
        transaction = (TransactionNew) getIntent().getSerializableExtra("transaction");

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


        if (transaction != null) {
            Glide.with(this)
                    .load(transaction.getIcon())
                    .into(iconView);

            // Inserts the transaction text into the fs_what_is format string to form the title.
            titleText.setText(String.format(getResources().getString(R.string.fs_what_is), transaction.getText()));
            descriptionText.setText(transaction.getDescription());
        }
    }
}
