/*
 * Fetches the support reasons for a support type and submits support tickets through SupportApi,
 * both asynchronously, with the session token sent as a Bearer header. getSupportReasons hands
 * each response to handleSupportReasons. That method parses the JSON body by hand into DSGoReason
 * objects, each holding its own DSGoSubReason list, and delivers them through onSuccess.
 * cancelTrip posts a ticket and turns the server's status and error codes into a success message
 * or an error string. Every failure path ends in onError, mostly with a generic message.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import com.melrara.driver.repository.api.response.driverSupport.DSGoReason;
import com.melrara.driver.repository.api.response.driverSupport.DSGoSubReason;

import app.api2.SupportApi;
import callback.ApiCallback;
import logging.AppLogger;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverSupportDomain extends ResponseHandler {

    private SupportApi supportApi = new SupportApi();
    private Context context;

    public DriverSupportDomain(Context context) {

        this.context = context;
    }

    /**
     * Expects the body to hold data, then an object keyed by supportType, then a reason array;
     * each item has id, code, name or locale, and a sub_reason array with the same fields. The
     * inherited handlers run first. Any missing key, wrong type or null body then throws and is
     * caught, so the callback gets either the full list or only the generic error.
     */
    private void handleSupportReasons(ApiCallback callback, Response<JsonObject> response, String supportType) {

        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);

        AppLogger.debug("DriverSupportActivity", " response code : " + response.code());

        try {

            // Both 200 and 201 are treated as success here.
            if (response.code() == 200 || response.code() == 201) {

                // The Gson body is printed back to text and parsed again with org.json.
                JSONObject root = new JSONObject(response.body().toString());
                JSONObject jsonRootObject = root.getJSONObject("data");
                // supportType is used directly as the key under data, so it must match a key the
                // server returns or this lookup throws.
                JSONObject jsonObject = jsonRootObject.getJSONObject(supportType);
                Log.d("NEW_SUPPORT", "data obj: " + jsonRootObject.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("reason");

                List<DSGoReason> reasons = new ArrayList<>();
                int reasonLength = jsonArray.length();

                for (int i = 0; i < reasonLength; ++i) {

                    // each reason keeps only its own sub reasons
                    List<DSGoSubReason> subReasons = new ArrayList<>();

                    DSGoReason item = new DSGoReason();
                    item.setId(jsonArray.getJSONObject(i).getInt("id"));
                    item.setCode(jsonArray.getJSONObject(i).getString("code"));

                    // The display name is locale when that key is present and non-empty, otherwise
                    // name; for example {"locale":"","name":"Other"} gives "Other". If name is
                    // needed but absent, the whole parse fails.
                    if (jsonArray.getJSONObject(i).has("locale")) {
                        if (!jsonArray.getJSONObject(i).getString("locale").isEmpty()) {
                            item.setName(jsonArray.getJSONObject(i).getString("locale"));
                        } else {
                            item.setName(jsonArray.getJSONObject(i).getString("name"));
                        }
                    } else {
                        item.setName(jsonArray.getJSONObject(i).getString("name"));
                    }

                    // sub_reason is required on every reason, and its absence fails the whole
                    // list. An empty array gives a reason with no sub reasons.
                    JSONArray subJsonArray = jsonArray.getJSONObject(i).getJSONArray("sub_reason");

                    for (int j = 0; j < subJsonArray.length(); j++) {

                        DSGoSubReason subItem = new DSGoSubReason();
                        subItem.setId(subJsonArray.getJSONObject(j).getInt("id"));
                        subItem.setCode(subJsonArray.getJSONObject(j).getString("code"));

                        // Sub reasons follow the same locale-then-name rule as reasons.
                        if (subJsonArray.getJSONObject(j).has("locale")) {
                            if (!subJsonArray.getJSONObject(j).getString("locale").isEmpty()){
                                subItem.setName(subJsonArray.getJSONObject(j).getString("locale"));
                            } else {
                                subItem.setName(subJsonArray.getJSONObject(j).getString("name"));
                            }
                        } else {
                            subItem.setName(subJsonArray.getJSONObject(j).getString("name"));
                        }


                        Log.d("NEW_SUPPORT", "Subs name: " + subItem.getName());
                        subReasons.add(subItem);
                    }

                    item.setSubReason(subReasons);
                    reasons.add(item);
                }

                // An empty reason array still reaches onSuccess, with an empty list.
                callback.onSuccess(reasons);

            } else {

                callback.onError("Something went wrong");
            }

        } catch (Exception e) {

            Log.d("NEW_SUPPORT", "ERR: " + e.toString());
            callback.onError("Something went wrong");
        }
    }

    /**
     * Fetch support reason from api
     */
    public void getSupportReasons(ApiCallback callback, String supportType) {

        callback.onStart();

        supportApi.getSupportReasons("Bearer " + SessionManager.getAuthToken(this.context), supportType).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                handleSupportReasons(callback, response, supportType);
                Log.d("NEW_SUPPORT", "onResponse: " + response.toString());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // The failure cause is not passed on, so callers see only the generic message.
                callback.onError("Something went wrong");
            }
        });
    }

    /**
     * post support tickets to create driver support ticket
     */
    public void cancelTrip(ApiCallback callback, DriverSupportReqGo raiseTicketRequest) {

        callback.onStart();

        // Only 201 counts as a created ticket. Any other success code, including 200, ends in the
        // generic error.
        supportApi.createSupportTicket("Bearer " + SessionManager.getAuthToken(this.context), raiseTicketRequest).enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response.code() == 201) {

                    Log.d("NEW_SUPPORT", "Trip Cancelled! - Success Code == 201");
                    callback.onSuccess("Trip Cancelled!");
                } else if (response.code() == 400) {

                    try {

                        // For 400, the error body is expected as an object whose errors value
                        // holds a code and a message. Any failure to read or parse it lands in the
                        // catch below and sends the generic error.
                        JSONObject root = new JSONObject(response.errorBody().string());

                        // root.get throws when errors is missing, and the catch turns that into
                        // the generic message. An errors value that is not an object, such as an
                        // array, also gives the generic message.
                        if (root.get("errors") instanceof JSONObject) {

                            JSONObject err = root.getJSONObject("errors");

                            int errCode = err.getInt("code");

                            // The four known codes are passed on as their own digits; for example,
                            // code 170002 gives onError("170002"), so callers must compare the
                            // error string against these. Any other code passes the server's
                            // message, and a missing message throws into the catch.
                            if (errCode == 170001) {

                                callback.onError("170001");
                            } else if (errCode == 170002) {

                                callback.onError("170002");
                            } else if (errCode == 100026) {

                                callback.onError("100026");
                            } else if (errCode == 170009) {

                                callback.onError("170009");
                            } else {

                                callback.onError(err.getString("message"));
                            }

                            // The error is logged only after the callback has already been told.
                            Log.d("NEW_SUPPORT_ERR", err.toString());
                        } else {

                            callback.onError("Something went wrong");
                        }

                    } catch (Exception e) {

                        callback.onError("Something went wrong");
                    }
                } else {

                    callback.onError("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                callback.onError("Something went wrong");
            }
        });
    }
}
