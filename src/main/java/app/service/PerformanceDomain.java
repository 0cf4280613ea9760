/*
 * Loads six kinds of driver performance data over the network and turns each JSON reply into a
 * model for the caller's ApiCallback. Each public method calls onStart right away, builds a
 * "Bearer " header and enqueues one TripApi2 request. From the Retrofit callback it reports
 * exactly one outcome, onSuccess or onError. Replies are read by turning the Gson JsonObject body
 * back into text and parsing it with org.json, so any missing or mistyped key throws inside a try
 * and is reported through onError. All methods except getCompletionRatios read the service id and
 * token from SessionManager through the stored context.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.api2.TripApi2;
import callback.ApiCallback;
import app.items.PaymentMethodEarning;
import app.driver.model.PerformanceItem;
import app.driver.model.ReviewEntry;
import app.model.DrivingHoursModel;
import app.model.EarningsDetailsModel;
import app.model.EarningsModel;
import app.model.PerformanceSummary;
import app.model.RatingsAndReviewsModel;
import session.SessionManager;

import com.melrara.driver.repository.model.CompletionRatioModel;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches driver performance figures and hands them to an ApiCallback. Each public method calls
 * onStart before the request. From the network callback it then calls either onSuccess with a
 * parsed model or onError with a message. Each method parses the response of one TripApi2 call:
 * getCompletionRatio for completion ratios, getCompletionRatioKpi for the summary,
 * getDrivingHoursKpi for driving hours, getEarningsKpi for earnings, getEarningDetails for
 * earnings details and getRatingAndReviewKpi for ratings.
 */
public class PerformanceDomain {
    /**
     * A single TripApi2 is created per PerformanceDomain and shared by all six requests, so one
     * instance can have several calls in flight at once.
     */
    private TripApi2 service;
    /**
     * Used only to read "driver_service_id" and "Security_token" through SessionManager.get;
     * getCompletionRatios and handleCompletionRatioResponse never touch it.
     */
    private Context context;

    public PerformanceDomain(Context context) {
        service = new TripApi2();
        this.context = context;
    }

    /**
     * Parses a getCompletionRatio reply into a map keyed "daily", "weekly" and "monthly". Only
     * status 200 counts as success; any other code is sent to the error branch. Each period must
     * carry date, total and ratio. If any key is missing, the whole parse throws and onSuccess is
     * never called with a partial map.
     */
    private void handleCompletionRatioResponse(ApiCallback<HashMap<String,CompletionRatioModel>> callback, Response<JsonObject> response){
        try {
            if (response.code() == 200) {
                //parse result
                JSONObject responseObject = new JSONObject(response.body().toString());
                // getJSONObject throws JSONException when "completion_ratio" is absent or is not
                // an object, which the catch below turns into onError.
                JSONObject completionRatioObject = responseObject.getJSONObject("completion_ratio");
                Log.d("DRIVER_PERF",responseObject.toString());
                JSONObject dailyObject = completionRatioObject.getJSONObject("daily");
                JSONObject weeklyObject = completionRatioObject.getJSONObject("weekly");
                JSONObject monthlyObject = completionRatioObject.getJSONObject("monthly");
                Log.d("DRIVER_PERF",dailyObject.toString());

                //build values
                CompletionRatioModel d =new CompletionRatioModel();
                // The three models are filled the same way from their own period object, so a
                // fault in any one period fails all three.
                CompletionRatioModel w =new CompletionRatioModel();
                CompletionRatioModel m=new CompletionRatioModel();

                // getInt truncates rather than rounds, so a ratio of 87.6 in the reply is stored
                // as 87.
                d.setDate(dailyObject.getString("date"));
                d.setTotal(dailyObject.getInt("total"));
                d.setRatio(dailyObject.getInt("ratio"));

                w.setDate(weeklyObject.getString("date"));
                w.setTotal(weeklyObject.getInt("total"));
                w.setRatio(weeklyObject.getInt("ratio"));

                m.setDate(monthlyObject.getString("date"));
                m.setTotal(monthlyObject.getInt("total"));
                m.setRatio(monthlyObject.getInt("ratio"));

                //package to put into hash map
                HashMap<String,CompletionRatioModel> ratio = new HashMap<>();
                // The map keys are the same literal strings as the JSON period keys; callers must
                // look values up with exactly these strings.
                ratio.put("daily",d);
                ratio.put("weekly",w);
                ratio.put("monthly",m);

                callback.onSuccess(ratio);
            } else {
                // The error body is expected to hold an "errors" array whose first entry has a
                // "message". An empty array or a different shape throws, and the catch then
                // reports that exception's message instead.
                JSONObject errorResponse = new JSONObject(response.errorBody().string());
                callback.onError(errorResponse.getJSONArray("errors").getJSONObject(0).getString("message"));
            }
        } catch (Exception e) {
            // The catch covers both branches, so a bad success body and a bad error body both end
            // in onError with getMessage, which may be null.
            Log.d("DRIVER_PERF","ERROR "+e.getMessage());
            callback.onError(e.getMessage());
        }
    }


    /**
     * Unlike the other five methods, this one takes the token as an argument rather than reading
     * it from the session. onStart fires before the request is even queued.
     */
    public void getCompletionRatios(ApiCallback<HashMap<String,CompletionRatioModel>> callback, String deviceId,String securityToken){
        callback.onStart();
        // The token is sent as "Bearer " plus its text, so a token "abc" becomes the header value
        // "Bearer abc".
        service.getCompletionRatio(deviceId, "Bearer " + securityToken).enqueue(new Callback<JsonObject>(){
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response arrives, for example on a network failure. The
                // throwable's message is passed as is.
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // All status handling and parsing for this request live in
                // handleCompletionRatioResponse, keeping this callback a plain relay.
                handleCompletionRatioResponse(callback,response);
            }

        });
    }

    /**
     * The driver_service_id is parsed synchronously, before enqueue. If the stored value is not a
     * decimal integer, parseInt throws out of this method to the caller after onStart has already
     * fired, and onError is never called.
     */
    public void getPerformanceSummary(final ApiCallback<PerformanceSummary> callback,int driverId,String deviceId) {
        callback.onStart();
       // Both session values are read fresh on every call, so a token changed in the session
       // between calls is picked up by the next request.
       service.getCompletionRatioKpi(driverId, deviceId, Integer.parseInt(SessionManager.get("driver_service_id", context)), "Bearer " + SessionManager.get("Security_token", context)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable tr) {
                callback.onError(tr.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The status code is logged before any parsing, so it appears even when the body
                // later fails to parse.
                Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
                try {
                    // Only an exact 200 is treated as success; other 2xx codes fall into the
                    // generic error branch.
                    if (response.code() == 200) {
                        Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
                        // The summary lives under data.completion_ratio. Missing "data" or
                        // "completion_ratio" throws before any model is built.
                        JSONObject rootObject = new JSONObject(response.body().toString());
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        JSONObject completionRatioObj = dataObject.getJSONObject("completion_ratio");
                        // The arguments are positional: three floats narrowed from doubles, two
                        // strings, three trip counts, a flag and the update date. The order must
                        // match the PerformanceSummary constructor exactly.
                        PerformanceSummary summary = new PerformanceSummary(
                                (float) completionRatioObj.getDouble("current_completion_ratio"),
                                (float) completionRatioObj.getDouble("grey_threshold_value"),
                                (float) completionRatioObj.getDouble("green_threshold_value"),
                                completionRatioObj.getString("performance_text"),
                                completionRatioObj.getString("image_with_arrow"),
                                completionRatioObj.getInt("completed_trip_count"),
                                completionRatioObj.getInt("rejected_trip_count"),
                                completionRatioObj.getInt("missed_trip_count"),
                                completionRatioObj.getBoolean("layup_url_enabled"),
                                completionRatioObj.getString("last_updated_date")
                        );
                        callback.onSuccess(summary);
                    } else {
                        // Non-200 replies get a fixed message here; the server's error body is not
                        // read, unlike in handleCompletionRatioResponse.
                        callback.onError("Something went wrong!");
                    }
                } catch (Exception e) {
                    // toString includes the exception class name, so callers see text such as
                    // "org.json.JSONException: ..." rather than the bare message used in
                    // getCompletionRatios.
                    callback.onError(e.toString());
                }
            }
        });

    }

    /**
     * This follows the same request and error flow as getPerformanceSummary, including the
     * synchronous parseInt of the session service id before enqueue.
     */
    public void getDrivingHours(final ApiCallback<DrivingHoursModel> callback,int driverId,String deviceId) {
        callback.onStart();
       service.getDrivingHoursKpi(driverId, deviceId, Integer.parseInt(SessionManager.get("driver_service_id", context)), "Bearer " + SessionManager.get("Security_token", context)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable tr) {
                callback.onError(tr.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
                try {
                    if (response.code() == 200) {
                        Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
                        JSONObject rootObject = new JSONObject(response.body().toString());
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        // Driving hours are read from data.driving_hours. Every field is taken as
                        // a string, so the hours reach the model in whatever format the server
                        // sends.
                        JSONObject drivingHoursObj = dataObject.getJSONObject("driving_hours");

                        DrivingHoursModel model = new DrivingHoursModel(
                                drivingHoursObj.getString("driving_hours_for_today"),
                                drivingHoursObj.getString("driving_hours_for_yesterday"),
                                drivingHoursObj.getString("warning_text"),
                                drivingHoursObj.getString("last_updated_date")
                        );
                        // onSuccess runs inside the try, so an exception thrown by the callback
                        // itself is caught and reported again through onError.
                        callback.onSuccess(model);
                    } else {
                        callback.onError("Something went wrong!");
                    }
                } catch (Exception e) {
                    callback.onError(e.toString());
                }
            }
        });
    }

    /**
     * This uses the same flow as the other KPI methods. Here currency_code is read from inside the
     * earnings object, not from data.
     */
    public void getEarnings(final ApiCallback<EarningsModel> callback,int driverId,String deviceId) {
        callback.onStart();
       service.getEarningsKpi(driverId, deviceId, Integer.parseInt(SessionManager.get("driver_service_id", context)), "Bearer " + SessionManager.get("Security_token", context)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable tr) {
                callback.onError(tr.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
                try {
                    if (response.code() == 200) {
                        Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
                        JSONObject rootObject = new JSONObject(response.body().toString());
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        JSONObject earningsObj = dataObject.getJSONObject("earnings");

                        // Amounts stay strings as sent. The two booleans come from getBoolean,
                        // which accepts JSON booleans or the strings "true" and "false".
                        EarningsModel model = new EarningsModel(
                                earningsObj.getString("currency_code"),
                                earningsObj.getString("total_earnings"),
                                earningsObj.getString("base_earnings"),
                                earningsObj.getString("additional_earnings"),
                                earningsObj.getString("performance_text"),
                                earningsObj.getBoolean("see_more_enabled"),
                                earningsObj.getBoolean("layup_url_enabled"),
                                earningsObj.getString("last_updated_date")
                        );
                        // Only a complete model reaches onSuccess; a throw in any getter above
                        // skips it.
                        callback.onSuccess(model);
                    } else {
                        callback.onError("Something went wrong!");
                    }
                } catch (Exception e) {
                    callback.onError(e.toString());
                }
            }
        });
    }

    /**
     * Builds one model from three sections of data: earnings with per-period values,
     * service_offered and payment_methods. Each section keeps its own last_updated_date. A fault
     * in any section fails the whole request.
     */
    public void getEarningsDetails(final ApiCallback<EarningsDetailsModel> callback,int driverId,String deviceId) {
        callback.onStart();
       service.getEarningDetails(driverId, deviceId, Integer.parseInt(SessionManager.get("driver_service_id", context)), "Bearer " + SessionManager.get("Security_token", context)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable tr) {
                callback.onError(tr.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
                try {
                    if (response.code() == 200) {
                        Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
                        JSONObject rootObject = new JSONObject(response.body().toString());
                        JSONObject dataObject = rootObject.getJSONObject("data");

                        //build earnings
                        JSONObject earningsObj = dataObject.getJSONObject("earnings");
                        JSONArray earningForPeriodArr;

                        // isNull is true both when the key is absent and when it holds JSON null.
                        // Either case yields an empty array, so both per-period arrays get length
                        // 0 instead of throwing.
                        if(earningsObj.isNull("earning_for_periods"))
                            earningForPeriodArr = new JSONArray();
                        else
                            earningForPeriodArr = earningsObj.getJSONArray("earning_for_periods");

                        // timeRanges and earnings are parallel arrays sized from the same JSON
                        // array. With two periods, timeRanges[1] labels earnings[1].
                        String[] timeRanges = new String[earningForPeriodArr.length()];
                        float[] earnings = new float[earningForPeriodArr.length()];

                        for (int i = 0; i < earningForPeriodArr.length(); i++) {
                            timeRanges[i] = earningForPeriodArr.getJSONObject(i).getString("time_range");
                            // Each period object is fetched twice by index. The double is narrowed
                            // to float, so very precise amounts lose digits.
                            earnings[i] = (float) earningForPeriodArr.getJSONObject(i).getDouble("earning_for_time_range");
                        }

                        //build service offered
                        JSONObject serviceOfferedObj = dataObject.getJSONObject("service_offered");
                        // Unlike earning_for_periods, service_wise_earning has no null guard; if
                        // it is absent or null, getJSONArray throws and the request ends in
                        // onError.
                        JSONArray serviceWiseEarningArr = serviceOfferedObj.getJSONArray("service_wise_earning");
                        ArrayList<PerformanceItem> serviceItems = new ArrayList<>();
                        for (int i = 0; i < serviceWiseEarningArr.length(); i++) {
                            JSONObject currentItem = serviceWiseEarningArr.getJSONObject(i);
                            // JSON keys are matched case-sensitively, so "color_Code" must appear
                            // with exactly that casing in each entry.
                            PerformanceItem item = new PerformanceItem(
                                    currentItem.getString("service_name"),
                                    currentItem.getString("color_Code"),
                                    currentItem.getString("trip_count"),
                                    currentItem.getString("total_earnings"),
                                    currentItem.getString("base_earnings"),
                                    currentItem.getString("additional_earnings"),
                                    (float) currentItem.getDouble("ratio_to_total_earnings")
                            );
                            // Items keep the server's array order, and an empty array gives an
                            // empty list.
                            serviceItems.add(item);
                        }

                        //build payment methods
                        JSONObject paymentMethodsObj = dataObject.getJSONObject("payment_methods");
                        // method_wise_details is required in the same way as service_wise_earning;
                        // it has no empty fallback.
                        JSONArray methodWiseDetailsArr = paymentMethodsObj.getJSONArray("method_wise_details");
                        ArrayList<PaymentMethodEarning> paymentItems = new ArrayList<>();
                        for (int i = 0; i < methodWiseDetailsArr.length(); i++) {
                            JSONObject currentItem = methodWiseDetailsArr.getJSONObject(i);
                            PaymentMethodEarning item = new PaymentMethodEarning(
                                    currentItem.getString("payment_type"),
                                    currentItem.getString("trip_count"),
                                    currentItem.getString("amount")
                            );
                            paymentItems.add(item);
                        }


                        // currency_code here comes from data, not from the earnings object as in
                        // getEarnings. The three last_updated_date values come from earnings,
                        // service_offered and payment_methods in turn.
                        EarningsDetailsModel model = new EarningsDetailsModel(
                                dataObject.getString("currency_code"),
                                earningsObj.getString("total_earnings"),
                                earningsObj.getString("performance_text"),
                                earningsObj.getString("period"),
                                timeRanges,
                                earnings,
                                earningsObj.getString("time_range_average_text"),
                                (float) (earningsObj.getDouble("time_range_average_value")),
                                (float) (earningsObj.getDouble("peer_average_value")),
                                earningsObj.getString("last_updated_date"),
                                serviceItems,
                                serviceOfferedObj.getString("last_updated_date"),
                                paymentItems,
                                paymentMethodsObj.getString("last_updated_date")
                        );
                        callback.onSuccess(model);
                    } else {
                        callback.onError("Something went wrong!");
                    }
                } catch (Exception e) {
                    callback.onError(e.toString());
                }
            }
        });
    }

    /**
     * This uses the same request flow as the other KPI methods. It reads data.ratings_and_reviews
     * into a five-slot rating-weight array plus a list of top reviews.
     */
    public void getRatingsAndReviews(final ApiCallback<RatingsAndReviewsModel> callback,int driverId,String deviceId) {
        callback.onStart();
        service.getRatingAndReviewKpi(driverId, deviceId, Integer.parseInt(SessionManager.get("driver_service_id", context)), "Bearer " + SessionManager.get("Security_token", context)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable tr) {
                callback.onError(tr.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
                try {
                    if (response.code() == 200) {
                        Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
                        JSONObject rootObject = new JSONObject(response.body().toString());
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        JSONObject ratingsAndReviewsObj = dataObject.getJSONObject("ratings_and_reviews");

                        //handle weights
                        JSONArray ratingWeightsArr = ratingsAndReviewsObj.getJSONArray("rating_weights");
                        // Both arrays are fetched before either is used, so a missing
                        // "top_reviews" fails the call even when the weights are fine.
                        JSONArray topReviewsArr = ratingsAndReviewsObj.getJSONArray("top_reviews");
                        // The array always has five slots, whatever the server sends; slot i takes
                        // the "ratio" of the weight entry at position i.
                        int[] ratings = new int[5];
                        // A non-empty rating_weights must have at least five entries. With three,
                        // getJSONObject(3) throws and the request ends in onError; entries past
                        // the fifth are ignored.
                        if (ratingWeightsArr.length() > 0) {
                            for (int i = 0; i < 5; i++) {
                                ratings[i] = ratingWeightsArr.getJSONObject(i).getInt("ratio");
                            }
                        } else {
                            // A new int array already holds zeros, so this loop only restates the
                            // all-zero result for an empty weights array.
                            for (int i = 0; i < 5; i++) {
                                ratings[i] = 0;
                            }
                        }

                        //handle reviews
                        ArrayList<ReviewEntry> reviews = new ArrayList<>();
                        // Any number of reviews is accepted, including none, and their order is
                        // kept.
                        for (int i = 0; i < topReviewsArr.length(); i++) {
                            JSONObject currentItem = topReviewsArr.getJSONObject(i);
                            ReviewEntry review = new ReviewEntry(
                                    currentItem.getString("review_text"),
                                    currentItem.getString("icon_type"),
                                    currentItem.getString("color")
                            );
                            reviews.add(review);
                        }

                        //build final model
                        RatingsAndReviewsModel model = new RatingsAndReviewsModel(
                                ratingsAndReviewsObj.getString("evaluation_period"),
                                (float) ratingsAndReviewsObj.getDouble("driver_rating"),
                                ratingsAndReviewsObj.getInt("raters_count"),
                                ratings,
                                reviews,
                                ratingsAndReviewsObj.getBoolean("layup_url_enabled"),
                                ratingsAndReviewsObj.getString("last_updated_date")
                        );
                        // The model pairs the weights and reviews with the period, the average
                        // rating as a float, the raters count, a flag and the update date.
                        callback.onSuccess(model);
                    } else {
                        callback.onError("Something went wrong!");
                    }
                } catch (Exception e) {
                    // As in the other KPI methods, a parse failure anywhere above is reported as
                    // e.toString, and nothing partial is passed to onSuccess.
                    callback.onError(e.toString());
                }
            }
        });
    }

}
