/*
 * Builds a start/end JSON period from the intent and sends it to FinanceRepository.fetchMyFinance
 * behind a blocking progress dialog. The RecyclerView is then filled from the daily earnings in
 * the response. The adapter shares the transactions list, so results are appended to that list and
 * the adapter is told to redraw. A date that cannot be parsed closes the screen before any request
 * is made.
 */
package com.melrara.driver.activity.myfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.repository.api.response.MyFinanceResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.FinanceRepository;
import callback.ApiCallback;

/**
 * Every trip of the period chosen on MyFinanceActivity, with its fare and the lines behind it.
 * The period arrives as the unpadded "yyyy-M-d" dates under "START" and "END" (END empty for a
 * single day), and its label under "DATE_RANGE"; the same finance request as MyFinanceActivity's
 * is made again for it and its daily earnings are listed.
 */
public class AllTransactionsActivity extends BaseActivity {

    /**
     * Handed to TransactionListAdapter, which reads from it. Only the success callback adds to it.
     */
    private final ArrayList<Transaction> transactions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transactions);

        Intent intent = getIntent();
        String dateRange = intent.getStringExtra("DATE_RANGE");

        ImageView goBackIv = findViewById(R.id.all_trans_back);
        TextView dateRangeTv = findViewById(R.id.all_trans_date_range);
        final TextView emptyTv = findViewById(R.id.all_trans_empty);
        RecyclerView transactionsRv = findViewById(R.id.all_trans_rv);

        dateRangeTv.setText(dateRange == null ? "" : dateRange);
        goBackIv.setOnClickListener(v -> finish());

        final TransactionListAdapter adapter = new TransactionListAdapter(this, transactions);
        transactionsRv.setLayoutManager(new LinearLayoutManager(this));
        transactionsRv.setAdapter(adapter);

        JSONObject period = new JSONObject();
        try {
            // Both dates are padded to yyyy-MM-dd. When END is empty, the "end" value is the empty
            // string; for example, START with month 11 and day 5 and no END gives start
            // "yyyy-11-05" and end "".
            period.put("start", padded(intent.getStringExtra("START")));
            period.put("end", padded(intent.getStringExtra("END")));
        } catch (JSONException | ParseException e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The indeterminate dialog appears at once, and both callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new FinanceRepository(this).fetchMyFinance(new ApiCallback<MyFinanceResponse>() {
            @Override
            public void onSuccess(MyFinanceResponse response) {
                progressDialog.dismiss();
                // Results are appended, not swapped in. On a freshly created activity the list
                // starts empty.
                transactions.addAll(response.getDailyEarnings());
                adapter.notifyDataSetChanged();
                // The empty text shows when the period has no earnings, and it also shows after an
                // error.
                emptyTv.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(AllTransactionsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                emptyTv.setVisibility(View.VISIBLE);
            }
        }, period);
    }

    /** "2024-3-7" to "2024-03-07"; an empty or missing date stays "". */
    private static String padded(String date) throws ParseException {
        // Null and empty both map to "", which is the value a single-day period sends as its end.
        if (date == null || date.isEmpty()) {
            return "";
        }
        // Parsing with the unpadded pattern accepts both one- and two-digit months and days, and
        // formatting then pads each to two digits. SimpleDateFormat is lenient by default, so an
        // out-of-range day rolls over instead of failing: day 30 of month 2 in a non-leap year
        // becomes day 2 of month 3.
        return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(date));
    }
}
