/*
 * Fetches a driver's finance data from the backend and turns each reply into a typed result for an
 * ApiCallback. Each public fetch method calls showLoading, builds a bearer header from the
 * session's Security_token and an integer user id from the session's Id, enqueues one ActivityApi
 * call, and sends the Retrofit reply to a matching private handler. Every transport failure ends
 * in onError("Something went wrong"). All handlers except the manual settlement one first pass the
 * response to the inherited checkTokenHeaders and handleResponse, then parse the "data" object
 * only on HTTP 200, either key by key with org.json or whole with Gson. The two statement handlers
 * share the transactionList field and the key strings that name the entries of each
 * per-transaction map.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import accessories.Accessory;
import app.api2.ActivityApi;
import callback.ApiCallback;
import com.melrara.driver.activity.myfinance.Transaction;
import com.melrara.driver.repository.api.response.FinanceResponse;
import com.melrara.driver.repository.api.response.MyFinanceResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceSummaryResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionResponse;
import session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits checkTokenHeaders and handleResponse, which every handler except handleManualSettlement
 * calls before its own parsing. Apart from transactionList, the fields hold no per-request state,
 * so one instance can issue several fetches in turn.
 */
public class FinanceRepository extends ResponseHandler {

    /**
     * Kept for the SessionManager lookups that build each request and for checkTokenHeaders; it is
     * never replaced after construction.
     */
    private Context context;
    /**
     * These strings are the keys of each per-transaction HashMap built by handleFinance and
     * handleFinanceWithoutCurrency, so code reading those maps must use the same strings.
     */
    private String descriptionKey = "description";
    private String dateKey = "date";
    private String dateAltKey = "date";
    private String typeKey = "type";
    private String amountKey = "amount";
    private String categoryKey = "category";
    /**
     * Package-private and reassigned to a fresh list at the start of each statement parse, so rows
     * from an earlier response never mix with the current one. The list handed to FinanceResponse
     * is the same object this field holds until the next parse.
     */
    ArrayList<HashMap<String, String>> transactionList;
    private String currencyKey = "currency";

    /**
     * One client per repository, shared by every fetch method below.
     */
    private ActivityApi apiClient = new ActivityApi();

    public FinanceRepository(Context context) {
        this.context = context;
    }

    /**
     * Every fetch method has the same shape. showLoading runs first, then the token and id are
     * read from the session. If the stored Id is not a decimal integer, Integer.parseInt throws on
     * the caller's thread, no request is sent and loading has already been shown.
     */
    public void fetchBalance(ApiCallback<BalanceResponse> callback) {
        callback.showLoading();
        apiClient.getBalance("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Retrofit calls onFailure only when no HTTP reply was received or the
                        // body could not be converted. HTTP error statuses arrive in onResponse,
                        // so each handler checks the code itself.
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleBalance(callback, response);
                    }
                });
    }

    /**
     * The date bounds and page number go to the API unchanged; their format is not checked here.
     */
    public void fetchBalanceHistory(ApiCallback<BalanceHistoryResponse> callback, String fromDate, String toDate, int page) {
        callback.showLoading();
        apiClient.getBalanceHistory("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), fromDate, toDate, page)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleBalanceHistory(callback, response);
                    }
                });
    }

    /**
     * Same request shape as fetchBalanceHistory, but against the transactions endpoint;
     * handleTransactions maps the reply with Gson.
     */
    public void fetchTransactions(ApiCallback<TransactionResponse> callback, String fromDate, String toDate, int page) {
        callback.showLoading();
        apiClient.getTransactions("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), fromDate, toDate, page)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleTransactions(callback, response);
                    }
                });
    }

    /**
     * Calls the getFinanceConfig endpoint, and handleFinanceSummary turns its flags, limits and
     * disclaimer texts into a FinanceSummaryResponse.
     */
    public void fetchFinanceSummary(ApiCallback<FinanceSummaryResponse> callback) {
        callback.showLoading();
        apiClient.getFinanceConfig("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleFinanceSummary(callback, response);
                    }
                });
    }

    /**
     * Shares the getStatement request with fetchFinanceWithoutCurrency. The two differ only in the
     * handler, which decides whether each transaction map carries a currency entry.
     */
    public void fetchFinance(ApiCallback<FinanceResponse> callback, String date) {
        callback.showLoading();
        apiClient.getStatement("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), date)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleFinance(callback, response);
                    }
                });
    }

    /**
     * Same request as fetchFinance; only the reply handling differs.
     */
    public void fetchFinanceWithoutCurrency(ApiCallback<FinanceResponse> callback, String date) {
        callback.showLoading();
        apiClient.getStatement("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), date)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleFinanceWithoutCurrency(callback, response);
                    }
                });
    }

    /**
     * The int argument is passed to getTripFinanceV3 as given.
     */
    public void fetchTripHistoryDetail(ApiCallback<FinanceTripHistoryDetailResponse> callback, int date) {
        callback.showLoading();
        apiClient.getTripFinanceV3("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), date)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleTripHistoryDetail(callback, response);
                    }
                });
    }

    /**
     * Takes a raw ApiCallback because on success it receives the server's message string. The
     * double argument is forwarded to createPayment unchanged.
     */
    public void requestManualSettlement(ApiCallback callback, double date) {
        callback.showLoading();
        apiClient.createPayment("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), date)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleManualSettlement(callback, response);
                    }
                });
    }

    /**
     * The dateRange object is handed to getFinanceByQuery as is; handleMyFinance builds the full
     * MyFinanceResponse from the reply.
     */
    public void fetchMyFinance(ApiCallback<MyFinanceResponse> callback, JSONObject dateRange) {
        callback.showLoading();
        apiClient.getFinanceByQuery("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), dateRange)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleMyFinance(callback, response);
                    }
                });
    }

    /**
     * Requests one page from getTripFinance; the handler wraps the parsed result in a list.
     */
    public void fetchMyFinanceTransactions(ApiCallback<ArrayList<Transaction>> callback, int page) {
        callback.showLoading();
        apiClient.getTripFinance("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)), page)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleMyFinanceTransactions(callback, response);
                    }
                });
    }

    /**
     * The result is a single int read from data.remaining_attempts.
     */
    public void fetchRemainingAttempts(ApiCallback<Integer> callback) {
        callback.showLoading();
        apiClient.getRemainingAttempts("Bearer " + SessionManager.get("Security_token", context), Integer.parseInt(SessionManager.get("Id", context)))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleRemainingAttempts(callback, response);
                    }
                });
    }

    /**
     * checkTokenHeaders and handleResponse see every response first. This method itself parses
     * only when response.code() equals 200.
     */
    private void handleMyFinanceTransactions(ApiCallback<ArrayList<Transaction>> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        Log.wtf("MyFinanceActivity", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("MyFinanceActivity", " response : " + response.body().toString());
                // The "data" value must be a JSON object. It is mapped as one Transaction and put
                // in a new list, so onSuccess here always receives a list of exactly one element.
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                Gson json = new Gson();
                ArrayList<Transaction> transactions = new ArrayList<>();
                transactions.add(json.fromJson(jsonObject.toString(), Transaction.class));
                callback.onSuccess(transactions);
            } catch (Exception e) {
                // Any parse failure, including a null body or a missing "data" key, goes to
                // onError with the exception text.
                Log.wtf("MyFinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }
        }
    }

    /**
     * Like the summary handlers, this one passes the response to checkTokenHeaders and handleResponse,
     * parses only when response.code() equals 200, and reports any other code as its number. Every key read below is required,
     * and any missing one throws and goes to onError with the exception text.
     */
    private void handleMyFinance(ApiCallback<MyFinanceResponse> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        Log.wtf("MyFinanceActivity", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("MyFinanceActivity", " response : " + response.body().toString());
                // Every value below is read from this "data" object, most of them as required
                // keys.
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                String dateRange = jsonObject.getString("date_range");
                JSONObject balanceJsonObject = jsonObject.getJSONObject("balance");
                // Monetary values go through formatAmount, so an upto_date of 1234.5 becomes
                // "1,234.50"; counts and runtime stay as the server's text.
                String balanceUpToDate = formatAmount(balanceJsonObject.getDouble("upto_date"));
                String currency = balanceJsonObject.getString("currency");
                String balanceCarryForward = formatAmount(balanceJsonObject.getDouble("carry_forward"));
                String totalTrips = jsonObject.getString("trips_count");
                String totalEarning = formatAmount(jsonObject.getDouble("total_earning"));
                String totalRuntime = jsonObject.getString("total_runtime");
                JSONObject manualSettlementJsonObject = jsonObject.getJSONObject("manual_settlement");
                boolean manualSettlementEnabled = manualSettlementJsonObject.getBoolean("enable");
                JSONArray preDefinedArray = manualSettlementJsonObject.getJSONArray("pre_defined_amounts");
                ArrayList<String> preDefinedAmounts = new ArrayList<>();
                // getString turns numeric array entries into text, so [500, 1000] becomes "500"
                // and "1000"; an empty array gives an empty list.
                for (int i = 0; i < preDefinedArray.length(); i++) {
                    preDefinedAmounts.add(preDefinedArray.getString(i));
                }
                int transferCount = manualSettlementJsonObject.getInt("transfers_remaining");
                JSONArray accessoriesArray = jsonObject.getJSONArray("accessories_details");
                ArrayList<Accessory> accessoryList = new ArrayList<Accessory>();
                // One Gson instance maps every accessory and transaction element by field name. A
                // non-object element makes getJSONObject throw and sends the whole response to
                // onError.
                Gson json = new Gson();
                for (int i = 0; i < accessoriesArray.length(); i++) {
                    accessoryList.add(json.fromJson(accessoriesArray.getJSONObject(i).toString(), Accessory.class));
                }
                JSONArray transactionsArray = jsonObject.getJSONArray("transactions");
                ArrayList<Transaction> transactions = new ArrayList<Transaction>();
                for (int i = 0; i < transactionsArray.length(); i++) {
                    transactions.add(json.fromJson(transactionsArray.getJSONObject(i).toString(), Transaction.class));
                }
                callback.onSuccess(new MyFinanceResponse(
                        dateRange,
                        balanceUpToDate,
                        currency,
                        balanceCarryForward,
                        totalTrips,
                        totalEarning,
                        totalRuntime,
                        manualSettlementEnabled,
                        preDefinedAmounts,
                        transferCount,
                        accessoryList,
                        transactions));
            } catch (Exception e) {
                Log.wtf("MyFinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }
        } else {
            callback.onError(response.code() + "");
        }
    }

    private void handleFinance(ApiCallback<FinanceResponse> callback, Response<JsonObject> response) {
        // Non-200 replies reach only the two inherited calls; unlike handleMyFinance, this method
        // itself reports nothing for them.
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        Log.wtf("FinanceActivity", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("FinanceActivity", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                JSONObject carryForwardObject = jsonObject.getJSONObject("carry_forward");
                // manual_settlement is optional, and its absence means false. If it is present,
                // its "enable" key is required, and a missing one throws and fails the whole
                // parse.
                boolean enableManualSettlement = jsonObject.has("manual_settlement") && jsonObject.getJSONObject("manual_settlement").getBoolean("enable");
                // The balance figure and currency sit one level deeper, under
                // data.balance.balance.
                JSONObject balanceObject = jsonObject.getJSONObject("balance").getJSONObject("balance");
                String balance = balanceObject.getDouble("balance") + "";
                // The same double is read twice: as text for balance and as a number passed on as
                // minimumAmount. A value of 250 gives "250.0" and 250.0.
                double minimumAmount = balanceObject.getDouble("balance");
                String currency = balanceObject.getString("currency");

                Double.parseDouble(balance);
                // The "0.00" pattern has no grouping and always prints two decimals, rounding
                // half-even, so "1234.567" becomes "1234.57".
                NumberFormat formatter = new DecimalFormat("0.00");

                String type;
                HashMap<String, String> transactionMap;
                transactionList = new ArrayList<>();

                String carryForwardAmount;
                String carryForwardDateValue;
                String carryForwardDateTimeValue;
                // holds the carry-forward balance first, then its date
                carryForwardDateTimeValue = carryForwardObject.getString("balance");
                // The number is parsed only when the balance is not JSON null; a null balance
                // becomes "0.00". String.format uses the default locale's decimal mark, so "1500"
                // becomes "1500.00" in an English locale.
                if (!carryForwardObject.isNull("balance")) {
                    carryForwardAmount = String.format("%.2f", Double.parseDouble(carryForwardDateTimeValue));
                } else {
                    carryForwardAmount = "0.00";
                }
                carryForwardDateTimeValue = carryForwardObject.getString("date");
                // A non-null date in yyyy-MM-dd HH:mm:ss form is cut to its yyyy-MM-dd day and
                // followed by " Carryfoward". Both formats use the same default time zone, so the
                // day does not shift.
                if (!carryForwardObject.isNull("date")) {
                    carryForwardDateValue = "";
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // A parse failure is caught here and leaves carryForwardDateValue as "",
                        // so a badly formed date does not stop the statement from loading.
                        carryForwardDateValue = df.format(df2.parse(carryForwardDateTimeValue)) + " Carryfoward";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    carryForwardDateValue = "";
                }
                // Transaction rows are nested two levels down, under data.transactions.data; an
                // empty array yields an empty list.
                JSONArray transactionsJsonArray = jsonObject.getJSONObject("transactions").getJSONArray("data");
                for (int i = 0; i < transactionsJsonArray.length(); i++) {
                    JSONObject transactionJsonObject = transactionsJsonArray.getJSONObject(i);
                    transactionMap = new HashMap<>();
                    // A trip reference is added unless trip_id trims to "0" or "". So description
                    // "Fare" with trip_id "42" gives "Fare - Trip ID 42", and with trip_id "0"
                    // gives "Fare " with a trailing space.
                    transactionMap.put(descriptionKey, transactionJsonObject.getString("description") + " " + ((!transactionJsonObject.getString("trip_id").trim().equals("0") && !transactionJsonObject.getString("trip_id").trim().equals("")) ? "- Trip ID " + transactionJsonObject.getString("trip_id") : ""));
                    // created_date is stored as received, with no reformatting.
                    transactionMap.put(dateKey, transactionJsonObject.getString("created_date"));
                    type = transactionJsonObject.getString("transaction_type");
                    transactionMap.put(typeKey, type);
                    // Only amounts written with a decimal point are normalised to two decimals, so
                    // "12.5" becomes "12.50" while "100" stays "100".
                    if (transactionJsonObject.getString("amount").contains(".")) {
                        Log.i("amount", transactionJsonObject.getString("amount"));
                        transactionMap.put(amountKey, "" + formatter.format(Double.parseDouble(transactionJsonObject.getString("amount"))));
                    } else {
                        Log.i("amount", transactionJsonObject.getString("amount"));
                        transactionMap.put(amountKey, transactionJsonObject.getString("amount"));
                    }
                    // A missing, null or empty transaction_category is stored as "0", so the
                    // category entry is always present.
                    String category = "0";
                    if (!transactionJsonObject.isNull("transaction_category") && transactionJsonObject.getString("transaction_category").length() != 0) {
                        category = transactionJsonObject.getString("transaction_category");
                    }
                    transactionMap.put(categoryKey, category);
                    // has() only checks that the key exists; rows without a currency key get
                    // "LKR".
                    if (transactionJsonObject.has("currency")) {
                        transactionMap.put(currencyKey, transactionJsonObject.getString("currency"));
                    } else {
                        transactionMap.put(currencyKey, "LKR");
                    }
                    transactionList.add(transactionMap);
                }
                // By this point carryForwardDateTimeValue holds the raw carry-forward date text,
                // while carryForwardDateValue holds the reformatted day with its suffix or "".
                callback.onSuccess(new FinanceResponse(minimumAmount, enableManualSettlement, carryForwardAmount, carryForwardDateValue, carryForwardDateTimeValue, currency,
                        transactionList));
            } catch (Exception e) {
                Log.wtf("FinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }
        }
    }

    /**
     * Parses the same statement reply as handleFinance, step for step. The one difference is that
     * transaction maps get no currency entry; the top-level balance currency is still required and
     * passed on.
     */
    private void handleFinanceWithoutCurrency(ApiCallback<FinanceResponse> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        Log.wtf("FinanceActivity", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("FinanceActivity", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                JSONObject carryForwardObject = jsonObject.getJSONObject("carry_forward");
                // As in handleFinance, an absent manual_settlement means false, but a present one
                // needs its enable key.
                boolean enableManualSettlement = jsonObject.has("manual_settlement") && jsonObject.getJSONObject("manual_settlement").getBoolean("enable");
                JSONObject balanceObject = jsonObject.getJSONObject("balance").getJSONObject("balance");
                String balance = balanceObject.getDouble("balance") + "";
                double minimumAmount = balanceObject.getDouble("balance");
                String currency = balanceObject.getString("currency");
                Double.parseDouble(balance);
                NumberFormat formatter = new DecimalFormat("0.00");
                String type;
                HashMap<String, String> transactionMap;
                transactionList = new ArrayList<>();

                String carryForwardAmount;
                String carryForwardDateValue;
                String carryForwardDateTimeValue;
                // holds the carry-forward balance first, then its date
                carryForwardDateTimeValue = carryForwardObject.getString("balance");
                if (!carryForwardObject.isNull("balance")) {
                    carryForwardAmount = String.format("%.2f", Double.parseDouble(carryForwardDateTimeValue));
                } else {
                    carryForwardAmount = "0.00";
                }
                carryForwardDateTimeValue = carryForwardObject.getString("date");
                if (!carryForwardObject.isNull("date")) {
                    carryForwardDateValue = "";
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // A failed date parse is swallowed and leaves "", so the rest of the
                        // statement still loads.
                        carryForwardDateValue = df.format(df2.parse(carryForwardDateTimeValue)) + " Carryfoward";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    carryForwardDateValue = "";
                }
                JSONArray transactionsJsonArray = jsonObject.getJSONObject("transactions").getJSONArray("data");
                for (int i = 0; i < transactionsJsonArray.length(); i++) {
                    JSONObject transactionJsonObject = transactionsJsonArray.getJSONObject(i);
                    transactionMap = new HashMap<>();
                    transactionMap.put(descriptionKey, transactionJsonObject.getString("description") + " " + ((!transactionJsonObject.getString("trip_id").trim().equals("0") && !transactionJsonObject.getString("trip_id").trim().equals("")) ? "- Trip ID " + transactionJsonObject.getString("trip_id") : ""));
                    transactionMap.put(dateKey, transactionJsonObject.getString("created_date"));
                    type = transactionJsonObject.getString("transaction_type");
                    transactionMap.put(typeKey, type);


                    // Same rule as handleFinance: only amounts containing "." are reformatted by
                    // the "0.00" formatter.
                    if (transactionJsonObject.getString("amount").contains(".")) {
                        Log.i("amount", transactionJsonObject.getString("amount"));

                        transactionMap.put(amountKey, "" + formatter.format(Double.parseDouble(transactionJsonObject.getString("amount"))));

                    } else {
                        Log.i("amount", transactionJsonObject.getString("amount"));
                        transactionMap.put(amountKey, transactionJsonObject.getString("amount"));
                    }


                    String category = "0";
                    if (!transactionJsonObject.isNull("transaction_category") && transactionJsonObject.getString("transaction_category").length() != 0) {
                        category = transactionJsonObject.getString("transaction_category");
                    }
                    transactionMap.put(categoryKey, category);
                    // Each map holds exactly the description, date, type, amount and category
                    // keys, with no currency key.
                    transactionList.add(transactionMap);
                }
                callback.onSuccess(new FinanceResponse(minimumAmount, enableManualSettlement, carryForwardAmount, carryForwardDateValue, carryForwardDateTimeValue, currency,
                        transactionList));
            } catch (Exception e) {
                Log.wtf("FinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }
        }
    }

    /**
     * Unlike the other handlers, this one skips checkTokenHeaders and handleResponse and reads the
     * error body itself. Success and failure both end in exactly one callback call, except when an
     * exception interrupts before one is made, which is then reported by the catch.
     */
    private void handleManualSettlement(ApiCallback callback, Response<JsonObject> response) {
        Log.wtf("ManualSettlment", " response code : " + response.code());
        String msg = "";
        if (response.code() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.wtf("ManualSettlment", " response : " + jsonObject.toString());
                // A 200 reply is a success only when data.status is 1; then the server's message
                // is the success value. Any other status reports the whole JSON text.
                if (jsonObject.getJSONObject("data").getInt("status") == 1) {
                    msg = jsonObject.getJSONObject("data").getString("message");
                    callback.onSuccess(msg);
                } else {
                    callback.onError("Response Issue " + jsonObject.toString());
                }
            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else {
            try {
                JSONObject jsonObject = null;
                // The OkHttp error body can be consumed only once, so it is read into str a single
                // time and every later step works from that string.
                String str = response.errorBody().string();
                Log.wtf("ManualSettlment", " Error : " + str);
                // An empty error body cannot be parsed as JSON, so it is reported as "Internal
                // Issue" without trying.
                if (str.equals("")) {
                    callback.onError("Internal Issue");
                } else {
                    jsonObject = new JSONObject(str);
                    // "errors" comes either as an array or as a single object
                    if (jsonObject.get("errors") instanceof JSONArray) {
                        // In array form only the first error is read. Codes 190000 to 190004 are
                        // replaced by fixed English messages, and any other code falls back to the
                        // server's message text.
                        msg = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                        if (jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code") == 190000) {
                            callback.onError("The amount is lower than the minimum");
                        } else if (jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code") == 190001) {
                            callback.onError("Maximum transaction amount exceeded");
                        } else if (jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code") == 190002) {
                            callback.onError("Your balance is not sufficient enough to transfer");
                        } else if (jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code") == 190003) {
                            callback.onError("Payment unsuccessful");
                        } else if (jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code") == 190004) {
                            callback.onError("Driver daily limit exceeded");
                        } else {
                            callback.onError(msg);
                        }
                    } else {
                        // In object form most known codes are reported as the code digits followed
                        // by the server message, so code 190001 with message "Limit" gives
                        // "190001Limit". Code 190003 uses a fixed text, and unknown codes give the
                        // message alone.
                        msg = jsonObject.getJSONObject("errors").getString("message");
                        if (jsonObject.getJSONObject("errors").getInt("code") == 190000) {
                            callback.onError("190000" + msg);
                        } else if (jsonObject.getJSONObject("errors").getInt("code") == 190001) {
                            callback.onError("190001" + msg);
                        } else if (jsonObject.getJSONObject("errors").getInt("code") == 190002) {
                            callback.onError("190002" + msg);
                        } else if (jsonObject.getJSONObject("errors").getInt("code") == 190003) {
                            callback.onError("Payment unsuccessful");
                        } else if (jsonObject.getJSONObject("errors").getInt("code") == 190004) {
                            callback.onError("190004" + msg);
                        } else if (jsonObject.getJSONObject("errors").getInt("code") == 190005) {
                            callback.onError("190005" + msg);
                        } else {
                            callback.onError(msg);
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when the error body is not JSON or lacks "errors", "message" or "code";
                // the exception text goes to onError.
                callback.onError(e.toString());
            }
        }
    }

    private void handleFinanceSummary(ApiCallback<FinanceSummaryResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewFinanceSummary", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        // The code check sits inside the try, so a non-200 reply is reported as its number and any
        // parse exception on a 200 reply goes to onError.
        try {
            if (response.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                JSONObject summaryObject = jsonObject.getJSONObject("summary");
                List<Double> transferAmountList = new ArrayList<>();
                // isNull is true both for a missing key and for JSON null, so either one leaves
                // the tag list empty. [500, 1000] becomes [500.0, 1000.0]. transfer_balance itself
                // is required.
                if (!jsonObject.getJSONObject("transfer_balance").isNull("amount_tag_list")) {
                    JSONArray amountTagListJsonArray = jsonObject.getJSONObject("transfer_balance").getJSONArray("amount_tag_list");
                    for (int i = 0; i < amountTagListJsonArray.length(); i++) {
                        transferAmountList.add(amountTagListJsonArray.getDouble(i));
                    }
                }
                // The constructor arguments are evaluated in this order. The first missing key
                // throws, nothing reaches onSuccess, and the exception text goes to onError.
                callback.onSuccess(new FinanceSummaryResponse(
                        summaryObject.getBoolean("enable_transfer"),
                        summaryObject.getBoolean("enable_top_up"),
                        summaryObject.getBoolean("enable_history"),
                        summaryObject.getJSONObject("negative_balance_disclaimer").getDouble("threshold"),
                        summaryObject.getJSONObject("negative_balance_disclaimer").getString("text"),
                        jsonObject.getBoolean("enable_trip_details"),
                        transferAmountList,
                        jsonObject.getJSONObject("transfer_balance").getDouble("maximum_transfer_amount"),
                        jsonObject.getInt("date_range_max_day"),
                        jsonObject.getJSONObject("trip_details").getString("disclaimer"),
                        jsonObject.getJSONObject("trip_details").getString("delivery_order_disclaimer")
                ));
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    private void handleTransactions(ApiCallback<TransactionResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewFinanceSummary", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                // Gson maps JSON fields to TransactionResponse by name. Fields absent from the
                // JSON keep their Java defaults instead of throwing, which differs from the
                // key-by-key handlers that use getX.
                callback.onSuccess(new Gson().fromJson(jsonObject.toString(), TransactionResponse.class));
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    private void handleBalanceHistory(ApiCallback<BalanceHistoryResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewFinanceSummary", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                // Same Gson mapping as handleTransactions; only the target class differs.
                callback.onSuccess(new Gson().fromJson(jsonObject.toString(), BalanceHistoryResponse.class));
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * The balance, balance history, transaction and trip detail handlers share one pattern. The
     * whole "data" object is handed to Gson.fromJson with the response class, and values other than 200
     * are reported as their number.
     */
    private void handleBalance(ApiCallback<BalanceResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewFinanceSummary", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                callback.onSuccess(new Gson().fromJson(jsonObject.toString(), BalanceResponse.class));
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    private void handleRemainingAttempts(ApiCallback<Integer> callback, Response<JsonObject> response) {
        Log.wtf("NewFinanceSummary", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                // getInt accepts a JSON number or a numeric string. A missing or non-numeric
                // remaining_attempts throws and is reported through onError.
                callback.onSuccess(jsonObject.getInt("remaining_attempts"));
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    private void handleTripHistoryDetail(ApiCallback<FinanceTripHistoryDetailResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewFinanceSummary", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                // The whole data object is mapped to FinanceTripHistoryDetailResponse, so its
                // shape must match that class's field names.
                callback.onSuccess(new Gson().fromJson(jsonObject.toString(), FinanceTripHistoryDetailResponse.class));
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * The pattern "###,##0.00" groups thousands, always prints two decimals and at least one
     * integer digit. So 1234567.5 gives "1,234,567.50" and 0.5 gives "0.50". Grouping and decimal
     * symbols follow the default locale.
     */
    private String formatAmount(double amount) {
        // A new DecimalFormat is built on each call. DecimalFormat is not thread-safe, so
        // instances are not shared between calls.
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
        return decimalFormat.format(amount);
    }
}
