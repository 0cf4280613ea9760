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

import si.b_2;
import si.c0_2;

import k7.o_2;

/**
 * Only the logout, session-delete and refresh calls add "Bearer " here. The other calls pass
 * tokens and keys exactly as given.
 */
public class AuthApi {

    c0_2 component;
    app.api.AuthApi service;

    /**
     * Injection must run first, because the next line reads the injected component.
     */
    public AuthApi() {
        ComponentHolder.getInstance().getComponent().injectAuthApi(this);
        service = component.b(app.api.AuthApi.class);
    }

    /**
     * customerId and the true flag are passed through unchanged.
     */
    public b_2<o_2> login(DriverLoginModel model, String customerId) {
        return service.loginWithOtp(model, customerId, true);
    }

    public b_2<o_2> checkUsername(DriverAuthUsername username) {
        return service.validateUser(true, username);
    }

    public b_2<o_2> loginWithOtp(DriverLoginModel username, String customerId) {
        return service.login(username, customerId, true);
    }

    public b_2<o_2> sendOtp(String authKey, int mobile, String customerId) {
        return service.getTermsOfUse(authKey, mobile, customerId);
    }

    public b_2<o_2> validateOtp(DriverAuthValidateOtp model) {
        return service.validateOtp(model);
    }

    /**
     * auth goes out without the "Bearer " prefix the logout calls add.
     */
    public b_2<o_2> updateTermsAndConditions(String auth, DriverAuthTCUpdate update) {
        return service.updateTermsOfUse(auth,
                update);
    }

    public b_2<o_2> logout(String accessToken) {
        return service.checkAuth("Bearer " + accessToken);
    }

    public b_2<o_2> logoutDriver(String auth, DriverLogoutModel update) {
        return service.logout("Bearer " + auth,
                update);
    }

    public b_2<o_2> deleteLogoutSession(String auth, DriverLogoutModelDelete update) {
        return service.logoutAndDelete("Bearer " + auth,
                update);
    }

    /**
     * Here the refresh token, not the access token, gets the "Bearer " prefix.
     */
    public b_2<o_2> refreshToken(TokenRefreshModel update, String refreshToken, String customerId) {
        return service.refreshToken(update,
                "Bearer " + refreshToken,
                customerId);
    }

    public b_2<o_2> resetPassword(DriverAuthResetPw update) {
        return service.resetPassword(update, true);
    }

    public b_2<o_2> updatePassword(DriverAuthUpdatePassword update) {
        return service.updatePassword(update);
    }

}
