/*
 * Checks that TripHistoryDomain.getTripSummary returns only the trips of its own query when one
 * domain instance serves two queries in a row. The first call asks from today's date and gets two
 * NATIVE trips. The second asks from two days back and must get one NATIVE trip and no RPP trips,
 * not the earlier ones added on.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melrara.driver.repository.model.TripHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import callback.ApiCallback;
import session.SessionManager;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TripHistoryDomainTest {

    @Test
    public void aSecondSummaryOnTheSameDomainHoldsOnlyItsOwnTrips() throws Exception {
        Host.start();
        Host.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // A single instance serves both queries; reuse across calls is what the test checks.
        TripHistoryDomain domain = new TripHistoryDomain(app);
        List<HashMap<String, ArrayList<TripHistoryItem>>> results = new ArrayList<>();
        // Raw callback: each response is cast to the map of trip lists keyed by source ("NATIVE",
        // "RPP") and kept in arrival order.
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                results.add((HashMap<String, ArrayList<TripHistoryItem>>) response);
            }
        };
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);

        // Query body: from today as yyyy-MM-dd, empty to, first page of up to 20 trips.
        domain.getTripSummary(callback, 1001, "{\"from\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())
                + "\",\"to\":\"\",\"page_start\":0,\"per_page\":20}", SessionManager.getSecurityToken(app));
        assertTrue(Host.waitUntil(() -> results.size() == 1, 5000));
        assertEquals(2, results.get(0).get("NATIVE").size());
        // This date is written without zero padding for month and day, unlike the first query.
        domain.getTripSummary(callback, 1001, "{\"from\":\"" + new SimpleDateFormat("yyyy-M-d").format(twoDaysAgo.getTime())
                + "\",\"to\":\"\",\"page_start\":0,\"per_page\":20}", SessionManager.getSecurityToken(app));
        assertTrue(Host.waitUntil(() -> results.size() == 2, 5000));

        // Exactly one NATIVE trip, id 50090, and an empty RPP list. The two trips of the first
        // answer were not carried into this one.
        assertEquals(1, results.get(1).get("NATIVE").size());
        assertEquals(50090, results.get(1).get("NATIVE").get(0).getTrip_id());
        assertEquals(0, results.get(1).get("RPP").size());
    }
}
