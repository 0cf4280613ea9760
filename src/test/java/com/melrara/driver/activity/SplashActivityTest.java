/*
 * Robolectric tests of SplashActivity for a driver who is not signed in. One test follows the
 * splash to LaunchActivity and checks the language list and the countries loaded from one GET
 * /v2/config request. The other removes the active network and expects the splash to hand over to
 * ConnectionErrorDialog and finish.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.dialog.ConnectionErrorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SessionManager;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Stub server from Host.start, used here only to inspect recorded requests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void signedOutDriverReachesTheLanguageListFromTheBackend() throws Exception {
        Host.launch(SplashActivity.class);
        // followNext gives the screen the splash started, as a live activity.
        Activity launch = Host.followNext();

        assertEquals(LaunchActivity.class, launch.getClass());
        RecyclerView languages = launch.findViewById(R.id.lan_rv);
        // The adapter is attached asynchronously, so the test waits for it and for its three rows.
        assertTrue(Host.waitUntil(() -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 3, 5000));
        assertTrue(Host.texts(launch).containsAll(java.util.Arrays.asList("English", "Sinhala", "Tamil")));
        // Both operations travel in one request, joined by a comma in the operations query value.
        assertEquals("RETRIEVE_LANGUAGES,RETRIEVE_COUNTRIES", backend.lastCall("GET /v2/config").query.get("operations"));
        // the countries the phone pickers and the city list of registration and login read
        assertTrue(SessionManager.getString("SR_COUNTRIES", launch).contains("\"Colombo\""));
    }

    @Test
    public void withNoNetworkTheConnectionErrorScreenOpens() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the phone reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Host.launch(SplashActivity.class);

        assertEquals(ConnectionErrorDialog.class, Host.followNext().getClass());
        assertTrue(splash.isFinishing());
        // none to the driver backend (the calls service's user update, /v3/users, is not one)
        assertTrue(backend.calls().stream().allMatch(r -> r.path.startsWith("/v3/users/")));
    }
}
