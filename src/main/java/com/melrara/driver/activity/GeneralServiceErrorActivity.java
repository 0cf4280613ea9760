/*
 * Holds the user on a service-error screen until a core-config fetch succeeds. On start it
 * silently rechecks the service. A manual retry raises a persisted attempt count and, on failure,
 * starts a one-second countdown whose length comes from a configured interval list indexed by that
 * count. The remaining countdown and the attempt count live in SessionManager, so a recreated
 * screen resumes the countdown. Every success resets the attempts to zero and finishes the
 * activity.
 */
package com.melrara.driver.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.byod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import session.SessionManager;

import callback.ApiCallback;

import app.service.CoreConfigApi;

public class GeneralServiceErrorActivity extends BaseActivity {

    Timer retryTimer;
    /**
     * Interval strings parsed from config, in seconds; see loadRetryConfig.
     */
    ArrayList retryIntervals;
    int retryAttempts;
    /**
     * Seconds left before the retry link reappears; written to SessionManager on every tick.
     */
    int countDown;

    @BindView(R.id.txtRetry)
    TextView txtRetry;

    @BindView(R.id.txtCountDown)
    TextView txtCountDown;

    /**
     * A silent check on each onStart: no progress or error is shown, and only success changes
     * state.
     */
    private void checkServiceStatus() {
        CoreConfigApi coreConfigApi = new CoreConfigApi(this);
        coreConfigApi.fetchCoreConfig(new ApiCallback() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(Object obj) {
                SessionManager.saveValue("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", GeneralServiceErrorActivity.this);
                GeneralServiceErrorActivity.this.finish();
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onRequestEnd() {

            }

            @Override
            public void onSessionExpired() {

            }
        });
    }

    /**
     * For example, 125 gives minutes 2 and seconds 5, shown as "2 minutes and 05 seconds"; 45
     * gives minutes 0, so the shorter "45 seconds" form is used.
     */
    private String formatCountDown() {
        String downTime;
        int minutes = countDown / 60;
        int seconds = countDown % 60;
        downTime = String.format("%d minutes and %02d seconds", minutes, seconds);
        if (minutes == 0) downTime = String.format("%02d seconds", seconds);
        return downTime;
    }

    private int nextRetryDelay() {
        int retryDelay;
        // The count is reread from storage rather than taken from the field. Attempts past the
        // list end reuse the last interval, so with [5,10,60,300] attempt 1 waits 10 s and attempt
        // 7 waits 300 s.
        retryAttempts = Integer.parseInt(SessionManager.getValue("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", this));
        if (retryAttempts < retryIntervals.size()) {
            retryDelay = Integer.parseInt(retryIntervals.get(retryAttempts).toString());
        } else {
            retryDelay = Integer.parseInt(retryIntervals.get(retryIntervals.size() - 1).toString());
        }
        return retryDelay;
    }

    private void startCountDown() {
        txtCountDown.setText(String.format(getString(R.string.g_error_countdown), formatCountDown()));
        txtCountDown.setVisibility(View.VISIBLE);
        txtRetry.setVisibility(View.GONE);

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                tickCountDown();
            }
        };
        retryTimer = new Timer();
        // The first tick runs at once, so the shown value drops by one almost immediately after
        // the text set above.
        retryTimer.schedule(timerTask, 0, 1000);
    }

    private void loadRetryConfig() {
        try {
            retryTimer = null;
            retryTimer = new Timer();
            // The stored value is a bracketed comma list: "[5,10,60,300]" becomes "5,10,60,300"
            // and then four strings, which stay strings until nextRetryDelay parses one.
            String retryArr = SessionManager.getValue("service_error_retry_intervals", "[5,10,60,300]", this);
            retryArr = retryArr.replace("[", "").replace("]", "");
            retryIntervals = new ArrayList(Arrays.asList(retryArr.split(",")));
            retryAttempts = Integer.parseInt(SessionManager.getValue("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", this));
            countDown = Integer.parseInt(SessionManager.getValue("DRIVER_SERVICE_ERROR_RETRY_COUNTDOWN", "0", this));
            // A countdown saved by an earlier instance resumes here; a saved 0 leaves the
            // countdown off.
            if (countDown > 0) startCountDown();
        } catch (Exception e) {

        }
    }

    private void onRetryClick(View view) {
        // nextRetryDelay must run first because it refreshes retryAttempts, which retryRequest
        // then stores plus one: a stored 1 gives a 10 s wait and stores 2.
        countDown = nextRetryDelay();
        retryRequest();
    }

    private void retryRequest() {
        SessionManager.saveValue("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", String.valueOf(retryAttempts + 1), this);
        final ProgressDialog progressDialog = ProgressDialog.show(GeneralServiceErrorActivity.this, "", "Loading...", true);
        CoreConfigApi coreConfigApi = new CoreConfigApi(this);
        coreConfigApi.fetchCoreConfig(new ApiCallback() {
            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object obj) {
                SessionManager.saveValue("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", GeneralServiceErrorActivity.this);
                progressDialog.dismiss();
                GeneralServiceErrorActivity.this.finish();
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                // countDown already holds the delay chosen in onRetryClick, so the countdown
                // starts from that value.
                GeneralServiceErrorActivity.this.startCountDown();
            }

            @Override
            public void onRequestEnd() {
                progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
            }
        });
    }

    private void setupRetryListener() {
        txtRetry.setOnClickListener((View view) -> onRetryClick(view));
    }

    private void tickCountDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs through runOnUiThread because Timer tasks execute on the Timer's own
                // background thread, and views may only be touched from the main thread.
                if (countDown > 0) {
                    countDown -= 1;
                    txtCountDown.setText(String.format(getString(R.string.g_error_countdown), formatCountDown()));
                } else {
                    // At zero the timer stops and the retry link replaces the countdown; the 0
                    // saved below keeps a reopened screen from restarting it.
                    retryTimer.cancel();
                    txtCountDown.setVisibility(View.GONE);
                    txtRetry.setVisibility(View.VISIBLE);
                }
                SessionManager.saveValue("DRIVER_SERVICE_ERROR_RETRY_COUNTDOWN", String.valueOf(countDown), GeneralServiceErrorActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_service_error);
        ButterKnife.bind(this);
        setupRetryListener();
        loadRetryConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkServiceStatus();
    }

    @Override
    protected void onDestroy() {
        if (retryTimer != null) retryTimer.cancel();
        super.onDestroy();
    }
}
