package com.melrara.driver.activity.self_register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.LaunchActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.Shadows;

import stubs.backend.Backend;
import stubs.host.Host;

/** The steps a new driver takes through self-registration, shared by the tests of this package. */
final class SelfRegSteps {
    private SelfRegSteps() {
    }

    /** The phone screen, reached from the language list (which loads the countries) and the login screen's register link. */
    static Activity phoneScreen() throws Exception {
        Activity launch = Host.launch(LaunchActivity.class);
        RecyclerView languages = launch.findViewById(R.id.lan_rv);
        Host.waitUntil(() -> languages.getAdapter() != null && languages.getChildCount() > 0, 20000);
        languages.getChildAt(0).performClick();
        Activity login = Host.followNext();
        login.findViewById(R.id.register_btn).performClick();
        return next();
    }

    /** Registers the number with the OTP the backend sent; returns the screen the stage opens. */
    static Activity registered(Backend backend, String phone) throws Exception {
        Activity screen = phoneScreen();
        type(screen, R.id.contact_et, phone);
        screen.findViewById(R.id.next_btn).performClick();
        Activity otp = next();
        type(otp, R.id.otpPinView, sentOtp(backend, phone));
        otp.findViewById(R.id.next_btn).performClick();
        return next();
    }

    /** Waits (network calls included) until the app starts a screen, and starts it. */
    static Activity next() throws Exception {
        Host.waitUntil(() -> {
            android.content.Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                // an image picker the screen asked for earlier: the tests answered it already
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return false;
            }
            return started != null;
        }, 20000);
        return Host.followNext();
    }

    /** Taps a document's upload button and answers the picker with an image file of the device. */
    static void pickImage(Activity screen, View slot, byte[] image) throws Exception {
        slot.findViewById(R.id.upload_slot_btn).performClick();
        Host.idle();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (chooser instanceof androidx.appcompat.app.AlertDialog && chooser.isShowing()) {
            android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) chooser).getListView();
            options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
            Host.idle();
        }
        answerPicker(screen, image);
    }

    /** Answers the image picker the screen started with an image file of the device. */
    static void answerPicker(Activity screen, byte[] image) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), image);
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.idle();
    }

    /** A small PNG picture, as the gallery holds. */
    static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static JsonObject registration(Backend backend, String phone) {
        return backend.state().find("sr_registrations", "phone", phone);
    }

    /** The OTP the backend sent to the number (what the SMS shows). */
    static String sentOtp(Backend backend, String phone) {
        return registration(backend, phone).get("otp").getAsString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
