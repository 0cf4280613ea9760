/*
 * Fetches the driver's income statement and submits statement requests through BankApi, using the
 * token and driver id from SessionManager preferences. fetchIncomeStatement parses a 200 reply
 * with Gson into an IncomeStatement in handleIncomeStatement, while submitRequest only checks the
 * status code of a bodiless reply.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import app.api2.BankApi;
import db.IncomeStatement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import callback.ApiCallback;
import session.SessionManager;
import retrofit2.Response;

public class IncomeStatementDomain extends ResponseHandler {
    private Context context;

    private BankApi api = new BankApi();


    public IncomeStatementDomain(Context context) {
        this.context = context;
    }

    /**
     * Runs the shared token-header check and handleResponse from ResponseHandler before reading
     * the reply itself.
     */
    private void handleIncomeStatement(ApiCallback<IncomeStatement> apiCallback, Response<JsonObject> response) {
        super.checkTokenHeaders(context , apiCallback , response);
        super.handleResponse(apiCallback, response);

        try {
            if (response.code() == 200) {
                Gson parser = new Gson();
                // The statement sits under the capitalized "Data" key and is mapped by Gson into
                // IncomeStatement fields.
                IncomeStatement statement = parser.fromJson(response.body().get("Data").toString(), IncomeStatement.class);
                Log.i("INCOMESTATEMENT COUNT", "" + statement.getCount());

                apiCallback.onSuccess(statement);
            } else {
               // A non-200 reply is reported as the bare status code text, for example "404".
               apiCallback.onError(""+response.code());
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            apiCallback.onError(e.toString());
        }

    }

    public void fetchIncomeStatement(ApiCallback apiCallback) {
        apiCallback.showLoading();
        // The stored token is passed without a "Bearer " prefix, and the "Id" preference must
        // parse as an int or parseInt throws before any request is made.
        api.getStatement(SessionManager.getPreference("Security_token", context), Integer.parseInt(SessionManager.getPreference("Id" , context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                handleIncomeStatement(apiCallback, response);
            }
        });
    }

    public void submitRequest(ApiCallback apiCallback, String tag, String startDate, String endDate, String email) {
        apiCallback.showLoading();
        retrofit2.Call<Void> statementCall = api.requestStatement(SessionManager.getPreference("Security_token", context), tag, startDate, endDate, email, Integer.parseInt(SessionManager.getPreference("Id" , context)));
        statementCall.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {

                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                // The reply has no body, so success is judged only by status 200; any other code,
                // for example 500, reaches onError as "500".
                if (response.code() == 200) {

                    apiCallback.onSuccess("Request Sent");
                } else {

                    apiCallback.onError(""+response.code());
                }
            }
        });
    }
}
