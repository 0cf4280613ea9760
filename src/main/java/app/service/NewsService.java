/*
 * Loads paged news and the push "what's new" feed through CommissionApi, and passes the parsed
 * JSONObject straight to the caller. Both handlers run checkTokenHeaders and then handleResponse
 * from ResponseHandler before their own status checks. Both re-parse the Gson body with org.json.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import app.api2.CommissionApi;
import callback.ApiCallback;
import session.SessionManager;

import org.json.JSONObject;

public class NewsService extends ResponseHandler {

    private Context context;

    private CommissionApi api = new CommissionApi();

    public NewsService(Context context) {
        this.context = context;
    }

    /**
     * For 200 the body goes to onSuccess, and for 500 a fixed error is sent. For any other code
     * this method itself invokes no callback.
     */
    private void handleNewsResponse(final ApiCallback<JSONObject> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        JSONObject jsonObject;
        super.handleResponse(callback, response);
        if (response.code() == 200) {
            try {
                // A null body or unparseable text on a 200 reply is caught and sent to onError.
                jsonObject = new JSONObject(response.body().toString());
                Log.wtf("NEWS" , " response  : " + jsonObject);

                callback.onSuccess(jsonObject);

            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else if (response.code() == 500) {
            callback.onError("Internal Issue ");
        }

    }

    /**
     * Unlike the news handler, every non-200 code, not just 500, reaches onError with the code
     * appended, such as "Internal Issue 404".
     */
    private void handleWhatsNewResponse(final ApiCallback<JSONObject> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        JSONObject jsonObject;
        super.handleResponse(callback, response);
        if (response.code() == 200) {
            try {
                jsonObject = new JSONObject(response.body().toString());
                Log.wtf("WHATSNEW" , " response  : " + jsonObject);

                callback.onSuccess(jsonObject);

            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else {
            callback.onError("Internal Issue " + response.code());
        }
    }

    /**
     * pageNo is passed unchanged along with the session token and Id. The Id is parsed with
     * Integer.parseInt before the request exists, so a null or non-numeric Id throws after
     * onStart.
     */
    public void getNews(final ApiCallback callback, int pageNo) {

        callback.onStart();

        Log.wtf("NEWS" , "NEWS");

        retrofit2.Call<com.google.gson.JsonObject> signupCall = api.getVehicleTypeNews("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)), pageNo);

        signupCall.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {


                // The throwable is dropped, so every transport failure gives the same fixed text.
                callback.onError("Something went wrong");

            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {


                handleNewsResponse(callback, response);
            }
        });
    }

    /**
     * Needs only the bearer token; no driver Id or page is sent.
     */
    public void getWhatsNew(final ApiCallback callback) {

        callback.onStart();

        retrofit2.Call<com.google.gson.JsonObject> signupCall = api.getPushNews("Bearer " + SessionManager.getString("Security_token", context));

        signupCall.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {


                callback.onError("Something went wrong");

            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {


                handleWhatsNewResponse(callback, response);
            }
        });

    }

}
