/*
 * Follows parcel trip 5003 to the pickup and checks its more-details screen. It checks which
 * address rows show, that navigation is refused while waiting, that tapping the passenger's number
 * starts a call, and that the chat row opens ChatActivity. The trip starts through
 * MultihireActivityTest.onTheRoad, and the details screen opens through its open helper.
 */
package com.melrara.driver.activity.Multihire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.activity.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MoreTripDetailsActivityTest {

    @Test
    public void atThePickupTheDriverSeesTheParcelTripsDetailsAndCallsOrChatsWithThePassenger() throws Exception {
        Backend backend = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity trip = MultihireActivityTest.onTheRoad(backend, 5003);
        assertTrue(Host.waitUntil(() -> Host.texts(trip).contains("Kasun Perera"), 20000));
        trip.findViewById(R.id.i_have_arrived_btn_trip_fuctions).performClick();
        // Status 3 marks the arrival; the rows checked below are the ones for a trip at the
        // pickup.
        assertTrue(Host.waitUntil(() -> MultihireActivityTest.travelStatus(backend, 5003) == 3, 20000));

        trip.findViewById(R.id.start_trip_btn_details).performClick();
        MoreTripDetailsActivity details = MultihireActivityTest.open(MoreTripDetailsActivity.class);
        // the details the screen config lists for a trip at the pickup: the drop, not the pickup
        assertTrue(Host.waitUntil(() -> Host.texts(details).contains("Havelock Town"), 20000));
        assertFalse(Host.texts(details).contains("Liberty Plaza, Colombo 3"));
        // The chat row appears only after the details load, so its visibility is polled.
        assertTrue(Host.waitUntil(() -> details.findViewById(R.id.lay_chat).getVisibility() == View.VISIBLE, 20000));

        // navigating is for the way to the pickup or the drop, not while waiting at the pickup
        details.findViewById(R.id.lay_nav).performClick();
        assertEquals(app.getString(R.string.driver_nav_block), ShadowToast.getTextOfLatestToast());

        // the passenger's number calls the passenger
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        android.view.ViewGroup rows = details.findViewById(R.id.additional_details_rv);
        // Each row keeps its value in its second child; every row whose value is the passenger's
        // number is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView value = (TextView) ((android.view.ViewGroup) rows.getChildAt(i)).getChildAt(1);
            if (value.getText().toString().equals("775551234")) {
                value.performClick();
            }
        }
        // The call is read from the details activity's shadow, since that screen starts it.
        Intent call = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals("tel:775551234", call.getDataString());

        details.findViewById(R.id.lay_chat).performClick();
        // The chat intent comes next, after the call intent was taken off the same shadow's queue.
        assertEquals(ChatActivity.class.getName(), Shadows.shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
