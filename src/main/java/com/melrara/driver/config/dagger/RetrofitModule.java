/*
 * Builds the app's network stack: a logging interceptor, one OkHttpClient and six Retrofit
 * instances that differ only in base URL. The client has certificate pinning, an in-memory cookie
 * jar and a header-adding interceptor. The factory classes call these static methods, and
 * AppComponentImpl caches what they return. Each request passes through the header interceptor and
 * then the logging interceptor. The cookie jar is consulted for the responses and requests of
 * every Retrofit built on the client.
 */
package com.melrara.driver.config.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Keep;

import app.analytics.AppConfig;

import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.login.PasswordLoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import geo.LocationData;

import org.json.JSONObject;

import security.RootChecker;

import session.SessionManager;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.CertificatePinner;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

@Keep
public class RetrofitModule {
    /**
     * Returns a new interceptor with OkHttp's default level, which logs nothing. getOkHttpClient
     * sets the real level later.
     */
    static okhttp3.logging.HttpLoggingInterceptor getLoggingInterceptor() {
        return new okhttp3.logging.HttpLoggingInterceptor();
    }

    static OkHttpClient getOkHttpClient(okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        // HEADERS level logs request and response lines with their headers but not their bodies.
        // Because the logging interceptor is added after the header interceptor, the log includes
        // the Location, Rooted and correlation headers added below.
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS);

        // Every listed host is pinned to the same single SHA-256 key hash. A TLS connection to any
        // of these hosts fails unless the server's certificate chain contains a matching public
        // key. Hosts not listed are not pinned.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("driver.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("driver-api-go.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("newdriver.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("driver-chat-server.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("delivery-driver-api.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("ssldriver.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("self-driver-registration.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .certificatePinner(certificatePinner)
                .cookieJar(new CookieJar() {

                    // Cookies kept in memory, keyed by host
                    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                    // Both jar methods are synchronized on the jar, so a request never reads the
                    // store while a response is being merged into it.
                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        if (list.size() > 0) {
                            Log.i("PSJ cookie", "" + list.get(0).name());
                            Log.i("PSJ cookie", "" + list.get(0).value());
                            Log.i("PSJ cookie", "" + list.get(0).path());
                            Log.i("PSJ cookie", "" + list.get(0).domain());
                            Log.i("PSJ cookie", "" + url);
                            // The key comes from the first cookie's domain() value only. The new
                            // list, including cookies with other domain() values, replaces stored
                            // cookies with the same name, domain and path; the others stay.
                            List<Cookie> merged = new ArrayList<>();
                            // Example: a stored list [a=1 path /, b=2 path /] and a new list [a=9
                            // path /] give the merged list [b=2, a=9]. An old cookie survives only
                            // when no new cookie has the same name, domain and path.
                            List<Cookie> stored = cookieStore.get(list.get(0).domain());
                            if (stored != null) {
                                for (Cookie old : stored) {
                                    boolean replaced = false;
                                    for (Cookie c : list) {
                                        if (c.name().equals(old.name()) && c.domain().equals(old.domain()) && c.path().equals(old.path())) {
                                            replaced = true;
                                        }
                                    }
                                    if (!replaced) {
                                        merged.add(old);
                                    }
                                }
                            }
                            // New cookies are appended exactly as received, so two cookies with
                            // the same name in one response both stay in the stored list.
                            merged.addAll(list);
                            cookieStore.put(list.get(0).domain(), merged);
                        } else {
                            Log.i("PSJ cookie", "No Cookies");
                        }
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        // The stored list is returned as is, with no check here on path, expiry or
                        // secure flag.
                        Log.i("PSJ loadForRequest", "" + url.host());
                        // Looked up by url.host(). If no stored key equals that value, the request
                        // goes out with no cookies.
                        List<Cookie> cookies = cookieStore.get(url.host());
                        if (null != cookies && cookies.size() > 0) {
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).name());
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).value());
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).path());
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).domain());
                            Log.i("PSJ cookie REQ", "" + url);
                        }
                        // This method never returns null. An empty list means OkHttp sends no
                        // Cookie header.
                        return cookies != null ? cookies : new ArrayList<>();
                    }
                });


        // Adds location, root status, language and correlation id headers to every request
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Log.i("SPECIAL HEADER", "DAGGER");
                Log.i("SPECIAL HEADER", "" + SessionManager.getSessionId(MelraRaApplication.instance.getApplicationContext()));
                Context context = MelraRaApplication.instance.getApplicationContext();
                SharedPreferences preferences = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
                // The stored text is expected to be JSON that Gson maps onto LocationData. An
                // empty or missing value skips parsing and sends an empty Location header.
                String loc = preferences.getString("MyLocation", "");
                String device = Build.MODEL;
                String location;
                if (!loc.equals("")) {
                    // Any exception while parsing or building the JSON, including a null result
                    // from Gson, falls back to an empty Location header, and the request still
                    // goes out.
                    try {
                        LocationData locationData = new com.google.gson.Gson().fromJson(loc, LocationData.class);
                        JSONObject locationJson = new JSONObject();
                        locationJson.put("latitude", locationData.latitude);
                        locationJson.put("longitude", locationData.longitude);
                        // Altitude and speed are sent as absolute values: a stored altitude of -12
                        // goes out as 12.
                        locationJson.put("altitude", Math.abs(locationData.altitude));
                        locationJson.put("accuracy", locationData.accuracy);
                        locationJson.put("bearing", locationData.bearing);
                        locationJson.put("speed", Math.abs(locationData.speed));
                        locationJson.put("satTotal", locationData.satelliteTotal);
                        locationJson.put("satAct", locationData.satelliteActive);
                        locationJson.put("satCnt", locationData.satelliteCount);
                        // Besides position data, the header JSON carries the device model and the
                        // total memory figure.
                        locationJson.put("device", device);
                        locationJson.put("ram", PasswordLoginActivity.getTotalMemory());
                        Log.i("RAM_CHECK", "device info: " + PasswordLoginActivity.getTotalMemory());
                        location = locationJson.toString();
                    } catch (Exception e) {
                        Log.i("SPECIAL LAT", "Location Error " + e.toString());
                        location = "";
                    }
                } else {
                    location = "";
                }

                Log.i("SPECIAL HEADER", "Location " + loc);
                SharedPreferences userSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MelraRaApplication.instance.getApplicationContext());
                // Falls back to "en" when no locale is stored under MelraRa_Locale.
                String lang = userSharedPreferences.getString("MelraRa_Locale", "en");
                Log.i("SLANG_HEADER",lang);

                // Each request gets a new id: "DRIVER_" plus a 36-character random UUID string, 43
                // characters in all. Retries inside chain.proceed reuse the built request, so they
                // carry the same id.
                String correlationId = "DRIVER_" + UUID.randomUUID().toString();
                // Stays false if the root check throws, so a failed check is reported the same way
                // as a device that is not rooted.
                boolean rooted = false;
                try{
                    rooted = RootChecker.runRootChecks();
                }catch (Exception ex){

                }

                // The outgoing request is the original plus five headers. The other chain calls
                // receive the result of chain.proceed unchanged.
                Response request = chain
                        .proceed(
                                chain
                                        .request()
                                        .newBuilder()
                                        .addHeader("Location", location)
                                        .addHeader("Rooted", ""+rooted)
                                        .addHeader("Language",lang)
                                        .addHeader("x-correlation-id", correlationId)
                                        .addHeader("x-maintenance-mode-support", "1")

                                        .build());
                return request;
            }
        }).addInterceptor(loggingInterceptor);

        // Writes may take up to 60 seconds; reads and connection setup may take up to 40 seconds
        // each. These limits apply to every Retrofit built on this client.
        return clientBuilder
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .connectTimeout(40, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The six builders below differ only in the AppConfig base URL; all share the passed client
     * and retrofit2.converter.gson.GsonConverterFactory.create().
     */
    static Retrofit provideGoRetrofitInstance(OkHttpClient okHttpClient) {
        // GoRetrofitFactory calls this method, and AppComponentImpl gives the result to most API
        // classes.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConfig.driverGoApiUrl)
                .build();
    }

        static Retrofit provideSelfDowngradeRetrofitInstance(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConfig.v2ApiUrl)
                .build();
    }

    /**
     * DeliveryRetrofitFactory calls this method.
     */
    static Retrofit provideDeliveryRetrofitInstance(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConfig.deliveryApiUrl)
                .build();
    }

    /**
     * GoQRRetrofitFactory calls this method, and only AlipayApi receives the result.
     */
    static Retrofit provideGoQRRetrofitInstance(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConfig.paymentApiUrl)
                .build();
    }

    /**
     * GoChatRetrofitFactory calls this method, and only MessageApi receives the result.
     */
    static Retrofit provideGoChatRetrofitInstance(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConfig.chatServerUrl)
                .build();
    }

    static Retrofit provideSelfRegRetrofitInstance(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConfig.selfRegistrationUrl)
                .build();
    }

}
