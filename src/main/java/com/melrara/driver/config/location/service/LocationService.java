/*
 * Runs as a started foreground service that asks for GPS and network fixes every 5 s on the main
 * looper and stores each one as a LocationData record. It also tracks two error states and
 * announces each change through package-restricted broadcasts. onCreate posts the notification
 * first. onStartCommand registers for updates only while locationManager is null, so repeated
 * start requests do not add the listener twice. A repeating 15 s check on the main handler raises
 * the no-fix state, and onDestroy removes both that check and the listener.
 */
package com.melrara.driver.config.location.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.melrara.driver.activity.SplashActivity;

import app.util.AppState;
import geo.LocationData;

/**
 * Foreground service that follows the driver's location while the dashboard or a trip is open.
 * Each fix is stored as JSON in the "Location" preferences under "MyLocation" (read by the request
 * headers, the MQTT health reports and the screens). A fix from a mock provider sets the
 * mock-location flag (AppState.isDriverOnline, also passed to AppState.flagNotifier), which the
 * fake-GPS handling acts on. Missing GPS fixes and poor accuracy are broadcast as
 * "com.melrara.driver.NO_GPS_ERROR" (NO_GPS_VALUE 1/0) and "com.melrara.driver.GPS_ACCURACY_ERROR"
 * (GPS_ACCU_VALUE 1/0) whenever their state changes.
 */
public class LocationService extends Service {

    private static final String TAG = "LocationService";
    private static final String CHANNEL_ID = "location_service";
    private static final int NOTIFICATION_ID = 4401;
    private static final long UPDATE_INTERVAL_MS = 5000L;
    /**
     * With a 60 s limit checked every 15 s, the no-fix broadcast can come up to about 75 s after
     * the last fix.
     */
    private static final long NO_FIX_LIMIT_MS = 60000L;
    private static final long CHECK_INTERVAL_MS = 15000L;
    /**
     * Accuracy is the radius in metres: a fix reporting 150 sets the error to 1, while exactly 100
     * leaves it at 0.
     */
    private static final float ACCURACY_LIMIT_M = 100f;

    private static final Gson GSON = new Gson();

    private LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed-realtime milliseconds, so wall-clock changes do not affect the staleness test. Stays
     * 0 until the first fix arrives.
     */
    private long lastFixElapsed = 0L;
    /**
     * -1 means nothing has been broadcast yet, so the first setNoGps or setAccuracy call sends
     * whichever value (0 or 1) it carries.
     */
    private int noGpsState = -1;
    private int accuracyState = -1;

    /**
     * Only onLocationChanged acts. A disabled provider shows up only through the no-fix check
     * going stale.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable fixCheck = new Runnable() {
        @Override
        public void run() {
            // Example: last fix at 100000 ms and now 161000 ms gives 61000 > 60000, so the state
            // becomes 1. The broadcast is sent only if that is a change.
            boolean stale = lastFixElapsed == 0L || SystemClock.elapsedRealtime() - lastFixElapsed > NO_FIX_LIMIT_MS;
            setNoGps(stale ? 1 : 0);
            // Re-posts itself, so the check repeats until onDestroy removes it.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationManager == null) {
            startUpdates();
        }
        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance then registers again here.
        return START_STICKY;
    }

    private void startUpdates() {
        // Either permission is enough; the service stops only when both are missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "location permission not granted; service stops");
            stopSelf();
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            stopSelf();
            return;
        }
        try {
            // Both providers feed the same listener, so their fixes interleave and each one
            // overwrites the stored location. A provider the device lacks is skipped.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, listener, Looper.getMainLooper());
                }
            }
            // Set only after registration succeeds. This marks the service as started for
            // onStartCommand and lets onDestroy remove the listener.
            locationManager = manager;
        } catch (SecurityException e) {
            Log.w(TAG, "location updates refused: " + e);
            stopSelf();
            return;
        }
        // The first check runs 15 s after registration, so no NO_GPS_ERROR can be sent before
        // then.
        handler.postDelayed(fixCheck, CHECK_INTERVAL_MS);
    }

    private void onFix(Location location) {
        lastFixElapsed = SystemClock.elapsedRealtime();

        // isMock takes over from isFromMockProvider from API 31 (S) on.
        boolean mocked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
        // Overwritten on every fix, so a later real fix clears the flag again.
        AppState.isDriverOnline = mocked;
        if (AppState.flagNotifier != null) {
            AppState.flagNotifier.setFlag(mocked);
        }

        LocationData data = new LocationData();
        data.latitude = location.getLatitude();
        data.longitude = location.getLongitude();
        data.altitude = location.getAltitude();
        data.accuracy = location.getAccuracy();
        data.bearing = location.getBearing();
        data.speed = location.getSpeed();
        data.time = location.getTime();
        data.timeMillis = location.getTime();
        Bundle extras = location.getExtras();
        if (extras != null) {
            // When the extras lack "satellites", the count is 0.
            data.satelliteCount = extras.getInt("satellites", 0);
        }
        // apply writes to disk in the background, but readers in this process see the new value at
        // once.
        getSharedPreferences("Location", Context.MODE_PRIVATE).edit()
                .putString("MyLocation", GSON.toJson(data))
                .apply();

        setNoGps(0);
        // A fix without an accuracy value clears the error rather than setting it.
        setAccuracy(location.hasAccuracy() && location.getAccuracy() > ACCURACY_LIMIT_M ? 1 : 0);
    }

    private void setNoGps(int value) {
        if (value != noGpsState) {
            noGpsState = value;
            Intent intent = new Intent("com.melrara.driver.NO_GPS_ERROR");
            intent.setPackage(getPackageName());
            intent.putExtra("NO_GPS_VALUE", value);
            sendBroadcast(intent);
        }
    }

    private void setAccuracy(int value) {
        if (value != accuracyState) {
            accuracyState = value;
            Intent intent = new Intent("com.melrara.driver.GPS_ACCURACY_ERROR");
            intent.setPackage(getPackageName());
            intent.putExtra("GPS_ACCU_VALUE", value);
            sendBroadcast(intent);
        }
    }

    private Notification buildNotification() {
        // Notification channels exist only from API 26 (O). The channel is created once and reused
        // on later starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Location",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        android.app.PendingIntent open = android.app.PendingIntent.getActivity(this, 0,
                SplashActivity.createNewTaskIntent(this, false), android.app.PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("MelraRa Driver")
                .setContentText("Sharing your location while you drive")
                .setContentIntent(open)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Removing the check first stops it from re-posting itself after the service ends.
        handler.removeCallbacks(fixCheck);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
            locationManager = null;
        }
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
