/*
 * Wraps the driver profile service. The constructor injects retrofit and builds driverService, and
 * each method returns an unexecuted Call. Some calls add "Bearer " to the token and others pass it
 * as given, so each method's own line sets the rule for its header. Several methods reshape their
 * inputs into HashMap bodies first, some holding single-element arrays of image maps. Others pass
 * request objects through unchanged.
 */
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
        // Injection must run first, because retrofit is null until then and create would throw
        // NullPointerException.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        driverService = retrofit.create(app.api.DriverProfileApi.class);
    }

    /**
     * The driver id travels in a one-entry map, for example {driver_id=42}, and token is passed
     * unprefixed.
     */
    public Call<JsonObject> getLoginStatus(String token, int driverId) {
        HashMap<String, Integer> driverStatusReq = new HashMap<>();
        driverStatusReq.put("driver_id", driverId);
        return driverService.requestOtpWithoutVersion(driverStatusReq, token);
    }

    /**
     * appVersion is forwarded unchanged next to the same one-entry driver_id map.
     */
    public Call<JsonObject> getLoginDetails(String token, int driverId,String appVersion) {
        HashMap<String, Integer> driverReq = new HashMap<>();
        driverReq.put("driver_id", driverId);
        return driverService.requestOtp(driverReq, token,appVersion);
    }

    public Call<Void> sendMobileOtp(int driverId, UpdateMobileOTPReq updateMobileOTPReq, String token) {
        return driverService.resetContact(driverId, updateMobileOTPReq, "Bearer " + token);
    }

    public Call<JsonObject> getBanksList(String token) {
        return driverService.getBankDetails("Bearer " + token);
    }

    public Call<JsonObject> getVehicleInspection(int driverId, String accessToken) {
        // accessToken goes through unprefixed here and in getChangeLimitStatus and getDocuments,
        // while getProfile adds "Bearer ".
        return driverService.getVehicleInspection(driverId, accessToken);
    }

    public Call<JsonObject> getProfile(int driverId, String accessToken) {
        return driverService.getDriverProfile(driverId, "Bearer " + accessToken);
    }

    public Call<JsonObject> getChangeLimitStatus(String accessToken, int driverId) {
        return driverService.getPasswordLastChange(accessToken, driverId);
    }

    public Call<JsonObject> getDocuments(int driverId, String accessToken) {
        return driverService.getDocumentStatus(driverId, accessToken);
    }

    public Call<JsonObject> submitVehicleInspection(int driverId, String plateNumber, String type, String image, String comment, String token) {
        // Builds a nested body. For example, driverId 42, plate "AB-1" and type "front" give
        // {driver_id=42, plate_number=AB-1, images=[{type=front, image=…, comment=…}]}.
        HashMap<String, Object> inspectionItemReq = new HashMap<>();
        inspectionItemReq.put("driver_id", driverId);
        inspectionItemReq.put("plate_number", plateNumber);
        HashMap<String, String> itemSubmissionMap = new HashMap<>();
        itemSubmissionMap.put("type", type);
        itemSubmissionMap.put("image", image);
        itemSubmissionMap.put("comment", comment);
        // The images value is a one-element array holding the single item map, so each call
        // submits exactly one item.
        HashMap<String, String>[] maps = new HashMap[1];
        maps[0] = itemSubmissionMap;
        inspectionItemReq.put("images", maps);
        // Log.wtf writes the whole map at assert level under the "VehicleInspection" tag.
        Log.wtf("VehicleInspection", "map" + inspectionItemReq.toString());

        return driverService.submitVehicleInspection(inspectionItemReq, token);
    }

    /**
     * All fields are strings, and a null getter result is stored as a null value. "Device_Id"
     * comes from the request object, not from the token argument.
     */
    public Call<Void> submitBankDetails(String token, int driverId, String otp, BankDetailsRequest bankDetailsRequest) {
        HashMap<String, String> bankDetailsReq = new HashMap<>();
        bankDetailsReq.put("bank_name", bankDetailsRequest.getBankName());
        bankDetailsReq.put("branch", bankDetailsRequest.getBranch());
        bankDetailsReq.put("account_number", bankDetailsRequest.getAccountNumber());
        bankDetailsReq.put("account_holder", bankDetailsRequest.getAccountHolder());
        bankDetailsReq.put("Device_Id", bankDetailsRequest.getDeviceId());
        return driverService.updateBankDetailsV2(bankDetailsReq, token, driverId, otp);
    }

    /**
     * The argument order changes here: driverId goes to the service first.
     */
    public Call<Void> updateProfileFields(String token, HashMap<String, Object> fields, int driverId) {
        return driverService.updateBio(driverId, token, fields);
    }

    public Call<Void> updateBankAccount(int driverId, UpdateBankDetailsReq bankDetailsReq, String token) {
        // Unlike submitBankDetails, this passes the UpdateBankDetailsReq object as is and adds
        // "Bearer " to the token.
        return driverService.updateBankDetails(driverId, bankDetailsReq, "Bearer " + token);
    }

    public Call<Void> updateMobileNumber(int driverId, UpdateMobileRequest updateMobileRequest, String token) {
        return driverService.updateContact(driverId, updateMobileRequest, "Bearer " + token);
    }

    public Call<Void> verifyMobileOtp(String token, int driverId, String mobileOtp, UpdateMobileOTPReq updateMobileOTPReq) {
        // Only country_code and contact_number are copied from the request. mobileOtp and driverId
        // go as separate arguments, and the token is unprefixed.
        HashMap<String, String> mobileotpReq = new HashMap<>();
        mobileotpReq.put("country_code", updateMobileOTPReq.getCountry_code());
        mobileotpReq.put("contact_number", updateMobileOTPReq.getContact_number());
        return driverService.updateContactV2(mobileotpReq, token, driverId, mobileOtp);
    }

    public Call<Void> updateDriverField(String token, int driverId, String param, String value) {
        HashMap<String, String> data = new HashMap<>();
        // The map has exactly one entry, keyed by param: param "bio" with value "hello" sends
        // {bio=hello}. A null param or value is stored as given in the HashMap.
        data.put(param, value);
        return driverService.updateProfile(data, token, driverId);
    }

    public Call<Void> updateProfileImage(int driverId, UpdateDriverProfileImageReq updateDriverProfileImageReq, String token) {
        return driverService.updateProfilePicture(driverId, updateDriverProfileImageReq, "Bearer " + token);
    }

    public Call<JsonObject> submitDocument(String token, int driverId, String type, boolean expirySet, String expiryDate, String documentId, String imageType, String imageUrl) {
        // driver_id, document_type and reference_id are always present, while the expiry keys
        // depend on expirySet.
        HashMap<String, Object> documentReq = new HashMap<>();
        documentReq.put("driver_id", driverId);
        documentReq.put("document_type", type);
        // no_expiry_date takes expirySet directly, and expiry_date is added only when expirySet is
        // false. So false with expiryDate X sends no_expiry_date=false and expiry_date=X, while
        // true sends no_expiry_date=true and no expiry_date key.
        documentReq.put("no_expiry_date", expirySet);
        if (!expirySet) {
            documentReq.put("expiry_date", expiryDate);
        }
        documentReq.put("reference_id", documentId);
        HashMap<String, String> imageReq = new HashMap<>();
        imageReq.put("type", imageType);
        imageReq.put("image", imageUrl);
        // As in submitVehicleInspection, the single image goes in a one-element array of maps
        // under "images".
        HashMap<String, String>[] maps = new HashMap[1];
        maps[0] = imageReq;
        documentReq.put("images", maps);

        // The token is passed unprefixed, and the whole map becomes the upload request.
        return driverService.uploadDocuments(documentReq, token);
    }

}
