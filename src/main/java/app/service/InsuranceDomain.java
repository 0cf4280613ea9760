/*
 * Reads and updates a shop's insurance status through ReportApi, with the shop id and token
 * supplied by the caller. fetchInsuranceStatus passes its reply to handleInsuranceStatus, which
 * takes data.insurance_status from a 200 reply. updateInsuranceStatus sends a one-field JSON body
 * and passes its reply to handleInsuranceUpdate, which treats only status 204 as success. Both
 * handlers run checkTokenHeaders first and report any failure with the same fixed user-facing
 * message.
 */
package app.service;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.api2.ReportApi;
import com.google.gson.JsonObject;
import callback.ApiCallback;
import retrofit2.Response;
import retrofit2.Call;
import okhttp3.RequestBody;
import okhttp3.MediaType;

public class InsuranceDomain extends ResponseHandler {
    private Context context;

    public InsuranceDomain(Context context) {
        this.context = context;
    }

    /**
     * Success requires status 204; any other code, 200 included, logs the error body and reports
     * the fixed failure message.
     */
    private void handleInsuranceUpdate(ApiCallback updateInsuranceStatusCallback, Response<Void> response) {
        super.checkTokenHeaders(context , updateInsuranceStatusCallback , response);
        try {
            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));
            if (response.code() == 204) {
                Log.d("DRIVER_INSURANCE", "onSuccess: ");
                updateInsuranceStatusCallback.onSuccess("Success");
            } else {
                // Reading the error body can throw, and that exception lands in the catch below
                // with the same message.
                Log.d("DRIVER_INSURANCE_ERROR", response.errorBody().string());
                updateInsuranceStatusCallback.onError("Something went wrong. Please Try Again!");
            }
        } catch (Exception ex) {
            Log.d("DRIVER_INSURANCE", "ex: " + ex.toString());
            updateInsuranceStatusCallback.onError("Something went wrong. Please Try Again!");
        }
    }

    /**
     * Passes the insurance_status string from the reply's data object to onSuccess.
     */
    private void handleInsuranceStatus(ApiCallback apiCallback, Response<JsonObject> response) {
        super.checkTokenHeaders(context , apiCallback , response);
        try {
            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));
            if (response.code() == 200) {
                Log.d("DRIVER_INSURANCE", "onSuccess: " + response.body().toString());
                // The Gson element under "data" is turned into text and re-parsed with org.json to
                // read its fields.
                JSONObject obj = new JSONObject("" + response.body().get("data"));
                Log.d("DRIVER_INSURANCE", " 1 " + obj.getString("insurance_status"));
                if (obj.has("insurance_status")) {
                    Log.d("DRIVER_INSURANCE", " 2 " + obj.getString("insurance_status"));
                    apiCallback.onSuccess(obj.getString("insurance_status"));
                }
            } else {
                Log.d("DRIVER_INSURANCE_ERROR", response.errorBody().string());
                apiCallback.onError("Something went wrong. Please Try Again!");
            }
        } catch (Exception ex) {
            Log.d("DRIVER_INSURANCE", "ex: " + ex.toString());
            apiCallback.onError("Something went wrong. Please Try Again!");

        }
    }


    /**
     * Initialized when the object is constructed, like any field initializer, even though it is
     * declared after the handlers.
     */
    ReportApi api = new ReportApi();

    public void fetchInsuranceStatus(ApiCallback apiCallback, int shopId, String token) {
        apiCallback.showLoading();
        // The token goes to the request exactly as given, with no prefix added here.
        api.getInsuranceStatus(shopId, token).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                apiCallback.onError(t.toString());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                handleInsuranceStatus(apiCallback, response);

            }
        });
    }

    public void updateInsuranceStatus(ApiCallback partnerVerificationFormCallback, String insuranceStatus, int shopId, String token) {
        partnerVerificationFormCallback.showLoading();
        // The map holds a single key, so the body is {"insurance_status": value}.
        Map<String, String> jsonParams = new ArrayMap<String, String>();

        jsonParams.put("insurance_status",insuranceStatus);


        // Sent as UTF-8 JSON, built by the org.json JSONObject map constructor.
        RequestBody body = RequestBody.create
                (MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());

        Log.i("INSURANCE", "Update Insurance Status " + body.toString());


        api.updateInsurance(shopId,body,token).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
              // A network failure reports the throwable's full toString, not the fixed message
              // used by the handlers.
              partnerVerificationFormCallback.onError(t.toString());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleInsuranceUpdate(partnerVerificationFormCallback, response);

            }

        });

    }
}
