/*
 * Verifies the one-time code sent while linking a bank account, within a countdown whose length
 * comes from the casa_otp_time_out config value. The verify control is enabled only while the
 * PinView holds four characters. Tapping it sends the code, the driver id, the auth token and
 * paymentCardId through CasaRepository. Success cancels the countdown and opens
 * LinkBankAccountSuccessActivity; errors go to handleVerificationResult, which either returns a
 * result code to the caller or shows a dialog, and a logout callback clears the session. If the
 * countdown ends first, the screen returns result 1002 with a message and closes.
 */
package com.melrara.driver.activity.casa

import app.analytics.AppConfig
import analytics.AnalyticsTracker as CleverTapTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chaos.view.PinView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager
import callback.ApiCallback
import app.service.CasaRepository
import session.SessionManager
import analytics.AnalyticsTracker
import app.util.ErrorDialogHelper
import app.util.LoadingDialog
import app.util.ViewUtils
import java.util.HashMap

class LinkBankAccountOtpVerificationActivity : BaseActivity() {

    private lateinit var backButton: ImageView
    private lateinit var pinView: PinView
    private lateinit var timerTv: TextView
    private lateinit var needHelpButton: TextView
    private lateinit var verifyButton: LinearLayout

    /**
     * Read from the paymentCardId intent extra and sent with every verification request; it stays
     * 0 when the extra is absent.
     */
    private var paymentCardId = 0
    /**
     * Kept so that onDestroy and a successful verification can cancel it; otherwise onFinish would
     * later set a result and finish the activity.
     */
    private var otpCountDownTimer: OtpCountDownTimer? = null

    /**
     * Holds this activity; the API callbacks cast it back to Activity to check isDestroyed before
     * they touch the UI.
     */
    private lateinit var context: Context
    private lateinit var firebaseEventLogger: AnalyticsTracker

    private lateinit var clevertapEventLogger: CleverTapTracker

    companion object {
        /**
         * Adds no extras, so an activity started from this intent sends paymentCardId 0.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LinkBankAccountOtpVerificationActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_link_bank_account_otp_verification)

        val extras = intent
        if (extras != null) {
            paymentCardId = extras.getIntExtra("paymentCardId", 0)
        }
        context = this

        backButton = findViewById(R.id.go_back)
        pinView = findViewById(R.id.casaOtpPinView)
        timerTv = findViewById(R.id.tv_otpTimer)
        needHelpButton = findViewById(R.id.tv_needHelp)
        verifyButton = findViewById(R.id.lo_verifyButton)
        firebaseEventLogger = AnalyticsTracker(this)
        clevertapEventLogger = CleverTapTracker(this)

        // Disabled before any input so an empty PIN cannot be submitted; after this, the watcher
        // below keeps the state current.
        disableVerifyButton()
        startOtpTimer()

        pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A length of exactly 4 enables verify; any other length, including an edit that
                // shortens the PIN, disables it again.
                if (s.length == 4) {
                    enableVerifyButton()
                } else {
                    disableVerifyButton()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        verifyButton.setOnClickListener { onVerifyClicked(it) }
        backButton.setOnClickListener { onBackClicked(it) }
        needHelpButton.setOnClickListener { onNeedHelpClicked(it) }
    }

    /**
     * Ticks every second and writes timerTv through the activity reference, so it must be
     * cancelled before the activity goes away.
     */
    private class OtpCountDownTimer(millisInFuture: Long, private val activity: LinkBankAccountOtpVerificationActivity) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: 125000 ms left is 125 s, giving mins 2 and secs 5, shown as 02:05.
            val mins = (millisUntilFinished / 1000) / 60
            val secs = (millisUntilFinished / 1000) % 60
            activity.timerTv.text =  String.format("%02d:%02d", mins, secs)
        }

        override fun onFinish() {
            Log.d("OTP_TIMEOUT", "Time ")
            val returnIntent = Intent()
            returnIntent.putExtra("message", activity.resources.getString(R.string.link_bank_acc_otp_attempts_exceed_error))
            // 1002 is also the code handleVerificationResult sets for 140008, so the caller gets
            // the same code for both cases, each with its own message.
            activity.setResult(1002, returnIntent)
            activity.finish()
        }
    }


    private fun startOtpTimer() {
        // The configured timeout is in minutes
        val otpTimoutDuration = SessionManager.getConfigValue("casa_otp_time_out", this).toInt() * 60 * 1000

        otpCountDownTimer = OtpCountDownTimer(otpTimoutDuration.toLong(), this)
        otpCountDownTimer?.start()
    }

    override fun onDestroy() {
        // Stops pending ticks and onFinish, which would otherwise write to the views and result of
        // a destroyed activity.
        otpCountDownTimer?.cancel()
        super.onDestroy()
    }

    private fun disableVerifyButton() {
        verifyButton.alpha = 0.5F
        verifyButton.isEnabled = false
    }

    private fun enableVerifyButton() {
        verifyButton.alpha = 1F
        verifyButton.isEnabled = true
    }

    private fun onVerifyClicked(view: View?) {
        ViewUtils.hideKeyboard(verifyButton)
        firebaseEventLogger.trackEvent("Click_Verfiy_button")
        // Trimmed so surrounding spaces are not sent; the button is only enabled at four
        // characters.
        verifyOtp(pinView.text.toString().trim())
    }

    private fun onBackClicked(view: View?) {
        firebaseEventLogger.trackEvent("Click_Verifyscreen_back_button")
        // Sets the shared AppConfig label before leaving. No result is set, so the caller receives
        // the default cancelled result.
        AppConfig.addAccountLabel = "Verify OTP back"
        finish()
    }

    private fun onNeedHelpClicked(view: View) {
        startActivity(Intent(this, LinkBankAccountOtpVerificationHelpActivity::class.java))
    }

    /**
     * The loading dialog opened here is closed by whichever callback runs. Each callback first
     * returns early if the activity is already destroyed.
     */
    private fun verifyOtp(otp: String) {
        LoadingDialog.show(this, resources.getString(R.string.verifying_account))
        val casaRepository = CasaRepository(applicationContext)
        casaRepository.verifyOtp(object : ApiCallback<String> {
            override fun onStart() {}
            override fun onSuccess(msg: String) {
                if ((context as Activity).isDestroyed) return
                // Cancelled so the timeout cannot set 1002 or close this screen after a success;
                // the screen itself is not finished here.
                otpCountDownTimer?.cancel()
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                val attributes: MutableMap<String , Any?> = HashMap()
                attributes["Result"] = "Success"
                clevertapEventLogger.trackEventWithData("CASA - Verify OTP", attributes)
                startActivity(
                        Intent(
                                this@LinkBankAccountOtpVerificationActivity,
                                LinkBankAccountSuccessActivity::class.java
                        )
                )
            }

            override fun onError(error: String) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                handleVerificationResult(error)
            }

            override fun onFinish() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
            }

            // Disconnects MQTT and clears the session before restarting at the launch screen, so
            // the old token is not reused.
            override fun onLogout() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                MqttManager.disconnect(this@LinkBankAccountOtpVerificationActivity)
                SessionManager.clearSession(this@LinkBankAccountOtpVerificationActivity)
                startActivity(LaunchActivity.createIntent(this@LinkBankAccountOtpVerificationActivity))
                finish()
            }
        }, SessionManager.getDriverId(this), SessionManager.getAuthToken(this), otp, paymentCardId)

    }

    // Errors arrive as "code::message"
    private fun handleVerificationResult(response: String) {
        // Example: "140009::Wrong code" splits into 140009 and Wrong code. The code is tracked as
        // an incorrect OTP and the text is shown in a dialog, while the screen stays open for
        // another try.
        if (response.contains("::")) {
            val message = response.split("::")

            Log.d("CASA_ACTIVATE_ACCOUNT", "Message " + message[1] + " Code" + message[0])

            // 140007 returns result 1003 and 140008 returns 1002, each with the server text as the
            // message extra, and both close the screen. Only 140007 and 140009 are sent to the
            // tracker.
            if (message[0] == "140007") {
                val attributes: MutableMap<String , Any?> = HashMap()
                attributes["Result"] = "Failed - Incorrect attempts limit reached"
                clevertapEventLogger.trackEventWithData("CASA - Verify OTP", attributes)
                val returnIntent = Intent()
                returnIntent.putExtra("message", message[1])
                setResult(1003,returnIntent)
                finish()
            } else if (message[0] == "140008") {
                val returnIntent = Intent()
                returnIntent.putExtra("message", message[1])
                setResult(1002, returnIntent)
                finish()
            } else if (message[0] == "140009") {
                val attributes: MutableMap<String , Any?> = HashMap()
                attributes["Result"] = "Failed - Incorrect OTP"
                clevertapEventLogger.trackEventWithData("CASA - Verify OTP", attributes)
                ErrorDialogHelper.showMessage(
                        this,
                        message[1],
                        "FAILED",
                        3
                )
            }

        } else {
            // A response without :: is shown whole in the error dialog.
            ErrorDialogHelper.showMessage(
                    this,
                    response,
                    "FAILED",
                    3
            )
        }
    }
}
