/*
 * Wraps the TripApi calls made around the end of a trip. These cover ending the trip, registering
 * drops and stops, uploading images, requesting payment, and reading meter fares, cash amounts and
 * end-of-trip details. Every public method except fetchMeterFare signals onStart or onLoading
 * before its call is enqueued. Network failures go to onError, and responses are checked by status
 * code before the Gson body is re-parsed as an org.json object. Fare details under
 * data.fare_details are mapped into a TripEndResponse by three near-identical blocks: in endTrip,
 * parseTripEndResponse and handleTripEndResponse. The Context is used to log failed end-trip calls
 * to analytics and to save auto-payment flags.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.repository.api.request.EndTripRequest;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import analytics.AnalyticsTracker;
import app.api2.TripApi;
import callback.ApiCallback;
import geo.LocationData;
import session.SessionManager;
import com.google.gson.JsonObject;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class TripRepository extends ResponseHandler {

    /**
     * Used by AnalyticsTracker in endTrip's error path and by SessionManager in
     * handleTripEndResponse.
     */
    private final Context context;
    private final TripApi tripApi = new TripApi();

    public  TripRepository(Context context) {
        this.context = context;
    }

    /**
     * Ends a trip and delivers a TripEndResponse. onStart runs before enqueue, so the callback
     * always sees it before any result. On 200, data.fare_details and its promotion and payment
     * objects are mapped into the response. On any other code the failure is logged as an
     * analytics event, and the callback gets "onFailure : <code>".
     */
    public void endTrip(ApiCallback<TripEndResponse> callback, String authorization, String deviceId, int tripId, EndTripRequest endTripRequest, String source) {

        Call<JsonObject> apiCall = this.tripApi.endTrip(authorization, endTripRequest, deviceId, tripId, source);
        callback.onStart();
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("onFailure : " + t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int statusCode = response.code();
                if (statusCode == 200) {
                    try {
                        // A 200 with no body makes body() null, and toString then throws. The
                        // catch below turns that into onError.
                        JSONObject respFull = new JSONObject(response.body().toString());
                        JSONObject fareDetailResp = respFull.getJSONObject("data").getJSONObject("fare_details");
                        JSONObject promotionResp = fareDetailResp.getJSONObject("promotion");
                        JSONObject paymentResp = fareDetailResp.getJSONObject("payment");

                        TripEndResponse tripEndResponse = new TripEndResponse();
                        // Status 4 and the message are fixed values set here; they are not read
                        // from the body.
                        tripEndResponse.setStatus(4);
                        tripEndResponse.setMessage("Trip Ended Successfully");
                        // These six fields are required: total_fare, promo_discount, full_amount,
                        // type, primary_method and is_partial_payment. If any is missing, getX
                        // throws JSONException and the whole result becomes onError.
                        tripEndResponse.setTotalFare(fareDetailResp.getDouble("total_fare"));
                        tripEndResponse.setDiscountAmount(promotionResp.getDouble("promo_discount"));
                        tripEndResponse.setFullAmount(fareDetailResp.getDouble("full_amount"));
                        tripEndResponse.setDiscountType(promotionResp.getInt("type"));
                        tripEndResponse.setPaymentType(paymentResp.getInt("primary_method"));
                        tripEndResponse.setPartialPayment(paymentResp.getBoolean("is_partial_payment"));

                        // The remaining fare parts are optional. When a key is absent its setter
                        // is skipped and the TripEndResponse keeps its default for that field.
                        if (fareDetailResp.has("distance")) {
                            tripEndResponse.setDistance(fareDetailResp.getDouble("distance"));
                            Log.d("EDETP","distance is available");
                        }
                        if (fareDetailResp.has("waiting_fare") )
                            tripEndResponse.setWaiting_fare(fareDetailResp.getDouble("waiting_fare"));
                        if (fareDetailResp.has("waiting_time") )
                            tripEndResponse.setWaiting_time(fareDetailResp.getLong("waiting_time"));
                        if (fareDetailResp.has("additional_fare") )
                            tripEndResponse.setAdditional_fare(fareDetailResp.getDouble("additional_fare"));
                        if (fareDetailResp.has("surcharge") )
                            tripEndResponse.setSurchage(fareDetailResp.getDouble("surcharge"));
                        if (fareDetailResp.has("night_fare") )
                            tripEndResponse.setNight_fare(fareDetailResp.getDouble("night_fare"));

                        Log.d("RDGO", "----- END TRIP RESPONSE DETAILS -----");
                        Log.d("RDGO", "Full resp = " + respFull);
                        Log.d("RDGO", "discountAmount = " + tripEndResponse.getDiscountAmount());
                        Log.d("RDGO", "discountType = " + tripEndResponse.getDiscountType());
                        Log.d("RDGO", "paymentType = " + tripEndResponse.getPaymentType());

                        callback.onSuccess(tripEndResponse);
                    } catch (Exception e) {
                        Log.d("endtrip",e.toString());
                        callback.onError(e.toString());
                    }
                } else {
                    // report the failed end trip call to analytics; failures here are ignored
                    try {
                        AnalyticsTracker analyticsTracker = new AnalyticsTracker(context);
                        HashMap errorData = new HashMap<>();
                        errorData.put("Status", "" + response.code());
                        // A 500 with an error body logs {Status: "500", Error: <error body text>}.
                        // With no error body, the body is stringified instead, and a null body
                        // gives "null".
                        errorData.put("Error", response.errorBody() != null ? response.errorBody().string() : String.valueOf(response.body()));
                        analyticsTracker.logEvent("END_TRIP_ERROR", errorData);
                    } catch (Exception ignored) {
                    }
                    // Wrapped so that an exception thrown by onError itself is passed to onError
                    // once more as that exception's text.
                    try {
                        callback.onError("onFailure : " + statusCode);
                    } catch (Exception e) {
                        Log.d("endtrip",e.toString());
                        callback.onError(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Registers a drop at the given location for a trip. Only HTTP 204 counts as success. A 200 or
     * any other code is reported as "onFailure : <code>", and the body is never read.
     */
    public void registerDrop(ApiCallback<String> callback, String authorization, String driverId, int tripId, LocationData locationData) {

        Call<JsonObject> apiCall = this.tripApi.registerDrop(authorization, driverId, tripId, locationData);
        callback.onStart();
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                 callback.onError("onFailure : " + t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int statusCode = response.code();
                try {
                    if (statusCode == 204) {
                        callback.onSuccess("Success");
                    } else {
                         callback.onError("onFailure : " + statusCode);
                    }
                } catch (Exception e) {
                    Log.d("endtrip", e.toString());
                     callback.onError( e.toString());
                }
            }
        });
    }
    /**
     * Sends the payment request built from the end-trip data, location, coordinates and status.
     * Every HTTP response, whatever its code, goes to handleTripEndResponse. That handler parses
     * the fare and also stores the auto-payment flags.
     */
    public void requestPayment(ApiCallback callback, EndTripRequest endTripRequest, LocationData locationData, String latitude, String longitude, int status) {
        Log.d("endtrip", "payment api - fare = " + endTripRequest.getTotal_fare());

        callback.onStart();
        Call<JsonObject> apiCall = this.tripApi.requestPayment(endTripRequest,locationData,latitude,longitude,status);

        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleTripEndResponse(callback,response.code(),response);
            }
        });

    }
    /**
     * Fetches an amount by device and driver id. It signals onLoading rather than onStart.
     * parseCashAmount then delivers data.fare_details.total_fare as a Double.
     */
    public void fetchCashAmount(ApiCallback callback, String deviceId, int driverId) {

        callback.onLoading();

        Call<JsonObject> apiCall = tripApi.fetchCashAmount( deviceId, driverId);

        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                parseCashAmount(callback, response.code(), response);
            }
        });

    }

    /**
     * Reads the server-side meter for a trip into a BackendMeterResponse, and unlike the other
     * public calls it sends no onStart. Its fields sit at the top level of the body rather than
     * under data, and the five fare parts come from the fare_breakdown object. Every key is
     * required, so one missing key turns the whole result into onError.
     */
    public void fetchMeterFare(ApiCallback<BackendMeterResponse> callback, String authorization, int tripId) {
        Call<JsonObject> apiCall = tripApi.fetchMeterFare(authorization, tripId);

        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("onFailure : " + t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                int statusCode = response.code();

                try {
                    if (statusCode == 200) {
                        BackendMeterResponse backendMeterResponse = new BackendMeterResponse();
                        JSONObject resp = new JSONObject(response.body().toString());
                        Log.d("meterapilog", "FULL RESPONSE " + resp);

                        backendMeterResponse.setDistance(resp.getDouble("distance"));
                        backendMeterResponse.setDuration(resp.getDouble("duration"));
                        // waiting is read as an int while distance and duration are doubles.
                        // getInt truncates a fractional number, so 12.7 becomes 12.
                        backendMeterResponse.setWaiting(resp.getInt("waiting"));
                        backendMeterResponse.setTotal_fare(resp.getDouble("total_fare"));
                        backendMeterResponse.setEstimation_exceeded(resp.getBoolean("estimation_exceeded"));

                        backendMeterResponse.setUpfront(resp.getBoolean("is_upfront"));

                        Log.d("meterapilog", "backendMeterResp.total_fare " + backendMeterResponse.getTotal_fare()+"");

                        // fare_breakdown is looked up again for each of the five parts, and all
                        // five must be present.
                        backendMeterResponse.setDistance_fare(resp.getJSONObject("fare_breakdown").getDouble("distance_fare"));

                        backendMeterResponse.setDuration_fare(resp.getJSONObject("fare_breakdown").getDouble("duration_fare"));

                        backendMeterResponse.setAdditional_fare(resp.getJSONObject("fare_breakdown").getDouble("additional_fare"));

                        backendMeterResponse.setNight_fare(resp.getJSONObject("fare_breakdown").getDouble("night_fare"));

                        backendMeterResponse.setWaiting_fare(resp.getJSONObject("fare_breakdown").getDouble("waiting_fare"));

                        // Status 1 and "Success" are fixed here to mark a result that parsed
                        // fully.
                        backendMeterResponse.status = 1;

                        backendMeterResponse.message = "Success";

                        callback.onSuccess(backendMeterResponse);

                    } else {
                        callback.onError("onFailure : " + statusCode);
                    }
                } catch (Exception e) {
                    Log.d("meterapilog", e.toString());
                    callback.onError(e.toString());
                }
            }
        });
    }


    /**
     * Fetches the end-of-trip fare details for a device and driver. The response goes to
     * parseTripEndResponse, which builds the same TripEndResponse as endTrip but with the message
     * "Successfully".
     */
    public void fetchTripEndDetails(ApiCallback callback, String deviceId, int driverId) {

        callback.onStart();

        Call<JsonObject> apiCall = tripApi.fetchTripEndDetails(deviceId, driverId);

        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                parseTripEndResponse(callback, response.code(), response);
            }
        });
    }
    /**
     * Reports reaching a stop with a status and location. On 200 the callback receives the string
     * at data.message, so a 200 body without that key becomes onError.
     */
    public void reachStop(ApiCallback<String> callback, String authorization, String deviceId, int driverId, int status, LocationData locationData) {

        Call<JsonObject> apiCall = this.tripApi.reachStop(authorization, deviceId, driverId, status, locationData);
        callback.onStart();
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("onFailure : " + t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int statusCode = response.code();
                try {
                    if (statusCode == 200) {
                        JSONObject responseJson = new JSONObject(response.body().toString());
                        JSONObject dataJsonObject = responseJson.getJSONObject("data");
                        callback.onSuccess(dataJsonObject.getString("message"));
                    } else {
                        callback.onError("onFailure : " + statusCode);
                    }
                } catch (Exception e) {
                    Log.d("endtrip", e.toString());
                    callback.onError( e.toString());
                }
            }
        });
    }
    /**
     * Uploads a list of images for an order and trip, tagged with a location index. onStart is
     * sent before the upload is enqueued.
     */
    public void uploadPod(ApiCallback<String> callback, String authorization, int orderId,int tripId,ArrayList<String> images,int locationIndex) {

        Call<JsonObject> apiCall = this.tripApi.uploadPod(authorization, orderId, tripId, images, locationIndex);
        callback.onStart();
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("onFailure : " + t.getMessage());
            }
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int statusCode = response.code();
                try {
                    // As in registerDrop, only 204 counts as success.
                    if (statusCode == 204) {
                        callback.onSuccess("Success");
                    } else {
                        callback.onError("onFailure : " + statusCode);
                    }
                } catch (Exception e) {
                    Log.d("endtrip", e.toString());
                    callback.onError( e.toString());
                }
            }
        });
    }

    /**
     * Uses the same required and optional fare fields as endTrip, with the message "Successfully".
     * Errors are prefixed "NewCashAmount : ", and there is no analytics event or auto-payment
     * handling. A missing required key or a null body is reported through onError.
     */
    private void parseTripEndResponse(ApiCallback<TripEndResponse> callback, int statusCode, Response<JsonObject> response) {
        try {
            if (statusCode == 200) {
                JSONObject respFull = new JSONObject(response.body().toString());
                JSONObject dataResp = respFull.getJSONObject("data");
                JSONObject fareDetailResp = dataResp.getJSONObject("fare_details");
                JSONObject promotionResp = fareDetailResp.getJSONObject("promotion");
                JSONObject paymentResp = fareDetailResp.getJSONObject("payment");

                TripEndResponse tripEndResponse = new TripEndResponse();
                tripEndResponse.setStatus(4);
                tripEndResponse.setMessage("Successfully");
                tripEndResponse.setTotalFare(fareDetailResp.getDouble("total_fare"));

                tripEndResponse.setDiscountAmount(promotionResp.getDouble("promo_discount"));
                tripEndResponse.setFullAmount(fareDetailResp.getDouble("full_amount"));
                tripEndResponse.setDiscountType(promotionResp.getInt("type"));
                tripEndResponse.setPaymentType(paymentResp.getInt("primary_method"));
                tripEndResponse.setPartialPayment(paymentResp.getBoolean("is_partial_payment"));

                if (fareDetailResp.has("distance")) {
                    tripEndResponse.setDistance(fareDetailResp.getDouble("distance"));
                    Log.d("EDETP","distance is available");
                }
                if (fareDetailResp.has("waiting_fare") )
                    tripEndResponse.setWaiting_fare(fareDetailResp.getDouble("waiting_fare"));
                if (fareDetailResp.has("waiting_time") )
                    tripEndResponse.setWaiting_time(fareDetailResp.getLong("waiting_time"));
                if (fareDetailResp.has("additional_fare") )
                    tripEndResponse.setAdditional_fare(fareDetailResp.getDouble("additional_fare"));
                if (fareDetailResp.has("surcharge") )
                    tripEndResponse.setSurchage(fareDetailResp.getDouble("surcharge"));
                if (fareDetailResp.has("night_fare") )
                    tripEndResponse.setNight_fare(fareDetailResp.getDouble("night_fare"));

                Log.d("RDGO", "----- END TRIP RESPONSE DETAILS -----");
                Log.d("RDGO", "Full resp = " + respFull);
                Log.d("RDGO", "discountAmount = " + tripEndResponse.getDiscountAmount());
                Log.d("RDGO", "discountType = " + tripEndResponse.getDiscountType());
                Log.d("RDGO", "paymentType = " + tripEndResponse.getPaymentType());

                callback.onSuccess(tripEndResponse);

            } else {
                callback.onError("NewCashAmount : "+statusCode);
            }
        } catch (Exception e) {
            Log.d("NewCashAmount",e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Returns only data.fare_details.total_fare. For example,
     * {"data":{"fare_details":{"total_fare":12.5}}} gives 12.5, and other fare fields are ignored.
     */
    private void parseCashAmount(ApiCallback<Double> callback, int statusCode, Response<JsonObject> response) {
        try {
            if (statusCode == 200) {
                JSONObject respFull = new JSONObject(response.body().toString());
                Log.d("ActualCashAmount", respFull.toString());
                JSONObject dataResp = respFull.getJSONObject("data");
                JSONObject fareDetailResp = dataResp.getJSONObject("fare_details");
                callback.onSuccess(fareDetailResp.getDouble("total_fare"));
            } else {
                callback.onError("onFailure : "+statusCode);
            }
        } catch (Exception e) {
            Log.d("endtrip",e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Called for every requestPayment response. It builds the TripEndResponse as endTrip does,
     * then reads data.auto_payment. The status and retry flags are saved as the strings "true" or
     * "false" under auto_payment_status and auto_payment_retry before onSuccess runs.
     */
    private void handleTripEndResponse(ApiCallback callback, int statusCode, Response<JsonObject> response) {
        if (statusCode == 200) {
            try {
                JSONObject respFull = new JSONObject(response.body().toString());
                Log.d("endtrip",respFull.toString());
                JSONObject dataResp = respFull.getJSONObject("data");
                JSONObject fareDetailResp = dataResp.getJSONObject("fare_details");
                JSONObject promotionResp = fareDetailResp.getJSONObject("promotion");
                JSONObject paymentResp = fareDetailResp.getJSONObject("payment");

                TripEndResponse tripEndResponse = new TripEndResponse();
                tripEndResponse.setStatus(4);
                tripEndResponse.setMessage("Trip Ended Successfully");
                tripEndResponse.setTotalFare(fareDetailResp.getDouble("total_fare"));
                tripEndResponse.setDiscountAmount(promotionResp.getDouble("promo_discount"));
                tripEndResponse.setFullAmount(fareDetailResp.getDouble("full_amount"));
                tripEndResponse.setDiscountType(promotionResp.getInt("type"));
                tripEndResponse.setPaymentType(paymentResp.getInt("primary_method"));
                tripEndResponse.setPartialPayment(paymentResp.getBoolean("is_partial_payment"));

                if (fareDetailResp.has("distance")) {
                    tripEndResponse.setDistance(fareDetailResp.getDouble("distance"));
                    Log.d("EDETP","distance is available");
                }
                if (fareDetailResp.has("waiting_fare") )
                    tripEndResponse.setWaiting_fare(fareDetailResp.getDouble("waiting_fare"));
                if (fareDetailResp.has("waiting_time") )
                    tripEndResponse.setWaiting_time(fareDetailResp.getLong("waiting_time"));
                if (fareDetailResp.has("additional_fare") )
                    tripEndResponse.setAdditional_fare(fareDetailResp.getDouble("additional_fare"));
                if (fareDetailResp.has("surcharge") )
                    tripEndResponse.setSurchage(fareDetailResp.getDouble("surcharge"));
                if (fareDetailResp.has("night_fare") )
                    tripEndResponse.setNight_fare(fareDetailResp.getDouble("night_fare"));

                Log.d("RDGO", "----- END TRIP RESPONSE DETAILS -----");
                Log.d("RDGO", "Full resp = " + respFull);
                Log.d("RDGO", "discountAmount = " + tripEndResponse.getDiscountAmount());
                Log.d("RDGO", "discountType = " + tripEndResponse.getDiscountType());
                Log.d("RDGO", "paymentType = " + tripEndResponse.getPaymentType());

                // auto_payment is required. If it or either flag is missing, the catch runs after
                // the fare fields were already parsed, no flags are saved, and the callback gets
                // onError instead of the response.
                JSONObject autoPayObject = respFull.getJSONObject("data").getJSONObject("auto_payment");

                boolean status = autoPayObject.getBoolean("status");
                boolean retry = autoPayObject.getBoolean("retry");

                // Saved before onSuccess, so code run from the callback can already read the new
                // flags from SessionManager.
                SessionManager.saveString("auto_payment_status", String.valueOf(status), context);
                SessionManager.saveString("auto_payment_retry", String.valueOf(retry), context);

                callback.onSuccess(tripEndResponse);
            } catch (Exception e) {
                Log.d("endtrip",e.toString());
                callback.onError(e.toString());
            }
        } else {
            try {
                // As in endTrip, an exception thrown by onError is passed to onError once more as
                // that exception's text.
                callback.onError("onFailure : "+statusCode);
            } catch (Exception e) {
                Log.d("endtrip",e.toString());
                callback.onError(e.toString());
            }
        }
    }
}
