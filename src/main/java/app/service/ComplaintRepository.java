/*
 * Turns the complaint endpoints of ComplaintService into asynchronous Retrofit calls and converts
 * their responses into ApiCallback results. Each public request method calls onStart, then builds
 * a "Bearer " header from the session token and a locale read from default shared preferences
 * (defaulting to "en"). Most methods also send the numeric session Id. Each then enqueues the
 * call: a transport failure reports a fixed error text, and a response goes to one of the parse
 * methods. Parse methods for JSON bodies first run the inherited ResponseHandler checks, then
 * decode the "data" field, either by hand into the configuration model tree or with Gson into
 * Complaint objects. Parse methods for body-less calls map a single expected status code to
 * "Successful".
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ComplaintService;
import callback.ApiCallback;
import app.complaint.AttachmentItem;
import app.complaint.Complaint;
import app.complaint.ComplaintConfig;
import app.complaint.ComplaintInfo;
import app.complaint.ComplaintSubCategory;
import session.SessionManager;
import com.melrara.driver.repository.api.response.ComplaintConfigurationResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Extends ResponseHandler only to reuse its checkTokenHeaders and handleResponse. These are called
 * by the JSON-body parse methods; the body-less parsers and parseSubmitResult skip them.
 */
public class ComplaintRepository extends ResponseHandler {


    /**
     * Set once in the constructor. Used for SessionManager reads and default shared preferences,
     * and passed to checkTokenHeaders.
     */
    private Context context;
    /**
     * A single ComplaintService per repository; every request method builds its call through it.
     */
    private ComplaintService service;

    public ComplaintRepository(Context context) {
        service = new ComplaintService();
        this.context = context;
    }

    /**
     * Builds the tree category, then "sub_categories", then "sub_category_issues", where each
     * issue holds "faqs", "content_types" and "service_types". Any missing required key or wrong
     * type throws inside the try, so the callback gets "No data" and never a partial tree.
     * Example: one category holding two sub-categories with one issue each yields a one-entry
     * category list whose sub-category list has two entries.
     */
    private void parseComplaintConfig(final ApiCallback<ComplaintConfigurationResponse> callback, final retrofit2.Response<JsonObject> response){

        // Execution continues after both inherited calls, so whatever they do with the callback
        // happens before, and in addition to, the status-code branch below.
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        Log.i("Complaint", "Response code : " + response.code());

        if (response.code() == 200) {
            try {
                // The Gson JsonObject body is turned back into text and re-parsed with org.json.
                // If body() is null, the NullPointerException is caught below like any parse
                // error.
                JSONObject object = new JSONObject(response.body().toString());
                Log.i("ComplaintConfig", "" + response.body().toString());


                JSONObject dataObject = object.getJSONObject("data");
                // "enabled" is required even when the categories array is empty; without it the
                // whole response is rejected.
                Boolean enabled = dataObject.getBoolean("enabled");
                JSONArray categoryArray = dataObject.getJSONArray("categories");
                List<ComplaintInfo> categories = new ArrayList<>();

                // Lists are filled in array order, so categories, sub-categories and issues keep
                // the server's ordering.
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    JSONArray subCategoryArray = categoryObject.getJSONArray("sub_categories");
                    List<ComplaintSubCategory> subCategories = new ArrayList<>();
                    for (int j = 0; j < subCategoryArray.length(); j++) {
                        JSONObject subCategoryObject = subCategoryArray.getJSONObject(j);
                        JSONArray complaintArray = subCategoryObject.getJSONArray("sub_category_issues");
                        List<ComplaintConfig> complaints = new ArrayList<>();
                        for (int k = 0; k < complaintArray.length(); k++) {
                            JSONObject complaintObject = complaintArray.getJSONObject(k);
                            JSONArray faqArray = complaintObject.getJSONArray("faqs");
                            List<AttachmentItem> faqs = new ArrayList<>();
                            // An empty "faqs" array yields an empty list, never null. Each entry
                            // must carry an int id plus question and answer strings.
                            for(int z = 0; z<faqArray.length(); z++){
                                JSONObject faqObject = faqArray.getJSONObject(z);
                                faqs.add(new AttachmentItem(
                                        faqObject.getInt("id"),
                                        faqObject.getString("question"),
                                        faqObject.getString("answer")
                                ));
                            }

                            JSONArray typeArray = complaintObject.getJSONArray("content_types");
                            List<String> types = new ArrayList<>();
                            for(int l =0; l<typeArray.length(); l++){
                               types.add(typeArray.getString(l));
                            }

                            // "service_types" must be present, like "content_types"; an empty
                            // array gives an empty list.
                            JSONArray serviceTypesArray = complaintObject.getJSONArray("service_types");
                            List<String> serviceTypes = new ArrayList<>();
                            for(int l =0; l<serviceTypesArray.length(); l++){
                                serviceTypes.add(serviceTypesArray.getString(l));
                            }

                            String form = "";
                            // "form_properties" is optional. If it is absent or JSON null the
                            // value stays "". Otherwise the nested object is serialized back to a
                            // JSON string for ComplaintConfig to hold. If it is present but not an
                            // object, getJSONObject throws and the whole parse fails.
                            if (complaintObject.has("form_properties") && !complaintObject.isNull("form_properties")) {
                                form = complaintObject.getJSONObject("form_properties").toString();
                            }

                            String chatSettings = "";
                            // Same optional handling as the form: "chat_setting" becomes "" when
                            // absent or null, and a JSON string otherwise.
                            if (complaintObject.has("chat_setting") && !complaintObject.isNull("chat_setting")) {
                                chatSettings = complaintObject.getJSONObject("chat_setting").toString();
                            }

                            complaints.add(new ComplaintConfig(
                                    complaintObject.getInt("id"),
                                    complaintObject.getString("name"),
                                    complaintObject.getString("description"),
                                    types,
                                    serviceTypes,
                                    faqs,
                                    form,
                                    chatSettings
                            ));
                        }

                        // Sub-categories need id, name and description but, unlike categories, no
                        // image_url.
                        subCategories.add(new ComplaintSubCategory(
                                subCategoryObject.getInt("id"),
                                subCategoryObject.getString("name"),
                                subCategoryObject.getString("description"),
                                complaints
                        ));
                    }

                    // "image_url" is required on every category, so one category without it
                    // rejects the whole configuration.
                    categories.add(new ComplaintInfo(
                            categoryObject.getInt("id"),
                            categoryObject.getString("name"),
                            categoryObject.getString("description"),
                            categoryObject.getString("image_url"),
                            subCategories
                    ));
                }


                // Read with getInt and then widened to float, so a fractional JSON value is cut
                // before widening. For example, 2.5 becomes 2 and then 2.0f.
                float maxUploadSize = dataObject.getInt("max_upload_size");
                // Both day limits are required integers, read after the category tree, so a
                // missing limit still discards the categories already built.
                int pastComplaintMaxDay = dataObject.getInt("past_complaint_max_day");
                int recentPastComplaintMaxDay = dataObject.getInt("recent_past_complaint_max_day");

                ComplaintConfigurationResponse data = new ComplaintConfigurationResponse(
                        enabled,
                        categories,
                        maxUploadSize,
                        pastComplaintMaxDay,
                        recentPastComplaintMaxDay
                );

                // Reached only after every nested loop has finished without throwing.
                callback.onSuccess(data);

            } catch (Exception e) {
                // The exception text goes only to the log; the callback receives the fixed text
                // "No data".
                Log.i("ComplaintConfig", "" + e.toString());
                callback.onError("No data");
            }
        } else {
            // Every code other than 200, including other 2xx codes, ends here.
            callback.onError("Something went wrong");
        }
    }

    /**
     * Shared by getPastComplaints, getRecentPastComplaints and getFilteredComplaints. "data" must
     * be an array. Each element is re-serialized and mapped by Gson onto Complaint, so field
     * matching follows Complaint's Gson mapping. An empty array gives onSuccess with an empty
     * list.
     */
    private void parsePastComplaints(final ApiCallback<List<Complaint>> callback, final retrofit2.Response<JsonObject> response){

        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        Log.i("processPastComplaints", "Response code : " + response.code());

        if (response.code() == 200) {
            try {
                JSONObject object = new JSONObject(response.body().toString());
                Log.i("processPastComplaints", "" + response.body().toString());

                JSONArray dataArray = object.getJSONArray("data");
                List<Complaint> list = new ArrayList<>();

                // One Gson instance is reused for all elements of the array.
                Gson parser = new Gson();

                for (int i = 0; i < dataArray.length(); i++) {
                    String jsonData = dataArray.getJSONObject(i).toString();
                    list.add(parser.fromJson(jsonData, Complaint.class));
                }

                callback.onSuccess(list);

            } catch (Exception e) {
                // One bad element discards the whole list, and the exception text is passed to the
                // caller.
                callback.onError(e.toString());
            }
        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * The locale falls back to "en" when no MelraRa_Locale preference is stored. If the stored Id
     * is missing or not numeric, Integer.parseInt throws here, after onStart has already run, and
     * no request is sent.
     */
    public void getComplaint(final ApiCallback<Complaint> callback, final int complaintId){

        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<JsonObject> call =
                service.getComplaint(
                        "Bearer " + SessionManager.get("Security_token",context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        complaintId
                );
        // The request runs asynchronously; the method returns right after enqueue, before either
        // callback below fires.
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // Covers transport-level failures such as no connection. The Throwable is neither
                // logged nor passed on.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // parseComplaint is public, so the same parsing can also be driven with a response
                // obtained elsewhere.
                parseComplaint(callback,response);
            }
        });
    }

    /**
     * The only request method here that sends no session Id, so it has no integer-parsing step
     * before the request. onStart still runs first.
     */
    public void getComplaintConfig(final ApiCallback<ComplaintConfigurationResponse> callback){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<JsonObject> call =
                service.getComplaintConfig(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en")
                );
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                parseComplaintConfig(callback,response);
            }
        });
    }

    /**
     * localTime is forwarded unchanged; its format is set by the caller and the service.
     */
    public void getPastComplaints(final ApiCallback<List<Complaint>> callback, String localTime){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<JsonObject> call =
                service.getPastComplaints(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        localTime
                );
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                parsePastComplaints(callback,response);
            }
        });
    }

    /**
     * Takes no time argument, unlike getPastComplaints, yet shares the same list parser.
     */
    public void getRecentPastComplaints(final ApiCallback<List<Complaint>> callback){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<JsonObject> call =
                service.getRecentPastComplaints(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context))
                );
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // The only failure handler among the list requests that logs before reporting the
                // error.
                Log.i("on_failure1","Failed failed failed");
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                parsePastComplaints(callback,response);
            }
        });


    }

    /**
     * Same arguments and parser as getPastComplaints, but it calls the service's filtered
     * endpoint.
     */
    public void getFilteredComplaints(final ApiCallback<List<Complaint>> callback, String localTime){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<JsonObject> call =
                service.getFilteredComplaints(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        localTime
                );
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                parsePastComplaints(callback,response);
            }
        });
    }

    /**
     * "data" must be a single object here, not an array; Gson maps it to one Complaint.
     */
    public void parseComplaint(final ApiCallback<Complaint> callback, final retrofit2.Response<JsonObject> response){

        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback, response);
        Log.i("Complaint", "Response code : " + response.code());

        if (response.code() == 200) {
            Log.i("ComplaintX", "Response code : " + response.code());
            try {
                JSONObject object = new JSONObject(response.body().toString());
                Log.i("ComplaintX", "RRR" + response.body().toString());

                JSONObject dataObject = object.getJSONObject("data");

                Gson parser = new Gson();

                String jsonData = dataObject.toString();
                // Gson mapping errors raise inside the try, so the callback gets the exception
                // text instead of a result.
                callback.onSuccess(parser.fromJson(jsonData, Complaint.class));


            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * Used by setComplaintFlag. Only 204 counts as success, so a 200 is reported as an error. No
     * inherited checks run and the body is never read.
     */
    public void parseNoContentResult(final ApiCallback<String> callback, final retrofit2.Response<Void> response){

        Log.i("Complaint", "Response code : " + response.code());

        if (response.code() == 204) {
            callback.onSuccess("Successful");
        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * Used by submitComplaintReply and cancelComplaint; success requires exactly 201.
     */
    public void parseCreatedResult(final ApiCallback<String> callback, final retrofit2.Response<Void> response){

        Log.i("Complaint", "Response code : " + response.code());

        if (response.code() == 201) {
            callback.onSuccess("Successful");
        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * Used by submitComplaint. The error text signals the failure type: "" for 400 and "500" for
     * every other non-201 code, for example a 404 also gives "500". A transport failure, handled
     * in the request method, gives "Something went wrong" instead.
     */
    public void parseSaveComplaintResult(final ApiCallback<String> callback, final retrofit2.Response<Void> response){

        Log.i("Complaint", "Response code : " + response.code());

        if (response.code() == 201) {
            callback.onSuccess("Successful");
        } else if (response.code() == 400) {
            callback.onError("");
        } else {
            callback.onError("500");
        }
    }

    /**
     * Used by createComplaint. On 201 it returns a two-element array: the new id as a decimal
     * string, then the server message. Example: {"data":{"id":42,"message":"ok"}} gives
     * ["42","ok"]. This parser skips the inherited token and response checks.
     */
    public void parseSubmitResult(final ApiCallback<String[]> callback, final retrofit2.Response<JsonObject> response){

        Log.i("Complaint", "Response code : " + response.code());

        if (response.code() == 201) {
            try {
                JSONObject object = new JSONObject(response.body().toString());
                Log.i("Complaint", "" + response.body().toString());

                JSONObject dataObject = object.getJSONObject("data");
                int id = dataObject.getInt("id");
                String message = dataObject.getString("message");

                callback.onSuccess(new String[]{Integer.toString(id),message});

            } catch (Exception e) {
                callback.onError(e.toString());
            }

        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else if (response.code() == 422) {
            callback.onError("422");
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * Success requires a 204 from parseNoContentResult; a flag change that returns 200 or 201 is
     * reported as an error.
     */
    public void  setComplaintFlag(final ApiCallback<String> callback, final int complaintId, final boolean flag){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<Void> call =
                service.setComplaintFlag(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        complaintId,
                        flag
                );
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                parseNoContentResult(callback,response);
            }
        });
    }

    /**
     * The "first" flag and the reply text are forwarded unchanged; success requires a 201.
     */
    public void  submitComplaintReply(final ApiCallback<String> callback, final int issueId, final boolean first, final String reply){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<Void> call =
                service.submitComplaintReply(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        issueId,
                        first,
                        reply
                );
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
                Log.i("CMSP","Failed request");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                parseCreatedResult(callback,response);
            }
        });
    }

    /**
     * The paths list is handed to the service as given; how the files are read and sent is decided
     * inside ComplaintService.
     */
    public void  submitComplaint(final ApiCallback<String> callback, final int complaintId, final String reply, final List<String> paths){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<Void> call =
                service.submitComplaint(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        complaintId,
                        reply,
                        paths
                );
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                Log.e("SaveCom", "Here Failed");

                // If t has no message, string concatenation logs "null".
                Log.e("SaveCom", "" + t.getMessage());
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                // Error texts here come from parseSaveComplaintResult ("" or "500"), unlike the
                // other request methods.
                parseSaveComplaintResult(callback,response);
            }
        });
    }

    /**
     * Parses two session values, Id and driver_service_id. Either one being missing or not numeric
     * throws after onStart, and no request is sent. arisedAt and description are forwarded as
     * given.
     */
    public void  createComplaint(final ApiCallback<String[]> callback, final int tripId, final int issueId, final String description, final String arisedAt){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<JsonObject> call =
                service.createComplaint(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        tripId,
                        Integer.parseInt(SessionManager.get("driver_service_id",context)),
                        issueId,
                        description,
                        arisedAt
                );
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                Log.e("SaveCom", "Here Failed");
                Log.e("SaveCom", "" + t);
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // The result array is built only for 201; a 422 yields the error text "422".
                parseSubmitResult(callback,response);
            }
        });
    }

    /**
     * The description is sent with the cancellation; success requires a 201, as for replies.
     */
    public void  cancelComplaint(final ApiCallback<String> callback, final int complaintId, final String description){
        callback.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        retrofit2.Call<Void> call =
                service.cancelComplaint(
                        "Bearer " + SessionManager.get("Security_token", context),
                        pref.getString("MelraRa_Locale", "en"),
                        Integer.parseInt(SessionManager.get("Id", context)),
                        complaintId,
                        description
                );
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                Log.e("SaveCom", "Here Failed");
                Log.e("SaveCom", "" +t.getMessage());
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                parseCreatedResult(callback,response);
            }
        });
    }

}
