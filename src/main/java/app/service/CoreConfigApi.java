package app.service;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.melrara.driver.repository.api.response.ServiceIconsData;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api3.DriverConfigApi;
import callback.ApiCallback;
import session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Core configuration, ongoing trips, driver ranking and service icons. Callers pass the bare
 * security token; the "Bearer " prefix is added here. Every request ends in one onSuccess,
 * onError, onSessionExpired or onUnauthorized on the callback.
 */
public class CoreConfigApi extends ResponseHandler {

    private final Context context;
    private final DriverConfigApi configApi = new DriverConfigApi();

    public CoreConfigApi(Context context) {
        this.context = context;
    }

    /**
     * Loads the driver's configuration and stores every entry of "data" in the session under its
     * own key. Objects and arrays are stored as their JSON text, everything else as plain text,
     * so a list such as service_error_retry_intervals is kept as "[5,10,60,300]". On success the
     * callback gets "Success".
     */
    public void getCoreConfig(final ApiCallback callback, String token, final String driverId) {
        callback.onStart();
        String developerMode = String.valueOf(Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1);
        configApi.getDriverConfig("Bearer " + token, getAppVersion(context), driverId, developerMode)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        checkTokenHeaders(context, callback, response);
                        if (response.code() == 200) {
                            try {
                                JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
                                saveConfig(data);
                                callback.onSuccess("Success");
                            } catch (Exception e) {
                                Log.d("CoreConfig", e.toString());
                                callback.onError(e.toString());
                            }
                        } else {
                            handleError(callback, response);
                        }
                    }
                });
    }

    /**
     * Same request as fetchOngoingTrips; only the argument order differs.
     */
    public void getOngoingTrip(ApiCallback callback, String token, String driverId) {
        fetchOngoingTrips(callback, driverId, token);
    }

    /**
     * The "data" object of the reply is read as a SortedOngoingResponse: the trip in progress and
     * the trips waiting after it.
     */
    public void fetchOngoingTrips(final ApiCallback callback, String driverId, String token) {
        callback.onStart();
        // DriverConfigApi puts its second argument into the path and its first into the header.
        configApi.getOngoingTripsMultiple("Bearer " + token, driverId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        checkTokenHeaders(context, callback, response);
                        if (response.code() == 200) {
                            try {
                                JsonElement data = response.body().get("data");
                                if (data == null || data.isJsonNull()) {
                                    callback.onError("Something went wrong");
                                    return;
                                }
                                SortedOngoingResponse ongoing = new Gson().fromJson(data, SortedOngoingResponse.class);
                                callback.onSuccess(ongoing);
                            } catch (Exception e) {
                                Log.d("CoreConfig", e.toString());
                                callback.onError(e.toString());
                            }
                        } else {
                            handleError(callback, response);
                        }
                    }
                });
    }

    /**
     * Stores the driver's rating under "DriverRatings" and its class under "rating_definition".
     */
    public void fetchDriverRatings(final ApiCallback callback, String token, String driverId) {
        callback.onStart();
        // DriverConfigApi puts its first argument into the path and its second into the header.
        configApi.getDriverRanking(driverId, "Bearer " + token)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        checkTokenHeaders(context, callback, response);
                        if (response.code() == 200) {
                            try {
                                JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
                                SessionManager.putString("DriverRatings", data.optString("rating"), context);
                                SessionManager.putString("rating_definition", data.optString("rating_definition"), context);
                                callback.onSuccess(data.optString("rating"));
                            } catch (Exception e) {
                                callback.onError(e.toString());
                            }
                        } else {
                            handleError(callback, response);
                        }
                    }
                });
    }

    /**
     * Delivers a ServiceIconsModel. A 401 ends in onSessionExpired.
     */
    public void fetchServiceIcons(ApiCallback callback, String token) {
        loadServiceIcons(callback, token, true);
    }

    /**
     * Same request as fetchServiceIcons, but a 401 ends in onUnauthorized.
     */
    public void getServiceIcons(ApiCallback callback, String token) {
        loadServiceIcons(callback, token, false);
    }

    /**
     * Checks that the service answers at all. Any 200 reply counts as success.
     */
    public void fetchCoreConfig(final ApiCallback callback) {
        callback.onStart();
        configApi.ping().enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 200) {
                    callback.onSuccess("Success");
                } else {
                    handleError(callback, response);
                }
            }
        });
    }

    private void loadServiceIcons(final ApiCallback callback, String token, final boolean sessionExpiry) {
        callback.onStart();
        configApi.getServiceIcons("Bearer " + token).enqueue(new Callback<ServiceIconsData>() {
            @Override
            public void onFailure(Call<ServiceIconsData> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ServiceIconsData> call, Response<ServiceIconsData> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The body is turned back into JSON and read as the model. A body that
                        // wraps the model in "data" is unwrapped first.
                        Gson gson = new Gson();
                        JsonObject body = gson.toJsonTree(response.body()).getAsJsonObject();
                        JsonElement icons = body.has("data") && body.get("data").isJsonObject() ? body.get("data") : body;
                        callback.onSuccess(gson.fromJson(icons, ServiceIconsModel.class));
                    } catch (Exception e) {
                        callback.onError(e.toString());
                    }
                } else if (response.code() == 401) {
                    if (sessionExpiry) {
                        callback.onSessionExpired();
                    } else {
                        callback.onUnauthorized();
                    }
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }

    private void saveConfig(JSONObject data) throws Exception {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.get(key);
            if (value == JSONObject.NULL) {
                SessionManager.putString(key, "", context);
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                SessionManager.putString(key, value.toString(), context);
            } else {
                SessionManager.putString(key, String.valueOf(value), context);
            }
        }
    }

    /**
     * 401 ends the session. The statuses ResponseHandler knows are passed to it; any other status
     * is reported as its number.
     */
    private void handleError(ApiCallback callback, Response<JsonObject> response) {
        int code = response.code();
        if (code == 401) {
            callback.onSessionExpired();
        } else if (code == 400 || code == 404 || code == 422 || code == 500 || code == 503) {
            handleResponse(callback, response);
        } else {
            callback.onError("" + code);
        }
    }
}
