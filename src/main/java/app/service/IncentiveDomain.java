/*
 * Fetches driver incentive data from NotificationApi and turns each JSON reply into a model for an
 * ApiCallback. Each public fetch calls showLoading first, enqueues an asynchronous Retrofit call,
 * then reports through onSuccess or onError from the Retrofit callback. fetchIncentives takes the
 * id and token from its caller and hands the reply to handleIncentivesResponse, which builds the
 * incentive list and the commission rebate. The other three fetches read the driver id and
 * security token from SessionManager preferences and parse their replies inline. Replies are
 * parsed with org.json, so a required key that is missing throws, and each parser catches that and
 * turns it into onError.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.NotificationApi;
import incentive.IncentiveBannerData;
import incentive.IncentiveStatus;
import com.google.gson.JsonObject;
import callback.ApiCallback;
import route.IncentiveItem;
import route.RideInfo;
import route.Route;
import route.RouteBundle;
import route.RouteStop;
import session.SessionManager;
import okhttp3.ResponseBody;

public class IncentiveDomain extends ResponseHandler {
    /**
     * Needed for SessionManager preference reads and for checkTokenHeaders on each response.
     */
    private Context context;
    NotificationApi api = new NotificationApi();

    public IncentiveDomain(Context context) {
        this.context = context;
    }
    /**
     * The token and language go to the request exactly as given, with no "Bearer " prefix added,
     * unlike the preference-based fetches below.
     */
    public void fetchIncentives(ApiCallback callback, int id , String token , String lang) {
        // Only whether a non-empty token was supplied is logged, never its value.
        Log.wtf("INCENTIVE", " token present : " + (token != null && !token.isEmpty()));
        callback.showLoading();
        api.getIncentiveDetails(id, token, lang).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure reports only the throwable's message, which may
                // be null.
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Status checking, token headers and all parsing happen in
                // handleIncentivesResponse on the Retrofit callback thread.
                handleIncentivesResponse(callback, response);
            }
        });
    }

    public void fetchIncentivesEnabled(ApiCallback<Boolean> callback){
        callback.showLoading();
        // Only an empty "Id" preference falls back to "0" (for example "" becomes id 0); a
        // non-empty value must still parse as an int.
        api.getIncentiveSummary(Integer.parseInt(SessionManager.getPreference("Id" , context).equals("")? "0":SessionManager.getPreference("Id" , context)), "Bearer " + SessionManager.getPreference("Security_token" , context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                Log.wtf("IncentiveDomain", " response code : " + response.code());
                if (response.code() == 200) {

                    try {
                        Log.wtf("IncentiveDomain", " response : " + response.body().toString());
                        // The Gson JsonObject is turned back into text and re-parsed with org.json
                        // so the nested data.incentives.enabled path can be read.
                        JSONObject object = new JSONObject(response.body().toString());
                        JSONObject dataObject = object.getJSONObject("data");
                        JSONObject incentivesObject = dataObject.getJSONObject("incentives");
                        // getBoolean throws if "enabled" is missing or not a boolean, which the
                        // catch below reports as onError.
                        callback.onSuccess(incentivesObject.getBoolean("enabled"));
                    } catch (Exception e) {
                        Log.i("IncentiveDomain", e.toString());
                        callback.onError(e.toString());
                    }

                } else {
                    // Any status but 200 gives this fixed message without reading the error body.
                    callback.onError("Something went wrong!");
                }
            }
        });
    }

    /**
     * Parses the full incentive reply into a RouteBundle holding the commission rebate Route and
     * the list of IncentiveItem entries.
     */
    private void handleIncentivesResponse(ApiCallback<RouteBundle> callback, retrofit2.Response<ResponseBody> response) {
        Log.wtf("INCENTIVE", " response code : " + response.code());
        // Token headers are checked before the status code, so this runs for error replies as well
        // as for 200.
        super.checkTokenHeaders(context, callback, response);
        if (response.code() == 200) {
            try {
                // OkHttp's ResponseBody.string() consumes the body, so it is read once into msg
                // and reused for logging and parsing.
                String msg = response.body().string();
                Log.wtf("INCENTIVE", " Res : " + msg);
                Log.wtf("COMMISION" , " Res : "+msg);
                JSONObject object = new JSONObject(msg);
                // org.json isNull is true both for an absent key and for JSON null, so either case
                // ends in "Error no data".
                if (!object.isNull("data")) {

                    List<IncentiveItem> itemList = new ArrayList<>();

                    // A missing or null incentives array leaves itemList empty but still reaches
                    // onSuccess with the rebate route.
                    if (!object.getJSONObject("data").isNull("incentives")) {
                        JSONArray incentiveJsonArray  = object.getJSONObject("data").getJSONArray("incentives");
                        if (incentiveJsonArray.length() > 0) {
                            Log.wtf("INCENTIVE", " size : " + incentiveJsonArray.length());
                            for (int i = 0; i < incentiveJsonArray.length(); i++) {
                                List<RouteStop> stopList = new ArrayList<>();
                                // An incentive with no targets gets an empty stop list instead of
                                // failing.
                                if(!incentiveJsonArray.getJSONObject(i).isNull("targets")) {
                                    JSONArray targetJsonArray = incentiveJsonArray.getJSONObject(i).getJSONArray("targets");
                                    for (int k = 0; k < targetJsonArray.length(); k++) {
                                        stopList.add(new RouteStop(targetJsonArray.getJSONObject(k).getString("title"), targetJsonArray.getJSONObject(k).getString("description"), targetJsonArray.getJSONObject(k).getInt("achievedTarget"), targetJsonArray.getJSONObject(k).getInt("expectedTarget"), targetJsonArray.getJSONObject(k).getInt("rank")));
                                    }
                                }
                                // Each item carries the incentive's own fields plus three
                                // data-level fields shared by every item (last and next update
                                // dates and the general instructions); for example incentiveType
                                // "WEEKLY_INCENTIVES" and status "IN_FUTURE" give type 3 and
                                // status 2.
                                itemList.add(new IncentiveItem(parseIncentiveType(incentiveJsonArray.getJSONObject(i).getString("incentiveType")), incentiveJsonArray.getJSONObject(i).getString("incentiveName"), incentiveJsonArray.getJSONObject(i).getString("expirationText"), parseStatus(incentiveJsonArray.getJSONObject(i).getString("status")), incentiveJsonArray.getJSONObject(i).getString("startingDate"), incentiveJsonArray.getJSONObject(i).getString("endDate"), incentiveJsonArray.getJSONObject(i).getInt("completionRatio"), incentiveJsonArray.getJSONObject(i).getInt("expectedCompletionRatio"), incentiveJsonArray.getJSONObject(i).getBoolean("displayCompletionRatio"), incentiveJsonArray.getJSONObject(i).getString("incentiveImageUrl"), incentiveJsonArray.getJSONObject(i).getString("instructionsHtml"), object.getJSONObject("data").getString("last_updated_date"), object.getJSONObject("data").getString("next_updating_date"), object.getJSONObject("data").getString("generalInstructionsHtml") , stopList));
                            }
                        }

                    }

                    // Starts with empty code, label and stops so the bundle always holds a
                    // non-null Route even when there is no rebate.
                    Route route = new Route("" , "" , new ArrayList<>());

                    List<RouteStop> targets = new ArrayList<>();

                    // Both checks are needed: has rejects an absent key, and isNull rejects an
                    // explicit JSON null, before getJSONObject would throw.
                    if (object.getJSONObject("data").has("commissionRebate") && !object.getJSONObject("data").isNull("commissionRebate")) {
                        JSONObject commissionRebate = object.getJSONObject("data").getJSONObject("commissionRebate");
                        if(commissionRebate.getJSONArray("rebateTarget").length() > 0) {
                            for(int k = 0 ; k < commissionRebate.getJSONArray("rebateTarget").length() ; k++){
                                JSONObject rebateTargetJson = commissionRebate.getJSONArray("rebateTarget").getJSONObject(k);
                                String label = "";
                                // A rebate target without a description gets an empty label, and
                                // that label fills both the title and description of the stop.
                                if(rebateTargetJson.has("description")){
                                    label = rebateTargetJson.getString("description");
                                }
                                // Rebate targets carry no rank, so each stop gets rank 0.
                                targets.add(new RouteStop(label ,label, rebateTargetJson.getInt("achievedTarget"), rebateTargetJson.getInt("expectedTarget"),0));
                            }

                        }
                        // The Route's code holds the rebate expiration text and its label the
                        // required ratio, both of which must be present once commissionRebate is.
                        route.setCode(commissionRebate.getString("expirationText"));
                        route.setLabel(commissionRebate.getString("requiredRatio"));
                        route.setStops(targets);

                    }

                    callback.onSuccess(new RouteBundle(route, itemList));
                } else {
                    callback.onError("Error no data");
                }
            } catch (Exception e) {
                callback.onError("Error " + e.toString());
            }
        } else {
            // A non-200 reply is reported with its status, for example "Error 401".
            callback.onError("Error " + response.code());
        }
    }

    /**
     * The "Id" preference must parse as an int here. There is no empty-to-"0" fallback as in
     * fetchIncentivesEnabled: as in fetchIncentiveStatus, one that does not parse is reported
     * through onError and nothing is sent.
     */
    public void fetchBanners(ApiCallback<IncentiveBannerData> callback) {
        callback.showLoading();
        int id;
        try {
            id = Integer.parseInt(SessionManager.getPreference("Id" , context));
        } catch (NumberFormatException e) {
            callback.onError(e.toString());
            return;
        }
        // Unlike fetchIncentives, the stored token is sent with a "Bearer " prefix added here.
        api.getIncentives(id, "Bearer " + SessionManager.getPreference("Security_token" , context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                Log.wtf("IncentiveDomain", " response code : " + response.code());
                if (response.code() == 200) {

                    try {
                        Log.wtf("IncentiveDomain", " response : " + response.body().toString());
                        JSONObject object = new JSONObject(response.body().toString());
                        JSONObject dataObject = object.getJSONObject("data");
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        // The banner entries are kept as plain strings in reply order.
                        JSONArray array = dataObject.getJSONArray("incentives_banner");
                        for (int i = 0; i < array.length(); i++) {
                            stringArrayList.add(array.getString(i));
                        }

                        JSONArray incentiveJsonArray = dataObject.getJSONArray("incentives");
                        ArrayList<RideInfo> rideInfos = new ArrayList<>();
                        for (int i = 0; i < incentiveJsonArray.length(); i++) {
                            JSONObject incentiveJson = incentiveJsonArray.getJSONObject(i);
                            ArrayList<RouteStop> stopArrayList = new ArrayList<>();
                            // Here targets is required on every incentive; a missing or null array
                            // throws and fails the whole banner reply, unlike
                            // handleIncentivesResponse.
                            JSONArray targets = incentiveJson.getJSONArray("targets");
                            for(int k = 0 ; k < targets.length(); k++) {
                                JSONObject targetJson = targets.getJSONObject(k);
                                stopArrayList.add(new RouteStop(targetJson.getString("title") , targetJson.getString("description") , targetJson.getInt("achievedTarget") , targetJson.getInt("expectedTarget") ,targetJson.getInt("rank")));
                            }
                            // Only home_page_incentive_display_text is optional and defaults to
                            // ""; every other field must be present with the right type.
                            RideInfo rideInfo = new RideInfo(incentiveJson.getString("incentive_type"), incentiveJson.getString("expiration_text"), incentiveJson.getLong("most_progressive_incentive_ratio"), incentiveJson.getString("achieved_target_description"), incentiveJson.getBoolean("display_additional_incentive"), incentiveJson.getInt("display_duration"), incentiveJson.getInt("additional_incentives_count") , stopArrayList , incentiveJson.has("home_page_incentive_display_text") ? incentiveJson.getString("home_page_incentive_display_text"):"");
                            rideInfos.add(rideInfo);
                        }

                        // The banner strings, display duration, last-updated text and
                        // per-incentive ride info are combined into one model for onSuccess.
                        IncentiveBannerData incentiveBannerData = new IncentiveBannerData(stringArrayList, dataObject.getInt("indication_banner_duration"), dataObject.getString("last_updated"), rideInfos);
                        callback.onSuccess(incentiveBannerData);
                    } catch (Exception e) {
                        Log.i("IncentiveDomain", e.toString());
                        callback.onError(e.toString());
                    }

                } else {
                    callback.onError("Something went wrong!");
                }
            }

        });
    }

    /**
     * Reports whether active incentives exist, with the trips remaining and the amount to be
     * awarded, as one IncentiveStatus.
     */
    public void fetchIncentiveStatus(ApiCallback<IncentiveStatus> callback) {
        callback.showLoading();
        int id;
        try {
            // A missing or non-numeric "Id" is reported through onError and no request is sent.
            id = Integer.parseInt(SessionManager.getPreference("Id" , context));
        } catch (NumberFormatException e) {
            callback.onError(e.toString());
            return;
        }
        api.getIncentivesToBeAchieved(id, "Bearer " + SessionManager.getPreference("Security_token" , context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                Log.wtf("IncentiveDomain", " response code : " + response.code());
                if (response.code() == 200) {

                    try {
                        Log.wtf("IncentiveDomain", " response : " + response.body().toString());
                        JSONObject object = new JSONObject(response.body().toString());
                        JSONObject dataObject = object.getJSONObject("data");
                        // All six data fields are required; amount_to_be_awarded is read as a
                        // long, so a fractional amount is truncated by getLong.
                        callback.onSuccess(new IncentiveStatus(dataObject.getBoolean("is_active_incentives_available") , dataObject.getString("incentive_type") , dataObject.getInt("remaining_trips") , dataObject.getLong("amount_to_be_awarded") , dataObject.getString("currency_code") , dataObject.getString("last_updated")));
                    } catch (Exception e) {
                        Log.i("IncentiveDomain", e.toString());
                        callback.onError(e.toString());
                    }

                } else {
                    callback.onError("Something went wrong!");
                }
            }

        });
    }

    // 1 = morning, 2 = evening, 3 = weekly, 0 = anything else
    private int parseIncentiveType(String s) {
        // The match is exact and case-sensitive, so for example "weekly_incentives" maps to 0.
        switch (s) {
            case "MORNING_INCENTIVES":
                return 1;
            case "EVENING_INCENTIVES":
                return 2;
            case "WEEKLY_INCENTIVES":
                return 3;
            default:
                return 0;
        }
    }

    // 1 = in progress, 2 = in future, 0 = anything else; the status may also arrive in Sinhala or Tamil
    private int parseStatus(String s) {
        // Matching is exact, so a label with different spacing or letter case falls to 0.
        switch (s) {
            case "IN_PROGRESS":
                return 1;
            case "IN_FUTURE":
                return 2;
            // The localized labels map in pairs: the first label of each language gives 1 and the
            // second gives 2, matching the English cases above.
            case "\u0dc3\u0d9a\u0dca\u200d\u0dbb\u0dd3\u0dba \u0daf\u0dd2\u0dbb\u0dd2 \u0daf\u0dd3\u0db8\u0db1\u0dcf":
                return 1;
            case "\u0d85\u0db1\u0dcf\u0d9c\u0dad\u0dba\u0dda\u0daf\u0dd3":
                return 2;
            case "\u0b9a\u0bc6\u0baf\u0bb2\u0bcd\u0baa\u0bbe\u0b9f\u0bcd\u0b9f\u0bbf\u0bb2\u0bcd \u0b89\u0bb3\u0bcd\u0bb3\u0ba4\u0bc1":
                return 1;
            case "\u0b8e\u0ba4\u0bbf\u0bb0\u0bcd\u0b95\u0bbe\u0bb2\u0ba4\u0bcd\u0ba4\u0bbf\u0bb2\u0bcd":
                return 2;
            default:
                return 0;
        }
    }
}
