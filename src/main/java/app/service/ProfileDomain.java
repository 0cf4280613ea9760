/*
 * Wraps the profile-related ProfileApi calls: profile, documents, vehicle inspection, bank
 * details, mobile number and OTP, profile fields and image, document expiry, and login status.
 * Every public method calls onStart on its ApiCallback, enqueues an asynchronous Retrofit call,
 * and sends transport failures to onError. HTTP responses go either to an inline block or to a
 * private handler that branches on the status code, parses the JSON, and ends in onSuccess,
 * onError or onUnauthorized. Many methods read the user id and bearer token from SessionManager
 * through the constructor's context, while others take the id and token as arguments. Several
 * handlers first pass the response to ResponseHandler's checkTokenHeaders and handleResponse. Gson
 * bodies are turned back into text and reparsed with org.json.
 */
package app.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;
import com.melrara.driver.repository.api.response.BanksListReponse;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.ServiceTypeParser;
import com.melrara.driver.repository.model.profile.City;
import com.melrara.driver.repository.model.profile.Language;

import app.api2.ProfileApi;
import callback.ApiCallback;
import model.DrivingLicenseDocument;
import data.ChangeStatus;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits checkTokenHeaders and handleResponse from ResponseHandler. Several handlers below call
 * both of these for every status code before doing their own branching.
 */
public class ProfileDomain extends ResponseHandler {
    /**
     * A single ProfileApi is created per instance and used for every request this class makes.
     */
    private ProfileApi api;
    /**
     * Used for the SessionManager reads, the package-info lookup, string resources, and the
     * checkTokenHeaders calls. It is held for the whole life of the instance.
     */
    private Context context;
    public ProfileDomain(Context context) {
        api = new ProfileApi();
        this.context = context;
    }

    /**
     * Sends the session user id, the stored "vi_plate_number", three photo URLs and the bearer
     * token. Integer.parseInt runs before the request is built, so a stored Id that is not a
     * decimal integer throws NumberFormatException to the caller after onStart has already fired.
     */
    public void submitVehicleInspection(final ApiCallback<String> callback, String photoUrl1, String photoUrl2, String photoUrl3){
        callback.onStart();
        api.submitVehicleInspection(Integer.parseInt(SessionManager.getString("Id", context)), SessionManager.getString("vi_plate_number", context), photoUrl1, photoUrl2, photoUrl3, "Bearer " + SessionManager.getString("Security_token", context))
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        // These logs run for every status code, before any parsing is attempted.
                        Log.wtf("ProfileDomainVISubmit", " response code : " +  response.code());
                        Log.wtf("ProfileDomainVISubmit", " response : " +  String.valueOf(response.body()));
                        try {
                            // On a non-2xx response body() is null and String.valueOf gives
                            // "null". new JSONObject("null") then throws JSONException, which the
                            // catch reports as "Something went wrong". Example:
                            // {"data":{"message":"Success"}} gives onSuccess("success").
                            // {"data":{"message":"success"}} gives onError, because equals is
                            // case-sensitive.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            if(jsonObject.getJSONObject("data").getString("message").equals("Success"))
                                callback.onSuccess("success");
                            else
                                callback.onError("Something went wrong");
                        } catch (JSONException e) {
                            callback.onError("Something went wrong");
                        }
                    }
                });
    }

    /**
     * The status code is not checked here. parseVehicleInspection treats every status other than
     * 200 as an error.
     */
    public void getVehicleInspection(final ApiCallback<ServiceTypeParser> callback){
        callback.onStart();
        api.getVehicleInspection(Integer.parseInt(SessionManager.getString("Id", context)), "Bearer " + SessionManager.getString("Security_token", context))
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        parseVehicleInspection(callback, response);
                    }
                });
    }

    /**
     * onFailure reports fixed text instead of the exception message. ProfileApi takes the token
     * before the id here, which is the reverse of submitVehicleInspection.
     */
    public void getDocuments(final ApiCallback<List<List<DrivingLicenseDocument>>> callback) {
        callback.onStart();
        api.getDocuments("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)))
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        parseDocuments(callback, response);
                    }
                });
    }

    /**
     * The result is a ChangeStatus built by parseChangeStatus from data.is_changed and
     * data.months.
     */
    public void getChangeLimitStatus(final ApiCallback<ChangeStatus> callback) {
        callback.onStart();
        api.getChangeLimitStatus("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)))
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        parseChangeStatus(callback, response);
                    }
                });
    }

    /**
     * The token is passed on exactly as given, with no "Bearer " prefix added here, so the caller
     * supplies the complete header value. The raw ApiCallback receives a ProfileResponse on
     * success.
     */
    public void getProfile(final ApiCallback callback, int id, String token) {
        callback.onStart();
        api.getProfile(id, token)
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        parseProfile(callback, response);
                    }
                });
    }

    /**
     * Sends only secretKey, with no session id or bearer token. onSuccess receives a
     * BanksListReponse.
     */
    public void getBanksList(final ApiCallback callback, String secretKey) {
        callback.onStart();
        api.getBanksList(secretKey)
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        parseBanksList(callback, response);
                    }
                });

    }


    /**
     * The id, request and token all come from the caller. handleOtpSent maps 204 to success and
     * 401 to onUnauthorized.
     */
    public void sendMobileOtp(final ApiCallback callback, int id, UpdateMobileOTPReq request, String token) {
        callback.onStart();
        api.sendMobileOtp(id, request, token)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        handleOtpSent(callback, response);
                    }
                });
    }

    /**
     * The token is used as given. The inline handler below accepts only 204 as success.
     */
    public void updateBankAccount(ApiCallback callback, int id, UpdateBankDetailsReq request, String token) {
        callback.onStart();
        api.updateBankAccount(id,request,token)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        try{
                            if(response.code() == 204){
                                callback.onSuccess("Updated Successfully");
                            }else {

                                // string() reads the error body once; it is kept in a variable so
                                // the raw text can still be reported when it is not JSON. Example:
                                // a 502 with body "Bad Gateway" gives onError("Bad Gateway"). For
                                // a 2xx other than 204, errorBody() is null, so this line throws
                                // and the outer catch reports e.toString().
                                String errorBody = response.errorBody().string();
                                try {
                                    JSONObject jsonObject = new JSONObject(errorBody);

                                    callback.onError(""+jsonObject.getJSONObject("errors").getString("message"));

                                } catch (JSONException e) {
                                    callback.onError(errorBody);

                                }

                            }

                        }catch (Exception e){

                            callback.onError(e.toString());
                        }
                    }
                });
    }

    /**
     * Adds the session bearer token but takes the id and otp as arguments. handleMobileOtpResponse
     * turns a 500 into the OTP-expired message.
     */
    public void verifyMobileOtp(final ApiCallback callback, int id, String otp , UpdateMobileOTPReq request) {
        callback.onStart();
        api.verifyMobileOtp("Bearer " + SessionManager.getString("Security_token", context), id, otp,request)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        handleMobileOtpResponse(callback, response);
                    }
                });
    }

    /**
     * Same flow as verifyMobileOtp, but with a BankDetailsRequest and handleBankUpdateResponse,
     * which maps status codes the same way.
     */
    public void submitBankDetails(final ApiCallback callback, int id, String otp , BankDetailsRequest request) {
        callback.onStart();
        api.submitBankDetails("Bearer " + SessionManager.getString("Security_token", context), id, otp,request)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        handleBankUpdateResponse(callback, response);
                    }
                });
    }

    /**
     * The map is sent to ProfileApi as it stands, so its keys and values must already match what
     * the server expects. The user id comes from the session.
     */
    public void updateProfileFields(final ApiCallback<String> callback, HashMap<String, Object> request) {
        callback.onStart();
        api.updateProfileFields("Bearer " + SessionManager.getString("Security_token", context), request, Integer.parseInt(SessionManager.getString("Id", context)))
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        handleStringUpdateResponse(callback, response);
                    }
                });
    }

    /**
     * The token is used as given. 204 and 401 are handled by the comment below.
     */
    public void updateMobileNumber(ApiCallback callback, int id, UpdateMobileRequest request, String token) {
        callback.onStart();
        api.updateMobileNumber(id,request,token)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        try{
                            // 204 means the number was updated and 401 is a refused session. The
                            // inner catch reports any parse problem as the exception text.
                            if(response.code() == 204){
                                callback.onSuccess("Contact No Updated Successfully");
                            }else if(response.code() == 401){
                                callback.onUnauthorized();
                            }else {
                                try {
                                    // For non-2xx codes such as 400 or 422, the message comes from
                                    // errors.message. A body that is not JSON, or has no errors
                                    // object, makes the catch report the exception text.
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    JSONObject error = jsonObject.getJSONObject("errors");
                                    Log.d("ESOS","AddContact onError: "+jsonObject);
                                    callback.onError(error.getString("message"));
                                }catch (Exception e){
                                    callback.onError(e.toString());
                                }
                            }

                        }catch (Exception e){

                        }
                    }
                });
    }

    /**
     * Sends first and last name with the session token and the given id. handleVoidUpdateResponse
     * accepts only 204.
     */
    public void updateProfileInfo(ApiCallback callback, int id, String fname, String lname) {
        callback.onStart();
        api.updateProfileInfo("Bearer " + SessionManager.getString("Security_token", context), id, fname,lname)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        handleVoidUpdateResponse(callback, response);
                    }
                });
    }

    /**
     * Unlike the other update calls, success here is 201. A 204 would take the error branch, where
     * errorBody() is null, and would end in the outer catch.
     */
    public void updateProfileImage(ApiCallback callback, int id, UpdateDriverProfileImageReq request, String token) {
        callback.onStart();
        api.updateProfileImage(id, request, token)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        try {
                            Log.d("updateProfileImage",String.valueOf(response.code()));
                            if(response.code() == 201){
                                callback.onSuccess("Updated Successfully");
                            }else {

                                // Same handling as in updateBankAccount: errors.message when the
                                // body parses, otherwise the raw body text.
                                String errorBody = response.errorBody().string();
                                try {
                                    JSONObject jsonObject = new JSONObject(errorBody);

                                    callback.onError(""+jsonObject.getJSONObject("errors").getString("message"));

                                } catch (JSONException e) {
                                    callback.onError(errorBody);

                                }

                            }

                        }catch (Exception e){

                            callback.onError(e.toString());
                        }
                    }
                });
    }

    /**
     * Sends the document title, the two-month flag, the expiry date, the location strings and the
     * session id and token. Success uses the same data.message equals "Success" test as
     * submitVehicleInspection.
     */
    public void updateDocumentExpiry(final ApiCallback<String> callback, String documentTitle, boolean isExpiringInTwoMonths, String expiryDate, String latitude, String longitude, String formattedAddress) {
        callback.onStart();
        api.updateDocumentExpiry("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)), documentTitle, isExpiringInTwoMonths, expiryDate, latitude, longitude, formattedAddress)
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        Log.wtf("ProfileDomainDocExp", " response code : " +  response.code());
                        Log.wtf("ProfileDomainDocExp", " response : " +  String.valueOf(response.body()));
                        try {
                            // A null body on a non-2xx status, or a missing data.message, throws
                            // JSONException here and is reported as "Something went wrong".
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            if(jsonObject.getJSONObject("data").getString("message").equals("Success"))
                                callback.onSuccess("success");
                            else
                                callback.onError("Something went wrong");
                        } catch (JSONException e) {
                            callback.onError("Something went wrong");
                        }
                    }
                });
    }

    /**
     * Calls ProfileApi.getLoginStatus. parsePhoneLoginStatus passes only the phone string to
     * onSuccess.
     */
    public void checkPasswordLogin(ApiCallback callback, int id) {
        callback.onStart();
        api.getLoginStatus("Bearer " + SessionManager.getString("Security_token", context), id)
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        parsePhoneLoginStatus(callback, response);
                    }
                });
    }
    /**
     * Like checkPasswordLogin, but also sends the app version and calls getLoginDetails. onSuccess
     * receives a JSONObject holding both the phone and the password flag.
     */
    public void getLoginDetails(ApiCallback callback, int id) {
        callback.onStart();
        // App version is sent as "versionName_versionCode", or empty if it cannot be read
        String app_version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: versionName "2.3.1" and versionCode 45 give "2.3.1_45". The lookup runs on
            // the calling thread before the request is enqueued.
            app_version = pInfo.versionName + "_" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        api.getLoginDetails("Bearer " + SessionManager.getString("Security_token", context), id, app_version)
                .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        parsePhoneAndPasswordStatus(callback, response);
                    }
                });
    }

    /**
     * Only the phone string reaches onSuccess. Reading isPasswordLoginEnabled still makes that
     * field required: getBoolean throws when it is missing or not a boolean, and the catch then
     * reports onError. For values of response.code() other than 200 and 401, this method itself makes
     * no callback.
     */
    private void parsePhoneLoginStatus(ApiCallback callback, retrofit2.Response<com.google.gson.JsonObject> response)
    {
        Log.wtf("ProfileDomain", " response code : " +  response.code());
        // Both inherited calls run for every status code before the branch below, so any callback
        // they make comes before the ones made here.
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                // body() is a Gson JsonObject. Its toString JSON text is reparsed with org.json so
                // that getJSONObject and getBoolean can be used.
                JSONObject jsonObject = new JSONObject(response.body().toString());

                JSONObject data = jsonObject.getJSONObject("data");
                Boolean isPasswordLoginEnabled = data.getBoolean("isPasswordLoginEnabled");
                String phone = data.getString("phone");

                callback.onSuccess(phone);

            }else if(response.code() == 401){
                // A 401 is reported through onError using the srr_error_limit string resource, not
                // through onUnauthorized as handleOtpSent does.
                callback.onError(context.getResources().getString(R.string.srr_error_limit));
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());

        }
    }

    /**
     * Same parsing and status handling as parsePhoneLoginStatus, but both fields are packed into
     * one JSONObject. Here too, codes other than 200 and 401 get no callback from this method.
     */
    private void parsePhoneAndPasswordStatus(ApiCallback callback, retrofit2.Response<com.google.gson.JsonObject> response)
    {
        Log.wtf("ProfileDomain", " response code : " +  response.code());
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString());

                JSONObject data = jsonObject.getJSONObject("data");
                Boolean isPasswordLoginEnabled = data.getBoolean("isPasswordLoginEnabled");
                String phone = data.getString("phone");

                // The flag is stored under the key "isPasswordEnabled", not the server's
                // "isPasswordLoginEnabled", so consumers must read the new key. Example: data
                // {"isPasswordLoginEnabled":true,"phone":"p"} gives
                // {"phone":"p","isPasswordEnabled":true}.
                JSONObject results = new JSONObject();
                results.put("phone", phone);
                results.put("isPasswordEnabled", isPasswordLoginEnabled);

                callback.onSuccess(results);

            }else if(response.code() == 401){
                callback.onError(context.getResources().getString(R.string.srr_error_limit));
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());

        }
    }


    /**
     * 204 counts as sent and 401 (a refused session) goes to onUnauthorized. Any other value is
     * reported through onError.
     */
    private void handleOtpSent(ApiCallback callback, retrofit2.Response<Void> response) {

        try {
            // Neither checkTokenHeaders nor handleResponse is called here. The status code alone
            // decides the outcome, and the body is never read.
            if(response.code() == 204){

                callback.onSuccess("OTP SENT!");

            }else if(response.code() == 401){

                callback.onUnauthorized();

            }else{

                callback.onError("OTP failed to generate!");
            }

        } catch (Exception e) {
            // Only an exception thrown from inside a callback can reach this catch. It is logged
            // and no further callback follows.
            Log.wtf("JSON Exception :",e.toString());
        }

    }

    /**
     * Calls checkTokenHeaders but not handleResponse. A 500 is read as an expired OTP. Other
     * non-204 codes report errors.message from the error body, or the bare code as text when that
     * body cannot be parsed; for example, 422 with a plain-text body gives onError("422").
     */
    private void handleMobileOtpResponse(ApiCallback callback, retrofit2.Response<Void> response)
    {
        Log.wtf("ProfileDomain", " response code : " +  response.code());
        super.checkTokenHeaders(context,callback,response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else if(response.code() == 500){
                callback.onError("Your OTP validity period has been expired, Click on Resend OTP to receive a new OTP to continue");
            }else {
                try {
                    // For a 2xx other than 204, errorBody() is null. The inner catch then reports
                    // the status code, for example "200".
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    callback.onError(jsonObject.getJSONObject("errors").getString("message"));
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());

        }
    }

    /**
     * The same steps as handleVoidUpdateResponse, but typed to ApiCallback<String>, so success
     * delivers the String "success".
     */
    private void handleStringUpdateResponse(ApiCallback<String> callback, retrofit2.Response<Void> response)
    {
        Log.wtf("ProfileDomain", " response code : " +  response.code());
        super.checkTokenHeaders(context,callback,response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    callback.onError(jsonObject.getJSONObject("errors").getString("message"));
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());

        }

    }

    /**
     * Only 204 counts as success. Every other code, including 500, reports errors.message or falls
     * back to the code as text.
     */
    private void handleVoidUpdateResponse(ApiCallback callback, retrofit2.Response<Void> response)
    {
        Log.wtf("ProfileDomain", " response code : " +  response.code());
        super.checkTokenHeaders(context,callback,response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    callback.onError(jsonObject.getJSONObject("errors").getString("message"));
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());

        }
    }

    /**
     * Identical status handling to handleMobileOtpResponse, including the OTP-expired message for
     * 500. The bank submission is sent with an OTP, and a 500 is read the same way.
     */
    private void handleBankUpdateResponse(ApiCallback callback, retrofit2.Response<Void> response)
    {
        Log.wtf("ProfileDomain", " response code : " +  response.code());
        super.checkTokenHeaders(context,callback,response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else if(response.code() == 500){
                callback.onError("Your OTP validity period has been expired, Click on Resend OTP to receive a new OTP to continue");
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    callback.onError(jsonObject.getJSONObject("errors").getString("message"));
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());

        }
    }

    /**
     * Calls neither checkTokenHeaders nor handleResponse. These keys are required:
     * data.vehicle.plate_number, service_type and service_icon, and data.inspection.status,
     * text.title and text.sub_title. If any is missing, org.json throws and the catch reports
     * e.toString() instead of a partial result.
     */
    private void parseVehicleInspection(ApiCallback<ServiceTypeParser> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        Log.wtf("VehicleInspectionStatus", " response code : " +  response.code());
        try {
            if (response.code() == 200) {

                Log.wtf("VehicleInspectionStatus", " response : " +  response.body().toString());

                ServiceTypeParser serviceTypeParser = new ServiceTypeParser();

                JSONObject jsonObject = new JSONObject(response.body().toString());
                JSONObject dataObject = jsonObject.getJSONObject("data");

                JSONObject vehicle = dataObject.getJSONObject("vehicle");
                JSONObject inspection = dataObject.getJSONObject("inspection");

                serviceTypeParser.setPlateNumber(vehicle.getString("plate_number"));
                serviceTypeParser.setServiceType(vehicle.getString("service_type"));
                serviceTypeParser.setServiceIcon(vehicle.getString("service_icon"));

                serviceTypeParser.setStatus(inspection.getString("status"));
                serviceTypeParser.setTitle(inspection.getJSONObject("text").getString("title"));
                serviceTypeParser.setSubTitle(inspection.getJSONObject("text").getString("sub_title"));

                // reasons and images are always set, possibly empty, so a successful result never
                // carries null for them from this method.
                List<Map<String, String>> reasons = new ArrayList<>();
                // isNull is true both when "reason" is absent and when it is JSON null, so either
                // case gives an empty list. Each entry must have feedback and time, and the
                // server's order is kept.
                if (!inspection.isNull("reason")) {
                    JSONArray reasonsArray = inspection.getJSONArray("reason");
                    if (reasonsArray.length() > 0) {

                        for (int i = 0; i < reasonsArray.length(); i++) {
                            Map<String, String> reasonData = new HashMap<>();
                            JSONObject object = reasonsArray.getJSONObject(i);

                            reasonData.put("feedback", object.getString("feedback"));
                            reasonData.put("time", object.getString("time"));

                            reasons.add(reasonData);
                        }
                    }
                }

                serviceTypeParser.setReasons(reasons);

                HashMap<String, String> images = new HashMap<>();
                if (!inspection.isNull("images")) {
                    JSONArray imagesArray = inspection.getJSONArray("images");
                    if (imagesArray.length() > 0) {
                        for (int i = 0; i < imagesArray.length(); i++) {
                            // Entries are keyed by type. A repeated type keeps the last image; for
                            // example, [{type:"front",image:"a"},{type:"front",image:"b"}] gives
                            // {front=b}.
                            images.put(imagesArray.getJSONObject(i).getString("type"), imagesArray.getJSONObject(i).getString("image"));
                        }
                    }
                }

                serviceTypeParser.setImages(images);

                callback.onSuccess(serviceTypeParser);

            } else {

                callback.onError("Something went wrong!");

            }

        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }

    /**
     * Calls neither inherited check. On success the caller gets exactly two lists: index 0 is the
     * "personal" documents and index 1 is the "vehicle" documents, in the order they are added
     * below.
     */
    private void parseDocuments(ApiCallback<List<List<DrivingLicenseDocument>>> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString());
                JSONObject credentialsObject = jsonObject.getJSONObject("data");

                // If either section is missing or JSON null, the whole request fails with one
                // error and no partial list is returned.
                if (credentialsObject.isNull("personal") || credentialsObject.isNull("vehicle")) {
                    callback.onError("Something went wrong");
                }else{
                    List<JSONArray> jsonObjects = new ArrayList<>();
                    jsonObjects.add(credentialsObject.getJSONArray("personal"));
                    jsonObjects.add(credentialsObject.getJSONArray("vehicle"));

                    List<List<DrivingLicenseDocument>> sectionDocuments = new ArrayList<>();

                    for (JSONArray documentsJsonArray : jsonObjects) {

                        List<DrivingLicenseDocument> documents = new ArrayList<>();

                        for (int j = 0; j < documentsJsonArray.length(); j++) {
                            JSONObject documentJsonObject = documentsJsonArray.getJSONObject(j);

                            ArrayList<String> inputTypes = new ArrayList<>();
                            ArrayList<String> inputTitles = new ArrayList<>();
                            ArrayList<String> inputApis = new ArrayList<>();

                            // Every document must have required.images. The three lists stay
                            // parallel because index k always takes type, name and image from the
                            // same entry; for example, two images give inputTypes [t0,t1] and
                            // inputApis [i0,i1].
                            JSONArray imagesJsonArray = documentJsonObject.getJSONObject("required").getJSONArray("images");

                            for (int k = 0; k < imagesJsonArray.length(); k++) {
                                JSONObject imageJsonObject = imagesJsonArray.getJSONObject(k);

                                inputTypes.add(imageJsonObject.getString("type"));
                                inputTitles.add(imageJsonObject.getString("name"));
                                inputApis.add(imageJsonObject.getString("image"));
                            }

                            // Every document key read here is required, so a missing key, or a
                            // non-boolean is_expired or is_to_be_expired, ends in the catch with
                            // e.toString().
                            DrivingLicenseDocument document = new DrivingLicenseDocument(
                                    documentJsonObject.getString("document_type"),
                                    documentJsonObject.getString("document_name"),
                                    documentJsonObject.getString("status"),
                                    documentJsonObject.getString("description"),
                                    inputTypes,
                                    inputTitles,
                                    documentJsonObject.getBoolean("is_expired"),
                                    documentJsonObject.getBoolean("is_to_be_expired"),
                                    documentJsonObject.getString("reference_id"),
                                    inputApis,
                                    documentJsonObject.getString("expiration_date")
                            );

                            documents.add(document);

                        }

                        sectionDocuments.add(documents);
                    }

                    callback.onSuccess(sectionDocuments);
                }
            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * A non-200 code is reported as its number in text, for example "403". On 200, data.is_changed
     * must be a boolean and data.months must be an int, or the catch reports the exception.
     */
    private void parseChangeStatus(ApiCallback<ChangeStatus> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString());
                JSONObject dataObject = jsonObject.getJSONObject("data");
                ChangeStatus changeStatus = new ChangeStatus(dataObject.getBoolean("is_changed"),dataObject.getInt("months"));
                callback.onSuccess(changeStatus);
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());

        }
    }

    private void parseProfile(ApiCallback callback, retrofit2.Response<com.google.gson.JsonObject> response)
    {
        // Both inherited calls run for every status before parsing, as in the other handlers that
        // use them.
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        try {
            ProfileResponse profileResponse = new ProfileResponse();

            if(response.code() == 200) {
                // Only the "data" member is reparsed. If it is missing, get returns null, the text
                // becomes "null", and new JSONObject throws, which goes to the catch.
                JSONObject jsonObject = new JSONObject(response.body().get("data")+"");
                Log.d("RDGO_driver_profile","full response: "+jsonObject.toString());

                JSONObject driver = jsonObject.getJSONObject("driver");
                JSONObject vehicle = jsonObject.getJSONObject("vehicle");
                JSONObject finance = jsonObject.getJSONObject("finance");

                profileResponse.setName(driver.getString("name"));
                profileResponse.setContactNumber(driver.getString("contact_number"));
                profileResponse.setAddress(driver.getString("address"));
                profileResponse.setDob(driver.getString("dob"));
                // Only secondary_mobile, email and the profile_picture_update block are optional.
                // Every other key is read with a getter that throws when the key is absent, which
                // sends the whole result to onError.
                if(driver.has("secondary_mobile")){
                    profileResponse.setSecondaryMobile(driver.getString("secondary_mobile"));
                }
                if(driver.has("email")){
                    profileResponse.setEmail(driver.getString("email"));
                }

                profileResponse.setRating(driver.getString("rating"));
                profileResponse.setMonths(driver.getInt("months"));
                profileResponse.setTrips(driver.getString("trips"));
                profileResponse.setHasResubmittableDocuments(driver.getBoolean("has_resubmittable_documents"));
                profileResponse.setHasSosContacts(driver.getBoolean("has_sos_contacts"));

                JSONObject biograph = driver.getJSONObject("bio");

                profileResponse.setMotivation(biograph.getString("motivation"));
                // Each of the three getJSONObject("city") calls looks up the same object. lat and
                // lon must be numeric and address must be present.
                profileResponse.setCity(new City(biograph.getJSONObject("city").getDouble("lat"), biograph.getJSONObject("city").getDouble("lon"), biograph.getJSONObject("city").getString("address")));

                List<Language> languages = new ArrayList<>();

                // The languages array is looked up again on every pass. Entries keep the server's
                // order, and each needs a code, an int fluency and a display_name.
                for(int i = 0 ; i < biograph.getJSONArray("languages").length(); i++){

                    languages.add(new Language(
                            biograph.getJSONArray("languages").getJSONObject(i).getString("code"),
                            biograph.getJSONArray("languages").getJSONObject(i).getInt("fluency"),
                            biograph.getJSONArray("languages").getJSONObject(i).getString("display_name")));
                }

                profileResponse.setLanguages(languages);

                profileResponse.setPlateNumber(vehicle.getString("plate_number"));
                profileResponse.setMake(vehicle.getString("make"));
                profileResponse.setModel(vehicle.getString("model"));
                profileResponse.setYearOfManufacture(vehicle.getString("year_of_manufacture"));

                profileResponse.setBank(finance.getString("bank"));
                profileResponse.setBranch(finance.getString("branch"));
                profileResponse.setAccountNumber(finance.getString("account_number"));
                profileResponse.setHolderName(finance.getString("account_holder"));

                // When this block is present, all five of its keys are required; a missing one
                // fails the whole profile, not just the picture fields.
                if (jsonObject.has("profile_picture_update")) {
                    JSONObject profilePictureUpdate = jsonObject.getJSONObject("profile_picture_update");
                    profileResponse.setStatus(profilePictureUpdate.getString("status"));
                    profileResponse.setStatusAlert(profilePictureUpdate.getString("status_alert"));
                    profileResponse.setEligibility(profilePictureUpdate.getBoolean("eligibility"));
                    profileResponse.setEligibiltyAlert(profilePictureUpdate.getString("eligibility_alert"));
                    profileResponse.setProfilePictureUpdateImage(profilePictureUpdate.getString("image"));

                }

                callback.onSuccess(profileResponse);
            }else{

                // For a 2xx other than 200, errorBody() is null and the catch reports the
                // NullPointerException text. Otherwise errors.message is passed to onError.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());

                JSONObject error = jsonObject.getJSONObject("errors");

                Log.d("ESOS","AddContact onError: "+jsonObject);

                callback.onError(error.getString("message"));
            }

        }catch (Exception e){

            callback.onError(e.toString());
        }
    }

    /**
     * Builds two views of the same data: the bank names in server order, and a map from each name
     * to its branch names. The "branches" object is required as soon as the banks array has at
     * least one entry.
     */
    private void parseBanksList(ApiCallback callback, retrofit2.Response<com.google.gson.JsonObject> response)
    {
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        try {
            BanksListReponse banksListReponse = new BanksListReponse();

            HashMap<String, List<String>> banksHashMap = new HashMap<String, List<String>>();

            if(response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().get("data")+"");
                Log.d("BanksListResponse","full response: "+jsonObject.toString());

                JSONArray banksListArray = jsonObject.getJSONArray("banks");

                ArrayList<String> bankNamesList = new ArrayList<>();

                for(int i=0;i < banksListArray.length();i++){

                    Log.d("BanksListResponse",""+banksListArray.getString(i));
                    bankNamesList.add(banksListArray.getString(i));

                    // A bank with no entry in "branches" maps to an empty list. Example: banks
                    // ["A","B"] with branches {"A":["x","y"]} gives names [A,B] and map {A=[x,y],
                    // B=[]}. A repeated bank name appears twice in the list but only once in the
                    // map.
                    if(jsonObject.getJSONObject("branches").has(banksListArray.getString(i))) {

                        JSONArray branchArray = jsonObject.getJSONObject("branches").getJSONArray(banksListArray.getString(i));

                        ArrayList<String> branchList = new ArrayList<>();
                        for (int j = 0; j < branchArray.length(); j++) {
                            branchList.add(branchArray.getString(j));
                        }

                        banksHashMap.put(banksListArray.getString(i), branchList);
                    }else{
                        banksHashMap.put(banksListArray.getString(i), new ArrayList<>());
                    }

                }

                banksListReponse.setBankNamesList(bankNamesList);
                banksListReponse.setBanksHashMap(banksHashMap);

                Log.d("BanksListResponse" ,""+banksListReponse.getBanksHashMap().size());

                callback.onSuccess(banksListReponse);

            }else{
                // A non-200 code reports the raw error body text. For a 2xx other than 200,
                // errorBody() is null, and the catch reports the exception text instead.
                callback.onError(response.errorBody().string());
            }

        }catch (Exception e){
            Log.d("BanksListResponse",""+e.toString());
            callback.onError(e.toString());
        }
    }
}
