/*
 * Shows a finance summary for one day or a chosen date range and routes the user to money
 * transfer, linking a bank account, or the full transaction list. Each date choice (today on open,
 * a single picked day, or a picked range) is turned into a JSON body with "start" and "end" fields
 * and passed to loadFinanceSummary, which fills the text views from the response. The same
 * response sets transferAllowed, dailyLimit, uptoDate and preDefinedAmounts and dims or undims the
 * transfer layout; the transfer click handler later reads the layout's alpha as its enabled flag.
 * startDate and endDate keep the last chosen dates so the all-transactions screen receives the
 * same period.
 */
package com.melrara.driver.activity.myfinance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.MyFinanceResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsTracker;
import callback.ApiCallback;
import com.melrara.driver.byod.R;
import accessories.Accessory;
import app.service.FinanceRepository;
import session.SessionManager;

import app.util.ToolbarStyler;

/**
 * Implements the range picker's listener so that range selections from showDateRangePicker arrive
 * in onDateSet on this activity.
 */
public class MyFinanceActivity extends BaseActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {


    ArrayList<Accessory> transactions;
    ArrayList<Transaction> dailyEarnings;
    /**
     * Holds two labels, filled in onCreate; the date chooser dispatches by comparing the tapped
     * label's text with the same string resources, so the first opens the single-day picker and
     * the second opens the range picker.
     */
    private String[] tripHistoryOptions;
    TextView dateRangeTv, lkrTv, earningsRsTv, earningsCentsTv, balanceRsTv, balanceCentsTv, noOfTripsTv, noOfHrsTv, noOfMinTv, dailyLimitTv,
            earningsTv, runTimeTv, balanceTv;
    LinearLayout transferMoneyLayout, allTransactionsLayout;
    /**
     * Holds the last chosen start as unpadded year-month-day text. endDate stays empty when one
     * day is selected, and both are forwarded unchanged to AllTransactionsActivity.
     */
    String startDate = "";
    String endDate = "";
    ImageView goBackButton, dateRangeSelectButton;
    /**
     * These are static, so they are shared by every instance of this activity;
     * showLinkBankErrorSnackbar is static and uses them without an activity instance.
     */
    private static AnalyticsTracker eventTracker;
    private static Sneaker sneaker;
    /**
     * Stays true while the link-bank snackbar is visible so that repeated transfer taps do not
     * stack more snackbars; the close button, the action button and a 15 second timer reset it.
     */
    private static boolean linkBankSnackbarShown = false;

    /**
     * These four fields are written on each successful load and read only by the transfer click
     * handler, which copies uptoDate and preDefinedAmounts into the transfer screen's intent.
     */
    private boolean transferAllowed;

    private ArrayList<String> preDefinedAmounts;
    private int dailyLimit;
    private String uptoDate;


    /**
     * Sends the request body through FinanceRepository and handles all outcomes in the callback:
     * success fills the summary views and the transfer state, error shows a toast and closes the
     * screen, and an expired session logs the user out.
     */
    private void loadFinanceSummary(JSONObject requestBody) {
        // Shows an indeterminate dialog that blocks the screen until a callback dismisses it;
        // onSuccess, onComplete, onError and onSessionExpired each dismiss it.
        ProgressDialog progress = ProgressDialog.show(MyFinanceActivity.this, "", "Loading...", true);
        new FinanceRepository(MyFinanceActivity.this).fetchMyFinance(new ApiCallback<MyFinanceResponse>() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(MyFinanceResponse response) {
                progress.dismiss();
                dateRangeTv.setText(response.getDateRange());
                lkrTv.setText(response.getCurrency());
                // Splits the amount at its decimal point and expects a point to be present. For
                // example, "1,250.50" shows "1,250" and ".50", and ".75" shows "0" and ".75"
                // because an empty whole part is replaced by "0".
                String earningsRs = response.getEarnings().split("\\.")[0].isEmpty() ? "0" : response.getEarnings().split("\\.")[0];
                earningsRsTv.setText(earningsRs);
                earningsCentsTv.setText("." + response.getEarnings().split("\\.")[1]);
                String balanceRs = response.getBalance().split("\\.")[0].isEmpty() ? "0" : response.getBalance().split("\\.")[0];
                balanceRsTv.setText(balanceRs);
                balanceCentsTv.setText("." + response.getBalance().split("\\.")[1]);
                noOfTripsTv.setText(response.getNoOfTrips());
                // An empty run time shows zero hours and zero minutes instead of parsing.
                if (response.getRunTime().isEmpty()) {
                    noOfHrsTv.setText("0");
                    noOfMinTv.setText("0");
                } else {
                    // Hours are the text before the first 'h'. Minutes are the digits of the rest,
                    // so "2h 12m" gives "2" and "12".
                    String runTime = response.getRunTime();
                    int hIndex = runTime.indexOf('h');
                    // Without an 'h' the whole string is treated as minutes and hours show "0", so
                    // "45m" gives 0 hours and 45 minutes. Stripping non-digits removes the unit
                    // letter and any spaces.
                    String runMins = (hIndex >= 0 ? runTime.substring(hIndex + 1) : runTime).replaceAll("\\D", "");
                    noOfHrsTv.setText(hIndex >= 0 ? runTime.substring(0, hIndex) : "0");
                    noOfMinTv.setText(runMins.isEmpty() ? "0" : runMins);
                }
                transferAllowed = response.isTransferAllowed();
                preDefinedAmounts = response.getPreDefinedAmounts();
                dailyLimit = response.getDailyLimit();
                // dailyLimit is an int, so the label shows a whole number after the localized
                // "daily limit" text.
                dailyLimitTv.setText(getResources().getString(R.string.daily_limit) + ": " + dailyLimit);
                // Keeps the balance text, including any thousands separators, as received; it goes
                // to the transfer screen as UPTO_DATE.
                uptoDate = response.getBalance();

                // The layout is dimmed when any of these holds: transfer is not allowed, the daily
                // limit is zero, or the balance with commas removed is at most zero. For example,
                // "1,250.50" parses to 1250.5 and leaves the layout at full alpha if the other two
                // checks pass. The transfer click handler at the bottom of onCreate reads this
                // alpha.
                if (!transferAllowed || dailyLimit == 0 || Double.parseDouble(uptoDate.replaceAll(",", "")) <= 0) {
                    transferMoneyLayout.setAlpha(0.5f);
                } else {
                    transferMoneyLayout.setAlpha(1f);
                }

                transactions = response.getTransactions();
                dailyEarnings = response.getDailyEarnings();
            }

            @Override
            public void onComplete() {
                progress.dismiss();

            }

            @Override
            public void onError(String error) {
                progress.dismiss();
                Toast.makeText(MyFinanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                // After an error the screen closes, so the user never sees a half-filled summary.
                MyFinanceActivity.this.finish();
            }

            @Override
            public void onSessionExpired() {
                progress.dismiss();
                // The order matters: MQTT is disconnected and the session cleared before the
                // launch screen starts, and this activity finishes last.
                MqttManager.disconnect(MyFinanceActivity.this);
                SessionManager.logout(MyFinanceActivity.this);
                startActivity(LaunchActivity.createIntent(MyFinanceActivity.this));
                MyFinanceActivity.this.finish();
            }
        }, requestBody);
    }

    /**
     * Is static so any Activity can show it. The Sneaker instance is stored in a static field so
     * the close listener hides the same snackbar that was shown.
     */
    public static void showLinkBankErrorSnackbar(final Activity activity) {
        sneaker = Sneaker.with(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.link_bank_error_snackbar, sneaker.getView(), false);
        ImageView btnClose = (ImageView) view.findViewById(R.id.imgClose);
        ImageView icon = (ImageView) view.findViewById(R.id.img_network_issue);
        TextView issueTitle = (TextView) view.findViewById(R.id.txt_issue_title);
        TextView issueDes = (TextView) view.findViewById(R.id.txt_issue_des);
        MaterialButton btnIssueSettings = (MaterialButton) view.findViewById(R.id.btn_issue_settings);

        String settingsTitle = activity.getResources().getString(R.string.link_bank_title);
        String settingsDescription = activity.getResources().getString(R.string.link_bank_go_transfer_balance);
        icon.setImageResource(R.drawable.ic_error_warning);
        issueTitle.setText(settingsTitle);
        issueDes.setText(settingsDescription);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker tracker = new AnalyticsTracker(activity);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Path", "Alert");
                tracker.trackEventWithData("Close link bank account", properties);
                // Resets the guard flag so the next transfer tap can show the snackbar again.
                linkBankSnackbarShown = false;
                sneaker.hide();
            }
        });

        btnIssueSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker tracker = new AnalyticsTracker(activity);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Path", "My finance alert");
                tracker.trackEventWithData("Open link bank account", properties);
                // Resets the guard flag before opening the bank-linking screen in ADD mode. The
                // snackbar is not hidden here and is removed by its auto-hide.
                linkBankSnackbarShown = false;
                Intent intent = new Intent(activity, LinkBankAccActivity.class);
                intent.putExtra("operation", "ADD");
                intent.putExtra("from", "myFinance");
                activity.startActivity(intent);
            }
        });

        // The duration matches the 15000 ms delay of the handler below, so the guard flag clears
        // at about the time the snackbar hides itself.
        sneaker.setDuration(15000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(view);
        linkBankSnackbarShown = true;
        // allow the snackbar to be shown again once it has timed out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                linkBankSnackbarShown = false;
            }
        }, 15000);

    }

    /**
     * Opens the range picker at today and limits it to the period from three months ago up to now.
     * The chosen range is delivered to onDateSet.
     */
    void showDateRangePicker() {
        Calendar now = Calendar.getInstance();
        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd =
                com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(MyFinanceActivity.this,
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar threeMonthsAgo = Calendar.getInstance();
        threeMonthsAgo.add(Calendar.MONTH, -3);
        dpd.setThemeDark(true);
        dpd.setAccentColor(Color.parseColor("#ffa800"));
        dpd.setMaxDate(now);
        dpd.setMinDate(threeMonthsAgo);
        dpd.show(getFragmentManager(), "Daterangepickerdialog");
        dpd.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dpd.setEndTitle(getResources().getString(R.string.trip_history_cal_to));
    }


    /**
     * Uses the platform's single-date picker with the same three-month lower limit and today as
     * the upper limit. A pick reloads the summary for that day only.
     */
    void showSingleDatePicker() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);
        DatePickerDialog singleDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Calendar months start at zero, so one is added; the text is unpadded, which is
                // why formatDate parses it with single-letter month and day patterns.
                startDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                Log.wtf("SingleDate", startDate);
                // An empty end asks for a single day, the same shape that onCreate and onDateSet
                // use for one day.
                endDate = "";
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("start", formatDate(startDate));
                    jsonBody.put("end", endDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadFinanceSummary(jsonBody);
                Log.wtf("SingleDate", formatDate(startDate));
            }
        }, year, month, day);
        Calendar threeMonthsAgo = Calendar.getInstance();
        threeMonthsAgo.add(Calendar.MONTH, -3);
        singleDateDialog.getDatePicker().setMaxDate(new Date().getTime());
        singleDateDialog.getDatePicker().setMinDate(threeMonthsAgo.getTimeInMillis());
        singleDateDialog.show();
    }

    /**
     * Shows a titled message with an OK button that only closes the dialog. The button is styled
     * after show() because AlertDialog creates its buttons only when the dialog is shown.
     */
    public void showInfoDialog(String message, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Used by the transfer handler when transfers are allowed but the daily limit is zero.
     */
    public void showTransferLimitDialog() {
        showInfoDialog(getResources().getString(R.string.you_have_exceeded_transfer_limit_alert),
                getResources().getString(R.string.transfer_limit));
    }


    /**
     * Binds the views, attaches the info, navigation, transfer and date listeners, and starts the
     * first load for today. Later loads come only from the date pickers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfinance_my_finance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.titleStyle);
        eventTracker = new AnalyticsTracker(MyFinanceActivity.this);
        // Order matters: index 0 opens the single-day picker and index 1 opens the range picker,
        // and the chooser matches them by text.
        tripHistoryOptions = new String[]{getResources().getString(R.string.trip_history_dialog_op1),
                getResources().getString(R.string.trip_history_dialog_op2)};

        dateRangeTv = findViewById(R.id.date_range_tv);
        lkrTv = findViewById(R.id.lkr_tv);
        earningsRsTv = findViewById(R.id.earnings_rs_tv);
        earningsCentsTv = findViewById(R.id.earnings_cents_tv);
        balanceRsTv = findViewById(R.id.balance_rs_tv);
        balanceCentsTv = findViewById(R.id.balance_cents_tv);
        noOfTripsTv = findViewById(R.id.no_of_trips_tv);
        noOfHrsTv = findViewById(R.id.no_of_hrs_tv);
        noOfMinTv = findViewById(R.id.no_of_min_tv);
        dailyLimitTv = findViewById(R.id.daily_limit_tv);
        earningsTv = findViewById(R.id.earnings_tv);
        runTimeTv = findViewById(R.id.run_time_tv);
        balanceTv = findViewById(R.id.balance_tv);
        goBackButton = findViewById(R.id.go_back);
        dateRangeSelectButton = findViewById(R.id.date_range_select);
        transferMoneyLayout = findViewById(R.id.transfer_money_lay);
        allTransactionsLayout = findViewById(R.id.all_trans_lay);

        earningsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getResources().getString(R.string.earnings_info_description),
                        getResources().getString(R.string.earnings));
            }
        });

        runTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getResources().getString(R.string.run_time_info_description),
                        getResources().getString(R.string.run_time));
            }
        });

        balanceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(getResources().getString(R.string.balance_info_description),
                        getResources().getString(R.string.f_balance));
            }
        });


        // Back starts SplashActivity before finishing, rather than only finishing and returning to
        // the previous screen.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SplashActivity.createIntent(MyFinanceActivity.this));
                MyFinanceActivity.this.finish();
            }
        });

        Calendar now = Calendar.getInstance();
        // Builds today's date in the same unpadded form the pickers produce, so formatDate handles
        // all three sources the same way.
        startDate = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE);
        endDate = "";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("start", formatDate(startDate));
            jsonBody.put("end", endDate);
        } catch (Exception e) {
            Toast.makeText(MyFinanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        loadFinanceSummary(jsonBody);

        // Picks one outcome per tap. If bank linking is permitted and the bank-details flag is
        // set, the link-bank snackbar is shown; otherwise an undimmed layout opens the transfer
        // screen; otherwise an explanatory dialog may appear.
        transferMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTracker.logEvent("FINANCE_SUMMARY_NEW_TRANSFER");

                AnalyticsTracker tracker = new AnalyticsTracker(MyFinanceActivity.this);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Path", "My Finance");
                tracker.trackEventWithData("Click transfer button", properties);

                boolean linkBankAccPermission = false;
                // The session value is a JSON array of ints, and linking is permitted only when
                // some element equals 5. An empty value skips parsing, and a parse error leaves
                // the permission false.
                if (!SessionManager.getString("bottom_drawer_content_order", MyFinanceActivity.this).equals("")) {
                    try {
                        JSONArray bottomDrawerContentArray = new JSONArray(SessionManager.getString("bottom_drawer_content_order", MyFinanceActivity.this));
                        if (bottomDrawerContentArray.length() > 0) {
                            int[] drawerItems = new int[bottomDrawerContentArray.length()];
                            for (int i = 0; i < bottomDrawerContentArray.length(); i++) {
                                drawerItems[i] = bottomDrawerContentArray.getInt(i);
                                if (drawerItems[i] == 5) {
                                    linkBankAccPermission = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reads a boolean from private preferences that defaults to false when it was
                // never written.
                SharedPreferences preferences = getSharedPreferences("DriverBankDetailsAvailablePreferences", MODE_PRIVATE);
                boolean isBankDetailsAvailable = preferences.getBoolean("isBankDetailsAvailable", false);
                if (linkBankAccPermission && isBankDetailsAvailable) {
                    try {
                        // Skips the snackbar while one is already showing, as tracked by the
                        // static flag.
                        if (!linkBankSnackbarShown) {
                            showLinkBankErrorSnackbar(MyFinanceActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (transferMoneyLayout.getAlpha() == 1f) {
                    Intent intent = new Intent(MyFinanceActivity.this, TransferMoneyActivity.class);
                    intent.putExtra("UPTO_DATE", uptoDate);
                    intent.putStringArrayListExtra("PRE_DEFINED_AMOUNTS", preDefinedAmounts);
                    startActivity(intent);
                } else {
                    // For a dimmed layout, nothing is shown when transfers are not allowed. A zero
                    // daily limit shows the limit dialog, and otherwise the remaining cause is a
                    // non-positive balance, shown as insufficient balance.
                    if (transferAllowed) {
                        if (dailyLimit == 0) {
                            showTransferLimitDialog();
                        } else {
                            showInfoDialog(getResources().getString(R.string.you_have_insuff_balance),
                                    getResources().getString(R.string.error));
                        }
                    }
                }
            }
        });


        // Passes the same period as the summary: start, end (empty for one day) and the displayed
        // range text, so the list matches what is on screen.
        allTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MyFinanceActivity.this, AllTransactionsActivity.class);
                    intent.putExtra("START", startDate);
                    intent.putExtra("END", endDate);
                    intent.putExtra("DATE_RANGE", dateRangeTv.getText().toString());
                    startActivity(intent);
                } catch (Exception e) {
                    Log.wtf("MyFAllT", e.toString());
                }
            }
        });

        dateRangeSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the two period options as a list; tapping one dismisses the list and runs
                // the matching picker.
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyFinanceActivity.this);
                builder.setTitle(getResources().getString(R.string.trip_history_dialog_title));
                builder.setItems(tripHistoryOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedCase = Arrays.asList(tripHistoryOptions).get(which);
                        if (selectedCase.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op1))) {
                            try {
                                showSingleDatePicker();
                            } catch (Exception e) {
                                Log.wtf("SingleDateP", e.toString());
                            }
                        } else if (selectedCase.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op2))) {
                            showDateRangePicker();
                        }
                    }
                });
                builder.create().show();
            }
        });


    }


    /**
     * Receives both ends of the range with zero-based months, stores them in unpadded form, and
     * sends them to loadFinanceSummary after formatting.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart,
                          int yearEnd, int monthEnd, int dayEnd) {
        Log.d("rdrdate", "You picked the following date: From- " + dayStart + "/" + (monthStart + 1) + "/" + yearStart
                + " To " + dayEnd + "/" + (monthEnd + 1) + "/" + yearEnd);

        startDate = yearStart + "-" + (monthStart + 1) + "-" + dayStart;
        endDate = yearEnd + "-" + (monthEnd + 1) + "-" + dayEnd;

        String formattedStartDate = formatDate(startDate);
        String formattedEndDate = formatDate(endDate);

        // A range whose start and end are the same day is sent with an empty end, matching the
        // single-day request shape. For example, start and end both "…-03-07" become start
        // "…-03-07" and end "".
        if (formattedStartDate.equalsIgnoreCase(formattedEndDate)) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("start", formattedStartDate);
                jsonBody.put("end", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadFinanceSummary(jsonBody);
        } else {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("start", formattedStartDate);
                jsonBody.put("end", formattedEndDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.wtf("DateRange", formattedStartDate + " " + formattedEndDate);
            loadFinanceSummary(jsonBody);
        }
    }

    /**
     * Turns unpadded year-month-day text into zero-padded yyyy-MM-dd, so month 3 and day 7 become
     * "03" and "07". A new formatter is created on each call, so nothing is shared between calls.
     */
    String formatDate(String date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        Date dateObj = null;
        try {
            dateObj = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(dateObj);
    }

}
