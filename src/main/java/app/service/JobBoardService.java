/*
 * Wraps the DispatchApi calls for the job board: fetching open jobs, and dispatching either a
 * single job or a set of rides. Each public method calls onStart on the callback, enqueues an
 * asynchronous Retrofit call, and hands any HTTP response to a private processor. Transport
 * failures go straight to onError with the throwable's message. The fetch processor converts the
 * JSON body into a list of Booking objects through org.json. The two dispatch processors only map
 * the status code to a fixed success or failure message.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import com.melrara.driver.repository.api.response.jobboardResp.Booking;
import com.melrara.driver.repository.api.response.jobboardResp.Drop;
import com.melrara.driver.repository.api.response.jobboardResp.FareInfo;
import com.melrara.driver.repository.api.response.jobboardResp.Pickup;

import app.api2.DispatchApi;
import callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobBoardService extends ResponseHandler {

    /**
     * Held only to read the no_data string resource when the job board request returns a status
     * other than 200.
     */
    private Context context;
    /**
     * One DispatchApi per service instance, and all three requests are built from it.
     */
    private DispatchApi api = new DispatchApi();

    public JobBoardService(Context context) {
        this.context = context;
    }

    /**
     * Used by dispatchJob. Only 201 from code() counts as success. Any other value is reported with a
     * fixed failure message, whatever the reply holds.
     */
    private void processDispatchCreated(final ApiCallback<String> callback, retrofit2.Response<Void> response) {

        if (response.code() == 201) {
            Log.d("JOB_BOARD" , "response.code() == 201");
            callback.onSuccess("Trip dispatched!");
            Log.d("JOB_BOARD", "In proccessDispatchJobResponse " + response.toString());
        } else {

            Log.d("JOB_BOARD", "ERROR OCCURED");

            try {

                // errorBody().string() is parsed only so it can be logged. Any exception here is swallowed so
                // that onError below still runs.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                Log.d("JOB_BOARD", "ERROR IN DISPATCH " + jsonObject.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.onError("Trip dispatch failed!");
        }

    }

    /**
     * Twin of processDispatchCreated, used by dispatchRides, except that only 200 counts as
     * success. A 201 reply here takes the failure branch and ends in onError.
     */
    private void processDispatchOk(final ApiCallback<String> callback, retrofit2.Response<Void> response) {

        if (response.code() == 200) {
            Log.d("JOB_BOARD" , "response.code() == 200");
            callback.onSuccess("Trip dispatched!");
            Log.d("JOB_BOARD", "In proccessDispatchJobResponse " + response.toString());
        } else {

            Log.d("JOB_BOARD", "ERROR OCCURED");

            try {

                // If errorBody is null or its text is not a JSON object, the catch prints the
                // exception and control still reaches the onError call below.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                Log.d("JOB_BOARD", "ERROR IN DISPATCH " + jsonObject.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.onError("Trip dispatch failed!");
        }

    }

    /**
     * Only a 200 reply is parsed, and any other code reports the localized no_data string. Every
     * key below is read with the throwing getters of org.json. A single missing field or wrong
     * type in any job therefore aborts the whole parse, and the catch reports the exception
     * message with no partial list delivered.
     */
    private void processJobboardResponse(final ApiCallback<List<Booking>> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        try {
            Log.d("JOB_BOARD", "new one");
            Log.d("JOB_BOARD","code " + response.code());
            if (response.code() == 200) {
                List<Booking> bookings = new ArrayList<>();

                // The Gson body is turned back into JSON text so org.json can read it, and the
                // jobs sit under Data.jobs.
                JSONObject jsonObject = new JSONObject(response.body().toString());
                JSONObject jsonObjectData = jsonObject.getJSONObject("Data");
                Log.d("JOB_BOARD", "processJobboardResponse: " + jsonObjectData.toString());
                JSONArray jobs = jsonObjectData.getJSONArray("jobs");

                // An empty jobs array skips the loop and still ends in onSuccess with an empty
                // list rather than an error.
                if (jobs.length() > 0) {
                    for (int i = 0; i < jobs.length(); i++) {
                        Booking booking = new Booking();
                        Pickup pickup = new Pickup();
                        Drop drop = new Drop();
                        FareInfo fareInfo = new FareInfo();

                        //ride
                        JSONObject ride = jobs.getJSONObject(i);


                        // rideId, serviceCode and the nested passenger note all come from the
                        // inner ride object, while serviceId is always set to 0.
                        booking.setTripId(ride.getJSONObject("ride").getInt("rideId"));
                        booking.setServiceId(0);
                        booking.setServiceGroup(ride.getJSONObject("ride").getString("serviceCode"));
                        booking.setNotes(ride.getJSONObject("ride").getJSONObject("passenger").getJSONObject("note").getString("note"));
                        // is_rental is read from the job entry itself, not from its ride object.
                        // The four package fields are read only when it is true.
                        booking.setRental(ride.getBoolean("is_rental"));

                        if(booking.getRental()){
                            booking.setPackageType( ride.getJSONObject("ride").getString("packageType"));
                            booking.setPackageName(ride.getJSONObject("ride").getString("packageName"));
                            booking.setMinDistance(ride.getJSONObject("ride").getDouble("minDistance"));
                            booking.setPackageFare(ride.getJSONObject("ride").getDouble("packageFare"));
                        }

                        ride.getJSONObject("location");

                        //location
                        if (ride.getJSONObject("location").getJSONArray("pickup").length() > 0) {
                            //time
                            booking.setPickupTime(ride.getJSONObject("location").getJSONArray("pickup").getJSONObject(0).getString("time"));

                            //pick up
                            JSONObject object = ride.getJSONObject("location").getJSONArray("pickup").getJSONObject(0);
                            // Only the first pickup entry is used, both for the pickup time above
                            // and for these fields. An empty pickup array leaves the booking
                            // without a pickup and without a time.
                            pickup.setAddress(object.getString("address"));
                            pickup.setLat(object.getJSONObject("coordinate").getDouble("latitude"));
                            pickup.setLng(object.getJSONObject("coordinate").getDouble("longitude"));

                            booking.setPickup(pickup);
                        }

                        ArrayList<Drop> dropArrayList = new ArrayList<>();

                        //drop array
                        int size = ride.getJSONObject("location").getJSONArray("drop").length();
                        // Coordinates in this loop are read as strings and parsed with
                        // Double.parseDouble. A value that is not numeric text throws
                        // NumberFormatException, which lands in the outer catch.
                        JSONArray droparray = ride.getJSONObject("location").getJSONArray("drop");
                        if (size > 0) {
                            for (int k = 0; k < size; k++) {
                                Drop dropobjects = new Drop();
                                dropobjects.setAddress(droparray.getJSONObject(k).getString("address"));
                                dropobjects.setLat(Double.parseDouble(droparray.getJSONObject(k).getString("latitude")));
                                dropobjects.setLng(Double.parseDouble(droparray.getJSONObject(k).getString("longitude")));

                                dropArrayList.add(dropobjects);
                            }
                        }

                        //drop
                        size = ride.getJSONObject("location").getJSONArray("drop").length();
                        // The last drop entry becomes the booking's main drop: with three drops,
                        // size is 3 and index 2 is read. An empty drop array makes the index -1,
                        // getJSONObject throws, and the whole fetch ends in onError.
                        JSONObject dropobject = ride.getJSONObject("location").getJSONArray("drop").getJSONObject(size - 1);
                        drop.setAddress(dropobject.getString("address"));
                        drop.setLat(dropobject.getDouble("latitude"));
                        drop.setLng(dropobject.getDouble("longitude"));

                        // The list keeps every drop in response order, the final one included. The
                        // main drop is therefore also present in the list as a separate object.
                        booking.setDropArrayList(dropArrayList);
                        booking.setDrop(drop);

                        //fare_details
                        fareInfo.setMinKm(0.0);
                        // No fare value is read from the response; every field is set to zero.
                        fareInfo.setMinFare(0.0);
                        fareInfo.setAboveKmFare(0.0);
                        fareInfo.setFreeWaitingTime(0.0);
                        fareInfo.setWaitingFare(0.0);
                        fareInfo.setRideHours(0.0);
                        fareInfo.setExtraRideFare(0.0);

                        booking.setFareInfo(fareInfo);

                        bookings.add(booking);
                    }
                }

                // onSuccess fires once, after every job has parsed.
                callback.onSuccess(bookings);
            } else {

                callback.onError(context.getResources().getString(R.string.no_data));
            }
        } catch (Exception e) {
            Log.d("JOB_BOARD", "Exception: " + e.toString());
            callback.onError("" + e.getMessage());
        }
    }

    /**
     * Takes a raw ApiCallback, so the List of Booking passed on by processJobboardResponse is not
     * checked against the caller's type at compile time. onStart always runs before the request is
     * queued.
     */
    public void fetchJobboard(final ApiCallback callback, final String authKey, int userId) {
        callback.onStart();
        retrofit2.Call<com.google.gson.JsonObject> jobboard = api.getJobBoard(authKey, userId);
        jobboard.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
                Log.d("JOB_BOARD", "onFailure: " + t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {

                processJobboardResponse(callback, response);

            }
        });


    }

    /**
     * Posts one DispatchJob, and processDispatchCreated treats only a 201 reply as success.
     */
    public void dispatchJob(final ApiCallback callback, final String authKey, int userId, DispatchJob job) {
        callback.onStart();
        retrofit2.Call<Void> dispatch = api.dispatchJob(authKey, userId, job);
        dispatch.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
                Log.d("JOB_BOARD", "onFailure: " + t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                processDispatchCreated(callback, response);
            }
        });

    }

    /**
     * Posts a DispatchRides batch. Unlike dispatchJob, success here is only a 200 reply, checked
     * by processDispatchOk, though both report the same success text.
     */
    public void dispatchRides(final ApiCallback callback, String authKey, int userId, DispatchRides rides) {
        callback.onStart();
        retrofit2.Call<Void> dispatch = api.dispatchRides(authKey, userId, rides);
        dispatch.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
                Log.d("JOB_BOARD", "onFailure: " + t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                processDispatchOk(callback, response);
            }
        });

    }
}
