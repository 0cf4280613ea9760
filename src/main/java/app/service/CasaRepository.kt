/*
 * Sends bank-account and top-up requests for a driver and turns each JSON reply into an
 * ApiCallback outcome. Each public method checks that the token and driver ID are non-empty, calls
 * onStart, builds the request and enqueues it on CasaApi. The Retrofit callback then hands the
 * reply to a private handle method. That method calls checkTokenHeaders, requires one HTTP code
 * (200 or 201) and a top-level status of "SUCCESS", and maps data into model objects through
 * org.json. Any other code goes to handleCommonError, which chooses between onError,
 * onSessionExpired, forceLogout and showServiceUnavailable. State shared across calls lives only
 * in SessionManager: the payment config is cached there, and both the config and challenge replies
 * write casa_just_pay_ref_id.
 */
package app.service

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.api2.CasaApi
import callback.ApiCallback
import app.model.BankInfo
import app.model.ChallengeRequest
import app.model.LogConsentRequest
import app.model.TransactionInfo
import app.model.UserAccountsInfo
import session.SessionManager
import com.melrara.driver.byod.R
import com.melrara.driver.repository.model.casa.BankAccount
import com.melrara.driver.repository.model.casa.Payment
import java.io.IOException
import java.util.concurrent.TimeoutException
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends ResponseHandler, which supplies checkTokenHeaders. The callback sees nothing at all when
 * a request is skipped for an empty token or driver ID. Once onStart has fired, it normally gets
 * exactly one of onSuccess, onError or onSessionExpired. A SUCCESS reply that lacks an expected
 * container key is the exception, and gets no second call.
 */
class CasaRepository(context: Context) : ResponseHandler() {

    /**
     * Log tags, one per endpoint, shared by each request method and its handler. handleCommonError
     * logs under its own CASA_ERROR tag instead.
     */
    private val TAG_PAYMENT_CONFIG = "CASA_PAYMENT_CONFIG"
    private val TAG_CREATE_CHALLENGE = "CASA_CREATE_CHALLENGE"
    private val TAG_LOG_CONSENT = "CASA_LOG_CONSENT"
    private val TAG_GET_BANKS = "CASA_GET_BANKS"
    private val TAG_ADD_BANK_ACCOUNT = "CASA_ADD_BANK_ACCOUNT"
    private val TAG_USER_BANK_ACCOUNTS = "CASA_USER_BANK_ACCOUNTS"
    private val TAG_GET_TRANSACTIONS = "CASA_GET_TRANSACTIONS"
    private val TAG_TOP_UP_PAYMENT = "CASA_TOP_UP_PAYMENT"
    private val TAG_ACTIVATE_ACCOUNT = "CASA_ACTIVATE_ACCOUNT"
    private val TAG_RENAME_ACCOUNT = "CASA_RENAME_ACCOUNT"
    private val TAG_REMOVE_ACCOUNT = "CASA_REMOVE_ACCOUNT"

    /**
     * One CasaApi instance per repository, used by every request method below. No call here
     * cancels or tracks a request once it is enqueued.
     */
    private var service: CasaApi = CasaApi()
    /**
     * Held for the repository's lifetime and used for SessionManager, string resources and
     * checkTokenHeaders.
     */
    private val context: Context


    /**
     * Unlike the other request methods, this one takes authToken before driverID and passes the
     * driver ID on as a String, so no integer parse happens. The only result is onSuccess("CASA
     * Success") after caching, or an onError.
     */
    fun fetchPaymentConfig(callback: ApiCallback<String>, authToken: String, driverID: String) {
        // Guard used by every request method. TextUtils.isEmpty treats null and "" alike, and in
        // both cases only a debug log is written: the callback gets neither onStart nor onError,
        // so a caller that shows progress on onStart sees nothing.
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_PAYMENT_CONFIG, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_PAYMENT_CONFIG, "Driver ID is Empty")
        } else {
            Log.d(TAG_PAYMENT_CONFIG, "Driver ID " + driverID)
            // onStart fires before the request is enqueued, so it precedes every later outcome,
            // including a network failure.
            callback.onStart()
            // enqueue runs the call asynchronously. This method returns at once, and the result
            // arrives later through onResponse or onFailure.
            service.getPaymentConfig(authToken, driverID).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // onResponse also receives HTTP error codes such as 400 or 500;
                    // handlePaymentConfig sorts them out.
                    handlePaymentConfig(callback, response)
                }

                // Retrofit calls onFailure only when no HTTP response was obtained or the body
                // could not be converted. A status code, even an error one, goes to onResponse
                // instead.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A TimeoutException is reported as that literal word. Any other throwable
                    // reports t.message, which may be null, whereas the other request methods
                    // report t.toString() with the class name in front.
                    if (t is TimeoutException) {
                        callback.onError("TimeoutException")
                    } else {
                        callback.onError(t.message)
                    }
                }
            })
        }
    }

    /**
     * Takes driverID before authToken, the reverse of fetchPaymentConfig. Both are Strings, so a
     * swapped call still compiles and sends the token as the ID.
     */
    fun fetchBanks(callback: ApiCallback<ArrayList<BankInfo>>, driverID: String, authToken: String) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_GET_BANKS, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_GET_BANKS, "Driver ID is Empty")
        } else {
            Log.d(TAG_GET_BANKS, "Driver ID " + driverID)
            callback.onStart()
            // driverID.toInt() throws NumberFormatException for a non-numeric ID such as "D42".
            // That happens after onStart and outside any callback, so the exception reaches the
            // caller of fetchBanks. The same precondition holds for every method below that parses
            // the ID.
            service.getBanks(authToken, driverID.toInt()).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleGetBanks(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Network failures report t.toString(), for example
                    // "java.net.UnknownHostException: …", not a resource string.
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * Starts a challenge. On success, handleCreateChallenge stores the returned
     * just_pay_reference_id in SessionManager and hands back the challenge string.
     */
    fun getChallenge(callback: ApiCallback<String>, driverID: String, authToken: String, challengeRequest: ChallengeRequest) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_CREATE_CHALLENGE, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_CREATE_CHALLENGE, "Driver ID is Empty")
        } else {
            Log.d(TAG_CREATE_CHALLENGE, "Driver ID " + driverID)
            callback.onStart()
            // The body is built as a map, so the wire key names are fixed here and not by
            // ChallengeRequest. The map is typed Any?, so null fields are put in as null entries.
            val requestJson: MutableMap<String, Any?> = HashMap()
            requestJson["device_id"] = challengeRequest.deviceId
            requestJson["user_id"] = challengeRequest.userId
            requestJson["user_id_type"] = challengeRequest.userIdType
            requestJson["user_name"] = challengeRequest.userName
            requestJson["email"] = challengeRequest.email
            requestJson["device_type"] = challengeRequest.deviceType
            Log.i(TAG_CREATE_CHALLENGE, "Create Challenge Request " + requestJson.toString())
            // The driver ID is parsed here and the parsed Int is sent; a leading "+" or zeros, as
            // in "007", become 7.
            service.createChallenge(authToken, driverID.toInt(), requestJson).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleCreateChallenge(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * Sends the signed consent with a reference ID that the caller supplies in logConsentRequest.
     * This method does not read casa_just_pay_ref_id from SessionManager itself.
     */
    fun sendConsent(callback: ApiCallback<String>, driverID: String, authToken: String, logConsentRequest: LogConsentRequest) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_LOG_CONSENT, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_LOG_CONSENT, "Driver ID is Empty")
        } else {
            Log.d(TAG_LOG_CONSENT, "Driver ID " + driverID)
            callback.onStart()
            // Same map approach as getChallenge, with four fixed keys; nullable values are
            // allowed.
            val requestJson: MutableMap<String, Any?> = HashMap()
            requestJson["device_id"] = logConsentRequest.deviceId
            requestJson["just_pay_reference_id"] = logConsentRequest.justPayReferenceId
            requestJson["signed_consent"] = logConsentRequest.signedConsent
            requestJson["email"] = logConsentRequest.email
            Log.i(TAG_LOG_CONSENT, "Log Consent Request $requestJson")
            service.logConsent(authToken, driverID.toInt(), requestJson).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleLogConsent(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * The BankAccount object is sent as the body unchanged. On success the caller receives
     * payment_card_id as an Int, the value that verifyOtp, renameBankAccount and removeBankAccount
     * take as input.
     */
    fun linkAccount(callback: ApiCallback<Int>, driverID: String, authToken: String, bankAccountRequest: BankAccount) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_ADD_BANK_ACCOUNT, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_ADD_BANK_ACCOUNT, "Driver ID is Empty")
        } else {
            Log.d(TAG_ADD_BANK_ACCOUNT, "Driver ID " + driverID)
            callback.onStart()
            // Logs the request through BankAccount's toString, whatever that prints.
            Log.i(TAG_ADD_BANK_ACCOUNT, "Add New Bank Account Request $bankAccountRequest")
            service.addBankAccount(authToken, driverID.toInt(), bankAccountRequest).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleAddBankAccount(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * Sends the activation code for a linked account, identified by the payment_card_id from
     * linkAccount. On success the caller gets data.message from the reply.
     */
    fun verifyOtp(callback: ApiCallback<String>, driverID: String, authToken: String, code: String, payment_card_id: Int) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_ACTIVATE_ACCOUNT, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_ACTIVATE_ACCOUNT, "Driver ID is Empty")
        } else {
            Log.d(TAG_ACTIVATE_ACCOUNT, "Driver ID " + driverID)
            callback.onStart()
            // Typed Any rather than Any?, because both values here are non-null.
            val requestBody: MutableMap<String, Any> = HashMap()
            requestBody["payment_card_id"] = payment_card_id
            requestBody["activation_code"] = code
            Log.i(TAG_ACTIVATE_ACCOUNT, "Activate Casa Account $requestBody")
            service.activateAccount(authToken, driverID.toInt(), requestBody).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleActivateAccount(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * Fetches the driver's linked accounts. The handler returns a UserAccountsInfo holding the
     * reply's warning text and the parsed account list.
     */
    fun getBankAccounts(callback: ApiCallback<UserAccountsInfo>, driverID: String, authToken: String) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_USER_BANK_ACCOUNTS, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_USER_BANK_ACCOUNTS, "Driver ID is Empty")
        } else {
            Log.d(TAG_USER_BANK_ACCOUNTS, "Driver ID " + driverID)
            callback.onStart()
            service.getUserBankAccounts(authToken, driverID.toInt()).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleUserBankAccounts(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * This parameter is named driverId, lower-case d, unlike the other methods; it goes through
     * the same empty check and toInt parse.
     */
    fun fetchTransactions(callback: ApiCallback<ArrayList<TransactionInfo>>, driverId: String, authToken: String, fromDate: String, toDate: String, limit: Int, pageIndex: Int, currencyCode: String) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_GET_TRANSACTIONS, "Token is Empty")
        } else if (TextUtils.isEmpty(driverId)) {
            Log.d(TAG_GET_TRANSACTIONS, "Driver ID is Empty")
        } else {
            Log.d(TAG_GET_TRANSACTIONS, "Driver ID " + driverId)
            callback.onStart()
            Log.i(TAG_GET_TRANSACTIONS, "Get Transactions Request " + fromDate + " " + toDate + " " + limit + " " + pageIndex + " " + currencyCode)
            // fromDate, toDate, limit, pageIndex and currencyCode are passed through as given, with no
            // range or format check here.
            service.getTransactions(authToken, driverId.toInt(), fromDate, toDate, limit, pageIndex, currencyCode).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleTransactions(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * The caller's Payment is sent as the body. On success the callback receives a new Payment
     * built from the reply, not the request object.
     */
    fun makePayment(callback: ApiCallback<Payment>, driverID: String, authToken: String, paymentRequest: Payment) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_TOP_UP_PAYMENT, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_TOP_UP_PAYMENT, "Driver ID is Empty")
        } else {
            Log.d(TAG_TOP_UP_PAYMENT, "Driver ID " + driverID)
            callback.onStart()
            Log.i(TAG_TOP_UP_PAYMENT, "Top Up Payment Request $paymentRequest")
            // Each call is enqueued independently, so two quick taps send two top-up requests;
            // nothing here deduplicates them.
            service.topUpPayment(authToken, driverID.toInt(), paymentRequest).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleTopUpPayment(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * Sends payment_card_id with the new nick_name. On success the callback gets the literal
     * "SUCCESS".
     */
    fun renameBankAccount(callback: ApiCallback<String>, driverID: String, authToken: String, payment_card_id: Int, nickname: String) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_RENAME_ACCOUNT, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_RENAME_ACCOUNT, "Driver ID is Empty")
        } else {
            Log.d(TAG_RENAME_ACCOUNT, "Driver ID " + driverID)
            callback.onStart()
            // The map allows Any?, but both values put in are non-null here.
            val requestBody: MutableMap<String, Any?> = HashMap()
            requestBody["payment_card_id"] = payment_card_id
            requestBody["nick_name"] = nickname
            Log.i(TAG_RENAME_ACCOUNT, "Rename Bank Account Request $requestBody")
            service.renameAccount(authToken, driverID.toInt(), requestBody).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleRenameAccount(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * The card ID is a separate argument to removeAccount rather than a body map. On success the
     * callback gets "SUCCESS".
     */
    fun removeBankAccount(callback: ApiCallback<String>, driverID: String, authToken: String, payment_card_id: Int) {
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG_REMOVE_ACCOUNT, "Token is Empty")
        } else if (TextUtils.isEmpty(driverID)) {
            Log.d(TAG_REMOVE_ACCOUNT, "Driver ID is Empty")
        } else {
            Log.d(TAG_REMOVE_ACCOUNT, "Driver ID " + driverID)
            callback.onStart()
            Log.i(TAG_REMOVE_ACCOUNT, "Remove Bank Account Request $payment_card_id")
            service.removeAccount(authToken, driverID.toInt(), payment_card_id).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    handleRemoveAccount(callback, response)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onError(t.toString())
                }
            })
        }
    }

    /**
     * Caches the casa section of the payment config in SessionManager and reports "CASA Success". Keys
     * absent from the response are not written, so a value stored by an earlier call is not
     * overwritten. Writes happen in order: if, say, just_pay lacks reference_id, the keys above it
     * stay stored, onSuccess is skipped and the common error is reported.
     */
    private fun handlePaymentConfig(callback: ApiCallback<String>, response: Response<JsonObject>) {
        // checkTokenHeaders runs on every reply before the code is checked, so it sees error
        // replies too. Every handler below follows this order.
        checkTokenHeaders(context, callback, response)
        try {
            // Only 200 counts here. Any other code, including 201, goes to handleCommonError,
            // whose last branch reports the common message for codes it does not list.
            if (response.code() == 200) {
                // Concatenating with "" turns a null body into the text "null", which JSONObject
                // rejects with a JSONException; the catch below then reports the common error. A
                // non-null Gson JsonObject prints as JSON text, which is parsed again here with
                // org.json.
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                // A 200 whose status is not "SUCCESS", or that has none, reports the common error
                // message. The same holds in every handler.
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_PAYMENT_CONFIG, "Payment Success " + response.body())
                    // A SUCCESS reply without data, or whose data has no casa, still reaches
                    // onSuccess below with nothing cached.
                    if (jsonObject.has("data")) {
                        val data = jsonObject.getJSONObject("data")
                        if (data.has("casa")) {
                            // is_enable true stores "ON" and false stores an empty string. A
                            // missing is_enable throws before any casa key is written, so the
                            // caller gets the common error and nothing is cached.
                            SessionManager.put("is_casa_enable", "" + (if (data.getJSONObject("casa").getBoolean("is_enable")) "ON" else ""), context)
                            if (data.getJSONObject("casa").has("supported_country_list")) {
                                // The arrays are stored as their JSON text, for example
                                // ["MY","SG"], because SessionManager.put is given a String.
                                SessionManager.put("casa_supported_country_list", "" + data.getJSONObject("casa").getJSONArray("supported_country_list"), context)
                            }
                            if (data.getJSONObject("casa").has("error_code_mapping")) {
                                // The reply key error_code_mapping is stored under a different
                                // name, casa_topup_related_error_codes.
                                SessionManager.put("casa_topup_related_error_codes", "" + data.getJSONObject("casa").getJSONArray("error_code_mapping"), context)
                            }
                            if (data.getJSONObject("casa").has("supported_service_list")) {
                                SessionManager.put("casa_supported_service_list", "" + data.getJSONObject("casa").getJSONArray("supported_service_list"), context)
                            }
                            if (data.getJSONObject("casa").has("supported_account_type_list")) {
                                SessionManager.put("casa_supported_account_type_list", "" + data.getJSONObject("casa").getJSONArray("supported_account_type_list"), context)
                            }
                            if (data.getJSONObject("casa").has("supported_identification_type_list")) {
                                SessionManager.put("casa_supported_identification_type_list", "" + data.getJSONObject("casa").getJSONArray("supported_identification_type_list"), context)
                            }
                            if (data.getJSONObject("casa").has("max_accounts")) {
                                // Integer fields are stored as decimal text, so max_accounts 3
                                // becomes "3".
                                SessionManager.put("casa_max_accounts", "" + data.getJSONObject("casa").getInt("max_accounts"), context)
                            }
                            if (data.getJSONObject("casa").has("otp_time_out")) {
                                SessionManager.put("casa_otp_time_out", "" + data.getJSONObject("casa").getInt("otp_time_out"), context)
                            }
                            if (data.getJSONObject("casa").has("currency_code")) {
                                SessionManager.put("casa_currency_code", "" + data.getJSONObject("casa").getString("currency_code"), context)
                            }
                            if (data.getJSONObject("casa").has("max_transaction_amount")) {
                                SessionManager.put("casa_max_transaction_amount", "" + data.getJSONObject("casa").getInt("max_transaction_amount"), context)
                            }
                            if (data.getJSONObject("casa").has("min_transaction_amount")) {
                                SessionManager.put("casa_min_transaction_amount", "" + data.getJSONObject("casa").getInt("min_transaction_amount"), context)
                            }
                            if (data.getJSONObject("casa").has("transaction_time_period")) {
                                SessionManager.put("casa_transaction_time_period", "" + data.getJSONObject("casa").getInt("transaction_time_period"), context)
                            }
                            if (data.getJSONObject("casa").has("just_pay")) {
                                // just_pay must hold both reference_id and validity. The ID is
                                // written before validity is read, so if validity is missing, the
                                // new ID sits next to the old stored validity and the caller gets
                                // the common error.
                                SessionManager.put("casa_just_pay_ref_id", "" + data.getJSONObject("casa").getJSONObject("just_pay").getString("reference_id"), context)
                                // Stored as the strings "true" or "false", not as a boolean.
                                SessionManager.put("casa_just_pay_ref_id_validity", "" + (if (data.getJSONObject("casa").getJSONObject("just_pay").getBoolean("validity")) "true" else "false"), context)
                            }
                            if (data.getJSONObject("casa").has("casa_support_status")) {
                                // Stored under driver_casa_support_status, the one key written
                                // here without the casa_ prefix.
                                SessionManager.put("driver_casa_support_status", "" + data.getJSONObject("casa").getInt("casa_support_status"), context)
                            }
                        }
                    }
                    Log.d(TAG_PAYMENT_CONFIG, "Success")
                    callback.onSuccess("CASA Success")
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_PAYMENT_CONFIG, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_PAYMENT_CONFIG, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Delivers the banks array as BankInfo objects in reply order. A SUCCESS reply missing data or
     * banks gets no callback at all, so a caller that reacted to onStart waits with no result.
     */
    private fun handleGetBanks(callback: ApiCallback<ArrayList<BankInfo>>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 200) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_GET_BANKS, "Get Banks Success " + response.body())
                    if (jsonObject.has("data")) {
                        val data = jsonObject.getJSONObject("data")
                        if (data.has("banks")) {
                            val banks = data.getJSONArray("banks")
                            val bankList = ArrayList<BankInfo>()
                            // An empty banks array gives onSuccess with an empty list.
                            for (i in 0 until banks.length()) {
                                val bankInfo = BankInfo()
                                // bank_id is read with getString, which also accepts a JSON
                                // number, and then parsed. Both 7 and "7" give 7, while "B7"
                                // throws NumberFormatException and the whole list is dropped for
                                // the common error.
                                val bID = banks.getJSONObject(i).getString("bank_id")
                                bankInfo.bankId = bID.toInt()
                                val bName = banks.getJSONObject(i).getString("bank_name")
                                bankInfo.bankName = bName
                                // region is required on each entry; one entry without it fails the
                                // whole list.
                                val region = banks.getJSONObject(i).getString("region")
                                bankInfo.region = region
                                bankList.add(bankInfo)
                            }
                            Log.d(TAG_GET_BANKS, "Banks Array Casa $bankList")
                            callback.onSuccess(bankList)
                        }
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_GET_BANKS, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_GET_BANKS, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 201, not 200. The reference ID is stored before challenge is read, so a reply
     * without challenge leaves the new ID in SessionManager while the caller gets the common
     * error.
     */
    private fun handleCreateChallenge(callback: ApiCallback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 201) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_CREATE_CHALLENGE, "Create Challenge Success " + response.body())
                    if (jsonObject.has("data")) {
                        val data = jsonObject.getJSONObject("data")
                        // This overwrites the same key that handlePaymentConfig writes, so
                        // whichever reply was handled last decides the stored value.
                        SessionManager.put("casa_just_pay_ref_id", "" + data.getString("just_pay_reference_id"), context)
                        callback.onSuccess(data.getString("challenge"))
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_CREATE_CHALLENGE, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_CREATE_CHALLENGE, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 201. It returns the status string nested inside data, not the top-level "SUCCESS".
     * If data is missing, no callback fires.
     */
    private fun handleLogConsent(callback: ApiCallback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 201) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_LOG_CONSENT, "Log Consent Success " + response.body())
                    if (jsonObject.has("data")) {
                        callback.onSuccess(jsonObject.getJSONObject("data").getString("status"))
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_LOG_CONSENT, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_LOG_CONSENT, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 201. getInt also accepts a numeric string, so "12" or 12 both deliver 12; a missing
     * key falls to the common error.
     */
    private fun handleAddBankAccount(callback: ApiCallback<Int>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 201) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                Log.d(TAG_ADD_BANK_ACCOUNT, "Add New Bank Account Response " + response.body() + " " + response.code())
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_ADD_BANK_ACCOUNT, "Add New Bank Account Success " + response.body())
                    if (jsonObject.has("data")) {
                        callback.onSuccess(jsonObject.getJSONObject("data").getInt("payment_card_id"))
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_ADD_BANK_ACCOUNT, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_ADD_BANK_ACCOUNT, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 200 and returns data.message. A reply without data gets no callback.
     */
    private fun handleActivateAccount(callback: ApiCallback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 200) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_ACTIVATE_ACCOUNT, "Activate Account Success " + response.body())
                    if (jsonObject.has("data")) {
                        callback.onSuccess(jsonObject.getJSONObject("data").getString("message"))
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_ACTIVATE_ACCOUNT, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_ACTIVATE_ACCOUNT, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 200. Without data or active_casa_account_detail no callback fires. With it, the
     * caller always gets a UserAccountsInfo, whose list may be empty.
     */
    private fun handleUserBankAccounts(callback: ApiCallback<UserAccountsInfo>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 200) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_USER_BANK_ACCOUNTS, "User Added Bank Accounts Success " + response.body())
                    if (jsonObject.has("data")) {
                        val data = jsonObject.getJSONObject("data")
                        if (data.has("active_casa_account_detail")) {
                            val accountsList = ArrayList<UserAccountsInfo.AccountInfo>()
                            // org.json represents a JSON null as JSONObject.NULL, whose
                            // equals(null) is true. A null value therefore skips the loop and
                            // gives an empty list, where getJSONArray would have thrown.
                            if (!data["active_casa_account_detail"].equals(null)) {
                                val accountsArray = data.getJSONArray("active_casa_account_detail")
                                for (i in 0 until accountsArray.length()) {
                                    // All seven fields are required on every entry; one missing or
                                    // mistyped field throws and replaces the whole result with the
                                    // common error.
                                    val card_id = accountsArray.getJSONObject(i).getInt("payment_card_id")
                                    val bank_name = accountsArray.getJSONObject(i).getString("bank_name")
                                    val name = accountsArray.getJSONObject(i).getString("nick_name")
                                    val mask_no = accountsArray.getJSONObject(i).getString("masked_number")
                                    val region = accountsArray.getJSONObject(i).getString("region")
                                    // The reply's is_support is passed to AccountInfo as its sixth
                                    // argument, held here in a variable named status.
                                    val status = accountsArray.getJSONObject(i).getBoolean("is_support")
                                    val is_topup_attempt_exceeded = accountsArray.getJSONObject(i).getBoolean("is_topup_attempt_exceeded")
                                    val accountInfo = UserAccountsInfo.AccountInfo(card_id, bank_name, name, mask_no, region, status, is_topup_attempt_exceeded)
                                    accountsList.add(accountInfo)
                                }
                            }
                            // warning is required even when the list is empty. A reply without it
                            // throws and ends in the common error.
                            val warning = data.getString("warning")
                            val userAccountsInfo = UserAccountsInfo(warning, accountsList)
                            Log.d(TAG_USER_BANK_ACCOUNTS, "User Added Accounts List $accountsList")
                            callback.onSuccess(userAccountsInfo)
                        }
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_USER_BANK_ACCOUNTS, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_USER_BANK_ACCOUNTS, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 200, and unlike the other handlers reads data as an array. An object in data throws
     * and gives the common error; a JSON null or [] gives an empty list.
     */
    private fun handleTransactions(callback: ApiCallback<ArrayList<TransactionInfo>>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 200) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_GET_TRANSACTIONS, "Transactions List Success " + response.body())
                    if (jsonObject.has("data")) {
                        val transactionList = ArrayList<TransactionInfo>()
                        if (!jsonObject["data"].equals(null)) {
                            val transactions = jsonObject.getJSONArray("data")
                            for (i in 0 until transactions.length()) {
                                // amount is read as a Double, so 10 in the reply becomes 10.0.
                                val amount = transactions.getJSONObject(i).getDouble("amount")
                                val refer_id = transactions.getJSONObject(i).getString("reference_id")
                                val currency_code = transactions.getJSONObject(i).getString("currency_code")
                                val date = transactions.getJSONObject(i).getString("date")
                                val time = transactions.getJSONObject(i).getString("time")
                                val transactionInfo = TransactionInfo(amount, refer_id, currency_code, date, time)
                                transactionList.add(transactionInfo)
                            }
                        }
                        Log.d(TAG_GET_TRANSACTIONS, "Transactions List $transactionList")
                        callback.onSuccess(transactionList)
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_GET_TRANSACTIONS, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_GET_TRANSACTIONS, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 200 and builds a Payment from five fields of data, passing null for its fifth
     * constructor argument. Any one of the five fields missing gives the common error.
     */
    private fun handleTopUpPayment(callback: ApiCallback<Payment>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 200) {
                val responseStr = "" + response.body()
                val jsonObject = JSONObject(responseStr)
                Log.d(TAG_TOP_UP_PAYMENT, "Top Up Payment Response " + response.body() + " " + response.code())
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_TOP_UP_PAYMENT, "Top Up Payment Success " + response.body())
                    if (jsonObject.has("data")) {
                        val data = jsonObject.getJSONObject("data")
                        val currency_code = data.getString("currency_code")
                        val amount = data.getDouble("amount")
                        val bank_name = data.getString("bank_name")
                        val nick_name = data.getString("nick_name")
                        val reference_id = data.getString("reference_id")
                        // The reference_id comes from the reply, so it identifies the completed
                        // top-up and not anything in paymentRequest.
                        callback.onSuccess(Payment(currency_code, amount, bank_name, nick_name, null, reference_id))
                    }
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_TOP_UP_PAYMENT, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_TOP_UP_PAYMENT, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 201. The status check just above means onSuccess always receives "SUCCESS".
     */
    private fun handleRenameAccount(callback: ApiCallback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 201) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_RENAME_ACCOUNT, "Rename Bank Account Success " + response.body())
                    callback.onSuccess(jsonObject.getString("status"))
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_RENAME_ACCOUNT, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_RENAME_ACCOUNT, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Expects 200, unlike rename's 201. As there, onSuccess always receives "SUCCESS".
     */
    private fun handleRemoveAccount(callback: ApiCallback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            if (response.code() == 200) {
                val responseString = "" + response.body()
                val jsonObject = JSONObject(responseString)
                if (jsonObject.has("status") && jsonObject.getString("status") == "SUCCESS") {
                    Log.d(TAG_REMOVE_ACCOUNT, "Remove Bank Account Success " + response.body())
                    callback.onSuccess(jsonObject.getString("status"))
                } else {
                    callback.onError(context.resources.getString(R.string.common_json_error_message))
                }
            } else {
                Log.d(TAG_REMOVE_ACCOUNT, "Error " + response.code())
                handleCommonError(callback, response)
            }
        } catch (e: Exception) {
            Log.d(TAG_REMOVE_ACCOUNT, "Exception $e")
            callback.onError(context.resources.getString(R.string.common_json_error_message))
        }
    }

    /**
     * Turns a non-success reply into one outcome, chosen by status code. It runs inside each
     * handler's try block, so anything not caught here, such as a null errorBody under !! or a
     * non-numeric errors.code in toInt, ends in the handler's catch as the common message.
     */
    private fun handleCommonError(callback: ApiCallback<*>, response: Response<JsonObject>) {
                // This is the default for every branch that finds no more specific text.
                var errorMessage = context.resources.getString(R.string.common_json_error_message)
                // A 401 calls only onSessionExpired; no onError follows.
                if (response.code() == 401) {
                    callback.onSessionExpired()
                } else if (response.code() == 500) {
                    callback.onError(errorMessage)
                } else if (response.code() == 400) {
                    var errorJsonObject: JSONObject? = null
                    var errorBodyStr = ""
                    var errorCode = ""
                    try {
                        Log.d("CASA_ERROR", "Response code : " + response.code())
                        // string() consumes the error body, so it is read once per branch and kept
                        // in errorBodyStr.
                        errorBodyStr = response.errorBody()!!.string().toString()
                        errorJsonObject = JSONObject(errorBodyStr)
                        Log.d("CASA_ERROR", "Error 400 $errorJsonObject")
                        if (errorJsonObject.has("errors")) {
                            // Only the first element's code is checked. An empty errors array
                            // throws JSONException, which leads to the common onError below.
                            if (errorJsonObject["errors"] is JSONArray) {
                                val errorCodeNumber = errorJsonObject.getJSONArray("errors").getJSONObject(0).getInt("code")
                                // Code 1010 forces logout. On this array path errorCode stays "",
                                // so the onError at the end still fires after the logout.
                                if (errorCodeNumber == 1010) {
                                    SessionManager.getInstance().forceLogout()
                                }
                                // Code 10 returns early, so the caller gets onSessionExpired and
                                // no onError.
                                if (errorCodeNumber == 10) {
                                    callback.onSessionExpired()
                                    return
                                }
                            } else {
                                // In the object form, code is read as a string and parsed; text
                                // such as "E1" throws NumberFormatException, which is not caught
                                // here.
                                errorCode = errorJsonObject.getJSONObject("errors").getString("code")
                                val casa_topup_related_error_codes = errorCode.toInt()
                                // top-up errors carry their code in front of the message
                                if (casa_topup_related_error_codes in 140001..140025) {
                                    // For example code "140007" with message "Limit reached"
                                    // yields "140007::Limit reached"; a caller can split on "::"
                                    // to get the code back.
                                    errorMessage = errorCode + "::" + errorJsonObject.getJSONObject("errors").getString("message")
                                }
                                // 140026 uses the message alone, without the code in front.
                                if (errorCode.toInt() == 140026) {
                                    errorMessage = errorJsonObject.getJSONObject("errors").getString("message")
                                }
                            }
                            // In the object form, errorCode keeps "1010", so this logs out and the
                            // check below then suppresses onError.
                            if (errorCode.equals("1010", ignoreCase = true)) {
                                SessionManager.getInstance().forceLogout()
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (!errorCode.equals("1010", ignoreCase = true)) {
                        callback.onError(errorMessage)
                    }
                } else if (response.code() == 404) {
                    try {

                        Log.d("CASA_ERROR", "Response code : " + response.code())
                        // A 404 uses errors.message when errors is an object. A non-JSON body or
                        // an errors array throws JSONException, and the common message is reported
                        // instead.
                        val jsonObject = JSONObject(response.errorBody()!!.string().toString())
                        Log.d("CASA_ERROR", "Error 404 $jsonObject")
                        if (jsonObject.has("errors")) {
                            errorMessage = jsonObject.getJSONObject("errors").getString("message")
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    callback.onError(errorMessage)
                } else if (response.code() == 422) {
                    val error_ = ""
                    try {
                        Log.d("CASA_ERROR", "Response code : " + response.code())
                        // A 422 reply whose JSON has no errors key throws at the lookup below and
                        // ends in the common onError.
                        val jsonObject = JSONObject(response.errorBody()!!.string().toString())
                        Log.d("CASA_ERROR", "Error 422 $jsonObject")
                        // The array form never yields server text: code 1010 logs out and returns
                        // with no callback, and any other code reports the common message and
                        // returns.
                        if (jsonObject["errors"] is JSONArray) {
                            if (jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code") == 1010) {
                                SessionManager.getInstance().forceLogout()
                                return
                            } else {
                                callback.onError(errorMessage)
                                return
                            }
                        } else {
                            if (jsonObject.getJSONObject("errors").has("casa_validation")) {
                                // Takes the first casa_validation entry as text, so
                                // {"errors":{"casa_validation":["Invalid account"]}} reports
                                // "Invalid account".
                                errorMessage = jsonObject.getJSONObject("errors").getJSONArray("casa_validation")[0].toString()
                            }
                        }
                        if (error_.equals("1010", ignoreCase = true)) {
                            SessionManager.getInstance().forceLogout()
                        }
                    } catch (e: IOException) {

                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (!error_.equals("1010", ignoreCase = true)) {
                        // Delivers the casa_validation text, or the common message when it was
                        // absent or parsing failed.
                        callback.onError(errorMessage)
                    }
                } else if (response.code() == 503) {
                    // The text is a literal, not a string resource. onError is called before
                    // showServiceUnavailable.
                    callback.onError("Something seems to be wrong, we’ll be back to normal soon.")
                    SessionManager.getInstance().showServiceUnavailable()
                } else {
                    // Covers every other code, such as 403. It also covers a 200 sent to a handler
                    // that expects 201, or the reverse.
                    callback.onError(errorMessage)
                }
    }

    /**
     * Runs after the property initializers, including service, and stores the constructor's
     * context for every later handler call.
     */
    init {
        this.context = context
    }
}
