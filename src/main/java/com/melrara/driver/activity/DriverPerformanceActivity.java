/*
 * Shows a driver's job completion ratio as an arc, along with a job total and a date, and a
 * toolbar menu switches between daily, weekly and monthly figures. On creation the activity binds
 * its views and builds the menu. It then asks PerformanceDomain for a map of ratio models keyed
 * "daily", "weekly" and "monthly", passing the session's driver id and auth token. The callback
 * stores that map in completionRatios, which the menu listener reads later, and shows the daily
 * entry first. Every display change goes through showRatio, and a progress dialog covers the
 * request from onStart onward.
 */
package com.melrara.driver.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.service.PerformanceDomain;
import app.util.ToolbarStyler;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.ApiCallback;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.model.CompletionRatioModel;

import java.util.HashMap;

import session.SessionManager;

public class DriverPerformanceActivity extends BaseActivity {
    @BindView(R.id.arc_progress)
    ArcProgress arcProgress;
    @BindView(R.id.completion_total_jobs_count)
    TextView totalJobCount;
    @BindView(R.id.completion_date_txt)
    TextView selectedDateTxt;

    private ProgressDialog progressDialog;
    /**
     * Holds the ratio models from the request, keyed by period name. It stays an empty map until
     * the request succeeds.
     */
    private HashMap<String, CompletionRatioModel> completionRatios;

    /**
     * Concatenating the total with "" turns it into text. Passing the int directly would call
     * TextView.setText(int), which treats the number as a string resource id.
     */
    private void showRatio(String date, int ratio, int total) {
        arcProgress.setProgress(ratio);
        arcProgress.animate();
        totalJobCount.setText(total + "");
        selectedDateTxt.setText(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_performance);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.STYLE_PERFORMANCE);
        toolbar.inflateMenu(R.menu.completion_ratio_menu);
        // Each menu item shows the matching period from completionRatios. While the map is empty,
        // every item shows "N/A" with a ratio and total of zero.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_weekly_ratio:
                        if (completionRatios.size() > 0) {
                            showRatio(completionRatios.get("weekly").getDate(), completionRatios.get("weekly").getRatio(), completionRatios.get("weekly").getTotal());
                        } else {
                            showRatio("N/A", 0, 0);
                        }
                        return true;

                    case R.id.action_monthly_ratio:
                        if (completionRatios.size() > 0) {
                            showRatio(completionRatios.get("monthly").getDate(), completionRatios.get("monthly").getRatio(), completionRatios.get("monthly").getTotal());
                        } else {
                            showRatio("N/A", 0, 0);
                        }
                        return true;

                    case R.id.action_daily_ratio:
                        if (completionRatios.size() > 0) {
                            showRatio(completionRatios.get("daily").getDate(), completionRatios.get("daily").getRatio(), completionRatios.get("daily").getTotal());
                        } else {
                            showRatio("N/A", 0, 0);
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });

        // This is assigned after the listener is set, which works because the listener only runs
        // on a later click. Starting with an empty map sends an early click to the "N/A" branch
        // instead of reaching a null field.
        completionRatios = new HashMap<>();
        PerformanceDomain performanceDomain = new PerformanceDomain(this);
        performanceDomain.getCompletionRatios(new ApiCallback<HashMap<String, CompletionRatioModel>>() {
            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(DriverPerformanceActivity.this, "", "Loading...", true);
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(HashMap<String, CompletionRatioModel> ratioModel) {
                progressDialog.dismiss();
                Log.d("DRIVER_PERF", "onSuccess: " + ratioModel.size());
                // Replacing the empty map lets later menu clicks read the server data. The daily
                // figures are what the screen opens on.
                completionRatios = ratioModel;

                if (completionRatios.size() > 0) {
                    showRatio(completionRatios.get("daily").getDate(), completionRatios.get("daily").getRatio(), completionRatios.get("daily").getTotal());
                } else {
                    showRatio("N/A", 0, 0);
                }
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                // The map stays empty after an error, so menu clicks also keep showing "N/A" with
                // zeros.
                showRatio("N/A", 0, 0);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();

            }
        }, SessionManager.getDriverId(this), SessionManager.getAuthToken(this));

    }
}
