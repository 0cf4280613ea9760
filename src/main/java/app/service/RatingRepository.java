/*
 * Fetches rating tags for a job and submits a trip's customer and merchant ratings through
 * RatingApi, reporting results to an ApiCallback. Both calls are enqueued asynchronously. A
 * network failure goes straight to onError with the throwable's message. Any HTTP response goes to
 * a private handler that first runs the inherited checkTokenHeaders and handleResponse, then acts
 * on status 200. The stored Context supplies the driver id for the submit body and is passed to
 * the inherited token check.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.RatingApi;
import callback.ApiCallback;
import session.SessionManager;
import com.google.gson.JsonObject;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class RatingRepository extends ResponseHandler {
    private RatingApi ratingApi = new RatingApi();
    /**
     * Kept for reading the driver id from SessionManager and for the inherited checkTokenHeaders
     * calls.
     */
    private Context context;

    public RatingRepository(Context context) {
        this.context = context;
    }

    /**
     * Results arrive asynchronously. On success the callback gets a map with "customer" and
     * "merchant" entries; on error it gets either the throwable message or the status code as a
     * string.
     */
    public void loadRatingTags(ApiCallback callback, String token, String jobId) {
        Call<JsonObject> apiCall = ratingApi.getRatingTags(token, jobId);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleRatingTagsResponse(callback,response);
            }
        });
    }

    /**
     * Builds a body of the form {trip_id, driver_id, customer_rating:{rating, tags},
     * merchant_rating:{rating, job_id, tags}} and enqueues it. An exception while building the
     * body is caught below and reported through onError, and no request is sent. Such exceptions
     * include a non-numeric stored driver id, a non-numeric jobId, or a null tag list.
     */
    public void submitRating(ApiCallback callback, String token, int tripId, ArrayList<String> customerTags, int customerRating, JSONArray merchantTags, int merchantRating, String jobId) {
        try {

            JSONObject combinedTag = new JSONObject();

            combinedTag.put("trip_id", tripId);
            // The stored driver id is a string. parseInt turns it into the integer the body
            // carries, so a value like "17" is sent as 17.
            combinedTag.put("driver_id", Integer.parseInt(SessionManager.getDriverId(context)));

            JSONObject customerTagJson = new JSONObject();
            customerTagJson.put("rating", customerRating);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < customerTags.size(); i++) {
                // Each customer tag is trimmed, so " late " is sent as "late". Merchant tags are
                // put in as the JSONArray given.
                jsonArray.put(customerTags.get(i).trim());
            }
            customerTagJson.put("tags", jsonArray);

            JSONObject merchantTagJson = new JSONObject();
            merchantTagJson.put("rating", merchantRating);
            // An empty jobId is sent as 0 (for example "" becomes "0", then 0). A null jobId
            // throws here and lands in the catch.
            merchantTagJson.put("job_id",Integer.parseInt(jobId.equals("")?"0" :jobId));
            merchantTagJson.put("tags", merchantTags);


            combinedTag.put("customer_rating", customerTagJson);
            combinedTag.put("merchant_rating", merchantTagJson);
            Log.i("RATEMERCHENT" , ""+combinedTag.toString());
            Call<JsonObject> apiCall = ratingApi.submitRating(token, combinedTag);
            apiCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError(t.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    handleRatingSubmitResponse(callback,response);
                }
            });
        } catch (Exception ex) {
                // Only exceptions thrown while building and enqueueing reach here. Failures of the
                // request itself arrive in onFailure above.
                callback.onError(ex.toString());
        }
    }

    /**
     * On 200 it reads data.customer as five ordered entries, each with rating_type and
     * rating_tags. It reads data.merchant as two entries, each with rating_type and tags. Each
     * entry becomes {name, tags}, keyed by its array index plus one. Any other status is reported
     * as the bare code, for example "404". A null body, a missing key or a short array throws and
     * is reported through onError.
     */
    private  void handleRatingTagsResponse(ApiCallback callback,Response<JsonObject> response){
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback,response);
        try {

            Log.d("PFReasons", "code " + response.code());
            Log.d("PFReasons", "body " + String.valueOf(response.body()));

            HashMap<Integer, JSONObject> driverTagList = new HashMap<>();
            HashMap<Integer, JSONObject> merchantTagList = new HashMap<>();
            HashMap<String, HashMap> allTagList = new HashMap<>();

            if (response.code() == 200) {

                JSONObject dataJson = new JSONObject(response.body().toString()).getJSONObject("data");

                // A missing or JSON-null section leaves its map empty, but the map is still stored
                // below. So a successful result always has both the "customer" and "merchant"
                // keys.
                if (dataJson.has("customer") && !dataJson.isNull("customer")) {
                    // Entries are read by fixed index 0 to 4, so the server's order decides which
                    // entry lands under which key. An array with fewer than five entries throws
                    // JSONException.
                    JSONArray lowQualityRatingTags = dataJson.getJSONArray("customer").getJSONObject(0).getJSONArray("rating_tags");
                    JSONArray badQualityRatingTags = dataJson.getJSONArray("customer").getJSONObject(1).getJSONArray("rating_tags");
                    JSONArray goodQualityRatingTags = dataJson.getJSONArray("customer").getJSONObject(2).getJSONArray("rating_tags");
                    JSONArray greatQualityRatingTags = dataJson.getJSONArray("customer").getJSONObject(3).getJSONArray("rating_tags");
                    JSONArray excellentQualityRatingTags = dataJson.getJSONArray("customer").getJSONObject(4).getJSONArray("rating_tags");

                    JSONObject badRatingTag = new JSONObject();
                    badRatingTag.put("name", dataJson.getJSONArray("customer").getJSONObject(0).getString("rating_type"));
                    badRatingTag.put("tags", lowQualityRatingTags);

                    JSONObject lowRatingTag = new JSONObject();
                    lowRatingTag.put("name", dataJson.getJSONArray("customer").getJSONObject(1).getString("rating_type"));
                    lowRatingTag.put("tags", badQualityRatingTags);

                    JSONObject goodRatingTag = new JSONObject();
                    goodRatingTag.put("name", dataJson.getJSONArray("customer").getJSONObject(2).getString("rating_type"));
                    goodRatingTag.put("tags", goodQualityRatingTags);

                    JSONObject greatRatingTag = new JSONObject();
                    greatRatingTag.put("name", dataJson.getJSONArray("customer").getJSONObject(3).getString("rating_type"));
                    greatRatingTag.put("tags", greatQualityRatingTags);

                    JSONObject excellentRatingTag = new JSONObject();
                    excellentRatingTag.put("name", dataJson.getJSONArray("customer").getJSONObject(4).getString("rating_type"));
                    excellentRatingTag.put("tags", excellentQualityRatingTags);

                    // Keys 1 to 5 follow array indexes 0 to 4. For example, the entry at index 2
                    // is stored under key 3.
                    driverTagList.put(1, badRatingTag);
                    driverTagList.put(2, lowRatingTag);
                    driverTagList.put(3, goodRatingTag);
                    driverTagList.put(4, greatRatingTag);
                    driverTagList.put(5, excellentRatingTag);
                }

                if (dataJson.has("merchant") && !dataJson.isNull("merchant")) {
                    // Merchant entries use "tags" rather than "rating_tags". Only indexes 0 and 1
                    // are read, and they are stored under keys 1 and 2.
                    JSONArray lowQualityRatingTags = dataJson.getJSONArray("merchant").getJSONObject(0).getJSONArray("tags");
                    JSONArray excellentQualityRatingTags = dataJson.getJSONArray("merchant").getJSONObject(1).getJSONArray("tags");

                    JSONObject badRatingTag = new JSONObject();
                    badRatingTag.put("name", dataJson.getJSONArray("merchant").getJSONObject(0).getString("rating_type"));
                    badRatingTag.put("tags", lowQualityRatingTags);
                    JSONObject excellentRatingTag = new JSONObject();
                    excellentRatingTag.put("name", dataJson.getJSONArray("merchant").getJSONObject(1).getString("rating_type"));
                    excellentRatingTag.put("tags", excellentQualityRatingTags);
                    merchantTagList .put(1, badRatingTag);
                    merchantTagList.put(2, excellentRatingTag);

                }

                allTagList.put("customer", driverTagList);
                allTagList.put("merchant", merchantTagList);

                callback.onSuccess(allTagList);
            }else {
                callback.onError(response.code()+"");
            }



        }catch (Exception ex){
            callback.onError(ex.toString() + "");

        }
    }
    /**
     * Runs the same inherited checks as the tag handler, then reports "Success" on 200. This
     * method sends no callback of its own for other status codes.
     */
    private  void handleRatingSubmitResponse(ApiCallback callback, Response<JsonObject> response){
        super.checkTokenHeaders(context,callback,response);
        super.handleResponse(callback,response);
        if (response.code() == 200) {
                callback.onSuccess("Success");
        }
    }
}
