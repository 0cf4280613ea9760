/*
 * Wraps the self-registration HTTP endpoints reached through ApiClient. Each public method builds
 * a request and enqueues it with Retrofit. The response then goes to a private handler, which
 * re-parses the Gson body with org.json and reports to the ApiCallback through onSuccess or
 * onError. A transport failure reaches the onFailure branch, which reports only "Something went
 * wrong". The methods share state through SessionManager: startSelfRegistration and getMessages
 * read "SR_REF_ID", and the configuration parser writes "SR_COUNTRIES" and "countdownTimer". That
 * parser also turns the server's per-file document statuses into one status per document group.
 */
package app.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import country.CountryCodeUtils;
import session.SessionManager;
import model.Referral;
import callback.ApiCallback;
import app.analytics.AppConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import model.DocumentItem;
import language.LanguageOption;
import sb.VehicleType;
import app.api2.ApiClient;

public class SelfRegisterRepository extends ResponseHandler {
    /**
     * Created once in the constructor and reused for every request this repository makes.
     */
    private ApiClient apiClient;
    /**
     * Used only as the storage handle for the SessionManager reads and writes in this class.
     */
    private Context context;

    public SelfRegisterRepository(Context context) {
        this.apiClient = new ApiClient();
        this.context = context;

    }

    /**
     * On 200, the success value is a two-element array: index 0 is referral_code and index 1 is
     * inviter_name. A 401 gives "Invalid referral code", a 400 gives "Invalid input", and any
     * other code gives a generic message. A parse failure reports the exception text instead.
     */
    private void validateReferralResponse(ApiCallback<String[]> callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "validate referral" + response.code());
        try {
            if (response.code() == 200) {

                // The Gson JsonObject is turned back into text so that org.json can read it. A 200
                // whose body lacks "data", or any key read below, lands in the catch block.
                JSONObject obj = new JSONObject(response.body().toString());

                Log.i("SelfRegister", "" + response.body().toString());

                JSONObject data = obj.getJSONObject("data");
                // These results are discarded, but getInt still throws if driver_id or
                // reference_id is missing or not numeric. That turns an otherwise complete 200
                // into onError rather than onSuccess.
                data.getInt("driver_id");
                data.getInt("reference_id");

                callback.onSuccess(new String[]{data.getString("referral_code"), data.getString("inviter_name")});

            } else if (response.code() == 401) {
                callback.onError("Invalid referral code");
            } else if (response.code() == 400) {
                callback.onError("Invalid input");
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * The inherited handleResponse sees every response first, whatever its code. Only a 200 is
     * parsed here, into a map holding "referenceId" and "lastStage". Any other code is only logged
     * in this method, so onError is never called here for it.
     */
    private void handleVerifyOtpResponse(ApiCallback callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "verify otp" + response.code());
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                JSONObject obj = new JSONObject(response.body().toString());

                JSONObject data = obj.getJSONObject("data");

                HashMap<String, Integer> userDetails =
                        new HashMap<>();
                // Both values are read with getInt, so a missing or non-numeric field sends the
                // exception text to onError and no map is delivered.
                userDetails.put("referenceId", data.getInt("reference_id"));
                userDetails.put("lastStage", data.getInt("last_stage"));

                callback.onSuccess(userDetails);
            } else {
                Log.i("SelfRegister", "" + response.code());
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * On 200, company_id is passed to onSuccess as decimal text, for example 42 becomes "42". A
     * 422 gives the short string "invalid", which callers can test for, and any other code gives
     * the generic message.
     */
    private void handleLoginAgentResponse(ApiCallback<String> callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "login agent" + response.code());
        try {
            if (response.code() == 200) {

                JSONObject obj = new JSONObject(response.body().toString());

                Log.i("SelfRegister", "" + response.body().toString());

                JSONObject data = obj.getJSONObject("data");
                int companyId = data.getInt("company_id");
                callback.onSuccess(Integer.toString(companyId));

            } else if (response.code() == 422) {
                callback.onError("invalid");
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Folds two per-side statuses into one. A first value of "Rejected" always wins. A first value
     * of "Approved" defers entirely to the second, so ("Approved","Pending") gives "Pending". For
     * any other first value, the result is "Pending" when the second is "Pending" or "Approved",
     * and "Rejected" otherwise. So ("Pending","Approved") gives "Pending" and
     * ("Pending","Rejected") gives "Rejected". The rule is not symmetric: ("Approved","X") returns
     * "X" unchanged, while ("X","Approved") returns "Pending".
     */
    private String combineDocumentStatus(String docStatus1, String docStatus2) {
        String statusMain;
        if (docStatus1.equals("Rejected")) {
            statusMain = "Rejected";
        } else if (docStatus1.equals("Approved")) {
            statusMain = docStatus2;
        } else {
            if (docStatus2.equals("Pending") || docStatus2.equals("Approved")) {
                statusMain = "Pending";
            } else {
                statusMain = "Rejected";
            }
        }

        return statusMain;
    }

    /**
     * Builds one CountryCodeUtils from the "data" object of a 200 response. Each top-level section
     * is optional: if it is missing or JSON null, its setter is simply not called. Once a section
     * is present, its inner keys are read with getX, so any missing key throws and the whole call
     * becomes onError with no partial result. A non-200 code is reported as its number in text,
     * for example "500".
     */
    private void processConfigResponse(ApiCallback<CountryCodeUtils> callback, Response<JsonObject> response) {

        Log.i("SelfRegister", "response code : " + response.code());
        try {
            if (response.code() == 200) {

                JSONObject obj = new JSONObject(response.body().toString());
                Log.i("SelfRegister", "" + response.body().toString());
                JSONObject data = obj.getJSONObject("data");

                CountryCodeUtils ccu = new CountryCodeUtils();
                if (data.has("languages") && !data.isNull("languages")) {
                    JSONArray languages = data.getJSONArray("languages");
                    ccu.setLanguages(languages);
                }

                //fill countries codes
                if (data.has("countries") && !data.isNull("countries")) {
                    JSONArray countries = data.getJSONArray("countries");
                    ccu.setCountries(countries);
                    // The raw countries array is also saved as text under SR_COUNTRIES. This write
                    // happens before the later sections are parsed, so it stays saved even if a
                    // later section throws and the callback gets onError.
                    SessionManager.putString("SR_COUNTRIES", countries.toString(), context);
                }

                //fill required documents
                if (data.has("required_documents") && !data.isNull("required_documents")) {
                    ArrayList<DocumentItem> documentArray = new ArrayList<>();
                    JSONArray docArray = data.getJSONArray("required_documents");
                    JSONObject docObj;

                    // Every entry must carry name, description, required and owner_only. One
                    // incomplete entry fails the whole configuration, not just that document.
                    for (int i = 0; i < docArray.length(); i++) {
                        docObj = docArray.getJSONObject(i);
                        DocumentItem doc = new DocumentItem(
                                docObj.getString("name"),
                                docObj.getString("description"),
                                docObj.getBoolean("required"),
                                docObj.getBoolean("owner_only"));
                        documentArray.add(doc);
                    }
                    ccu.setRequiredDocuments(documentArray);
                }

                //Vehicle Services

                if (data.has("services") && !data.isNull("services")) {
                    // When "services" is present, it must contain both a "vehicles" array and a
                    // "groups" array; only the per-vehicle "countries" list is optional.
                    JSONObject service = data.getJSONObject("services");

                    ArrayList<VehicleType> vehicleTypes = new ArrayList<>();
                    JSONObject vehcleObj;
                    JSONArray vehicle = service.getJSONArray("vehicles");
                    for (int i = 0; i < vehicle.length(); i++) {
                        vehcleObj = vehicle.getJSONObject(i);

                        // Each vehicle's group_ids is copied into an int array of exactly the same
                        // length and order, so [2,5] becomes {2,5}.
                        JSONArray groups = vehcleObj.getJSONArray("group_ids");
                        int[] groupsArray = new int[groups.length()];
                        for (int j = 0; j < groups.length(); j++) {
                            groupsArray[j] = groups.getInt(j);
                        }

                        // When a vehicle has no "countries" key, or it is null, the VehicleType
                        // receives an empty list rather than null.
                        List<String> countries = new ArrayList<>();
                        if (vehcleObj.has("countries") && !vehcleObj.isNull("countries")) {
                            JSONArray countryObj = vehcleObj.getJSONArray("countries");
                            for (int j = 0; j < countryObj.length(); j++) {
                                countries.add(countryObj.getString(j));
                            }
                        }

                        VehicleType vet = new VehicleType(vehcleObj.getInt("id"), vehcleObj.getString("label"), vehcleObj.getString("image_url"), groupsArray, vehcleObj.getInt("default_group"), countries);
                        vehicleTypes.add(vet);
                    }

                    ccu.setVehicles(vehicleTypes);

                    //Just for display
                    for (VehicleType vz : vehicleTypes) {
                        Log.i("SelfRegister", "setting vehicle lst : " + vz.getName());
                        int groupIds[] = vz.getGroupIds();
                        for (int groupId : groupIds) {
                            Log.i("SelfRegister", "setting vehicle lst : " + groupId);
                        }

                    }

                    // The map is keyed by group id. If two entries share an id, the later label
                    // replaces the earlier one.
                    HashMap<Integer, String> groups = new HashMap<>();

                    JSONArray groupsArray = service.getJSONArray("groups");
                    JSONObject groupObj;

                    for (int i = 0; i < groupsArray.length(); i++) {
                        groupObj = groupsArray.getJSONObject(i);

                        groups.put(groupObj.getInt("id"), groupObj.getString("label"));
                    }

                    ccu.setGroups(groups);


                }

//                supporting_vehicles
                if (data.has("supporting_vehicles") && !data.isNull("supporting_vehicles")) {
                    // When "supporting_vehicles" is present, it must hold makes_models,
                    // years_of_manufacture and colours; any one missing fails the whole call.
                    JSONObject suppVehicles = data.getJSONObject("supporting_vehicles");
                    JSONArray makesModels = suppVehicles.getJSONArray("makes_models");

                    //Create the HashMap to store makes and models
                    HashMap<String, ArrayList<String>> makesAndModels = new HashMap<>();

                    JSONObject makeModel;
                    for (int i = 0; i < makesModels.length(); i++) {
                        makeModel = makesModels.getJSONObject(i);
                        JSONArray models = makeModel.getJSONArray("models");
                        ArrayList<String> myModels = new ArrayList<>();
                        for (int j = 0; j < models.length(); j++) {
                            myModels.add(models.getString(j));
                        }
                        // If a make appears twice, its later model list replaces the earlier one
                        // instead of being merged with it.
                        makesAndModels.put(makeModel.getString("make"), myModels);
                    }

                    ccu.setMakesModels(makesAndModels);
                    //Fill years of manufacture catogories
                    JSONArray yearsArray = suppVehicles.getJSONArray("years_of_manufacture");
                    ArrayList<Integer> manufactureYears = new ArrayList<>();
                    for (int i = 0; i < yearsArray.length(); i++) {
                        manufactureYears.add(yearsArray.getInt(i));
                    }
                    ccu.setYearsOfManufacture(manufactureYears);

                    //Fill colours
                    JSONArray coloursObj = suppVehicles.getJSONArray("colours");
                    ArrayList<String> colours = new ArrayList<>();
                    for (int i = 0; i < coloursObj.length(); i++) {
                        colours.add(coloursObj.getString(i));
                    }
                    ccu.setColours(colours);
                }


                /**
                 * Documents Status
                 * Statues
                 * Approved
                 * Rejected
                 */

                if (data.has("documents_status") && !data.isNull("documents_status")) {
                    // Flattens the server's per-file statuses into a map keyed by DC_ names. Each
                    // value is either a server status string used as is, or the result of
                    // combineDocumentStatus for files that come in sides.
                    HashMap<String, String> fileDoc = new HashMap<>();
                    JSONObject fileDocObj = data.getJSONObject("documents_status");

                    //Personal document
                    if (fileDocObj.has("personal_document") && !fileDocObj.isNull("personal_document")) {
                        JSONObject personalDoc = fileDocObj.getJSONObject("personal_document");

                        // Inside personal_document, Profile, both license sides, Revenue License
                        // and Insurance are read unconditionally, so each one must be present. The
                        // NIC, billing proof, vehicle registration and affidavit entries are
                        // optional.
                        fileDoc.put("DC_DRIVER_PROFILE", personalDoc.getString("Profile"));

                        //Licence
                        String docStatusMain = combineDocumentStatus(personalDoc.getString("Driving License - Front"), personalDoc.getString("Driving License - Back"));
                        fileDoc.put("DC_DRIVER_LICENSE", docStatusMain);


                        // When both NIC sides are present, they are combined. When only one side
                        // is present, its status is used unchanged. When neither is present,
                        // DC_NIC is left out of the map entirely.
                        if (personalDoc.has("NIC -Front") && personalDoc.has("NIC -Back")) {
                            docStatusMain = combineDocumentStatus(personalDoc.getString("NIC -Front"), personalDoc.getString("NIC -Back"));
                            fileDoc.put("DC_NIC", docStatusMain);
                        } else if (personalDoc.has("NIC -Front")) {
                            fileDoc.put("DC_NIC", personalDoc.getString("NIC -Front"));
                        } else if (personalDoc.has("NIC -Back")) {
                            fileDoc.put("DC_NIC", personalDoc.getString("NIC -Back"));
                        }

                        if (personalDoc.has("Driver Billing Proof")) {
                            fileDoc.put("DC_DRIVER_BILLING_PROOF", personalDoc.getString("Driver Billing Proof"));
                        }

                        fileDoc.put("DC_REVENUE_LICENSE", personalDoc.getString("Revenue License"));

                        fileDoc.put("DC_INSURANCE", personalDoc.getString("Insurance"));

                        if (personalDoc.has("Vehicle Registration")) {
                            fileDoc.put("DC_VEHICLE_REGISTRATION", personalDoc.getString("Vehicle Registration"));
                        }

                        if (personalDoc.has("Affidavit")) {
                            fileDoc.put("DC_AFFIDAVIT", personalDoc.getString("Affidavit"));
                        }


                    }

                    // vehicle documents


                    if (fileDocObj.has("vehicle_details") && !fileDocObj.isNull("vehicle_details")) {
                        JSONObject vehicleDoc = fileDocObj.getJSONObject("vehicle_details");
                        // The three photos are folded pairwise as combine(combine(front, side),
                        // inside). For example, Approved, Pending and Approved first give
                        // "Pending" for the inner pair, then combine("Pending","Approved") gives
                        // "Pending".
                        String docStatusMain = combineDocumentStatus(combineDocumentStatus(vehicleDoc.getString("Photo - Front"), vehicleDoc.getString("Photo - Side")), vehicleDoc.getString("Photo - Inside"));
                        fileDoc.put("DC_VEHICLE", docStatusMain);
                    }

                    //vehicle owner details

                    if (fileDocObj.has("vehicle_owner_details") && !fileDocObj.isNull("vehicle_owner_details")) {
                        JSONObject ownerDoc = fileDocObj.getJSONObject("vehicle_owner_details");
                        String docStatusMain;
                        // The owner NIC follows the same both-sides, one-side or absent rule as
                        // the driver NIC, and stores its result under DC_OWNER_NIC.
                        if (ownerDoc.has("NIC_Owner -Front") && ownerDoc.has("NIC_Owner -Back")) {
                            docStatusMain = combineDocumentStatus(ownerDoc.getString("NIC_Owner -Front"), ownerDoc.getString("NIC_Owner -Back"));
                            fileDoc.put("DC_OWNER_NIC", docStatusMain);
                        } else if (ownerDoc.has("NIC_Owner -Front")) {
                            fileDoc.put("DC_OWNER_NIC", ownerDoc.getString("NIC_Owner -Front"));
                        } else if (ownerDoc.has("NIC_Owner -Back")) {
                            fileDoc.put("DC_OWNER_NIC", ownerDoc.getString("NIC_Owner -Back"));
                        }

                        if (ownerDoc.has("NOC Letter")) {
                            fileDoc.put("DC_NOC_LETTER", ownerDoc.getString("NOC Letter"));
                        }

                    }

                    // This is set whenever documents_status is present, even when none of its
                    // three sub-objects exist, in which case ccu receives an empty map.
                    ccu.setDocumentsStatus(fileDoc);


                }

                //Addition information qustions
                if (data.has("additional_information") && !data.isNull("additional_information")) {
                    // When this section is present, it must contain a language_fluency array and a
                    // questions array with at least two entries, each holding an answers array.
                    // Entry 0 feeds question 1 and entry 1 feeds question 2; any further entries
                    // are ignored.
                    JSONObject additionalInfo = data.getJSONObject("additional_information");
                    JSONObject quesObj;

//                    Language Fluency
                    ArrayList<LanguageOption> languageFluency = new ArrayList<>();
                    JSONArray languageArray = additionalInfo.getJSONArray("language_fluency");

                    for (int i = 0; i < languageArray.length(); i++) {
                        quesObj = languageArray.getJSONObject(i);
                        // The option's array position is passed as its third argument, so the
                        // first language gets 0, the second gets 1, and so on in server order.
                        LanguageOption languageOption = new LanguageOption(quesObj.getString("code"), quesObj.getString("name"), i);
                        languageFluency.add(languageOption);
                    }
                    ccu.setLanguageFluency(languageFluency);

                    JSONArray questions = additionalInfo.getJSONArray("questions");
                    JSONArray qus1Array = questions.getJSONObject(0).getJSONArray("answers");
                    JSONArray qus2Array = questions.getJSONObject(1).getJSONArray("answers");

                    ArrayList<String> qus1ans = new ArrayList<>();
                    ArrayList<String> qus2ans = new ArrayList<>();

                    for (int i = 0; i < qus1Array.length(); i++) {
                        qus1ans.add(qus1Array.getString(i));
                    }
                    for (int j = 0; j < qus2Array.length(); j++) {
                        qus2ans.add(qus2Array.getString(j));
                    }

                    ccu.setQuestion1Answers(qus1ans);
                    ccu.setQuestion2Answers(qus2ans);

                    //Save servey link
                    if (additionalInfo.has("survey_link"))
                        ccu.setSurveyLink(additionalInfo.getString("survey_link"));

                }

                //Saving countdown time

                if (data.has("otp_countdown_time")) {
                    // The countdown is stored as text, for example 60 becomes "60", and it is
                    // saved before onSuccess fires. If an earlier section had thrown, this line is
                    // never reached, so the value is not updated.
                    SessionManager.saveValue("countdownTimer", data.getInt("otp_countdown_time") + "", context);
                    Log.i("DDDDDDD", "processConfigData: " + data.getInt("otp_countdown_time"));
                }

                // This runs only after every present section has parsed without an exception.
                callback.onSuccess(ccu);
            } else {
                callback.onError("" + response.code());
            }

        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }

    }


    /**
     * The body is typed Void, so only the status code is inspected. A 200 sends the fixed text
     * "OTP generated" to onSuccess, a 400 gives "Invalid input", and anything else gives the
     * generic message.
     */
    private void handleGenerateOtpResponse(ApiCallback callback, Response<Void> response) {
        Log.d("SelfRegister", "generate otp" + response.code());
        try {
            if (response.code() == 200) {
                callback.onSuccess("OTP generated");
            } else if (response.code() == 400) {
                callback.onError("Invalid input");
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * On 200, the result map starts with "first_name" and then adds each message's key and value
     * in array order. A duplicate key keeps its last value, and a message whose key is
     * "first_name" would replace the name.
     */
    private void handleMessagingResponse(ApiCallback<Map<String, String>> callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "messaging" + response.code());
        try {
            if (response.code() == 200) {
                JSONObject obj = new JSONObject(response.body().toString());

                Log.i("SelfRegister", "" + response.body().toString());

                JSONObject data = obj.getJSONObject("data");

                Map<String, String> mmap = new HashMap<>();

                mmap.put("first_name", data.getString("first_name"));

                JSONArray assets = data.getJSONArray("messages");

                for (int i = 0; i < assets.length(); i++) {
                    JSONObject msgObj = assets.getJSONObject(i);
                    mmap.put(msgObj.getString("key"), msgObj.getString("value"));
                }

                callback.onSuccess(mmap);

            } else {
                callback.onError("Something went wrong");
            }

        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Here "data" is an array rather than an object, with one Referral per element. An empty array
     * gives an empty list through onSuccess. A non-200 code is reported as its number in text.
     */
    private void handleReferralListResponse(ApiCallback<ArrayList<Referral>> callback, Response<JsonObject> response) {

        Log.i("SelfRegister", "get referral response code : " + response.code());
        try {
            if (response.code() == 200) {

                JSONObject obj = new JSONObject(response.body().toString());

                Log.i("SelfRegister", "" + response.body().toString());


                ArrayList<Referral> referrals = new ArrayList<>();
                JSONArray data = obj.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject refObj = data.getJSONObject(i);
                    Referral ref = new Referral(refObj.getString("inviter_name"), refObj.getString("referral_code"));
                    referrals.add(ref);
                }

                callback.onSuccess(referrals);

            } else {
                callback.onError(response.code()+"");
            }

        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * As with OTP verification, the inherited handleResponse sees the response first. Only a 200
     * is parsed here, and reference_id is delivered as text, for example 17 becomes "17". Other
     * codes are only logged in this method.
     */
    private void handleUpdateDriverInfoResponse(ApiCallback callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "processupdatedriverinfocode " + response.code());
        super.handleResponse(callback, response);
        try {
            if (response.code() == 200) {
                JSONObject obj = new JSONObject(response.body().toString());

                Log.i("SelfRegister", "" + response.body().toString());

                JSONObject data = obj.getJSONObject("data");
                Integer referenceId = data.getInt("reference_id");

                callback.onSuccess(referenceId + "");

            } else {
                Log.i("SelfRegister", "" + response.code());
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * On 200, the only value delivered is data.image_url. Any non-200 code gets the generic
     * message.
     */
    private void handleUploadDocResponse(ApiCallback<String> callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "upload doc" + response.code());
        try {
            if (response.code() == 200) {

                JSONObject obj = new JSONObject(response.body().toString());

                Log.i("SelfRegister", "" + response.body().toString());

                JSONObject data = obj.getJSONObject("data");

                callback.onSuccess(data.getString("image_url"));

            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }


    // API Functions

    public void updateDriverInfo(ApiCallback<String> callback, HashMap<String, Object> map) {
        // onStart fires before the request is enqueued. The caller's map is passed straight to
        // ApiClient, and the reply is handled by handleUpdateDriverInfoResponse.
        callback.onStart();
        apiClient.updateDriverInfo(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Log.d("SelfRegister", "updatedriverinfocode " + t.getStackTrace());
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleUpdateDriverInfoResponse(callback, response);
            }
        });
    }

    /**
     * Unlike the other request methods, this one does not call onStart. It returns the enqueued
     * Retrofit Call, so the caller can cancel an upload that is still running.
     */
    public Call uploadDocument(ApiCallback<String> callback, HashMap<String, String> map) {
        Call<JsonObject> call = apiClient.uploadDocument(map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    handleUploadDocResponse(callback, response);
            }
        });
        // The returned object is the same Call that was enqueued above; it is not a clone.
        return call;
    }

    /**
     * The reply is routed to validateReferralResponse, which delivers the code and the inviter
     * name. A transport failure only gives the generic message.
     */
    public void validateReferral(ApiCallback<String[]> callback, HashMap<String, Object> map) {
        callback.onStart();
        apiClient.validateReferral(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                validateReferralResponse(callback, response);
            }
        });
    }

    public void verifyOtp(ApiCallback<HashMap<String, Integer>> callback, String phone, String countryCode, String otp) {
        callback.onStart();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("country_code", countryCode);
        map.put("otp", otp);
        // The device type defaults to 1 and becomes 3 only when the trimmed Build.MANUFACTURER
        // exactly equals AppConfig.huaweiName. The comparison is case-sensitive.
        int deviceType = 1;
        if (Build.MANUFACTURER.trim().equals(AppConfig.huaweiName)) {
            deviceType = 3;
        }
        // The Firebase token is read synchronously at call time and sent alongside the device type
        // with the phone, country code and OTP.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        apiClient.verifyOtp(deviceType,deviceToken,map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleVerifyOtpResponse(callback, response);
            }
        });
    }

    /**
     * The request body holds only phone and country_code. The handler never reads a response body,
     * only the status code.
     */
    public void generateOtp(ApiCallback callback, String phone, String countryCode) {
        callback.onStart();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("country_code", countryCode);
        apiClient.generateOtp(map).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleGenerateOtpResponse(callback, response);
            }
        });
    }

    /**
     * The stored SR_REF_ID is sent as the last reference id: an empty value becomes 0, and "123"
     * becomes 123. Parsing happens after onStart, so a non-numeric stored value throws before any
     * request is sent. The reply goes to processConfigResponse, so the callback receives a
     * CountryCodeUtils.
     */
    public void startSelfRegistration(ApiCallback callback, double lat, double lng, String[] lastError) {
        callback.onStart();
        int lastRefId = 0;
        if (!SessionManager.getValue("SR_REF_ID", context).isEmpty()) {
            lastRefId = Integer.parseInt(SessionManager.getValue("SR_REF_ID", context));
        }
        apiClient.startSelfRegistration(lat, lng, lastRefId, lastError).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("START_ERROR", " " + t.toString());
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                processConfigResponse(callback, response);
            }
        });
    }

    /**
     * This reads the last reference id from SR_REF_ID the same way as startSelfRegistration. It
     * sends that id with the requested message keys, and the reply becomes a key-to-text map
     * through handleMessagingResponse.
     */
    public void getMessages(ApiCallback<Map<String, String>> callback, String[] messageKeys) {
        callback.onStart();
        int lastRefId = 0;
        if (!SessionManager.getValue("SR_REF_ID", context).isEmpty()) {
            lastRefId = Integer.parseInt(SessionManager.getValue("SR_REF_ID", context));
        }
        apiClient.getMessages(lastRefId, messageKeys).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleMessagingResponse(callback, response);
            }
        });
    }

    /**
     * The phone number is the only input. The reply is handed to handleReferralListResponse, which
     * turns each array element into a Referral.
     */
    public void getReferrals(ApiCallback<ArrayList<Referral>> callback, String phone) {
        callback.onStart();
        apiClient.getReferrals(phone).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleReferralListResponse(callback, response);
            }
        });
    }

    /**
     * The caller's string map is sent as is. A success yields the company id as text, and a 422
     * yields "invalid".
     */
    public void loginAgent(ApiCallback<String> callback, HashMap<String, String> map) {
        callback.onStart();
        apiClient.loginAgent(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleLoginAgentResponse(callback, response);
            }
        });
    }

}
