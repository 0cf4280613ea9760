/*
 * Collects a payment amount for the bank account passed in the launching intent, checks it against
 * limits kept in the session, and hands a Payment to the summary screen. onCreate reads the
 * account details, binds the views, starts the balance fetch, then loads currency, limits and
 * profile name from the session before attaching the amount watcher, which reads those fields on
 * every keystroke. The submit button starts disabled, and only applyAmountValidation enables it,
 * when the typed amount lies between the minimum and maximum inclusive. The summary screen is
 * started with request code 1004, and a message it returns with RESULT_OK is shown in an error
 * dialog.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import app.util.ErrorDialogHelper
import app.util.LoadingDialog
import app.util.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceResponse
import com.melrara.driver.repository.model.casa.Payment
import session.SessionManager
import kb.DriverBankAccount
import callback.ApiCallback
import analytics.AnalyticsTracker as CleverTapTracker
import analytics.AnalyticsTracker
import app.service.FinanceRepository
import java.util.HashMap
import java.util.Locale

class MakePaymentActivity : BaseActivity() {

    /**
     * Holds this activity; the balance callbacks cast it back to Activity to check isDestroyed
     * before touching any view.
     */
    private lateinit var context: Context
    /**
     * Comes only from the "bankAccountDetails" extra; onCreate reads it without a check after the
     * intent block, so launchers must put that extra on the intent.
     */
    private lateinit var userBankAccDetails: DriverBankAccount.BankAccountDetails
    private lateinit var tvBankAndNickName: TextView
    private lateinit var tvCurrentBalance: TextView
    private lateinit var paymentAccName: TextInputEditText
    private lateinit var paymentAccAmount: TextInputEditText
    private lateinit var makePaymentSubmitBtn: CardView
    private lateinit var makePaymentErrorLayout: LinearLayout
    private lateinit var makePaymentError: TextView
    /**
     * Both limits start at 0 and are set from session strings in onCreate; applyAmountValidation
     * treats them as inclusive bounds.
     */
    private var minAmount: Int = 0
    private var maxAmount: Int = 0
    /**
     * Shown as the amount prefix and in the hint, and copied into the Payment on submit.
     */
    private var currencyCode: String = ""
    private var profileName: String = ""
    /**
     * Read once in onCreate; only its language is used, to pick the error message layout.
     */
    private lateinit var current: Locale
    private lateinit var paymentAccNameLayout: TextInputLayout
    private lateinit var paymentAccAmountLayout: TextInputLayout
    private lateinit var tvAmountHint: TextView
    private lateinit var backButton: ImageView
    private lateinit var scrollView: NestedScrollView
    private lateinit var clevertapEventLogger: CleverTapTracker
    private lateinit var firebaseEventLogger: AnalyticsTracker

    companion object Launcher {
        /**
         * Returns an intent with no extras, so the caller must add "bankAccountDetails" itself.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MakePaymentActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_payment)
        val intent: Intent? = getIntent()

        // Retrieve the data using the key
        if (intent != null) {
            // The plain cast throws if the extra is missing or of another type.
            userBankAccDetails = intent.getSerializableExtra("bankAccountDetails") as DriverBankAccount.BankAccountDetails

            Log.d("NewRequestIntent", "UserBankAccDetails : ${userBankAccDetails.nickName()} ${userBankAccDetails.bankName()} ${userBankAccDetails.accountNumber()} ${userBankAccDetails.paymentCardId()} ")
        }

        context = this
        tvBankAndNickName = findViewById(R.id.tvBankAndNickName)
        tvCurrentBalance = findViewById(R.id.tvCurrentBalance)
        tvAmountHint = findViewById(R.id.tvAmountHint)
        paymentAccName = findViewById(R.id.paymentAccName)
        paymentAccAmount = findViewById(R.id.paymentAccAmount)
        makePaymentErrorLayout = findViewById(R.id.makePaymentErrorLayout)
        makePaymentError = findViewById(R.id.makePaymentError)
        paymentAccNameLayout = findViewById(R.id.paymentAccNameLayout)
        paymentAccAmountLayout = findViewById(R.id.paymentAccAmountLayout)
        makePaymentSubmitBtn = findViewById(R.id.makePaymentSubmitBtn)
        backButton = findViewById(R.id.go_back)
        scrollView = findViewById(R.id.svMakePayment)

        //Firebase Analytics event logger
        firebaseEventLogger = AnalyticsTracker(this)

        //Clever Tap Analytics event logger
        clevertapEventLogger = CleverTapTracker(this)

        // With the layouts' floating hints off, the hint set directly on the amount field further
        // down shows inside the field instead.
        paymentAccNameLayout.setHintEnabled(false)
        paymentAccAmountLayout.setHintEnabled(false)

        // Starts disabled because the amount field is empty; the watcher and applyAmountValidation
        // are the only places that change this state.
        makePaymentSubmitBtn.setAlpha(0.6f) // Set 60% opacity
        makePaymentSubmitBtn.setClickable(false) // Disable clicks
        makePaymentSubmitBtn.setEnabled(false) // Disable the button

        // Starts a new BankAccountsActivity instead of calling finish, so this screen stays in the
        // back stack below it.
        backButton.setOnClickListener {
            startActivity(BankAccountsActivity.createIntent(this))
        }

        makePaymentSubmitBtn.setOnClickListener {
            // Prevent double-click
            ViewUtils.preventDoubleClick(makePaymentSubmitBtn)

            // Step 1: Log flow start
            firebaseEventLogger.logEvent("Click_MakePayment_Continue_button")
            //CASA - Enter Amount
            val properties = HashMap<String, Any>().apply {
                put("Result", "Success")
            }
            clevertapEventLogger.trackEventWithData("CASA - Enter Amount", properties)

            // Step 2: Create payment details
            val paymentDetails = Payment(
                currencyCode,
                paymentAccAmount.text.toString().toDouble(),
                userBankAccDetails.bankName(),
                userBankAccDetails.nickName(),
                profileName,
                null,
                userBankAccDetails.paymentCardId(),
                false,
                userBankAccDetails.accountNumber()
            )
            Log.d("PAYMENT_DETAILS", "paymentDetails $paymentDetails")


            // Step 3: Go to summary screen
            val intent = MakePaymentSummaryActivity.createIntent(this)
            intent.putExtra("paymentDetails", paymentDetails)
            // Request code 1004 is the one onActivityResult checks for.
            startActivityForResult(intent, 1004)
        }

        // Started before the session values are read, since the balance request does not use them.
        loadBalance()

        // Builds the account label; a bank name "Bank A" with nickname "Main" shows as "Bank A
        // (Main)".
        val accountsText = StringBuilder()
            .append(userBankAccDetails.bankName())
            .append(" (")
            .append(userBankAccDetails.nickName())
            .append(")")
            .toString()
        tvBankAndNickName.setText(accountsText)

        // Must be read here, before the name label below and before any submit, since both use it.
        profileName = SessionManager.getSession("driver_profile_name", this)

        // Shows the driver's name and profile name joined by " - ".
        val accName = "${SessionManager.getDriverName(this)} - $profileName"
        paymentAccName.setText(accName)

        currencyCode = SessionManager.getSession("casa_currency_code", this)
        // toInt throws if a stored limit is not a whole number.
        minAmount = SessionManager.getSession("casa_min_transaction_amount", this).toInt()
        maxAmount = SessionManager.getSession("casa_max_transaction_amount", this).toInt()

        // API 24 and above expose a locale list, and the first entry is taken; older versions use
        // the single locale field.
        current = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }

        // Set the hint for the TextView
        tvAmountHint.text = "$currencyCode "
        // The hint names the currency, so an empty field reads as the payment_amount text followed
        // by the code in brackets.
        val hint = "${getResources().getString(R.string.payment_amount)} (${currencyCode})"
        paymentAccAmount.hint = hint

        // Add a TextWatcher to handle layout adjustments
        paymentAccAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Not used
            }

            // Runs on every edit, so the prefix, padding and button state always follow the
            // current text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text hides the currency prefix, restores the name field's padding so both
                // inputs line up, and disables the button.
                if (s.isEmpty()) {
                    tvAmountHint.visibility = View.GONE
                    paymentAccAmount.setPadding(
                        paymentAccName.paddingLeft,
                        paymentAccName.paddingTop,
                        paymentAccName.paddingRight,
                        paymentAccName.paddingBottom
                    )  // Adjust padding for hint visibility
                    makePaymentSubmitBtn.setAlpha(0.6f) // Set 60% opacity
                    makePaymentSubmitBtn.setClickable(false) // Disable clicks
                    makePaymentSubmitBtn.setEnabled(false) // Disable the button
                } else {
                    // Non-empty text shows the prefix and shifts the text right by its width plus
                    // the name field's left padding; a 60 px prefix with 16 px padding gives a
                    // start padding of 76 px.
                    tvAmountHint.visibility = View.VISIBLE

                    // Measure the width of the TextView (tvAmountHint)
                    val textViewWidth = tvAmountHint.width
                    val initialPadding = paymentAccName.paddingLeft
                    // Adjust paddingStart based on the TextView (tvAmountHint) width
                    val paddingStart = textViewWidth + initialPadding

                    paymentAccAmount.setPadding(
                        paddingStart,
                        paymentAccName.paddingTop,
                        paymentAccName.paddingRight,
                        paymentAccName.paddingBottom
                    )

                    //Apply Amount Validation
                    val amount = paymentAccAmount.text.toString().toDoubleOrNull()
                    if (amount != null) {
                        applyAmountValidation(amount, currencyCode)
                    } else {
                        makePaymentSubmitBtn.setAlpha(0.6f) // Set 60% opacity
                        makePaymentSubmitBtn.setClickable(false) // Disable clicks
                        makePaymentSubmitBtn.setEnabled(false) // Disable the button
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Not used
            }
        })
    }

    /**
     * With a minimum of 100 and maximum of 5000, an amount of 50 shows the minimum error, 6000 the
     * maximum error, and 100 or 5000 enable the button; only one bound can fail, so only one
     * message is set.
     */
    private fun applyAmountValidation(amount: Double, currencyCode: String) {
        if (amount > maxAmount || amount < minAmount) {
            makePaymentSubmitBtn.setAlpha(0.6f) // Set 60% opacity
            makePaymentSubmitBtn.setClickable(false) // Disable clicks
            makePaymentSubmitBtn.setEnabled(false) // Disable the button
            // update error layout
            makePaymentErrorLayout.visibility = View.VISIBLE

            if (amount > maxAmount) {
                // For the languages ta and si a trailing string follows the amount; other
                // languages end the message at the amount.
                var maxTxnError = if (current.language == "ta" || current.language == "si") {
                    "${getResources().getString(R.string.transaction_max_amount_error)} $currencyCode $maxAmount ${getResources().getString(R.string.transaction_amount_error_last)}"
                } else {
                    "${getResources().getString(R.string.transaction_max_amount_error)} $currencyCode $maxAmount"
                }
                makePaymentError.text = maxTxnError
            }

            if (amount < minAmount) {
                var minTxnError = if (current.language == "ta" || current.language == "si") {
                    "${getResources().getString(R.string.transaction_min_amount_error)} $currencyCode $minAmount ${getResources().getString(R.string.transaction_amount_error_last)}"
                } else {
                    "${getResources().getString(R.string.transaction_min_amount_error)} $currencyCode $minAmount"
                }
                makePaymentError.text = minTxnError
            }

        } else {
            // INVISIBLE rather than GONE keeps the error row's space, so the layout does not move
            // as the message appears and disappears.
            makePaymentErrorLayout.visibility = View.INVISIBLE
            makePaymentSubmitBtn.setAlpha(1.0f) // Set 100% opacity
            makePaymentSubmitBtn.setClickable(true) // Enable clicks
            makePaymentSubmitBtn.setEnabled(true) // Enable the button
        }
    }

    private fun loadBalance() {
        // The dialog is dismissed in whichever callback runs first among success, error, session
        // expiry and completion, each after checking that it is still showing.
        LoadingDialog.show(this, "Loading...")

        // Get instance of Finance Summary Api Repository
        var financeRepository = FinanceRepository(context)
        // Each callback first returns if the activity is already destroyed, so no dialog or view
        // is touched after that.
        financeRepository.fetchBalance(object : ApiCallback<BalanceResponse> {
            override fun onStart() {} // Request started

            override fun onSuccess(response: BalanceResponse) {
            // Check if the activity is still active to prevent crash
            if ((context as Activity).isDestroyed ) {
                return
            }
            // Stop the loading dialog
            if (LoadingDialog.isShowing()) {
                LoadingDialog.dismiss()
            }
            // Update the balance text view
            val balanceText: String = getResources().getString(R.string.current_balance) +
                    " : " + response.currencyCode + " " + response.currentBalanceStr
            tvCurrentBalance.setText(balanceText)
            }

            override fun onError(message: String) {
            // Check if the activity is still active to prevent crash
            if ((context as Activity).isDestroyed  ) {
                return
            }
            // Stop the loading dialog
            if (LoadingDialog.isShowing()) {
                LoadingDialog.dismiss()
            }
            // Handle error here
                Toast.makeText(context,message, Toast.LENGTH_SHORT).show()
            }

            // An expired session disconnects MQTT, clears the stored session, opens the launch
            // screen and finishes this one.
            override fun onSessionExpired() {
            // Check if the activity is still active to prevent crash
            if ((context as Activity).isDestroyed ) {
                return
            }
            if (LoadingDialog.isShowing()) {
                LoadingDialog.dismiss()
            }
            MqttManager.disconnect(this@MakePaymentActivity)
            SessionManager.clearSession(this@MakePaymentActivity)
            startActivity(LaunchActivity.createIntent(this@MakePaymentActivity))
            finish()
            }

            // Dismisses the dialog here as well, in case no other callback has already done so.
            override fun onComplete() {
                // Check if the activity is still active to prevent crash
                if ((context as Activity).isDestroyed) {
                    return
                }
            // Stop api call or loading dialog
            if (LoadingDialog.isShowing()) {
                LoadingDialog.dismiss()
            }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val TAG = "CASA_TOP_UP_PAYMENT"
        Log.d(TAG, "onActivityResult ${requestCode} ${resultCode}")
        // Only results for request code 1004 with RESULT_OK are handled; a non-null "message"
        // extra is shown through ErrorDialogHelper with the title "FAILED" and the value 3.
        if (requestCode == 1004) {
            if (resultCode == RESULT_OK){
                data!!.getStringExtra("message")?.let {
                    ErrorDialogHelper.show(this, it, "FAILED", 3)
                }
            }
        }
    }
}
