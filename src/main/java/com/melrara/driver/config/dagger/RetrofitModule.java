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

import location.LocationData;

import org.json.JSONObject;

import security.RootChecker;

import session.SessionManager;

import si.c0_2;

import uf.b0_2;
import uf.g0_2;
import uf.h_2;
import uf.n_2;
import uf.p_2;
import uf.x_2;
import uf.y_2;

/**
 * Static bodies behind the factory classes in this package. Every provide...Instance method here
 * builds on the same client it is given, so its pins, cookie store and headers apply to all base
 * URLs alike.
 */
@Keep
public class RetrofitModule {
    /**
     * Returns a new object on every call. Any sharing of one instance is up to the provider that
     * calls this.
     */
    static fg.a_2 getLoggingInterceptor() {
        return new fg.a_2();
    }

    static b0_2 getOkHttpClient(fg.a_2 loggingInterceptor) {
        loggingInterceptor.d(fg.a_2.a_3.HEADERS);

        // Every listed host maps to the same single hash string. A host added here needs its own
        // entry with its own hash.
        h_2 certificatePinner = new h_2.a_2()
                .a("driver.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .a("driver-api-go.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .a("newdriver.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .a("driver-chat-server.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .a("delivery-driver-api.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .a("ssldriver.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .a("self-driver-registration.rides.example", "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .b();

        // The cookie store below belongs to this one client. Building another client starts
        // another, empty store, and nothing survives the process.
        b0_2.a_2 klient = new b0_2.a_2()
                .d(certificatePinner)
                .f(new p_2() {

                    // Cookies kept in memory, keyed by host
                    private final HashMap<String, List<n_2>> cookieStore = new HashMap<>();

                    @Override
                    public void a(x_2 url, List<n_2> list) {
                        // Stores only when a response set at least one cookie. An empty list
                        // leaves the earlier entry in place rather than clearing it.
                        if (list.size() > 0) {
                            Log.i("PSJ cookie", "" + list.get(0).f());
                            Log.i("PSJ cookie", "" + list.get(0).i());
                            Log.i("PSJ cookie", "" + list.get(0).g());
                            Log.i("PSJ cookie", "" + list.get(0).e());
                            Log.i("PSJ cookie", "" + url);
                            // The key comes from the first cookie's e() value only. The whole
                            // list, including cookies with other e() values, replaces whatever was
                            // stored under that key.
                            cookieStore.put(list.get(0).e(), list);
                        } else {
                            Log.i("PSJ cookie", "No Cookies");
                        }
                    }

                    @Override
                    public List<n_2> b(x_2 url) {
                        Log.i("PSJ loadForRequest", "" + url.i());
                        // Looked up by url.i(). If no stored key equals that value, the request
                        // goes out with no cookies.
                        List<n_2> cookies = cookieStore.get(url.i());
                        if (null != cookies && cookies.size() > 0) {
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).f());
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).i());
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).g());
                            Log.i("PSJ cookie REQ", "" + cookies.get(0).e());
                            Log.i("PSJ cookie REQ", "" + url);
                        }
                        // Never returns null; an empty list stands for "no cookies".
                        return cookies != null ? cookies : new ArrayList<>();
                    }
                });


        // Adds location, root status, language and correlation id headers to every request
        klient.a(new y_2() {
            @Override
            public g0_2 a(y_2.a_2 chain) throws IOException {
                Log.i("SPECIAL HEADER", "DAGGER");
                Log.i("SPECIAL HEADER", "" + SessionManager.getSessionId(MelraRaApplication.instance.getApplicationContext()));
                Context context = MelraRaApplication.instance.getApplicationContext();
                SharedPreferences preferences = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
                String loc = preferences.getString("MyLocation", "");
                String device = Build.MODEL;
                String location;
                // With no stored location the Location header is still sent, with an empty value.
                if (!loc.equals("")) {
                    try {
                        // Any parse or JSON failure in this block also falls back to an empty
                        // header, so the request still goes out.
                        LocationData locationData = new k7.f_2().h(loc, LocationData.class);
                        JSONObject locationJson = new JSONObject();
                        locationJson.put("latitude", locationData.latitude);
                        locationJson.put("longitude", locationData.longitude);
                        // Negative readings are sent as positive. For example, altitude -12.5 goes
                        // out as 12.5, and the same holds for speed.
                        locationJson.put("altitude", Math.abs(locationData.altitude));
                        locationJson.put("accuracy", locationData.accuracy);
                        locationJson.put("bearing", locationData.bearing);
                        locationJson.put("speed", Math.abs(locationData.speed));
                        locationJson.put("satTotal", locationData.satelliteTotal);
                        locationJson.put("satAct", locationData.satelliteActive);
                        locationJson.put("satCnt", locationData.satelliteCount);
                        locationJson.put("device", device);
                        locationJson.put("ram", PasswordLoginActivity.getRamInfo());
                        Log.i("RAM_CHECK", "device info: " + PasswordLoginActivity.getRamInfo());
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
                // Falls back to "en" when no locale has been saved.
                String lang = userSharedPreferences.getString("MelraRa_Locale", "en");
                Log.i("SLANG_HEADER",lang);

                // A new value for every request: 7 characters of prefix plus a 36-character UUID,
                // 43 in all.
                String correlationId = "DRIVER_" + UUID.randomUUID().toString();
                // Stays false when the check throws, so a failing check is sent as "false".
                boolean rooted = false;
                try{
                    rooted = RootChecker.runRootChecks();
                }catch (Exception ex){

                }

                // The outgoing request is the original plus five headers. The other chain calls
                // receive the result of chain.a unchanged.
                g0_2 request = chain
                        .a(
                                chain
                                        .request()
                                        .h()
                                        .a("Location", location)
                                        .a("Rooted", ""+rooted)
                                        .a("Language",lang)
                                        .a("x-correlation-id", correlationId)
                                        .a("x-maintenance-mode-support", "1")

                                        .b());
                return request;
            }
        }).a(loggingInterceptor);

        return klient
                .K(60, TimeUnit.SECONDS)
                .I(40, TimeUnit.SECONDS)
                .e(40, TimeUnit.SECONDS)
                .b();
    }

    /**
     * The six builders below differ only in the AppConfig base URL; all share the passed client
     * and ti.a_2.f().
     */
    static c0_2 provideGoRetrofitInstance(b0_2 okHttpClient) {
        return new c0_2.b_2()
                .f(okHttpClient)
                .a(ti.a_2.f())
                .b(AppConfig.driverGoApiUrl)
                .d();
    }

        /**
         * Despite the method name, this one uses AppConfig.v2ApiUrl.
         */
        static c0_2 provideSelfDowngradeRetrofitInstance(b0_2 okHttpClient) {
        return new c0_2.b_2()
                .f(okHttpClient)
                .a(ti.a_2.f())
                .b(AppConfig.v2ApiUrl)
                .d();
    }

    static c0_2 provideDeliveryRetrofitInstance(b0_2 okHttpClient) {
        return new c0_2.b_2()
                .f(okHttpClient)
                .a(ti.a_2.f())
                .b(AppConfig.deliveryApiUrl)
                .d();
    }

    static c0_2 provideGoQRRetrofitInstance(b0_2 okHttpClient) {
        return new c0_2.b_2()
                .f(okHttpClient)
                .a(ti.a_2.f())
                .b(AppConfig.paymentApiUrl)
                .d();
    }

    static c0_2 provideGoChatRetrofitInstance(b0_2 okHttpClient) {
        return new c0_2.b_2()
                .f(okHttpClient)
                .a(ti.a_2.f())
                .b(AppConfig.chatServerUrl)
                .d();
    }

    static c0_2 provideSelfRegRetrofitInstance(b0_2 okHttpClient) {
        return new c0_2.b_2()
                .f(okHttpClient)
                .a(ti.a_2.f())
                .b(AppConfig.selfRegistrationUrl)
                .d();
    }

}
