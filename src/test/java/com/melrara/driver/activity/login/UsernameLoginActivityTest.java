/*
 * Follows the username screen from the language list, then covers how it answers different
 * usernames. An overlong username is refused locally. A valid one is sent to the backend and leads
 * to the SMS-code screen with the driver's phone and a password link. Help opens and closes. An
 * unknown name gets an error message. A driver without a password goes to the contact screen, with
 * the username stored and no code generated.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class UsernameLoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void fromTheLanguageListAUsernameLeadsToTheSmsCodeScreen() throws Exception {
        Host.launch(SplashActivity.class);
        Activity launch = Host.followNext();
        RecyclerView languages = launch.findViewById(R.id.lan_rv);
        // The list is filled after the screen opens, so the test waits until the adapter exists
        // and holds exactly 3 languages.
        assertTrue(Host.waitUntil(() -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 3, 5000));
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so
        // the list is measured and laid out at 1080 by 1920 first.
        languages.measure(1080, 1920);
        languages.layout(0, 0, 1080, 1920);
        // Tapping the first language opens the username screen.
        languages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity username = Host.followNext();
        assertEquals(UsernameLoginActivity.class, username.getClass());

        // too long for a username: refused on the screen, nothing sent
        LoginSteps.type(username, R.id.login_username_et, "kasun1001kasun1");
        username.findViewById(R.id.login_continue_un_btn).performClick();
        assertEquals(View.VISIBLE, username.findViewById(R.id.unerror_view).getVisibility());
        assertNull(backend.lastCall("POST /v1/login/validate_user"));

        LoginSteps.type(username, R.id.login_username_et, "kasun1001");
        username.findViewById(R.id.login_continue_un_btn).performClick();
        Activity otp = LoginSteps.next();

        assertEquals(OtpLoginActivity.class, otp.getClass());
        assertTrue(backend.lastCall("POST /v1/login/validate_user").body.contains("\"username\":\"kasun1001\""));
        // The phone number shown comes from the backend's driver record, not from anything typed.
        assertTrue(Host.texts(otp).contains("Enter the code we sent by SMS to 0712345678"));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.login_enter_password).getVisibility());
        // The generated code is recorded with the purpose "login", unlike the reset path.
        assertEquals("login", backend.state().obj("otps").getAsJsonObject("1001").get("purpose").getAsString());
    }

    @Test
    public void helpAndTheBackendsAnswersForAnUnknownAndAPasswordlessDriver() throws Exception {
        Activity username = Host.launch(UsernameLoginActivity.class);
        username.findViewById(R.id.help_btn).performClick();
        Activity help = Host.followNext();
        assertTrue(Host.texts(help).contains("How do I sign in?"));
        help.findViewById(R.id.help_new_got_it).performClick();
        // Got it finishes only the help screen, leaving the username screen usable below.
        assertTrue(help.isFinishing());

        LoginSteps.type(username, R.id.login_username_et, "nobody");
        username.findViewById(R.id.login_continue_un_btn).performClick();
        // The unknown name stays on the username screen, and the message comes back from the
        // backend.
        assertTrue(Host.waitUntil(() -> Host.texts(username).contains("No driver is registered with this username"), 5000));

        backend.state().driver("1001").remove("password");
        Activity next = LoginSteps.afterUsername("kasun1001");

        assertEquals(ContactLoginActivity.class, next.getClass());
        // The typed username, not the numeric id, is stored under SR_DRIVER_ID.
        assertEquals("kasun1001", SessionManager.getString("SR_DRIVER_ID", RuntimeEnvironment.getApplication()));
        // No code is generated for a driver who has no password.
        assertNull(backend.lastCall("POST /v1/driver/otp/generate"));
    }
}
