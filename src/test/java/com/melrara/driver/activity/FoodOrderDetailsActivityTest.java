/*
 * Puts food order 5006 on the road, opens its details screen and rotates the phone. It checks that
 * the order id is shown both before and after the screen is rebuilt.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.activity.Multihire.MultihireActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FoodOrderDetailsActivityTest {

    @Test
    public void theOrderDetailsKeepTheOrderWhenTheDriverTurnsThePhone() throws Exception {
        // onTheRoad loads trip 5006 into the app, and the details screen is then opened with no
        // extras, showing that order's id.
        MultihireActivityTest.onTheRoad(Host.start(), 5006);
        FoodOrderDetailsActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), FoodOrderDetailsActivity.class));
        assertEquals("5006", ((TextView) details.findViewById(R.id.food_order_id)).getText().toString());

        // turn returns the rebuilt activity, so the views must be looked up again on the new
        // instance.
        FoodOrderDetailsActivity again = Host.turn(details);
        assertEquals("5006", ((TextView) again.findViewById(R.id.food_order_id)).getText().toString());
    }
}
