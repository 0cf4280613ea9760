/*
 * Wraps the boost endpoints of BoostApi. Each public method shows the callback's loading state,
 * sends an asynchronous Retrofit call, and hands the reply to a private handler that turns the
 * HTTP response into an onSuccess or onError on that callback. The authenticated calls build a
 * Bearer header from the stored Security_token and read the driver Id through SessionManager,
 * using the Context held here. Boost listings are parsed by hand with org.json into BoostTile
 * objects that carry polygon outlines. Schedule, region and region-list replies are mapped from
 * their data object by Gson. Every handler first passes the response to the inherited
 * checkTokenHeaders.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import com.melrara.driver.repository.api.response.boost_new.BoostRegionsResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentBoostScheduleResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentRegionResponse;
import com.melrara.driver.repository.model.BoostTile;
import com.melrara.driver.repository.model.SerialLatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.BoostApi;
import callback.ApiCallback;
import session.SessionManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoostService extends ResponseHandler {

    BoostApi boostApi = new BoostApi();
    /**
     * Used to read session values when building requests and passed to checkTokenHeaders in every
     * handler.
     */
    private Context context;

    public BoostService(Context context) {
        this.context = context;
    }

    /**
     * Unlike the other requests this one sends no token or driver Id: from, to, lang and the
     * coordinates go straight to getBoosts. A transport failure reports the exception's own
     * message rather than a fixed text.
     */
    public void fetchBoosts(final ApiCallback callback, String from, String to, String lang, double lat, double lon) {
        callback.showLoading();
        boostApi.getBoosts(from, to, lang, lat, lon)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        parseBoosts(callback, response);
                    }
                });
    }

    public void fetchCurrentBoostSchedule(final ApiCallback<CurrentBoostScheduleResponse> callback, int vehicleType) {
        callback.showLoading();
        // The stored Id must parse as an int. Otherwise Integer.parseInt throws before the request
        // is enqueued, and the exception reaches the caller after showLoading has already been
        // called.
        boostApi.getCurrentBoostSchedule("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)), vehicleType)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleCurrentBoostSchedule(callback, response);
                    }
                });
    }

    public void fetchCurrentRegion(final ApiCallback<CurrentRegionResponse> callback, double lat, double lan) {
        // When the stored Id is empty, the method returns without sending a request and without
        // calling the callback at all, not even showLoading.
        if (!SessionManager.getString("Id", context).equals("")) {
            callback.showLoading();
            boostApi.getCurrentRegion("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)), lat, lan)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e) {
                            callback.onError("Something went wrong");
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            handleCurrentRegion(callback, response);
                        }
                    });
        }
    }

    public void fetchBoostRegions(final ApiCallback<BoostRegionsResponse> callback) {
        callback.showLoading();
        // Same precondition as the schedule call: the stored Id must parse as an int or no request
        // is made.
        boostApi.getBoostRegions("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleBoostRegions(callback, response);
                    }
                });
    }

    public void submitBoost(final ApiCallback<String> callback, Boost boost) {
        callback.showLoading();
        // Both the stored Id and driver_service_id must parse as ints before the call is built.
        // The Boost object is passed through unchanged as the request payload.
        boostApi.submitBoost(
                "Bearer " + SessionManager.getString("Security_token", context),
                Integer.parseInt(SessionManager.getString("Id", context)),
                Integer.parseInt(SessionManager.getString("driver_service_id", context)), boost)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable e) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        handleBoostSubmit(callback, response);
                    }
                });
    }


    /**
     * Builds the list only for status 200. Any other code gives onError with "Error " and the
     * code, for example "Error 404". Any JSON problem on the way, such as a missing key or a
     * non-numeric value, aborts the whole parse into the catch, so one bad entry loses every tile,
     * not just itself.
     */
    private void parseBoosts(final ApiCallback<ArrayList<BoostTile>> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            ArrayList<BoostTile> boosts = new ArrayList<>();
            switch (response.code()) {
                case 200:

                    JSONObject currentTask;
                    String s = response.body().toString();
                    Log.i("Boost", s);
                    currentTask = new JSONObject(s);
                    // A null data.boost is treated as having no boosts and gives onSuccess with an
                    // empty list, not an error.
                    if (!currentTask.getJSONObject("data").isNull("boost")) {
                        JSONArray boostArray = currentTask.getJSONObject("data").getJSONArray("boost");
                        for (int i = 0; i < boostArray.length(); i++) {
                            JSONObject boost = boostArray.getJSONObject(i);
                            // Entries whose hexagon is null are skipped without notice.
                            if (!boost.isNull("hexagon")) {
                                ArrayList<SerialLatLng> hexagon = new ArrayList<>();
                                JSONArray hexagonArray = boost.getJSONArray("hexagon");
                                // An empty hexagon array falls back to the encoded poly_line. When
                                // that key is missing or its value is empty, the entry is skipped
                                // as well.
                                if (hexagonArray.length() == 0) {
                                    if (boost.has("poly_line")) {
                                        String poly_line = boost.getString("poly_line");
                                        if (!poly_line.equals("")) {
                                            // PolyUtil.decode expands the encoded polyline text
                                            // into its points in order, and each point becomes one
                                            // SerialLatLng vertex of the outline.
                                            List<LatLng> points = PolyUtil.decode(poly_line);
                                            for (int j = 0; j < points.size(); j++) {
                                                double latitude = points.get(j).latitude;
                                                double longitude = points.get(j).longitude;
                                                hexagon.add(new SerialLatLng(latitude, longitude));
                                            }
                                            // Start and end join the same date to from_time and
                                            // to_time with one space. So a from_time of 08:00 and
                                            // a to_time of 10:00 give two strings that differ only
                                            // after the shared date.
                                            String startDate = boost.getString("date") + " " + boost.getString("from_time");
                                            String endDate = boost.getString("date") + " " + boost.getString("to_time");
                                            double multiplier = boost.getDouble("value");
                                            String type = boost.getString("type");
                                            String color = boost.getString("color_code");
                                            // An empty currency falls back to LKR. A missing
                                            // currency key throws instead and aborts the parse.
                                            String currency = boost.getString("currency").equals("") ?
                                                    "LKR" :
                                                    boost.getString("currency");
                                            String boostName = boost.getString("name");

                                            // The constant 1 is passed here and in the hexagon
                                            // branch alike.
                                            boosts.add(new BoostTile(startDate, endDate, multiplier, type, color, currency, 1, hexagon, boostName));
                                        }
                                    }
                                } else {
                                    // Explicit vertices are read from objects keyed Lat and Lon,
                                    // in array order.
                                    for (int k = 0; k < hexagonArray.length(); k++) {
                                        double latitude = hexagonArray.getJSONObject(k).getDouble("Lat");
                                        double longitude = hexagonArray.getJSONObject(k).getDouble("Lon");
                                        hexagon.add(new SerialLatLng(latitude, longitude));
                                    }

                                    // Same field extraction as the poly_line branch. Both branches
                                    // must be changed together when BoostTile's fields change.
                                    String startDate = boost.getString("date") + " " + boost.getString("from_time");
                                    String endDate = boost.getString("date") + " " + boost.getString("to_time");
                                    double multiplier = boost.getDouble("value");
                                    String type = boost.getString("type");
                                    String color = boost.getString("color_code");
                                    String currency = boost.getString("currency").equals("") ?
                                            "LKR" :
                                            boost.getString("currency");
                                    String boostName = boost.getString("name");

                                    boosts.add(new BoostTile(startDate, endDate, multiplier, type, color, currency, 1, hexagon, boostName));
                                }
                            }
                        }
                        callback.onSuccess(boosts);
                    } else {
                        callback.onSuccess(boosts);
                    }

                    break;
                default:
                    callback.onError("Error " + response.code());
                    break;
            }
        } catch (Exception e) {
            // Reports the exception's full toString, not just its message, prefixed by Error.
            callback.onError("Error " + e.toString());
        }
    }

    /**
     * The inherited checkTokenHeaders and handleResponse run first on the raw response. This
     * method then maps status 200 itself by unwrapping the data object and handing it to Gson. Any
     * other code is reported as the bare number, for example "401".
     */
    private void handleCurrentBoostSchedule(ApiCallback<CurrentBoostScheduleResponse> callback, Response<JsonObject> response) {
        android.util.Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            switch (response.code()) {
                case 200:
                    android.util.Log.wtf("NewBoost", " response : " + response.body().toString());
                    // The Gson JsonObject body is serialized and re-parsed with org.json only to
                    // pick out data. A missing data key or a null body throws into the catch.
                    JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
                    callback.onSuccess(new Gson().fromJson(data.toString(), CurrentBoostScheduleResponse.class));
                    break;
                default:
                    callback.onError("" + response.code());
                    break;
            }
        } catch (Exception e) {
            android.util.Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Same flow as the schedule handler, with data mapped into CurrentRegionResponse.
     */
    private void handleCurrentRegion(ApiCallback<CurrentRegionResponse> callback, Response<JsonObject> response) {
        android.util.Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            switch (response.code()) {
                case 200:
                    android.util.Log.wtf("NewBoost", " response : " + response.body().toString());
                    JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
                    callback.onSuccess(new Gson().fromJson(data.toString(), CurrentRegionResponse.class));
                    break;
                default:
                    callback.onError("" + response.code());
                    break;
            }
        } catch (Exception e) {
            android.util.Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * The body is Void, so only the status is judged, and handleResponse is not called here. Only
     * 200 is success, passed on as "OK". Any other code, even 201 or 204, is reported as its
     * number.
     */
    private void handleBoostSubmit(ApiCallback<String> callback, Response<Void> response) {
        android.util.Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        try {
            switch (response.code()) {
                case 200:
                    callback.onSuccess("OK");
                    break;
                default:
                    callback.onError("" + response.code());
                    break;
            }
        } catch (Exception e) {
            android.util.Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Same unwrapping as the schedule and region handlers, with data mapped into
     * BoostRegionsResponse.
     */
    private void handleBoostRegions(ApiCallback<BoostRegionsResponse> callback, Response<JsonObject> response) {
        android.util.Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.handleResponse(callback, response);
        try {
            switch (response.code()) {
                case 200:
                    android.util.Log.wtf("NewBoost", " response : " + response.body().toString());
                    JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
                    callback.onSuccess(new Gson().fromJson(data.toString(), BoostRegionsResponse.class));
                    break;
                default:
                    callback.onError("" + response.code());
                    break;
            }
        } catch (Exception e) {
            android.util.Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }
}
