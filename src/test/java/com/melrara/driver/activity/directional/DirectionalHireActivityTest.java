/*
 * Tests the directional-hire screen against a stub backend, with a receiver that records the flag
 * of each DIRECTION_HIRE broadcast. openAddresses taps the destination field and captures the
 * for-result intent before launching the address screen. pickRecent taps a recent entry there and
 * passes that screen's result back to the hire screen. The two calls must run in that order, since
 * they share the request field. One test searches, has a near destination refused and then enables
 * towards a far one. The other turns an active hire off.
 */
package com.melrara.driver.activity.directional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.DriverPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DirectionalHireActivityTest {
    private Backend backend;
    private Application app;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list that grows by
     * one per broadcast.
     */
    private final List<Boolean> announced = new ArrayList<>();
    /**
     * Written by openAddresses and read by pickRecent to match the result to its request.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        backend = DriverPhone.start();
        // The receiver is registered before any screen opens, so no broadcast from the test is
        // missed.
        app = RuntimeEnvironment.getApplication();
        // what the dashboard hears of it
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as false.
                announced.add(intent.getBooleanExtra("directional_active", false));
            }
        }, new IntentFilter("com.melrara.driver.DIRECTION_HIRE"), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Opens the address screen from the hire screen's destination field, as the driver taps it. */
    private DirectionalAddressActivity openAddresses(DirectionalHireActivity hire) throws Exception {
        hire.findViewById(R.id.edt_destination).performClick();
        // getNextStartedActivityForResult dequeues the request, and its intent is kept for
        // receiveResult.
        request = shadowOf(hire).getNextStartedActivityForResult().intent;
        assertEquals(DirectionalAddressActivity.class.getName(), request.getComponent().getClassName());
        return Host.launch(request);
    }

    /** Taps a recent destination and hands the result back to the hire screen. */
    private void pickRecent(DirectionalHireActivity hire, DirectionalAddressActivity addresses, String address) throws Exception {
        ListView history = addresses.findViewById(R.id.history_listview);
        // The history must hold exactly two rows before the search starts.
        assertTrue(Host.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2, 20000));
        int row = 0;
        // Items are compared with equals, so the adapter's items must be the address strings
        // themselves.
        while (!address.equals(history.getAdapter().getItem(row))) {
            row++;
        }
        // The row view is built through getView and passed with the row as both the position and
        // the id.
        history.performItemClick(history.getAdapter().getView(row, null, history), row, row);
        assertTrue(addresses.isFinishing());
        // The hire screen receives the address screen's result code and intent as its
        // onActivityResult would.
        shadowOf(hire).receiveResult(request,
                shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        Host.idle();
    }

    @Test
    public void theDriverSearchesPicksARecentDestinationAndTurnsDirectionalHireOn() throws Exception {
        DirectionalHireActivity hire = Host.launch(DirectionalHireActivity.class);
        Switch onOff = hire.findViewById(R.id.direction_switch);
        assertFalse(onOff.isChecked());

        // typing asks the places service; its predictions are listed
        DirectionalAddressActivity addresses = openAddresses(hire);
        // Before any typing, the screen already lists both recent destinations.
        assertTrue(Host.waitUntil(() -> Host.texts(addresses).containsAll(Arrays.asList("Town Hall", "Kottawa bus stand")), 20000));
        ((EditText) addresses.findViewById(R.id.edEnterLocation)).setText("kandy");
        ListView predictions = addresses.findViewById(R.id.autocomplete_listview);
        assertTrue(Host.waitUntil(() -> predictions.getAdapter().getCount() == 2, 20000));
        assertTrue(Host.texts(predictions).containsAll(Arrays.asList("Kandy Clock Tower", "Kandy City Centre")));
        // The autocomplete request restricts results to Sri Lanka through the components
        // parameter.
        assertEquals("country:lk", backend.lastCall("GET /maps/api/place/autocomplete/json").query.get("components"));
        // The back button closes the screen without a pick, so no result is passed on.
        addresses.findViewById(R.id.btn_backto_directional_map).performClick();
        assertTrue(addresses.isFinishing());

        // a destination just down the road is refused by the backend, and the screen says why
        pickRecent(hire, openAddresses(hire), "Town Hall");
        // Picking a destination turns the switch on, before anything is sent.
        assertTrue(onOff.isChecked());
        hire.findViewById(R.id.directional_all_in_one).performClick();
        // The refusal arrives as a toast, and the screen stays open.
        assertTrue(Host.waitUntil(() -> "Given destination does not satisfy the minimum distance requirement".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(hire.isFinishing());

        // Kottawa is far enough: directional hire goes on towards it
        pickRecent(hire, openAddresses(hire), "Kottawa bus stand");
        // The map camera moves to the Kottawa coordinates before the enable tap.
        assertTrue(Host.waitUntil(() -> new LatLng(6.8412, 79.9654).equals(FakeGoogleMaps.last().getCameraPosition().target), 20000));
        hire.findViewById(R.id.directional_all_in_one).performClick();
        assertTrue(Host.waitUntil(hire::isFinishing, 20000));
        JsonObject driver = backend.state().driver("1001");
        assertTrue(driver.get("directional_active").getAsBoolean());
        JsonObject sent = backend.lastCall("PUT /v1/driver/1001/direction/enable").json();
        assertEquals(6.8412, sent.getAsJsonObject("destination").get("latitude").getAsDouble(), 1e-9);
        // The driver's current position is sent alongside the destination and differs from it.
        assertEquals(6.9271, sent.getAsJsonObject("current_location").get("latitude").getAsDouble(), 1e-9);
        assertEquals(1, sent.get("vehicle_model").getAsInt());
        // Exactly one broadcast, carrying true: the refused attempt announced nothing.
        assertEquals(Arrays.asList(true), announced);
        // The destination is stored in the session as "latitude,longitude".
        assertEquals("6.8412,79.9654", session.SessionManager.getString("Directional_Destination_Coordinates", app));
    }

    @Test
    public void theDriverTurnsDirectionalHireOffWithTheSwitch() throws Exception {
        // The backend flag is set before launch, so the switch-off has an active hire to end.
        backend.state().driver("1001").addProperty("directional_active", true);
        // the dashboard kept the state it was told
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("directional_active", true).commit();
        DirectionalHireActivity hire = Host.launch(DirectionalHireActivity.class);
        Switch onOff = hire.findViewById(R.id.direction_switch);
        // With both the backend and the preference set, the switch opens checked.
        assertTrue(onOff.isChecked());

        onOff.performClick();
        assertTrue(Host.waitUntil(hire::isFinishing, 20000));
        assertFalse(backend.state().driver("1001").get("directional_active").getAsBoolean());
        // A single false broadcast, with no true broadcast before it.
        assertEquals(Arrays.asList(false), announced);
    }
}
