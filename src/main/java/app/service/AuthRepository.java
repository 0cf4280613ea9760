/*
 * Sends the driver app's auth requests through one AuthApi and turns each Retrofit response into
 * ApiCallback events. Several public methods check their input first and report a bad value
 * through the callback without sending anything. The token, logout and delete calls skip onStart,
 * and the rest call it before enqueuing. A private handler then branches on the HTTP status,
 * usually after the base handleResponse has run, and stores results in SessionManager and
 * TripManager. Order matters: acceptTerms and updateTerms read the "Id" and "Security_token"
 * entries that a successful login with status "A" writes.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.api2.AuthApi;
import callback.ApiCallback;

import com.google.gson.JsonObject;
import app.security.JwtToken;
import logging.AppLogger;
import trip.TripManager;
import session.SessionManager;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModelDelete;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.response.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auth calls for the driver app: login, OTP, terms, token refresh and logout. Handlers write
 * results into SessionManager and TripManager before or while notifying callbacks.
 */
public class AuthRepository extends ResponseHandler {

    /**
     * Created once in the constructor and shared by every request this repository sends.
     */
    private AuthApi authApi;
    /**
     * Used for SessionManager reads and writes and for the string resource read in the OTP
     * handler.
     */
    private Context context;

    public AuthRepository(Context context) {
        authApi = new AuthApi();
        this.context = context;
    }

    /**
     * Accepts 6 to 20 characters, so a 5-character password fails here even though isValidPassword
     * would accept it; the rejected length is printed to standard error.
     */
    private boolean isValidResetPassword(String password) {
        boolean valid = true;

        if (password.length() > 5 && password.length() <= 20) {
        } else {
            valid = false;
            System.err.println("ResetPwLoginActivity password number length" + password.length());
        }
        return valid;
    }

    /* terms checker Response */
    private void handleTermsResponse(final ApiCallback callback, Response<JsonObject> response) {

        // The base handler runs first; the status checks below only add the terms-specific outcome
        // to whatever it does.
        super.handleResponse(callback, response);

        try {
            AppLogger.d("TermsConditionLoginActivity", " response code : " + response.code());
            if (response.code() == 200) {
                // The Gson body is re-read as org.json by round-tripping through its string form.
                JSONObject jObject = new JSONObject(response.body().toString());

                // driver_id is read leniently, so a missing or non-numeric value does not stop the
                // terms from being stored.
                int driver_id = jObject.optInt("driver_id");
                // Unlike driver_id, these use strict getters, so a missing key throws
                // JSONException, which is only logged below: nothing is stored and no callback
                // fires.
                int tc_version = jObject.getInt("tc_version");
                String tc_message = jObject.getString("tc_message");
                // The version is stored as text, e.g. 3 becomes "3", since SessionManager is given
                // strings here.
                SessionManager.putString("tc_version", String.valueOf(tc_version), context);
                SessionManager.putString("tc_message", tc_message, context);
                callback.onSuccess(tc_message);

            } else if (response.code() == 204) {
                // A 204 reports the literal "204" as the success value, so the caller can tell it
                // apart from a terms message.
                callback.onSuccess("204");
            }
        } catch (JSONException jex) {
            Log.wtf("JSON Exception :", jex.toString());
        }
    }

    /* accept update terms Response */
    private void handleTermsUpdateResponse(final ApiCallback callback, Response<JsonObject> response) {
        // Only 204 produces onSuccess here; any other status is left to the base handler.
        super.handleResponse(callback, response);
        AppLogger.d("TermsConditionLoginActivity", " response code : " + response.code());
        if (response.code() == 204) {
            callback.onSuccess("204");
        }
    }

    /* driver username checker Response */
    private void handleUsernameResponse(final ApiCallback callback, Response<JsonObject> response) {
        super.handleResponse(callback, response);

        try {
            AppLogger.d("OLDWAY", " response code : " + response.code());
            // A 200 with a data object moves the flow to the password step and a 204 to the
            // contact step; a 200 without data, or any other status, fires nothing from this
            // method.
            if (response.code() == 200) {
                JSONObject jObject = new JSONObject(response.body().toString());
                if (jObject.has("data")) {
                    Log.i("OLDWAY", jObject.toString());
                    String driver_id = jObject.getJSONObject("data").getString("driver_id");
                    AppLogger.d("OLDWAY", " driver_id : " + driver_id);
                    // The driver id arrives as a string, e.g. "42", and is parsed to 42 for
                    // TripManager; the session value is cleared before onPasswordRequired receives
                    // the status "200".
                    TripManager.getInstance().setDriverId(Integer.parseInt(driver_id));
                    TripManager.getInstance().setSessionValue("");
                    callback.onPasswordRequired(String.valueOf(response.code()));
                }
            } else if (response.code() == 204) {
                callback.onContactRequired(String.valueOf(response.code()));
            }
        } catch (JSONException jex) {
            Log.wtf("JSON Exception :", jex.toString());
        }
    }

    /* resend otp response */
    private void handleResetOtpResponse(final ApiCallback callback, Response<JsonObject> response) {
        super.handleResponse(callback, response);

        try
        {
            AppLogger.d("ContactLoginActivity", " response code : "  + response.code());
            // A 200 with data stores the driver id and reports "OTP SENT!"; 401 gets the
            // srr_error_limit string resource; every other status, including 204, is reported as
            // an invalid contact number.
            if (response.code() == 200) {
                JSONObject jObject = new JSONObject(response.body().toString());
                Log.i("RESETPASSWORD", "processgenerateOTP: "+jObject.toString());
                if(jObject.has("data")) {
                    String driver_id = jObject.getJSONObject("data").getString("driver_id");
                    TripManager.getInstance().setDriverId(Integer.parseInt(driver_id));
                    callback.onSuccess("OTP SENT!");
                }
            } else if (response.code() == 401) {
                callback.onError(context.getResources().getString(R.string.srr_error_limit));
            } else {
                callback.onError("Invalid contact number!");
            }
        }
        catch(JSONException jex) {
            Log.wtf("JSON Exception :", jex.toString());
        }
    }

    /* validate Otp Response */
    private void handleValidateOtpResponse(final ApiCallback callback, Response<JsonObject> response) {
        super.handleResponse(callback, response);
        AppLogger.d("OtpLoginActivity", " response code : "  + response.code());
        // Success is signalled only by 204, passed on as the string "204".
        if (response.code() == 204) {
            callback.onSuccess("204");
        }
    }

    /* check token Response */
    private void handleLoginTokenCheck(final ApiCallback callback, Response<JsonObject> response) {
        // Unlike most handlers here, this one skips the base handler, and every exception is
        // swallowed by the catch at the end, so a failure produces no callback.
        try {
            if (response.code() == 204) {
                // The header is compared case-insensitively with "1". If it is absent, get returns
                // null and the resulting exception ends in the silent catch, so no refresh is
                // requested.
                String isRefresh = response.headers().get("X-Token-Refresh");
                Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + isRefresh);
                if (isRefresh.equalsIgnoreCase("1")) {
                    callback.onTokenRefresh();
                }
            } else if (response.code() == 401) {
                // onUnauthorized fires before the error body is parsed, so an unreadable body
                // cannot suppress it.
                callback.onUnauthorized();
                JSONObject jObject = new JSONObject(response.errorBody().string());
            } else if (response.code() == 400) {
                // A 400 body is parsed only to log whether errors is an object; no callback is
                // fired.
                JSONObject jObject = new JSONObject(response.errorBody().string());
                if (jObject.get("errors") instanceof JSONObject) {
                    Log.d("RDGO_Login", "errors instanceof JSONObject");
                }
            } else {
                // other response codes
            }
        } catch (Exception ex) { }
    }

    /**
     * Only an upper bound applies: 13 characters pass and 14 fail. The caller rejects empty input
     * before this runs, and the length is printed to standard error either way.
     */
    private boolean isValidPhoneNumber(String phoneNumber) {
        boolean valid = true;

        if (phoneNumber.length() > 13) {
            valid = false;
        }
        System.err.println("phone number length" + phoneNumber.length());
        return valid;
    }

    /**
     * Accepts 5 to 20 characters inclusive, e.g. 4 fails and 20 passes; the length is printed to
     * standard error either way.
     */
    private boolean isValidPassword(String password) {
        boolean valid = true;

        if (password.length() < 5 || password.length() > 20) {
            valid = false;
        }
        System.err.println("password number length" + password.length());
        return valid;
    }

    /* password login Response */
    private void handleLoginResponse(final ApiCallback callback, Response<JsonObject> response) {
            // Shared by login and loginWithPassword, so both flows store the same session entries
            // and report the same outcomes.
            Log.i("OLDWAY RES", response + "");
            super.handleResponse(callback, response);
            try {
                AppLogger.d("OLDWAY", " response code : " + response.code());
                // Any status other than 200 logs the error body and reports the status as text,
                // e.g. 403 becomes onError("403"); a 200 without data fires nothing from this
                // method.
                if (response.code() == 200) {
                    JSONObject jObject = new JSONObject(response.body().toString());
                    if (jObject.has("data")) {
                        // Both device fields are required; a missing one throws, and the catch
                        // below reports the exception text through onError.
                        LoginResponse responseU = new LoginResponse(jObject.getJSONObject("data").getJSONObject("device").getString("status"),
                                jObject.getJSONObject("data").getJSONObject("device").getString("driver_care_number"));

                        // Only status "A" stores the driver id and token. Any other status still
                        // reaches onSuccess with the LoginResponse, so the caller must check
                        // getStatus.
                        if ((responseU.getStatus().equals("A") ? true : false)) {

                            String token = jObject.getJSONObject("data").getString("token");
                            JwtToken jwtToken = new JwtToken(token);

                            Log.d("OLDWAY", " JWT Token: " + jwtToken.toString());
                            // The driver id comes from the decoded token rather than the body;
                            // acceptTerms later parses this "Id" entry as an integer.
                            SessionManager.putString("Id", jwtToken.getDriverId(), context);
                            SessionManager.putString("Security_token", jObject.getJSONObject("data").getString("token"), context);

                        }
                        // Reset to "0" on every parsed 200 with data, whatever the device status.
                        SessionManager.putString("Version_Update", "0", context);

                        callback.onSuccess(responseU);
                    }
                } else {
                    Log.d("OLDWAY", " " + response.errorBody().string());
                    callback.onError(response.code() + "");
                }
            } catch (Exception ex) {
                Log.wtf("JSON Exception :", ex.toString());
                callback.onError(ex.toString());
            }
    }

    // refresh token
    public void refreshToken(ApiCallback callback, TokenRefreshModel tokenRefreshModel, String auth, String deviceId) {

        // No callback method is invoked on this path: transport failures are ignored and the
        // handler only updates the stored token, so callers see the result only through
        // SessionManager.
        authApi.refreshToken(tokenRefreshModel, auth, deviceId)
                .enqueue(new Callback<>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleRefreshTokenResponse(callback, response);
                    }
                });
    }

    private void handleRefreshTokenResponse(final ApiCallback callback, Response<JsonObject> response) {
        try {
            Log.d("RDGO_Refresh_Token", "status code : " + response.code());
            // A 200 with data replaces "Security_token"; 400 and 401 bodies are only logged when
            // errors is an object, and any exception is logged at info level.
            if (response.code() == 200) {
                JSONObject jObject = new JSONObject(response.body().toString());
                if (jObject.has("data")) {
                    JSONObject data = jObject.getJSONObject("data");
                    SessionManager.putString("Security_token", data.getString("token"), context);
                    Log.d("RDGO_Refresh_Token", "refreshed token");
                }
            } else if (response.code() == 400 || response.code() == 401) {
                JSONObject jObject = new JSONObject(response.errorBody().string());
                if (jObject.get("errors") instanceof JSONObject) {
                    Log.d("RDGO_Refresh_Token", "error response " + jObject.toString());
                }
            } else {
                // other response codes
            }
        } catch (Exception ex) {
            Log.i("NEWAPI Refresh_Token ex", ex.toString() + "");
        }
    }

    //accept trems and conditions
    public void acceptTerms(final ApiCallback callback, DriverAuthTC driverAuth) {

        // The driverAuth fields are only checked for emptiness. The request itself uses the stored
        // token and "Id" and fetches terms of type TERMS_AND_CONDITIONS.
        if (driverAuth.getDriver_id().length() == 0 || driverAuth.getCode().length() == 0) {
            callback.onError("driver id & code invalid");
        } else {

            callback.onStart();

            // "Id" must hold a numeric string, as a successful status "A" login stores; otherwise
            // parseInt throws to the caller after onStart has already fired.
            authApi.getTerms(("Bearer "+SessionManager.getString("Security_token", context)), Integer.parseInt(SessionManager.getString("Id", context)), "TERMS_AND_CONDITIONS")
                    .enqueue(new Callback<>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Transport failures here go to onError, whereas the username and
                            // login calls use onFailure.
                            callback.onError("Something went wrong!");
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            handleTermsResponse(callback, response);
                        }
                    });
        }
    }

    // update trems and conditions
    public void updateTerms(final ApiCallback callback, DriverAuthTCUpdate driverAuthTCUpdate) {

        // A driver id of 0 is treated as missing; otherwise the model is sent unchanged with the
        // stored bearer token.
        if (driverAuthTCUpdate.getDriver_id() == 0) {
            callback.onError("driver id & code invalid");
        } else {

            callback.onStart();

            authApi.updateTerms(("Bearer "+SessionManager.getString("Security_token", context)), driverAuthTCUpdate)
                    .enqueue(new Callback<>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            callback.onError("Something went wrong");
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            handleTermsUpdateResponse(callback, response);
                        }
                    });
        }
    }

    // driver username checker
    public void checkUsername(final ApiCallback callback, DriverAuthUsername driverAuth) {
        // Both empty and over-long usernames get onUsernameNotFound, with no onStart and no request.
        if (driverAuth.getUsername().length() == 0) {
            callback.onUsernameNotFound();
        } else if (!isValidPhoneNumber(driverAuth.getUsername())) {
            callback.onUsernameNotFound();
        } else {
            callback.onStart();

            // The validated model is sent as the request body, and handleUsernameResponse decides
            // the outcome.
            authApi.checkUsername(driverAuth)
                    .enqueue(new Callback<>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            callback.onFailure("Something went wrong!");
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            handleUsernameResponse(callback, response);
                        }
                    });
        }
    }

    // validate otp
    public void validateOtp(final ApiCallback callback, DriverAuthValidateOtp data) {
        // An OTP of 0 counts as not entered, so it is rejected locally; any other number goes to
        // the server.
        if (data.getOtp() == 0) {
            callback.onError("code invalid");
        } else {
            callback.onStart();

            authApi.validateOtp(data)
                    .enqueue(new Callback<>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            callback.onError("Something went wrong");
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            handleValidateOtpResponse(callback, response);
                        }
                    });
        }
    }

    /**
     * No validation and no onStart; transport failures are ignored, so the callback hears only
     * from handleLoginTokenCheck.
     */
    public void checkToken(ApiCallback callback, String token) {
        authApi.checkToken(token)
                .enqueue(new Callback<>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) { }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleLoginTokenCheck(callback, response);
                    }
                });
    }

    public void login(final ApiCallback callback, DriverLoginModel driverLoginMode, String deviceId) {

        // No local checks precede the OTP login. The device id travels with the model, and the
        // reply goes through the shared login handler.
        callback.onStart();
        authApi.loginWithOtp(driverLoginMode, deviceId)
                .enqueue(new Callback<>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("DRIVER_LOGIN_OTP", " ERROR " + t.getMessage());
                        callback.onFailure("Something went wrong!");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleLoginResponse(callback, response);
                    }
                });
    }

    public void updatePassword(final ApiCallback callback, DriverAuthUpdatePassword data) {

        // The empty check is separate but gives the same onInvalidInput as a length outside 6 to
        // 20.
        if (data.getPassword().length() == 0) {
            callback.onInvalidInput();
        } else if (!isValidResetPassword(data.getPassword())) {
            callback.onInvalidInput();
        } else {

            callback.onStart();

            authApi.updatePassword(data)
                    .enqueue(new Callback<>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            callback.onFailure("Something went wrong!");
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            handleResetPasswordResponse(callback, response);
                        }
                    });
        }
    }

    /* update Reset Password Response */
    private void handleResetPasswordResponse(final ApiCallback callback, Response<JsonObject> response) {

        super.handleResponse(callback, response);
        AppLogger.d("ResetPwLoginActivity", " response code : "  + response.code());

        // Only 204 is reported here, as "Success"; other statuses are left to the base handler.
        if (response.code() == 204) {
            callback.onSuccess("Success");
        }
    }

    // reset contact number verification
    public void resetPassword(final ApiCallback callback, DriverAuthResetPw data) {

        // The response goes through the OTP handler, which stores the returned driver id in
        // TripManager.
        callback.onStart();

        // The contact data is sent without local checks.
        authApi.resetPassword(data)
                .enqueue(new Callback< >() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResetOtpResponse(callback, response);
                    }
                });
    }

    // login with username & password
    public void loginWithPassword(final ApiCallback callback, DriverLoginModel loginDomain, String deviceId) {

        // Both an empty password and one outside 5 to 20 characters end in onInvalidInput without
        // a request.
        if (loginDomain.getPassword().length() == 0) {
            callback.onInvalidInput();
        } else if (!isValidPassword(loginDomain.getPassword())) {
            callback.onInvalidInput();
        } else {

            callback.onStart();

            authApi.loginWithPassword(loginDomain, deviceId)
                    .enqueue(new Callback<>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.d("OLDWAY", " ERROR " + t.getMessage());
                            callback.onFailure("Something went wrong!");
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            handleLoginResponse(callback, response);
                        }
                    });
        }
    }

    public void logout(final ApiCallback callback, String auth) {
        Log.i("AuthDomain", "logoutDriver getTravelState: ");
        // The travel flag is 1 only when a current trip exists, its id is positive and its travel
        // state is 2 or 9; e.g. state 3 sends 0.
        int isOnTrip = 0;

        if (TripManager.getInstance().getCurrentTrip()!= null && TripManager.getInstance().getCurrentTrip().getTripId() > 0 &&
                (TripManager.getInstance().getCurrentTrip().getTravelState() == 2 || TripManager.getInstance().getCurrentTrip().getTravelState() == 9)) {
            isOnTrip = 1;
        }

        DriverLogoutModel driverLogOut=new DriverLogoutModel();
        driverLogOut.setTravel_status(isOnTrip);

        // The auth value is passed as given; no "Bearer " prefix is added here, unlike the terms
        // calls.
        authApi.logout(auth,driverLogOut)
                .enqueue(new Callback<>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The throwable's message is passed on as is and may be null.
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleLogoutResponse(callback, response);
                    }
                });

    }

    public void deleteAccount(final ApiCallback callback, String auth) {

        Log.i("AuthDomain", "logoutDriver getTravelState: ");
        int isOnTrip = 0;

        // Same trip check as logout, so the two requests report travel status the same way.
        if (TripManager.getInstance().getCurrentTrip()!= null && TripManager.getInstance().getCurrentTrip().getTripId() > 0 &&
                (TripManager.getInstance().getCurrentTrip().getTravelState() == 2 || TripManager.getInstance().getCurrentTrip().getTravelState() == 9)) {
            isOnTrip = 1;
        }

        DriverLogoutModelDelete driverLogOut=new DriverLogoutModelDelete();
        driverLogOut.setTravel_status(isOnTrip);
        // The delete flag is what separates this body from a logout; the shared handler still
        // reports success as "Driver Logged Out".
        driverLogOut.setDeleteAccount(true);

        authApi.deleteAccount(auth,driverLogOut)
                .enqueue(new Callback<>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleLogoutResponse(callback, response);
                    }
                });
    }

    private void handleLogoutResponse(final ApiCallback callback, Response<JsonObject> response) {
        // The outer catch silently drops exceptions from the base handler or the callbacks.
        try {
            super.handleResponse(callback, response);
            // On 204 the success message is fixed. Any other status reads errors.message from the
            // error body, and any failure to read it falls back to a generic error.
            if (response.code() == 204) {
                callback.onSuccess("Driver Logged Out");
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(response.errorBody().string());
                    JSONObject data = jsonObj.getJSONObject("errors");
                    String message = data.getString("message");
                    callback.onError(message);
                } catch (Exception e) {
                    callback.onError("Something went wrong!");
                }
            }
        } catch (Exception e) { }
    }

}
