/*
 * Wraps the directional-hire endpoints as asynchronous Retrofit calls that report to an
 * ApiCallback: disabling, validating and enabling a destination, and reading, saving and deleting
 * recent and saved locations. Each public method calls onStart, reads the driver's token and
 * numeric id from SessionManager using the stored Context, then enqueues the request. Any HTTP
 * reply goes to a private handler, while a transport failure goes straight to a generic onError.
 * Handlers first pass the reply to an inherited ResponseHandler method, then choose success or
 * error by status code and parse the body with org.json or Gson. Validation also stores the
 * returned minimum distance in the session.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.repository.api.request.DirectionalEnableRequest;
import com.melrara.driver.repository.model.RecentLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.DirectionalHireService;
import callback.ApiCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import model.SavedLocation;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import session.SessionManager;

public class DirectionalHireApi extends ResponseHandler {
    /**
     * Created with its default configuration when the object is built; every request in this class
     * goes through this one instance.
     */
    private DirectionalHireService service = new DirectionalHireService();
    private Context context;

    public DirectionalHireApi(Context context) {
        this.context = context;
    }

    /**
     * The stored token is sent with a "Bearer " prefix. The stored Id must parse as an int, or
     * Integer.parseInt throws synchronously, after onStart has already run and before any request
     * is made.
     */
    public void disable(ApiCallback callback) {
        callback.onStart();
        Log.wtf("DIRECTIONAL", "directionalDisable");
        service.disableDirectional("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context))).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                handleDisableResponse(callback, apiResponse);
            }
        });
    }

    /**
     * Only 204 counts as success, and 500 gives a fixed message. For any other status the error
     * body is read once as text and searched for an "errors" member. That member may be an array,
     * whose first element's message is used, or a single object. A body without "errors" is passed
     * back as raw text. For example, {"errors":[{"message":"A"},{"message":"B"}]} yields
     * onError("A"). Parse failures, including a non-JSON body, report the exception text.
     */
    private void handleDisableResponse(ApiCallback<Boolean> apiCallback, Response<JsonObject> apiResponse) {
        super.handleResponse(apiCallback, apiResponse);
        Log.wtf("NEWS", " response code : " + apiResponse.code());
        if (apiResponse.code() == 204) {
            apiCallback.onSuccess(true);
        } else if (apiResponse.code() == 500) {
            apiCallback.onError("Internal Issue ");
        } else {
            try {
                String errorBody = apiResponse.errorBody().string();
                JSONObject jsonObject = new JSONObject(errorBody);
                if (jsonObject.has("errors")) {
                    if (jsonObject.get("errors") instanceof JSONArray) {
                        apiCallback.onError(jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                    } else {
                        apiCallback.onError(jsonObject.getJSONObject("errors").getString("message"));
                    }
                } else {
                    apiCallback.onError(errorBody);
                }
            } catch (Exception e) {
                apiCallback.onError(e.toString());
            }
        }
    }

    /**
     * latLng is the driver's current position and latLng2 is the destination; both are read field
     * by field before the call is built. The vehicle model comes from the stored
     * driver_service_id, which must also parse as an int.
     */
    public void enable(ApiCallback callback, LatLng latLng, LatLng latLng2) {
        callback.onStart();
        Log.wtf("DIRECTIONAL", "directionalEnable");
        DirectionalEnableRequest directionalRequest = new DirectionalEnableRequest();
        directionalRequest.setDriverId(Integer.parseInt(SessionManager.getValue("Id", context)));
        directionalRequest.setVehicleModel(Integer.parseInt(SessionManager.getValue("driver_service_id", context)));
        directionalRequest.setDriverCurrentLat(latLng.latitude);
        directionalRequest.setDriverCurrentLon(latLng.longitude);
        directionalRequest.setDriverDestinationLat(latLng2.latitude);
        directionalRequest.setDriverDestinationLon(latLng2.longitude);
        service.enableDirectional("Bearer " + SessionManager.getValue("Security_token", context), directionalRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                handleEnableResponse(callback, apiResponse);
            }
        });
    }

    /**
     * This handler passes the Context to the inherited checkTokenHeaders instead of calling
     * handleResponse. For replies other than 204 and 500, the numeric code of the first error
     * selects a message: codes 1015 to 1019 each get their own text, and anything else gets the
     * generic retry text. The error may come from an "errors" array or a single object. For
     * example, {"errors":[{"code":1019}]} yields the minimum-distance message.
     */
    private void handleEnableResponse(ApiCallback<Boolean> apiCallback, Response<JsonObject> apiResponse) {
        super.checkTokenHeaders(context, apiCallback, apiResponse);
        Log.wtf("DIRECTIONAL", "response.code() " + apiResponse.code());
        if (apiResponse.code() == 204) {
            apiCallback.onSuccess(true);
        } else if (apiResponse.code() == 500) {
            apiCallback.onError("Internal Issue ");
        } else {
            try {
                String errorBody = apiResponse.errorBody().string();
                JSONObject jsonObject = new JSONObject(errorBody);
                Log.wtf("DIRECTIONAL DDDD", "" + errorBody);
                if (jsonObject.has("errors")) {
                    if (jsonObject.get("errors") instanceof JSONArray) {
                        jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                        int code = jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code");
                        // The object branch below repeats this same five-code mapping, so a change
                        // to one list must be copied to the other.
                        if (code == 1015) {
                            apiCallback.onError("Daily directional hire limit exceeded");
                        } else if (code == 1016) {
                            apiCallback.onError("Not eligible for directional hire");
                        } else if (code == 1017) {
                            apiCallback.onError("Not standard directional hire config");
                        } else if (code == 1018) {
                            apiCallback.onError("Directional hire globally disabled for vehicle type");
                        } else if (code == 1019) {
                            apiCallback.onError("Given destination does not satisfy the minimum distance requirement");
                        } else {
                            apiCallback.onError("Something went wrong! Please try again");
                        }
                    } else {
                        jsonObject.getJSONObject("errors").getString("message");
                        int code = jsonObject.getJSONObject("errors").getInt("code");
                        if (code == 1015) {
                            apiCallback.onError("Daily directional hire limit exceeded");
                        } else if (code == 1016) {
                            apiCallback.onError("Not eligible for directional hire");
                        } else if (code == 1017) {
                            apiCallback.onError("Not standard directional hire config");
                        } else if (code == 1018) {
                            apiCallback.onError("Directional hire globally disabled for vehicle type");
                        } else if (code == 1019) {
                            apiCallback.onError("Given destination does not satisfy the minimum distance requirement");
                        } else {
                            apiCallback.onError("Something went wrong! Please try again");
                        }
                    }
                } else {
                    // An error body without "errors", or any parse failure caught below, also ends
                    // in the generic retry message. Unlike the disable handler, raw server text
                    // never reaches the caller from here.
                    apiCallback.onError("Something went wrong! Please try again");
                }
            } catch (Exception e) {
                apiCallback.onError("Something went wrong! Please try again");
            }
        }
    }

    /**
     * Builds the same request as enable but sends it to the validation endpoint, so a destination
     * can be checked before directional hire is turned on.
     */
    public void validate(ApiCallback callback, LatLng latLng, LatLng latLng2) {
        callback.onStart();
        Log.wtf("DIRECTIONAL", "directionalValidate");
        DirectionalEnableRequest directionalRequest = new DirectionalEnableRequest();
        directionalRequest.setDriverId(Integer.parseInt(SessionManager.getValue("Id", context)));
        directionalRequest.setVehicleModel(Integer.parseInt(SessionManager.getValue("driver_service_id", context)));
        directionalRequest.setDriverCurrentLat(latLng.latitude);
        directionalRequest.setDriverCurrentLon(latLng.longitude);
        directionalRequest.setDriverDestinationLat(latLng2.latitude);
        directionalRequest.setDriverDestinationLon(latLng2.longitude);
        service.validateDirectional("Bearer " + SessionManager.getValue("Security_token", context), directionalRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                handleValidateResponse(callback, apiResponse);
            }
        });
    }

    /**
     * On a successful reply errorBody() is null, so the logging block throws and its catch logs
     * that exception; this never changes the outcome. On 200 the Gson body is turned back into
     * JSON text and reparsed with org.json to read min_distance.
     */
    private void handleValidateResponse(ApiCallback<Boolean> apiCallback, Response<JsonObject> apiResponse) {
        super.handleResponse(apiCallback, apiResponse);
        Log.wtf("Directional", " response code : " + apiResponse.code());
        try {
            Log.wtf("Directional", " response code : " + apiResponse.errorBody().string());
        } catch (Exception e) {
            Log.wtf("Directional", e.toString());
        }
        if (apiResponse.code() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.body().toString());
                Log.wtf("Directional", " response code : " + apiResponse.body().toString());
                // Concatenating with an empty string stores the double's Java text form, so 2.5 is
                // saved as "2.5". Readers of directional_min_distance must parse it back. Success
                // is reported only after the save.
                SessionManager.saveValue("directional_min_distance", jsonObject.getDouble("min_distance") + "", context);
                apiCallback.onSuccess(true);
            } catch (Exception e2) {
                apiCallback.onError(e2.toString());
            }
        } else if (apiResponse.code() == 500) {
            apiCallback.onError("Internal Issue ");
        }
    }

    public void getRecentLocations(ApiCallback callback) {
        callback.onStart();
        Log.wtf("DIRECTIONAL", "getDirectionalRecentLocation");
        service.getRecentLocations("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context))).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                handleRecentLocationsResponse(callback, apiResponse);
            }
        });
    }

    /**
     * Same shape as the validate handler: the error-body logging may throw and is caught, a 200
     * reply is parsed into RecentLocation objects, and a 500 reply gives a fixed message.
     */
    private void handleRecentLocationsResponse(ApiCallback<ArrayList<RecentLocation>> apiCallback, Response<JsonObject> apiResponse) {
        super.handleResponse(apiCallback, apiResponse);
        Log.wtf("DIRECTIONAL Recent", " response code : " + apiResponse.code());
        try {
            Log.wtf("NEWS", " response code : " + apiResponse.errorBody().string());
        } catch (Exception e) {
            Log.wtf("DIRECTIONAL Recent", e.toString());
        }
        if (apiResponse.code() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.body().toString());
                Log.wtf("DIRECTIONAL Recent", " response : " + jsonObject.toString());
                ArrayList<RecentLocation> parseRecentLocation = new ArrayList<>();
                // Every entry needs latitude, longitude and address. One missing or mistyped entry
                // sends the whole call to the catch, so no partial list is ever delivered. An
                // empty recent_locations array gives an empty list on success.
                for (int i = 0; i < jsonObject.getJSONArray("recent_locations").length(); i++) {
                    parseRecentLocation.add(new RecentLocation(new LatLng(jsonObject.getJSONArray("recent_locations").getJSONObject(i).getDouble("latitude"), jsonObject.getJSONArray("recent_locations").getJSONObject(i).getDouble("longitude")), jsonObject.getJSONArray("recent_locations").getJSONObject(i).getString("address")));
                }
                apiCallback.onSuccess(parseRecentLocation);
            } catch (Exception e2) {
                apiCallback.onError(e2.toString());
            }
        } else if (apiResponse.code() == 500) {
            apiCallback.onError("Internal Issue ");
        }
    }


    public void getSavedLocations(ApiCallback<ArrayList<SavedLocation>> apiCallback) {
        apiCallback.onStart();
        service.getSavedLocations("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context))).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                handleSavedLocationsResponse(apiCallback, apiResponse);
            }
        });
    }

    /**
     * On 200 the "data" array is read, and each element is turned back into text and mapped to
     * SavedLocation by Gson using matching field names. A bad element fails the whole list through
     * the catch.
     */
    private void handleSavedLocationsResponse(ApiCallback<ArrayList<SavedLocation>> apiCallback, Response<JsonObject> apiResponse) {
        super.handleResponse(apiCallback, apiResponse);
        Log.wtf("D_HIRE_REVAMP", " response code : " + apiResponse.code());
        if (apiResponse.code() == 200) {
            try {
                Log.wtf("D_HIRE_REVAMP", " response : " + apiResponse.body().toString());
                JSONArray jsonArray = new JSONObject(apiResponse.body().toString()).getJSONArray("data");
                ArrayList<SavedLocation> parsedResponse = new ArrayList<>();
                Gson objectMapper = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    parsedResponse.add(objectMapper.fromJson(jsonArray.getJSONObject(i).toString(), SavedLocation.class));
                }
                apiCallback.onSuccess(parsedResponse);
            } catch (Exception e) {
                apiCallback.onError(e.toString());
            }
        }
    }

    /**
     * The SavedLocation is sent as the request payload along with the token and driver id. The
     * callback is untyped here, but the handler treats it as delivering a String.
     */
    public void saveFavoriteLocation(ApiCallback apiCallback, SavedLocation saveLocationApi) {
        apiCallback.onStart();
        service.saveFavoriteLocation("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context)), saveLocationApi).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                handleSaveFavoriteResponse(apiCallback, apiResponse);
            }
        });
    }

    /**
     * Any status other than 200 is reported as "Internal Issue ", not only 500. On 200 the success
     * value is the message nested under data, so {"data":{"message":"Saved"}} gives
     * onSuccess("Saved").
     */
    private void handleSaveFavoriteResponse(ApiCallback<String> apiCallback, Response<JsonObject> apiResponse) {
        super.handleResponse(apiCallback, apiResponse);
        Log.wtf("D_Hire_SaveFavoriteLocation", " response code : " + apiResponse.code());
        try {
            // Logs the error body when there is one; on success errorBody() is null, and the catch
            // logs the resulting exception instead.
            Log.wtf("D_Hire_SaveFavoriteLocation", " response : " + apiResponse.errorBody().string());
        } catch (Exception e) {
            Log.wtf("D_Hire_SaveFavoriteLocation", e.toString());
        }
        if (apiResponse.code() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.body().toString());
                Log.wtf("D_Hire_SaveFavoriteLocation", " response : " + apiResponse.body().toString());
                apiCallback.onSuccess(jsonObject.getJSONObject("data").getString("message"));
            } catch (Exception e2) {
                apiCallback.onError(e2.toString());
            }
        } else {
            apiCallback.onError("Internal Issue ");
        }
    }

    /**
     * locationId selects the saved entry to remove and is sent together with the stored driver id.
     */
    public void deleteFavoriteLocation(ApiCallback apiCallback, int locationId) {
        apiCallback.onStart();
        service.deleteFavoriteLocation("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context)), locationId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                handleDeleteFavoriteResponse(apiCallback, apiResponse);
            }
        });
    }

    /**
     * Deletion expects 204 with no body. Every other status, including 200, yields "Internal Issue
     * ".
     */
    private void handleDeleteFavoriteResponse(ApiCallback<String> apiCallback, Response<JsonObject> apiResponse) {
        super.handleResponse(apiCallback, apiResponse);
        Log.wtf("D_Hire_DeleteFavoriteLocation", " response code : " + apiResponse.code());
        if (apiResponse.code() == 204) {
            apiCallback.onSuccess("Delete Successful!");
        } else {
            apiCallback.onError("Internal Issue ");
        }
    }
}
