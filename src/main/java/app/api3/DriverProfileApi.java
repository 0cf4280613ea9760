package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;

import java.util.HashMap;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DriverProfileApi {

    @Inject Retrofit retrofit;
    app.api.DriverProfileApi driverService;

    public DriverProfileApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        driverService = retrofit.create(app.api.DriverProfileApi.class);
    }

    /**
     * The driver id travels in a one-entry map, for example {driver_id=42}, and deviceId is passed
     * unprefixed.
     */
    public Call<JsonObject> fetchDriverStatus(String deviceId, int driverId) {
        HashMap<String, Integer> driverStatusReq = new HashMap<>();
        driverStatusReq.put("driver_id", driverId);
        return driverService.requestOtpWithoutVersion(driverStatusReq, deviceId);
    }

    /**
     * parameters is forwarded unchanged next to the same one-entry driver_id map.
     */
    public Call<JsonObject> fetchDriverDetails(String deviceId, int driverId,String parameters) {
        HashMap<String, Integer> driverReq = new HashMap<>();
        driverReq.put("driver_id", driverId);
        return driverService.requestOtp(driverReq, deviceId,parameters);
    }

    public Call<Void> updateMobileOtp(int driverId, UpdateMobileOTPReq updateMobileOTPReq, String deviceId) {
        return driverService.resetContact(driverId, updateMobileOTPReq, "Bearer " + deviceId);
    }

    public Call<JsonObject> getDriverProfile(String deviceId) {
        return driverService.getBankDetails("Bearer " + deviceId);
    }

    /**
     * The int argument is forwarded as is, and accessToken is passed without a "Bearer " prefix.
     */
    public Call<JsonObject> getDriverVehicle(int deviceId, String accessToken) {
        return driverService.getVehicleInspection(deviceId, accessToken);
    }

    /**
     * Unlike the neighbouring getters, this one prefixes accessToken with "Bearer ".
     */
    public Call<JsonObject> getDriverBank(int driverId, String accessToken) {
        return driverService.getDriverProfile(driverId, "Bearer " + accessToken);
    }

    public Call<JsonObject> getDriverNotifications(String accessToken, int id) {
        return driverService.getPasswordLastChange(accessToken, id);
    }

    public Call<JsonObject> getDriverCommission(int driverId, String accessToken) {
        return driverService.getDocumentStatus(driverId, accessToken);
    }

    /**
     * The service expects "images" as an array, so the one submitted item is wrapped in a
     * single-element array.
     */
    public Call<JsonObject> submitVehicleInspection(int driverId, String plateNumber, String type, String image, String comment, String deviceId) {
        HashMap<String, Object> inspectionItemReq = new HashMap<>();
        inspectionItemReq.put("driver_id", driverId);
        inspectionItemReq.put("plate_number", plateNumber);
        HashMap<String, String> itemSubmissionMap = new HashMap<>();
        itemSubmissionMap.put("type", type);
        itemSubmissionMap.put("image", image);
        itemSubmissionMap.put("comment", comment);
        // A generic array can't be created directly, so a raw HashMap array is made, which is an
        // unchecked conversion.
        HashMap<String, String>[] maps = new HashMap[1];
        maps[0] = itemSubmissionMap;
        inspectionItemReq.put("images", maps);
        Log.wtf("VehicleInspection", "map" + inspectionItemReq.toString());

        return driverService.submitVehicleInspection(inspectionItemReq, deviceId);
    }

    /**
     * All fields are strings, and a null getter result is stored as a null value. "Device_Id"
     * comes from the request object, not from the deviceId argument.
     */
    public Call<Void> updateBankDetails(String deviceId, int driverId, String id, BankDetailsRequest bankDetailsRequest) {
        HashMap<String, String> bankDetailsReq = new HashMap<>();
        bankDetailsReq.put("bank_name", bankDetailsRequest.getBankName());
        bankDetailsReq.put("branch", bankDetailsRequest.getBranch());
        bankDetailsReq.put("account_number", bankDetailsRequest.getAccountNumber());
        bankDetailsReq.put("account_holder", bankDetailsRequest.getAccountHolder());
        bankDetailsReq.put("Device_Id", bankDetailsRequest.getDeviceId());
        return driverService.updateBankDetailsV2(bankDetailsReq, deviceId, driverId, id);
    }

    /**
     * The argument order changes here: id goes to the service first.
     */
    public Call<Void> updateDriverSettings(String deviceId, HashMap<String, Object> maps, int id) {
        return driverService.updateBio(id, deviceId, maps);
    }

    public Call<Void> updateBankAccount(int driverId, UpdateBankDetailsReq bankDetailsReq, String deviceId) {
        return driverService.updateBankDetails(driverId, bankDetailsReq, "Bearer " + deviceId);
    }

    public Call<Void> updateMobileNumber(int driverId, UpdateMobileRequest updateMobileRequest, String deviceId) {
        return driverService.updateContact(driverId, updateMobileRequest, "Bearer " + deviceId);
    }

    /**
     * mobileOtp is passed separately. The body carries only the country code and contact number.
     */
    public Call<Void> verifyMobileOtp(String deviceId, int id, String mobileOtp, UpdateMobileOTPReq updateMobileOTPReq) {
        HashMap<String, String> mobileotpReq = new HashMap<>();
        mobileotpReq.put("country_code", updateMobileOTPReq.getCountry_code());
        mobileotpReq.put("contact_number", updateMobileOTPReq.getContact_number());
        return driverService.updateContactV2(mobileotpReq, deviceId, id, mobileOtp);
    }

    /**
     * The body is a one-key map, so param "language" and value "en" send {language=en}.
     */
    public Call<Void> updateDriverField(String deviceId, int id, String param, String value) {
        HashMap<String, String> data = new HashMap<>();
        data.put(param, value);
        return driverService.updateProfile(data, deviceId, id);
    }

    public Call<Void> updateProfileImage(int someId, UpdateDriverProfileImageReq updateDriverProfileImageReq, String deviceId) {
        return driverService.updateProfilePicture(someId, updateDriverProfileImageReq, "Bearer " + deviceId);
    }

    /**
     * expirySet true means no expiry: "no_expiry_date" is true, "expiry_date" is omitted and
     * expiryDate is ignored. When it is false, expiryDate is sent as given.
     */
    public Call<JsonObject> submitDocument(String deviceId, int driverId, String type, boolean expirySet, String expiryDate, String documentId, String imageType, String imageUrl) {
        HashMap<String, Object> documentReq = new HashMap<>();
        documentReq.put("driver_id", driverId);
        documentReq.put("document_type", type);
        documentReq.put("no_expiry_date", expirySet);
        if (!expirySet) {
            documentReq.put("expiry_date", expiryDate);
        }
        documentReq.put("reference_id", documentId);
        HashMap<String, String> imageReq = new HashMap<>();
        imageReq.put("type", imageType);
        imageReq.put("image", imageUrl);
        // This uses the same single-element "images" array shape as submitVehicleInspection.
        HashMap<String, String>[] maps = new HashMap[1];
        maps[0] = imageReq;
        documentReq.put("images", maps);

        return driverService.uploadDocuments(documentReq, deviceId);
    }

}
