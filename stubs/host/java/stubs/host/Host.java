/*
 * The host side of a run under Robolectric (the app's host here), shared by the start (StartApp)
 * and the tests: it brings up the backend stand-in and the MQTT broker on this machine, points the
 * app's base URLs (app.analytics.AppConfig) at them, and drives activities as Android would:
 * starting the screen an intent names, idling the main looper while network calls complete, and
 * drawing a screen into a PNG.
 */
package stubs.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.analytics.AppConfig;
import playservices.appupdate.FakePlayStore;
import playservices.maps.FakeGoogleMaps;
import app.service.AuthRepository;
import callback.ApiCallback;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import oc.PercentagePeakSheet;
import session.SessionManager;
import stubs.backend.Backend;
import stubs.backend.Broker;
import playservices.maps.FakeGoogleMaps;
import stubs.backend.ChatServer;

import android.app.Service;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class Host {
    private static Backend backend;
    private static Broker broker;
    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private static final List<String> sounds = new ArrayList<>();
    private static ChatServer chat;

    private Host() {
    }

    /** Starts the stand-ins once per run and points the app at them; the backend's state is reset. */
    public static synchronized Backend start() throws Exception {
        closeScreensOfLastRun();
        // the last run's process ends, and its MQTT link with it: this run connects and subscribes anew
        MqttManager.stop(RuntimeEnvironment.getApplication());
        SERVICES.clear();
        if (backend == null) {
            broker = Broker.start();
            backend = Backend.start();
            backend.state().data.addProperty("mqtt_broker_url", broker.url());
            AppConfig.driverGoApiUrl = backend.url("go");
            AppConfig.v2ApiUrl = backend.url("v2");
            AppConfig.deliveryApiUrl = backend.url("delivery");
            AppConfig.paymentApiUrl = backend.url("qr");
            AppConfig.chatServerUrl = backend.url("chat");
            AppConfig.selfRegistrationUrl = backend.url("selfreg");
            AppConfig.sendBirdApiUrl = backend.url("sendbird");
            chat = ChatServer.start(backend);
            AppConfig.chatSocketUrl = chat.url();
            // the device: it trusts the chat server's certificate, and its platform checks host
            // names as Android's does (the JVM's default verifier refuses every name)
            SSLContext.setDefault(chat.trustingContext());
            HttpsURLConnection.setDefaultHostnameVerifier(okhttp3.internal.tls.OkHostnameVerifier.INSTANCE);
            useMainThreadCallbacks();
        } else {
            backend.reset();
            chat.closeAll();
            backend.state().data.addProperty("mqtt_broker_url", broker.url());
        }
        // what Play services would give the Maps SDK (stubs/lib/playservices/maps)
        FakeGoogleMaps.install(RuntimeEnvironment.getApplication());
        // the Play Store side of in-app updates: no update until a test offers one
        FakePlayStore.install(RuntimeEnvironment.getApplication());
        // each run has its own files directory: FileProvider's roots of an earlier run are dropped
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Frames come as time passes (waitUntil), not by moving the clock on at each one: an
        // animation would otherwise run a screen's timers to their end at once.
        ShadowChoreographer.setPaused(true);
        // Sounds play as on a device: the app's own sound resources and the system's sounds, each
        // stream at half its volume, as a phone has them (Robolectric's start at none).
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (int stream : ShadowAudioManager.ALL_STREAMS) {
            audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream) / 2, 0);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> playable(source) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        synchronized (sounds) {
            sounds.clear();
        }
        // The device has been up for a while, as a phone is when its driver starts the app.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        return backend;
    }

    public static Broker broker() {
        return broker;
    }

    /** A resource URI plays when it names a resource of the app; other sources (system sounds, files) play. */
    private static boolean playable(DataSource source) {
        String text;
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            text = String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!text.startsWith("android.resource://")) {
            return true;
        }
        Application app = RuntimeEnvironment.getApplication();
        String[] parts = text.substring("android.resource://".length()).split("/");
        if (!parts[0].equals(app.getPackageName()) || parts.length < 2) {
            return false;
        }
        try {
            app.getResources().getResourceName(Integer.parseInt(parts[1]));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The app's own sounds (by resource name) that the device started playing since the start. */
    public static List<String> sounds() {
        synchronized (sounds) {
            return new ArrayList<>(sounds);
        }
    }

    /** The device starts playing a sound (HostMediaPlayer); one the app names by its resource URI is noted. */
    static void started(ShadowMediaPlayer player) {
        Uri uri = player.getSourceUri();
        if (uri != null && "android.resource".equals(uri.getScheme()) && uri.getLastPathSegment().matches("\\d+")) {
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(Integer.parseInt(uri.getLastPathSegment()));
            synchronized (sounds) {
                sounds.add(name);
            }
        }
    }

    /**
     * Destroys the screens the last run left open, as the system does when the app's process
     * ends: their onDestroy clears what they hold in static fields.
     */
    private static void closeScreensOfLastRun() {
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen of a finished run; what it fails on no longer matters
            }
        }
        launched.clear();
    }

    /** The trip chat WebSocket server stand-in. */
    public static ChatServer chat() {
        return chat;
    }

    /**
     * Runs the services the app asked to start since the last call, as the system does: each is
     * created (once) and handed its start intent. Returns the last one run, or null.
     */
    public static Service runStartedServices() throws ClassNotFoundException {
        Service last = null;
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
            Service running = SERVICES.get(type);
            if (running == null) {
                running = Robolectric.buildService(type, next).create().get();
                SERVICES.put(type, running);
            }
            running.onStartCommand(next, 0, 1);
            last = running;
        }
        idle();
        return last;
    }

    private static final java.util.Map<Class<?>, Service> SERVICES = new java.util.HashMap<>();

    /**
     * Retrofit hands its callbacks to the main thread only when it sees Android's VM; under the host
     * JVM it would call them on OkHttp's threads. It reads the VM name once, when it first loads.
     */
    private static void useMainThreadCallbacks() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Signs the seeded driver in through the app's own password login (the call the login screen
     * makes), which stores the driver id and token in the session as it does for a driver.
     */
    public static void signIn(String driverId, String password) throws Exception {
        DriverLoginModel login = new DriverLoginModel();
        login.setDriverId(Integer.parseInt(driverId));
        login.setPassword(password);
        final boolean[] done = new boolean[1];
        new AuthRepository(RuntimeEnvironment.getApplication()).loginWithPassword(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                done[0] = true;
            }
        }, login, "1.0");
        if (!waitUntil(() -> done[0], 5000) || SessionManager.getString("Security_token", RuntimeEnvironment.getApplication()).isEmpty()) {
            throw new IllegalStateException("the backend stand-in refused the sign-in of driver " + driverId);
        }
    }

    /** Signs in the driver of stubs/backend/seed/drivers.json. */
    public static void signIn() throws Exception {
        signIn("1001", "Secret123");
    }

    /**
     * The signed-in driver of the seed opens the app, the phone's time set automatically: Splash
     * loads the configuration and asks for the next screen (taken here, not opened).
     */
    public static void startSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        signIn();
        launch(com.melrara.driver.activity.SplashActivity.class);
        if (!waitUntil(() -> Shadows.shadowOf(app).getNextStartedActivity() != null, 20000)) {
            throw new IllegalStateException("the app's start asked for no screen");
        }
    }

    /** Creates, starts and resumes the activity an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> type) throws ClassNotFoundException {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * The phone turns: the screen's state is saved, and the screen is destroyed and made again
     * from that state, as the system does; returns the new screen.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turn(T activity) {
        ActivityController<T> controller = (ActivityController<T>) launched.stream().filter(c -> c.get() == activity).findFirst().get();
        launched.remove(controller);
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<T> again = Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(saved);
        launched.add(again);
        idle();
        return again.get();
    }

    /** The screen's fragment of the given type, such as a sheet the system brought back after a turn. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /**
     * Opens the screen and destroys it (as when the phone turns) before the backend answers any
     * of its requests: the backend answers each request under its own lock, held here.
     */
    public static <T extends Activity> T destroyedBeforeItsReplies(Class<T> type) {
        synchronized (backend) {
            ActivityController<T> controller = Robolectric.buildActivity(type).setup();
            controller.pause().stop().destroy();
            return controller.get();
        }
    }

    /** The next activity the app asked to start, started; or null. */
    public static Activity followNext() throws ClassNotFoundException {
        Intent next = nextScreen() ? Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
        return next == null ? null : launch(next);
    }

    /**
     * Whether the app has asked to start one of its screens; a system screen it asked for first
     * (a permission or settings prompt, which no one answers here) is passed over and reported.
     */
    public static boolean nextScreen() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
            System.err.println("Host: a system screen was asked for: " + app.getNextStartedActivity());
        }
        return app.peekNextStartedActivity() != null;
    }

    /**
     * Taps a row of the quick-access sheet (oc.PercentagePeakSheet, which the dashboard's
     * quick-access buttons open), shown over a plain screen, and starts the screen the row opens.
     */
    public static Activity fromQuickAccess(int rowId) throws ClassNotFoundException {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PercentagePeakSheet sheet = new PercentagePeakSheet();
        sheet.show(screen.getSupportFragmentManager(), null);
        idle();
        sheet.getDialog().findViewById(rowId).performClick();
        idle();
        return followNext();
    }

    /** The device's GPS gives this position (the location permission granted, as a driver does). */
    public static void gpsFix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** Runs what is due on the main looper, and the next frame (layout and drawing). */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /**
     * Lets time pass on the main looper until the condition holds (network calls finish on other
     * threads): the app's clock moves on as the real one does, so its timers and animations run
     * at a device's pace.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                idle();
                return true;
            }
            Thread.sleep(25);
        }
        idle();
        return condition.getAsBoolean();
    }

    /** Picks an entry of a dropdown field as a driver taps it in the list it drops down. */
    public static void pick(AutoCompleteTextView dropdown, int position) {
        dropdown.requestFocus();
        dropdown.showDropDown();
        idle();
        dropdown.setListSelection(position);
        dropdown.performCompletion();
        idle();
    }

    /** The texts of the visible TextViews (buttons included) of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The same for a view tree of its own, such as a dialog's window. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A camera app as a device has one (it answers ACTION_IMAGE_CAPTURE), and the app allowed to
     * use the camera, as the driver allows it when asked.
     */
    public static void installCamera() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Answers the camera or the image picker the screen started for a result with a JPEG photo, as
     * the system does: the camera writes it to the EXTRA_OUTPUT the screen gave, the picker hands
     * back the content URI of a picked file.
     */
    public static void answerWithPhoto(Activity activity) throws IOException {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        Intent result = new Intent();
        Uri target = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (target == null) {
            File picked = File.createTempFile("picked", ".jpg", activity.getCacheDir());
            target = FileProvider.getUriForFile(activity, "com.melrara.driver.byod.provider", picked);
            result.setData(target);
        }
        try (OutputStream out = activity.getContentResolver().openOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
    }
}
