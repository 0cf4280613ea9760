/*
 * Application subclass that sets up process-wide state and broadcast receivers when the app
 * process starts. onCreate runs its steps in a fixed order. First it installs the analytics
 * lifecycle hooks. Then it publishes the static instance, runs the app initializer and sets the
 * analytics credentials. Next it creates the shared bounds and flag holders in AppState. Last it
 * registers six receivers: two for system broadcasts, three for in-app error actions and one for
 * the MQTT action. Each receiver is a field created once with the application object and
 * registered as not exported.
 */
package com.melrara.driver;

import app.analytics.AppConfig;
import app.mqtt.ConnectivityReceiver;
import app.mqtt.GpsAccuracyReceiver;
import app.mqtt.LocationProvidersReceiver;
import app.mqtt.MqttTripReceiver;
import app.mqtt.NoDataReceiver;
import app.mqtt.NoGpsReceiver;
import app.util.AppState;
import app.util.BoundsHolder;
import app.util.FlagNotifier;
import app.util.LanguageManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.Application;
import com.clevertap.android.sdk.CleverTapAPI;
import com.melrara.driver.config.mqtt.MqttManager;

import calls.DataCallLauncher;
import startup.AppInitializer;

public class MelraRaApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    public static MelraRaApplication instance;
    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();
    private final BroadcastReceiver locationProvidersReceiver = new LocationProvidersReceiver();
    private final BroadcastReceiver noGpsErrorReceiver = new NoGpsReceiver();
    private final BroadcastReceiver gpsAccuracyErrorReceiver = new GpsAccuracyReceiver();
    private final BroadcastReceiver noDataErrorReceiver = new NoDataReceiver();
    private final BroadcastReceiver mqttReceiver = new MqttTripReceiver();

    public static synchronized MelraRaApplication getInstance() {
        return instance;
    }


    /**
     * Each of the six receivers gets a filter that matches exactly one action, so each receiver
     * only sees its own broadcast.
     */
    private void registerReceivers() {
        // Receiver for connectivity changes
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiverCompat(connectivityReceiver, connectivityFilter);

        // Receiver for location provider changes
        IntentFilter locationFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiverCompat(locationProvidersReceiver, locationFilter);

        // Receiver for no GPS errors
        IntentFilter noGpsFilter = new IntentFilter("com.melrara.driver.NO_GPS_ERROR");
        registerReceiverCompat(noGpsErrorReceiver, noGpsFilter);

        // Receiver for GPS accuracy errors
        IntentFilter gpsAccuracyFilter = new IntentFilter("com.melrara.driver.GPS_ACCURACY_ERROR");
        registerReceiverCompat(gpsAccuracyErrorReceiver, gpsAccuracyFilter);

        // Receiver for no data errors
        IntentFilter noDataFilter = new IntentFilter("com.melrara.driver.NO_DATA_ERROR");
        registerReceiverCompat(noDataErrorReceiver, noDataFilter);

        // Receiver for the MQTT broadcast action
        IntentFilter mqttFilter = new IntentFilter(MqttManager.getBroadcastAction());
        registerReceiverCompat(mqttReceiver,  mqttFilter);

    }

    /**
     * On API 34 or later with a target of 34 or later, a runtime receiver must state whether it is
     * exported, so the platform overload is called with the flag. On other devices ContextCompat
     * applies the same not-exported choice in a way the running API level supports.
     */
    private void registerReceiverCompat(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Log.i("MQTTCONNEW", "registerReceiverWithExportFlag!");
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else  ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Only reapplies the saved language to the given context; nothing is restarted here.
     */
    public void restart(Context context) {
        LanguageManager.setLanguage(context,LanguageManager.getSavedLanguage());
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so the lifecycle hooks are installed ahead of every other
        // startup step.
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // Set before the initializer and receivers run, so getInstance returns this object from
        // here on.
        instance = this;
        AppInitializer.init(this);
        CleverTapAPI.changeCredentials(AppConfig.APPKEY, AppConfig.APPID);
        // Both holders are created only after AppInitializer.init returns, so they are not yet
        // replaced while that call runs.
        AppState.boundsHolder = new BoundsHolder();
        AppState.flagNotifier = new FlagNotifier();
        // Receivers are registered last, after the shared holders exist.
        registerReceivers();
        DataCallLauncher.start(this, "YOUR_DATACALL_APP_ID");
    }
}
