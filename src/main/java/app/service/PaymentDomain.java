/*
 * Sends a trip's payment completion to the server and turns the HTTP reply into ApiCallback calls;
 * it can also queue a payment retry notification for a ride. Each public method calls
 * callback.onStart, enqueues an asynchronous Retrofit call through the PaymentApi built in the
 * constructor, and hands the reply to a private handler that maps the status code to onSuccess or
 * onError. Unlike SupportDomain, this class does not extend ResponseHandler, so it checks no token
 * headers and uses none of the shared error mapping.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import analytics.AnalyticsTracker;
import app.api2.PaymentApi;
import callback.ApiCallback;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.google.gson.JsonObject;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDomain{

    private PaymentApi api ;
    /**
     * Used in the shown code only to build AnalyticsTracker instances when a payment reply counts
     * as a failure.
     */
    private Context context;

    public PaymentDomain(Context context) {
        api = new PaymentApi();
        this.context=context;
    }

    /**
     * onStart fires before the request is queued. A transport failure such as no network reaches
     * onError with the throwable's message, which may be null. Every HTTP reply, error codes
     * included, goes to handlePaymentResponse.
     */
    public void completePayment(ApiCallback callback, CompletePaymentRequest payment,String token,String API_LEVEL) {
        Log.d("endtrip","payment api - fare = "+payment.getFare());
        callback.onStart();
        api.completePayment(payment,token,API_LEVEL)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handlePaymentResponse(callback,response.code(),response);
                    }
                });

    }

    /**
     * The status code picks the branch: for 200 the result depends on data.status in the body, for
     * 500 on the error code inside the error body, and any other code is reported as a failure.
     */
    private void handlePaymentResponse(ApiCallback callback,int statusCode,Response<JsonObject> response) {
        if (statusCode == 200) {
            try{
                Log.d("endtrip","payment api statusCode == 200");
                // A 200 can still be a declined payment, because only data.status == 1 counts as
                // success. A body without a data object or an integer status throws, and the outer
                // catch sends the exception text to onError.
                JSONObject reader = new JSONObject(response.body().toString());
                Log.d("endtrip",reader.toString());
                int status = reader.getJSONObject("data").getInt("status");
                if(status==1) callback.onSuccess("Payment Success");
                else{
                    // The analytics event has its own try, so a tracking failure cannot stop the
                    // onError call that follows.
                    try {
                        AnalyticsTracker analyticsTracker = new AnalyticsTracker(context);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("Status", response.code() + "");
                        hashMap.put("Error",response.body().toString());
                        analyticsTracker.trackEvent("COMPLETE_PAYMENT_ERROR", hashMap);
                    }catch (Exception e){}
                    callback.onError("Payment Failed");
                }
        }catch (Exception e){ Log.d("endtrip",e.toString());callback.onError(e.toString()); }
        } else if(statusCode == 500){
            try{
                if(response.errorBody()!=null){
                    // An OkHttp response body can be read only once, so the error body is parsed a
                    // single time here.
                    JSONObject responselog = new JSONObject(response.errorBody().string());
                    if (responselog.has("errors")) {
                        int code = 0;
                        // errors may be an array, where the first entry's code is used, or a
                        // single object. For example, {"errors":[{"code":190007}]} gives
                        // onError("190007"), while any other code gives "onFailure : 500".
                        if (responselog.get("errors") instanceof JSONArray) {
                            code = responselog.getJSONArray("errors").getJSONObject(0).getInt("code");
                        }
                        else{
                            code = responselog.getJSONObject("errors").getInt("code");
                        }
                        // code 190007 is passed on as the message itself
                        if(code == 190007) callback.onError(String.valueOf(code));
                        else callback.onError("onFailure : "+statusCode);
                    } else callback.onError("onFailure : "+statusCode);
                } else callback.onError("onFailure : "+statusCode);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError("onFailure : "+statusCode);
        }catch (Exception e){ Log.d("endtrip",e.toString());callback.onError(e.toString()); }
        }else {
            // For a non-2xx reply Retrofit leaves body() null, so String.valueOf records "null"
            // where calling toString would throw.
            try {
                AnalyticsTracker analyticsTracker = new AnalyticsTracker(context);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Status", response.code() + "");
                hashMap.put("Error",String.valueOf(response.body()));
                analyticsTracker.trackEvent("COMPLETE_PAYMENT_ERROR", hashMap);
            } catch (Exception e) {
            }
            try{
                callback.onError("onFailure : "+statusCode);
            }catch (Exception e){ Log.d("endtrip",e.toString());callback.onError(e.toString()); }
        }
    }

    /**
     * Same pattern as completePayment: onStart runs first, a transport failure goes to onError
     * with the throwable's message, and every HTTP reply is passed with its code to
     * handlePushRetryResponse.
     */
    public void pushRetryNotification(ApiCallback callback, int rideId, int paymentMethod, String token, String API_LEVEL) {
        Log.d("PaymentDomain","pushRetryNotification "+rideId+" paymentMethod: "+paymentMethod);
        callback.onStart();
        api.pushRetryNotification(rideId,paymentMethod,token,API_LEVEL)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("PaymentDomain","pushRetryNotification onFailure");
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Log.d("PaymentDomain","pushRetryNotification "+response.code());
                        handlePushRetryResponse(callback,response.code(),response);
                    }
                });

    }

    private void handlePushRetryResponse(ApiCallback callback,int statusCode,Response<JsonObject> response) {
        Log.d("PaymentDomain","processPushRetryNotificationResponse "+statusCode);
    }
}
