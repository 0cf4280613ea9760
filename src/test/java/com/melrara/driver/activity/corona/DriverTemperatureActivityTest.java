/*
 * Robolectric tests that drive the temperature check screen against a stub backend. setUp starts
 * the backend, signs the driver in and launches the screen, and each test then uses pick to tap a
 * grid cell by its shown text. Each test then ticks the mask box and confirms. The assertions read
 * the recorded POST body, the backend's stored state and the activity the app asked to start next.
 */
package com.melrara.driver.activity.corona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.Backend;
import stubs.host.Host;

/** The temperature check the dashboard opens before the driver goes online. */
@RunWith(RobolectricTestRunner.class)
public class DriverTemperatureActivityTest {
    /**
     * Stub backend from Host.start; it records each call by method and path and keeps the state
     * that the assertions read.
     */
    private Backend backend;
    private DriverTemperatureActivity check;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
        // The backend is started and the driver signed in before launch, so the screen opens in a
        // signed-in session.
        check = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DriverTemperatureActivity.class));
    }

    /**
     * Searches only the cells the GridView has laid out, comparing the exact label including the
     * unit sign. It clicks the first match, passing its child index as the position and 0 as the
     * id. If no label matches, it throws AssertionError, so a reading that is not on screen fails
     * the test instead of doing nothing.
     */
    private void pick(String reading) {
        GridView grid = check.findViewById(R.id.temp_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.txt_temp_value)).getText().toString().equals(reading)) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError("no cell " + reading);
    }

    @Test
    public void theDriverConfirmsAReadingWithAMaskOnAndGoesOnline() throws Exception {
        // The labels show that the grid starts in Celsius.
        assertTrue(Host.texts(check).containsAll(List.of("Temperature check", "36.5 ℃", "37.4 ℃", "Confirm and go online", "Go offline")));
        pick("36.8 ℃");
        check.findViewById(R.id.confirm_btn).performClick();
        // Confirming without the mask box only shows this toast, trailing space included, and
        // nothing is posted, as the null lastCall shows.
        assertEquals("Mask Check Not selected! ", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("POST /v1/temparature"));

        ((CheckBox) check.findViewById(R.id.chk_mask_on)).setChecked(true);
        check.findViewById(R.id.confirm_btn).performClick();
        // The send is asynchronous, so the test polls for up to 20000 ms for the screen to finish.
        assertTrue(Host.waitUntil(() -> check.isFinishing(), 20000));

        JsonObject sent = backend.lastCall("POST /v1/temparature").json();
        assertEquals("1001", sent.get("driver_id").getAsString());
        assertEquals(36.8, sent.get("temperature_celcius").getAsDouble(), 0.001);
        // The reading is both stored as the first temperature check and accompanied by the shift
        // switching to IN.
        assertEquals(36.8, backend.state().arr("temperature_checks").get(0).getAsJsonObject().get("temperature_celcius").getAsDouble(), 0.001);
        assertEquals("IN", backend.state().driver("1001").get("shift").getAsString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFahrenheitReadingIsSentInCelsius() throws Exception {
        ((RadioButton) check.findViewById(R.id.rd_fh)).setChecked(true);
        // Lets the grid redraw with Fahrenheit labels before pick, which reads only laid-out
        // cells, searches them.
        Host.idle();
        pick("98.6 ℉");
        ((CheckBox) check.findViewById(R.id.chk_mask_on)).setChecked(true);
        check.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Host.waitUntil(() -> check.isFinishing(), 20000));

        // Worked example: (98.6 − 32) × 5 / 9 = 66.6 × 5 / 9 = 37.0, compared within 0.001.
        assertEquals(37.0, backend.lastCall("POST /v1/temparature").json().get("temperature_celcius").getAsDouble(), 0.001);
    }
}
