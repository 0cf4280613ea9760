/*
 * Walks the settings screens reached from the profile hub against the stubbed backend, with
 * Host.startSignedIn preparing a signed-in session. The tests cover the password age display and
 * the language choice, which stores a locale preference, restarts at the splash screen and sends
 * the language. They also cover map settings, which store three flags in the session, and security
 * settings, which refuse a reset during a trip and otherwise log out to contact login. Account
 * deletion happens only after a yes in its dialog.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.R;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.login.ContactLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import session.SessionManager;

import stubs.backend.Backend;
import stubs.host.Host;
import trip.TripManager;

/** Settings: the password's age, the language (the app restarts in it), the map, security, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Stub backend from Host.start; its recorded calls and driver record show what each settings
     * change sent.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.startSignedIn();
    }

    /**
     * Waits up to 20000 for the driver's name on the hub before tapping settings, so the profile
     * has loaded; followNext returns the settings screen the tap started.
     */
    private SettingsActivity openSettings() throws Exception {
        ProfileMainActivity hub = Host.launch(ProfileMainActivity.newIntent(app));
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        assertTrue(Host.waitUntil(() -> name.getText().toString().equals("Kasun Perera"), 20000));
        hub.findViewById(R.id.profile_settingsBtn).performClick();
        return (SettingsActivity) Host.followNext();
    }

    @Test
    public void settingsShowThePasswordAgeAndAChosenLanguageIsSavedSentAndRestartsTheApp() throws Exception {
        SettingsActivity settings = openSettings();
        TextView age = settings.findViewById(R.id.last_pwd_changed_tv);
        // 14 months on file: shown in whole years
        assertTrue(Host.waitUntil(() -> age.isShown() && age.getText().toString().equals(settings.getString(R.string.last_changed_years_ago, "1")), 20000));
        // With the password more than a year old, the warning icon is shown too.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.change_password_warning_iv).getVisibility());

        settings.findViewById(R.id.profile_languageBtn).performClick();
        LanguageSettingsActivity language = (LanguageSettingsActivity) Host.followNext();
        assertTrue(((android.widget.RadioButton) language.findViewById(R.id.profile_englishRadioBtn)).isChecked());
        // Tapping Sinhala applies the choice at once, with no confirmation.
        language.findViewById(R.id.profile_sinhalaRadioBtn).performClick();

        assertTrue(language.isFinishing());
        // The choice is stored as si under MelraRa_Locale in the default shared preferences.
        assertEquals("si", PreferenceManager.getDefaultSharedPreferences(app).getString("MelraRa_Locale", ""));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The language PUT is awaited on its own, since it can land after the restart intent.
        assertTrue(Host.waitUntil(() -> backend.lastCall("PUT /v1/driver/1001/language") != null, 20000));
        assertEquals("si", backend.lastCall("PUT /v1/driver/1001/language").json().get("language").getAsString());
        assertEquals("si", backend.state().driver("1001").get("language").getAsString());
    }

    @Test
    public void mapSettingsKeepThePaymentPlacesChosenAndTurnOffWithNoKindLeft() throws Exception {
        openSettings().findViewById(R.id.profile_map_settings_btn).performClick();
        MapSettingsActivity map = (MapSettingsActivity) Host.followNext();
        CompoundButton places = map.findViewById(R.id.switch1);
        CompoundButton payNGo = map.findViewById(R.id.pay_n_go_cb);
        CompoundButton banks = map.findViewById(R.id.banks_cb);
        // Places start off, and the banks box stays disabled until places is on.
        assertFalse(places.isChecked());
        assertFalse(banks.isEnabled());

        places.performClick();
        banks.performClick();
        assertEquals("true", SessionManager.getString("show_payment_places_on_home", app));
        // Pay and go reads true here although the test never ticked it.
        assertEquals("true", SessionManager.getString("show_pay_n_go_on_home", app));
        assertEquals("true", SessionManager.getString("show_banks_on_home", app));

        // unticking both kinds turns the places off
        payNGo.performClick();
        // With banks still ticked, places stay on.
        assertTrue(places.isChecked());
        banks.performClick();
        assertFalse(places.isChecked());
        assertEquals("false", SessionManager.getString("show_payment_places_on_home", app));

        // A fresh screen reads the stored values back: places off, banks disabled, pay and go
        // unticked.
        MapSettingsActivity again = Host.launch(MapSettingsActivity.createIntent(app));
        assertFalse(((CompoundButton) again.findViewById(R.id.switch1)).isChecked());
        assertFalse(again.findViewById(R.id.banks_cb).isEnabled());
        assertFalse(((CompoundButton) again.findViewById(R.id.pay_n_go_cb)).isChecked());
    }

    @Test
    public void securitySettingsResetThePasswordByLoggingOutButNotDuringATrip() throws Exception {
        SecuritySettingsActivity security = Host.launch(new Intent(app, SecuritySettingsActivity.class));
        TripManager.getInstance().setCurrentTripId(5501);
        try {
            security.findViewById(R.id.profile_security_settings).performClick();
            assertTrue(ShadowToast.showedToast("Cannot reset password while in trip!"));
        } finally {
            // The trip id is reset in finally, so a failed assertion can not leave a trip set for
            // the rest of this test or for later tests.
            TripManager.getInstance().setCurrentTripId(0);
        }
        // The token is read before the reset logs out, so the stub can be checked for it
        // afterwards.
        String token = SessionManager.getString("Security_token", app);

        security.findViewById(R.id.profile_security_settings).performClick();
        // Idling lets the confirmation dialog appear before it is fetched.
        Host.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(Host.waitUntil(security::isFinishing, 20000));
        assertEquals(ContactLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The stub no longer maps the old token to a driver, and the stored driver id is emptied.
        assertNull(backend.state().driverOf(token));
        assertEquals("", SessionManager.getString("Id", app));
    }

    @Test
    public void theAccountIsDeletedOnlyOnceTheDriverSaysYes() throws Exception {
        String token = SessionManager.getString("Security_token", app);
        openSettings().findViewById(R.id.profile_deleteBtn).performClick();
        ProfileDeleteActivity delete = (ProfileDeleteActivity) Host.followNext();

        delete.findViewById(R.id.deleteTextView).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the No button posted before the check.
        Host.idle();
        // After No, the logout call, which is also the call that deletes the account, has not been
        // made.
        assertNull(backend.lastCall("POST /v1/auth/logout"));

        delete.findViewById(R.id.deleteTextView).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> backend.state().driver("1001").has("account_deleted"), 20000));
        // The deletion goes through the logout call with delete_account set to true.
        assertEquals("true", backend.lastCall("POST /v1/auth/logout").field("delete_account"));
        assertNull(backend.state().driverOf(token));
        // the app signs out two seconds later, once the driver has seen the confirmation
        assertTrue(Host.waitUntil(delete::isFinishing, 20000));
        // The finished delete screen hands over to the launch screen, and the stored driver id is
        // emptied.
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SessionManager.getString("Id", app));
    }
}
