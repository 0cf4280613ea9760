/*
 * Fetches three kinds of loyalty data through WalletApi: the driver's current status, the "about"
 * tier overview and the terms text. Each public method calls onStart, builds the session Id and
 * bearer token, and enqueues the request. For a 200 reply the Gson body is re-parsed with org.json
 * into a DriverProfile, LoyaltyAboutInfo or LoyaltyTerms. Non-200 replies give a fixed "Something
 * went wrong!" error, and any parse exception is reported through onError as its toString text.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import app.api2.WalletApi;
import callback.ApiCallback;
import ob.LoyaltyAchievement;
import loyalty.LoyaltyTier;
import app.model.driver.DriverProfile;
import app.model.driver.LoyaltyAboutInfo;
import app.model.driver.LoyaltyTerms;
import session.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Does not extend ResponseHandler, so no reply here goes through checkTokenHeaders.
 */
public class LoyaltyService {

    private Context context;
    private WalletApi api = new WalletApi();

    public LoyaltyService(Context context) {
        this.context = context;
    }

    /**
     * Reads data and data.goal with the throwing org.json getters. A single missing key sends the
     * whole reply to the catch instead of building a partial profile.
     */
    private void handleLoyaltyResponse(final ApiCallback<DriverProfile> callback, retrofit2.Response<com.google.gson.JsonObject> response) {

        Log.wtf("Loyalty", " response code : " + response.code());

        try {
            if (response.code() == 200) {

                Log.wtf("Loyalty", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString());
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject goal = data.getJSONObject("goal");
                DriverProfile driverProfile = new DriverProfile();
                driverProfile.setTier(data.getString("current_tier_code"));
                driverProfile.setTierBadgeUrl(data.getString("current_tier_badge"));
                driverProfile.setTierName(data.getString("current_tier_name"));
                driverProfile.setValidity(data.getString("validity"));
                driverProfile.setLastUpdatedDate(data.getString("last_updated_date"));
                driverProfile.setGoalIconUrl(goal.getString("tier_icon"));
                driverProfile.setGoalTitle(goal.getString("title"));
                driverProfile.setGoalsMet(goal.getString("goals_met"));
                driverProfile.setGoalSubTitle(goal.getString("sub_title"));
                // The ratio is read as a double and narrowed to float for the profile.
                driverProfile.setCompletionRatio((float) goal.getDouble("completion_ratio"));
                driverProfile.setMomentumText(goal.getString("momentum_text"));

                JSONArray achieved = goal.getJSONArray("achieved");

                ArrayList<LoyaltyAchievement> loyaltyAchievementArrayList = new ArrayList<>();

                LoyaltyAchievement loyaltyAchievement;

                // Each achieved entry, with its nested breakdown, becomes one LoyaltyAchievement
                // in response order. The constructor takes icon, name, status, actual value,
                // expected value, unit and color in that order. All of them are strings, so
                // reordering the arguments still compiles but swaps the fields.
                for (int i = 0; i < achieved.length(); i++) {

                    JSONObject achievement = achieved.getJSONObject(i);

                    JSONObject jsonObjectBreakDown = achievement.getJSONObject("breakdown");

                    loyaltyAchievement = new LoyaltyAchievement(
                            achievement.getString("icon"),
                            achievement.getString("name"),
                            achievement.getString("status"),
                            jsonObjectBreakDown.getString("actual_value"),
                            jsonObjectBreakDown.getString("expected_value"),
                            jsonObjectBreakDown.getString("unit"),
                            achievement.getString("color")
                    );
                    loyaltyAchievementArrayList.add(loyaltyAchievement);

                }

                // toArray with a zero-length array returns a new array sized to the list. No
                // achievements therefore gives an empty array rather than null.
                LoyaltyAchievement[] loyaltyAchievementsArray = loyaltyAchievementArrayList.toArray(new LoyaltyAchievement[0]);
                driverProfile.setRewards(loyaltyAchievementsArray);

                // Active is set to true only when the achieved list is empty; otherwise the setter
                // is never called here.
                if (achieved.length() == 0)
                    driverProfile.setActive(true);

                callback.onSuccess(driverProfile);
            } else {
                callback.onError("Something went wrong!");
            }
        } catch (Exception e) {

            // toString keeps the exception class name in the message, such as the JSONException
            // text for a missing key.
            callback.onError(e.toString());
        }

    }

    /**
     * Builds a LoyaltyAboutInfo from data.tiers and data.achieved. Any thrown exception is logged
     * and reported through onError, including index overflows in the fixed-size arrays below.
     */
    private void handleAboutResponse(final ApiCallback<LoyaltyAboutInfo> callback, retrofit2.Response<com.google.gson.JsonObject> response) {

        Log.wtf("LoyaltyAboutInfo", " response code : " + response.code());

        try {
            if (response.code() == 200) {

                JSONObject jsonObject, jsonObjData;
                JSONArray jsonTiers, jsonAchieved, jsonGoals;

                Log.wtf("LoyaltyAboutInfo", " response : " + response.body().toString());
                jsonObject = new JSONObject(response.body().toString());
                jsonObjData = jsonObject.getJSONObject("data");

                jsonTiers = jsonObjData.getJSONArray("tiers");
                jsonAchieved = jsonObjData.getJSONArray("achieved");


                // Fixed room for six tiers. Four tiers leave slots 4 and 5 null. A seventh tier
                // throws ArrayIndexOutOfBoundsException on assignment, which fails the whole
                // reply.
                LoyaltyTier[] loyaltyTiers = new LoyaltyTier[6];
                LoyaltyTier loyaltyTier;

                for (int i = 0; i < jsonTiers.length(); i++) {
                    JSONObject jsonObj = jsonTiers.getJSONObject(i);
                    loyaltyTier = new LoyaltyTier();
                    loyaltyTier.setTierId(jsonObj.getInt("tier_id"));
                    loyaltyTier.setTierName(jsonObj.getString("tier_name"));
                    loyaltyTier.setTierIcon(jsonObj.getString("tier_icon"));
                    loyaltyTier.setTierDescription(jsonObj.getString("tier_description"));


                    // Each tier holds up to four goals in two parallel arrays. Fewer goals leave
                    // null slots, and a fifth goal throws and fails the reply.
                    String[] icons = new String[4], texts = new String[4];
                    jsonGoals = jsonObj.getJSONArray("goals");
                    for (int j = 0; j < jsonGoals.length(); j++) {
                        icons[j] = jsonGoals.getJSONObject(j).getString("icon");
                        texts[j] = jsonGoals.getJSONObject(j).getString("text");
                    }

                    loyaltyTier.setGoalIcons(icons);
                    loyaltyTier.setGoalTexts(texts);

                    loyaltyTiers[i] = loyaltyTier;
                }

                String nexttier = jsonObjData.getString("next_tier");
                // The length is the larger of 4 and the entry count: 2 entries give arrays of
                // length 4, and 7 entries give 7.
                int achievedCount = Math.max(4, jsonAchieved.length());
                // Seven parallel arrays indexed by the entry's position, so index j in every array
                // describes the same achievement.
                String[] icons = new String[achievedCount], names = new String[achievedCount], descriptions = new String[achievedCount], achievedvalues = new String[achievedCount], expectedvalues = new String[achievedCount], units = new String[achievedCount], status = new String[achievedCount];

                JSONObject jsonItem;

                // Every achieved entry is read. Fewer than four leave trailing null slots.
                for (int j = 0; j < jsonAchieved.length(); j++) {

                    jsonItem = jsonAchieved.getJSONObject(j);
                    icons[j] = jsonItem.getString("icon");
                    names[j] = jsonItem.getString("name");
                    descriptions[j] = jsonItem.getString("description");
                    status[j] = jsonItem.getString("status");

                    JSONObject jb = jsonItem.getJSONObject("breakdown");
                    achievedvalues[j] = jb.getString("actual_value");
                    expectedvalues[j] = jb.getString("expected_value");
                    units[j] = jb.getString("unit");
                }


                // Arguments must follow the constructor's order: next tier first, then the seven
                // achievement arrays, then the tier array.
                LoyaltyAboutInfo loyaltyAboutInfo = new LoyaltyAboutInfo(nexttier, icons, names, descriptions, achievedvalues, expectedvalues, units, status, loyaltyTiers);

                callback.onSuccess(loyaltyAboutInfo);
            } else {

                callback.onError("Something went wrong!");
            }
        } catch (Exception e) {
            Log.i("LoyaltyAboutInfo", e.toString());
            callback.onError(e.toString());
        }

    }

    /**
     * The session Id is parsed with Integer.parseInt before the call is built. A null or
     * non-numeric Id throws after onStart and never reaches onError.
     */
    public void getLoyaltyInfo(final ApiCallback<DriverProfile> callback) {

        callback.onStart();
        retrofit2.Call<com.google.gson.JsonObject> responseBodyCall = api.getLoyaltyStatus(Integer.parseInt(SessionManager.getString("Id", context)), "Bearer " + SessionManager.getString("Security_token", context));

        responseBodyCall.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {

                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleLoyaltyResponse(callback, response);
            }
        });
    }

    /**
     * Same request flow as getLoyaltyInfo, with handleAboutResponse parsing the reply.
     */
    public void getLoyaltyAbout(final ApiCallback<LoyaltyAboutInfo> callback) {

        callback.onStart();

        retrofit2.Call<com.google.gson.JsonObject> responseBodyCall = api.getLoyaltyAbout(Integer.parseInt(SessionManager.getString("Id", context)), "Bearer " + SessionManager.getString("Security_token", context));

        responseBodyCall.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {

                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleAboutResponse(callback, response);
            }
        });

    }

    /**
     * Needs only the bearer token and no driver Id. Its reply is parsed inline, taking title,
     * subtitle and text from data.
     */
    public void getLoyaltyTerms(final ApiCallback<LoyaltyTerms> callback) {

        callback.onStart();
        retrofit2.Call<com.google.gson.JsonObject> responseBodyCall = api.getTermsAndConditions("Bearer " + SessionManager.getString("Security_token", context));

        responseBodyCall.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {

                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {

                Log.wtf("LoyaltyTerms", " response code : " + response.code());

                try {
                    if (response.code() == 200) {

                        Log.wtf("LoyaltyTerms", " response : " + response.body().toString());
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONObject data = jsonObject.getJSONObject("data");
                        String title = data.getString("title");
                        String subtitle = data.getString("subtitle");
                        String text = data.getString("text");

                        LoyaltyTerms loyaltyTerms = new LoyaltyTerms(title, subtitle, text);

                        callback.onSuccess(loyaltyTerms);
                    } else {
                        callback.onError("Something went wrong!");
                    }
                } catch (Exception e) {

                    // Missing keys, or a null body on a 200 reply, end here as the exception's
                    // text.
                    callback.onError(e.toString());
                }
            }
        });
    }

}
