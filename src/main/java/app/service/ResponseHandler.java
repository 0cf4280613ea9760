/*
 * Provides shared reply handling for domain classes that extend it, such as SupportDomain. It
 * reads response headers that can start a token refresh or wipe local data, and it turns error
 * status codes and their JSON error bodies into ApiCallback calls. handleResponse is the entry
 * point for status mapping and sends 500 replies to handleServerError. SupportDomain calls
 * checkTokenHeaders on two of its replies before it looks at the status. Error bodies carry errors
 * either as a JSON array or as a single object, and each branch reads the shape it expects; some
 * codes also notify the TripManager singleton, so trip state can change as well as the callback
 * firing.
 */
package app.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import callback.ApiCallback;

import trip.TripManager;
import logging.AppLogger;
import session.SessionManager;
import app.util.AppDataCleaner;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.google.gson.JsonObject;
import retrofit2.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {
    /**
     * Reads the 500 error body once and expects errors to be an object. Code 4002 gets a fixed
     * quota message, 190007 is passed on as the bare code, and any other code passes on the
     * server's message. A missing error body, non-JSON text, or errors sent as an array all throw
     * inside the try and end as "Something went wrong".
     */
    private void handleServerError(ApiCallback callback, Response<JsonObject> response) {
        try {
            JSONObject responseBody = new JSONObject(response.errorBody().string());

            JSONObject errors = responseBody.getJSONObject("errors");

            if (errors.has("code")) {
                // org.json's getString turns a numeric code into text, so both 4002 and "4002"
                // match here.
                String errorCode = errors.getString("code");

                if (errorCode.equals("4002")) {
                    callback.onError("You have exceeded the maximum monthly request count.");
                } else if (errorCode.equals("190007")) {
                    callback.onError(errorCode);
                } else {
                    if (errors.has("message")) {

                        String message = errors.getString("message");
                        callback.onError(message);

                    } else {
                        callback.onError("Something went wrong");
                    }

                }

            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.e("TAG", "processUpdateDriverInfo: " + e);
            callback.onError("Something went wrong");
        }

    }

    /**
     * Builds versionName + "_" + versionCode, for example "2.4.1_57". If the package lookup fails
     * it returns the empty string, so the result is never null.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Runs two independent header checks. X-Token-Refresh equal to "1" (case-insensitive) starts a
     * token refresh, and www-authenticate equal to "Bearer" clears stored app data through
     * AppDataCleaner. Both can fire on the same reply, and a missing header is simply skipped
     * because TextUtils.isEmpty accepts null.
     */
    protected void checkTokenHeaders(Context context, ApiCallback callback, Response response) {
        String tokenRefreshStatus = response.headers().get("X-Token-Refresh");
        String responseAuthentication = response.headers().get("www-authenticate");

        Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + tokenRefreshStatus);

        if (!TextUtils.isEmpty(tokenRefreshStatus) && tokenRefreshStatus.equalsIgnoreCase("1")) {
            // The refresh request carries the stored DeviceId, the current Firebase instance token
            // and device type "1". It is sent with the current auth token and the app version
            // string.
            TokenRefreshModel model = new TokenRefreshModel();
            model.setDevice(SessionManager.getString("DeviceId", context));
            String fcm_id = FirebaseInstanceId.getInstance().getToken();
            model.setDevice_token(fcm_id);
            model.setDevice_type("1");

            // Every method of this callback is empty, so nothing about the refresh's outcome
            // reaches this method or its caller, and the current reply is processed without
            // waiting for the refresh.
            new AuthRepository(context).refreshToken(new ApiCallback() {
                @Override
                public void onSuccess(Object body) {
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onUnauthorized() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            }, model, SessionManager.getAuthToken(context), ResponseHandler.getAppVersion(context));
        }
        if (!TextUtils.isEmpty(responseAuthentication) && responseAuthentication.equalsIgnoreCase("Bearer")) {
            AppDataCleaner.clearData(context);
        }
    }
    /**
     * Has the same logic as checkTokenHeaders, with the same header names, values and actions, so
     * a change to one rule needs the same change here.
     */
    protected void checkListTokenHeaders(Context context, ApiCallback callback, Response response) {
        String tokenRefreshStatus = response.headers().get("X-Token-Refresh");
        String responseAuthentication = response.headers().get("www-authenticate");

        Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + tokenRefreshStatus);

        if (!TextUtils.isEmpty(tokenRefreshStatus) && tokenRefreshStatus.equalsIgnoreCase("1")) {
            TokenRefreshModel model = new TokenRefreshModel();
            model.setDevice(SessionManager.getString("DeviceId", context));
            String fcm_id = FirebaseInstanceId.getInstance().getToken();
            model.setDevice_token(fcm_id);
            model.setDevice_type("1");

            new AuthRepository(context).refreshToken(new ApiCallback() {
                @Override
                public void onSuccess(Object body) {
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onUnauthorized() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            }, model, SessionManager.getAuthToken(context), ResponseHandler.getAppVersion(context));
        }
        if (!TextUtils.isEmpty(responseAuthentication) && responseAuthentication.equalsIgnoreCase("Bearer")) {
            AppDataCleaner.clearData(context);
        }
    }

    /**
     * Acts only on 401, 400, 404, 422, 500 and 503. Any other code, 2xx included, returns without
     * touching the callback, so the caller has to handle success on its own.
     */
    protected void handleResponse(ApiCallback callback, Response<JsonObject> response) {
        if (response.code() == 401) {
            callback.onUnauthorized();
        } else if (response.code() == 500) {
            handleServerError(callback, response);
        } else {
            if (response.code() == 400) {
                String message = "";
                String errorCode = "";
                // If reading or parsing fails, the exception is only printed, and onError still
                // runs below with whatever message was gathered, which may be the empty string.
                try {
                    AppLogger.d("API Responce Code", " response code : " + response.code());
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    if (jsonObject.has("errors")) {
                        // In the array form, message and code come from the first entry. Code 1010
                        // notifies TripManager and code 10 calls onUnauthorized, but errorCode
                        // stays empty, so onError(message) still follows in both cases. Only in
                        // the object form does a 1010 code suppress onError.
                        if (jsonObject.get("errors") instanceof JSONArray) {
                            message = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                            int code = jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code");
                            if (code == 1010) TripManager.getInstance().onErrorCode1010();
                            if (code == 10) callback.onUnauthorized();
                        } else {
                            message = jsonObject.getJSONObject("errors").getString("message");
                            errorCode = jsonObject.getJSONObject("errors").getString("code");
                            if (errorCode.equalsIgnoreCase("1010"))
                                TripManager.getInstance().onErrorCode1010();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, {"errors":{"code":"1010","message":"x"}} calls onErrorCode1010 and
                // skips onError, while {"errors":[{"code":1010,"message":"x"}]} calls
                // onErrorCode1010 and then onError("x").
                if (!errorCode.equalsIgnoreCase("1010"))
                    callback.onError(message);
            } else if (response.code() == 404) {
                // A 404 expects errors to be an object. If it is absent, or parsing fails, onError
                // receives the empty string.
                String message = "";
                try {
                    AppLogger.d("API Responce Code", " response code : " + response.code());
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    if (jsonObject.has("errors")) {
                        message = jsonObject.getJSONObject("errors").getString("message");
                        jsonObject.getJSONObject("errors").getString("code");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onError(message);
            } else if (response.code() == 422) {
                String message = "";
                String errorCode = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    // A 422 needs an errors key, because get throws a JSONException when it is
                    // absent and the exception text then goes to onError. In the array form, code
                    // 1010 replaces onError with the TripManager call; in the object form, onError
                    // runs first and 1010 also notifies TripManager.
                    if (jsonObject.get("errors") instanceof JSONArray) {
                        message = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                        int code = jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code");
                        Log.d("OLDWAY", "processResponse 422: " + message);
                        if (code == 1010) TripManager.getInstance().onErrorCode1010();
                        else callback.onError(message);
                    }else{
                        message = jsonObject.getJSONObject("errors").getString("message");
                        errorCode = jsonObject.getJSONObject("errors").getString("code");
                        callback.onError(message);
                        if (errorCode.equalsIgnoreCase("1010"))
                            TripManager.getInstance().onErrorCode1010();
                    }
                } catch (IOException e) {
                    callback.onError(e.toString());
                    e.printStackTrace();
                } catch (JSONException e) {
                    callback.onError(e.toString());
                    e.printStackTrace();
                }
            } else if (response.code() == 503) {
                // A 503 reports a fixed message and also tells TripManager the service is
                // unavailable.
                callback.onError("Something seems to be wrong, we’ll be back to normal soon.");
                TripManager.getInstance().onServiceUnavailable();
            }

        }
    }
}
