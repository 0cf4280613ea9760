/*
 * Covers the personal document step for registration 774444444. Bytes that are not an image give
 * the "Something went wrong" toast. A valid photo, licence front, licence number and checkbox are
 * not enough to send. Once the licence back is added, next opens service selection. The stored
 * registration then has the number, the back marked Pending and last_stage 2. The second test
 * rotates while the image picker is open and checks the chosen image still fills the profile photo
 * slot.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dialog.ImagePickerDialog;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PersonalDocActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void thePhotosAndLicenceAreUploadedAndSent() throws Exception {
        Activity docs = SelfRegSteps.registered(backend, "774444444");
        assertEquals(PersonalDocActivity.class, docs.getClass());

        // Starting with a failed pick means the later valid pick in the same slot is checked after
        // an error.
        SelfRegSteps.pickImage(docs, docs.findViewById(R.id.one), "not a picture".getBytes());
        assertTrue(Host.waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 20000));
        SelfRegSteps.pickImage(docs, docs.findViewById(R.id.one), SelfRegSteps.png());
        SelfRegSteps.pickImage(docs, docs.findViewById(R.id.two), SelfRegSteps.png());
        SelfRegSteps.type(docs, R.id.license_num_et, "B1234567");
        docs.findViewById(R.id.checkBox).performClick();
        docs.findViewById(R.id.next_btn).performClick();
        // With the licence back missing, no PUT is recorded at all, so the incomplete form was not
        // sent.
        assertNull(backend.lastCall("PUT /v1/driver/self"));

        SelfRegSteps.pickImage(docs, docs.findViewById(R.id.driving_license_bk_lay), SelfRegSteps.png());
        // The next button reaches full alpha only after the back image is in, so clicking before
        // this wait could be ignored.
        assertTrue(Host.waitUntil(() -> docs.findViewById(R.id.next_btn).getAlpha() == 1f, 20000));
        docs.findViewById(R.id.next_btn).performClick();
        assertEquals(SelectVehicleServiceActivity.class, SelfRegSteps.next().getClass());
        JsonObject registration = SelfRegSteps.registration(backend, "774444444");
        assertEquals("B1234567", registration.getAsJsonObject("driving_license").get("driving_license_number").getAsString());
        assertEquals("Pending", registration.getAsJsonObject("documents").get("Driving License - Back").getAsString());
        assertEquals(2, registration.get("last_stage").getAsInt());
    }

    @Test
    public void theGalleryChoiceStillFillsTheProfilePhotoAfterTheDriverTurnsThePhone() throws Exception {
        Activity docs = SelfRegSteps.registered(backend, "774444444");
        docs.findViewById(R.id.one).findViewById(R.id.upload_slot_btn).performClick();
        Host.idle();

        FragmentActivity again = (FragmentActivity) Host.turn(docs);
        // The picker is found as a fragment of the recreated activity; the dialog from before the
        // turn belonged to the destroyed one.
        ImagePickerDialog picker = Host.fragment(again, ImagePickerDialog.class);
        ListView options = ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getListView();
        // Clicks the first option through the list view itself, the way a tap would reach the
        // dialog's listener.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        Host.idle();
        // Supplies the PNG as the picker's result to the recreated activity, which must still
        // route it to the profile photo slot.
        SelfRegSteps.answerPicker(again, SelfRegSteps.png());
        assertEquals(View.VISIBLE, again.findViewById(R.id.one).findViewById(R.id.upload_slot_iv).getVisibility());
    }
}
