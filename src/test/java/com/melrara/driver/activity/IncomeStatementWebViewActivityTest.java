/*
 * Checks that the income statement screen loads the registration portal's statement page with the
 * session token, and that its back button returns to the splash screen. Setup starts the stub
 * backend and signs in. The test then reads the URL the WebView was given, fetches that URL itself
 * and checks the page content.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class IncomeStatementWebViewActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        // the app's start loads the core config, which names the registration portal
        Host.startSignedIn();
    }

    @Test
    public void showsTheDriversIncomeStatementFromTheRegistrationPortal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The trailing slash is stripped so that joining it with "/automated-income-statement/"
        // gives a single slash.
        String portal = backend.url("portal").replaceAll("/$", "");

        // the "income" deep link starts new Intent(redirect, IncomeStatementWebViewActivity.class)
        IncomeStatementWebViewActivity screen = Host.launch(IncomeStatementWebViewActivity.class);

        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        // The expected token is read from the session under "Security_token" after sign-in, so the
        // check holds for whatever token the sign-in stored.
        assertEquals(portal + "/automated-income-statement/?token=" + SessionManager.getString("Security_token", app), url);
        String page;
        // The page is fetched directly from the stub portal, since the shadow WebView records the
        // URL it was given rather than loading it.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Kasun Perera (1001)"));
        assertTrue(page, page.contains("<td>Balance</td><td>LKR 3,000.00</td>"));

        screen.findViewById(R.id.elearning_go_back_wenview).performClick();
        // The back button both starts SplashActivity and finishes this screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
