/*
 * Shows the signed-in driver's linked bank accounts and leads to the add, remove, help and history
 * screens. onCreate binds the views, reads the account limit from the session and calls
 * loadBankAccounts, whose callback sets accountCount and switches between the empty layout and the
 * list layout. onAddAccountClicked checks that count against the limit, may send a shift update,
 * then opens the link screen. The adapter reports remove requests through requestRemove, and a
 * successful removal reloads the list. Each network callback first checks isDestroyed, then
 * dismisses the shared LoadingDialog, and a session-expired reply logs the driver out to
 * LaunchActivity.
 */
package com.melrara.driver.activity.casa

import app.driver.adapter.BankAccountAdapter
import app.analytics.AppConfig
import analytics.AnalyticsTracker as ClevertapEventLogger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.repository.api.request.DriverShiftRequest
import com.melrara.driver.repository.cache.ShiftStatusCache
import analytics.AnalyticsTracker as FirebaseEventLogger
import app.model.UserAccountsInfo
import app.service.CasaRepository
import app.service.DriverShiftDomain
import session.SessionManager
import app.util.ErrorDialogHelper
import app.util.LoadingDialog
import app.util.ToolbarStyler
import java.util.HashMap

/**
 * Implements the adapter's AccountActionListener: the adapter is given this activity when it is
 * built and forwards remove requests to requestRemove.
 */
class BankAccountsActivity : BaseActivity(), BankAccountAdapter.AccountActionListener {

    // UI Components
    private lateinit var ivAddNewBankAccountBtn: ImageView
    private lateinit var ivBankAccountsHelpBtn: ImageView
    private lateinit var emptyAccountListLayout: LinearLayout
    private lateinit var accountListLayout: LinearLayout
    private lateinit var transactionHistoryLayout: ConstraintLayout

    // Variables
    private lateinit var context: Context
    private lateinit var bankAccountsAdapter: BankAccountAdapter
    private lateinit var bankAccountsRecyclerView: RecyclerView
    private lateinit var firebaseEventLogger: FirebaseEventLogger
    private lateinit var clevertapEventLogger: ClevertapEventLogger
    /**
     * Holds the raw limit string from the session; every use converts it with toInt(), so it must
     * be a decimal integer or the conversion throws.
     */
    private lateinit var maxAccounts: String

    /**
     * Holds the account count from the last successful load. It stays 0 until the first reply and
     * is not changed when a load fails, so the add-account check uses the last known count.
     */
    private var accountCount = 0

    companion object {
        /**
         * Builds a plain explicit intent with no extras or flags; the help screen uses it to come
         * back here.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BankAccountsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_accounts)

        // Initialize toolbar
        val toolbar = findViewById<Toolbar>(R.id.bankAccountsToolbar)
        toolbar.title = ""
        setupToolbar(toolbar)

        // Assigned before loadBankAccounts runs, so the callbacks can cast it to Activity for
        // their isDestroyed checks.
        context = this

        // Apply consistent toolbar styling
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.DEFAULT_STYLE)

        // Initialize UI components
        ivAddNewBankAccountBtn = findViewById(R.id.iv_addNewBankAccount)
        ivBankAccountsHelpBtn = findViewById(R.id.iv_bankAccountsHelp)
        emptyAccountListLayout = findViewById(R.id.emptyAccountListLayout)
        transactionHistoryLayout = findViewById(R.id.clTransactionHistory)
        accountListLayout = findViewById(R.id.accountListLayout)
        bankAccountsRecyclerView = findViewById(R.id.rvBankAccountsList)
        bankAccountsRecyclerView.layoutManager = LinearLayoutManager(this)

        // Initialize analytics trackers
        firebaseEventLogger = FirebaseEventLogger(this)
        clevertapEventLogger = ClevertapEventLogger(this)

        // Get max bank account limit
        maxAccounts = SessionManager.getSession("casa_max_accounts", this)

        // Runs before any load has finished, so it always logs Current 0; with casa_max_accounts
        // set to "3" it prints "Max Count 3 Current 0".
        Log.d("CASA_ADD_ACCOUNT", "Max Count " + maxAccounts.toInt() + " Current " + accountCount)

        // Set click listeners
        ivAddNewBankAccountBtn.setOnClickListener { v -> onAddAccountClicked(v) }
        ivBankAccountsHelpBtn.setOnClickListener { v -> openHelp(v) }
        transactionHistoryLayout.setOnClickListener { v -> onTransactionHistoryClicked(v) }

        // Load bank accounts
        loadBankAccounts()

        // Show success message if returning from rename activity
        val callingIntent = intent
        // getStringExtra returns null when the extra is absent, and ?.toString() keeps it null,
        // so the comparison is simply false.
        if (callingIntent != null && callingIntent.getStringExtra("from")?.toString() == "BankAccountRenameActivity") {
            // The success message is requested right after the load request is sent, not after the
            // load finishes.
            val accountRenamed = context.resources.getString(R.string.account_renamed)
            ErrorDialogHelper.showMessage(this, accountRenamed, "SUCCESS", 3)
        }
    }

    /**
     * Fetch the driver's bank accounts and bind them to the list
     */
    private fun loadBankAccounts() {
        // Whichever of onSuccess, onError, onSessionExpired and onFinished runs first dismisses
        // this dialog; the isShowing checks skip the dismiss calls that come later.
        LoadingDialog.show(this, "Loading...")
        val repository = CasaRepository(applicationContext)
        repository.getBankAccounts(object : ApiCallback<UserAccountsInfo> {
            override fun onStart() {}

            override fun onFinished() {
                // The check is inverted compared with the other callbacks: the dialog is dismissed
                // only while the activity is still alive.
                if (!(context as Activity).isDestroyed) {
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }
                }
            }

            override fun onSuccess(driverBankAccount: UserAccountsInfo) {
                if ((context as Activity).isDestroyed) return

                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }

                // An empty reply resets the count to 0 but leaves any earlier adapter attached;
                // only the layout visibility hides its rows.
                if (driverBankAccount.accounts.isEmpty()) {
                    accountCount = 0
                    emptyAccountListLayout.visibility = View.VISIBLE
                    accountListLayout.visibility = View.GONE
                } else {
                    emptyAccountListLayout.visibility = View.GONE
                    accountListLayout.visibility = View.VISIBLE

                    // The warning appears only when at least one account came back; a warning sent
                    // with an empty list is not shown.
                    if (driverBankAccount.warningMessage.length > 0) {
                        ErrorDialogHelper.showMessage(
                            this@BankAccountsActivity, driverBankAccount.warningMessage, "WARNING", 3
                        )
                    }

                    accountCount = driverBankAccount.accounts.size

                    Log.d("CASA_USER_BANK_ACCOUNTS", "Count $accountCount")

                    // A new adapter is built on every successful load instead of updating the old
                    // one, which is how a reload after a removal refreshes the rows.
                    bankAccountsAdapter = BankAccountAdapter(
                        context, this@BankAccountsActivity, driverBankAccount.accounts
                    )
                    bankAccountsRecyclerView.setAdapter(bankAccountsAdapter)
                }
            }

            override fun onError(message: String) {
                if ((context as Activity).isDestroyed) return

                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }

                // A failed load shows the empty layout even if accounts were on screen before,
                // while accountCount keeps its previous value.
                emptyAccountListLayout.visibility = View.VISIBLE
                accountListLayout.visibility = View.GONE

                ErrorDialogHelper.showMessage(this@BankAccountsActivity, message, "FAILED", 3)
            }

            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                // This logout path is shared by all three requests: disconnect MQTT, clear the
                // session, open LaunchActivity, then finish this screen.
                MqttManager.disconnect(this@BankAccountsActivity)
                SessionManager.clearSession(this@BankAccountsActivity)
                startActivity(LaunchActivity.createIntent(this@BankAccountsActivity))
                finish()
            }
        }, SessionManager.getDriverId(this), SessionManager.getAuthToken(this))
    }

    /**
     * Handle add account button click
     */
    private fun onAddAccountClicked(view: View?) {
        // Log analytics events
        firebaseEventLogger.trackEvent("Click_Plus_icon")
        clevertapEventLogger.trackEvent("CASA - Add Account")

        // Check if max accounts limit not reached
        if (maxAccounts.toInt() > accountCount) {
            val shiftStatus: Int = ShiftStatusCache.getInstance(this).shiftStatus

            Log.d("CASA_DRIVER_SHIFT", "Shift $shiftStatus")

            // Only a cached shift status of 1 sends the shift request, and force_offline is set to
            // false on that request.
            if (shiftStatus == 1) {
                val driverShift = DriverShiftRequest()
                driverShift.setForce_offline(false)

                // The link screen is started right after this request is sent, not from its
                // callback, so the shift update may finish while LinkBankAccountActivity is
                // already showing.
                updateDriverShift(driverShift)
            }

            // Start link bank account activity
            AppConfig.addAccountLabel = "Add account"
            startActivity(Intent(this, LinkBankAccountActivity::class.java))
        } else {
            val accLinkError = resources.getString(R.string.bank_acc_max_acc_error)
            ErrorDialogHelper.showMessage(this, accLinkError, "FAILED", 10)
        }
    }

    /**
     * Take the driver off shift before linking a new account
     */
    private fun updateDriverShift(driverShiftRequest: DriverShiftRequest) {
        LoadingDialog.show(this, "Loading...")
        // Sends the request with the action string "OUT"; the cached status changes only if the
        // reply message is also "OUT".
        DriverShiftDomain(applicationContext).updateDriverShift(object : ApiCallback<String> {
            override fun onStart() {}

            override fun onFinished() {
                if (!(context as Activity).isDestroyed) {
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }
                }
            }

            override fun onSuccess(message: String) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }

                if ("OUT" == message) {
                    // Stores 2 in the cache, so a later add click that reads 2 sends no shift
                    // request, because that request is sent only for status 1.
                    ShiftStatusCache.getInstance(this@BankAccountsActivity).updateShiftStatus(2)
                }
            }

            override fun onError(message: String) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                // Errors from this request appear as a short Toast instead of through
                // ErrorDialogHelper.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                MqttManager.disconnect(this@BankAccountsActivity)
                SessionManager.clearSession(this@BankAccountsActivity)
                startActivity(LaunchActivity.createIntent(this@BankAccountsActivity))
                finish()
            }
        }, driverShiftRequest, "OUT")
    }

    /**
     * Open bank accounts help activity
     */
    private fun openHelp(view: View?) {
        // Log analytics event
        firebaseEventLogger.trackEvent("Click_Info_icon")
        // Launch help activity
        startActivity(Intent(this, BankAccountsHelpActivity::class.java))
    }

    /**
     * Handle transaction history button click
     */
    private fun onTransactionHistoryClicked(view: View?) {
        // Log analytics events
        firebaseEventLogger.trackEvent("Click_ViewHistory")
        clevertapEventLogger.trackEvent("CASA - View History")

        // Launch transaction history activity
        startActivity(Intent(this, BankTransactionsHistoryActivity::class.java))
    }

    /**
     * Entry point for the adapter; the position is passed unchanged to the removal request.
     */
    override fun requestRemove(position: Int) {
        removeAccount(position)
    }

    /**
     * Remove bank account at specified position
     */
    private fun removeAccount(position: Int) {
        LoadingDialog.show(this, "Loading...")

        val repository = CasaRepository(applicationContext)
        repository.removeBankAccount(object : ApiCallback<String> {
            override fun onStart() {}

            override fun onFinished() {
                if (!(context as Activity).isDestroyed) {
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }
                }
            }

            override fun onSuccess(message: String) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }

                // The same event name is logged on success and on failure; only the Result field
                // tells them apart.
                val removeEvent = HashMap<String, Any>()
                removeEvent["Result"] = "Success"

                clevertapEventLogger.trackEventWithData("CASA - Remove Account", removeEvent)

                val accountRemoved = context.resources.getString(R.string.account_removed)
                ErrorDialogHelper.showMessage(this@BankAccountsActivity, accountRemoved, "SUCCESS", 3)

                // Reloads the whole list so the rows and accountCount match the server after the
                // removal; the reload opens a new loading dialog after the one above was
                // dismissed.
                loadBankAccounts()
            }

            override fun onError(message: String) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }

                val removeEvent = HashMap<String, Any>()
                removeEvent["Result"] = "Failed"

                clevertapEventLogger.trackEventWithData("CASA - Remove Account", removeEvent)

                ErrorDialogHelper.showMessage(this@BankAccountsActivity, message, "FAILED", 3)
            }

            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                MqttManager.disconnect(this@BankAccountsActivity)
                SessionManager.clearSession(this@BankAccountsActivity)
                startActivity(LaunchActivity.createIntent(this@BankAccountsActivity))
                finish()
            }
        }, SessionManager.getDriverId(this), SessionManager.getAuthToken(this), position)
    }
}
