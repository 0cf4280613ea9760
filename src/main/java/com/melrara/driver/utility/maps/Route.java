/*
 * Fetches a driving route between two points and shows or returns it. makeURL builds the request
 * from SessionManager settings, either a Google-style directions URL or a custom server's
 * "osrm/directions" URL, and the JSON is downloaded off the main thread by an AsyncTask or by the
 * static shared thread pool. The encoded polyline is read from either
 * "routes[0].overview_polyline.points" or "Route.PolyLine", decoded by decodePoly, and then drawn
 * as per-segment polylines, animated through RouteAnimator, or handed to a RouteCallback. The
 * public draw methods must store mMap and context before makeURL and the draw steps run, since
 * both read them.
 */
package com.melrara.driver.utility.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONException;
import org.json.JSONObject;

import app.map.route.RouteAnimator;
import session.SessionManager;

@Keep
public class Route {
    static String LANGUAGE_FRENCH = "fr";
    static String LANGUAGE_ENGLISH = "en";
    static String LANGUAGE_SPANISH = "es";
    static String LANGUAGE_CHINESE_SIMPLIFIED = "zh-CN";
    static String LANGUAGE_CHINESE_TRADITIONAL = "zh-TW";
    static String LANGUAGE_GERMAN = "de";
    /**
     * Holds only the most recently added segment polyline from drawPath or the four-argument
     * drawPathWithCallback, because each segment added overwrites it.
     */
    public Polyline red_line;
    RouteAnimator animatedPolyline;
    int colorcode;
    GoogleMap mMap;
    Context context;
    String lang;

    /**
     * Static, so every Route instance and the static shutdown share one pool; each constructor
     * call replaces it with a new cached pool.
     */
    private static ThreadPoolExecutor executorService;

    public Route() {
        executorService = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    // Hides the API key when a directions URL is written to the log
    private static String withoutKey(String url) {
        // The regex replaces everything after "key=" up to the next "&" or the end, e.g.
        // "a=1&key=abc&b=2" becomes "a=1&key=***&b=2".
        return url == null ? null : url.replaceAll("key=[^&]*", "key=***");
    }

    // Decodes an encoded polyline string into a list of points
    private List<LatLng> decodePoly(String encoded) {
        Log.i("Route", "drawPathWithCallback decodePoly: 2");
        List<LatLng> poly = new ArrayList<>();
        // Latitude and longitude are running totals, because each encoded pair is a delta from the
        // previous point.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives a 5-bit chunk plus a continuation flag (0x20);
                // chunks are stacked low bits first until a chunk lacks the flag. A truncated
                // string makes charAt throw StringIndexOutOfBoundsException.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // A set low bit marks a negative value: result 4 decodes to 2, result 3 decodes to ~1
            // = −2.
            int deltaLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += deltaLat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int deltaLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += deltaLng;

            // Totals are stored as degrees times 100000, so a total of 3850000 becomes 38.5.
            double latDouble = (lat / 1E5);
            double lngDouble = (lng / 1E5);
            poly.add(new LatLng(latDouble, lngDouble));
        }

        return poly;
    }

    /**
     * Decodes on a pool thread, and the callback also runs on that worker thread, not the main
     * thread.
     */
    private void decodePolyAsync(final String encoded, final RouteCallback callback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<LatLng> polyln = decodePoly(encoded);
                callback.onPathReady(polyln);
            }
        });
    }

    private String makeURL(double sourcelat, double sourcelog, double destlat, double destlog, String mode) {
        StringBuilder urlString = new StringBuilder();

        // A null mode falls back to "driving".
        if (mode == null) {
            mode = "driving";
        }
        String api = "";


        // An empty "passenger_map_api_is_google" setting selects the Google URL with a language
        // and a key; the stored "direction_api" value is the key when set.
        if (SessionManager.getString("passenger_map_api_is_google", context).equals("")) {
            urlString.append("https://maps.googleapis.com/maps/api/directions/json");
            urlString.append("?origin=");
            urlString.append(Double.toString(sourcelat));
            urlString.append(",");
            urlString.append(Double.toString(sourcelog));
            urlString.append("&destination=");
            urlString.append(Double.toString(destlat));
            urlString.append(",");
            urlString.append(Double.toString(destlog));

            urlString.append("&sensor=false&mode=" + mode + "&alternatives=true&language=" + lang);

            if (!SessionManager.getString("direction_api", context).equals("")) {
                urlString.append("&key=" + SessionManager.getString("direction_api", context));
            } else {
                urlString.append("&key=YOUR_API_KEY");
            }
        } else if (SessionManager.getString("passenger_map_api_url", context).equals("")) {
            urlString.append("https://maps.googleapis.com/maps/api/directions/json");
            urlString.append("?origin=");
            urlString.append(Double.toString(sourcelat));
            urlString.append(",");
            urlString.append(Double.toString(sourcelog));
            urlString.append("&destination=");
            urlString.append(Double.toString(destlat));
            urlString.append(",");
            urlString.append(Double.toString(destlog));
            urlString.append("&sensor=false&mode=" + mode + "&alternatives=true&language=" + lang);

            if (!SessionManager.getString("direction_api", context).equals("")) {
                urlString.append("&key=" + SessionManager.getString("direction_api", context));
            } else {
                urlString.append("&key=YOUR_API_KEY");
            }
        } else {
            // The custom server URL is the stored base plus "osrm/directions", with capitalised
            // parameter names and no language or key.
            api = SessionManager.getString("passenger_map_api_url", context) + "osrm/directions";

            Log.i("Route", "url: " + api);
            urlString.append(api);
            urlString.append("?Origin=");
            urlString.append(Double.toString(sourcelat));
            urlString.append(",");
            urlString.append(Double.toString(sourcelog));
            urlString.append("&Destinations=");
            urlString.append(Double.toString(destlat));
            urlString.append(",");
            urlString.append(Double.toString(destlog));
            urlString.append("&Sensor=false&Alternatives=true");
        }

        Log.i("MAYDAY2", withoutKey(urlString.toString()));
        return urlString.toString();
    }

    public void connectAsyncTaskCallbackWithLinewidth(String url, boolean flag, int colorCode, RouteCallback callback, int width) {
        Log.i("Route", "connectAsyncTaskCall 1" + executorService);

        // The task downloads and parses on the shared pool; the pool must not have been shut down,
        // or execute throws RejectedExecutionException.
        executorService.execute(new DirectionsLineWidthTask(url, flag, colorCode, callback, width));
    }

    public void drawRouteWithAnimator(GoogleMap mMap, Context context,
                                      LatLng sourceLatLng, LatLng destLatLng, String lang, int colorcode) {
        // Stored before makeURL because makeURL reads SessionManager through this context and the
        // later draw step uses this map.
        this.mMap = mMap;
        this.context = context;
        this.colorcode = colorcode;

        // Getting URL to the directions API
        String url = makeURL(sourceLatLng.latitude, sourceLatLng.longitude, destLatLng.latitude,
                destLatLng.longitude, "driving");
        Log.d("Route ", "" + withoutKey(url));
        Log.d("Route ", "" + colorcode);

        // AsyncTask downloads in doInBackground and delivers the JSON to drawPathWithAnimator on
        // the main thread via onPostExecute.
        DirectionsAnimatorTask asyncTask = new DirectionsAnimatorTask(url, false, colorcode);
        // Start the download task
        asyncTask.execute();
        this.lang = lang;
    }

    public void drawRouteWithCallback(GoogleMap mMap, Context context,
                                      LatLng sourceLatLng, LatLng destLatLng, String lang, int colorcode, RouteCallback callback) {
        this.mMap = mMap;
        this.context = context;
        this.colorcode = colorcode;

        // Getting URL to the directions API
        String url = makeURL(sourceLatLng.latitude, sourceLatLng.longitude, destLatLng.latitude,
                destLatLng.longitude, "driving");
        Log.d("Route ", "" + withoutKey(url));
        Log.d("Route ", "" + colorcode);

        DirectionsCallbackTask asyncTask = new DirectionsCallbackTask(url, false, colorcode, callback);
        // Start the download task
        asyncTask.execute();
        this.lang = lang;
    }

    /**
     * Removes only the one polyline held in red_line; earlier segments stay on the map.
     */
    public void removeRedPolly() {
        if (red_line != null) {
            red_line.remove();
        }
    }

    /**
     * Unlike the other overload, colorCode is not stored in the field; it and width travel with
     * the task to the pool-based drawPathWithCallback.
     */
    public void drawRouteWithCallback(GoogleMap mMap, Context context,
                                      LatLng sourceLatLng, LatLng destLatLng, String lang, int colorCode, RouteCallback callback, int width) {
        this.mMap = mMap;
        this.context = context;
        Log.d("Route", "Before");
        // Getting URL to the directions API
        String url = makeURL(sourceLatLng.latitude, sourceLatLng.longitude, destLatLng.latitude,
                destLatLng.longitude, "driving");
        Log.d("Route", "url " + withoutKey(url));
        // Start download JSON task
        Log.d("Route", "colorCode " + colorCode);
        connectAsyncTaskCallbackWithLinewidth(url, false, colorCode, callback, width);
        this.lang = lang;
        Log.d("Route", "lang " + this.lang);
    }

    private void drawPath(String result, boolean zoom, int code) {
        try {
            Log.i("BINGO", "" + result);
            JSONObject json = new JSONObject(result);
            String encodedString = "";
            // The Google response shape is expected only when both settings are empty; otherwise
            // the "Route.PolyLine" shape is read, and a missing key throws JSONException, which is
            // caught below.
            if (SessionManager.getString("passenger_map_api_is_google", context).equals("") && SessionManager.getString("passenger_map_api_url", context).equals("")) {
                encodedString = json.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            } else {
                Log.i("BINGO", "" + json.getJSONObject("Route").getString("PolyLine"));
                encodedString = json.getJSONObject("Route").getString("PolyLine");
            }
            List<LatLng> list = decodePoly(encodedString);

            // Adds one two-point geodesic polyline per consecutive pair, so n decoded points give
            // n − 1 polylines, each 4 wide in the given colour.
            for (int z = 0; z < list.size() - 1; z++) {
                LatLng src = list.get(z);
                LatLng dest = list.get(z + 1);

                red_line = mMap.addPolyline(new PolylineOptions()
                        .add(new LatLng(src.latitude,
                                        src.longitude),
                                new LatLng(
                                        dest.latitude, dest.longitude))
                        .width(4).color(code).geodesic(true));
                System.out.println(" lat " + src.latitude + " lng " + src.longitude);
            }
        } catch (JSONException e) {
            System.out.println("EXE " + e.toString());
        }
    }

    private void drawPathWithAnimator(String result, boolean zoom, int code) {
        try {
            Log.i("BINGO", "" + result);
            JSONObject json = new JSONObject(result);
            String encodedString = "";
            if (SessionManager.getString("passenger_map_api_is_google", context).equals("") && SessionManager.getString("passenger_map_api_url", context).equals("")) {
                encodedString = json.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            } else {
                Log.i("BINGO", "" + json.getJSONObject("Route").getString("PolyLine"));
                encodedString = json.getJSONObject("Route").getString("PolyLine");
            }
            List<LatLng> pointList = decodePoly(encodedString);

            // The animated route always uses blue at width 10, whatever colour code is passed in.
            int mGreenPolyLineColor = Color.BLUE;

            if (pointList.size() > 0) {
                Log.i("ANIMATOR", "ANIMATOR " + pointList.size());

                PolylineOptions mGreenPolyLineOptions = new PolylineOptions()
                        .color(mGreenPolyLineColor)
                        .width(10);

                // The duration argument is 5000 and the decelerate interpolator slows the drawing
                // toward the end; an empty point list skips the animation entirely.
                animatedPolyline = new RouteAnimator(mMap, pointList, mGreenPolyLineOptions, 5000, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarting on each end makes the animation loop indefinitely.
                        animatedPolyline.start();
                    }
                });

                animatedPolyline.start();
            }
        } catch (JSONException e) {
            System.out.println("EXE " + e.toString());
        }
    }

    private void drawPathWithCallback(String result, boolean zoom, int code, RouteCallback callback) {
        try {
            Log.i("BINGO", "" + result);
            JSONObject json = new JSONObject(result);
            String encodedString = "";
            if (SessionManager.getString("passenger_map_api_is_google", context).equals("") && SessionManager.getString("passenger_map_api_url", context).equals("")) {
                encodedString = json.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            } else {
                Log.i("BINGO", "" + json.getJSONObject("Route").getString("PolyLine"));
                encodedString = json.getJSONObject("Route").getString("PolyLine");
            }
            List<LatLng> list = decodePoly(encodedString);
            // The callback receives null rather than an empty list when nothing decodes, and it
            // fires before the segments are drawn.
            if (list.size() > 0) {
                callback.onPathReady(list);
            } else {
                callback.onPathReady(null);
            }

            // Runs on the main thread because it is reached from onPostExecute, so the map can be
            // changed directly.
            for (int z = 0; z < list.size() - 1; z++) {
                LatLng src = list.get(z);
                LatLng dest = list.get(z + 1);

                red_line = mMap.addPolyline(new PolylineOptions()
                        .add(new LatLng(src.latitude,
                                        src.longitude),
                                new LatLng(
                                        dest.latitude, dest.longitude))
                        .width(4).color(code).geodesic(true));
                System.out.println(" lat " + src.latitude + " lng " + src.longitude);
            }
        } catch (JSONException e) {
            // A parse failure still answers the callback with null so the caller is not left
            // waiting.
            callback.onPathReady(null);
            System.out.println("EXE " + e.toString());
        }
    }

    final void drawPathWithCallback(final String result, final boolean zoom, final int code, final RouteCallback callback, final int lineWidth) {
        // Parsing runs on a pool thread, and decoding then runs as a second pool task, so callback
        // and drawing happen off the main thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("BINGO", "" + result);
                    Log.i("Route", "drawPathWithCallback json: " + result);
                    JSONObject json = new JSONObject(result);
                    String encodedString = "";
                    if (SessionManager.getString("passenger_map_api_is_google", context).equals("")
                            && SessionManager.getString("passenger_map_api_url", context).equals("")) {
                        encodedString = json.getJSONArray("routes")
                                .getJSONObject(0).getJSONObject("overview_polyline").getString("points");
                    } else {
                        Log.i("BINGO", "" + json.getJSONObject("Route").getString("PolyLine"));
                        encodedString = json.getJSONObject("Route").getString("PolyLine");
                    }
                    decodePolyAsync(encodedString, new RouteCallback() {
                        @Override
                        public void onPathReady(List<LatLng> path) {
                            if (path != null) {
                                // Epsilon is in degrees; 0.001 degree of latitude is about 111 m,
                                // so bends smaller than that are dropped. The callback receives
                                // the simplified list, not the full one.
                                List<LatLng> simplifiedPath = PolylineSimplifier.simplify(path, 0.001);
                                callback.onPathReady(simplifiedPath);
                                for (int z = 0; z < simplifiedPath.size() - 1; z++) {
                                    LatLng src = simplifiedPath.get(z);
                                    LatLng dest = simplifiedPath.get(z + 1);
                                    // Map objects must be changed on the main thread, so each
                                    // segment is posted to the main looper, one post per pair of
                                    // points. These segments are not stored in red_line.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMap.addPolyline(new PolylineOptions()
                                                    .add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude))
                                                    .width(lineWidth).color(code).geodesic(true));
                                            System.out.println("Route lat3 " + src.latitude + " lng " + src.longitude);
                                        }
                                    });
                                }
                            } else {
                                callback.onPathReady(null);
                            }
                        }
                    });
                } catch (JSONException e) {
                    callback.onPathReady(null);
                    System.out.println("EXE " + e.toString());
                }
            }
        });
    }

    /**
     * Downloads on the AsyncTask background thread; a null download result means nothing is drawn
     * and the callback is never called.
     */
    private class DirectionsCallbackTask extends AsyncTask<Void, Void, String> {
        String url;
        boolean flag;
        int colorCode;
        private RouteCallback callback;

        DirectionsCallbackTask(String url, boolean flag, int colorCode, RouteCallback callback) {

            this.url = url;
            Log.e("direction url:", "" + withoutKey(url));
            this.flag = flag;
            this.colorCode = colorCode;
            this.callback = callback;
        }

        /**
         * JSONParser.getJSONFromUrl returns the response body as a string, which may be null.
         */
        @Override
        protected String doInBackground(Void... voids) {
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("MAYDAY result", "" + result);
            super.onPostExecute(result);
            if (result != null) {
                drawPathWithCallback(result, flag, colorCode, callback);
            }
        }
    }

    /**
     * Same download flow as DirectionsCallbackTask, but the result goes to the looping animation
     * and no callback is involved.
     */
    private class DirectionsAnimatorTask extends AsyncTask<Void, Void, String> {
        String url;
        boolean flag;
        int colorCode;

        DirectionsAnimatorTask(String url, boolean flag, int colorCode) {

            this.url = url;
            Log.e("direction url:", "" + withoutKey(url));
            this.flag = flag;
            this.colorCode = colorCode;
        }

        @Override
        protected String doInBackground(Void... voids) {
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("MAYDAY result", "" + result);
            super.onPostExecute(result);
            if (result != null) {
                drawPathWithAnimator(result, flag, colorCode);
            }
        }
    }

    /**
     * Runs entirely on the shared pool rather than as an AsyncTask, so the download never touches
     * the main thread.
     */
    class DirectionsLineWidthTask implements Runnable {
        String url;
        boolean flag;
        int colorCode;
        private RouteCallback callback;
        int width;

        public DirectionsLineWidthTask(String url, boolean flag, int colorCode, RouteCallback callback, int width) {
            this.url = url;
            this.flag = flag;
            this.colorCode = colorCode;
            this.callback = callback;
            this.width = width;
        }

        @Override
        public void run() {
            Log.i("Route", "directionurl run :");
            String data = "";
            JSONParser jParser = new JSONParser();
            data = jParser.getJSONFromUrl(url);

            Log.i("Route", "before drawPathWithCallback :" + data);
            // A null download stops here without calling the callback.
            if (data != null) {
                drawPathWithCallback(data, flag, colorCode, callback, width);
            }
        }
    }

    /**
     * Stops the shared pool for every Route instance: it waits up to 800 ms for running tasks,
     * then interrupts them. Pool work fails with RejectedExecutionException until a new Route is
     * constructed.
     */
    public static void shutdown() {
        Log.i("Route", "shutdown");
        executorService.shutdown();

        try {
            // An interrupt while waiting also forces an immediate stop.
            if (!executorService.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
        }
    }

    /**
     * Receives the decoded route points, or null when parsing fails or nothing decodes; depending
     * on the caller, it may be called on a background thread.
     */
    public interface RouteCallback {
        void onPathReady(List<LatLng> path);
    }
}
