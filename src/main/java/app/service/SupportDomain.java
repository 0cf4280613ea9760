/*
 * Fetches payment-place data for the support screens: a list of places, places near a coordinate
 * within a radius, and the details for a given typeId. Each public method calls callback.onStart,
 * enqueues an asynchronous call on the SupportApi built in the constructor, and sends the reply to
 * a private handler. The list and detail handlers first run the inherited checkTokenHeaders, which
 * may refresh the token or clear app data, and then pass the raw JSON body on for 200 or 204. The
 * nearby request parses its body into PlaceItem objects and skips the header check.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import app.api2.SupportApi;
import callback.ApiCallback;
import logging.AppLogger;
import jb.PlaceItem;
import session.SessionManager;
import com.google.gson.JsonObject;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportDomain extends ResponseHandler {
    private SupportApi api;
    /**
     * Needed by the inherited token header check and to read the stored security token.
     */
    private Context context;

    public SupportDomain(Context context) {
        api = new SupportApi();
        this.context = context;
    }

    /**
     * A transport failure reaches onError with the throwable's message, and every HTTP reply goes
     * to handleSupportInfoResponse.
     */
    public void fetchPaymentPlaceList(ApiCallback callback, String token) {
        callback.onStart();
        api.getPaymentPlaceList(token)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleSupportInfoResponse(callback, response);
                    }
                });
    }

    /**
     * The header check runs before the status test, so a refresh or data wipe can start even when
     * the reply is then reported as an error. Retrofit gives no body for a 204, so onSuccess
     * receives null in that case. Every other status, 401 and 500 included, becomes
     * onError("error") rather than going through handleResponse.
     */
    private void handleSupportInfoResponse(ApiCallback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        AppLogger.d("DriverSupportActivity", " response code : " + response.code());
        if (response.code() == 200 || response.code() == 204) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("error");
        }
    }

    /**
     * lat, lon and rad go to the API unchanged. A transport failure here reports a fixed message
     * rather than the throwable's text.
     */
    public void fetchPaymentPlaces(ApiCallback<ArrayList<PlaceItem>> callback, double lat, double lon, int rad) {
        callback.onStart();
        // The token is read from the session as "Security_token" and sent with a "Bearer " prefix.
        // The other two requests in this class send the token their caller passes.
        api.getNearbyPaymentPlaces(lat, lon, rad, "Bearer " + SessionManager.getString("Security_token", context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong!");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        parsePaymentPlaces(callback, response);
                    }
                });

    }

    /**
     * Only 200 is accepted, so a 204 or any other code becomes an error. The body must hold a data
     * array, and each entry needs id, name, opened and a location object with address, latitude
     * and longitude. A single missing or mistyped field fails the whole list with "Something went
     * wrong!" rather than skipping that entry, while an empty data array succeeds with an empty
     * list.
     */
    private void parsePaymentPlaces(ApiCallback<ArrayList<PlaceItem>> callback, Response<JsonObject> response) {
        Log.wtf("PaymentPlaces", " response code : " + response.code());
        if (response.code() == 200) {
            try {

                Log.wtf("PaymentPlaces", " response : " + response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString());
                JSONArray result = jsonObject.getJSONArray("data");
                ArrayList<PlaceItem> items = new ArrayList<PlaceItem>() {
                };
                for (int i = 0; i < result.length(); i++) {
                    items.add(
                            new PlaceItem(
                                    result.getJSONObject(i).getInt("id"),
                                    result.getJSONObject(i).getString("name"),
                                    result.getJSONObject(i).getString("opened"),
                                    result.getJSONObject(i).getJSONObject("location").getString("address"),
                                    result.getJSONObject(i).getJSONObject("location").getDouble("latitude"),
                                    result.getJSONObject(i).getJSONObject("location").getDouble("longitude")
                            )
                    );
                }
                callback.onSuccess(items);
            } catch (Exception e) {
                callback.onError("Something went wrong!");
            }
        } else {
            callback.onError("Something went wrong!");
        }
    }

    /**
     * typeId is sent to the API together with the caller's token. Otherwise the flow matches
     * fetchPaymentPlaceList, with the reply going to handleSupportItemResponse.
     */
    public void fetchPaymentPlaceDetails(ApiCallback callback, String token, int typeId) {
        callback.onStart();
        api.getPaymentPlaceDetails(token, typeId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleSupportItemResponse(callback,response);
                    }
                });
    }

    /**
     * Handles replies the same way as handleSupportInfoResponse: header check first, then the raw
     * body for 200 or 204 (null for 204), and onError("error") for anything else.
     */
    private void handleSupportItemResponse(ApiCallback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        AppLogger.d("DriverSupportActivity", " response code : " + response.code());
        if (response.code() == 200 || response.code() == 204) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("error");
        }
    }
}
