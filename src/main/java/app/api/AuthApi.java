/*
 * Declares the Retrofit endpoints for signing in, refreshing and checking tokens, OTP and password
 * flows, and reading and accepting terms of use. Each method returns an unexecuted Call whose JSON
 * reply Gson parses into a JsonObject tree. Authorization is passed per call as a header argument
 * rather than added by the HTTP client, so callers must supply the token string each time. Several
 * methods, such as login, validateOtp and updatePassword, take no Authorization at all.
 */
package app.api;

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
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthApi {

    /**
     * logoutAndDelete and logout post to the same path; only the body type that Gson serializes
     * differs.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/logout")
    Call<JsonObject> logoutAndDelete(@Header("Authorization") String authorization, @Body DriverLogoutModelDelete driverLogoutModelDelete);

    @Headers("Content-Type: application/json")
    @POST("/v1/auth/logout")
    Call<JsonObject> logout(@Header("Authorization") String authorization, @Body DriverLogoutModel driverLogoutModel);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/otp/validate")
    Call<JsonObject> validateOtp(@Body DriverAuthValidateOtp driverAuthValidateOtp);

    /**
     * A boolean header value is written as the text "true" or "false".
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/login/reset_password")
    Call<JsonObject> resetPassword(@Body DriverAuthResetPw driverAuthResetPw, @Header("Validate-PD-Drivers") boolean isValidatePdDrivers);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/validate_user")
    Call<JsonObject> validateUser(@Header("Validate-PD-Drivers") boolean isValidatePdDrivers, @Body DriverAuthUsername driverAuthUsername);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/tou")
    Call<JsonObject> updateTermsOfUse(@Header("Authorization") String authorization, @Body DriverAuthTCUpdate driverAuthTCUpdate);

    /**
     * No body is declared, so this POST carries only the Authorization header.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/check")
    Call<JsonObject> checkAuth(@Header("Authorization") String authorization);

    /**
     * driver_id and code are appended as query parameters, so driverId 7 with code "A" gives
     * ?driver_id=7&code=A; a null code is left out of the URL.
     */
    @GET("/v1/login/tou")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getTermsOfUse(@Header("Authorization") String authorization, @Query("driver_id") int driverId, @Query("code") String code);

    @Headers("Content-Type: application/json")
    @POST("/v1/auth/login")
    Call<JsonObject> login(@Body DriverLoginModel driverLoginModel, @Header("App-Version") String appVersion, @Header("Validate-PD-Drivers") boolean isValidatePdDrivers);

    /**
     * Unlike login, refresh needs the current Authorization value as well as the body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/refresh")
    Call<JsonObject> refreshToken(@Body TokenRefreshModel tokenRefreshModel, @Header("Authorization") String authorization, @Header("App-Version") String appVersion);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/update_password")
    Call<JsonObject> updatePassword(@Body DriverAuthUpdatePassword driverAuthUpdatePassword);

    /**
     * Takes the same body type and headers as login; only the path differs.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/otp/login")
    Call<JsonObject> loginWithOtp(@Body DriverLoginModel driverLoginModel, @Header("App-Version") String appVersion, @Header("Validate-PD-Drivers") boolean isValidatePdDrivers);
}
