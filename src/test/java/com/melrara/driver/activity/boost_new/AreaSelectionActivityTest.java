/*
 * Robolectric test of AreaSelectionActivity with the real spinner selection behaviour turned on.
 * Opened with region_id 11, the screen fills the spinner with a "-" placeholder and three regions.
 * Picking region 1 shows its boosted areas, with the first row in bold. Picking region 3, which
 * has no boosts, hides the area list and leaves it empty.
 */
package com.melrara.driver.activity.boost_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.DriverPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AreaSelectionActivityTest {

    @After
    public void tearDown() {
        // Clears the property so later tests get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void theDriverPicksARegionAndSeesItsAreasWithTheOneHeIsInMarked() throws Exception {
        // the spinner tells its listener of a pick after laying the row out, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Backend backend = DriverPhone.start();
        // The screen is opened with region 11 as its starting region.
        AreaSelectionActivity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), AreaSelectionActivity.class)
                .putExtra("region_id", 11));
        Spinner regions = screen.findViewById(R.id.spinner);
        View areas = screen.findViewById(R.id.select_area_lay);
        RecyclerView list = screen.findViewById(R.id.area_rv);

        // the placeholder first, then the regions the backend lists
        assertTrue(Host.waitUntil(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 4, 20000));
        assertEquals(View.GONE, areas.getVisibility());
        // The area list stays hidden while only the placeholder is selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the spinner shows its first row
        assertTrue(Host.texts(regions).contains("-"));

        // Position 1 is the first real region; position 0 is the placeholder.
        regions.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, areas.getVisibility());
        assertTrue(Host.waitUntil(() -> Host.texts(list).containsAll(Arrays.asList("Colombo 01 - Fort", "1.5X", "Colombo 04 - Bambalapitiya", "LKR 150")), 20000));
        // The first row's title is bold, which marks the area the driver is in.
        assertEquals(android.graphics.Typeface.BOLD, ((android.widget.TextView) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0)).getTypeface().getStyle());

        // a region with no boosted areas lists none
        regions.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, areas.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        // The region list is requested under driver 1001's path.
        assertEquals("/v1/driver/1001/boost-schedule/region-list", backend.lastCall("GET .*region-list").path);
    }
}
