/*
 * Shows a paged list of balance history entries for one day or a date range, and lets the user
 * load more pages. onCreate wires the views and listeners, then requests today's history. The
 * pickers and the load-more button all go through loadHistory, sharing the fromDate, toDate, page
 * and pageCount fields. historyItems gathers every page fetched for the current range, and an
 * empty list is what resets paging to page 1, so each new range clears it first. An expired
 * session logs the user out to the launch screen.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryItem;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryResponse;

import app.service.FinanceRepository;

import dialog.FilterDialogFragment;

import allefen.BalanceHistoryAdapter;

import session.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callback.ApiCallback;

public class BalanceHistoryActivity extends BaseActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Set to this activity in onCreate; the callbacks cast it back to Activity to check whether
     * the screen was destroyed before touching views.
     */
    private Context context;

    /**
     * Both hold yyyy-MM-dd strings sent to the repository; toDate is left empty whenever a single
     * day is chosen.
     */
    private String fromDate = "";
    private String toDate = "";

    private BalanceHistoryAdapter adapter;

    /**
     * Holds the page last requested or reported by the server and the total page count it
     * reported; load more stays active only while page is below pageCount.
     */
    int page;
    int pageCount;

    /**
     * Holds every item fetched so far for the current range; clearing it before a new range makes
     * loadHistory restart at page 1.
     */
    List<BalanceHistoryItem> historyItems = new ArrayList<>();

    //    Views
    TextView pickedDateTv;
    TextView loadMoreTv;
    TextView smallTitleTv;
    LinearLayout bigTitleLay;
    NestedScrollView nestedSv;
    LinearLayout errorLay;
    RecyclerView historyRv;

    //    Other variables
    private String currencyCode = "";
    /**
     * Sets how many days back from today the pickers allow; onCreate replaces it with the
     * "max_days" extra, which defaults to 30.
     */
    int maxDays = 30;


    /**
     * Requests the next page for the given range and appends the result. With an empty list the
     * page is 1, otherwise the previous page plus one, so after the server reports page 1 of 3 a
     * load-more tap asks for page 2.
     */
    private void loadHistory(String from, String to) {
        page = (historyItems.size() == 0) ? 1 : page + 1;
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        FinanceRepository repository = new FinanceRepository(context);
        repository.fetchBalanceHistory(new ApiCallback<BalanceHistoryResponse>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BalanceHistoryResponse response) {
                // Callbacks can arrive after the activity is gone, so each handler returns early
                // instead of touching the dialog or views.
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                nestedSv.setVisibility(View.VISIBLE);
                errorLay.setVisibility(View.GONE);

                // The server's page numbers overwrite the local ones, so the next request and the
                // load-more check follow what was actually returned.
                page = response.getPage();
                pageCount = response.getPageCount();


//                Load more
                if (page == pageCount || page > pageCount) {
                    loadMoreTv.setVisibility(View.GONE);
                } else {
                    loadMoreTv.setVisibility(View.VISIBLE);
                }

                currencyCode = response.getCurrencyCode();
                // A new adapter is built over the whole accumulated list each time, so earlier
                // pages stay above the new ones.
                historyItems.addAll(response.getHistory());
                adapter = new BalanceHistoryAdapter(context, historyItems, currencyCode);
                historyRv.setAdapter(adapter);

//                No result toast
                if (historyItems.size() == 0) {
                    Toast.makeText(context, getResources().getString(R.string.fs_no_records), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(error, Toast.LENGTH_LONG);

                // On failure the list is hidden and the error layout shown; onSuccess reverses
                // this.
                nestedSv.setVisibility(View.GONE);
                errorLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Drops the MQTT connection and the stored session, then replaces this screen with
                // the launch screen.
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);

                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, from, to, page);
    }

    /**
     * Turns a yyyy-MM-dd string into a short day-and-month label; empty or unparsable input, such
     * as an empty toDate, gives an empty string.
     */
    private String formatShortDate(String rawDate) {
        try {
//            Converting
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(rawDate);

//            Formatting
            return new SimpleDateFormat("dd MMM").format(date);
        } catch (ParseException ex) {
            return "";
        }
    }


    private String todayShortDate() {
        return new SimpleDateFormat("dd MMM",
                Locale.getDefault()).format(new Date());
    }

    /**
     * Uses Locale.US so the digits match the yyyy-MM-dd strings the pickers build, whatever the
     * device locale.
     */
    private String todayIsoDate() {
        return new SimpleDateFormat("yyyy-MM-dd",
                Locale.US).format(new Date());
    }

    /* Setup functions
    * ==========================================
    * ============================================ */

    private void setupDatePicker() {
        CardView datePickerView = findViewById(R.id.date_picker_cv);
        datePickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRangePicker();
            }
        });
    }

    private void setupMenu() {
        ImageView menuIcon = findViewById(R.id.menu_iv);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupHelp() {
        ImageView helpIcon = findViewById(R.id.q_mark_iv);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BalanceHistoryHelpActivity.class));
            }
        });
    }

    private void setupLoadMore() {
        loadMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a page only while the server has reported more pages than the current
                // one.
                if (page < pageCount) {
                    loadHistory(fromDate, toDate);
                }
            }
        });
    }

    private void setupScrollListener() {
        nestedSv.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // Collapses the big title only while scrolling down with the previous offset
                    // past the title's measured height, and restores it only at the very top.
                    if (oldScrollY < scrollY) {
//                        Scrolling down
                        if (oldScrollY > bigTitleLay.getMeasuredHeight()) {
                            hideTitle();
                        }
                    }

                    if (scrollY == 0) {
                        showTitle();
                    }
                });
    }

    /* GLUE Methods
    * ==========================================
    * ============================================ */

    private void showRangePicker() {
        // Opens the shared filter dialog, tagged with the finance summary source.
        FilterDialogFragment filterDialogFragment = new FilterDialogFragment(FilterDialogFragment.SOURCE_FINANCE_SUMMARY);
        filterDialogFragment.show(getSupportFragmentManager(), filterDialogFragment.getTag());
    }

    private void showTitle() {
        smallTitleTv.setVisibility(View.INVISIBLE);
        bigTitleLay.setVisibility(View.VISIBLE);
    }

    private void hideTitle() {
        bigTitleLay.setVisibility(View.GONE);
        smallTitleTv.setVisibility(View.VISIBLE);
    }

    /**
     * Show the date range picker dialogue
     */
    public void showDateRangePicker() {
        // Offers a range from maxDays ago up to today; this activity receives the result in
        // onDateSet.
        Calendar now = Calendar.getInstance();
        final com.borax12.materialdaterangepicker.date.DatePickerDialog dpd =
                com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

//        Minimum date setup
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DAY_OF_MONTH, -maxDays);

        dpd.setThemeDark(true);
        dpd.setAccentColor(Color.parseColor("#ffa800"));
        dpd.setMaxDate(now);
        dpd.setMinDate(minDate);

        dpd.show(getFragmentManager(), "DateRangePickerDialog");
        dpd.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dpd.setEndTitle(getResources().getString(R.string.trip_history_cal_to));
    }

    /**
     * Opens a single-day picker limited to the last maxDays days; picking a day clears the list,
     * sets fromDate with an empty toDate, and reloads from page 1.
     */
    public void showDatePicker() {
//        Get today's date
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

//        Date Picker
        DatePickerDialog dobDialogue = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
//                Clear model data
                historyItems.clear();

                // The picker month is zero-based, so 1 is added and both parts are zero-padded,
                // e.g. month 0 and day 5 become "01" and "05".
                fromDate = selectedYear + "-" +
                        String.format(Locale.US, "%02d", selectedMonth + 1) + "-" +
                        String.format(Locale.US, "%02d", selectedDayOfMonth);

                toDate = "";

                pickedDateTv.setText(formatShortDate(fromDate));
                loadHistory(fromDate, toDate);
            }
        }, year, month, day);


//        Minimum date setup
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DAY_OF_MONTH, -maxDays);


//        Max date setup
        dobDialogue.getDatePicker().setMaxDate(new Date().getTime());
        dobDialogue.getDatePicker().setMinDate(minDate.getTimeInMillis());

        dobDialogue.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_balance_history);
        // context is set before loadHistory runs at the end, which hands it to the progress dialog
        // and repository; the views are found before the setup calls because those attach
        // listeners to these fields.
        context = this;

//      Initialise views
        pickedDateTv = findViewById(R.id.picked_date_tv);
        loadMoreTv = findViewById(R.id.load_more_tv);
        smallTitleTv = findViewById(R.id.small_title_tv);
        bigTitleLay = findViewById(R.id.big_title_lay);
        nestedSv = findViewById(R.id.nested_sv);
        errorLay = findViewById(R.id.error_lay);
        historyRv = findViewById(R.id.history_rv);

//        Intent data
        Intent intent = getIntent();
        if (intent != null) {
            maxDays = intent.getIntExtra("max_days", 30);
        }

//        Setups
        setupMenu();
        setupHelp();
        setupDatePicker();
        setupLoadMore();
        setupScrollListener();

//        Date Text
        pickedDateTv.setText(todayShortDate());

        historyRv.setLayoutManager(new LinearLayoutManager(this));

        // The first load covers today only: fromDate is today, toDate is empty, and the label
        // shows today's short date.
        fromDate = todayIsoDate();
        toDate = "";
        loadHistory(fromDate, toDate);
    }

    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
//        Clearing model data
        historyItems.clear();

        fromDate = yearStart + "-" +
                String.format(Locale.US, "%02d", monthStart + 1) + "-" +
                String.format(Locale.US, "%02d", dayStart);
        toDate = yearEnd + "-" +
                String.format(Locale.US, "%02d", monthEnd + 1) + "-" +
                String.format(Locale.US, "%02d", dayEnd);

        // A range whose start and end fall on the same day is sent as a single day, with toDate
        // emptied like the other single-day paths, so the label's second part comes out empty.
        if (fromDate.equals(toDate)) {
            toDate = "";
        }

//        Set the date text
        pickedDateTv.setText(formatShortDate(fromDate) + "-" + formatShortDate(toDate));

        loadHistory(fromDate, toDate);
    }
}
