/*
 * Tests two payment-place map screens using the stub backend and FakeGoogleMaps. Setup installs
 * the fake maps, signs in, grants location permissions and feeds a GPS fix in Colombo, so each
 * screen has a position to search around. Helpers read marker titles from the latest fake map,
 * find a marker by title, fire its info-window listener and return the LocationDialogFragment that
 * opens. The tests check the markers for each place type and the request parameters sent for them.
 * They also check that directions first ask for the overlay permission and then open the maps app.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import app.dialog.LocationDialogFragment;
import playservices.maps.FakeGoogleMaps;
import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PaymentPlacesActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        // Installed before any screen launches, so FakeGoogleMaps.last() returns the map of the
        // screen under test.
        FakeGoogleMaps.install(RuntimeEnvironment.getApplication());
        Host.signIn();
        // the driver's phone: location allowed, a GPS fix in Colombo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.9271);
        fix.setLongitude(79.8612);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the shadow LocationManager as if the GPS had reported
        // it.
        shadowOf(locations).simulateLocation(fix);
    }

    private static List<String> markerTitles() {
        // Titles are kept in marker order; String.valueOf turns a missing title into "null"
        // instead of failing.
        List<String> titles = new ArrayList<>();
        for (FakeGoogleMaps.Overlay marker : FakeGoogleMaps.last().overlays("Marker")) {
            titles.add(String.valueOf(marker.get("Title")));
        }
        return titles;
    }

    private static FakeGoogleMaps.Overlay marker(String title) {
        for (FakeGoogleMaps.Overlay marker : FakeGoogleMaps.last().overlays("Marker")) {
            if (title.equals(marker.get("Title"))) {
                return marker;
            }
        }
        // Fails the test when no marker has the title, rather than returning null.
        throw new AssertionError("no marker " + title);
    }

    /** Taps a marker's info window and returns the sheet the screen opens for it. */
    private static LocationDialogFragment openSheet(PaymentPlacesNewActivity places, String title) {
        FakeGoogleMaps.last().fire("OnInfoWindowClickListener", marker(title));
        Host.idle();
        LocationDialogFragment sheet = null;
        for (Fragment f : places.getSupportFragmentManager().getFragments()) {
            // The last sheet that is added and not being removed is returned, so a closing earlier
            // sheet is skipped; the result is null when none is open.
            if (f instanceof LocationDialogFragment && f.isAdded() && !f.isRemoving()) {
                sheet = (LocationDialogFragment) f;
            }
        }
        return sheet;
    }

    private static Intent nextStarted() {
        // Takes the next started intent off the queue, so each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsThePlacesOfEachTypeAroundTheDriver() throws Exception {
        // the "payment_places" deep link starts new Intent(redirect, PaymentPlacesActivity.class)
        PaymentPlacesActivity places = Host.launch(PaymentPlacesActivity.class);

        // Waits for both the map and three markers, since the map and the places arrive
        // asynchronously.
        assertTrue(Host.waitUntil(() -> FakeGoogleMaps.last() != null && markerTitles().size() == 3, 5000));
        assertEquals(List.of("Pay&Go Kollupitiya", "Pay&Go Bambalapitiya", "Pay&Go Kandy City"), markerTitles());
        // the camera frames the nearest place and the driver
        List<String> camera = FakeGoogleMaps.last().cameraUpdates();
        // Only the text of the last camera update is checked, so earlier camera moves do not
        // count.
        assertTrue(camera.toString(), camera.get(camera.size() - 1).contains("(6.911,79.85)"));
        assertTrue(camera.toString(), camera.get(camera.size() - 1).contains("(6.9271,79.8612)"));
        LinearLayout types = places.findViewById(R.id.payment_places_lay);
        // The screen shows one button per place type; the third one asks for type 3, as the
        // request path below shows.
        assertEquals(3, types.getChildCount());

        types.getChildAt(2).performClick();

        assertTrue(Host.waitUntil(() -> markerTitles().contains("Savings Bank Fort"), 5000));
        assertEquals(List.of("Savings Bank Fort", "Trust Bank Borella", "Hill Bank Kandy"), markerTitles());
        // The pattern form of lastCall returns the latest payment_location call, which must be the
        // one for type 3.
        assertEquals("GET /v1/payment_location/type/3/location", backend.lastCall("GET /v1/payment_location/.*").toString());

        // directions need the overlay permission first
        FakeGoogleMaps.last().fire("OnInfoWindowClickListener", marker("Trust Bank Borella"));
        // Without the overlay permission, the info-window tap starts the overlay settings screen
        // instead of navigation.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", nextStarted().getAction());
    }

    @Test
    public void newScreenShowsNearbyPlacesFiltersThemAndHandsOneToTheMapsApp() throws Exception {
        // nothing in the app starts this screen: started from its own intent
        PaymentPlacesNewActivity places = Host.launch(PaymentPlacesNewActivity.class);

        // Seven markers: the driver's own "Current Position" plus the nearby places.
        assertTrue(Host.waitUntil(() -> FakeGoogleMaps.last() != null && markerTitles().size() == 7, 5000));
        assertTrue(markerTitles().containsAll(List.of("Current Position", "Pay&Go Kollupitiya", "City Mart Union Place", "Savings Bank Fort")));
        Backend.Request asked = backend.lastCall("GET /v1/payment_location/v2/location");
        assertEquals("6.9271", asked.query.get("lat"));
        // Type 0 is sent on the first load, before any filter is chosen.
        assertEquals("0", asked.query.get("type"));

        places.findViewById(R.id.filter_iv).performClick();
        AlertDialog filter = (AlertDialog) Ui.latestDialog();
        // The filter's entry at index 2 asks for type 3.
        filter.getListView().performItemClick(null, 2, 2);

        assertTrue(Host.waitUntil(() -> markerTitles().size() == 3, 5000));
        // The driver's marker stays after filtering, with only type 3 places beside it.
        assertEquals(List.of("Current Position", "Savings Bank Fort", "Trust Bank Borella"), markerTitles());
        assertEquals("3", backend.lastCall("GET /v1/payment_location/v2/location").query.get("type"));

        // a place's sheet: directions first ask for the overlay permission, then open the maps app
        LocationDialogFragment sheet = openSheet(places, "Savings Bank Fort");
        assertEquals("Savings Bank Fort", Ui.line(sheet.getView().findViewById(R.id.location_title)));
        sheet.getView().findViewById(R.id.location_navigate).performClick();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", nextStarted().getAction());

        // Both the overlay permission and a stored service id are in place before the second
        // navigate tap.
        ShadowSettings.setCanDrawOverlays(true);
        SessionManager.putString("driver_service_id", "1", places); // the driver's vehicle service, from core config
        // The sheet is opened again from the marker, and its navigate button is tapped once more.
        openSheet(places, "Savings Bank Fort").getView().findViewById(R.id.location_navigate).performClick();
        Intent maps = nextStarted();
        // The destination is written with six decimals and avoid=h,t is added; the intent is aimed
        // at the maps app's package.
        assertEquals("google.navigation:q=6.934400, 79.842800&avoid=h,t", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
    }
}
