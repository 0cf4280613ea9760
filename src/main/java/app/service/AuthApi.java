/*
 * Sends one authenticated request and reports it to an ApiCallback: onStart fires before the call
 * is queued, then Retrofit's response or failure callback turns the outcome into onSuccess or
 * onError with fixed text.
 */
package app.service;

import android.content.Context;

import app.api2.ProfileApi2;
import callback.ApiCallback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import session.SessionManager;

/**
 * The fatigue acknowledgement is the only call here. It reads the stored Security_token on each call and sends it as a
 * Bearer header.
 */
public class AuthApi {
    private ProfileApi2 authService= new ProfileApi2();
    private Context context;
    public AuthApi(Context context){
        this.context = context;
    }
    public void acknowledgeFatigue(ApiCallback apiCallback) {
        apiCallback.onStart();
        Call<Void> call = authService.acknowledgeFatigue("Bearer " + SessionManager.getString("Security_token", context));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> request, Throwable throwable) {
                // Transport failures discard the Throwable, so the caller sees the same text as
                // for a bad status.
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> request, Response<Void> response) {
                // Only status 200 is success; any other code, even another 2xx such as 204, goes
                // to onError.
                if (response.code() == 200) {
                    apiCallback.onSuccess("Successful");
                }else {
                    apiCallback.onError("Something went wrong");
                }
            }
        });
    }
}
