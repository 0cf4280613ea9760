/*
 * Wraps two asynchronous Retrofit calls and turns each HTTP reply into ResponseCallback events.
 * onStart fires before the call is queued. Then exactly one of onSuccess, onRestart or onError
 * fires, and onComplete follows on every path. Status codes are matched exactly, so any other code
 * (for example 500) ends in onError with the fixed message. A transport failure passes the
 * throwable's text instead.
 */
package com.melrara.driver.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.melrara.driver.callback.ResponseCallback;

import org.json.JSONObject;

import app.api2.ReportApi;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver insurance requests: read the policy status (OPT_IN / OPT_OUT) and change it. A 401
 * reply means the session has ended and is reported through onRestart.
 */
public class ApiRequest {

    /**
     * Shown for every reply that is neither the expected success code nor 401, and for a reply
     * that cannot be parsed.
     */
    private static final String ERROR_MESSAGE = "Something went wrong. Please Try Again!";

    private final Context context;
    private final ReportApi api = new ReportApi();

    public ApiRequest(Context context) {
        this.context = context;
    }

    /**
     * onSuccess gets data.insurance_status of the reply.
     */
    public void getInsuranceStatus(final ResponseCallback callback, int driverId, String token) {
        callback.onStart();
        api.getInsuranceStatus(driverId, token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        // A missing body, data object or insurance_status field throws here, and
                        // the catch turns that into onError instead of a crash.
                        JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
                        callback.onSuccess(data.getString("insurance_status"));
                    } else if (response.code() == 401) {
                        callback.onRestart();
                    } else {
                        callback.onError(ERROR_MESSAGE);
                    }
                } catch (Exception e) {
                    Log.d("DRIVER_INSURANCE", "ex: " + e);
                    callback.onError(ERROR_MESSAGE);
                }
                // Kept outside the try so that onComplete also follows the parse-failure branch.
                callback.onComplete();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.toString());
                callback.onComplete();
            }
        });
    }

    /**
     * Sends {"insurance_status": status}; a 204 reply gives onSuccess("Success").
     */
    public void updateInsuranceStatus(final ResponseCallback callback, String status, int driverId, String token) {
        callback.onStart();
        JSONObject json = new JSONObject();
        try {
            // The body becomes a one-field JSON object, e.g. {"insurance_status":"OPT_OUT"}.
            json.put("insurance_status", status);
        } catch (Exception ignored) {
            // a string value cannot fail to be put
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        api.updateInsurance(driverId, body, token).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 204 counts as success here, so a 200 reply from this endpoint ends in
                // onError.
                if (response.code() == 204) {
                    callback.onSuccess("Success");
                } else if (response.code() == 401) {
                    callback.onRestart();
                } else {
                    callback.onError(ERROR_MESSAGE);
                }
                callback.onComplete();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.toString());
                callback.onComplete();
            }
        });
    }
}
