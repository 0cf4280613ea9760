/*
 * Robolectric tests of the boost schedule screens. DriverPhone.start prepares the phone and
 * returns the stub backend. The first test lists the nearby boosts, opens one and sets a reminder
 * that becomes an alarm at tomorrow's 17:00. Firing that alarm opens BoostAlarmReceiverActivity,
 * which plays its tone and closes within 11 s. The second test moves every boost to service 3 and
 * expects a "No data" toast.
 */
package com.melrara.driver.activity.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.DriverPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;

import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class BoostScheduleActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The backend is kept so its recorded requests and seeded boosts can be read and changed.
        backend = DriverPhone.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theDriverOpensANearbyBoostSetsAReminderAndTheAlarmRingsIt() throws Exception {
        BoostScheduleActivity schedule = Host.launch(BoostScheduleActivity.class);
        RecyclerView list = schedule.findViewById(R.id.recycler_boost_list);

        // the boosts of the driver's service near Colombo (not Kandy's, nor the tuk one)
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2, 20000));
        // The forecast is requested for service 1, the driver's service.
        assertEquals("1", backend.lastCall("GET /v1/boost/forecast/new").query.get("service_id"));
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Boost tomorrow", "Fort evening", "05:00 PM - 07:30 PM, 1.5X boost",
                "Bambalapitiya morning", "07:00 AM - 09:00 AM, 150.0 LKR boost")));

        list.getChildAt(0).performClick();
        // The tap only queues an intent, so the details screen is created here from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        BoostScheduleDetailsActivity details = Host.launch(next);
        assertTrue(Host.texts(details).containsAll(Arrays.asList("Fort evening", "1.5X BOOST", "05:00 PM - 07:30 PM")));
        // The boost's area is drawn on the map as one polygon.
        assertTrue(Host.waitUntil(() -> FakeGoogleMaps.last().overlays("Polygon").size() == 1, 20000));

        details.findViewById(R.id.boost_details_set_reminder).performClick();
        assertEquals("Boost reminder set", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        // peekNextScheduledAlarm leaves the alarm in place so its operation can be fired below.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Tomorrow's date at 17:00 in the system zone, as epoch milliseconds: the start of "05:00
        // PM - 07:30 PM".
        long start = LocalDateTime.of(LocalDate.now().plusDays(1), java.time.LocalTime.of(17, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(start, alarm.getTriggerAtMs());

        // the boost starts (the phone rings as it normally does): the alarm opens the alert, which
        // rings and vibrates each second and closes itself after its countdown
        alarm.operation.send();
        Host.idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostAlarmReceiverActivity.class.getName(), alert.getComponent().getClassName());
        BoostAlarmReceiverActivity ringing = Host.launch(alert);
        assertTrue(Host.texts(ringing).containsAll(Arrays.asList("Fort evening", "05:00 PM - 07:30 PM")));
        assertTrue(Host.waitUntil(() -> Host.sounds().contains("boost_alarm_tone"), 5000));
        assertFalse(ringing.isFinishing());
        // Advances the main looper clock by 11 s so the alert's countdown can run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(ringing.isFinishing());
        // The last vibration lasted 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void withNoBoostsAroundTheDriverIsToldSo() throws Exception {
        // Moving every seeded boost to service 3 leaves none for the driver's service 1.
        backend.state().arr("boosts").forEach(b -> b.getAsJsonObject().addProperty("service_id", 3));
        Host.launch(BoostScheduleActivity.class);
        assertTrue(Host.waitUntil(() -> "No data".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNotNull(backend.lastCall("GET /v1/boost/forecast/new"));
    }
}
