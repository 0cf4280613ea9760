/*
 * Loads the newer trip history directly through TripHistoryDomain for today, then checks the
 * reply's count and the from date sent in the v2 request. It then opens the detail screen with the
 * second trip in the list and checks its fare, distance, duration, stops and rating texts.
 */
package com.melrara.driver.activity.triplist.new_trip_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.service.TripHistoryDomain;
import callback.ApiCallback;
import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/**
 * The detail screen opens from a row of the newer trip list (app.driver.adapter.TripHistoryAdapter),
 * which no screen of the program shows: it runs from its own intent, with a trip of that list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class NewTripHistoryDetailActivityTest {

    @Test
    public void showsOneTripsFareStopsAndRating() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        // A one-slot array lets the anonymous callback hand its result back, since the callback
        // can only use effectively final locals.
        HashMap<String, Object>[] result = new HashMap[1];
        // Today's date in yyyy-M-d, the form the v2 query is checked against below.
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        new TripHistoryDomain(RuntimeEnvironment.getApplication()).getTripHistory(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                result[0] = (HashMap<String, Object>) response;
            }
        }, 1001, "{\"from\":\"" + today + "\",\"to\":\"\",\"page_start\":0,\"per_page\":20}",
                SessionManager.getSecurityToken(RuntimeEnvironment.getApplication()));
        // The result arrives through the callback, so the test waits until the slot is filled.
        assertTrue(Host.waitUntil(() -> result[0] != null, 5000));
        assertEquals(3, result[0].get("today_trip_count"));
        assertEquals(today, JsonParser.parseString(backend.lastCall("GET /v2/driver/1001/trip_history").query.get("q"))
                .getAsJsonObject().get("from").getAsString());
        // Index 1 is trip 50102, the trip whose texts are checked below.
        TripHistoryItemNew trip = ((ArrayList<TripHistoryItemNew>) result[0].get("trip_list")).get(1);

        NewTripHistoryDetailActivity screen = Host.launch(NewTripHistoryDetailActivity.newIntent(RuntimeEnvironment.getApplication(), trip));

        List<String> texts = Host.texts(screen);
        assertTrue(texts.containsAll(List.of("Trip ID 50102", "LKR 980.00", "LKR 0.00", "9.8 km", "26 min",
                "Pickup", "Liberty Plaza, Colombo 03", "Stop 1", "Nugegoda Junction", "Drop", "Maharagama Bus Stand", "Today 10:31 AM")));
        // The trip has no rating, so the text after the Passenger rating label is a dash.
        assertEquals("-", texts.get(texts.indexOf("Passenger rating") + 1));
    }
}
