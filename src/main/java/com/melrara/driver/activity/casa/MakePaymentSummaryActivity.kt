/*
 * Shows a payment confirmation screen for a Payment handed in by the launching intent, lets the
 * user pay, then reuses the same views for a success or retry state. onCreate reads the extra,
 * binds the views and paints the "START" state through bindPaymentSummary. The submit button's
 * listener reads the button's own label to choose between closing, a first submission and a retry.
 * submitPayment sends a new Payment through CasaRepository and routes the callback into
 * bindPaymentSummary("SUCCESS"), showError, or a session reset. The button label is the only state
 * carried between taps, so the labels written by bindPaymentSummary and showError decide what the
 * next click does.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.repository.model.casa.Payment
import app.service.CasaRepository
import analytics.AnalyticsTracker
import app.util.ErrorDialogHelper
import app.util.LoadingDialog
import app.util.ViewUtils
import callback.ApiCallback
import org.json.JSONArray
import java.util.Locale
import session.SessionManager

class MakePaymentSummaryActivity : BaseActivity() {

    companion object {
        /**
         * The intent carries no extras; callers must add a Payment under "paymentDetails", because
         * onCreate casts that extra to a non-null Payment.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MakePaymentSummaryActivity::class.java)
        }
    }

    private lateinit var tvPaymentSummaryTitle: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvAmountInDecimal: TextView
    private lateinit var tvPaymentId: TextView
    private lateinit var tvBankNickName: TextView
    private lateinit var paymentIdLayout: LinearLayout
    private lateinit var ivPaymentStatusImageView: ImageView
    private lateinit var backButton: ImageView
    private lateinit var makePaymentSummarySubmitBtn: CardView
    private lateinit var makePaymentSummarySubmitBtnBackground: LinearLayout
    private lateinit var textMakePaymentSummarySubmitBtn: TextView
    /**
     * Holds the activity itself; the repository callbacks cast it back to Activity to check
     * isDestroyed.
     */
    private lateinit var context: Context
    /**
     * Both trackers are built from the same AnalyticsTracker type; this one is used for logEvent
     * click names, the other for trackEventWithData maps.
     */
    private lateinit var firebaseEventLogger: AnalyticsTracker
    private lateinit var clevertapEventLogger: analytics.AnalyticsTracker
    /**
     * Set once in onCreate and never reassigned, so a retry resends the original amount, card and
     * names.
     */
    private lateinit var paymentDetails: Payment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_payment_summary)

        // The unchecked cast throws if the extra is missing or holds another type, and the later
        // bind reads this lateinit field.
        intent?.let { intent ->
            paymentDetails = intent.getSerializableExtra("paymentDetails") as Payment
            Log.d("NewRequestIntent", "PaymentDetails : " + paymentDetails.amount + " "
                + paymentDetails.nickName + " " + paymentDetails.maskedNumber + " "
                + paymentDetails.paymentCardId + " ")
        }

        context = this
        tvPaymentSummaryTitle = findViewById(R.id.tvPaymentSummaryTitle)
        tvAmount = findViewById(R.id.tvAmount)
        tvAmountInDecimal = findViewById(R.id.tvAmountInDecimal)
        tvPaymentId = findViewById(R.id.tvPaymentId)
        tvBankNickName = findViewById(R.id.tvBankNickName)
        paymentIdLayout = findViewById(R.id.paymentIdLayout)
        ivPaymentStatusImageView = findViewById(R.id.ivPaymentStatusImageView)
        backButton = findViewById(R.id.go_back)
        makePaymentSummarySubmitBtn = findViewById(R.id.makePaymentSummarySubmitBtn)
        makePaymentSummarySubmitBtnBackground = findViewById(R.id.makePaymentSummarySubmitBtnBackground)
        textMakePaymentSummarySubmitBtn = findViewById(R.id.textmakePaymentSummarySubmitBtn)
        firebaseEventLogger = AnalyticsTracker(this)
        clevertapEventLogger = analytics.AnalyticsTracker(this)

        // Must come after every findViewById above, since it writes into those views.
        bindPaymentSummary(paymentDetails, "START")

        makePaymentSummarySubmitBtn.setOnClickListener(View.OnClickListener { v ->
            run {
                ViewUtils.preventDoubleClick(makePaymentSummarySubmitBtn)
                firebaseEventLogger.logEvent("Click_MakePayment_Pay_button")
                // The Close label is set only after a successful payment; both the Pay label and
                // the Retry label fall through to submitPayment, which tells them apart again.
                if (textMakePaymentSummarySubmitBtn.text == resources.getString(R.string.close)) {
                    firebaseEventLogger.logEvent("Click_PaymentSuccessful_Close")
                    startActivity(BankAccountsActivity.createIntent(this@MakePaymentSummaryActivity))
                } else {
                    submitPayment()
                }
            }
        })

        // Back simply finishes, with no result set.
        backButton.setOnClickListener(View.OnClickListener { v -> finish() })
    }

    private fun bindPaymentSummary(paymentDetails: Payment, paymentSummaryState: String) {
        // Locale.US forces a dot as the separator, so the split always yields two parts: 1234.5
        // becomes "1234.50" and then ["1234", "50"].
        val amountAndDecimal = String.format(Locale.US, "%.2f", paymentDetails.amount).split(".")

        /*In here we split the price string using . since we need to display it in 2 text views
        * once as the whole number and once as decimal*/

        tvAmount.text = amountAndDecimal[0]
        // For the example above this shows ".50" followed by the currency code.
        tvAmountInDecimal.text = ".${amountAndDecimal[1]} ${paymentDetails.currencyCode}"
        tvBankNickName.text = "${paymentDetails.nickName} (${paymentDetails.bankName})"
        // Only "START" and "SUCCESS" are handled; any other state string leaves the views as they
        // are.
        if (paymentSummaryState == "START") {
            tvPaymentSummaryTitle.text = resources.getString(R.string.you_are_about_to_pay)
            val payActionText = resources.getString(R.string.pay)
            val amountActionString = payActionText + " " + paymentDetails.currencyCode + " " + String.format("%.2f", paymentDetails.amount)
            textMakePaymentSummarySubmitBtn.text = amountActionString

            ivPaymentStatusImageView.setImageResource(R.drawable.ic_rounded_alert)
            makePaymentSummarySubmitBtnBackground.setBackgroundColor(ContextCompat.getColor(this.context, R.color.yellow_toolbar))
            textMakePaymentSummarySubmitBtn.setTextColor(ContextCompat.getColor(this.context, R.color.grey_10))
        } else if (paymentSummaryState == "SUCCESS") {
            tvPaymentSummaryTitle.text = resources.getString(R.string.you_paid)
            ivPaymentStatusImageView.setImageResource(R.drawable.ic_check_circle_outlined)

            // The payment id row is made visible only here, so it stays hidden until a success.
            paymentIdLayout.visibility = View.VISIBLE
            tvPaymentId.text = paymentDetails.refId
            makePaymentSummarySubmitBtnBackground.setBackgroundResource(R.drawable.bordered_grey_background)
            textMakePaymentSummarySubmitBtn.text = resources.getString(R.string.close)
            textMakePaymentSummarySubmitBtn.setTextColor(ContextCompat.getColor(this.context, R.color.chat_tag_text_grey))
        }
    }

    private fun submitPayment() {
        // On button click, set the payment status to SUCCESS in case of a SUCCESS response from the top up API
        // and retry the same top up call in case it was a FAILED response.
        var shouldRetry: Boolean = false
        // The Retry label is written only by showError, so this is true just for a tap that
        // follows a failed attempt.
        if (textMakePaymentSummarySubmitBtn.text == resources.getString(R.string.srr_retry)) {
            shouldRetry = true
            firebaseEventLogger.logEvent("Click_PaymentUnsuccessful_Retry")
        }
        // The same event name is sent here with a Retry key and later with a Result key, once the
        // outcome is known.
        var confirmPaymentTracking: HashMap<String, Any> = HashMap()
        if (shouldRetry) {
            confirmPaymentTracking["Retry"] = "Yes"
        } else {
            confirmPaymentTracking["Retry"] = "No"
        }

        clevertapEventLogger.trackEventWithData("CASA - Confirm Payment", confirmPaymentTracking)

        // A new Payment is built from paymentDetails, with null in the sixth position and
        // shouldRetry in the eighth, instead of sending paymentDetails itself.
        val payment = Payment(
            paymentDetails.currencyCode,
            paymentDetails.amount,
            paymentDetails.bankName,
            paymentDetails.nickName,
            paymentDetails.name,
            null,
            paymentDetails.paymentCardId,
            shouldRetry,
            paymentDetails.maskedNumber
        )

        Log.d("CASA_TOP_UP_PAYMENT", "Payment Details Request $payment")
        // Each callback below dismisses this dialog, guarded by isShowing, so it is dismissed at
        // most once whichever callbacks run.
        LoadingDialog.show(this, "Processing Payment...")
        val casaRepository = CasaRepository(applicationContext)
        casaRepository.makePayment(object : ApiCallback<Payment> {
            override fun onStart() {}
            override fun onSuccess(response: Payment) {
                // The callback can arrive after the activity is gone; returning early skips
                // touching views and dialogs on a destroyed activity.
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                val confirmPaymentSuccessEventTracking = HashMap<String, Any>()
                confirmPaymentSuccessEventTracking["Result"] = "Success"
                clevertapEventLogger.trackEventWithData("CASA - Confirm Payment", confirmPaymentSuccessEventTracking)
                // The success state is bound from the response, which turns the button label into
                // Close for the next tap.
                bindPaymentSummary(response, "SUCCESS")
                val message = resources.getString(R.string.payment_successful)
                ErrorDialogHelper.showDialog(this@MakePaymentSummaryActivity, message, "SUCCESS", 3)
            }

            // onFinish repeats the dismiss; the isShowing check makes it harmless after onSuccess
            // or onError has already closed the dialog.
            override fun onFinish() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
            }

            override fun onError(message: String) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                showError(message)
            }

            // An expired session disconnects MQTT, clears the stored session, opens LaunchActivity
            // and closes this screen.
            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                MqttManager.disconnect(this@MakePaymentSummaryActivity)
                SessionManager.clearSession(this@MakePaymentSummaryActivity)
                startActivity(LaunchActivity.createIntent(this@MakePaymentSummaryActivity))
                finish()
            }
        }, SessionManager.getDriverId(this), SessionManager.getAuthToken(this), payment)
    }

    private fun showError(message: String) {
        // Switching the label to Retry makes the next tap resubmit with shouldRetry set to true.
        textMakePaymentSummarySubmitBtn.text = resources.getString(R.string.srr_retry)
        makePaymentSummarySubmitBtnBackground.setBackgroundColor(ContextCompat.getColor(this.context, R.color.chat_tag_text_grey))
        textMakePaymentSummarySubmitBtn.setTextColor(ContextCompat.getColor(this.context, R.color.white))
        // Messages of the form "code::text" are split, so "140012::Some text" gives ["140012",
        // "Some text"]; a message without "::" is shown whole in the else branch.
        if (message.contains("::")) {
            val messageSplit: List<String> = message.split("::")
            Log.d("CASA_TOP_UP_PAYMENT", "Message " + messageSplit[1] + " Code " + messageSplit[0])
            var finCode = ""
            try {
                // The stored value is read as a JSON array of objects with an int "error_code" and
                // a string "fin_code"; if several match, the last one wins.
                val errorData: String = SessionManager.getValue("casa_topup_related_error_codes", context)
                val jsonArray: JSONArray = JSONArray(errorData)
                for (i in 0 until jsonArray.length()) {
                    if (messageSplit[0] == jsonArray.getJSONObject(i).getInt("error_code").toString()) {
                        finCode = jsonArray.getJSONObject(i).getString("fin_code")
                    }
                }
            } catch (e: Exception) {
                // Any read or parse failure leaves finCode empty, so the tracked result becomes
                // "Failed - " with nothing after it.
                Log.d("CASA_TOP_UP_PAYMENT", "HandleErrors Error $e")
                e.printStackTrace()
            }
            val confirmPaymentErrorTracking = HashMap<String, Any>()
            confirmPaymentErrorTracking["Result"] = "Failed - " + finCode
            clevertapEventLogger.trackEventWithData("CASA - Confirm Payment", confirmPaymentErrorTracking)
            // For code 140012 the screen closes and hands the message text back to the caller as a
            // RESULT_OK result instead of showing a dialog.
            if (messageSplit[0] == "140012") {
                val intent: Intent = Intent()
                intent.putExtra("message", messageSplit[1])
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // Every other coded error shows only the text part in a failure dialog and leaves
                // the Retry button in place.
                ErrorDialogHelper.showDialog(this@MakePaymentSummaryActivity, messageSplit[1], "FAILED", 3)
            }
        } else {
            ErrorDialogHelper.showDialog(this@MakePaymentSummaryActivity, message, "FAILED", 3)
        }
    }

}
