/*
 * Sends two driver call-status updates to a remote service through Retrofit. Each outcome becomes
 * a single string success or error on the caller's ApiCallback. Each public method builds its call
 * on the SendBirdService client chosen at construction, enqueues it and returns at once. The
 * result arrives later, either through onFailure for a transport error or through onResponse for
 * any HTTP reply. The two methods judge success differently: the availability update expects 204,
 * while the call-details update expects 200.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import app.api2.SendBirdService;
import callback.ApiCallback;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class CallStatusApi extends ResponseHandler {
    private SendBirdService client;
    private Context context;

    /**
     * Points the client at the given base URL; the no-argument constructor leaves the endpoint to
     * SendBirdService's own default.
     */
    public CallStatusApi(Context context, String url) {
        this.context = context;
        client = new SendBirdService(url);
    }

    public CallStatusApi(Context context) {
        this.context = context;
        client = new SendBirdService();
    }

    /**
     * Only an HTTP 204 reply counts as success, so a 200 is reported as an error. Any other status
     * and any transport failure send the same generic text, so the caller cannot tell them apart.
     */
    public void updateDriverCallStatus(ApiCallback callback, String token, String orderId, boolean isAvailable) {
       Log.i("BINGO","updateDriverCallStatus");
        client.updateDriverCallStatus(token, orderId, isAvailable).enqueue(new Callback<JsonObject>() {
                                                       @Override
                                                       public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                                                           callback.onError("Something went wrong");
                                                       }

                                                       @Override
                                                       public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                                                           if (apiResponse.code() == 204) {
                                                               callback.onSuccess("Updated");
                                                           } else {
                                                               callback.onError("Something went wrong");
                                                           }
                                                       }
                                                   }
        );
    }


    /**
     * isAvailable is a String here, not a boolean as in updateDriverCallStatus, and it is passed
     * through unchanged. The reply is judged by handleUpdateResponse.
     */
    public void updateCallDetails(ApiCallback callback, String token, String orderId, String orderStatus, String isAvailable) {
        client.updateCallDetails(token, orderId, orderStatus, isAvailable).enqueue(new Callback<JsonObject>() {
                                                                 @Override
                                                                 public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                                                                     callback.onError("Something went wrong");
                                                                 }

                                                                 @Override
                                                                 public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                                                                     handleUpdateResponse(callback, apiResponse);
                                                                 }
                                                             }
        );
    }


    /**
     * Only status 200 means success here. Any exception raised inside the try block, including one
     * thrown by the callback's own handlers, is logged, and its text goes to onError.
     */
    private void handleUpdateResponse(ApiCallback<String> callback, Response<JsonObject> apiResponse) {
        Log.d("SendBirdAPI", "SendBirdAPI code " + apiResponse.code()); //updateCallDetails

        try {
            if (apiResponse.code() == 200) {
                callback.onSuccess("Updated");
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SendBirdAPI", "" + e.toString());
            callback.onError(e.toString());
        }
    }

}
