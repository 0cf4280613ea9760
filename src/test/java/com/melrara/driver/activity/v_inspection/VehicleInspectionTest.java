/*
 * Walks a vehicle inspection from its home screen through exterior and interior photos to
 * submission. The host signs in and installs a camera, and takePhoto taps a row's capture control
 * and answers it with a photo. After four exterior and two interior photos the test submits and
 * confirms. It then uses until to wait in wall time while the uploads finish: the stored
 * inspection turns PENDING with six images, and the thank-you screen is among the started
 * activities.
 */
package com.melrara.driver.activity.v_inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import java.time.Instant;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.host.Host;

/** A vehicle inspection as the VEHICLE_INSPECTION push opens it: the photos, their submission, thanks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleInspectionTest {

    /**
     * The capture control is looked up inside the given row, because each row has its own
     * capture_iv.
     */
    private static void takePhoto(Activity screen, int rowId) throws Exception {
        screen.findViewById(rowId).findViewById(R.id.capture_iv).performClick();
        Host.answerWithPhoto(screen);
    }

    @Test
    public void theDriverTakesThePhotosAndSubmitsThemForReview() throws Exception {
        Backend backend = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        Host.startSignedIn();
        Host.installCamera();

        VInspectionHomeActivity home = Host.launch(VInspectionHomeActivity.newIntent(app, true));
        assertTrue(Host.waitUntil(() -> Host.texts(home).contains("Your vehicle inspection is due"), 20000));
        assertTrue(Host.texts(home).contains("The rear photo of your last inspection was too dark"));
        home.findViewById(R.id.vi_home_start).performClick();

        VInspectionExteriorActivity exterior = (VInspectionExteriorActivity) Host.followNext();
        takePhoto(exterior, R.id.vi_exterior_row1);
        takePhoto(exterior, R.id.vi_exterior_row2);
        takePhoto(exterior, R.id.vi_exterior_row3);
        // the right side is still missing: the screen does not go on
        assertFalse(exterior.findViewById(R.id.vi_exterior_next).isEnabled());
        takePhoto(exterior, R.id.vi_exterior_row4);
        exterior.findViewById(R.id.vi_exterior_next).performClick();

        VInspectionInteriorActivity interior = (VInspectionInteriorActivity) Host.followNext();
        takePhoto(interior, R.id.one);
        takePhoto(interior, R.id.two);
        interior.findViewById(R.id.go_back_btn).performClick();

        VInspectionSubmitActivity submit = (VInspectionSubmitActivity) Host.followNext();
        submit.findViewById(R.id.submit_btn).performClick();
        // The first tap opens a confirmation dialog, and that dialog's own submit_btn sends the
        // inspection.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        assertTrue(until(() -> "PENDING".equals(inspection(backend).get("status").getAsString())));
        // The six images are the four exterior and two interior photos.
        assertEquals(6, inspection(backend).getAsJsonObject("images").size());
        // once the last photo is in, the thank-you screen is started
        assertTrue(until(() -> {
            // Drains the started-activity queue, skipping intents with no component or for other
            // screens, until the thank-you screen is found. Each intent taken here is consumed, so
            // later checks would not see it.
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !VInspectionThankUActivity.class.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next != null;
        }));
    }

    /**
     * Idles the screen while the photos go up one by one, for up to 30 s of wall time (the host's
     * own clock can move on while the screen works).
     */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, so it holds however the host's scheduler time moves.
        Instant end = Instant.now().plusSeconds(30);
        while (Instant.now().isBefore(end)) {
            Host.idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The 25 ms sleep gives real time to work outside the idled looper between checks.
            Thread.sleep(25);
        }
        return false;
    }

    private static JsonObject inspection(Backend backend) {
        // Read fresh on each call, so each check sees the current stored inspection.
        return backend.state().arr("vehicle_inspections").get(0).getAsJsonObject();
    }
}
