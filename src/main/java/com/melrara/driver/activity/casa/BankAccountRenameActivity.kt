/*
 * Shows a screen for renaming a linked bank account: the bank name, account number and current
 * nickname come in as intent extras and prefill the form, and only the nickname is sent on submit.
 * Submitting checks that the nickname is not empty, shows a loading dialog and calls
 * CasaRepository.renameBankAccount with the session's driver id and token. The callback closes the
 * dialog, logs the outcome to the analytics tracker, and then either opens the bank accounts list
 * or shows the error. An expired session sends the user back to launch. onCreate must run first,
 * because the callbacks use the lateinit context and tracker.
 */
package com.melrara.driver.activity.casa

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager
import app.util.ErrorDialogHelper
import app.util.LoadingDialog
import app.util.ViewUtils
import callback.ApiCallback
import app.service.CasaRepository
import session.SessionManager

class BankAccountRenameActivity : BaseActivity() {

    /**
     * Defaults to 0 when the "paymentCardId" extra is absent, and it is sent to the repository
     * unchanged.
     */
    private var paymentCardId: Int = 0
    private lateinit var renameAccAccountNo: TextInputEditText
    private var accountNo: String = ""

    private lateinit var banksNamesDropdown: AutoCompleteTextView
    private var bankName: String = ""

    private lateinit var renameAccUniqueRef: TextInputEditText
    /**
     * Only used to prefill the nickname field; the name that is submitted is read back from
     * renameAccUniqueRef.
     */
    private var nickName: String = ""

    private lateinit var banksNamesDropdownLayout: TextInputLayout
    private lateinit var renameAccAccountNoLayout: TextInputLayout
    private lateinit var renameAccUniqueRefLayout: TextInputLayout

    private lateinit var renameBankAccTermsAndConditionsText: TextView
    private lateinit var renameBankAccSubmitBtn: CardView
    private lateinit var backButton: ImageView

    /**
     * Set to this in onCreate; each callback casts it to Activity to check isDestroyed.
     */
    private lateinit var context: Context;
    private lateinit var clevertapEventLogger: AnalyticsTracker;

    companion object {
        /**
         * Returns an intent with no extras, so callers must add "paymentCardId", "accountNo",
         * "bankName" and "nickName" for the form to be filled.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BankAccountRenameActivity::class.java)
        }
    }


    /**
     * Starts BankAccountsActivity without finishing this screen.
     */
    private fun navigateToBankAccounts(view: View) {
        startActivity(BankAccountsActivity.createIntent(this))
    }

    private fun openTermsAndConditions(view: View) {
        startActivity(Intent(this, LinkBankAccountTermsAndConditionsActivity::class.java))
    }

    private fun onSubmitClicked(view: View) {
        // Runs before validation, so even a rejected tap counts as a click.
        ViewUtils.preventDoubleClick(renameBankAccSubmitBtn)
        // toString never returns null here, so only an empty field is rejected; a nickname of
        // spaces such as "  " passes and is submitted.
        if (renameAccUniqueRef.text.toString().isNullOrEmpty()) {
            ErrorDialogHelper.showError(
                this,
                resources.getString(R.string.rename_acc_ref_name_error),
                "FAILED",
                3
            )
            return
        } else {
            renameAccount(renameAccUniqueRef.text.toString())
        }
    }


    private fun renameAccount(nickName: String) {
        // Shown before the request; each callback below dismisses it only if it is still showing,
        // so a second dismiss does nothing.
        LoadingDialog.show(this, "Loading...")
        val applicationContext = applicationContext
        val casaRepository = CasaRepository(applicationContext)
        val apiCallback = object : ApiCallback<String> {
            override fun onSuccess(data: String) {
                // Returns early once the activity is destroyed, so no dialog or navigation is
                // attempted on a dead screen.
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                // Success and failure are logged under the same event name and differ only in the
                // "Result" value.
                val eventData = java.util.HashMap<String, Any>()
                eventData["Result"] = "Success"
                clevertapEventLogger.trackEventWithData("CASA - Rename Account", eventData)
                val intent = BankAccountsActivity.createIntent(this@BankAccountRenameActivity)
                // Marks this screen as the origin; this activity is not finished after a
                // successful rename.
                intent.putExtra("from", "BankAccountRenameActivity")
                startActivity(intent)
            }

            override fun onFinish() {
                // Only closes the loading dialog, which also covers a request that ends without
                // success or error handling it.
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
            }

            override fun onError(error: String) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                val eventData = java.util.HashMap<String, Any>()
                eventData["Result"] = "Failed"
                clevertapEventLogger.trackEventWithData("CASA - Rename Account", eventData)
                ErrorDialogHelper.showError(
                    this@BankAccountRenameActivity,
                    error,
                    "FAILED",
                    3
                )
            }

            // Session is no longer valid: disconnect, clear the stored session and restart from launch
            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                // The connection is dropped and the session cleared before launch restarts, and
                // finish keeps Back from returning here.
                MqttManager.disconnect(this@BankAccountRenameActivity)
                SessionManager.clearSession(this@BankAccountRenameActivity)
                startActivity(
                    LaunchActivity.createIntent(this@BankAccountRenameActivity)
                )
                finish()
            }

            // Left empty because the loading dialog is already shown before the request is made.
            override fun onStart() {

            }
        }

        // Read at submit time, so the current session's values are used.
        val driverId = SessionManager.getDriverId(this)
        val token = SessionManager.getAuthToken(this)
        casaRepository.renameBankAccount(apiCallback, driverId, token, paymentCardId, nickName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_account_rename)

        intent?.apply {
            paymentCardId = getIntExtra("paymentCardId", 0);
            // getStringExtra returns null for a missing key, and toString on it gives the text
            // "null", which is then shown in the field.
            accountNo = getStringExtra("accountNo").toString();
            bankName = getStringExtra("bankName").toString();
            nickName = getStringExtra("nickName").toString();
        }

        context = this
        banksNamesDropdown = findViewById(R.id.renameAccBanksDropdown)
        renameAccAccountNo = findViewById(R.id.renameAccAccountNo)
        renameAccUniqueRef = findViewById(R.id.renameAccUniqueRef)

        banksNamesDropdownLayout = findViewById(R.id.renameAccBanksDropdownLayout)
        renameAccAccountNoLayout = findViewById(R.id.renameAccAccountNoLayout)
        renameAccUniqueRefLayout = findViewById(R.id.renameAccUniqueRefLayout)

        renameBankAccTermsAndConditionsText = findViewById(R.id.terms_tv)
        renameBankAccSubmitBtn = findViewById(R.id.renameBankAccSubmitBtn)
        backButton = findViewById(R.id.go_back)

        clevertapEventLogger = AnalyticsTracker(this);

        // The bank dropdown is display-only, so focusing it does not bring up the keyboard.
        banksNamesDropdown.showSoftInputOnFocus = false

        // Floating hints are turned off for all three fields because they are prefilled.
        banksNamesDropdownLayout.isHintEnabled = false
        renameAccAccountNoLayout.isHintEnabled = false
        renameAccUniqueRefLayout.isHintEnabled = false

        banksNamesDropdown.setText(bankName);
        renameAccAccountNo.setText(accountNo);
        // Prefills the current nickname so the user edits it rather than typing from scratch.
        renameAccUniqueRef.setText(nickName);

        backButton.setOnClickListener { view -> navigateToBankAccounts(view) }
        renameBankAccTermsAndConditionsText.setOnClickListener { view -> openTermsAndConditions(view) }
        renameBankAccSubmitBtn.setOnClickListener { view -> onSubmitClicked(view) }
    }
}
