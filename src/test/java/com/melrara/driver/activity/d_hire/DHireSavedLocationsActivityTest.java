/*
 * Walks the saved-places flow for driver 1001, from the hub's manage link through an empty slot to
 * the map, where a named place is saved. The test then goes back to the list and removes the place
 * after confirming. The helper next dequeues one started intent, checks its class and launches it,
 * so each screen is reached in the order the app starts them. The helper favorites reads the
 * backend's list after each step to check what was stored or deleted.
 */
package com.melrara.driver.activity.d_hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.DriverPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DHireSavedLocationsActivityTest {
    /**
     * Set inside the test before next is first called; next reads it and would fail on null if
     * called earlier.
     */
    private Application app;

    /** The screen the app asked for next, started; it must be of the given type. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // Each call consumes exactly one started intent, and the class-name check guards the
        // unchecked cast below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Host.launch(intent);
    }

    private JsonArray favorites(Backend backend) {
        // The favorites are keyed by the driver id as a string; Gson returns null for a missing
        // key.
        return backend.state().obj("directional_favorites").getAsJsonArray("1001");
    }

    @Test
    public void theDriverSavesAPlaceOnTheMapAndRemovesItFromTheSavedList() throws Exception {
        Backend backend = DriverPhone.start();
        app = RuntimeEnvironment.getApplication();

        // the directional-hire hub, as the dashboard's card opens it, lists the saved home
        DHireHomeActivity home = Host.launch(DHireHomeActivity.class);
        RecyclerView homeList = home.findViewById(R.id.dh_home_saved_rv);
        assertTrue(Host.waitUntil(() -> Host.texts(homeList).containsAll(Arrays.asList("Home", "45 Temple Road, Maharagama")), 20000));
        home.findViewById(R.id.dh_home_manage).performClick();
        DHireSavedLocationsActivity saved = next(DHireSavedLocationsActivity.class);
        RecyclerView list = saved.findViewById(R.id.saved_locations_rv);
        // The list shows five slots: Home filled, and slots 2 to 5 as optional placeholders.
        assertTrue(Host.waitUntil(() -> Host.texts(list).containsAll(Arrays.asList("Home", "Add place #2 (optional)", "Add place #5 (optional)")), 20000));

        // an empty slot leads to adding a place on the map
        list.getChildAt(1).performClick();
        // Each next call here launches the screen the previous click started and clicks straight
        // on it.
        next(DHireAddMoreLocationsActivity.class).findViewById(R.id.dh_add_more_add).performClick();
        next(DHireAddLocationActivity.class).findViewById(R.id.dh_add_location_map).performClick();
        DHireAddLocationMapActivity map = next(DHireAddLocationMapActivity.class);
        // the map settles on the driver and the pin's place is looked up
        assertTrue(Host.waitUntil(() -> new LatLng(6.9271, 79.8612).equals(FakeGoogleMaps.last().getCameraPosition().target), 20000));
        // A fixed one-second pause: the condition is never true, so this always runs to its
        // timeout and the result is ignored, giving the place lookup time to finish.
        Host.waitUntil(() -> false, 1000);

        // no name yet: saving is off (and off again once a typed name is cleared)
        assertFalse(map.findViewById(R.id.save_location_btn).isEnabled());
        ((EditText) map.findViewById(R.id.enter_name_et)).setText("W");
        ((EditText) map.findViewById(R.id.enter_name_et)).setText("");
        // Typing a letter and then clearing it leaves the button disabled again, so an empty name
        // is checked after an edit too.
        assertFalse(map.findViewById(R.id.save_location_btn).isEnabled());
        ((EditText) map.findViewById(R.id.enter_name_et)).setText("Work");
        assertTrue(map.findViewById(R.id.save_location_btn).isEnabled());
        map.findViewById(R.id.save_location_btn).performClick();
        DHireAddMoreLocationsDoneActivity done = next(DHireAddMoreLocationsDoneActivity.class);
        assertTrue(Host.texts(done).contains("Work"));
        // The backend list grows from one entry (Home) to two, and the new entry is the second
        // element.
        assertTrue(Host.waitUntil(() -> favorites(backend).size() == 2, 20000));
        JsonObject work = favorites(backend).get(1).getAsJsonObject();
        // A place named by the driver is stored as OTHER, at the latitude the map settled on.
        assertEquals("OTHER", work.get("category").getAsString());
        assertEquals(6.9271, work.get("latitude").getAsDouble(), 1e-9);

        // back in the saved list, the driver removes it, once he confirms
        done.findViewById(R.id.go_back_tv).performClick();
        DHireSavedLocationsActivity again = next(DHireSavedLocationsActivity.class);
        RecyclerView list2 = again.findViewById(R.id.saved_locations_rv);
        // With Work in slot 2, the placeholder numbering now starts at #3.
        assertTrue(Host.waitUntil(() -> Host.texts(list2).containsAll(Arrays.asList("Home", "Work", "Add place #3 (optional)")), 20000));
        // Child 1 is the Work row, and its right icon asks to remove it.
        list2.getChildAt(1).findViewById(R.id.right_iv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("Remove this place?"));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button cancels, so the count is checked at once with no wait: still 2.
        assertEquals(2, favorites(backend).size());
        list2.getChildAt(1).findViewById(R.id.right_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button deletes asynchronously, so the test waits for the row to vanish from
        // the list.
        assertTrue(Host.waitUntil(() -> !Host.texts(list2).contains("Work"), 20000));
        assertEquals(1, favorites(backend).size());
        // The regex matches any DELETE, and its path must end with the id read from the Work entry
        // before it was removed.
        assertEquals("/v1/driver/1001/direction/favorites/" + work.get("id").getAsInt(), backend.lastCall("DELETE .*").path);
        assertFalse(again.isFinishing());
    }
}
