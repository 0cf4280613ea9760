/*
 * Drives the road-pickup QR screen from start to finish against the stub backend. A road pickup is
 * registered, and the screen opens with that trip's details. The test waits for the QR image,
 * which comes after a generate_qr call. It then enters the passenger's phone number through the
 * dialog: first a number that is too short and is refused with no update call, then a valid one,
 * checking both the stored number and the screen's confirmation. Finally it opens and closes the
 * driver's own QR dialog, then slides to start, after which the screen finishes and the trip is
 * STARTED.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class RoadPickupQRActivityTest {

    /** The road pickup registered as the trip screen does it, then this screen opened with it as that screen opens it. */
    @Test
    public void thePassengerScansTheDriversQrAndTheirNumberIsAdded() throws Exception {
        Backend backend = Host.start();
        int tripId = OnDuty.roadPickup();
        JsonObject trip = backend.state().find("trips", "id", String.valueOf(tripId));

        RoadPickupQRActivity screen = Host.launch(RoadPickupQRActivity.getStartIntent(RuntimeEnvironment.getApplication(), OnDuty.tripDetails(tripId)));
        ImageView qr = screen.findViewById(R.id.img_qr_roadpickup_code);
        assertTrue(Host.waitUntil(() -> qr.getDrawable() != null, 20000));
        assertTrue(backend.lastCall("POST /v1/driver/1001/generate_qr") != null);

        screen.findViewById(R.id.lay_enter_phone_number).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        EditText number = phone.findViewById(R.id.phoneEdt);
        number.setText("0771");
        phone.findViewById(R.id.btn_okay).performClick();
        // Four digits are refused on the device: a toast appears and no update_mobile request
        // reaches the backend.
        assertEquals("Has to have more than 9 digits", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("POST /v1/trip/.*/update_mobile"));

        number.setText("0771234567");
        phone.findViewById(R.id.btn_okay).performClick();
        // The number is stored without its leading zero: 0771234567 is typed, 771234567 is saved,
        // and the screen still shows the number as it was typed.
        assertTrue(Host.waitUntil(() -> "771234567".equals(trip.getAsJsonObject("passenger").get("phone").getAsString()), 20000));
        assertTrue(Host.waitUntil(() -> Host.texts(screen).contains("Number Added!"), 20000));
        assertTrue(Host.texts(screen).contains("0771234567"));

        // the driver's own QR, as the road pickup's toolbar shows it
        screen.showQrCodeDialog(screen);
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img_only_qr_code) != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_only_qr_code)).getDrawable() != null, 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_just_qr).performClick();

        // Starting the trip finishes this screen; the stored trip's status is then checked.
        OnDuty.slide(screen.findViewById(R.id.btn_qr_roadpickup_start));
        assertTrue(Host.waitUntil(screen::isFinishing, 20000));
        assertEquals("STARTED", trip.get("status").getAsString());
    }
}
