package com.melrara.driver.activity.myfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;

import app.service.FinanceRepository;
import callback.ApiCallback;
import session.SessionManager;

/**
 * Every transaction of the period chosen on MyFinanceActivity, newest first, a page at a time.
 * The period label arrives under "DATE_RANGE" (with the raw dates under "START" and "END"). The
 * next page is loaded when the list is scrolled to its end, until a page comes back empty.
 */
public class AllTransactionsActivity extends BaseActivity {

    private final ArrayList<Transaction> transactions = new ArrayList<>();
    private TransactionListAdapter adapter;
    private TextView emptyTv;
    private int page = 1;
    private boolean loading = false;
    private boolean lastPageReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transactions);

        Intent intent = getIntent();
        String dateRange = intent.getStringExtra("DATE_RANGE");

        ImageView goBackIv = findViewById(R.id.all_trans_back);
        TextView dateRangeTv = findViewById(R.id.all_trans_date_range);
        emptyTv = findViewById(R.id.all_trans_empty);
        RecyclerView transactionsRv = findViewById(R.id.all_trans_rv);

        dateRangeTv.setText(dateRange == null ? "" : dateRange);
        goBackIv.setOnClickListener(v -> finish());

        adapter = new TransactionListAdapter(this, transactions);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        transactionsRv.setLayoutManager(layoutManager);
        transactionsRv.setAdapter(adapter);
        transactionsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !loading && !lastPageReached
                        && layoutManager.findLastVisibleItemPosition() >= transactions.size() - 1) {
                    loadPage();
                }
            }
        });

        loadPage();
    }

    private void loadPage() {
        loading = true;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        new FinanceRepository(this).fetchMyFinanceTransactions(new ApiCallback<ArrayList<Transaction>>() {
            @Override
            public void showLoading() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<Transaction> result) {
                progressDialog.dismiss();
                loading = false;
                if (result == null || result.isEmpty()) {
                    lastPageReached = true;
                } else {
                    transactions.addAll(result);
                    adapter.notifyDataSetChanged();
                    page++;
                }
                emptyTv.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                loading = false;
                lastPageReached = true;
                Toast.makeText(AllTransactionsActivity.this, message, Toast.LENGTH_SHORT).show();
                emptyTv.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(AllTransactionsActivity.this);
                SessionManager.clearSession(AllTransactionsActivity.this);
                startActivity(LaunchActivity.createIntent(AllTransactionsActivity.this));
                finish();
            }
        }, page);
    }
}
