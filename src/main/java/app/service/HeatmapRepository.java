/*
 * Fetches heatmap zones from the server and turns each JSON response into a list of HeatTile
 * polygons, handed to an ApiCallback. Each of the four public request methods calls showProgress,
 * enqueues a Retrofit call through HeatmapApi with a "Bearer" token read from SessionManager, and
 * on a response calls hideProgress before passing the raw ResponseBody to one of two private
 * parsers. handleBoundingBoxResponse reads a "data" array whose entries hold "boost", "heat" and
 * "order-count" layers, and takes the first layer with a colour. handleSampleResponse never reads
 * the body and parses an embedded JSON string instead. Both parsers only parse status 200, give
 * status 500 a fixed message, and report any other status code as text. The only shared state is
 * the Context and the HeatmapApi instance held by the repository.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import com.melrara.driver.repository.model.HeatTile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.HeatmapApi;
import callback.ApiCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import session.SessionManager;
import com.google.maps.android.PolyUtil;

/**
 * Extends ResponseHandler so the two parsers can call its token-header checks on every response
 * before they branch on the status. An instance needs a Context for its whole life, because each
 * request reads session values through it and the bounding-box parser resolves a string resource
 * with it.
 */
public class HeatmapRepository extends ResponseHandler {

    /**
     * One HeatmapApi per repository. Every request method gets its Retrofit Call from it and
     * enqueues the call at once, so requests run asynchronously. Calling a method twice starts two
     * independent requests, each reporting to its own callback.
     */
    private HeatmapApi api = new HeatmapApi();
    /**
     * Read on each request for the "Security_token" and "Id" session values.
     * handleBoundingBoxResponse also reads it for the new_no_data resource string, so it must
     * still be valid when a response arrives.
     */
    private Context context;

    /**
     * Only stores the Context; no request is made until one of the public methods is called.
     */
    public HeatmapRepository(Context c) {
        context = c;
    }

    /**
     * Parses a 200 body shaped as {"data": [entry, ...]}. Each entry is checked in a fixed order:
     * its "boost" object, then "heat", then "order-count". The first whose "color_code" is not
     * empty gives at most one tile. Any exception inside the try, such as a missing key, a value
     * that is not a number or an unreadable body, goes to onError as its text. So one malformed
     * entry throws away every tile already built for that response.
     */
    private void handleBoundingBoxResponse(ApiCallback<ArrayList<HeatTile>> callback, Response<ResponseBody> response) {
        // Logs the status code before anything else, so error responses are visible in the log
        // too.
        Log.wtf("HEATMAP"," response code : "+ response.code());
        // Runs before the status is inspected and receives the same callback, so every response
        // passes through it, 500 and other failures included.
        super.checkListTokenHeaders(context,callback,response);

        // Only exactly 200 is parsed. Another success code such as 201 or 204 falls through to the
        // final branch and is reported as "Error Code 201" or "Error Code 204"; its body is never
        // read.
        if(response.code()==200) {

            try {
                // ResponseBody.string() reads the whole body into memory and closes it. A body can
                // be read only once, so this is the single point where the text is taken.
                String body = response.body().string();
                // Text that is not a JSON object throws JSONException here. The catch below turns
                // it into onError carrying the exception text.
                JSONObject response_object = new JSONObject(body);
                Log.wtf("HEATMAP","HERE");
                Log.wtf("HEATMAP",""+response_object.toString());
                // A new list is built for each response and passed straight to the callback; the
                // repository keeps no copy between calls.
                ArrayList<HeatTile> tiles = new ArrayList<HeatTile>();

                // isNull is true both when "data" is missing and when it is JSON null. Either case
                // succeeds with an empty list, while an empty "data" array is reported as an error
                // by the else branch further down.
                if(response_object.isNull("data")){
                    callback.onSuccess(tiles);
                    return;
                }
                // Throws when "data" is present but is an object, string or number rather than an
                // array, and that ends in onError through the catch.
                JSONArray data_array = response_object.getJSONArray("data");
                 // Example: "data": [] has length 0, so no entry is looked at and the callback
                 // gets the new_no_data text through onError instead of an empty success.
                 if(data_array.length() > 0) {
                     Log.wtf("HEATMAP", " size : " + data_array.length());
                     // Each entry is handled on its own and adds zero or one tile. The order of
                     // tiles follows the order of entries in "data".
                     for (int i = 0; i < data_array.length(); i++) {

                         // Every entry must hold a "boost" object with a "color_code" string, even
                         // one meant to be drawn from "heat" or "order-count". The boost check
                         // always runs first, and getJSONObject or getString throw when the key is
                         // absent.
                         boolean boostColorEmpty= data_array.getJSONObject(i).getJSONObject("boost").getString("color_code").equals("");

                         // A non-empty boost colour decides this entry: heat and order-count are
                         // not read for it, even when boost then yields no tile.
                         if(!boostColorEmpty){

                             // The boost object is fetched a second time from the same entry; its
                             // fields give the tile's value, type, colour, currency and outline.
                             JSONObject heat_Json = data_array.getJSONObject(i).getJSONObject("boost");
                             ArrayList<LatLng> hexagon = new ArrayList<LatLng>();

                             // isNull is true for a missing or null "hexagon". In that case this
                             // entry adds no tile at all, even though its boost colour was set.
                             if ( !heat_Json.isNull("hexagon") ) {
                                 JSONArray heat_arrayJson = heat_Json.getJSONArray("hexagon");

                                 // An empty "hexagon" array switches the outline source to
                                 // "poly_string". A non-empty array is used as it is, and
                                 // "poly_string" is then ignored.
                                 if (heat_arrayJson.length() == 0) {
                                     // If "poly_string" is absent or "", the point list stays
                                     // empty, but a tile with no points is still added below.
                                     if (heat_Json.has("poly_string")) {
                                         String str = heat_Json.getString("poly_string");
                                         if (!str.equals("")) {
                                             // PolyUtil.decode from the Maps utility library turns
                                             // Google's encoded polyline text into a list of
                                             // LatLng. A malformed string may throw, and the catch
                                             // below reports it.
                                             List<LatLng> decode = PolyUtil.decode(str);
                                             Log.wtf("HEATMAP", " size2 : " + decode.size());
                                             // The decoded points are copied in their decoded
                                             // order, so the outline keeps the vertex order the
                                             // server encoded.
                                             for (int k = 0; k < decode.size(); k++) {
                                                 double lat = decode.get(k).latitude;
                                                 double lon = decode.get(k).longitude;
                                                 hexagon.add(new LatLng(lat, lon));
                                             }
                                         }
                                     }

                                 } else {
                                     // Each vertex object needs numeric "Lat" and "Lon" keys
                                     // spelled with that capitalisation. getDouble throws on a
                                     // missing key, which fails the whole response. Vertex order
                                     // is kept as sent.
                                     for (int z = 0; z < heat_arrayJson.length(); z++) {
                                         double lat = heat_arrayJson.getJSONObject(z).getDouble("Lat");
                                         double lon = heat_arrayJson.getJSONObject(z).getDouble("Lon");
                                         hexagon.add(new LatLng(lat, lon));
                                     }
                                 }
                                 // has() is true whenever the key exists, even with an empty
                                 // value. Examples: "currency_code": "USD" gives "USD",
                                 // "currency_code": "" gives "LKR", and a missing key picks the
                                 // constructor without a currency. Boost tiles pass 1 in both
                                 // constructors, fifth in the one and last in the other.
                                 if(heat_Json.has("currency_code")){
                                     // getDouble accepts a JSON number or a numeric string, so
                                     // "value": "15" and "value": 15 both give 15.0. "type" and
                                     // "color_code" must exist, or the entry throws.
                                     tiles.add(new HeatTile(heat_Json.getDouble("value"), heat_Json.getString("type"), heat_Json.getString("color_code"),heat_Json.getString("currency_code").equals("")?"LKR":heat_Json.getString("currency_code"),1, hexagon));
                                 }else{
                                     tiles.add(new HeatTile(heat_Json.getDouble("value"), heat_Json.getString("type"), heat_Json.getString("color_code"), hexagon,1));
                                 }
                             }



                         }else{
                             // Declared without values because only the heat and order-count
                             // branches below assign them, each in its own way.
                             JSONArray heat_arrayJson;
                             JSONObject heat_Json;
                             ArrayList<LatLng> hexagon;
                             // Reached only when the boost colour is empty. The entry must then
                             // hold a "heat" object with a "color_code" string, or getJSONObject
                             // throws and the whole response ends in onError.
                             boolean heatColorEmpty=data_array.getJSONObject(i).getJSONObject("heat").getString("color_code").equals("");
                             if(!heatColorEmpty){
                                 heat_Json = data_array.getJSONObject(i).getJSONObject("heat");
                                 hexagon = new ArrayList<LatLng>();
                                 // As with boost, a missing or null "hexagon" adds no tile. Unlike
                                 // boost and order-count, heat has no "poly_string" fallback: an
                                 // empty array gives a tile with zero points.
                                 if (!heat_Json.isNull("hexagon")) {
                                     heat_arrayJson = heat_Json.getJSONArray("hexagon");
                                     Log.wtf("HEATMAPNEW","KEY "+heat_arrayJson.length());
                                     // Each vertex needs "Lat" and "Lon" numbers; points are added
                                     // in array order.
                                     for (int z = 0; z < heat_arrayJson.length(); z++) {
                                         double lat = heat_arrayJson.getJSONObject(z).getDouble("Lat");
                                         double lon = heat_arrayJson.getJSONObject(z).getDouble("Lon");
                                         hexagon.add(new LatLng(lat, lon));
                                     }

                                     Log.wtf("HEATMAPNEW","COLOR");
                                     // getString throws if "color_code" were absent, but the
                                     // branch test above has already read it, so here it only
                                     // feeds the log.
                                     Log.wtf("HEATMAPNEW","COLOR "+heat_Json.getString("color_code"));

                                     // "value" and "type" are read here first. A heat object
                                     // missing either one throws, and no tiles from the response
                                     // are delivered.
                                     double value = heat_Json.getDouble("value");
                                     String type = heat_Json.getString("type");
                                     // optString gives "" when "currency_code" is absent, so the
                                     // presence check below selects the overload without a
                                     // currency.
                                     String currency = heat_Json.optString("currency_code");
                                     Log.wtf("HEATMAPNEW",""+value );
                                     // Both paths end with the same value, type and currency. A
                                     // positive value, say 4.5, reads the same three fields again
                                     // and gets the same results; zero or a negative value such as
                                     // -3 keeps the reads above.
                                     if (heat_Json.getDouble("value") > 0) {
                                         value = heat_Json.getDouble("value");
                                         type = heat_Json.getString("type");
                                         currency = heat_Json.optString("currency_code");
                                         Log.wtf("HEATMAPNEW",""+value );
                                     }

                                     // The same currency rule as boost, using the optString
                                     // result: "" becomes "LKR" and a missing key picks the
                                     // constructor without a currency. Heat tiles pass 2 where
                                     // boost and order-count tiles pass 1.
                                     if(heat_Json.has("currency_code")){
                                         tiles.add(new HeatTile(value, type,  heat_Json.getString("color_code"),currency.equals("")?"LKR":currency ,2,hexagon));
                                     }else{
                                         tiles.add(new HeatTile(value, type,  heat_Json.getString("color_code"), hexagon,2));
                                     }



                                 }
                             }else if(!data_array.getJSONObject(i).getJSONObject("order-count").getString("color_code").equals("")) {
                                 // Reached when both the boost and heat colours are empty and the
                                 // order-count colour is not. An entry whose three colours are all
                                 // empty adds no tile, and one with no "order-count" object throws
                                 // in the test above.
                                 heat_Json = data_array.getJSONObject(i).getJSONObject("order-count");
                                 ArrayList<LatLng> orderCount = new ArrayList<LatLng>();
                                 // A missing or null "hexagon" adds no tile for this entry, the
                                 // same rule as for boost.
                                 if (!heat_Json.isNull("hexagon")) {


                                     // getJSONArray throws when "hexagon" holds something other
                                     // than an array. The same array is fetched again below when
                                     // it is non-empty.
                                     boolean isHexa = heat_Json.getJSONArray("hexagon").length() != 0;
                                     if (isHexa) {
                                         heat_arrayJson = heat_Json.getJSONArray("hexagon");
                                         // Vertices are taken from "Lat" and "Lon" in array order
                                         // into this layer's own point list.
                                         for (int j = 0; j < heat_arrayJson.length(); j++) {


                                             double lat = heat_arrayJson.getJSONObject(j).getDouble("Lat");
                                             double lon = heat_arrayJson.getJSONObject(j).getDouble("Lon");
                                             orderCount.add(new LatLng(lat, lon));

                                         }


                                     } else {

                                         // An empty "hexagon" array falls back to "poly_string",
                                         // as in the boost branch. An absent or empty string
                                         // leaves the outline with no points, and the tile is
                                         // still added.
                                         if (heat_Json.has("poly_string")) {
                                             String str = heat_Json.getString("poly_string");

                                             if (!str.equals("")) {
                                                 // Decodes the encoded polyline text into LatLng
                                                 // points; the log line that follows records how many
                                                 // came out.
                                                 List<LatLng> decode = PolyUtil.decode(str);

                                                 Log.wtf("HEATMAP", " size2 : " + decode.size());

                                                 for (int k = 0; k < decode.size(); k++) {
                                                     double lat = decode.get(k).latitude;
                                                     double lon = decode.get(k).longitude;
                                                     orderCount.add(new LatLng(lat, lon));
                                                 }

                                             }

                                         }

                                     }


                                     // Same currency handling as boost: an empty string becomes
                                     // "LKR", a missing key picks the constructor without a
                                     // currency, and these tiles pass 1.
                                     if (heat_Json.has("currency_code")) {
                                         tiles.add(new HeatTile(heat_Json.getDouble("value"), heat_Json.getString("type"), heat_Json.getString("color_code"), heat_Json.getString("currency_code").equals("") ? "LKR" : heat_Json.getString("currency_code"),1, orderCount));
                                     } else {
                                         tiles.add(new HeatTile(heat_Json.getDouble("value"), heat_Json.getString("type"), heat_Json.getString("color_code"), orderCount,1));
                                     }

                                 }
                             }


                         }





                     }


                     // Called even when no entry produced a tile. For example, a "data" array of
                     // three entries whose colours are all empty succeeds with an empty list. This
                     // call sits inside the try, so an exception thrown by onSuccess itself is
                     // caught and also reported through onError.
                     callback.onSuccess(tiles);
                 }else{
                     // The outer test already failed, so the length here is 0 and the first branch
                     // is the one taken.
                     if(data_array.length()==0){
                         // The message is the localized text of R.string.new_no_data, resolved
                         // through the held Context.
                         callback.onError(context.getResources().getString(R.string.new_no_data));
                     }else{
                         callback.onError("Response Issue "+data_array.toString());
                     }

                 }

            } catch (Exception e) {
                // The exception text is written to the log and passed to the callback, so both
                // show the same text.
                Log.wtf("HEATMAP"," size : "+ e.toString());

                // e.toString() gives the exception class followed by its message, for example
                // "org.json.JSONException: No value for boost" when an entry has no boost object.
                callback.onError(e.toString());

            }
        }else if(response.code() == 500){
            // Status 500 gets a fixed message, with a trailing space; the body is not read.
            Log.wtf("HEATMAP","Internal Issue");
            callback.onError("Internal Issue ");

        }else{

            // Any other status is reported by number, for example 401 becomes "Error Code 401".
            // The body is never read on this path.
            callback.onError("Error Code "+response.code());


        }
    }

    // Builds the tiles from bundled sample data; the response body is not read.
    private void handleSampleResponse(ApiCallback<ArrayList<HeatTile>> callback, Response<ResponseBody> response) {
        // Logs the real server status even though the tiles below never come from the server's
        // body.
        Log.wtf("HEATMAP"," response code : "+ response.code());
        // This path calls checkTokenHeaders, while the bounding-box parser calls
        // checkListTokenHeaders. Both run before the status check.
        super.checkTokenHeaders(context,callback,response);

        // The server must still answer exactly 200 for the embedded data to be delivered. A 500
        // still gives "Internal Issue ", and other codes give "Error Code" plus the number.
        if(response.code()==200) {

            try {

                // The embedded JSON puts the tiles under "data" and then "array", a different
                // shape from the "data" array with boost, heat and order-count layers. Each of its
                // two entries holds "hexagon", "color_code", "currency_code" and "value" directly,
                // with no "type". In both entries the hexagon list ends on the same point it
                // starts with.
                String json = "{\n" +
                        "    \"data\": {\n" +
                        "        \"array\": [\n" +
                        "            {\n" +
                        "                \"hexagon\": [\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.540789730528891,\n" +
                        "                        \"Lon\": 79.97203788324886\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.545824586668705,\n" +
                        "                        \"Lon\": 79.97216033330717\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.548154231045096,\n" +
                        "                        \"Lon\": 79.97645303173738\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.545448825636769,\n" +
                        "                        \"Lon\": 79.98062337754969\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.547778485941848,\n" +
                        "                        \"Lon\": 79.98491649322473\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.55281374522724,\n" +
                        "                        \"Lon\": 79.98503916569486\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.55514361494467,\n" +
                        "                        \"Lon\": 79.9893326011679\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.552438031833483,\n" +
                        "                        \"Lon\": 79.99350346148847\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.554767917331679,\n" +
                        "                        \"Lon\": 79.99779731402288\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.552062145481029,\n" +
                        "                        \"Lon\": 80.00196844705356\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.554392046705079,\n" +
                        "                        \"Lon\": 80.00626271651558\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.559427913211835,\n" +
                        "                        \"Lon\": 80.00638575576095\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.562133674072059,\n" +
                        "                        \"Lon\": 80.00221438123863\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.567169534202946,\n" +
                        "                        \"Lon\": 80.00233735440138\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.569499837869525,\n" +
                        "                        \"Lon\": 80.00663184639947\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.574535895867113,\n" +
                        "                        \"Lon\": 80.00675489779302\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.57724144575217,\n" +
                        "                        \"Lon\": 80.0025833128683\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.5749109487380935,\n" +
                        "                        \"Lon\": 79.99828891806614\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.577616309671778,\n" +
                        "                        \"Lon\": 79.99411760580482\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.582652156426756,\n" +
                        "                        \"Lon\": 79.99424044679519\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.584982846762755,\n" +
                        "                        \"Lon\": 79.9985347443567\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.590018891087094,\n" +
                        "                        \"Lon\": 79.9986576635699\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.592349790144542,\n" +
                        "                        \"Lon\": 80.0029522809252\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.597386031853537,\n" +
                        "                        \"Lon\": 80.0030752783734\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.60009116997642,\n" +
                        "                        \"Lon\": 79.99890351413318\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.597760077686422,\n" +
                        "                        \"Lon\": 79.99460899402412\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.600465026605785,\n" +
                        "                        \"Lon\": 79.99043750255213\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.605501056424727,\n" +
                        "                        \"Lon\": 79.9905602895755\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.608205804657401,\n" +
                        "                        \"Lon\": 79.98638882933913\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.605874534509443,\n" +
                        "                        \"Lon\": 79.98209482376788\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.608579093401028,\n" +
                        "                        \"Lon\": 79.97792363653666\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.61361491090801,\n" +
                        "                        \"Lon\": 79.97804621315387\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.615946374275271,\n" +
                        "                        \"Lon\": 79.9823401213056\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.620982388756748,\n" +
                        "                        \"Lon\": 79.98246277612967\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.623314060590393,\n" +
                        "                        \"Lon\": 79.98675700423159\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.628350271861573,\n" +
                        "                        \"Lon\": 79.98687973727465\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.630682152004494,\n" +
                        "                        \"Lon\": 79.99117428531596\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.627977627779898,\n" +
                        "                        \"Lon\": 79.99534619765994\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.630309523047086,\n" +
                        "                        \"Lon\": 79.99964116293205\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.627604809309735,\n" +
                        "                        \"Lon\": 80.00381334808297\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.629936719645951,\n" +
                        "                        \"Lon\": 80.00810873045198\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.634973536704599,\n" +
                        "                        \"Lon\": 80.00823183045615\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.637678238888066,\n" +
                        "                        \"Lon\": 80.00405940371306\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.635346135562107,\n" +
                        "                        \"Lon\": 79.99976411856234\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.638050648175583,\n" +
                        "                        \"Lon\": 79.99559196456006\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.64308725247151,\n" +
                        "                        \"Lon\": 79.99571485407753\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.645791563778821,\n" +
                        "                        \"Lon\": 79.99154273126625\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.65082815964765,\n" +
                        "                        \"Lon\": 79.99166555466856\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.653532269466553,\n" +
                        "                        \"Lon\": 79.98749346309064\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.658568856700277,\n" +
                        "                        \"Lon\": 79.98761622037537\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.660901538840951,\n" +
                        "                        \"Lon\": 79.9919112136026\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.66593832201192,\n" +
                        "                        \"Lon\": 79.99203404913477\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.668642218266482,\n" +
                        "                        \"Lon\": 79.98786174706794\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.673678992445462,\n" +
                        "                        \"Lon\": 79.98798451647617\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6763826867623015,\n" +
                        "                        \"Lon\": 79.98381224568432\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.681419451741301,\n" +
                        "                        \"Lon\": 79.98393494896627\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.684122943938285,\n" +
                        "                        \"Lon\": 79.97976270949181\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6891596995093305,\n" +
                        "                        \"Lon\": 79.97988534664508\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.691862989404393,\n" +
                        "                        \"Lon\": 79.97571313853037\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.69689973535951,\n" +
                        "                        \"Lon\": 79.97583570955261\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.699602822770597,\n" +
                        "                        \"Lon\": 79.97166353284004\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6972691764555305,\n" +
                        "                        \"Lon\": 79.96736902704671\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.692232635517064,\n" +
                        "                        \"Lon\": 79.96724660038531\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6898991967495665,\n" +
                        "                        \"Lon\": 79.96295241478342\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.69260210610409,\n" +
                        "                        \"Lon\": 79.95878075349859\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.690268682156569,\n" +
                        "                        \"Lon\": 79.954486985798\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.685232541744117,\n" +
                        "                        \"Lon\": 79.95436478167868\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.682529620126483,\n" +
                        "                        \"Lon\": 79.95853620093754\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.677493470128931,\n" +
                        "                        \"Lon\": 79.95841393069453\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.675160446928681,\n" +
                        "                        \"Lon\": 79.9541203855077\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.67786338078169,\n" +
                        "                        \"Lon\": 79.94994920829764\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6755303725882005,\n" +
                        "                        \"Lon\": 79.94565608111157\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.670494623559081,\n" +
                        "                        \"Lon\": 79.94553403335395\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.668161823478459,\n" +
                        "                        \"Lon\": 79.94124122644115\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.663126270418426,\n" +
                        "                        \"Lon\": 79.94111925684619\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.660423312177922,\n" +
                        "                        \"Lon\": 79.94528994989012\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.655387749979299,\n" +
                        "                        \"Lon\": 79.94516791418347\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.653055351309137,\n" +
                        "                        \"Lon\": 79.94087532969942\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.65575832170173,\n" +
                        "                        \"Lon\": 79.93670487877276\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.653425938318162,\n" +
                        "                        \"Lon\": 79.93241271243842\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.648390777750871,\n" +
                        "                        \"Lon\": 79.93229089913218\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.646058602951348,\n" +
                        "                        \"Lon\": 79.92799905310298\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.648761395481595,\n" +
                        "                        \"Lon\": 79.92382911835337\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6464292361171555,\n" +
                        "                        \"Lon\": 79.91953769065661\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.64139447753297,\n" +
                        "                        \"Lon\": 79.91941609968836\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.639062527002626,\n" +
                        "                        \"Lon\": 79.91512499235685\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6340279651626055,\n" +
                        "                        \"Lon\": 79.91500347948636\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6313251483528255,\n" +
                        "                        \"Lon\": 79.91917292975614\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.633656905513507,\n" +
                        "                        \"Lon\": 79.92346413514326\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.630953898831392,\n" +
                        "                        \"Lon\": 79.9276338595814\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.625919122952259,\n" +
                        "                        \"Lon\": 79.9275121364197\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.623587559187103,\n" +
                        "                        \"Lon\": 79.9232208330216\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.618552980349517,\n" +
                        "                        \"Lon\": 79.9230991879657\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.615849759895191,\n" +
                        "                        \"Lon\": 79.92726870211325\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.610815172870522,\n" +
                        "                        \"Lon\": 79.92714699096814\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.608111750866854,\n" +
                        "                        \"Lon\": 79.93131653699112\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.610442927763422,\n" +
                        "                        \"Lon\": 79.9356080362772\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.615477720106263,\n" +
                        "                        \"Lon\": 79.93572989162305\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.617809106091835,\n" +
                        "                        \"Lon\": 79.94002171111865\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.6151055063206625,\n" +
                        "                        \"Lon\": 79.94419177311089\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.610070508754741,\n" +
                        "                        \"Lon\": 79.94406977354642\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.607739316178453,\n" +
                        "                        \"Lon\": 79.93977785621276\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.602704515915524,\n" +
                        "                        \"Lon\": 79.93965593477837\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.600000703060351,\n" +
                        "                        \"Lon\": 79.94382578646174\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.5949658950851795,\n" +
                        "                        \"Lon\": 79.94370379894114\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.592261881141891,\n" +
                        "                        \"Lon\": 79.94787368233004\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.587227065662339,\n" +
                        "                        \"Lon\": 79.94775162872557\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.584896469262016,\n" +
                        "                        \"Lon\": 79.94345983594238\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.579861851567273,\n" +
                        "                        \"Lon\": 79.94333786046383\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.577531464603657,\n" +
                        "                        \"Lon\": 79.93904638778392\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.572497044878146,\n" +
                        "                        \"Lon\": 79.93892449041917\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.569792806994541,\n" +
                        "                        \"Lon\": 79.94309392154746\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.564758380269739,\n" +
                        "                        \"Lon\": 79.94297195810921\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.562053941832278,\n" +
                        "                        \"Lon\": 79.94714142094438\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.5570195083160625,\n" +
                        "                        \"Lon\": 79.94701939143499\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.554314869507,\n" +
                        "                        \"Lon\": 79.95118888593471\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.549280429407238,\n" +
                        "                        \"Lon\": 79.95106679035655\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.546950833146204,\n" +
                        "                        \"Lon\": 79.94677534446153\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.541916591645699,\n" +
                        "                        \"Lon\": 79.94665332699704\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.539211741426729,\n" +
                        "                        \"Lon\": 79.95082261125184\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.534177493699115,\n" +
                        "                        \"Lon\": 79.9507005277249\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.531472443558059,\n" +
                        "                        \"Lon\": 79.95486984360265\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.526438189811235,\n" +
                        "                        \"Lon\": 79.95474769401564\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.523732939930449,\n" +
                        "                        \"Lon\": 79.95891704147402\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.526061954851793,\n" +
                        "                        \"Lon\": 79.96320878029621\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.531096413454723,\n" +
                        "                        \"Lon\": 79.96333107406667\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.533425638350868,\n" +
                        "                        \"Lon\": 79.96762313276894\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.538460295814382,\n" +
                        "                        \"Lon\": 79.96774550467727\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.540789730528891,\n" +
                        "                        \"Lon\": 79.97203788324886\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"color_code\": \"#995fb1fa\",\n" +
                        "                \"currency_code\": \"LKR\",\n" +
                        "                \"value\": 15\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"hexagon\": [\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.869464014876048,\n" +
                        "                        \"Lon\": 79.89102774475532\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.874500688571341,\n" +
                        "                        \"Lon\": 79.89114893845523\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.877199261235077,\n" +
                        "                        \"Lon\": 79.88697722045029\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.874861174329786,\n" +
                        "                        \"Lon\": 79.88268455161078\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.869824706906574,\n" +
                        "                        \"Lon\": 79.88256350225068\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.867126120112059,\n" +
                        "                        \"Lon\": 79.88673497739471\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"Lat\": 6.869464014876048,\n" +
                        "                        \"Lon\": 79.89102774475532\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"color_code\": \"#99ff0000\",\n" +
                        "                \"currency_code\": \"\",\n" +
                        "                \"value\": 48\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    }\n" +
                        "}";

                // The input is a constant, so each call produces the same parsed object.
                JSONObject response_object = new JSONObject(json);
                Log.wtf("HEATMAP","HERE");
                Log.wtf("HEATMAP",""+response_object.toString());
                // Follows the nested path "data" then "array"; a body in the bounding-box shape
                // would throw here, because there "data" is an array.
                JSONArray data_array = response_object.getJSONObject("data").getJSONArray("array");

                ArrayList<HeatTile> tiles = new ArrayList<HeatTile>();
                // Both branches succeed. An empty array gives an empty list here rather than the
                // new_no_data error used by the bounding-box parser.
                if (data_array.length() > 0) {
                    for (int i = 0; i < data_array.length(); i++) {

                        ArrayList<LatLng> hexagon = new ArrayList<LatLng>();
                        // There is no null check here: each entry must hold a "hexagon" array, or
                        // getJSONArray throws and onError is called.
                        JSONArray heat_arrayJson = data_array.getJSONObject(i).getJSONArray("hexagon");
                        for (int z = 0; z < heat_arrayJson.length(); z++) {
                            // Each vertex reads "Lat" and "Lon" as doubles, keeping the order of
                            // the array.
                            double lat = (heat_arrayJson.getJSONObject(z).getDouble("Lat"));
                            double lon = (heat_arrayJson.getJSONObject(z).getDouble("Lon"));

                            hexagon.add(new LatLng(lat, lon));
                        }
                        // The type is passed as "" and the integer as 2, ahead of the point list.
                        // Worked example: the first entry's "LKR" stays "LKR", the second's ""
                        // also becomes "LKR", and the values 15 and 48 become 15.0 and 48.0, so
                        // both tiles carry "LKR".
                        tiles.add(new HeatTile(data_array.getJSONObject(i).getDouble("value"), "", data_array.getJSONObject(i).getString("color_code"),data_array.getJSONObject(i).getString("currency_code").equals("")?"LKR":data_array.getJSONObject(i).getString("currency_code"),2, hexagon));

                    }


                    // With the embedded data this delivers two tiles. The call is inside the try,
                    // so an exception thrown by onSuccess is reported through onError.
                    callback.onSuccess(tiles);
                }else{

                    callback.onSuccess( tiles);
                }
            } catch (Exception e) {
                Log.wtf("HEATMAP"," size : "+ e.toString());

                // Reports the exception text in the same way as the bounding-box parser.
                callback.onError(e.toString());

            }
        }else if(response.code() == 500){
            Log.wtf("HEATMAP","Internal Issue");
            // Same fixed text as the bounding-box parser for status 500.
            callback.onError("Internal Issue ");

        }else{

            // Any status other than 200 or 500 is reported by number.
            callback.onError("Error Code "+response.code());


        }
    }

    /**
     * Sends the same nearby request as fetchHeatmapAt but routes the answer to
     * handleSampleResponse. A 200 therefore always yields the two embedded tiles, whatever lat,
     * lon or serviceType were sent. The stored "Id" must parse as an int.
     */
    public void fetchHeatmapTiles(final ApiCallback<ArrayList<HeatTile>> callback, int serviceType, double lat, double lon) {
        // Shown before the request is built, so it is already visible if building the request
        // throws.
        callback.showProgress();
        // The header value is "Bearer " plus the stored token. Integer.parseInt runs before
        // enqueue, so a stored "Id" that is not numeric throws NumberFormatException to this
        // method's caller and no request is sent.
        api.getHeatmapNearby("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context)), serviceType, lat, lon).enqueue(new Callback<ResponseBody>() {
            // Retrofit calls onFailure when no HTTP response was obtained, for example a network
            // error or an I/O failure.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                // The Throwable's detail is not passed on; the callback always gets this fixed
                // text.
                callback.onError("Something went wrong");
            }

            // Retrofit calls onResponse for every HTTP status, errors included, so the status is
            // judged inside the handler.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before parsing, so it is hidden whether the parse ends in onSuccess or
                // onError.
                callback.hideProgress();
                handleSampleResponse(callback, response);
            }
        });
    }

    /**
     * Requests every zone of the service; the response is parsed under the same rules as the
     * bounding-box one. The stored "Id" must parse as an int, as in the other nearby calls.
     */
    public void reportHeatmapView(final ApiCallback<ArrayList<HeatTile>> callback, int serviceType) {
        // Progress is shown before the session values are read, so a failing parseInt leaves it
        // shown when the exception reaches the caller.
        callback.showProgress();
        // The zone request sends the token, the parsed "Id" and the service type, with no
        // coordinates.
        api.getHeatmapZone("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context)),serviceType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                // Network or I/O failures give the same fixed text as the other requests.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hides progress first, then passes every status to the shared parser.
                callback.hideProgress();
                // The same parser as fetchHeatmapInBounds and fetchHeatmapAt, so the same rules on
                // layer order, empty data and currency apply.
                handleBoundingBoxResponse(callback, response);
            }
        });
    }

    /**
     * Sends the map's centre and four corners in a request body. Only the token is read from the
     * session, so unlike the other three requests this one has no integer "Id" precondition. The
     * four corners go to their fields as tLeft to lt, bLeft to lb, bRight to rb and tRight to rt.
     */
    public void fetchHeatmapInBounds(final ApiCallback<ArrayList<HeatTile>> callback, int serviceType, double lat, double lon, LatLng tLeft, LatLng bLeft, LatLng bRight, LatLng tRight) {
        callback.showProgress();
        // The request object that is serialised as the call body.
        BoundingBoxRequest request = new BoundingBoxRequest();
        // Only the service id and the five coordinates are set on the request.
        request.setServiceID(serviceType);
        // Coordinate is a non-static inner class, so each one needs an enclosing
        // BoundingBoxRequest. A fresh outer object is created for each point here, separate from
        // request.
        request.setCenter(new BoundingBoxRequest().new Coordinate(lat,lon));
        // Each corner's latitude and longitude are copied out of its LatLng, so a null corner
        // throws NullPointerException before the request is sent.
        request.setLt(new BoundingBoxRequest().new Coordinate(tLeft.latitude,tLeft.longitude));
        request.setLb(new BoundingBoxRequest().new Coordinate(bLeft.latitude,bLeft.longitude));
        request.setRb(new BoundingBoxRequest().new Coordinate(bRight.latitude,bRight.longitude));
        request.setRt(new BoundingBoxRequest().new Coordinate(tRight.latitude,tRight.longitude));
        // Authenticated by the bearer token alone; the user id is not sent with this request.
        api.getHeatmap("Bearer " + SessionManager.getValue("Security_token", context),request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                // The same fixed failure text as the other requests.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                 // Hidden before the parser runs, for any status.
                 callback.hideProgress();
                // Parsed by the layered boost, heat and order-count rules.
                handleBoundingBoxResponse(callback, response);

            }
        });
    }

    /**
     * Asks for tiles near one point, using the same endpoint and arguments as fetchHeatmapTiles,
     * but parses the server's real body with the bounding-box rules.
     */
    public void fetchHeatmapAt(final ApiCallback<ArrayList<HeatTile>> callback, int serviceType, double lat, double lon) {

        // Shown before the session "Id" is parsed, so a parse failure throws after progress has
        // been shown.
        callback.showProgress();

        // Sends the token, the parsed "Id", the service type and the coordinates. A non-numeric
        // stored "Id" throws here, before enqueue.
        api.getHeatmapNearby("Bearer " + SessionManager.getValue("Security_token", context), Integer.parseInt(SessionManager.getValue("Id", context)), serviceType, lat, lon).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                // Failures without an HTTP response get the fixed text; no tiles are delivered.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hides progress for every status before parsing.
                callback.hideProgress();
                // An empty "data" array from this endpoint ends in the new_no_data error, not in
                // an empty success.
                handleBoundingBoxResponse(callback, response);

            }
        });


    }
}
