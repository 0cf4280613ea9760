/*
 * Wraps the shuttle route endpoints in callback-style methods. Each public method calls onStart,
 * queues a Retrofit call with the token the caller passes, and on a response hands it to a private
 * handler; transport failures go straight to onError with the throwable's message. Every handler
 * first runs the inherited checkTokenHeaders, then checks the status and parses the JSON body with
 * org.json into the type that method's callback expects. Parse exceptions are caught inside each
 * handler and reported as "Error " plus the exception text, so they reach the caller as onError
 * rather than escaping the Retrofit callback.
 */
package app.service;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.repository.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.MapApi;
import callback.ApiCallback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import com.google.gson.JsonObject;
import shuttle.ShuttleRoute;

public class ShuttleApi extends ResponseHandler {
    MapApi shuttleService = new MapApi();
    /**
     * Used only to hand to checkTokenHeaders; no handler reads it otherwise.
     */
    private Context context;

    public ShuttleApi(Context context) {
        this.context = context;
    }

    /**
     * Expects the route list under "data" and builds one ShuttleRoute per element; an empty array
     * is reported as the error "No Routes available" rather than as an empty success list.
     */
    private void handleRoutesResponse(ApiCallback<ArrayList<ShuttleRoute>> apiCallback, Response<JsonObject> response) {
        // Runs for every status code, before the status is checked, so checkTokenHeaders sees
        // error responses too.
        super.checkTokenHeaders(context, apiCallback, response);
        try {
            ArrayList<ShuttleRoute> data = new ArrayList<>();
            if (response.code() == 200) {
                // A 200 with no body makes body() null; the resulting NullPointerException lands
                // in the catch below as onError.
                String json = response.body().toString();
                Log.i("shuttle routes", json);
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        List<String> wps = new ArrayList<>();

                        // Collects waypoint names in server order; a route lacking
                        // metaData.wayPoints throws, which aborts the whole list, not just that
                        // route.
                        for (int k = 0; k < object.getJSONObject("metaData").getJSONArray("wayPoints").length(); k++) {
                            wps.add(object.getJSONObject("metaData").getJSONArray("wayPoints").getJSONObject(k).getString("name"));
                        }
                        // The geometry strings pass through Html.fromHtml, which decodes HTML
                        // entities before the text is stored; the route is built with an empty
                        // second argument and a final false, where handleRouteResponse passes
                        // true.
                        ShuttleRoute shuttleRoute = new ShuttleRoute(object.getInt("routeID"),
                                "",
                                object.getString("startPointName"),
                                object.getJSONObject("startPoint").getDouble("lat"),
                                object.getJSONObject("startPoint").getDouble("lon"),
                                object.getString("endPointName"),
                                object.getJSONObject("endPoint").getDouble("lat"),
                                object.getJSONObject("endPoint").getDouble("lon"),
                                object.getDouble("routeDistance"),
                                object.getDouble("estimatedTravelDistance"),
                                object.getJSONObject("closestRoutePoint").getDouble("lat"),
                                object.getJSONObject("closestRoutePoint").getDouble("lon"),
                                Html.fromHtml(object.getString("driverRideGeom")).toString(),
                                Html.fromHtml(object.getString("routeGeom")).toString(),
                                wps,
                                object.getLong("subscriptionExpiry"),
                                false);
                        Log.i("shuttle poly",""+Html.fromHtml(object.getString("driverRideGeom")));
                        data.add(shuttleRoute);
                    }
                    // Reached only after every element parsed, so the caller gets the full list or
                    // nothing.
                    apiCallback.onSuccess(data);
                } else {
                    apiCallback.onError("No Routes available");
                }
            } else {
                // Non-200 statuses report only the code; the error body is not read.
                apiCallback.onError("Error " + response.code());
            }
        } catch (Exception e) {
            apiCallback.onError("Error " + e.toString());
        }
    }

    /**
     * Unlike the other handlers, reads the route fields from the top level of the body, not from
     * "data". Distances and the closest point are filled with 0.0, driverRideGeom with "", and
     * routeGeom is passed without Html.fromHtml decoding.
     */
    private void handleRouteResponse(ApiCallback<ShuttleRoute> apiCallback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, apiCallback, response);
        try {
            if (response.code() == 200) {
                String json = response.body().toString();
                Log.i("shuttle route", json);
                JSONObject object = new JSONObject(json);
                List<String> wps = new ArrayList<>();

                for (int k = 0; k < object.getJSONObject("metaData").getJSONArray("wayPoints").length(); k++) {
                    wps.add(object.getJSONObject("metaData").getJSONArray("wayPoints").getJSONObject(k).getString("name"));
                }
                ShuttleRoute shuttleRoute = new ShuttleRoute(object.getInt("routeID"),
                        "",
                        object.getString("startPointName"),
                        object.getJSONObject("startPoint").getDouble("lat"),
                        object.getJSONObject("startPoint").getDouble("lon"),
                        object.getString("endPointName"),
                        object.getJSONObject("endPoint").getDouble("lat"),
                        object.getJSONObject("endPoint").getDouble("lon"),
                        0.0, 0.0,
                        0.0, 0.0, "",
                        object.getString("routeGeom"),
                        wps,
                        object.getLong("subscriptionExpiry"),
                        true);
                apiCallback.onSuccess(shuttleRoute);
            } else {

                Log.i("shuttle error",""+response.errorBody().toString());
                Log.i("shuttle error",""+response.toString());
                // Only the status reaches the caller; the error body is not parsed here.
                apiCallback.onError("Error " + response.code());
            }
        } catch (Exception e) {
            Log.i("shuttle route", e.toString());
            apiCallback.onError("Error " + e.toString());
        }
    }

    /**
     * Both values reach the caller as strings in a KeyValuePair, with routeID as key and
     * expirationTime as value. routeID is read with getInt and expirationTime with getLong, as
     * in handleExpiryResponse.
     */
    private void handleSubscribeResponse(ApiCallback<KeyValuePair> apiCallback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, apiCallback, response);
        try {
            if (response.code() == 200) {
                String json = response.body().toString();
                Log.i("shuttle Act subscribe", json);
                JSONObject jsonObject = new JSONObject(json);
                // The route id and expiry come from the "data" wrapper; a missing key or a
                // non-numeric value throws and becomes onError.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String id = "" + dataObject.getInt("routeID");
                String expiryTime = "" + dataObject.getLong("expirationTime");
                apiCallback.onSuccess(new KeyValuePair(id, expiryTime));

            } else {
                apiCallback.onError("Error " + response.code());
            }
        } catch (Exception e) {
            apiCallback.onError("Error " + e.toString());
        }
    }

    private void handleClosestPointResponse(ApiCallback<LatLng> apiCallback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, apiCallback, response);
        try {
            if (response.code() == 200) {
                String json = response.body().toString();
                Log.i("shuttle closest", json);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Builds the point from data.lat and data.lon in that order, as LatLng takes
                // latitude first.
                LatLng latLng = new LatLng(dataObject.getDouble("lat"), dataObject.getDouble("lon"));
                apiCallback.onSuccess(latLng);
            } else {
                apiCallback.onError("Error " + response.code());
            }
        } catch (Exception e) {
            apiCallback.onError("Error " + e.toString());
        }
    }

    /**
     * On 200 hands back data.expirationTime as a Long. On any other status it parses the error
     * body, expecting an "errors" object with a numeric code.
     */
    private void handleExpiryResponse(ApiCallback<Long> apiCallback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, apiCallback, response);
        try {
            if (response.code() == 200) {
                String json = response.body().toString();
                JSONObject jsonObject = new JSONObject(json);
                Log.i("shuttle subscribe", "subscribe");
                Log.i("shuttle subscribe", "" + jsonObject.getJSONObject("data").getLong("expirationTime"));
                ArrayList<ShuttleRoute> data = new ArrayList<>();
                ShuttleRoute shuttleRoute = new ShuttleRoute();
                // expirationTime is delivered as the raw long the server sent, with no unit
                // conversion.
                apiCallback.onSuccess(jsonObject.getJSONObject("data").getLong("expirationTime"));
            } else {
                // If the error body is not JSON or lacks "errors", parsing throws and the catch
                // reports the exception text instead of the status code.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                // This error code carries a message that is shown to the user as is
                if (jsonObject.getJSONObject("errors").getInt("code") == 1021) {
                    apiCallback.onError("" + jsonObject.getJSONObject("errors").getString("message"));
                } else {
                    apiCallback.onError("Error " + response.code());
                }

            }
        } catch (Exception e) {
            Log.i("shuttle subscribe", e.toString());
            apiCallback.onError("Error " + e.toString());
        }
    }

    /**
     * Success here is status 204 only; a 200 falls to the error-body parsing below. Error handling
     * mirrors handleExpiryResponse with code 1020 in place of 1021.
     */
    private void handleUnsubscribeResponse(ApiCallback<String> apiCallback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, apiCallback, response);
        try {
            if (response.code() == 204) {
                apiCallback.onSuccess("Success");
            } else {
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                // This error code carries a message that is shown to the user as is
                if (jsonObject.getJSONObject("errors").getInt("code") == 1020) {
                    apiCallback.onError("" + jsonObject.getJSONObject("errors").getString("message"));
                } else {
                    apiCallback.onError("Error " + response.code());
                }

            }
        } catch (Exception e) {
            apiCallback.onError("Error " + e.toString());
        }
    }


    /**
     * The callback is a raw ApiCallback, so the compiler does not check its type;
     * handleRoutesResponse delivers an ArrayList<ShuttleRoute>, and a callback declared for
     * another type fails with ClassCastException in its own code.
     */
    public void fetchRoutes(ApiCallback apiCallback, String token, String driverID, double minimumDistance, double batteryLevel) {
        apiCallback.onStart();
        Call<JsonObject> call = shuttleService.getShuttleRoutes(token, driverID, minimumDistance, batteryLevel);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> request, Throwable throwable) {
                // getMessage() can return null, in which case onError receives null.
                apiCallback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                handleRoutesResponse(apiCallback, response);
            }
        });
    }

    /**
     * Delivers a single ShuttleRoute through handleRouteResponse.
     */
    public void fetchRoute(ApiCallback apiCallback, String token, String routeId) {
        apiCallback.onStart();
        Call<JsonObject> call = shuttleService.getShuttleRoute(token, routeId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> request, Throwable throwable) {
                apiCallback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                handleRouteResponse(apiCallback, response);
            }
        });
    }

    /**
     * Delivers a KeyValuePair of route id and expiry, both as strings, via
     * handleSubscribeResponse.
     */
    public void requestSubscription(ApiCallback apiCallback, String token, String routeId) {
        apiCallback.onStart();
        Call<JsonObject> call = shuttleService.getShuttleSubscription(token, routeId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> request, Throwable throwable) {
                apiCallback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                handleSubscribeResponse(apiCallback, response);
            }
        });
    }

    /**
     * Sends routeId with the caller's lat and lon and delivers the returned point as a LatLng.
     */
    public void findClosestPoint(ApiCallback apiCallback, String token, String routeId, double lat, double lon) {
        apiCallback.onStart();
        Call<JsonObject> call = shuttleService.findNearestShuttle(token, routeId, lat, lon);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> request, Throwable throwable) {
                apiCallback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                handleClosestPointResponse(apiCallback, response);
            }
        });
    }

    /**
     * Delivers the new subscription's expirationTime as a Long, or the server's own message for
     * error code 1021.
     */
    public void subscribe(ApiCallback apiCallback, String token, String routeId, String driverID, double minimumDistance, double batteryLevel) {
        apiCallback.onStart();
        Call<JsonObject> call = shuttleService.createShuttleSubscription(token, routeId, driverID, minimumDistance, batteryLevel);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> request, Throwable throwable) {
                apiCallback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                handleExpiryResponse(apiCallback, response);

            }
        });
    }

    /**
     * Delivers "Success" on 204, or the server's own message for error code 1020.
     */
    public void unsubscribe(ApiCallback apiCallback, String token, String routeId) {
        apiCallback.onStart();
        Call<JsonObject> call = shuttleService.deleteShuttleSubscription(token, routeId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> request, Throwable throwable) {
                apiCallback.onError(throwable.getMessage());

            }

            @Override
            public void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                handleUnsubscribeResponse(apiCallback, response);
            }
        });
    }
}
