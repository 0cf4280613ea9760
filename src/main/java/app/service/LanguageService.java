/*
 * Sends the driver's stored locale to the server as their language preference. updateLanguage
 * builds the request from default shared preferences and the session. handleLanguageResponse then
 * maps the reply's status code to success or to an error message.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.api2.PreferenceApi;
import callback.ApiCallback;
import session.SessionManager;

import java.util.HashMap;

public class LanguageService extends ResponseHandler {

    private Context context;

    private PreferenceApi api = new PreferenceApi();

    public LanguageService(Context context) {
        this.context = context;
    }

    private void handleLanguageResponse(final ApiCallback<Boolean> callback, retrofit2.Response<Void> response) {
        // Runs on every reply before its status is examined.
        super.checkTokenHeaders(context, callback, response);

        // Only 204 counts as success, so a 200 would end as "Error 200", and 500 gets its own
        // message.
        if (response.code() == 204) {

            callback.onSuccess(true);

        } else if (response.code() == 500) {
            callback.onError("Internal Issue ");
        } else {
            callback.onError("Error " + response.code());
        }
    }

    public void updateLanguage(final ApiCallback callback) {
        callback.onStart();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "en" when no locale has been saved under this key.
        String country = sharedPreferences.getString("MelraRa_Locale", "en");

        HashMap<String, Object> languageRequest = new HashMap<>();
        languageRequest.put("language", country + "");
        Log.i("LANGUAGE_SPCL", "" + languageRequest.toString());

        String bearerToken = "Bearer " + SessionManager.getString("Security_token", context);
        String driverId = SessionManager.getString("Id", context);

        // Integer.parseInt throws NumberFormatException for a null or non-numeric session Id. That
        // happens after onStart and before any request is sent, and the exception reaches the
        // caller rather than onError.
        retrofit2.Call<Void> languageUpdateCall = api.updateLanguage(bearerToken, Integer.parseInt(driverId), languageRequest);

        languageUpdateCall.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }


            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                handleLanguageResponse(callback, response);
            }
        });
    }
}
