/*
 * Loads a driver's trip history, trip summary and present trip ids through PresentTripApi. Each
 * request is enqueued asynchronously, and its response goes to a private handler that checks token
 * headers, parses the body and reports through the ApiCallback. Trip history becomes a map of day
 * counts plus a Gson-decoded trip list. The trip summary writes static totals on TripHistoryDetail
 * and builds separate native and road-pickup lists, stored under "NATIVE" and "RPP" in one reused
 * map. Present trips become a flat list of id strings. These lists and the map are instance fields
 * replaced or overwritten by each successful response, so overlapping calls on one instance share
 * them.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.response.PresentTripResponse;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;
import com.melrara.driver.repository.model.TripHistoryDetail;
import com.melrara.driver.repository.model.TripHistoryItem;

import app.api2.PresentTripApi;
import callback.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripHistoryDomain extends ResponseHandler {

    private Context context;
    /**
     * Made anew by each summary parse of handleTripSummaryResponse and filled through
     * addNativeTrip; tripsByType holds this same list object under "NATIVE".
     */
    private ArrayList<TripHistoryItem> nativeTrips = new ArrayList<>();
    /**
     * This is the road-pickup counterpart of nativeTrips: it is replaced at the start of each
     * summary parse, filled through addRppTrip and stored under "RPP".
     */
    private ArrayList<TripHistoryItem> rppTrips = new ArrayList<>();
    /**
     * One map per instance is reused by every summary. A caller still holding the map from an
     * earlier summary therefore sees its entries swapped for the newer lists.
     */
    private HashMap<String, ArrayList<TripHistoryItem>> tripsByType = new HashMap<>();
    /**
     * Replaced with a new list on each 200 present-trips response, before any ids are added.
     */
    private ArrayList<String> tripIds = new ArrayList<>();

    PresentTripApi tripHistoryApi = new PresentTripApi();

    public TripHistoryDomain(Context context) {

        this.context = context;
    }

    /**
     * This is public, so a call made after a summary was delivered appends to the same list the
     * caller received under "NATIVE".
     */
    public void addNativeTrip(TripHistoryItem tripHistoryItem) {

        if (nativeTrips != null) {

            nativeTrips.add(tripHistoryItem);
        }
    }

    /**
     * A call made after a summary was delivered appends to the same list the caller received under
     * "RPP".
     */
    public void addRppTrip(TripHistoryItem tripHistoryItem) {

        if (rppTrips != null) {

            rppTrips.add(tripHistoryItem);
        }
    }

    /**
     * Expects data to hold today_trip_count, yesterday_trip_count and an inner data array or null.
     * It reports a map with keys today_trip_count, yesterday_trip_count and trip_list. A non-200
     * code or any parse error gives the retry message instead. It reads and writes none of the
     * shared list fields.
     */
    private void handleTripHistoryResponse(ApiCallback callback, Response<JsonObject> response) {

        super.checkTokenHeaders(context, callback, response);

        try {
            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));
            if (response.code() == 200) {

                Log.d("TRIP_HISTORY", "onSuccess: " + response.body().toString());

                // Concatenating the Gson element with "" yields its JSON text for org.json. A
                // missing data element becomes the text "null", which is not an object, so the
                // constructor throws into the catch.
                JSONObject json = new JSONObject("" + response.body().get("data"));

                // A missing or JSON-null inner data still succeeds, with an empty trip_list. The
                // two counts are required in both branches, and a missing count fails the call.
                if (json.isNull("data")){
                    ArrayList<TripHistoryItemNew> tripHistoryItems = new ArrayList<>();

                    HashMap<String, Object> response2 = new HashMap<>();
                    response2.put("today_trip_count", json.getInt("today_trip_count"));
                    response2.put("yesterday_trip_count", json.getInt("yesterday_trip_count"));
                    response2.put("trip_list", tripHistoryItems);

                    callback.onSuccess(response2);
                }else {

                    // Convert data array to TripHistoryItemNew objects
                    JSONArray jsonArray = json.getJSONArray("data");
                    ArrayList<TripHistoryItemNew> tripHistoryItems = new ArrayList<>();

                    // Each element is re-serialized and decoded by Gson into TripHistoryItemNew,
                    // keeping the server's order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        TripHistoryItemNew tripHistoryItemNew = gson.fromJson(jsonArray.getJSONObject(i).toString(), TripHistoryItemNew.class);

                        tripHistoryItems.add(tripHistoryItemNew);
                    }

                    // Both branches use the same keys. For example, counts 2 and 4 with three
                    // items give {today_trip_count=2, yesterday_trip_count=4, trip_list=[3
                    // items]}.
                    HashMap<String, Object> response2 = new HashMap<>();
                    response2.put("today_trip_count", json.getInt("today_trip_count"));
                    response2.put("yesterday_trip_count", json.getInt("yesterday_trip_count"));
                    response2.put("trip_list", tripHistoryItems);

                    callback.onSuccess(response2);
                }
            } else {

                // A null error body throws here and lands in the catch, which sends the same
                // message.
                Log.d("RDR_TRIPH", response.errorBody().string());
                callback.onError("Something went wrong. Please Try Again!");
            }
        } catch (Exception ex) {

            Log.d("TRIP_HISTORY", "ex: " + ex.toString());
            callback.onError("Something went wrong. Please Try Again!");
        }
    }

    /**
     * Expects data to hold summary.native and summary.roadPickup totals, plus optional native and
     * rpp trip arrays. On success it sends tripsByType with the two fresh lists. A non-200 code or
     * any parse error sends the retry message.
     */
    private void handleTripSummaryResponse(ApiCallback callback, Response<JsonObject> response) {

        super.checkTokenHeaders(context, callback, response);

        try {

            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));
            if (response.code() == 200) {

                // Each summary starts from fresh lists, so an earlier summary's trips are neither
                // repeated here nor changed in the lists its caller got.
                nativeTrips = new ArrayList<>();
                rppTrips = new ArrayList<>();

                JSONObject json = new JSONObject("" + response.body().get("data"));

                Log.d("TRIP_HISTORY", "onSuccess: " + json.toString());

                // handle quick summary first
                JSONObject summaryObj = json.getJSONObject("summary");

                JSONObject natSummaryObj = summaryObj.getJSONObject("native");
                // These totals are static on TripHistoryDetail, shared by every instance, and are
                // written before the trip arrays are read. A later failure in the same parse
                // therefore leaves the new totals set while the callback gets an error.
                TripHistoryDetail.total_native_trips = natSummaryObj.getInt("tripsCompleted");
                TripHistoryDetail.total_native_distance = natSummaryObj.getDouble("distanceTravelled");
                TripHistoryDetail.actual_native_trips = natSummaryObj.getInt("actualTrips");

                JSONObject rppSummaryObj = summaryObj.getJSONObject("roadPickup");
                TripHistoryDetail.total_rpp_trips = rppSummaryObj.getInt("tripsCompleted");
                TripHistoryDetail.total_rpp_distance = rppSummaryObj.getDouble("distanceTravelled");
                TripHistoryDetail.actual_rpp_trips = rppSummaryObj.getInt("actualTrips");

                if (json.has("native")) {

                    if (json.get("native") != null) {

                        // A native value that is JSON null or not an array throws here and fails
                        // the whole summary.
                        JSONArray nativeArr = json.getJSONArray("native");
                        Log.d("THLUMEN", "actual_native_trips : " + TripHistoryDetail.actual_native_trips);

                        for (int i = 0; i < nativeArr.length(); i++) {

                            Log.d("RDRTH", "inside foor loop " + i);

                            JSONObject nativeDeviceItem = nativeArr.getJSONObject(i);

                            TripHistoryItem tripHistoryItem = new TripHistoryItem();

                            // Each trip needs pickup and drop objects, each with a time and a
                            // location holding an address. Any missing key fails the whole
                            // summary, not just this trip, and leaves nativeTrips partly filled.
                            tripHistoryItem.setTrip_id(nativeDeviceItem.getInt("id"));

                            JSONObject pickupObj = nativeArr.getJSONObject(i).getJSONObject("pickup");
                            tripHistoryItem.setStart_time(pickupObj.getString("time"));

                            JSONObject pickupLocObj = pickupObj.getJSONObject("location");
                            tripHistoryItem.setPickup_location(pickupLocObj.getString("address"));

                            JSONObject dropObj = nativeArr.getJSONObject(i).getJSONObject("drop");
                            tripHistoryItem.setDrop_time(dropObj.getString("time"));

                            JSONObject dropLocObj = dropObj.getJSONObject("location");
                            tripHistoryItem.setDrop_location(dropLocObj.getString("address"));

                            // These values are read as text and parsed. An empty or non-numeric
                            // string makes parseDouble throw and fails the summary.
                            tripHistoryItem.setDistance(Double.parseDouble(nativeDeviceItem.getString("distance")));
                            tripHistoryItem.setTotal_fare(Double.parseDouble(nativeDeviceItem.getString("fare")));
                            tripHistoryItem.setDiscount(Double.parseDouble(nativeDeviceItem.getString("discount")));
                            tripHistoryItem.setSub_total(Double.parseDouble(nativeDeviceItem.getString("tripFare")));
                            // paymentType and itc must be integer text, or parseInt throws.
                            tripHistoryItem.setPayment_method(Integer.parseInt(nativeDeviceItem.getString("paymentType")));
                            tripHistoryItem.setItc(Integer.parseInt(nativeDeviceItem.getString("itc")));

                            tripHistoryItem.setVehicle_type(nativeDeviceItem.getString("vehicleType"));

                            // An empty passengerTip becomes 0.0, so "" gives 0.0 and "15" gives
                            // 15.0. When the key is absent, setTip is not called.
                            if (nativeDeviceItem.has("passengerTip")) {
                                tripHistoryItem.setTip(Double.parseDouble(nativeDeviceItem.getString("passengerTip").equals("") ? "0.0" : nativeDeviceItem.getString("passengerTip")));
                            }

                            // When currencyCode is absent, setCurrency is not called.
                            if (nativeDeviceItem.has("currencyCode")) {
                                tripHistoryItem.setCurrency(nativeDeviceItem.getString("currencyCode"));
                            }

                            addNativeTrip(tripHistoryItem);
                        }
                    }
                }

                // Road-pickup trips use the same field mapping as native ones, except that
                // passengerTip is not read. A JSON-null rpp value throws at getJSONArray.
                if (json.has("rpp")) {

                    Log.d("RDRTH", "has rpp details");
                    JSONArray rppArr = json.getJSONArray("rpp");

                    for (int i = 0; i < rppArr.length(); i++) {

                        Log.d("RDRTH", "inside rppDeviceArr for loop " + i);

                        JSONObject rppDeviceItem = rppArr.getJSONObject(i);

                        TripHistoryItem tripHistoryItem = new TripHistoryItem();

                        tripHistoryItem.setTrip_id(rppDeviceItem.getInt("id"));

                        JSONObject pickupObj = rppArr.getJSONObject(i).getJSONObject("pickup");
                        tripHistoryItem.setStart_time(pickupObj.getString("time"));

                        JSONObject pickupLocObj = pickupObj.getJSONObject("location");
                        tripHistoryItem.setPickup_location(pickupLocObj.getString("address"));

                        JSONObject dropObj = rppArr.getJSONObject(i).getJSONObject("drop");
                        tripHistoryItem.setDrop_time(dropObj.getString("time"));

                        JSONObject dropLocObj = dropObj.getJSONObject("location");
                        tripHistoryItem.setDrop_location(dropLocObj.getString("address"));

                        tripHistoryItem.setDistance(Double.parseDouble(rppDeviceItem.getString("distance")));
                        tripHistoryItem.setTotal_fare(Double.parseDouble(rppDeviceItem.getString("fare")));
                        tripHistoryItem.setDiscount(Double.parseDouble(rppDeviceItem.getString("discount")));
                        tripHistoryItem.setSub_total(Double.parseDouble(rppDeviceItem.getString("tripFare")));
                        tripHistoryItem.setPayment_method(Integer.parseInt(rppDeviceItem.getString("paymentType")));
                        tripHistoryItem.setItc(Integer.parseInt(rppDeviceItem.getString("itc")));

                        tripHistoryItem.setVehicle_type(rppDeviceItem.getString("vehicleType"));

                        if (rppDeviceItem.has("currencyCode")) {
                            tripHistoryItem.setCurrency(rppDeviceItem.getString("currencyCode"));
                        }

                        addRppTrip(tripHistoryItem);
                    }
                }

                // The caller gets the list objects this parse appended to, not copies.
                tripsByType.put("NATIVE", nativeTrips);
                tripsByType.put("RPP", rppTrips);

                // The same map object is sent on every summary; only its two entries change.
                callback.onSuccess(tripsByType);
            } else {

                Log.d("RDR_TRIPH", response.errorBody().string());
                callback.onError("Something went wrong. Please Try Again!");
            }
        } catch (Exception ex) {

            callback.onError("Something went wrong. Please Try Again!");
        }
    }

    /**
     * Collects ids in the order ongoing, future, stuck, each turned into a decimal string, with
     * duplicates kept. For example, ongoing [12], future [] and stuck [7, 12] give ["12", "7",
     * "12"].
     */
    private void handlePresentTripsResponse(ApiCallback callback, Response<PresentTripResponse> response) {

        super.checkTokenHeaders(context, callback, response);

        try {

            if (response.code() == 200) {

                Log.d("RDGO_StuckTrips", "onResponse " + response.body().toString());

                // The field is replaced before the lists are read. If a later step throws, tripIds
                // keeps whatever was added so far while the callback gets the error.
                tripIds = new ArrayList<>();

                // A null getTrips(), or a null ongoing, future or stuck list, throws by the time
                // its loop starts and ends in the retry message.
                List<PresentTripResponse.Ongoing> ongoingTrips = response.body().getTrips().getOngoing();
                List<PresentTripResponse.Future> futureTrips = response.body().getTrips().getFuture();
                List<PresentTripResponse.Stuck> stuckTrips = response.body().getTrips().getStuck();

                for (PresentTripResponse.Ongoing item : ongoingTrips) {

                    tripIds.add(item.getTripId() + "");
                    Log.d("RDGO_ongoing", item.getTripId() + "");
                }

                for (PresentTripResponse.Future item : futureTrips) {

                    tripIds.add(item.getTripId() + "");
                    Log.d("RDGO_future", item.getTripId() + "");
                }

                for (PresentTripResponse.Stuck item : stuckTrips) {

                    tripIds.add(item.getTripId() + "");
                    Log.d("RDGO_StuckTrips", item.getTripId() + "");
                }

                callback.onSuccess(tripIds);
            } else {

                Log.d("RDGO_StuckTrips", response.code() + " error code");

                callback.onError("Something went wrong. Please Try Again!");
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            callback.onError("Something went wrong. Please Try Again!");
        }
    }

    /**
     * fetch driver trip history
     */
    public void getTripHistory(ApiCallback callback, int driver_id, String from_date, String to_date) {

        // No onStart is sent before this request, unlike the shift and support calls. This call
        // uses getTripHistoryV2, while getTripSummary uses getTripHistory.
        tripHistoryApi.getTripHistoryV2(driver_id, from_date, to_date).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                handleTripHistoryResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // The failure text is the throwable's toString, which holds its class name and
                // message, not the retry text the handler uses.
                callback.onError(t.toString());
            }
        });
    }

    /**
     * fetch driver trip presentTrips ids
     */
    public void getPresentTrips(ApiCallback callback, String driver_id) {

        // driver_id goes in as a String here but as an int to the history and summary calls.
        tripHistoryApi.getAssignedTrip(driver_id).enqueue(new Callback<PresentTripResponse>() {

            @Override
            public void onResponse(Call<PresentTripResponse> call, Response<PresentTripResponse> response) {

                handlePresentTripsResponse(callback, response);
            }

            @Override
            public void onFailure(Call<PresentTripResponse> call, Throwable t) {

                callback.onError(t.toString());
            }
        });
    }

    /**
     * Fetch driver trip summary
     */
    public void getTripSummary(ApiCallback callback, int driver_id, String from_date, String to_date) {

        tripHistoryApi.getTripHistory(driver_id, from_date, to_date).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // A successful summary rewrites the shared lists, the map and the static totals
                // before the callback runs.
                handleTripSummaryResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // The failure text is the throwable's toString, so no shared field or static total
                // is changed on this path.
                callback.onError(t.toString());
            }
        });
    }
}
