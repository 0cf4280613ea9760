package com.melrara.driver.activity.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.melrara.driver.R;

import stubs.backend.Backend;
import stubs.host.Host;

/** The steps a driver takes on the login screens, shared by their tests. */
public final class LoginSteps {
    private LoginSteps() {
    }

    /** Types the username on the username screen and continues; returns the screen that opens. */
    static Activity afterUsername(String username) throws Exception {
        Activity screen = Host.launch(UsernameLoginActivity.class);
        type(screen, R.id.login_username_et, username);
        screen.findViewById(R.id.login_continue_un_btn).performClick();
        return next();
    }

    /** The password screen, reached from the OTP screen's password link. */
    static Activity passwordScreen() throws Exception {
        Activity otp = afterUsername("kasun1001");
        otp.findViewById(R.id.login_enter_password).performClick();
        return Host.followNext();
    }

    /** Waits (network calls included) until the app starts a screen, and starts it. */
    static Activity next() throws Exception {
        Host.waitUntil(Host::nextScreen, 20000);
        return Host.followNext();
    }

    /** The OTP the backend sent the driver (what the SMS shows). */
    static String sentOtp(Backend backend, String driverId) {
        return backend.state().obj("otps").getAsJsonObject(driverId).get("otp").getAsString();
    }

    /** A 4-digit code that is not the one sent. */
    static String wrongOtp(Backend backend, String driverId) {
        return sentOtp(backend, driverId).equals("1111") ? "2222" : "1111";
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the screen's eye twice: its masked password shows, then is masked again. */
    public static void assertTheEyeShowsAndMasksThePassword(Activity screen) {
        EditText password = screen.findViewById(R.id.login_password_et);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.showpassword_btn).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.findViewById(R.id.showpassword_btn).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
