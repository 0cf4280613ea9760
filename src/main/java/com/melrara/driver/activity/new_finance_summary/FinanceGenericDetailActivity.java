/*
 * Shows the details of one transaction passed in the intent: title, icon, trip number, the amount
 * with its currency code, and a formatted time. The string helpers turn raw server values into
 * display text, and each returns a fallback instead of throwing. A bad value therefore blanks or
 * keeps one field rather than ending the screen. The help icon logs an analytics event and
 * forwards the same transaction to FinanceDetailHelpActivity.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import analytics.AnalyticsTracker;

public class FinanceGenericDetailActivity extends BaseActivity {

    ImageView menuIcon;
    ImageView helpIcon;
    ImageView transactionIcon;
    TextView titleText;
    TextView idText;
    TextView valueText;
    TextView timeText;

    //    Other variables
    TransactionNew transaction;
    String currencyCode;

//    Instance
    AnalyticsTracker analytics;

    /**
     * Expects a timestamp with milliseconds and a numeric zone offset such as +0000; a parse
     * failure is thrown to the caller.
     */
    private Date parseTimestamp(String timestamp) throws ParseException {
//            Converting
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(timestamp);
    }

    /**
     * Extract the first run of digits from the given text
     *
     * @param uuid Text to search
     * @return The extracted digits, or an empty string if none are found
     */
    private String extractNumber(String uuid) {
        // Any exception, such as a null input, is swallowed and the empty string returned; for
        // example "Trip 482-A" gives "482".
        try {
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(uuid);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception ex) {
//            Do nothing
        }

        return "";
    }

    /**
     * Reformats the server timestamp as day, month, year and 12-hour time; any failure gives an
     * empty string.
     */
    private String formatTimestamp(String timestamp) {

        try {
            Date date = parseTimestamp(timestamp);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm aaa").format(date);

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Keeps the text before the first hyphen, e.g. "Trip 482-A" gives "Trip 482"; text with no
     * hyphen comes back whole, and a failure such as null input returns the input.
     */
    private String stripSuffix(String text) {
        try {
//            Getting the prefix
            return text.split("-", 2)[0];
        } catch (Exception ex) {
//            Do nothing
            return text;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_balance_history_item);

//        Instance
        analytics = new AnalyticsTracker(this);

//        Initialise views
        menuIcon = findViewById(R.id.menu_iv);
        helpIcon = findViewById(R.id.q_mark_iv);
        transactionIcon = findViewById(R.id.icon_iv);
        titleText = findViewById(R.id.title_tv);
        idText = findViewById(R.id.id_tv);
        valueText = findViewById(R.id.val_tv);
        timeText = findViewById(R.id.time_tv);

//        getting the intent data
        Intent intent = getIntent();
        transaction = (TransactionNew) intent.getSerializableExtra("transaction");
        currencyCode = intent.getStringExtra("currency_code");

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a transaction extra only the menu listener is set, and the rest of the screen
        // keeps its layout defaults.
        if (transaction != null) {

//                Other setups
            if (transaction.getTag().equals("trip")) {
                titleText.setText(stripSuffix(transaction.getText()));
            } else {
                titleText.setText(transaction.getText());
            }

            Glide.with(this)
                    .load(transaction.getIcon())
                    .into(transactionIcon);

            // A positive trip id hides the id line; otherwise trip-tagged items show the first
            // digit run of their text as the id, and other tags hide it.
            if (transaction.getTripId() > 0) {
                idText.setVisibility(View.GONE);
            } else {
                if (transaction.getTag().equals("trip")) {
                    idText.setText(getResources().getString(R.string.trip_id)
                            + " " + extractNumber(transaction.getText()));
                } else {
                    idText.setVisibility(View.GONE);
                }
            }

            // Amounts starting with a minus sign are drawn in grey; others keep the layout colour.
            if (transaction.getAmount().substring(0, 1).equals("-")) {
                valueText.setTextColor(getResources().getColor(R.color.finance_s_grey_3));
            }

            // currencyCode comes from the "currency_code" extra and appears before the amount as
            // sent.
            valueText.setText(currencyCode + " " + transaction.getAmount());
            timeText.setText(formatTimestamp(transaction.getTime()));

            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent("NFS_GENERIC_TRANSACTION_HELP");
                    Intent intent = new Intent(FinanceGenericDetailActivity.this,
                            FinanceDetailHelpActivity.class);
                    intent.putExtra("transaction", transaction);
                    startActivity(intent);
                }
            });
        }
    }
}
