/*
 * Sends referral requests through ReferralApi: claiming a referral bonus, fetching invitees and
 * sending an invite. Every request carries a Bearer header built from the stored Security_token.
 * The two posts send a HashMap body, and their handlers judge only the status code. The invitee
 * reply is mapped from its data member by Gson into InviteeResponse.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.response.referral.InviteeResponse;

import java.util.HashMap;

import app.api2.ReferralApi;
import callback.ApiCallback;
import session.SessionManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralService extends ResponseHandler {

    private ReferralApi referralApi = new ReferralApi();
    private Context context;

    public ReferralService(Context context) {
        this.context = context;
    }

    public void claimBonus(final ApiCallback callback, int rid, int driverId, double amount, String currencyCode) {
        callback.showLoading();
        // The map keys are the wire field names. Concatenating with an empty string makes a null
        // currencyCode go out as the text "null" rather than a missing value.
        HashMap<String, Object> body = new HashMap<>();
        body.put("referral_id", rid);
        body.put("driver_id", driverId);
        body.put("amount", amount);
        body.put("currency_code", "" + currencyCode);

        referralApi.claimBonus(
                "Bearer " + SessionManager.getString("Security_token", context),
                body).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable e) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleBonusClaimed(callback, response);
            }
        });
    }

    public void fetchInvitee(final ApiCallback callback) {
        callback.showLoading();
        // The stored Id must parse as an int, or parseInt throws before the call is queued.
        referralApi.getInvitee("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleInviteeResponse(callback, response);
                    }
                });
    }

    public void sendInvite(final ApiCallback callback, int driverId, String driverName, String code, String inviteeNumber, String name) {
        callback.showLoading();
        HashMap<String, Object> body = new HashMap<>();

        // driverId is put as a number and the other fields as strings. Each string is prefixed
        // with an empty string, so a null argument becomes "null".
        body.put("referred_by_driver_id", driverId);
        body.put("referred_by_driver_name", "" + driverName);
        body.put("referral_code", "" + code);
        body.put("invitee_phone_number", "" + inviteeNumber);
        body.put("invitee_driver_name", "" + name);

        referralApi.sendInvite(
                "Bearer " + SessionManager.getString("Security_token", context),
                body).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable e) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleInviteSent(callback, response);
            }
        });
    }

    /**
     * After the inherited checks, status 200 maps the data member of the Gson body straight into
     * InviteeResponse, with no org.json round trip. A null body or a missing data member throws
     * into the catch.
     */
    private void handleInviteeResponse(ApiCallback<InviteeResponse> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {

            switch (response.code()) {
                case 200:
                    InviteeResponse invitee = new Gson().fromJson(response.body().get("data").toString(), InviteeResponse.class);
                    Log.i("REFERRAL", "" + invitee.getTermsAndCondition());
                    callback.onSuccess(invitee);
                    break;
                default:
                    callback.onError("" + response.code());
                    break;
            }

        } catch (Exception e) {
            Log.d("BanksListResponse", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * The post answers with no body, so only the status matters. Only 201 is success; any other
     * code, including 200, is reported as its number.
     */
    private void handleBonusClaimed(ApiCallback<String> callback, Response<Void> response) {
        super.checkTokenHeaders(context, callback, response);
        try {

            switch (response.code()) {
                case 201:
                    callback.onSuccess("Bonus Claimed");
                    break;
                default:
                    callback.onError("" + response.code());
                    break;
            }

        } catch (Exception e) {
            Log.d("BanksListResponse", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Same rule as the bonus claim: only 201 means the invite was sent.
     */
    private void handleInviteSent(ApiCallback<String> callback, Response<Void> response) {
        super.checkTokenHeaders(context, callback, response);
        try {

            switch (response.code()) {
                case 201:
                    callback.onSuccess("Invite Sent");
                    break;
                default:
                    callback.onError("" + response.code());
                    break;
            }

        } catch (Exception e) {
            Log.d("BanksListResponse", "" + e.toString());
            callback.onError(e.toString());
        }
    }
}
