/*
 * The host side of a run under Robolectric (the app's host here), shared by the start (StartApp)
 * and the tests: it brings up the backend stand-in and the MQTT broker on this machine, points the
 * app's base URLs (app.analytics.AppConfig) at them, and drives activities as Android would:
 * starting the screen an intent names, idling the main looper while network calls complete, and
 * drawing a screen into a PNG.
 */
package stubs.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.analytics.AppConfig;
import app.service.AuthRepository;
import callback.ApiCallback;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import oc.PercentagePeakSheet;
import session.SessionManager;
import stubs.backend.Backend;
import stubs.backend.Broker;
import stubs.backend.ChatServer;

import android.app.Service;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class Host {
    private static Backend backend;
    private static Broker broker;
    private static ChatServer chat;

    private Host() {
    }

    /** Starts the stand-ins once per run and points the app at them; the backend's state is reset. */
    public static synchronized Backend start() throws Exception {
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
        return backend;
    }

    public static Broker broker() {
        return broker;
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

    /** Creates, starts and resumes the activity an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> type) throws ClassNotFoundException {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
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

    /** Runs what is due on the main looper. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network calls finish on other threads). */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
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
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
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
}
