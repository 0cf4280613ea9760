/*
 * Requests the signed-in user's earnings summary and passes the raw JSON reply to the caller.
 * getFinanceSummary reads the stored Id and token from SessionManager, queues one request and
 * sends transport failures to onError, while replies go to handleFinanceResponse.
 */
package app.service;

import android.content.Context;

import app.api2.SettingsApi;
import callback.ApiCallback;
import logging.AppLogger;
import session.SessionManager;

public class FinanceApi extends ResponseHandler {
    private SettingsApi financeService;
    private Context context;

    public FinanceApi(Context context) {
        this.financeService = new SettingsApi();
        this.context = context;
    }

    public void getFinanceSummary(final ApiCallback apiCallback) {
        apiCallback.onStart();
        int parseInt;
        try {
            // The stored Id is parsed inside try, so a missing or non-numeric Id ends the call
            // with onError after onStart, and no request is sent.
            parseInt = Integer.parseInt(SessionManager.getString("Id", this.context));
        } catch (Exception e) {
            e.printStackTrace();
            apiCallback.onError("Something went wrong");
            return;
        }
        // Unlike VehicleChangeApi, the token here carries the "Bearer " prefix.
        this.financeService.getEarnings("Bearer " + SessionManager.getString("Security_token", this.context), parseInt).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleFinanceResponse(apiCallback, response);
            }
        });
    }

    /**
     * Unlike the other handlers, this one neither calls handleResponse nor parses the body. On
     * 200, onSuccess receives apiResponse.body() unchanged.
     */
    private void handleFinanceResponse(ApiCallback apiCallback, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        AppLogger.d("FinanceSummary", " response code : " + apiResponse.code());
        if (apiResponse.code() == 200) {
            apiCallback.onSuccess(apiResponse.body());
        } else {
            // Any status other than 200, including 201 or 204, is reported as its decimal text,
            // such as "401".
            apiCallback.onError("" + apiResponse.code());
        }
    }
}
