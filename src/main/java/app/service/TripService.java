/*
 * Wraps the driver-side trip lifecycle calls (accept, bid, reject, arrive, start, road pickup, add
 * phone, fetch details and extra info) and turns each HTTP reply into calls on an ApiCallback.
 * Once their input checks pass, the public methods call showLoading and enqueue an asynchronous
 * Retrofit call through either the TripActionApi field or the TripDetailsRepository field. The
 * Retrofit callback hands the reply to a private handler or an inline block, which maps status
 * codes to onSuccess, onError or logout. Every private handler method except parseAdditionalInfo
 * first passes the response to the inherited checkTokenHeaders. The Context given to the
 * constructor is shared by all of them for session reads, the delivery cache and phone formatting.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.repository.api.response.AdditionalInfoResponse;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.TripDetailsRepository;
import com.melrara.driver.repository.model.proof_of_delivery.ProofOfDelivery;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.TripActionApi;
import app.util.AuthCallback;
import app.analytics.AppConfig;
import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import detail.AdditionalDetail;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import callback.ApiCallback;
import session.SessionManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on the inherited checkTokenHeaders, which each private handler calls before inspecting
 * the status code. Instances are not stateless: the Context is held for the object's whole life
 * and is read again inside asynchronous callbacks.
 */
public class TripService extends ResponseHandler {
    /**
     * Serves the accept, bid, reject and additional-info calls. The other trip actions go through
     * the repository below.
     */
    TripActionApi rideApi;
    /**
     * Created once per service and reused for trip details, arrival, start, road pickup, cancel
     * and add-phone requests.
     */
    private TripDetailsRepository repository = new TripDetailsRepository();

    /**
     * Needed long after construction. Response parsing reads session values, writes the delivery
     * cache and builds the phone utility from it, all inside Retrofit callbacks.
     */
    private Context context;

    /**
     * The Context passed here is the one every later session read and preference write uses.
     */
    public TripService(Context context) {
        rideApi = new TripActionApi();
        this.context = context;
    }

    /**
     * Maps a service code to a group category, using a JSON map stored in the session. The four
     * arrays are scanned in a fixed order: rides, delivery, shuttle, flash. The first array
     * containing the code decides the result, so a code listed under both rides and delivery
     * yields the rides category.
     */
    private static String getServiceGroupCategory(Context _context, String serviceCode) {
        try {
            // The lookup is keyed by the session store. Whatever was last saved under this key is
            // the only source of categories here.
            String service_group_category_json = SessionManager.getString("service_group_category_json", _context);
            // An empty stored map returns an empty string rather than a category. parseTripDetails
            // treats that as the signal to fall back to its own fixed code-to-group mapping.
            if (service_group_category_json.equals(""))
                return "";
            // Each getJSONArray call below throws if its key is missing. The catch at the end then
            // swallows it, so a map lacking any one of the four arrays resolves every code to the
            // rides category.
            JSONObject mainObject = new JSONObject(service_group_category_json);
            JSONArray ride = mainObject.getJSONArray("RIDES_CATEGORY");
            JSONArray delivery = mainObject.getJSONArray("DELIVERY_CATEGORY");
            JSONArray shuttle = mainObject.getJSONArray("SHUTTLE_CATEGORY");
            JSONArray flash = mainObject.getJSONArray("FLASH_CATEGORY");

            // Comparison is exact and case-sensitive on the string form of each array element. For
            // example, a code of "food" matches only an element that is exactly "food".
            if (ride.length() > 0) {
                for (int i = 0; i < ride.length(); i++) {
                    if (ride.getString(i).equals(serviceCode))
                        return AppConfig.ridesCategory;
                }
            }
            if (delivery.length() > 0) {
                for (int i = 0; i < delivery.length(); i++) {
                    if (delivery.getString(i).equals(serviceCode))
                        return AppConfig.deliveryCategory;
                }
            }
            if (shuttle.length() > 0) {
                for (int i = 0; i < shuttle.length(); i++) {
                    if (shuttle.getString(i).equals(serviceCode))
                        return AppConfig.shuttleCategory;
                }
            }
            if (flash.length() > 0) {
                for (int i = 0; i < flash.length(); i++) {
                    if (flash.getString(i).equals(serviceCode))
                        return AppConfig.flashCategory;
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no array contains the code, or when parsing threw. Both cases default to
        // the rides category. The empty-string result is produced only by the early return above.
        return AppConfig.ridesCategory;
    }

    /**
     * Succeeds only on 204, the reply expected when a road pickup is cancelled. Status codes other
     * than 204, 400, 401 and 500 fall through the switch without calling the callback.
     */
    private void handleCancelRoadPickupResponse(ApiCallback callback, Response<JsonObject> response) {
        // Runs before the status check, so header processing happens for success and error replies
        // alike.
        super.checkTokenHeaders(context, callback, response);
        try {
            // Each error branch expects a body shaped like {"errors":{"message":...,"code":...}}.
            // A different shape throws, and the catch reports the exception text instead.
            switch (response.code()) {
                case 204:
                    callback.onSuccess("Success!");
                    break;
                case 400:
                case 401:
                case 500:
                    Log.d("roadPickupStarted : ", String.valueOf(response.code()));
                    // errorBody().string() consumes the stream, so the error body can be read only
                    // once per response.
                    JSONObject errors = new JSONObject(response.errorBody().string());
                    JSONObject message = errors.getJSONObject("errors");
                    String msg = message.getString("message");
                    int error_code = message.getInt("code");
                    // These two server error codes make the callback log out. onError is still
                    // called afterwards with the server message, so callers see both calls in that
                    // order.
                    if (error_code == 100022 || error_code == 100023) {
                        Log.d("roadPickupStarted ", "error code - logging out = " + error_code);
                        callback.logout();
                    }
                    callback.onError(msg);
                    break;
            }
        } catch (Exception ex) {
            // The prefix lets the caller's error text show which action failed when the reply
            // could not be parsed.
            callback.onError("Road Pickup : " + ex.toString());
        }
    }

    /**
     * Flattens the nested trip-details JSON into one TripDetailsSummaryResponse. Only a 200 reply
     * is parsed; any other code reports "Error <code>". Every required key is read with a getter
     * that throws when the key is missing, so a single absent field makes the whole parse end in
     * onError instead of a partial success.
     */
    private void parseTripDetails(ApiCallback<TripDetailsSummaryResponse> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            // Built before the status check, but it reaches the caller only through the onSuccess
            // at the end of the 200 branch.
            TripDetailsSummaryResponse responseBody = new TripDetailsSummaryResponse();
            // Success here is strictly 200. A 204 or other 2xx reply is reported as an error with
            // its code.
            if (response.code() == 200) {
                Log.i("GetTripResponse", response.body().toString());
                // The Gson body is re-serialised and re-parsed with org.json, so all field access
                // below uses org.json semantics.
                JSONObject response_obj = new JSONObject(response.body().toString());
                try {
                    responseBody.setStatus(1);
                    responseBody.setMessage("success");
                    JSONObject data = response_obj.getJSONObject("data");
                    JSONObject trip_details = data.getJSONObject("trip_details");
                    JSONObject fareDetails = data.getJSONObject("fare_details");
                    // Both a missing key and an explicit JSON null skip the delivery block. Note
                    // that this block sits under data, not under trip_details like the parcel
                    // block further down.
                    if (data.has("delivery_details") && !data.isNull("delivery_details")) {
                        JSONObject food_order = data.getJSONObject("delivery_details");
                        DeliveryJobDetailResp food = new DeliveryJobDetailResp();
                        food.jobId = food_order.getInt("id");
                        food.delivery_status = food_order.getString("status");
                        food.order_items = new ArrayList<DeliveryJobDetailResp.DeliveryOrder_Item>();

                        food.jobId = food_order.getInt("id");
                        food.customer_id = food_order.getJSONObject("passenger").getInt("id");
                        food.customer_name = food_order.getJSONObject("passenger").getString("name");
                        food.customer_phone = food_order.getJSONObject("passenger").getString("phone");
                        food.customer_address = food_order.getJSONObject("drop").getJSONObject("location").getString("address");
                        food.customer_landmark = food_order.getJSONObject("drop").getString("landmark");
                        food.customer_floor_flat = food_order.getJSONObject("drop").getString("door_no");
                        Location customerLocation = new Location("");
                        customerLocation.setLatitude(food_order.getJSONObject("drop").getJSONObject("location").getDouble("lat"));
                        customerLocation.setLongitude(food_order.getJSONObject("drop").getJSONObject("location").getDouble("lng"));
                        food.customer_location = customerLocation;
                        food.returant_address = food_order.getJSONObject("pickup").getJSONObject("location").getString("address");
                        food.returant_name = food_order.getJSONObject("pickup").getString("name");
                        Location restaurantLocation = new Location("");
                        restaurantLocation.setLatitude(food_order.getJSONObject("pickup").getJSONObject("location").getDouble("lat"));
                        restaurantLocation.setLongitude(food_order.getJSONObject("pickup").getJSONObject("location").getDouble("lng"));
                        food.resturant_location = restaurantLocation;
                        food.order_total = food_order.getJSONObject("total_amount").getDouble("order_total");
                        food.delivery_fee = food_order.getJSONObject("total_amount").getDouble("delivery_fee");
                        food.delivery_note = food_order.getString("delivery_note");

                        // Every item requires item_id, qty, name, item_total, sp_ins and an
                        // order_options array, even an empty one. A missing key aborts the whole
                        // trip parse.
                        JSONArray order_items = food_order.getJSONArray("order_items");
                        for (int i = 0; i < order_items.length(); i++) {
                            int item_id = order_items.getJSONObject(i).getInt("item_id");
                            int qty = order_items.getJSONObject(i).getInt("qty");
                            String name = order_items.getJSONObject(i).getString("name");
                            double amount = order_items.getJSONObject(i).getDouble("item_total");
                            String sp_ins = order_items.getJSONObject(i).getString("sp_ins");
                            JSONArray order_option = order_items.getJSONObject(i).getJSONArray("order_options");
                            List<DeliveryJobDetailResp.OrderOption> orderOptionList = new ArrayList<>();
                            // Each option becomes one OrderOption whose text joins all its values.
                            for (int j = 0; j < order_option.length(); j++) {
                                JSONArray option_values = order_option.getJSONObject(j).getJSONArray("values");
                                String values = "";
                                // Values are joined with " / " and no leading separator. For
                                // example, values "Large" and "Extra cheese" give "Large / Extra
                                // cheese", and an option with no values gives "".
                                for (int k = 0; k < option_values.length(); k++) {
                                    if (k == 0)
                                        values += option_values.getJSONObject(k).getString("value");
                                    else
                                        values += " / " + option_values.getJSONObject(k).getString("value");
                                }
                                DeliveryJobDetailResp deliveryOrderObj = new DeliveryJobDetailResp();
                                // The inner class needs an enclosing instance, so a throwaway
                                // DeliveryJobDetailResp is created only to construct the option.
                                DeliveryJobDetailResp.OrderOption optionObj = deliveryOrderObj.new OrderOption(order_option.getJSONObject(j).getInt("option_id"), order_option.getJSONObject(j).getString("name"), values);
                                orderOptionList.add(optionObj);
                            }

                            DeliveryJobDetailResp deliveryOrderObj = new DeliveryJobDetailResp();
                            DeliveryJobDetailResp.DeliveryOrder_Item deliveryOrder_item = deliveryOrderObj.new DeliveryOrder_Item(item_id, qty, name, amount, sp_ins, orderOptionList);
                            food.order_items.add(deliveryOrder_item);
                        }

                        Log.i("getFoodDetails", food.getCustomer_name() + "");
                        // The delivery job goes only into this cache, never into the callback's
                        // result. The cache is written before the rest of the trip is parsed, so
                        // it is updated even if a later field fails and onError is called. apply()
                        // writes to disk asynchronously.
                        SharedPreferences prefs = context.getSharedPreferences("DeliveryCache", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("FoodObject", new Gson().toJson(food));
                        editor.apply();
                    }
                    // Guarded only by has(), unlike the blocks around it. An explicit JSON null
                    // here makes getJSONObject throw, and the whole parse then ends in onError.
                    if (data.has("package_details")) {
                        JSONObject package_details = data.getJSONObject("package_details");
                        responseBody.setPackageType(package_details.getString("package_type"));
                        responseBody.setPackageName(package_details.getString("package_name"));
                        responseBody.setPackageMinDistance(package_details.getDouble("minimum_distance"));
                        responseBody.setPackageFullFare(package_details.getDouble("full_package_fare"));
                    }

                    // The vehicle type is stored as the model id that callers pass to startTrip as
                    // taxiModelId.
                    responseBody.setModel_Id(trip_details.getInt("vehicle_type"));
                    // Without a service code, both the group and the code default to rides.
                    if (!trip_details.has("service_code")) {
                        responseBody.setServiceGroup(AppConfig.ridesCategory);
                        responseBody.setServiceGroupCode(AppConfig.ridesType);
                    } else {
                        responseBody.setServiceGroupCode(trip_details.getString("service_code"));
                        Log.i("GetTripResponse", trip_details.getString("service_code"));
                        // The session map is tried first. Its result is non-empty whenever a map
                        // is stored, because it defaults to rides, so the fixed mapping below runs
                        // only when no map has been saved.
                        String groupCategory = getServiceGroupCategory(context, trip_details.getString("service_code"));
                        if (!groupCategory.equals("")) {
                            Log.i("GetTripResponse GC", groupCategory);
                            responseBody.setServiceGroup(groupCategory);
                        } else {
                            // Fixed fallback: parcel codes map to the flash group, and any unknown
                            // code maps to rides.
                            if (trip_details.getString("service_code").equals(AppConfig.ridesType)) {
                                responseBody.setServiceGroup(AppConfig.ridesCategory);
                            } else if (trip_details.getString("service_code").equals(AppConfig.foodDeliveryType)) {
                                responseBody.setServiceGroup(AppConfig.deliveryCategory);
                            } else if (trip_details.getString("service_code").equals(AppConfig.parcelType)) {
                                responseBody.setServiceGroup(AppConfig.flashCategory);
                            } else if (trip_details.getString("service_code").equals(AppConfig.shuttleType)) {
                                responseBody.setServiceGroup(AppConfig.shuttleCategory);
                            } else
                                responseBody.setServiceGroup(AppConfig.ridesCategory);
                        }
                    }

                    // Proof of delivery is mapped by Gson, so its field names must match the JSON
                    // keys. A missing or null pod leaves it unset.
                    if (data.has("pod") && !data.isNull("pod")) {
                        JSONObject podRsp = data.getJSONObject("pod");
                        responseBody.setPod(new Gson().fromJson(podRsp.toString(), ProofOfDelivery.class));
                    }
                    // There are three outcomes. An absent key leaves the drop points unset, a JSON
                    // null gives an empty list, and an array is converted point by point.
                    if (trip_details.has("multi_drop_points")) {
                        if (!trip_details.isNull("multi_drop_points")) {
                            JSONArray multi_drop_point = trip_details.getJSONArray("multi_drop_points");
                            ArrayList<MultiDrop> drop_points = new ArrayList<>();
                            for (int i = 0; i < multi_drop_point.length(); i++) {
                                Log.i("GTD_MULTI_DROP", i + "");
                                MultiDrop point = new MultiDrop();
                                // Multi-drop points use the keys location, latitude and longitude,
                                // while the delivery block above uses address, lat and lng.
                                point.setAddress(multi_drop_point.getJSONObject(i).getString("location"));
                                point.setLat(multi_drop_point.getJSONObject(i).getDouble("latitude"));
                                point.setLng(multi_drop_point.getJSONObject(i).getDouble("longitude"));

                                // Reached, street name and house number are optional per point. A
                                // point without them keeps the MultiDrop defaults.
                                if (multi_drop_point.getJSONObject(i).has("reached")) {
                                    Log.i("PITSTOP", "STOP " + i + " " + multi_drop_point.getJSONObject(i).getBoolean("reached"));
                                    point.setReached(multi_drop_point.getJSONObject(i).getBoolean("reached"));
                                }
                                if (multi_drop_point.getJSONObject(i).has("street_name")) {
                                    point.setStreet_name(multi_drop_point.getJSONObject(i).getString("street_name"));
                                }
                                if (multi_drop_point.getJSONObject(i).has("house_number")) {
                                    point.setHouse_number(multi_drop_point.getJSONObject(i).getString("house_number"));
                                }
                                drop_points.add(point);
                            }
                            // List order follows the server array, so drop index i here is stop i
                            // on the server.
                            responseBody.setPassengerDropPoints(drop_points);
                        } else
                            responseBody.setPassengerDropPoints(new ArrayList<>());
                    }
                    // comments.notes is required even when empty. A trip without a comments object
                    // fails to parse.
                    responseBody.setNotes(trip_details.getJSONObject("comments").getString("notes"));
                    responseBody.setPassengerName(trip_details.getJSONObject("passenger").getString("name"));
                    // The numeric passenger id is stored as a String.
                    responseBody.setPassengerId(String.valueOf(trip_details.getJSONObject("passenger").getInt("id")));
                    if (trip_details.getJSONObject("passenger").has("data_call_status")) {
                        responseBody.setDataCallStatus(trip_details.getJSONObject("passenger").getBoolean("data_call_status"));
                    }
                    Log.d("TREPDTL", trip_details.getJSONObject("passenger").getString("country_code"));
                    responseBody.setPassengerContactCountryCode(trip_details.getJSONObject("passenger").getString("country_code"));
                    responseBody.setPassengerContact(trip_details.getJSONObject("passenger").getString("phone"));
                    responseBody.setPickupAddress(trip_details.getJSONObject("pickup").getJSONObject("location").getString("address"));
                    responseBody.setTripPickupTime(trip_details.getJSONObject("pickup").getString("time"));
                    responseBody.setDropAddress(trip_details.getJSONObject("drop").getJSONObject("location").getString("address"));
                    responseBody.setPickupLat(trip_details.getJSONObject("pickup").getJSONObject("location").getDouble("latitude"));
                    responseBody.setPickupLng(trip_details.getJSONObject("pickup").getJSONObject("location").getDouble("longitude"));
                    responseBody.setDropLat(trip_details.getJSONObject("drop").getJSONObject("location").getDouble("latitude"));
                    responseBody.setDropLng(trip_details.getJSONObject("drop").getJSONObject("location").getDouble("longitude"));
                    responseBody.setTravelStatus(trip_details.getInt("status"));
                    if (trip_details.has("boost")) {
                        responseBody.setBoostType(trip_details.getJSONObject("boost").getInt("boost_type"));
                        responseBody.setBoostAmount(trip_details.getJSONObject("boost").getDouble("boost_amount"));
                    }
                    if (trip_details.has("promotion")) {
                        responseBody.setDiscountType(trip_details.getJSONObject("promotion").getInt("discount_type"));
                        responseBody.setDiscountAmount(trip_details.getJSONObject("promotion").getDouble("discount_amount"));
                    }
                    responseBody.setTripId(trip_details.getInt("id"));
                    // A road-pickup trip is recorded as booked-by 2, and every other trip as 1.
                    responseBody.setBookedBy(trip_details.getJSONObject("flags").getBoolean("is_road_pickup") ? 2 : 1);
                    responseBody.setPaymentType(trip_details.getJSONObject("payment").getInt("primary_method"));
                    // Always false from this parser, whatever the server sends.
                    responseBody.setUpfrontTrip(false);
                    Log.i("NO_MOVEMENT", "data.has trip_accept " + trip_details.has("trip_accept"));
                    // An empty accept time skips parsing and leaves the timestamp unset.
                    if (trip_details.has("trip_accept") && !trip_details.getJSONObject("trip_accept").getString("time").equals("")) {
                        Log.i("NO_MOVEMENT", "timestamp tripdetails" + trip_details.getJSONObject("trip_accept").getString("time"));
                        try {
                            // The time is parsed in the device's default time zone with the
                            // pattern yyyy-MM-dd HH:mm:ss, and stored as epoch milliseconds. A
                            // time in any other format is dropped silently by the empty catch.
                            Date Ddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(trip_details.getJSONObject("trip_accept").getString("time"));
                            responseBody.setAcceptedTimestamp(Ddate.getTime());
                        } catch (Exception ex) {
                        }
                    }

                    // The parcel details live under trip_details, separate from the food delivery
                    // block under data. Sender and receiver each need name, contact and
                    // address.address, while flat and landmark are optional.
                    if (trip_details.has("delivery_details")) {
                        JSONObject delivery_details = trip_details.getJSONObject("delivery_details");
                        Log.i("PARCEL", "" + delivery_details.getJSONObject("sender").getJSONObject("address").getString("address"));
                        Log.i("PARCEL", "" + delivery_details.getJSONObject("receiver").getJSONObject("address").getString("address"));
                        responseBody.setParcelSenderName(delivery_details.getJSONObject("sender").getString("name"));
                        responseBody.setParcelSenderContactNumber(delivery_details.getJSONObject("sender").getString("contact"));
                        responseBody.setParcelSenderAddress(delivery_details.getJSONObject("sender").getJSONObject("address").getString("address"));
                        responseBody.setParcelReceiverName(delivery_details.getJSONObject("receiver").getString("name"));
                        responseBody.setParcelReceiverContactNumber(delivery_details.getJSONObject("receiver").getString("contact"));
                        responseBody.setParcelReceiverAddress(delivery_details.getJSONObject("receiver").getJSONObject("address").getString("address"));
                        responseBody.setParcelType(delivery_details.getString("parcel_type"));
                        responseBody.setParcelBookingFlow(delivery_details.getString("booking_flow"));
                        if (delivery_details.getJSONObject("sender").has("flat"))
                            responseBody.setParcelSenderFlatFloor(delivery_details.getJSONObject("sender").getString("flat"));
                        if (delivery_details.getJSONObject("sender").has("landmark")) {
                            responseBody.setParcelSenderLandmark(delivery_details.getJSONObject("sender").getString("landmark"));
                        }
                        if (delivery_details.getJSONObject("receiver").has("flat"))
                            responseBody.setParcelReceiverFlatFloor(delivery_details.getJSONObject("receiver").getString("flat"));
                        if (delivery_details.getJSONObject("receiver").has("landmark")) {
                            responseBody.setParcelReceiverLandmark(delivery_details.getJSONObject("receiver").getString("landmark"));
                        }
                        // Parcel amounts come from fare_details, which was read at the top and is
                        // required for every trip even when this block is absent.
                        responseBody.setParcelSenderAmount(fareDetails.getJSONObject("estimated_fare").getDouble("value"));
                        responseBody.setParcelCurrency(fareDetails.getJSONObject("estimated_fare").getString("currency"));
                        responseBody.setPointsPaymentAmt(fareDetails.getJSONObject("payment").getDouble("points_amount"));
                        responseBody.setParcelId(delivery_details.getInt("order_id"));
                        // For book-for-a-friend orders, the receiver doubles as the friend, so the
                        // same name and contact are copied into the friend fields.
                        if (responseBody.getParcelBookingFlow().equals(AppConfig.bookForFriendType)) {
                            Log.i("BOOK FOR FRIEND Name", "" + delivery_details.getJSONObject("receiver").getString("name"));
                            Log.i("BOOK FOR FRIEND Con", "" + delivery_details.getJSONObject("receiver").getString("contact"));
                            responseBody.setFriendName(delivery_details.getJSONObject("receiver").getString("name"));
                            responseBody.setFriendContactNumber(delivery_details.getJSONObject("receiver").getString("contact"));
                            // The formatted number is only logged, never stored.
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
                            try {
                                String number = delivery_details.getJSONObject("receiver").getString("contact");
                                Log.i("ALEX", number);
                                // With a null default region, libphonenumber can parse only
                                // numbers in international form with a leading +. Anything else
                                // throws NumberParseException, which is printed and does not stop
                                // the parse.
                                Log.i("ALEX", phoneUtil.format(phoneUtil.parse(number, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
                            } catch (NumberParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // Seat count is optional and stays at its default when absent.
                    if (trip_details.has("passengers_count")) {
                        responseBody.setSeatCount(trip_details.getInt("passengers_count"));
                    }
                    // Reached only after every required field above parsed. Any earlier throw
                    // jumps to the catch below, so onSuccess and onError are never both called.
                    callback.onSuccess(responseBody);
                } catch (Exception ex) {
                    // Field-level failures are reported as "Error " followed by the exception
                    // text, so the text names the missing key.
                    callback.onError("Error " + ex.toString());
                }

            } else {
                // Non-200 replies carry only the status code. Error bodies are not read here.
                callback.onError("Error " + response.code());
            }
        } catch (Exception ex) {
            // Catches failures from the header check or from reading the body before field parsing
            // begins.
            callback.onError("Error " + ex.toString());
        }
    }

    /**
     * Converts the trip-detail-screen reply into a list of AdditionalDetail objects. Unlike the
     * other handlers, it does not call checkTokenHeaders and reports every failure with the same
     * generic message.
     */
    private void parseAdditionalInfo(ApiCallback<AdditionalInfoResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewTripDetails", " response code : " + response.code());
        // Only 200 counts as success. Every other code gives the same generic error.
        if (response.code() == 200) {
            try {

                Log.wtf("NewTripDetails", " response : " + response.body().toString());

                JSONObject mainObj = new JSONObject(response.body().toString());
                JSONObject dataObj = mainObj.getJSONObject("data");

                ArrayList<AdditionalDetail> additionalInfoArray = new ArrayList<>();

                Gson gson = new Gson();

                // org.json's isNull is true for a missing key as well as for an explicit null, so
                // both cases produce an empty list instead of an error.
                if (!dataObj.isNull("additional")) {
                    JSONArray additionalArray = dataObj.getJSONArray("additional");
                    for (int i = 0; i < additionalArray.length(); i++) {
                        JSONObject additionalObj = additionalArray.getJSONObject(i);
                        AdditionalDetail additionalInfo = gson.fromJson(additionalObj.toString(), AdditionalDetail.class);
                        additionalInfoArray.add(additionalInfo);
                    }
                }

                // The wrapper is built even with zero entries, so callers receive an empty list
                // rather than an error when there are no additional details.
                AdditionalInfoResponse additionalInfoResponse = new AdditionalInfoResponse(additionalInfoArray);
                callback.onSuccess(additionalInfoResponse);

            } catch (Exception e) {
                // The exception is not logged, so malformed bodies are indistinguishable from
                // other failures at the callback.
                callback.onError("Something went wrong");
            }

        } else {
            callback.onError("Something went wrong");
        }
    }


    /*-------------------------Response Handling----------------------*/
    private void handleArrivedTripResponse(ApiCallback callback, Response<JsonObject> response) {
        // Shared by arrivedTrip and arrivedTripEnabled, which differ only in the enabled flag they
        // send.
        super.checkTokenHeaders(context, callback, response);
        try {
            // The header is read only to log. A value of "1", in any case, adds another log line
            // but does not change which callback runs.
            String techCheckStatus = response.headers().get("X-Token-Refresh");
            Log.d("GetTripResponse", "X-Token-Refresh status : " + techCheckStatus);
            if (!TextUtils.isEmpty(techCheckStatus) && techCheckStatus.equalsIgnoreCase("1")) {
                Log.d("GetTripResponse ", "refreshing token");
            }
            // 204 is the only success code. Codes other than 204, 400, 401 and 500 fall through
            // the switch without calling the callback.
            switch (response.code()) {
                case 204:
                    callback.onSuccess("Driver arrived");
                    break;
                case 400:
                case 401:
                case 500:
                    Log.d("GetTripResponse : ", String.valueOf(response.code()));
                    JSONObject errors = new JSONObject(response.errorBody().string());
                    JSONObject message = errors.getJSONObject("errors");
                    String msg = message.getString("message");
                    int error_code = message.getInt("code");
                    if (error_code == 100022 || error_code == 100023) {
                        Log.d("GetTripResponse", "error code - logging out = " + error_code);
                        callback.logout();
                    }
                    callback.onError(msg);
                    break;
            }
        } catch (Exception ex) {
            callback.onError("GetTripResponse " + ex.toString());
        }
    }

    /**
     * Follows the same flow as the arrival handler. On a 204 it passes the same "Driver arrived"
     * string to onSuccess, so callers must tell the two actions apart by which call they made.
     */
    private void handleStartTripResponse(ApiCallback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            String techCheckStatus = response.headers().get("X-Token-Refresh");
            Log.d("GetTripResponse", "X-Token-Refresh status : " + techCheckStatus);
            if (!TextUtils.isEmpty(techCheckStatus) && techCheckStatus.equalsIgnoreCase("1")) {
                Log.d("GetTripResponse ", "refreshing token");
            }
            // Error bodies must follow the same errors.message / errors.code shape, and the same
            // two codes trigger logout before onError.
            switch (response.code()) {
                case 204:
                    callback.onSuccess("Driver arrived");
                    break;
                case 400:
                case 401:
                case 500:
                    Log.d("GetTripResponse : ", String.valueOf(response.code()));
                    JSONObject errors = new JSONObject(response.errorBody().string());
                    JSONObject message = errors.getJSONObject("errors");
                    String msg = message.getString("message");
                    int error_code = message.getInt("code");
                    if (error_code == 100022 || error_code == 100023) {
                        Log.d("GetTripResponse ", "error code - logging out = " + error_code);
                        callback.logout();
                    }
                    callback.onError(msg);
                    break;
            }
        } catch (Exception ex) {
            callback.onError("GetTripResponse " + ex.toString());
        }
    }

    /**
     * Unlike the other action handlers, this one expects 200 with a body and has a default branch,
     * so every status code ends in exactly one success or error call, apart from a logout that
     * precedes onError.
     */
    private void handleRoadPickupStartedResponse(ApiCallback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            Log.d("roadPickupStarted : ", String.valueOf(response.code()));
            switch (response.code()) {
                case 200:
                    // The new trip's id is read from data.ride.id and passed to onSuccess as an
                    // Integer, not as a message string.
                    JSONObject dataObj = new JSONObject(response.body().toString());
                    int trip_id = dataObj.getJSONObject("data").getJSONObject("ride").getInt("id");
                    callback.onSuccess(trip_id);
                    break;
                case 400:
                case 401:
                case 500:
                    JSONObject errors = new JSONObject(response.errorBody().string());
                    JSONObject message = errors.getJSONObject("errors");
                    String msg = message.getString("message");
                    int error_code = message.getInt("code");
                    if (error_code == 100022 || error_code == 100023) {
                        Log.d("roadPickupStarted ", "error code - logging out = " + error_code);
                        callback.logout();
                    }
                    callback.onError(msg);
                    break;
                // Any other status code is reported as a generic error instead of being dropped.
                default:
                    callback.onError("Unexpected error!");
                    break;
            }
        } catch (Exception ex) {
            callback.onError("Road Pickup : " + ex.toString());
        }
    }

    /**
     * Takes a Response<Void>, so a successful reply has no body to read. Success is 201, meaning a
     * resource was created, and it is reported with the same "Driver arrived" text as the arrival
     * handler.
     */
    private void handleAddPhoneResponse(ApiCallback callback, Response<Void> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            switch (response.code()) {
                // Other 2xx codes, such as 200 or 204, match no case and produce no callback.
                case 201:
                    callback.onSuccess("Driver arrived");
                    break;
                case 400:
                case 401:
                case 500:
                    Log.d("GetTripResponse : ", String.valueOf(response.code()));
                    JSONObject errors = new JSONObject(response.errorBody().string());
                    JSONObject message = errors.getJSONObject("errors");
                    String msg = message.getString("message");
                    int error_code = message.getInt("code");
                    if (error_code == 100022 || error_code == 100023) {
                        Log.d("GetTripResponse ", "error code - logging out = " + error_code);
                        callback.logout();
                    }
                    callback.onError(msg);
                    break;
            }
        } catch (Exception ex) {
            callback.onError("GetTripResponse " + ex.toString());
        }
    }

    /*----------------------Server Api Calls---------------------------*/

    public void addPhone(ApiCallback callback, RpAddPhone rpAddPhone, int tripId, String securityToken) {
        // Only the token is checked here. The trip id and request object are passed through
        // unvalidated.
        if (TextUtils.isEmpty(securityToken)) {
            callback.onError("token is empty");
        } else {
            // Called before enqueue, so every path after this point ends in one of the handler's
            // or onFailure's callbacks, except for unmatched status codes.
            callback.showLoading();
            // onFailure covers transport errors such as no network. HTTP error codes still arrive
            // in onResponse and go through the handler.
            repository.rpAddPhone(rpAddPhone, tripId, securityToken).enqueue(new Callback<Void>() {
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    callback.onError(t.getMessage());
                }

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    handleAddPhoneResponse(callback, response);
                }
            });
        }
    }

    /**
     * Starts a trip that was not booked through the app. On success the handler gives the caller
     * the new trip id.
     */
    public void startRoadPickup(ApiCallback callback, RpLocationInfo locationInfo, String driverId, String securityToken) {
        if (TextUtils.isEmpty(securityToken)) {
            callback.onError("token is empty");
        } else if (TextUtils.isEmpty(driverId)) {
            callback.onError("driver id empty");
        } else {
            callback.showLoading();
            // Integer.parseInt throws NumberFormatException for a non-numeric driver id. That
            // happens synchronously, after showLoading, and is not caught here.
            repository.roadPickupStarted(locationInfo, Integer.parseInt(driverId), securityToken).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError(t.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    handleRoadPickupStartedResponse(callback, response);
                }
            });
        }
    }

    /**
     * Always sends enabled=false. Use arrivedTripEnabled to choose the flag.
     */
    public void arrivedTrip(ApiCallback callback, int tripId, String driverId, String securityToken) {
        if (TextUtils.isEmpty(securityToken)) {
            callback.onError("token is empty");
        } else if (TextUtils.isEmpty(driverId)) {
            callback.onError("driver id empty");
        } else {
            callback.showLoading();

            // The body is a plain map, so the request serialiser decides the JSON:
            // {"enabled":false}.
            HashMap<String, Object> body = new HashMap<>();
            body.put("enabled", false);

            Log.i("FORCE_ARRIVED", "" + body.toString());
            repository.arrivedTrip(tripId, Integer.parseInt(driverId), securityToken, body).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError(t.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    handleArrivedTripResponse(callback, response);
                }
            });
        }
    }

    /**
     * Identical to arrivedTrip except that the caller supplies the enabled flag, and it uses the
     * same response handler.
     */
    public void arrivedTripEnabled(ApiCallback callback, int tripId, String driverId, String securityToken, boolean enabled) {
        if (TextUtils.isEmpty(securityToken)) {
            callback.onError("token is empty");
        } else if (TextUtils.isEmpty(driverId)) {
            callback.onError("driver id empty");
        } else {
            callback.showLoading();

            HashMap<String, Object> body = new HashMap<>();
            // For example, passing true sends {"enabled":true} for the same trip and driver.
            body.put("enabled", enabled);

            Log.i("FORCE_ARRIVED", "" + body.toString());
            repository.arrivedTrip(tripId, Integer.parseInt(driverId), securityToken, body).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError(t.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    handleArrivedTripResponse(callback, response);
                }
            });
        }
    }

    /**
     * taxiModelId is usually the model id that parseTripDetails reads from
     * trip_details.vehicle_type.
     */
    public void startTrip(ApiCallback callback, int tripId, String driverId, String securityToken, int taxiModelId) {
        if (TextUtils.isEmpty(securityToken)) {
            callback.onError("token is empty");
        } else if (TextUtils.isEmpty(driverId)) {
            callback.onError("driver id empty");
        } else {
            callback.showLoading();
            // Sent as {"taxi_model_id": <id>} in the request body.
            HashMap<String, Object> body = new HashMap<>();
            body.put("taxi_model_id", taxiModelId);
            repository.startTrip(tripId, Integer.parseInt(driverId), securityToken, body).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError(t.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    handleStartTripResponse(callback, response);
                }
            });
        }
    }

    /**
     * No token or id checks. It calls showLoading and sends the request straight away, and takes
     * driverId as an int, so no parsing can fail here.
     */
    public void acceptTrip(ApiCallback callback, int tripId, int driverId, String securityToken) {
        callback.showLoading();
        rideApi.confirmTrip(driverId, tripId, securityToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> ApiCall, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> ApiCall, Response<JsonObject> response) {
                // 204 is success. 400 passes the server message, and any other code gives a
                // generic error.
                if (response.code() == 204)
                    callback.onSuccess("Trip Accepted");
                else if (response.code() == 400) {
                    try {
                        JSONObject errors = new JSONObject(response.errorBody().string());
                        JSONObject errorObj = errors.getJSONObject("errors");
                        Log.d("RDGO", "errors object " + errorObj);
                        String message = errorObj.getString("message");
                        int error_code = errorObj.getInt("code");
                        // Both branches pass the server message to onError. Code 170000 only adds
                        // an extra log line.
                        if (error_code == 170000) {
                            Log.d("RDGO", "error_code == 170000");
                            callback.onError(message);
                        } else {
                            callback.onError(message);
                        }
                    } catch (Exception ex) {
                        callback.onError("error occured");
                    }
                } else {
                    callback.onError("error occured");
                }
            }
        });
    }

    /**
     * Sends a bid for the trip and returns the server's accepted bid and total fare. Any 2xx
     * counts as success here, unlike the other actions.
     */
    public void submitBid(ApiCallback callback, int tripId, int driverId, String securityToken, float bidAmount) {
        // The outgoing AuthCallback carries only the bid amount. A separate instance is built for
        // the reply.
        AuthCallback authCallback = new AuthCallback();
        authCallback.setBidAmount(bidAmount);
        callback.showLoading();
        rideApi.confirmTripWithCallback(tripId, driverId, securityToken, authCallback).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> ApiCall, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> ApiCall, Response<JsonObject> response) {
                try {
                    // The fields are read from the top level of the body, not from a data wrapper.
                    // A missing field makes get() return null, and the resulting exception becomes
                    // the generic error below.
                    if (response.isSuccessful()) {
                        JsonObject jsonResponse = response.body().getAsJsonObject();
                        float bid_amount = jsonResponse.get("bid_amount").getAsFloat();
                        float total_fare = jsonResponse.get("total_fare").getAsFloat();

                        // The fresh object sent to onSuccess holds the server's values, which may
                        // differ from the amount that was submitted.
                        AuthCallback authCallback = new AuthCallback();
                        authCallback.setBidAmount(bid_amount);
                        authCallback.setTotalFare(total_fare);

                        callback.onSuccess(authCallback);
                    } else {
                        callback.onError("Something went wrong");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("Something went wrong");
                }
            }
        });
    }

    /**
     * Same guards as the other repository calls. Success is a 204 with no body.
     */
    public void cancelRoadPickup(ApiCallback callback, String driverId, int tripId, String securityToken) {
        if (TextUtils.isEmpty(securityToken)) {
            callback.onError("token is empty");
        } else if (TextUtils.isEmpty(driverId)) {
            callback.onError("driver id empty");
        } else {
            callback.showLoading();
            // The driver id is parsed here and can throw NumberFormatException synchronously after
            // showLoading.
            repository.cancelRoadPickup(Integer.parseInt(driverId), tripId, securityToken).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError(t.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    handleCancelRoadPickupResponse(callback, response);
                }
            });
        }
    }

    /**
     * Reads the token from the session instead of taking it as a parameter, and sends it as a
     * Bearer Authorization value. rate_passenger is passed through unchanged.
     */
    public void getAdditionalInfo(ApiCallback<AdditionalInfoResponse> callback, long trip_id, int rate_passenger) {
        callback.showLoading();
        // An empty stored token still produces a request with the bare "Bearer " prefix. No
        // pre-check like the other methods' exists here.
        rideApi.getTripDetailScreen("Bearer " + SessionManager.getString("Security_token", context), trip_id, rate_passenger).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                parseAdditionalInfo(callback, response);
            }
        });
    }

    /**
     * Fetches the full trip and hands it to parseTripDetails.
     */
    public void fetchTripDetails(ApiCallback<TripDetailsSummaryResponse> callback, String securityToken, String driverId, int tripId) {
        // An empty token or driver id returns silently. Neither showLoading nor any callback is
        // called, so the caller gets no reply at all.
        if (TextUtils.isEmpty(securityToken) || TextUtils.isEmpty(driverId))
            return;
        callback.showLoading();
        // The driver id parse can throw synchronously, after showLoading has already run.
        repository.getTripDetails(securityToken, Integer.parseInt(driverId), tripId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                parseTripDetails(callback, response);
            }
        });
    }

    /**
     * close == 1 marks a manual rejection by the driver. Any other value, including 0, is sent as
     * a timeout. The reason is empty in both cases.
     */
    public void rejectTrip(ApiCallback callback, int tripId, int driverId, int close, String security_token) {
        TripRejectReason rejectReason = new TripRejectReason();
        if (close == 1) {
            rejectReason.setRejection_type("MANUAL");
            rejectReason.setReason("");
        } else {
            rejectReason.setRejection_type("TIMED_OUT");
            rejectReason.setReason("");
        }
        callback.showLoading();
        rideApi.rejectTripWithReason(driverId, tripId, rejectReason, security_token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only 204 counts as rejected. Every other code logs the error body and reports a
                // single generic failure.
                if (response.code() == 204)
                    callback.onSuccess("Trip Rejected");
                else {
                    try {
                        // Reading the error body can throw IOException. The exception is printed,
                        // and the failure callback below still runs.
                        Log.d("RDREJECT", "" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.onError("Trip Reject Failed");
                }
            }
        });
    }


}
