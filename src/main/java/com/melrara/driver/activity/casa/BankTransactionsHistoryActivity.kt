/*
 * Shows a paged list of bank account transactions for a date range, which starts as today only.
 * onCreate binds the views, sets fromDate to today and toDate to the next day, then calls
 * loadTransactions, which fetches one page through CasaRepository. The load-more button asks for
 * the next page of the same range. The date pickers clear the list and start again at page zero.
 * The shared transactions list and pageIndex tie these paths together: an empty list resets the
 * page to zero, and an error rolls the page back.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.driver.adapter.TransactionHistoryAdapter
import app.service.CasaRepository
import app.util.ErrorDialogHelper
import app.util.LoadingDialog

import com.borax12.materialdaterangepicker.date.DatePickerDialog as DateRangePickerDialog
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager

import dialog.FilterDialogFragment
import session.SessionManager
import app.model.TransactionInfo
import callback.ApiCallback

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BankTransactionsHistoryActivity : BaseActivity(), DateRangePickerDialog.OnDateSetListener {

    private lateinit var paymentHistoryScrollView: NestedScrollView
    private lateinit var datePickerCard: CardView
    private lateinit var pickedDateText: TextView
    private lateinit var loadMoreButton: LinearLayout
    private lateinit var backButton: ImageView
    private lateinit var transactionsRecyclerView: RecyclerView
    private lateinit var transactionAdapter: TransactionHistoryAdapter
    private lateinit var activityContext: Context
    /**
     * Number of days back the pickers allow, read from the session in initViews.
     */
    private var timePeriodDays = 0
    /**
     * Zero-based page last requested; loadTransactions works out its next value from whether
     * transactions is empty.
     */
    private var pageIndex = 0
    /**
     * Holds every page loaded so far for the current range; the date pickers clear it before a new
     * range is loaded.
     */
    private var transactions = ArrayList<TransactionInfo>()
    private val pageSize = 10
    /**
     * Both dates use yyyy-MM-dd, and toDate is one day after the last day shown, as set in
     * onCreate and the pickers.
     */
    private var fromDate: String = ""
    private var toDate: String = ""
    private var currencyCode: String = ""

    /**
     * Adds one calendar day through Calendar, so the last day of a month rolls over to the first
     * day of the next; returns an empty string if the input does not parse.
     */
    private fun getNextDate(date: String): String {
        try {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = sdf.parse(date)
            calendar.time = date
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val nextDate = calendar.time
            return sdf.format(nextDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun loadTransactions(fromDate: String, toDate: String) {
        // An empty list means a fresh range, so the request starts at page 0; otherwise it moves
        // one page on, e.g. with 20 rows loaded and pageIndex 1, the request is for page 2.
        pageIndex = if (transactions.size == 0) 0 else pageIndex + 1
        LoadingDialog.show(this@BankTransactionsHistoryActivity, "Loading...")
        CasaRepository(applicationContext).fetchTransactions(
            callback = object : ApiCallback<ArrayList<TransactionInfo>> {
                override fun onRequestStarted() {
                }

                override fun onSuccess(result: ArrayList<TransactionInfo>) {
                    // The reply can arrive after the screen is destroyed, so each callback stops
                    // here before touching views or dialogs.
                    if ((activityContext as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    // A short page means there is no more data, e.g. 7 rows hides the button; a
                    // full page of exactly 10 keeps it visible even if the next page turns out
                    // empty.
                    if (result.size < pageSize) loadMoreButton.visibility = View.GONE
                    else loadMoreButton.visibility = View.VISIBLE
                    for (t: TransactionInfo in result) transactions.add(t)
                    if (transactions.isEmpty()) Toast.makeText(this@BankTransactionsHistoryActivity, resources.getString(R.string.no_records_available), Toast.LENGTH_SHORT).show()
                    // The adapter is rebuilt over the whole accumulated list on each page instead
                    // of being told only about the new rows.
                    transactionAdapter = TransactionHistoryAdapter(activityContext, transactions)
                    transactionsRecyclerView.adapter = transactionAdapter
                    // Scrolls to the first row of the page just added, e.g. pageIndex 2 gives
                    // position 20.
                    transactionsRecyclerView.smoothScrollToPosition(pageIndex * pageSize)
                }
                override fun onRequestFinished() {
                    if ((activityContext as Activity).isDestroyed) return
                    // Dismissal also happens in the other callbacks; the isShowing check avoids
                    // dismissing a dialog that is already closed.
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                }
                override fun onError(message: String) {
                    // Undoes the step taken in loadTransactions so that a retry asks for the same
                    // page; this runs before the destroyed check, so the counter stays in step
                    // either way.
                    if (pageIndex > 0) pageIndex -= 1
                    if ((activityContext as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    ErrorDialogHelper.showError(this@BankTransactionsHistoryActivity, message, "FAILED", 3)
                }
                // On an expired session, disconnects MQTT, clears the stored session, opens the
                // launch screen and finishes this one.
                override fun onSessionExpired() {
                    if ((activityContext as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    MqttManager.disconnect(this@BankTransactionsHistoryActivity)
                    SessionManager.clearSession(this@BankTransactionsHistoryActivity)
                    startActivity(LaunchActivity.createIntent(this@BankTransactionsHistoryActivity))
                    finish()
                }
            },
            driverId = SessionManager.getDriverId(this),
            authToken = SessionManager.getAuthToken(this),
            fromDate = fromDate,
            toDate = toDate,
            limit = pageSize,
            pageIndex = pageIndex,
            currencyCode = currencyCode
        )
    }

    private fun bindClickListeners() {
        loadMoreButton.setOnClickListener {
            // Reuses the current range; pageIndex moves forward because the list is not empty.
            loadTransactions(fromDate, toDate)
        }

        backButton.setOnClickListener {
            // Back starts BankAccountsActivity rather than finishing this screen.
            startActivity(BankAccountsActivity.createIntent(this))
        }

        // The date card opens the filter dialog created with "CASA".
        datePickerCard.setOnClickListener {
            showFilterDialog()
        }
    }

    private fun initViews() {
        activityContext = this
        paymentHistoryScrollView = findViewById(R.id.nested_sv_paymentHistory)
        datePickerCard = findViewById(R.id.cv_paymentHistoryDatePicker)
        pickedDateText = findViewById(R.id.tv_paymentHistoryPickedDate)
        loadMoreButton = findViewById(R.id.lo_paymentHistoryLoadMoreBtn)
        backButton = findViewById(R.id.iv_paymentHistoryBackBtn)
        transactionsRecyclerView = findViewById(R.id.rvBankHistoryRecyclerView)
        currencyCode = SessionManager.getSession("casa_currency_code", this)
        // A stored value that is not a number makes parseInt throw during onCreate.
        timePeriodDays = Integer.parseInt(SessionManager.getSession("casa_transaction_time_period", this))

        Log.d("CASA", "Today ${getTodayDisplayDate()} ${getTodayDate()}")
        // The label starts at today to match the default range set in onCreate.
        pickedDateText.text = getTodayDisplayDate()
        transactionsRecyclerView.layoutManager = LinearLayoutManager(this)
        bindClickListeners()
    }

    /**
     * Turns yyyy-MM-dd into the "dd MMM" label form and returns an empty string on a parse
     * failure.
     */
    private fun formatDisplayDate(inputDate: String): String {
        try {
            val day = SimpleDateFormat("yyyy-MM-dd").parse(inputDate)
            return SimpleDateFormat("dd MMM").format(day)
        } catch (e: ParseException) {

        }
        return ""
    }

    private fun getTodayDisplayDate(): String {
        return SimpleDateFormat("dd MMM", Locale.getDefault()).format(Date())
    }

    private fun getTodayDate(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /**
     * Range picker limited to the span from timePeriodDays ago up to now, e.g. 30 makes 30 days
     * before today the earliest choice; the result arrives in onDateSet.
     */
    fun openDateRangePicker() {
        val nowCalander = Calendar.getInstance()
        val dpd = DateRangePickerDialog.newInstance(this,
            nowCalander.get(Calendar.YEAR),
            nowCalander.get(Calendar.MONTH),
            nowCalander.get(Calendar.DAY_OF_MONTH))
        val historyLimit = Calendar.getInstance()
        historyLimit.add(Calendar.DAY_OF_MONTH, -timePeriodDays)
        dpd.isThemeDark = true
        dpd.setAccentColor(ContextCompat.getColor(this, R.color.yellow_toolbar))
        dpd.setMaxDate(nowCalander)
        dpd.setMinDate(historyLimit)
        dpd.show(getFragmentManager(), "DateRangePickerDialog")
        dpd.setStartTitle(resources.getString(R.string.trip_history_cal_from))
        dpd.setEndTitle(resources.getString(R.string.trip_history_cal_to))
    }


    /**
     * Single-day picker: the picked day becomes fromDate and the next day becomes toDate, so
     * exactly that day is queried.
     */
    fun showDatePicker() {
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(activityContext, { _: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->

            transactions.clear()
            // The picker's month is zero-based, hence the +1; both parts are padded, e.g. month 0
            // and day 5 give "-01-05".
            fromDate = "$selectedYear-${String.format("%02d", (selectedMonth + 1))}-${String.format("%02d", selectedDay)}"

            Log.d("CASA", "Tomorrow ${getNextDate(fromDate)}")
            toDate = getNextDate(fromDate)
            pickedDateText.text = formatDisplayDate(fromDate)
            loadTransactions(fromDate, toDate)
        }, year, month, day)

        val minDate = Calendar.getInstance()
        minDate.add(Calendar.DAY_OF_MONTH, -timePeriodDays)
        // Days are limited to the span from timePeriodDays ago up to the current moment.
        dpd.datePicker.maxDate = Date().time
        dpd.datePicker.minDate = minDate.timeInMillis
        dpd.show()
    }

    private fun showFilterDialog() {
        val dialog = FilterDialogFragment("CASA")
        dialog.show(supportFragmentManager, dialog.tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_transactions_history)
        initViews()
        // Today through tomorrow covers only today, because the end of the range is exclusive.
        fromDate = getTodayDate()
        toDate = getNextDate(fromDate)
        loadTransactions(fromDate, toDate)
    }

    override fun onDateSet(view: DateRangePickerDialog, yearStart: Int, monthStart: Int, dayStart: Int, yearEnd: Int, monthEnd: Int, dayEnd: Int) {
        // Clearing first resets paging to page 0 for the new range.
        transactions.clear()
        fromDate = "$yearStart-${String.format("%02d", (monthStart + 1))}-${String.format("%02d", dayStart)}"
        val endDate = "$yearEnd-${String.format("%02d", (monthEnd + 1))}-${String.format("%02d", dayEnd)}"
        // The query end is exclusive, so it is moved one day past the picked end date
        toDate = getNextDate(endDate)
        // The label shows the picked end day, not the query end one day later.
        pickedDateText.text = "${formatDisplayDate(fromDate)} - ${formatDisplayDate(endDate)}"
        loadTransactions(fromDate, toDate)
    }
}
