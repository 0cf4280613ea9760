/*
 * Posts a LogRequest with the session's bearer token and reports the outcome through the callback,
 * treating only a 201 reply as success.
 */
package app.service;

import android.content.Context;

import app.api2.DocumentUploadApi;
import callback.ApiCallback;
import app.log.model.LogRequest;
import session.SessionManager;

public class LoginService extends ResponseHandler {

    private Context context;

    private DocumentUploadApi api = new DocumentUploadApi();

    public LoginService(Context context) {
        this.context = context;
    }

    public void sendLog(final ApiCallback<String> callback, LogRequest logRequest) {
        callback.onStart();
        // The token is read from the session on each call, so a token saved after construction is
        // used by the next call.
        String token = "Bearer " + SessionManager.getString("Security_token", context);

        retrofit2.Call<Void> logCall = api.sendLog(token, logRequest);
        logCall.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                if (response.code() == 201) {
                    callback.onSuccess("Logged");
                } else {
                    // Any other status is passed as just its number in text, such as "404".
                    // Transport failures get a fixed message instead.
                    callback.onError("" + response.code());
                }
            }
        });
    }
}
