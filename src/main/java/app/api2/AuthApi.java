/*
 * Thin pass-through for login and session requests: each method calls a method on one
 * app.api3.AuthApi instance and returns its Retrofit Call unexecuted, so nothing reaches the
 * network until the caller runs execute or enqueue on it. The class keeps no state besides that
 * delegate and checks no argument, so null or empty values reach app.api3.AuthApi exactly as
 * passed.
 */
package app.api2;

import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModelDelete;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;

import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Login and session calls. Arguments are forwarded to app.api3.AuthApi as given; that class adds
 * the "Bearer " prefix where the endpoint needs it.
 */
public class AuthApi {
    /**
     * Built once per AuthApi object and used by every method here, so each new AuthApi object
     * brings its own delegate.
     */
    app.api3.AuthApi remote = new app.api3.AuthApi();

    public Call<JsonObject> checkToken(String token) {
        return remote.checkToken(token);
    }

    public Call<JsonObject> checkUsername(DriverAuthUsername username) {
        return remote.checkUsername(username);
    }

    /**
     * OTP login goes to /v1/auth/otp/login.
     */
    public Call<JsonObject> loginWithOtp(DriverLoginModel model, String appVersion) {
        return remote.loginWithOtp(model, appVersion);
    }

    /**
     * Password login goes to /v1/auth/login.
     */
    public Call<JsonObject> loginWithPassword(DriverLoginModel model, String appVersion) {
        return remote.loginWithPassword(model, appVersion);
    }

    /**
     * auth is sent as given, so the caller adds "Bearer ".
     */
    public Call<JsonObject> getTerms(String auth, int driverId, String code) {
        return remote.getTerms(auth, driverId, code);
    }

    public Call<JsonObject> updateTerms(String auth, DriverAuthTCUpdate update) {
        // The only method here whose delegate has another name, updateTermsAndConditions; auth and
        // update keep their order.
        return remote.updateTermsAndConditions(auth, update);
    }

    public Call<JsonObject> validateOtp(DriverAuthValidateOtp model) {
        return remote.validateOtp(model);
    }

    public Call<JsonObject> logout(String auth, DriverLogoutModel model) {
        return remote.logout(auth, model);
    }

    public Call<JsonObject> deleteAccount(String auth, DriverLogoutModelDelete model) {
        return remote.deleteAccount(auth, model);
    }

    public Call<JsonObject> refreshToken(TokenRefreshModel model, String refreshToken, String appVersion) {
        // The refresh token is a separate argument from the model, and the three arguments reach
        // the delegate in the order received.
        return remote.refreshToken(model, refreshToken, appVersion);
    }

    public Call<JsonObject> resetPassword(DriverAuthResetPw model) {
        return remote.resetPassword(model);
    }

    public Call<JsonObject> updatePassword(DriverAuthUpdatePassword model) {
        return remote.updatePassword(model);
    }
}
