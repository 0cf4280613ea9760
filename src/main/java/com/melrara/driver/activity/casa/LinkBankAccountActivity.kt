/*
 * Runs the bank-account linking form and the request chain behind it. Every input change re-runs
 * isFormValid, which enables or disables the submit card. A click runs validateForm and then
 * checkJustPayValidity. If the stored validity preference is "true", that goes straight to
 * submitLinkAccount. Otherwise it runs requestChallenge, createIdentity, signDigitalMandate and
 * sendMandateSigned, and that last step stores "true" and then calls submitLinkAccount. A linked
 * account opens the OTP screen for a result, and onActivityResult swaps the submit label between
 * link and retry, which the next submission reads as its retry flag.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import analytics.AnalyticsTracker
import app.analytics.AppConfig
import app.callback.PairCallback
import app.callback.VoidCallback
import app.model.BankInfo
import app.model.ChallengeRequest
import app.model.LogConsentRequest
import callback.ApiCallback
import app.sdk.TrustedSdk
import app.service.CasaRepository
import session.SessionManager
import analytics.AnalyticsTracker as FirebaseEventLogger
import app.util.ErrorDialogHelper
import app.util.LoadingDialog
import app.util.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.repository.model.casa.BankAccount
import org.json.JSONArray
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

/**
 * The companion object is named Navigator, so Navigator.createIntent inside the link-error handler
 * refers to this class's own factory. Every repository callback below first checks isDestroyed on
 * the activity and returns early, so a late response does not touch dialogs or views of a closed
 * screen.
 */
class LinkBankAccountActivity : BaseActivity() {

    private lateinit var submitButtonBackground: LinearLayout
    private lateinit var banksNamesDropdown: AutoCompleteTextView
    private lateinit var accountTypeDropdown: AutoCompleteTextView
    private lateinit var accountIdentificationTypesDropdown: AutoCompleteTextView
    private lateinit var accountNoInput: TextInputEditText
    private lateinit var holderNameInput: TextInputEditText
    private lateinit var identificationInput: TextInputEditText
    private lateinit var uniqueRefInput: TextInputEditText
    private lateinit var emailInput: TextInputEditText
    private lateinit var banksDropdownLayout: TextInputLayout
    private lateinit var accountNoLayout: TextInputLayout
    private lateinit var holderNameLayout: TextInputLayout
    private lateinit var accountTypeDropdownLayout: TextInputLayout
    private lateinit var identificationTypesDropdownLayout: TextInputLayout
    private lateinit var identificationLayout: TextInputLayout
    private lateinit var uniqueRefLayout: TextInputLayout
    private lateinit var emailLayout: TextInputLayout
    private lateinit var termsCheckBox: CheckBox
    private lateinit var submitButton: CardView
    /**
     * The alias and this field's type name the same class, so firebaseEventLogger and
     * clevertapEventLogger are both AnalyticsTracker instances built in bindViews. The first is
     * used only for named click events through logEvent; the second records events with property
     * maps.
     */
    private lateinit var firebaseEventLogger: FirebaseEventLogger
    private lateinit var clevertapEventLogger: AnalyticsTracker
    /**
     * Set to this in bindViews. Callbacks cast it to Activity to check isDestroyed, and
     * updateSubmitButtonState uses it to resolve colors.
     */
    private lateinit var context: Context
    /**
     * Assigned only by initLcSdk. requestChallenge and submitLinkAccount call initLcSdk before
     * reading it. createIdentity, signDigitalMandate and sendMandateSigned read it directly, so
     * they must run after requestChallenge.
     */
    private lateinit var lpTrustedSDK: TrustedSdk
    private lateinit var backButton: ImageView
    /**
     * The label is also state. When it equals the srr_retry string, submitLinkAccount flags the
     * request as a retry, and setSubmitEnabled resets it back to link_account.
     */
    private lateinit var submitButtonText: TextView
    private lateinit var termsAndConditionsText: TextView


    /**
     * Both lists are filled once from stored JSON in loadDropdownData and back the adapters
     * created there. The ArrayAdapter shows each item through its toString().
     */
    private val accountTypes = ArrayList<BankInfo>()
    private val identificationTypes = ArrayList<BankInfo>()
    private lateinit var accountTypeAdapter: ArrayAdapter<BankInfo>
    private lateinit var identificationTypeAdapter: ArrayAdapter<BankInfo>
    /**
     * Created only when the bank-list request succeeds, so until then the bank dropdown has no
     * adapter and no click listener.
     */
    private lateinit var banksAdapter: ArrayAdapter<BankInfo>
    /**
     * The four selections below keep their defaults of 0 and "" until an item click sets them.
     * isFormValid checks the dropdown text, not these fields. The values go into the link request
     * as chosen.
     */
    private var selectedBankId: Int = 0
    /**
     * validateForm applies the isValidNic check only when this is 1. requestChallenge sends it as
     * icType.
     */
    private var selectedIdentificationTypeId: Int = 0
    private var selectedBankName: String = ""
    private var selectedAccountTypeId: Int = 0


    /**
     * bindViews must run first, because loadDropdownData and setupListeners reach lateinit views
     * that would otherwise throw UninitializedPropertyAccessException. loadDropdownData also
     * starts the asynchronous bank request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_bank_account)

        bindViews()
        loadDropdownData()
        setupListeners()




        submitButton.setOnClickListener {

            // The card is disabled at once to stop repeated taps while the chain runs. It becomes
            // clickable again only when some listener later calls setSubmitEnabled(true).
            ViewUtils.disableView(submitButton)
            firebaseEventLogger.logEvent("Click_LinkAccount_button")

            // validateForm applies the stricter format rules and marks failing fields. The consent
            // or link requests start only when it returns true.
            if (validateForm()) {
                checkJustPayValidity()
            }
        }

        backButton.setOnClickListener {
            // Opens the accounts list without calling finish, so this screen stays on the back
            // stack.
            startActivity(BankAccountsActivity.createIntent(this))
        }

        // The 140003 error path restarts this screen with this extra. The dialog is posted 1000 ms
        // later on the main looper, after the new screen has been laid out.
        val message = intent?.getStringExtra("message")
        if (message != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                ErrorDialogHelper.show(this, message, "FAILED", 3)
            }, 1000)
        }
    }


    /**
     * Beyond the view lookups, this sets up the starting state: the submit card is disabled,
     * floating hints are off on all eight layouts, and the three dropdowns do not raise the soft
     * keyboard on focus.
     */
    private fun bindViews() {
        context = this

        banksNamesDropdown = findViewById(R.id.linkAccBanksDropdown)
        accountTypeDropdown = findViewById(R.id.linkAccTypeDropdown)
        accountIdentificationTypesDropdown =
            findViewById(R.id.linkAccIdentificationTypesDropdown)
        banksDropdownLayout = findViewById(R.id.linkAccBanksDropdownLayout)
        accountNoLayout = findViewById(R.id.linkAccAccountNoLayout)
        holderNameLayout = findViewById(R.id.linkAccHolderNameLayout)
        accountTypeDropdownLayout = findViewById(R.id.linkAccTypeDropdownLayout)
        identificationTypesDropdownLayout =
            findViewById(R.id.linkAccIdentificationTypesDropdownLayout)
        identificationLayout = findViewById(R.id.linkAccIdentificationLayout)
        uniqueRefLayout = findViewById(R.id.linkAccUniqueRefLayout)
        emailLayout = findViewById(R.id.linkAccEmailLayout)
        accountNoInput = findViewById(R.id.linkAccAccountNo)
        holderNameInput = findViewById(R.id.linkAccHolderName)
        identificationInput = findViewById(R.id.linkAccIdentification)
        uniqueRefInput = findViewById(R.id.linkAccUniqueRef)
        emailInput = findViewById(R.id.linkAccEmail)
        submitButtonText = findViewById(R.id.textLinkBankAccSubmitBtn)
        termsAndConditionsText = findViewById(R.id.terms_tv)
        termsCheckBox = findViewById(R.id.linkAccTermsCheckBox)
        submitButton = findViewById(R.id.linkBankAccSubmitBtn)
        submitButtonBackground = findViewById(R.id.linkBankAccSubmitBtnBackground)
        backButton = findViewById(R.id.go_back)
        firebaseEventLogger = FirebaseEventLogger(this)
        clevertapEventLogger =
            AnalyticsTracker(this)

        banksNamesDropdown.showSoftInputOnFocus = false
        accountTypeDropdown.showSoftInputOnFocus = false
        accountIdentificationTypesDropdown.showSoftInputOnFocus = false
        // Only the clickable and enabled flags are set here. The alpha stays at its layout value
        // until setSubmitEnabled first runs.
        submitButton.isClickable = false
        submitButton.isEnabled = false
        banksDropdownLayout.isHintEnabled = false
        accountNoLayout.isHintEnabled = false
        holderNameLayout.isHintEnabled = false
        accountTypeDropdownLayout.isHintEnabled = false
        identificationTypesDropdownLayout.isHintEnabled = false
        identificationLayout.isHintEnabled = false
        uniqueRefLayout.isHintEnabled = false
        emailLayout.isHintEnabled = false

    }

    /**
     * Most inputs follow the same rule: each change re-evaluates isFormValid and mirrors the
     * result onto the submit card. The email watcher is the exception, because email is optional
     * and not part of isFormValid.
     */
    private fun setupListeners() {

        accountIdentificationTypesDropdown.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                identificationInput.isEnabled = true
                identificationInput.alpha = 1.0f
                identificationLayout.alpha = 1.0f
                // Validity is computed before the id below is stored. The order does not matter,
                // because isFormValid reads only the dropdown text, which the AutoCompleteTextView
                // has already filled in.
                if (isFormValid()) {
                    setSubmitEnabled(true)
                } else {
                    setSubmitEnabled(false)
                }
                // The position is relative to the adapter's current list. getItem resolves it
                // there, so the selected id matches the row the user tapped.
                val selectedAccountTypeInfo = identificationTypeAdapter.getItem(position)
                selectedAccountTypeInfo?.let { info ->
                    selectedIdentificationTypeId = info.id
                }
            }
        accountTypeDropdown.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->

                if (isFormValid()) {
                    setSubmitEnabled(true)
                } else {
                    setSubmitEnabled(false)
                }

                val selectedAccountTypeInfo = accountTypeAdapter.getItem(position)
                selectedAccountTypeInfo?.let { info ->
                    selectedAccountTypeId = info.id
                }
            }

        accountNoInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Above 30 characters, a toast is shown and submit is disabled. The text is kept.
                if (s?.length!! > 30) {
                    Toast.makeText(
                        applicationContext,
                        "Account Number Cannot Exceed 30 Characters",
                        Toast.LENGTH_SHORT
                    ).show()
                    setSubmitEnabled(false)
                } else {
                    // For 30 or fewer characters the normal rule applies. isFormValid also rejects
                    // more than 30, so the card stays disabled either way. For example, a
                    // 31-character entry shows the toast again on every further keystroke.
                    if (isFormValid()) {
                        setSubmitEnabled(true)
                    } else {
                        setSubmitEnabled(false)
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {}
        })

        holderNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This clears the error that validateForm set for a name outside 3..50, as soon as
                // the user edits the field.
                if (holderNameLayout.isErrorEnabled()) {
                    holderNameLayout.isErrorEnabled = false
                }
                if (isFormValid()) {
                    setSubmitEnabled(true)
                } else {
                    setSubmitEnabled(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            // Email only clears its validateForm error here. It does not change the submit state,
            // since an empty email is allowed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (emailLayout.isErrorEnabled()) {
                    emailLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        identificationInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (identificationLayout.isErrorEnabled()) {
                    identificationLayout.isErrorEnabled = false
                }
                if (isFormValid()) {
                    setSubmitEnabled(true)
                } else {
                    setSubmitEnabled(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        uniqueRefInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isFormValid()) {
                    setSubmitEnabled(true)
                } else {
                    setSubmitEnabled(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // A click listener rather than a checked-change listener, so re-evaluation follows user
        // taps on the box.
        termsCheckBox.setOnClickListener { view ->

            if (isFormValid()) {
                setSubmitEnabled(true)
            } else {
                setSubmitEnabled(false)
            }
        }

        // Opening the terms screen leaves the checkbox unchanged. The user still has to tick it
        // for isFormValid to pass.
        termsAndConditionsText.setOnClickListener { view ->
            startActivity(
                Intent(
                    this,
                    LinkBankAccountTermsAndConditionsActivity::class.java
                )
            )
        }


    }

    /**
     * fetchBankList is started first and finishes asynchronously. The two static lists are then
     * parsed from stored JSON. Any failure, such as a missing preference, malformed JSON or a
     * missing key, is caught and logged. Entries parsed before the failure stay in the lists, but
     * if the failure comes before the adapters are built, both dropdowns are left without items.
     */
    private fun loadDropdownData() {
        fetchBankList()
        try {
            val supportedAccountTypeListJson = SessionManager.getPref(
                "casa_supported_account_type_list",
                this
            )
            val supportedIdentificationTypeListJson = SessionManager.getPref(
                "casa_supported_identification_type_list",
                this
            )

            val supportedAccTypeList = JSONArray(supportedAccountTypeListJson)
            val supportedIdentificationTypeList = JSONArray(supportedIdentificationTypeListJson)

            // For example, the entry {"id":2,"account_type":"Savings"} becomes a BankInfo with id
            // 2 and name "Savings". The identification loop reads "identification_type" in the
            // same way.
            for (i in 0 until supportedAccTypeList.length()) {
                val bankInfo = BankInfo()
                bankInfo.id = supportedAccTypeList.getJSONObject(i).getInt("id")
                bankInfo.name = supportedAccTypeList.getJSONObject(i).getString("account_type")
                accountTypes.add(bankInfo)
            }

            for (i in 0 until supportedIdentificationTypeList.length()) {
                val bankInfo = BankInfo()
                bankInfo.id = supportedIdentificationTypeList.getJSONObject(i).getInt("id")
                bankInfo.name =
                    supportedIdentificationTypeList.getJSONObject(i).getString("identification_type")
                identificationTypes.add(bankInfo)
            }

            accountTypeAdapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, accountTypes)
            identificationTypeAdapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, identificationTypes)

            accountTypeDropdown.setAdapter(accountTypeAdapter)
            accountIdentificationTypesDropdown.setAdapter(identificationTypeAdapter)
        } catch (e: Exception) {
            Log.d("CASA_GET_BANKS", "getBankDetailsDropdownListsData Error $e")
            e.printStackTrace()
        }
    }

    /**
     * The loading dialog is shown before the request. onSuccess and onFinish both dismiss it, and
     * the isShowing guard makes the second dismissal a no-op. An error shows the message in a
     * dialog, and the bank dropdown stays empty.
     */
    private fun fetchBankList() {
        LoadingDialog.show(this, "Loading...")
        val repository = CasaRepository(applicationContext)
        val callback = object : ApiCallback<ArrayList<BankInfo>> {
            override fun onStart() {}

            override fun onSuccess(result:  ArrayList<BankInfo>) {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                setupBanksDropdown(result)
            }

            override fun onFinish() {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
            }

            override fun onError(error: String) {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                ErrorDialogHelper.show(
                    this@LinkBankAccountActivity,
                    error,
                    "FAILED",
                    3
                )
            }

            // An expired session drops the MQTT connection, clears stored session data and sends
            // the user to LaunchActivity, finishing this screen so Back does not return to it. The
            // three other request methods repeat this handler.
            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed){
                    return
                }
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                MqttManager.disconnect(this@LinkBankAccountActivity)
                SessionManager.clearSession(this@LinkBankAccountActivity)
                startActivity(LaunchActivity.createIntent(this@LinkBankAccountActivity))
                finish()

            }
        }

        val id = SessionManager.getDriverId(this)
        val accessToken = SessionManager.getAuthToken(this)

        repository.fetchBanks(callback, id, accessToken)
    }


    /**
     * The text is trimmed before checking, so whitespace-only input counts as empty: "  " gives
     * false and " a" gives true. The dropdowns pass through here too, as AutoCompleteTextView is
     * an EditText.
     */
    private fun isFieldFilled(field: EditText): Boolean {
        val value = field.text.toString()
        return value.trim().isNotEmpty()
    }

    private fun setSubmitEnabled(enable: Boolean) {
        // Any call, enabling or disabling, first turns a retry label back into link_account. So
        // editing the form after an OTP timeout makes the next submission a non-retry.
        if (submitButtonText.text == this@LinkBankAccountActivity.resources.getString(R.string.srr_retry)) {
            val btnText = this@LinkBankAccountActivity.resources.getString(R.string.link_account)
            updateSubmitButtonState(btnText)

        }

        if (enable) {
            submitButton.isClickable = true
            submitButton.isEnabled = true
            submitButton.alpha = 1.0f
        } else {
            submitButton.isClickable = false
            submitButton.isEnabled = false
            submitButton.alpha = 0.6f
        }
    }

    /**
     * Every check runs without short-circuiting, and any failure clears isValid. The result also
     * needs the terms box ticked. Email and the selected ids are not checked, only the visible
     * text of each field.
     */
    private fun isFormValid(): Boolean {
        var isValid = true

        if (!isFieldFilled(banksNamesDropdown)) isValid = false
        if (!isFieldFilled(accountNoInput)) isValid = false
        if (accountNoInput.text.toString().length > 30) isValid = false
        if (!isFieldFilled(holderNameInput)) isValid = false
        if (!isFieldFilled(accountTypeDropdown)) isValid = false
        if (!isFieldFilled(accountIdentificationTypesDropdown)) isValid = false
        if (!isFieldFilled(identificationInput)) isValid = false
        if (!isFieldFilled(uniqueRefInput)) isValid = false

        return isValid && termsCheckBox.isChecked
    }

    /**
     * Errors from the name and identification checks build up, and each failing field calls
     * requestFocus, so the last failure checked keeps focus. If both fail, focus ends on the
     * identification input. A bad email sets its error and returns false at once.
     */
    private fun validateForm(): Boolean {
        var isValid = true

        // The length is counted on the trimmed text, as the request sends it. The range is
        // inclusive: "abc" passes, "ab" fails.
        if (holderNameInput.text.toString().trim().length !in 3..50) {
            holderNameLayout.error =
                this@LinkBankAccountActivity.resources.getString(R.string.link_acc_username_validation)
            holderNameInput.requestFocus()
            isValid = false
        }
        // Identification type 1 is checked against the NIC format
        if (selectedIdentificationTypeId == 1)
            if (!isValidNic(identificationInput.text.toString())) {
                identificationLayout.error =
                    this@LinkBankAccountActivity.resources.getString(R.string.link_acc_nic_validation)
                identificationInput.requestFocus()
                isValid = false
            }
        // Email is optional. The format check runs only when the trimmed text is non-empty.
        if (emailInput.text.toString().trim().isNotEmpty())
            if (!isValidEmail(emailInput.text!!.toString())) {
                emailLayout.error =
                    this@LinkBankAccountActivity.resources.getString(R.string.link_acc_email_validation)
                emailInput.requestFocus()
                return false
            }

        return isValid
    }

    private fun isValidEmail(target: String): Boolean {
        val pattern = Pattern.compile("[a-zA-Z0-9\\-_\\." + "]++@[a-zA-Z0-9\\-_]++(\\." + "[a-zA-Z\\-_]++)++")
        return pattern.matcher(target).matches()
    }

    /**
     * Accepts exactly nine digits followed by one of x, X, v or V, or exactly twelve digits. For
     * example, "123456789V" and "123456789012" pass, while "12345678901" (eleven digits) fails.
     */
    private fun isValidNic(target: String): Boolean {
        val pattern = Pattern.compile("^([0-9]{9}[xXvV]|[0-9]{12})$")
        return pattern.matcher(target).matches()
    }

    /**
     * getInstance is called on every use, and the result overwrites lpTrustedSDK each time.
     */
    private fun initLcSdk() {
        Log.d("initLcSDK", "Initializing the LCTrustedSDK")
        lpTrustedSDK = TrustedSdk.getInstance(this)
    }


    /**
     * The form is checked again here because this also runs at the end of the consent chain, after
     * the user could have changed fields. If it fails, the method returns with no message. The
     * retry flag comes from the button label, and all free-text values are trimmed before being
     * sent.
     */
    private fun submitLinkAccount() {
        if (!isFormValid()) {
            return
        }
        initLcSdk()

        val isRetry =
            submitButtonText.text == this@LinkBankAccountActivity.resources.getString(R.string.srr_retry)
        if (isRetry) {
            firebaseEventLogger.logEvent("Click_OTP_Retry_button")
        }

        val map = HashMap<String, Any>()
        if (isRetry) {
            map["Retry"] = "Yes"
        } else {
            map["Retry"] = "No"
        }
        clevertapEventLogger.trackEventWithData("CASA - Link Account", map)

        Log.d("CASA_ADD_BANK_ACCOUNT", "Link Account Journey ${AppConfig.CASA_LINK_ACCOUNT_STATUS}")

        val pathMap = HashMap<String, Any>()
        // CASA_LINK_ACCOUNT_STATUS is shared static state. The 140006 branch and onActivityResult
        // overwrite it, so this event records the outcome of the previous attempt.
        pathMap["Path"] = AppConfig.CASA_LINK_ACCOUNT_STATUS
        clevertapEventLogger.trackEventWithData("CASA - Link Account", pathMap)

        val accountDetails = BankAccount(
            accountNo = accountNoInput.text.toString().trim(),
            accountTypeId = selectedAccountTypeId,
            bankAccountReference = uniqueRefInput.text.toString().trim(),
            bankName = selectedBankName,
            justPayDeviceId = lpTrustedSDK.deviceID,
            bankId = selectedBankId.toString(),
            identification = identificationInput.text.toString().trim(),
            identificationTypeId = selectedIdentificationTypeId,
            userName = holderNameInput.text.toString().trim(),
            retry = isRetry
        )

        Log.d("CASA_ADD_BANK_ACCOUNT", "Bank Account Details Request $accountDetails")

        LoadingDialog.show(this, "Loading...")
        val repository = CasaRepository(applicationContext)

        val callback = object : ApiCallback<Int> {
            override fun onStart() {
            }

            // The Int result is passed on as the paymentCardId extra. Request code 1001 is what
            // onActivityResult matches when the OTP screen returns.
            override fun onSuccess(result: Int) {
                if ((context as Activity).isDestroyed){
                    return
                }
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()


                val map = HashMap<String, Any>()
                map["Result"] = "Success"
                clevertapEventLogger.trackEventWithData("CASA - Link Account", map)

                val paymentCardId = result
                val intent =
                    LinkBankAccountOtpVerificationActivity.createIntent(this@LinkBankAccountActivity)
                intent.putExtra("paymentCardId", paymentCardId)
                startActivityForResult(intent, 1001)
            }

            override fun onFinish() {
                if ((context as Activity).isDestroyed){
                    return
                }
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
            }

            override fun onError(error: String) {
                if ((context as Activity).isDestroyed){
                    return
                }
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                Log.d("CASA_ADD_BANK_ACCOUNT", "Message $error")
                // Errors may arrive as "code::message"
                if (error.contains("::")) {
                    // For example, "140005::Account exists" gives err[0]="140005" and
                    // err[1]="Account exists". Only the first two parts are used.
                    val err = error.split("::")
                    Log.d("CASA_ADD_BANK_ACCOUNT", "Message ${err[1]} Code${err[0]}")
                    // This branch finishes the screen and starts a fresh instance carrying err[1],
                    // which onCreate shows after its delay. After any coded branch, the dialog
                    // below still shows err[1].
                    if (err[0] == "140003") {
                        val intent = Navigator.createIntent(this@LinkBankAccountActivity)
                        intent.putExtra("message", err[1])
                        finish()
                        startActivity(intent)

                    } else if (err[0] == "140005") {
                        val map = HashMap<String, Any>()
                        map["Result"] = "Failed - Already exists"
                        clevertapEventLogger.trackEventWithData("CASA - Link Account", map)
                    } else if (err[0] == "140006") {
                        val map = HashMap<String, Any>()
                        map["Result"] = "Failed - Incorrect details"
                        clevertapEventLogger.trackEventWithData("CASA - Link Account", map)
                        // This resets the shared status, so the next submitLinkAccount logs the
                        // path "Link account".
                        AppConfig.CASA_LINK_ACCOUNT_STATUS = "Link account"

                    }

                    ErrorDialogHelper.show(
                        this@LinkBankAccountActivity,
                        err[1],
                        "FAILED",
                        3
                    )

                } else {
                    ErrorDialogHelper.show(
                        this@LinkBankAccountActivity,
                        error,
                        "FAILED",
                        3
                    )
                }


            }

            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                MqttManager.disconnect(this@LinkBankAccountActivity)
                SessionManager.clearSession(this@LinkBankAccountActivity)
                startActivity(LaunchActivity.createIntent(this@LinkBankAccountActivity))
                finish()
            }
        }
        val id = SessionManager.getDriverId(this)
        val accessToken = SessionManager.getAuthToken(this)
        repository.linkAccount(callback, id, accessToken, accountDetails)
    }

    /**
     * Any stored value other than exactly "true" takes the challenge route. An exception is only
     * logged, so nothing further happens, and the submit card stays disabled from the click.
     */
    private fun checkJustPayValidity() {
        try {
            val justPayRefIdValidity = SessionManager.getPref(
                "casa_just_pay_ref_id_validity", this
            )
            Log.d("CASA_JUST_PAY_VALIDITY", "JustPayRefIdValidity $justPayRefIdValidity")
            if (justPayRefIdValidity.equals("true")) {
                submitLinkAccount()
            } else {
                requestChallenge()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("CASA_JUST_PAY_VALIDITY", "Exception $e")
        }
    }

    /**
     * This is the last step of the consent chain and needs lpTrustedSDK set by requestChallenge.
     * Untrimmed empty email becomes ""; "  " passes isNotEmpty and trims to "" as well.
     */
    private fun sendMandateSigned(signedMessage: String) {
        val deviceId = lpTrustedSDK.deviceID
        val email = if (emailInput.text.toString().isNotEmpty()) {
            emailInput.text.toString().trim()
        } else {
            ""
        }
        val justPayRefId = SessionManager.getPref(
            "casa_just_pay_ref_id", this
        )

        val logConsentRequest = LogConsentRequest(
            deviceId = deviceId,
            referenceId = justPayRefId,
            signedMessage = signedMessage,
            email = email
        )

        val repository = CasaRepository(applicationContext)
        val callback = object : ApiCallback<String> {
            override fun onStart() {

            }

            override fun onSuccess(result: String) {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                // Storing "true" makes checkJustPayValidity skip the challenge chain on later
                // submissions. submitLinkAccount then runs with the same form values.
                SessionManager.setPref(
                    "casa_just_pay_ref_id_validity",
                    "true",
                    this@LinkBankAccountActivity
                )

                submitLinkAccount()

            }

            override fun onFinish() {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
            }

            override fun onError(error: String) {
                if ((context as Activity).isDestroyed){
                    return
                }
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                ErrorDialogHelper.show(
                    this@LinkBankAccountActivity,
                    error,
                    "FAILED",
                    3
                )
            }

            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed){
                    return
                }
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                MqttManager.disconnect(this@LinkBankAccountActivity)
                SessionManager.clearSession(this@LinkBankAccountActivity)
                startActivity(LaunchActivity.createIntent(this@LinkBankAccountActivity))
                finish()
            }
        }
        val id = SessionManager.getDriverId(this)
        val accessToken = SessionManager.getAuthToken(this)

        repository.sendConsent(callback, id, accessToken, logConsentRequest)
    }

    /**
     * The string resource is shown as is, with no formatting arguments applied.
     */
    private fun showCommonError() {
        val errorMessageFormat = context.resources.getString(R.string.common_json_error_message)

        ErrorDialogHelper.show(
            this,
            errorMessageFormat,
            "FAILED",
            3
        )
    }

    /**
     * The click listener is attached here, not in setupListeners, because banksAdapter exists only
     * after the fetch succeeds. Both the bank id and the bank name are kept for the link request.
     */
    private fun setupBanksDropdown(banksInfo: ArrayList<BankInfo>) {
        banksAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, banksInfo)
        banksNamesDropdown.setAdapter(banksAdapter)
        banksNamesDropdown.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (isFormValid()) {
                    setSubmitEnabled(true)
                } else {
                    setSubmitEnabled(false)
                }
                val selectedBankInfo = banksAdapter.getItem(position)
                selectedBankInfo?.let { info ->
                    selectedBankId = info.id
                    selectedBankName = info.name
                }
            }
    }

    /**
     * initLcSdk runs here so that createIdentity, signDigitalMandate and sendMandateSigned can use
     * lpTrustedSDK later. The dialog shown here is dismissed by this request's onFinish or
     * onError, or by the later steps.
     */
    private fun requestChallenge() {
        LoadingDialog.show(this, "Loading...")
        initLcSdk()
        val deviceId = lpTrustedSDK.deviceID
        val icId = identificationInput.text.toString().trim()
        val icType = selectedIdentificationTypeId
        val userName = holderNameInput.text.toString().trim()
        val userEmail = if (emailInput.text.toString().isBlank()) {
            ""
        } else {
            emailInput.text.toString().trim()
        }
        val organizationId = 1

        val request = ChallengeRequest(
            deviceId = deviceId,
            icId = icId,
            icType = icType,
            userName = userName,
            userEmail = userEmail,
            organizationId = organizationId
        )

        val repository = CasaRepository(applicationContext)
        val callback = object : ApiCallback<String> {
            override fun onStart() {}

            override fun onSuccess(result: String) {
                if ((context as Activity).isDestroyed){
                    return
                }
                // The server's result string is passed on as the challenge id. On success this
                // handler does not dismiss the loading dialog.
                createIdentity(result)
            }

            override fun onFinish() {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
            }

            override fun onError(error: String) {
                if ((context as Activity).isDestroyed){
                    return
                }

                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                ErrorDialogHelper.show(
                    this@LinkBankAccountActivity,
                    error,
                    "FAILED",
                    3
                )
            }

            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed){
                    return
                }
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                MqttManager.disconnect(this@LinkBankAccountActivity)
                SessionManager.clearSession(this@LinkBankAccountActivity)
                startActivity(LaunchActivity.createIntent(this@LinkBankAccountActivity))
                finish()

            }
        }
        val id = SessionManager.getDriverId(this)
        val accessToken = SessionManager.getAuthToken(this)

        repository.getChallenge(callback, id, accessToken, request)
    }

    /**
     * Identity creation goes through the SDK's own callback, not the repository. There is no
     * isDestroyed guard here. On success the chain continues to signDigitalMandate.
     */
    private fun createIdentity(challengeId: String) {
        val sdk = lpTrustedSDK
        val activity = this@LinkBankAccountActivity

        sdk.createIdentity(challengeId, object : VoidCallback {

            override fun onError(errorCode: Int, errorMessage: String) {
                Log.e("createIdentity", "Error: $errorMessage $errorCode")
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

                // runOnUiThread makes the dialog run on the main thread, whichever thread the SDK
                // calls back on.
                activity.runOnUiThread {
                    showCommonError()
                }
            }

            override fun onSuccess() {

                Log.d("createIdentity", "Success")
                signDigitalMandate()

            }

        })
    }

    /**
     * The fixed consent text "Accept" is signed. submit() receives the signature and forwards it
     * to sendMandateSigned, ignoring the status argument.
     */
    private fun signDigitalMandate() {
        Log.d("signDigitalMandate", "Signing digital mandate")
        val consentMessage = "Accept"
        Log.d("signDigitalMandate", "Signing consent: $consentMessage")

        lpTrustedSDK.signMessage(consentMessage, object : PairCallback {

                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.e("signDigitalMandate", "Error code: $errorCode")
                    Log.e("signDigitalMandate", "Error message: $errorMessage")
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    this@LinkBankAccountActivity.runOnUiThread {
                        showCommonError()
                    }
                }

                override fun submit(signedMessage: String, status: String) {
                    Log.d("signDigitalMandate", "Signed message: $signedMessage")
                    sendMandateSigned(signedMessage)

                }
            })

    }

    /**
     * Any status other than the link_account text is given the retry styling and label. That label
     * is what setSubmitEnabled and submitLinkAccount later compare against.
     */
    private fun updateSubmitButtonState(status: String) {

        Log.d("CASA_LINK_BANK", "changeSubmitButtonStatus $status")

        if (status == resources.getString(R.string.link_account)) {
            submitButtonBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_toolbar))
            submitButtonText.setTextColor(ContextCompat.getColor(context, R.color.grey_10))
            submitButtonText.text = resources.getString(R.string.link_account)
        } else {
            submitButtonBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.chat_tag_text_grey))
            submitButtonText.setTextColor(ContextCompat.getColor(context, R.color.white))
            submitButtonText.text = resources.getString(R.string.srr_retry)
        }
    }

    /**
     * Only request 1001 from the OTP screen is handled. Result 1002 switches the label to retry,
     * and 1003 restores link_account. Both update the shared status string and show the returned
     * message if present. Any other result code leaves the screen unchanged.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("CASA_LINK_BANK", "onActivityResult $requestCode $resultCode")
        if (requestCode == 1001) {
            if (resultCode == 1002) {

                // Both branches dereference data with !!, so these result codes need a returned
                // Intent, or this throws a NullPointerException.
                Log.d("CASA_LINK_BANK", "OTP_TIME_EXCEEDED ${data!!.getStringExtra("message")}")
                clevertapEventLogger.trackEvent("CASA - OTP timeout")
                AppConfig.CASA_LINK_ACCOUNT_STATUS = "OTP timeout attempts exceed"

                val btnText = this@LinkBankAccountActivity.resources.getString(R.string.srr_retry)
                updateSubmitButtonState(btnText)
                val message = data.getStringExtra("message")
                message?.let {
                    ErrorDialogHelper.show(
                        this,
                        message,
                        "FAILED",
                        3
                    )
                }

            }
            if (resultCode == 1003) {
                AppConfig.CASA_LINK_ACCOUNT_STATUS = "OTP incorrect attempts exceed"
                Log.d("CASA_LINK_BANK", "OTP_ATTEMPTS_EXCEEDED ${data!!.getStringExtra("message")}")
                val btnText =
                    this@LinkBankAccountActivity.resources.getString(R.string.link_account)
                updateSubmitButtonState(btnText)
                val message = data.getStringExtra("message")
                message?.let {
                    ErrorDialogHelper.show(
                        this,
                        message,
                        "FAILED",
                        3
                    )
                }
            }
        }
    }


    companion object Navigator {

        /**
         * This creates a plain launch Intent with no extras. The 140003 handler adds "message",
         * which onCreate reads.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LinkBankAccountActivity::class.java)
        }
    }
}
