package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.activity.Multihire.MultihireActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FoodOrderDetailsActivityTest {

    @Test
    public void theOrderDetailsKeepTheOrderWhenTheDriverTurnsThePhone() throws Exception {
        MultihireActivityTest.onTheRoad(Host.start(), 5006);
        FoodOrderDetailsActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), FoodOrderDetailsActivity.class));
        assertEquals("5006", ((TextView) details.findViewById(R.id.food_order_id)).getText().toString());

        // the system saves the screen's state, ends it and starts it again for the new orientation
        ActivityController<FoodOrderDetailsActivity> screen = ReflectionHelpers.getField(Shadows.shadowOf(details), "controller");
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<FoodOrderDetailsActivity> again = Robolectric.buildActivity(FoodOrderDetailsActivity.class, details.getIntent()).setup(saved);
        Host.idle();
        assertEquals("5006", ((TextView) again.get().findViewById(R.id.food_order_id)).getText().toString());
        again.pause().stop().destroy();
    }
}
