package com.melrara.driver.activity.Multihire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.trip.OnDuty;
import com.melrara.driver.activity.trip.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.backend.TripRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MultihireActivityTest {

    private Application app;

    /**
     * A new process: the trip screen's last accepted tap is gone (a static field, against a clock
     * that each run starts again), and the trip state held in memory (TripManager reads its saved
     * state again); Host.start has ended the last run's MQTT link.
     */
    public static void newProcess() throws ReflectiveOperationException {
        // the same TripManager, which the application's MQTT receiver holds, forgets its context
        java.lang.reflect.Field tripState = trip.TripManager.class.getDeclaredField("appContext");
        tripState.setAccessible(true);
        tripState.set(trip.TripManager.getInstance(), null);
        java.lang.reflect.Field lastTap = MultihireActivity.class.getDeclaredField("lastTapTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    private Activity running(Backend backend, int... tripIds) throws Exception {
        app = RuntimeEnvironment.getApplication();
        return onTheRoad(backend, tripIds);
    }

    /** The seeded driver on the road with the given trips, started from the launcher. */
    public static Activity onTheRoad(Backend backend, int... tripIds) throws Exception {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Host.gpsFix(OnDuty.LAT, OnDuty.LNG);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        for (int id : tripIds) {
            TripRoutes.assign(backend, id, "1001");
        }
        Host.launch(SplashActivity.class);
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 20000));
        return Host.followNext();
    }

    /** Opens the next screen of the given type the app asks for (passing over the maps app). */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent[] found = new android.content.Intent[1];
        assertTrue(type.getSimpleName(), Host.waitUntil(() -> {
            android.content.Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 20000));
        return Host.launch(found[0]);
    }

    static int travelStatus(Backend backend, int tripId) {
        return backend.state().find("trips", "id", String.valueOf(tripId)).get("travel_status").getAsInt();
    }

    @Test
    public void theDriverArrivesStartsAndEndsTheTripThenGoesToPayment() throws Exception {
        Backend backend = Host.start();
        Activity trip = running(backend, 5001);
        assertEquals(MultihireActivity.class, trip.getClass());
        assertTrue(Host.waitUntil(() -> Host.texts(trip).contains("Nimal Silva"), 20000));

        trip.findViewById(R.id.i_have_arrived_btn_trip_fuctions).performClick();
        assertTrue(Host.waitUntil(() -> travelStatus(backend, 5001) == 3, 20000));

        // a slip of the thumb: No keeps the trip waiting at the pickup
        trip.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitUntil(() -> false, 1000);
        assertEquals(3, travelStatus(backend, 5001));

        trip.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> travelStatus(backend, 5001) == 2, 20000));
        assertTrue(backend.lastCall("PUT /v1/driver/1001/trip/5001/started").body.contains("taxi_model_id"));

        // the started trip is opened again from the ongoing list, with its meter
        open(MultiJobSplashActivity.class);
        MultihireActivity meter = open(MultihireActivity.class);
        // the app's heartbeats while the trip runs (every 5 s) let it end the trip
        assertTrue(Host.waitUntil(() -> SessionManager.getString("heartbeat_counter_for_trip", app).matches("[3-9]|\\d\\d+"), 40000));
        Host.gpsFix(6.8935, 79.8557);
        assertTrue(Host.waitUntil(() -> meter.findViewById(R.id.meter_end_trip) != null
                && meter.findViewById(R.id.meter_end_trip).getVisibility() == View.VISIBLE, 20000));
        meter.findViewById(R.id.meter_end_trip).performClick();

        assertTrue(Host.waitUntil(meter::isFinishing, 20000));
        assertEquals("ENDED", backend.state().find("trips", "id", "5001").get("status").getAsString());
        android.content.Intent payment = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
    }

    @Test
    public void whenTheOngoingListCannotBeHadTheDriverSkipsToTheNextPendingTrip() throws Exception {
        Backend backend = Host.start();
        assertEquals(MultihireActivity.class, running(backend, 5001, 5002).getClass());
        // the trip screen's next turn through the splash: 5001 runs, 5002 waits behind it
        Host.launch(MultiJobSplashActivity.newIntent(app));
        open(MultihireActivity.class);

        backend.state().data.addProperty("service_unavailable", true);
        Host.launch(MultiJobSplashActivity.newIntent(app));
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_2).getVisibility() == View.VISIBLE, 20000));
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.button_2).performClick();

        MultihireActivity next = open(MultihireActivity.class);
        assertTrue(Host.waitUntil(() -> Host.texts(next).contains("Amali Fernando"), 20000));
        assertEquals(5002, trip.TripManager.getInstance().getCurrentTripId());
    }
}
