/*
 * Checks how the driver app reacts to messages pushed through the broker to driver 1001 while the
 * on-duty dashboard is open: an admin logout, a block notice and server health verdicts. Each test
 * sends its messages with TripRoutes. It then polls app state with Host.waitUntil until the
 * expected effect shows or a 20 s limit runs out. That state is the next started activity, the
 * session token, the app's broadcasts and the dialogs on screen. The backend handle kept by setUp
 * lets a test also check what the server holds after the app has acted.
 */
package app.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.R;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.trip.OnDuty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.backend.TripRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MqttTripReceiverTest {
    /**
     * Fresh handle from each setUp. It is read after the app reacts, such as to ask which driver a
     * bearer token still belongs to.
     */
    private Backend backend;
    private Application app;

    /**
     * Runs before every test, so each starts from a new backend with the dashboard already up.
     */
    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        OnDuty.dashboard();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Peeks rather than takes the next started activity, so repeated polling and later checks all
     * see the same intent. It is false when nothing was started or the intent has no explicit
     * component.
     */
    private boolean launchScreenOpened() {
        Intent next = Shadows.shadowOf(app).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(LaunchActivity.class.getName());
    }

    @Test
    public void anAdminLogoutSignsTheDriverOut() throws Exception {
        // Read before the logout, because afterwards the session holds an empty token and the
        // server-side check below needs the old one.
        String token = SessionManager.getToken(app);

        TripRoutes.logoutByAdmin(backend, Host.broker(), "1001", token);

        assertTrue(Host.waitUntil(this::launchScreenOpened, 20000));
        assertEquals("", SessionManager.getToken(app));
        // The backend no longer maps the old bearer token to a driver, so the logout ended the
        // session on the server as well as on the phone.
        assertNull(backend.state().driverOf("Bearer " + token));
    }

    @Test
    public void blockAndHealthMessagesActAsTheServerSays() throws Exception {
        TripRoutes.blockDriver(backend, Host.broker(), "1001", true, "Documents expired");
        // The block is re-announced inside the app as an MQTT_EVENT broadcast. Type 101, status
        // true and the server's reason must all match on one intent.
        assertTrue(Host.waitUntil(() -> OnDuty.broadcasts().stream().anyMatch(i ->
                "com.melrara.driver.MQTT_EVENT".equals(i.getAction()) && i.getIntExtra("type", 0) == 101
                        && i.getBooleanExtra("status", false) && "Documents expired".equals(i.getStringExtra("reason"))), 20000));

        // Screen type 1 with a key: the app shows a health alert and keeps the driver signed in.
        TripRoutes.healthStatus(Host.broker(), "1001", health("gps-1", 1));
        // the dashboard may have shown and closed other dialogs before: wait for the health alert
        assertTrue(Host.waitUntil(() -> healthAlert() != null, 20000));
        Dialog alert = healthAlert();
        // The alert shows the first entry of the message's title array.
        assertEquals("Your GPS is not updating", ((TextView) alert.findViewById(R.id.txt_location_issue_title)).getText().toString());

        // a health message without its key is not acted on
        JsonObject keyless = health("gps-2", 2);
        keyless.remove("key");
        TripRoutes.healthStatus(Host.broker(), "1001", keyless);
        // The condition never holds, so this call only lets time pass, giving the keyless message
        // a chance to show a dialog or sign the driver out.
        Host.waitUntil(() -> false, 1500);
        // The first alert is still the latest dialog and still showing, so the keyless message
        // opened nothing new.
        assertSame(alert, ShadowDialog.getLatestDialog());
        assertTrue(alert.isShowing());
        assertTrue(!launchScreenOpened());

        // fake GPS: the driver is signed out
        TripRoutes.healthStatus(Host.broker(), "1001", health("gps-3", 2));
        // Screen type 2 with a key signs the driver out. It also leaves the fake-GPS flag behind
        // as the string "true" in its own preferences file.
        assertTrue(Host.waitUntil(this::launchScreenOpened, 20000));
        assertEquals("true", app.getSharedPreferences("fakeGpsLogoutPrefs", Context.MODE_PRIVATE).getString("isFakeGps", ""));
        assertEquals("", SessionManager.getToken(app));
    }

    /** The latest dialog, when it is a health alert on screen. */
    private static Dialog healthAlert() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog counts as a health alert only if it is showing and contains the location-issue
        // title view.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.txt_location_issue_title) != null ? latest : null;
    }

    /** The server's health verdict: notification type 2 (unhealthy), shown on the given screen type. */
    private static JsonObject health(String key, int screenType) {
        // The key and screen type are spliced into the JSON text unescaped, so a key with a quote
        // in it would break the parse. Every other field is fixed.
        return JsonParser.parseString("{\"key\":\"" + key + "\",\"notification_type\":2,\"screen_type\":" + screenType + ","
                + "\"title\":[\"Your GPS is not updating\"],\"content\":[\"Turn on location services\"],\"cdn_link\":\"\","
                + "\"button_title\":[\"OK\"],\"button_visibility\":true,\"action_message_list\":[\"Open settings\"],"
                + "\"action_list\":[\"1\"],\"snack_bar_details\":{\"title\":[],\"cdnLink\":\"\"}}").getAsJsonObject();
    }
}
