/*
 * Drives a finance screen: it loads a payment configuration and a finance summary, then a balance,
 * then pages of dated transactions, and renders the balance, top-up, transfer, history and four
 * transaction filter tabs. Network calls are chained through callbacks, so the summary is stored
 * before the balance request starts, and both are present before the summary views, date pickers
 * and transaction list are wired. Transactions pile up in one list across pages, and a second list
 * holds the subset shown for the selected tab. A single progress dialog, created by the
 * configuration request in onCreate, is shown and dismissed by every request. A new date choice
 * resets the stored list and restarts paging, and scrolling to the bottom requests the next page.
 */
package com.melrara.driver.activity.new_finance_summary;

import analytics.AnalyticsTracker;
import app.util.ErrorDialogHelper;
import app.util.ToolbarStyler;

import callback.ApiCallback;
import app.service.CasaRepository;
import app.service.FinanceRepository;
import session.SessionManager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.casa.BankAccountsActivity;
import com.melrara.driver.activity.casa.CasaIntroductionActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceSummaryResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionResponse;

import allefen.TransactionAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import bottomsheet.DateOptionsBottomSheet;

/**
 * Also acts as the listener for the range date picker, whose onDateSet receives both ends of the
 * chosen range.
 */
public class FinanceSummaryActivity extends BaseActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Holds this activity; every callback casts it back to Activity to check isDestroyed before
     * touching views.
     */
    Context context;
    /**
     * Two trackers of the same type: this one logs the screen's named events, while eventLogger
     * logs only the top-up event in setupTopUpButton.
     */
    AnalyticsTracker analyticsTracker;
    private AnalyticsTracker eventLogger;

    /**
     * Set by the summary request and read later by the balance callback, both date pickers and the
     * transfer button; it stays null until that request succeeds.
     */
    FinanceSummaryResponse financeSummary;
    BalanceResponse balanceResponse;

    /**
     * Created in fetchCasaPaymentConfig, which onCreate calls before fetchFinanceSummary, so it
     * exists when the later requests call show in onStart.
     */
    ProgressDialog progressDialog;
    ImageView helpIcon;
    TextView balanceText;
    TextView balanceCurrencyText;
    CardView historyCard;
    CardView topUpCard;
    LinearLayout transferButton;
    TextView topUpDisclaimerText;

    NestedScrollView scrollView;

    TextView tripCountText;
    TextView netEarningsText;
    TextView netEarningsCurrencyText;

    RecyclerView transactionsList;

    TextView pickedDateText;
    CardView datePickerCard;

    CardView backToTopCard;

    CardView allCard;
    TextView allValueText;

    CardView tripEarningsCard;
    TextView tripEarningsValueText;

    CardView incentivesCard;
    TextView incentivesValueText;

    CardView otherCard;
    TextView otherValueText;

    /**
     * Start date as yyyy-MM-dd, sent with the transactions request; an empty selectedEndDate means
     * a single-day query.
     */
    String selectedDate = "";
    String selectedEndDate = "";

    /**
     * True only while a multi-day range is chosen; applyTransactionFilter rebuilds the adapter
     * whenever the adapter's date flag disagrees with this value.
     */
    boolean isDateRangeFilter;

    /**
     * Every transaction loaded for the current date choice, appended page by page and cleared when
     * a new date is picked; filteredTransactions is rebuilt from it for the active tab.
     */
    List<TransactionNew> allTransactions = new ArrayList<>();
    List<TransactionNew> filteredTransactions = new ArrayList<>();

    TransactionAdapter transactionAdapter;

    /**
     * currentPage is the last page requested or returned, and totalPages comes from each response
     * and stops further paging once reached.
     */
    int currentPage;
    int totalPages;

    /**
     * Active tab: 0 all, 1 trip and delivery, 2 incentive, 3 other, matching the cases in
     * selectTab and applyTransactionFilter.
     */
    int selectedTab = 0;

    /**
     * Currency code from the latest transactions response, passed to the adapter when it is
     * recreated.
     */
    private String currencyCode = "";
    LinearLayout mainLayout, spaceLayout;
    /**
     * Resolved in onCreate from the resource configuration; only its language is read.
     */
    private Locale locale;
    TextView topUpText, transferText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_s);

        context = this;
        analyticsTracker = new AnalyticsTracker(this);
        eventLogger = new AnalyticsTracker(this);

        // Help is the only listener set before any request returns, so it works while data is
        // still loading.
        helpIcon = findViewById(R.id.q_mark_iv);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsTracker.trackEvent("NFS_HELP");
                Intent intent = new Intent(context, FinanceSummaryHelpActivity.class);
                startActivity(intent);
            }
        });

        balanceText = findViewById(R.id.balance_val_tv);
        balanceCurrencyText = findViewById(R.id.balance_currency_code_tv);
        historyCard = findViewById(R.id.history_btn_cv);
        topUpCard = findViewById(R.id.top_up_cv);
        transferButton = findViewById(R.id.transfer_btn_lay);
        topUpDisclaimerText = findViewById(R.id.top_up_disclaimer_tv);
        scrollView = findViewById(R.id.nested_sv);
        tripCountText = findViewById(R.id.trip_count_tv);
        netEarningsText = findViewById(R.id.net_earnings_tv);
        netEarningsCurrencyText = findViewById(R.id.net_earnings_currency_code_tv);
        transactionsList = findViewById(R.id.transactions_rv);
        pickedDateText = findViewById(R.id.picked_date_tv);
        datePickerCard = findViewById(R.id.date_picker_cv);
        backToTopCard = findViewById(R.id.back_to_top_cv);

        allCard = findViewById(R.id.all_cv);
        allValueText = findViewById(R.id.all_val_tv);

        tripEarningsCard = findViewById(R.id.trip_earnings_cv);
        tripEarningsValueText = findViewById(R.id.trip_earnings_val_tv);

        incentivesCard = findViewById(R.id.incentives_cv);
        incentivesValueText = findViewById(R.id.incentives_val_tv);

        otherCard = findViewById(R.id.other_cv);
        otherValueText = findViewById(R.id.other_val_tv);

        mainLayout = findViewById(R.id.main_lay);
        spaceLayout = findViewById(R.id.space_lay);

        topUpText = findViewById(R.id.top_up_text);
        transferText = findViewById(R.id.transfer_text);

        Toolbar toolbar = findViewById(R.id.toolbar_tb);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.defaultStyle);

        // Top-up stays disabled until the payment configuration request succeeds and a support
        // status has been stored.
        topUpCard.setEnabled(false);

        // Android N and later expose a locale list, so its first entry is taken; older versions
        // only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        Log.d("LOCALE", "Current " + locale.getLanguage());

        // For Tamil the two action labels take a dimension value; getDimension returns pixels,
        // hence COMPLEX_UNIT_PX, so the size is not scaled a second time.
        if (locale.getLanguage().equals("ta")) {
            topUpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
            transferText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));

        }

        //Fetch CASA payment Config API
        fetchCasaPaymentConfig();

        // Runs after fetchCasaPaymentConfig has created the progress dialog, which this chain's
        // onStart calls show on.
        fetchFinanceSummary();
    }

    /**
     * Called from onResume, so the selected item and the unread badge are refreshed each time the
     * screen comes back.
     */
    private void setupBottomNavigation(final Activity activity) {
        try {
            BottomNavigationView mBottomNavigation = findViewById(R.id.bottomNavigationView);
            // Marks the finance item selected; that id matches none of the listener branches
            // below, so a listener attached on an earlier resume just returns true.
            mBottomNavigation.setSelectedItemId(R.id.action_finance);

            // The menu view is the navigation view's first child, and the item at index 2 receives
            // the badge; a different layout order would put the badge elsewhere or throw inside
            // the outer try.
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView)
                    mBottomNavigation.getChildAt(0);
            View v = bottomNavigationMenuView.getChildAt(2);
            BottomNavigationItemView itemView = (BottomNavigationItemView) v;

            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
            // Badge text is written only when the inbox reports unread messages.
            int totalUnreadMessageCount = cleverTapAPI.getInboxMessageUnreadCount();
            if (totalUnreadMessageCount > 0) {

                // Looks up an existing badge first, so repeated resumes reuse it instead of
                // inflating another into the same item.
                TextView txt = itemView.findViewById(R.id.txt_badge);
                if (txt == null) {
                    View badge = LayoutInflater.from(this)
                            .inflate(R.layout.newdash_notification_badge, itemView, true);
                    txt = badge.findViewById(R.id.txt_badge);
                }
                txt.setText(totalUnreadMessageCount + "");
            }

            // Each other destination starts its screen and then finishes this one, so the finance
            // screen is not left on the back stack.
            mBottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    int itemId = item.getItemId();
                    if (itemId == R.id.action_home) {
                        analyticsTracker.trackEvent("V2_DASHBOARD_HOME");
                        Intent homeIntent = SplashActivity.createIntent(activity);
                        startActivity(homeIntent);
                        finish();
                    } else if (itemId == R.id.action_performance) {
                        analyticsTracker.trackEvent("V2_DASHBOARD_PERFORMANCE");
                        Intent performanceIntent = new Intent(activity, MyPerformanceActivity.class);
                        startActivity(performanceIntent);
                        finish();
                    } else if (itemId == R.id.action_message) {
                        analyticsTracker.trackEvent("V2_DASHBOARD_NOTICE_BOARD");
                        Intent messageIntent = new Intent(activity, NoticeboardActivity.class);
                        startActivity(messageIntent);
                        finish();
                    }
                    return true;
                }
            });

        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        setupBottomNavigation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static alert field so it no longer refers to the alert once this screen is
        // destroyed.
        linkBankSneaker = null;
    }

    /**
     * First link of the data chain: on success it stores the summary and starts fetchBalance,
     * which depends on it; errors show the message as a toast, and session expiry signs the user
     * out.
     */
    private void fetchFinanceSummary() {
        FinanceRepository financeRepository = new FinanceRepository(context);
        financeRepository.fetchFinanceSummary(new ApiCallback<FinanceSummaryResponse>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(final FinanceSummaryResponse response) {
                // Callbacks can arrive after the activity is gone, so each one returns early
                // before touching views or starting screens.
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                }

                financeSummary = response;

                // Balance is requested only after the summary is stored, because the balance
                // callback passes financeSummary to setupSummaryViews.
                fetchBalance();
            }

            @Override
            public void onFinish() {
                // Dismisses the dialog when the request ends, whatever the outcome, unless the
                // activity is already gone.
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Session expiry disconnects the messaging connection and clears the stored
                // session before the launch screen opens, and finish removes this screen.
                MqttManager.disconnect(context);
                SessionManager.clear(context);

                //As the session expired navigate to the launch screen to login again
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }

    /**
     * Second link: with both responses present it builds the list, the summary views and the
     * disclaimers, then loads today's transactions, enables the date picker and finally shows the
     * content.
     */
    private void fetchBalance() {
        FinanceRepository financeRepository = new FinanceRepository(context);
        financeRepository.fetchBalance(new ApiCallback<BalanceResponse>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(final BalanceResponse response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                }

                balanceResponse = response;

                // The adapter must exist before fetchTransactions runs, because
                // applyTransactionFilter in its callback reads and notifies it.
                setupTransactionList(response.getCurrencyCode());

                setupSummaryViews(financeSummary, balanceResponse);
                saveDisclaimers(financeSummary);

                // Defaults to today with no end date, so the first load is a single-day query at
                // page 1 while allTransactions is still empty.
                selectedDate = todayIsoDate();
                selectedEndDate = "";
                fetchTransactions(selectedDate, selectedEndDate);
                pickedDateText.setText(todayDisplayDate());

                setupDatePicker();

                // Content is made visible only after every view above has been filled.
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSessionExpired() {

                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                MqttManager.disconnect(context);
                SessionManager.clear(context);

                //As the session expired navigate to the launch screen to login again
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }

    /**
     * Wired only after the summary has loaded, since both pickers read financeSummary.getMaxDays
     * for their lower bound.
     */
    private void setupDatePicker() {
        datePickerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.trackEvent("NFS_SELECT_DATE");
                showDateOptionsSheet();
            }
        });
    }

    private void showDateOptionsSheet() {
        DateOptionsBottomSheet bottomSheet = new DateOptionsBottomSheet();
        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
    }

    /**
     * Range picker opened on today, with both ends limited to between getMaxDays days ago and
     * today; with getMaxDays of 30, the earliest selectable day is 30 days back. The result
     * arrives in this activity's onDateSet.
     */
    public void showDateRangePicker() {
        Calendar now = Calendar.getInstance();
        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DAY_OF_MONTH, -financeSummary.getMaxDays());
        dpd.setThemeDark(true);
        dpd.setAccentColor(Color.parseColor("#ffa800"));
        dpd.setMaxDate(now);
        dpd.setMinDate(minDate);
        // Shown through the framework fragment manager, unlike the support manager used for the
        // bottom sheet; the start and end titles are applied after show.
        dpd.show(getFragmentManager(), "DateRangePickerDialog");
        dpd.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dpd.setEndTitle(getResources().getString(R.string.trip_history_cal_to));
    }

    /**
     * Single-day picker with the same bounds as the range picker; its own listener sets the query
     * directly instead of going through onDateSet.
     */
    public void showSingleDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Clearing first makes fetchTransactions restart at page 1 and drops the
                        // rows of the previous date.
                        allTransactions.clear();

                        // Builds yyyy-MM-dd with the zero-based picker month shifted by one:
                        // monthOfYear 2 and dayOfMonth 5 give the suffix -03-05. Locale.US keeps
                        // the digits ASCII for the request.
                        selectedDate = year + "-" + String.format(Locale.US, "%02d", monthOfYear + 1) + "-"
                                + String.format(Locale.US, "%02d", dayOfMonth);
                        selectedEndDate = "";
                        pickedDateText.setText(formatShortDate(selectedDate));
                        // A single day turns off the date display mode, and applyTransactionFilter
                        // rebuilds the adapter if it was showing dates.
                        isDateRangeFilter = false;
                        fetchTransactions(selectedDate, selectedEndDate);
                    }
                }, year, month, day);

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DAY_OF_MONTH, -financeSummary.getMaxDays());

        // setMaxDate and setMinDate take epoch milliseconds, so today comes from new Date and the
        // lower bound from the shifted calendar.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Range result: both ends are formatted like the single picker, and a range whose ends match
     * falls back to single-day mode so the query and label match a one-day choice.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart,
                          int dayStart, int yearEnd, int monthEnd,
                          int dayEnd) {
        allTransactions.clear();

        selectedDate = yearStart + "-" + String.format(Locale.US, "%02d", monthStart + 1) + "-"
                + String.format(Locale.US, "%02d", dayStart);
        selectedEndDate = yearEnd + "-" + String.format(Locale.US, "%02d", monthEnd + 1) + "-"
                + String.format(Locale.US, "%02d", dayEnd);

        isDateRangeFilter = true;
        // Equal ends clear selectedEndDate so the request goes out as one day, and the label shows
        // a single date rather than the same date twice.
        if (selectedDate.equals(selectedEndDate)) {
            isDateRangeFilter = false;
            selectedEndDate = "";
            pickedDateText.setText(formatShortDate(selectedDate));
        } else {
            pickedDateText.setText(formatShortDate(selectedDate) + "-" + formatShortDate(selectedEndDate));
        }
        fetchTransactions(selectedDate, selectedEndDate);
    }

    /**
     * When enabled, the card opens balance history with maxDays as the max_days extra; when
     * disabled, no listener is set and the card is dimmed to half opacity.
     */
    private void setupHistoryButton(boolean isEnabled, int maxDays) {
        if (isEnabled) {
            historyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsTracker.trackEvent("NFS_HISTORY");
                    Intent intent = new Intent(context, BalanceHistoryActivity.class);
                    intent.putExtra("max_days", maxDays);
                    startActivity(intent);
                }
            });
        } else {
            historyCard.setAlpha(.5f);
        }
    }

    /**
     * Applies both responses to the header area and installs the back-to-top and tab listeners;
     * the balance callback calls it once.
     */
    private void setupSummaryViews(FinanceSummaryResponse response, BalanceResponse balanceResponse) {
        setupHistoryButton(response.isHistoryEnabled(), response.getMaxDays());
        setupTransferButton(response, balanceResponse);
        showBalance(balanceResponse);
        showTopUpDisclaimer(balanceResponse.getCurrentBalance(), response.getTopUpThreshold(), response.getTopUpDisclaimer());
        setupBackToTop();
        setupTabClicks();
    }

    private void setupBackToTop() {
        backToTopCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the top and hides the card; the scroll listener shows it again once the
                // scroll passes the header height.
                scrollView.scrollTo(0, 0);
                backToTopCard.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the server's balance string, not the numeric value; only a positive numeric balance
     * turns both texts white, otherwise the layout colors remain.
     */
    private void showBalance(BalanceResponse balanceResponse) {
        balanceText.setText(balanceResponse.getCurrentBalanceStr());
        balanceCurrencyText.setText(balanceResponse.getCurrencyCode());
        if (balanceResponse.getCurrentBalance() > 0) {
            balanceText.setTextColor(getResources().getColor(R.color.white));
            balanceCurrencyText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Three cases: a positive balance with transfer enabled opens the transfer flow, a positive
     * balance with transfer disabled gets no listener, and a zero or negative balance shows an
     * error banner. Both listeners first check whether the stored drawer order calls for the
     * link-bank alert.
     */
    private void setupTransferButton(FinanceSummaryResponse response, final BalanceResponse balanceResponse) {
        if (balanceResponse.getCurrentBalance() > 0) {
            if (response.isTransferEnabled()) {
                transferButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker logger = new AnalyticsTracker(FinanceSummaryActivity.this);
                        HashMap<String, Object> trackingData = new HashMap<>();
                        trackingData.put("Path", "Finance summary");
                        logger.trackEventWithData("Click transfer button", trackingData);

                        // transferPriority becomes 1 when the stored JSON array holds the value 5;
                        // an empty string skips parsing, and malformed JSON is caught and leaves
                        // it at 0.
                        int transferPriority = 0;
                        if (!SessionManager.get("bottom_drawer_content_order", FinanceSummaryActivity.this).equals("")) {
                            try {
                                JSONArray jsonArray = new JSONArray(SessionManager.get("bottom_drawer_content_order", FinanceSummaryActivity.this));
                                if (jsonArray.length() > 0) {
                                    int[] drawerOrder = new int[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        drawerOrder[i] = jsonArray.getInt(i);
                                        if (drawerOrder[i] == 5) {
                                            transferPriority = 1;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The alert appears only when that value is present and the stored
                        // isBankDetailsAvailable flag is true; a missing flag reads as false.
                        SharedPreferences sharedPrefs = getSharedPreferences("DriverBankDetailsAvailablePreferences", MODE_PRIVATE);
                        boolean isAvailable = sharedPrefs.getBoolean("isBankDetailsAvailable", false);
                        if (transferPriority != 0 && isAvailable) {
                            try {
                                // The static isLinkBankAlertShowing flag keeps repeated taps from
                                // stacking alerts while one is up.
                                if (!isLinkBankAlertShowing) {
                                    showLinkBankError(FinanceSummaryActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Opens the transfer screen with the currency, the balance string
                            // under UPTO_DATE, and the suggested amounts as whole-number strings.
                            analyticsTracker.trackEvent("NFS_TRANSFER");
                            Intent intent = new Intent(context, NewTransferBalanceActivity.class);
                            intent.putExtra("currency_code", balanceResponse.getCurrencyCode());
                            intent.putExtra("UPTO_DATE", balanceResponse.getCurrentBalanceStr());
                            intent.putExtra("PRE_DEFINED_AMOUNTS", formatPredefinedAmounts(
                                    response.getPredefinedAmounts()));
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            //Balance is low
            transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker logger = new AnalyticsTracker(FinanceSummaryActivity.this);
                    HashMap<String, Object> trackingData = new HashMap<>();
                    trackingData.put("Path", "Finance summary");
                    logger.trackEventWithData("Click transfer button", trackingData);

                    // Same drawer-order and bank-flag check as the positive-balance listener, so
                    // the link-bank alert takes priority over the low-balance banner.
                    int transferPriority = 0;
                    if (!SessionManager.get("bottom_drawer_content_order", FinanceSummaryActivity.this).equals("")) {
                        try {
                            JSONArray jsonArray = new JSONArray(SessionManager.get("bottom_drawer_content_order", FinanceSummaryActivity.this));
                            if (jsonArray.length() > 0) {
                                int[] drawerOrder = new int[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    drawerOrder[i] = jsonArray.getInt(i);
                                    if (drawerOrder[i] == 5) {
                                        transferPriority = 1;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    SharedPreferences sharedPrefs = getSharedPreferences("DriverBankDetailsAvailablePreferences", MODE_PRIVATE);
                    boolean isAvailable = sharedPrefs.getBoolean("isBankDetailsAvailable", false);
                    if (transferPriority != 0 && isAvailable) {
                        try {
                            if (!isLinkBankAlertShowing) {
                                showLinkBankError(FinanceSummaryActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Otherwise a custom error banner appears for 3000 ms, and its close icon
                        // can hide it early.
                        final Sneaker sneaker = Sneaker.with(FinanceSummaryActivity.this);

                        // Inflated with the banner's view as parent so layout parameters resolve,
                        // without attaching it.
                        View errorSnackBar = LayoutInflater.from(context)
                                .inflate(R.layout.fs_error_snackbar, sneaker.getView(), false);

                        ImageView closeButton = errorSnackBar.findViewById(R.id.imgClose);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sneaker.hide();
                            }
                        });

                        sneaker.autoHide(true);
                        sneaker.setDuration(3000);
                        sneaker.sneakCustom(errorSnackBar);
                    }
                }
            });
        }
    }

    /**
     * Reads three session values once and captures them in the click handler, so later changes are
     * not seen until this method runs again. The card is fully opaque only when the switch is ON,
     * the driver status is not PD and the support status is 0.
     */
    private void setupTopUpButton() {
        String isCasaEnable = SessionManager.get("is_casa_enable", this);
        String driverStatusKey = SessionManager.get("driver_status_code", this);
        // parseInt throws NumberFormatException on empty or non-numeric text.
        int isCasaSupport = Integer.parseInt(SessionManager.get("driver_casa_support_status", this));

        Log.d("CASA_KILL_SWITCH", "Casa " + isCasaEnable + " Driver Status " + driverStatusKey + " isCasaSupported " + isCasaSupport);

        if (isCasaEnable.equals("ON") && !driverStatusKey.equals("PD") && (isCasaSupport == 0)) {
            topUpCard.setAlpha(1f);
        } else {
            topUpCard.setAlpha(.5f);
        }

        topUpCard.setOnClickListener(view -> {
            analyticsTracker.trackEvent("Click_TopUp");
            eventLogger.trackEvent("CASA -Top Up");

            // When ON and not PD, status 1 and 2 each show their own error text, and any other
            // value opens the introduction on first use or the bank accounts list after that; in
            // all other cases a general error is shown.
            if (isCasaEnable.equals("ON") && !driverStatusKey.equals("PD")) {
                if (isCasaSupport == 1) {
                    ErrorDialogHelper.Companion.showError(FinanceSummaryActivity.this, getResources().getString(R.string.casa_service_wise_error),
                            "FAILED", 3);
                } else if (isCasaSupport == 2) {
                    ErrorDialogHelper.Companion.showError(FinanceSummaryActivity.this, getResources().getString(R.string.casa_country_wise_error),
                            "FAILED", 3);
                } else {
                    SharedPreferences sharedPref = context.getSharedPreferences("CASA_INTRO_KEY", Context.MODE_PRIVATE);
                    // The first-time flag defaults to true, so a missing preference leads to the
                    // introduction screen; nothing in this class sets it.
                    Boolean casaFirstTime = sharedPref.getBoolean("add_bank_account_first_time_flag", true);
                    if (casaFirstTime) {
                        startActivity(new Intent(context, CasaIntroductionActivity.class));
                    } else {
                        startActivity(new Intent(context, BankAccountsActivity.class));
                    }
                }
            } else {
                ErrorDialogHelper.Companion.showError(FinanceSummaryActivity.this, getResources().getString(R.string.casa_all_instance_error), "FAILED", 3);
            }
        });
    }

    private void showTopUpDisclaimer(double balance, double threshold, String disclaimer) {
        // Example: a balance of 40 with a threshold of 50 shows the disclaimer, while a balance of
        // 50 hides the view because equal is not below.
        if (balance < threshold) {
            topUpDisclaimerText.setText(disclaimer);
        } else {
            topUpDisclaimerText.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the All tab as the first selection and creates the adapter over
     * filteredTransactions with the balance currency and the current date-mode flag.
     */
    private void setupTransactionList(String currencyCode) {
        allCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
        allValueText.setTextColor(getResources().getColor(R.color.white));

        transactionsList.setLayoutManager(new LinearLayoutManager(this));
        transactionAdapter = new TransactionAdapter(this, filteredTransactions, currencyCode, isDateRangeFilter);
        transactionsList.setAdapter(transactionAdapter);
    }

    /**
     * Requests one page for the given dates: an empty allTransactions means a fresh query at page
     * 1, otherwise the page after currentPage. After page 1 of 3 loads, reaching the bottom sets
     * currentPage to 2 before the request, and the response value then replaces it.
     */
    private void fetchTransactions(String selectedDate, String selectedEndDate) {
        if (allTransactions.size() != 0) {
            currentPage++;
        } else {
            currentPage = 1;
        }

        FinanceRepository financeRepository = new FinanceRepository(context);
        financeRepository.fetchTransactions(new ApiCallback<TransactionResponse>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(final TransactionResponse response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Page counters and header totals are overwritten by each response.
                currencyCode = response.getCurrencyCode();
                currentPage = response.getPage();
                totalPages = response.getPageCount();
                tripCountText.setText(response.getTripCount() + "");
                netEarningsText.setText(response.getNetEarning());
                netEarningsCurrencyText.setText(response.getCurrencyCode());

                // Each page is appended, then the active tab's filter reruns over the whole stored
                // list.
                allTransactions.addAll(response.getTransactions());

                applyTransactionFilter(selectedTab);

                // Loads the next page at the bottom and toggles the back-to-top button
                scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // Replaced on every successful load. The bottom counts as reached when scrollY
                    // is at least the content height minus the viewport height, and only while
                    // scrolling down: content of 3000 px in a 1200 px viewport triggers at scrollY
                    // 1800.
                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                                scrollY > oldScrollY) {

                            // Stops once currentPage reaches totalPages; with 3 pages, no request
                            // follows the arrival of page 3.
                            if (currentPage < totalPages) {
                                fetchTransactions(FinanceSummaryActivity.this.selectedDate, FinanceSummaryActivity.this.selectedEndDate);
                            }
                        }

                        // Back-to-top and its spacer appear once the previous scroll offset
                        // exceeds the header layout's height.
                        if (oldScrollY > mainLayout.getMeasuredHeight()) {
                            backToTopCard.setVisibility(View.VISIBLE);
                            spaceLayout.setVisibility(View.VISIBLE);
                        } else {
                            backToTopCard.setVisibility(View.GONE);
                            spaceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                MqttManager.disconnect(context);
                SessionManager.clear(context);

                //As the session expired navigate to the launch screen to login again
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, selectedDate, selectedEndDate, currentPage);
    }

    /**
     * Each card switches to its tab index; only trip earnings and incentives log analytics events.
     */
    private void setupTabClicks() {
        allCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(selectedTab, 0);
            }
        });

        tripEarningsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.trackEvent("NFS_TRIP_EARNINGS");
                selectTab(selectedTab, 1);
            }
        });

        incentivesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.trackEvent("NFS_INCENTIVES");
                selectTab(selectedTab, 2);
            }
        });

        otherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(selectedTab, 3);
            }
        });
    }

    /**
     * Ignores taps on the active tab; otherwise it un-highlights the old card, highlights the new
     * one, filters for it and only then records it as selectedTab.
     */
    private void selectTab(int oldIndex, int newIndex) {
        if (oldIndex != newIndex) {
            resetTabColors(oldIndex);

            switch (newIndex) {
                case 0:
                    allCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    allValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    tripEarningsCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    tripEarningsValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    incentivesCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    incentivesValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 3:
                    otherCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    otherValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
            }

            applyTransactionFilter(newIndex);
            selectedTab = newIndex;
        }
    }

    /**
     * Restores the grey card and black text that mark an inactive tab.
     */
    private void resetTabColors(int index) {
        switch (index) {
            case 0:
                allCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                allValueText.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                tripEarningsCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                tripEarningsValueText.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                incentivesCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                incentivesValueText.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                otherCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                otherValueText.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Rebuilds filteredTransactions from allTransactions for one tab: index 0 copies everything
     * and leaves the tag list empty, so the tag pass adds nothing more, while other indexes keep
     * only matching tags, e.g. index 1 keeps trip and delivery.
     */
    private void applyTransactionFilter(int index) {
        filteredTransactions.clear();

        ArrayList<String> tags = new ArrayList<>();

        switch (index) {
            case 0:
                filteredTransactions.addAll(allTransactions);
                break;
            case 1:
                tags.add("trip");
                tags.add("delivery");
                break;
            case 2:
                tags.add("incentive");
                break;
            case 3:
                tags.add("other");
                break;
        }

        collectTransactionsByTags(tags);

        // Recreate the adapter when the date display mode changed
        if (transactionAdapter.isShowDates() ^ isDateRangeFilter) {
            transactionAdapter = new TransactionAdapter(context, filteredTransactions, currencyCode, isDateRangeFilter);
            transactionsList.setAdapter(transactionAdapter);
        } else {
            transactionAdapter.notifyDataSetChanged();
        }

        // An empty result shows a short no-records toast each time the filter runs, including on
        // tab taps and page loads.
        if (filteredTransactions.size() == 0) {
            Toast.makeText(context, getResources().getString(R.string.fs_no_records), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends, in list order, each transaction whose tag exactly equals one of the given tags; an
     * empty tag list matches nothing.
     */
    private void collectTransactionsByTags(ArrayList<String> tags) {
        for (TransactionNew transactionNew : allTransactions) {
            if (tags.contains(transactionNew.getTag())) {
                filteredTransactions.add(transactionNew);
            }
        }
    }

    /**
     * Turns yyyy-MM-dd into a day and a short month name; text that fails to parse returns an
     * empty string and leaves the label blank.
     */
    private String formatShortDate(String dateStr) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = inputFormat.parse(dateStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM");
            return outputFormat.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The request date uses Locale.US so its digits stay ASCII, while the display date uses the
     * device locale for the month name.
     */
    private String todayIsoDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(new Date());
    }

    private String todayDisplayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Each amount is formatted with no decimals, rounding half up: 250.0 gives 250 and 12.5 gives
     * 13.
     */
    private ArrayList<String> formatPredefinedAmounts(List<Double> predefinedAmounts) {
        ArrayList<String> suggestedAmounts = new ArrayList<>();

        for (Double c : predefinedAmounts) {
            suggestedAmounts.add(String.format("%.0f", c));
        }

        return suggestedAmounts;
    }

    /**
     * Static state shared by all instances: the flag blocks duplicate alerts and is cleared by the
     * close button, the settings button or a 15000 ms timer, and the sneaker field keeps the
     * current alert.
     */
    private static boolean isLinkBankAlertShowing = false;
    private static Sneaker linkBankSneaker;

    /**
     * Builds the link-bank alert with a warning icon and fixed title and description strings,
     * shows it for 15000 ms and marks it as showing.
     */
    public static void showLinkBankError(final Activity context) {

        final Sneaker sneaker = Sneaker.with(
                context);
        linkBankSneaker = sneaker;

        View errorSnackbarLayout = LayoutInflater.from(context)
                .inflate(R.layout.link_bank_error_snackbar, linkBankSneaker.getView(), false);

        ImageView closeBtn = errorSnackbarLayout.findViewById(R.id.imgClose);
        ImageView imageView = errorSnackbarLayout.findViewById(R.id.img_network_issue);
        TextView issueTitle = errorSnackbarLayout.findViewById(R.id.txt_issue_title);
        TextView issueDes = errorSnackbarLayout.findViewById(R.id.txt_issue_des);
        MaterialButton settingsBtn = errorSnackbarLayout.findViewById(R.id.btn_issue_settings);

        String titleText = context.getResources().getString(R.string.link_bank_title);
        String descriptionText = context.getResources().getString(R.string.link_bank_go_transfer_balance);

        imageView.setImageResource(R.drawable.ic_error_warning);
        issueTitle.setText(titleText);
        issueDes.setText(descriptionText);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker logger = new AnalyticsTracker(context);
                HashMap<String, Object> trackingData = new HashMap<>();
                trackingData.put("Path", "Alert");
                logger.trackEventWithData("Close link bank account", trackingData);

                isLinkBankAlertShowing = false;
                sneaker.hide();

            }
        });

        // Settings opens the link-bank screen in ADD mode, tagged as coming from the finance
        // summary; the alert itself is left to hide on its own.
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker logger = new AnalyticsTracker(context);
                HashMap<String, Object> trackingData = new HashMap<>();
                trackingData.put("Path", "Finance summary alert");
                logger.trackEventWithData("Open link bank account", trackingData);

                isLinkBankAlertShowing = false;
                Intent i = new Intent(context, LinkBankAccActivity.class);
                i.putExtra("operation", "ADD");
                i.putExtra("from", "financeSummary");
                context.startActivity(i);
            }
        });
        linkBankSneaker.setDuration(15000);
        linkBankSneaker.autoHide(true);
        linkBankSneaker.sneakCustom(errorSnackbarLayout);

        isLinkBankAlertShowing = true;

        // The timer matches the 15000 ms display time, so the flag clears when auto-hide would; a
        // Handler built with no looper posts to the calling thread's looper, here the UI thread of
        // a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLinkBankAlertShowing = false;
            }
        }, 15000);
    }

    /**
     * Creates and shows the shared progress dialog, then requests the payment configuration with
     * the stored token and id. On success, top-up is enabled only if a support status has been
     * stored, and errors show a dialog rather than a toast.
     */
    private void fetchCasaPaymentConfig() {
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        CasaRepository casaRepository = new CasaRepository(context);
        casaRepository.fetchPaymentConfig(new ApiCallback<String>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                Log.d("CASA_PAYMENT_CONFIG", "onSuccess");

                if (((Activity) context).isDestroyed()) {
                    return;
                }

                // Leaves top-up disabled when no support status is stored, which also keeps
                // setupTopUpButton from parsing an empty string.
                if (SessionManager.get("driver_casa_support_status", FinanceSummaryActivity.this).isEmpty()) {
                    return;
                }
                topUpCard.setEnabled(true);
                setupTopUpButton();
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ErrorDialogHelper.Companion.showError(FinanceSummaryActivity.this, message, "FAILED", 3);
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                //Dismiss loading popup if it is already showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                MqttManager.disconnect(context);
                SessionManager.clear(context);

                //As the session expired navigate to the launch screen to login again
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, SessionManager.get("Security_token", this), SessionManager.get("Id", this));
    }

    /**
     * Stores the trip and food disclaimers from the summary under session keys, so they can be
     * read by key after this screen closes.
     */
    private void saveDisclaimers(FinanceSummaryResponse response) {
        SessionManager.put("new_finance_trip_detail_disclaimer",
                response.getTripDisclaimer(), context);

        SessionManager.put("new_finance_trip_detail_food_disclaimer",
                response.getFoodDisclaimer(), context);
    }
}
