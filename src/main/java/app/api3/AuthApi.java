/*
 * Wraps a Retrofit-generated app.api.AuthApi service with one method per login, token, terms,
 * password and logout call, and each method returns the Call without executing it, so the caller
 * decides how to run it. The constructor first asks the component holder to inject members, and
 * that must set the component field before create runs, because a null component makes create
 * throw NullPointerException. Some methods add the "Bearer " prefix to the token they receive,
 * while getTerms and updateTermsAndConditions pass auth exactly as given.
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModelDelete;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.google.gson.JsonObject;

public class AuthApi {

    /**
     * Retrofit instance filled in by injection (AuthApiInjector can write it directly) and read
     * once, in the constructor, to build the service.
     */
    Retrofit component;
    app.api.AuthApi service;

    public AuthApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(app.api.AuthApi.class);
    }

    /**
     * appVersion and the true flag are passed through unchanged.
     */
    public Call<JsonObject> loginWithOtp(DriverLoginModel model, String appVersion) {
        return service.loginWithOtp(model, appVersion, true);
    }

    /**
     * The true flag goes first here, ahead of the username model, unlike the login calls where it
     * is the last argument.
     */
    public Call<JsonObject> checkUsername(DriverAuthUsername username) {
        return service.validateUser(true, username);
    }

    public Call<JsonObject> loginWithPassword(DriverLoginModel model, String appVersion) {
        return service.login(model, appVersion, true);
    }

    public Call<JsonObject> getTerms(String auth, int driverId, String code) {
        return service.getTermsOfUse(auth, driverId, code);
    }

    public Call<JsonObject> validateOtp(DriverAuthValidateOtp model) {
        return service.validateOtp(model);
    }

    public Call<JsonObject> updateTermsAndConditions(String auth, DriverAuthTCUpdate update) {
        return service.updateTermsOfUse(auth,
                update);
    }

    /**
     * The access token gets a "Bearer " prefix, so for a token abc the service receives "Bearer
     * abc".
     */
    public Call<JsonObject> checkToken(String accessToken) {
        return service.checkAuth("Bearer " + accessToken);
    }

    public Call<JsonObject> logout(String auth, DriverLogoutModel update) {
        return service.logout("Bearer " + auth,
                update);
    }

    public Call<JsonObject> deleteAccount(String auth, DriverLogoutModelDelete update) {
        return service.logoutAndDelete("Bearer " + auth,
                update);
    }

    /**
     * Here the refresh token, not an access token, is the one sent with the "Bearer " prefix,
     * followed by the app version.
     */
    public Call<JsonObject> refreshToken(TokenRefreshModel update, String refreshToken, String appVersion) {
        return service.refreshToken(update,
                "Bearer " + refreshToken,
                appVersion);
    }

    public Call<JsonObject> resetPassword(DriverAuthResetPw update) {
        return service.resetPassword(update, true);
    }

    public Call<JsonObject> updatePassword(DriverAuthUpdatePassword update) {
        return service.updatePassword(update);
    }

}
