/*
 * Walks the Just Pay introduction and checks the screens that only show their layout, with a
 * driver signed in before each test. The first test leaves the introduction from its first page.
 * It then pages through a second launch to the home screen and checks that the app stored false
 * for the first-time flag. The second test launches each remaining screen and compares the first
 * text it shows with its expected title.
 */
package com.melrara.driver.activity.just_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.widget.Toolbar;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.host.Host;

/** Just Pay: the three-page introduction, its home screen and the screens that only show their layout. */
@RunWith(RobolectricTestRunner.class)
public class JustPayDemoActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
    }

    @Test
    public void theIntroductionLeadsToTheJustPayHome() throws Exception {
        Activity demo = Host.launch(JustPayDemoActivity.class);
        assertTrue(Host.texts(demo).contains(app.getString(R.string.d_hire_onboard1_des)));

        // back on the first page leaves the introduction
        demo.findViewById(R.id.go_back).performClick();
        assertTrue(demo.isFinishing());
        // Back on the first page finishes the introduction and starts the splash screen, which is
        // read from the application's record of started activities.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Activity again = Host.launch(JustPayDemoActivity.class);
        // Pages 2 and 3 are each reached by one tap on next, and the ternary picks the description
        // expected on the page just reached.
        for (int page = 2; page <= 3; page++) {
            again.findViewById(R.id.next_fab).performClick();
            Host.idle();
            assertTrue(Host.texts(again).contains(app.getString(page == 2 ? R.string.d_hire_onboard2_des : R.string.d_hire_onboard3_des)));
        }
        // A third tap, made on the last page, opens the home screen instead of another page.
        again.findViewById(R.id.next_fab).performClick();
        Activity home = Host.followNext();

        assertEquals(JustPayMainActivity.class, home.getClass());
        assertEquals("Just Pay", ((Toolbar) home.findViewById(R.id.id_toolbar)).getTitle().toString());
        // The default of true is returned when the key is absent, so this passes only if the app
        // wrote false.
        assertFalse(app.getSharedPreferences("DH_KEY", Context.MODE_PRIVATE).getBoolean("d_hire_first_time_flag", true));
    }

    @Test
    public void eachJustPayScreenShowsItsLayout() throws Exception {
        // Map.of rejects duplicate keys and has no fixed iteration order, which is harmless
        // because each screen is checked on its own.
        Map<Class<? extends Activity>, String> screens = Map.of(
                JustPayAddAccountActivity.class, "Add an account",
                JustPayAddAccountSucessActivity.class, "Account added",
                JustPayAddAccountTimeOutActivity.class, "Time out",
                JustPayHelpActivity.class, "Just Pay help",
                JustPayMakePaymentActivity.class, "Make a payment",
                JustPayPayeeGridActivity.class, "Payees",
                JustPayTCActivity.class, "Terms and conditions",
                JustPayTransactionHistoryActivity.class, "Transaction history",
                JustPayVerifyActivity.class, "Verify your account");
        for (Map.Entry<Class<? extends Activity>, String> screen : screens.entrySet()) {
            assertEquals(screen.getValue(), Host.texts(Host.launch(screen.getKey())).get(0));
        }
        // The payment screen opens with an amount rather than a title, and subList(0, 2) throws if
        // it shows fewer than two texts.
        assertEquals(List.of("You paid", "750"), Host.texts(Host.launch(JustPayPaymentActivity.class)).subList(0, 2));
    }
}
