/*
 * Forwards driver profile, document, mobile-number, bank and login-status requests to one
 * DriverProfileApi instance and returns each Retrofit Call unrun. Parameter order differs between
 * methods: some take the driver id first and the token last, others the token first, so arguments
 * must be matched by name when calling. Calls typed Call<Void> carry only a status.
 */
package app.api2;

import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;

import java.util.HashMap;

import app.api3.DriverProfileApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Profile, document and bank calls for ProfileDomain, forwarded to DriverProfileApi. Where the
 * two classes order the driver id and the token differently, the arguments are swapped here.
 */
public class ProfileApi {
    DriverProfileApi remote = new DriverProfileApi();

    /**
     * token is sent as given, so callers add "Bearer ".
     */
    public Call<JsonObject> getVehicleInspection(int driverId, String token) {
        return remote.getVehicleInspection(driverId, token);
    }

    public Call<JsonObject> submitVehicleInspection(int driverId, String plateNumber, String type, String image, String comment, String token) {
        return remote.submitVehicleInspection(driverId, plateNumber, type, image, comment, token);
    }

    /**
     * token is sent as given, so callers add "Bearer ".
     */
    public Call<JsonObject> getDocuments(String token, int driverId) {
        // The one call here that reorders: token and driverId arrive in that order but go to
        // DriverProfileApi as driverId, token.
        return remote.getDocuments(driverId, token);
    }

    public Call<JsonObject> getChangeLimitStatus(String token, int driverId) {
        return remote.getChangeLimitStatus(token, driverId);
    }

    /**
     * The bare token is passed; DriverProfileApi adds "Bearer ".
     */
    public Call<JsonObject> getProfile(int driverId, String token) {
        return remote.getProfile(driverId, token);
    }

    public Call<JsonObject> getBanksList(String token) {
        // Takes only the token, with no driver id.
        return remote.getBanksList(token);
    }

    public Call<Void> sendMobileOtp(int driverId, UpdateMobileOTPReq request, String token) {
        // driverId first and token last, like updateBankAccount, updateMobileNumber and
        // updateProfileImage.
        return remote.sendMobileOtp(driverId, request, token);
    }

    public Call<Void> updateBankAccount(int driverId, UpdateBankDetailsReq request, String token) {
        return remote.updateBankAccount(driverId, request, token);
    }

    public Call<Void> verifyMobileOtp(String token, int driverId, String otp, UpdateMobileOTPReq request) {
        // otp is a separate argument next to the request object; token, driverId, otp and request
        // keep their order.
        return remote.verifyMobileOtp(token, driverId, otp, request);
    }

    public Call<Void> submitBankDetails(String token, int driverId, String otp, BankDetailsRequest request) {
        // Same shape as verifyMobileOtp: the OTP is a separate argument next to the request body.
        return remote.submitBankDetails(token, driverId, otp, request);
    }

    public Call<Void> updateProfileFields(String token, HashMap<String, Object> fields, int driverId) {
        // fields is handed over as the same map object, with driverId last.
        return remote.updateProfileFields(token, fields, driverId);
    }

    public Call<Void> updateMobileNumber(int driverId, UpdateMobileRequest request, String token) {
        return remote.updateMobileNumber(driverId, request, token);
    }

    public Call<Void> updateProfileInfo(String token, int driverId, String firstName, String lastName) {
        // Forwards to updateDriverField with firstName and lastName as separate strings.
        return remote.updateDriverField(token, driverId, firstName, lastName);
    }

    public Call<Void> updateProfileImage(int driverId, UpdateDriverProfileImageReq request, String token) {
        return remote.updateProfileImage(driverId, request, token);
    }

    public Call<JsonObject> updateDocumentExpiry(String token, int driverId, String documentTitle, boolean expiringSoon, String expiryDate, String latitude, String longitude, String address) {
        // Forwards to submitDocument; latitude, longitude and address are strings passed on
        // unconverted, and expiringSoon is a flag sent next to expiryDate.
        return remote.submitDocument(token, driverId, documentTitle, expiringSoon, expiryDate, latitude, longitude, address);
    }

    /**
     * Asks for a login OTP; the reply tells whether password login is enabled.
     */
    public Call<JsonObject> getLoginStatus(String token, int driverId) {
        return remote.getLoginStatus(token, driverId);
    }

    /**
     * Same request with the App-Version header.
     */
    public Call<JsonObject> getLoginDetails(String token, int driverId, String appVersion) {
        return remote.getLoginDetails(token, driverId, appVersion);
    }
}
