/*
 * Tests the renewal of a rejected revenue license. The first test delivers a DOCUMENT_EXPIRY push
 * through DriverFCMService, taps the dialog's button and then moves through the document list, the
 * expiry date screen and two photos. It then checks the stored document and the return to the
 * list. The second test deletes the front photo's file just before submitting and expects a toast,
 * no POST and no screen change. takePhoto and revenueLicense are shared by both tests.
 */
package com.melrara.driver.activity.doc_expiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.firebase.DriverFCMService;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import model.DrivingLicenseDocument;
import stubs.backend.Backend;
import stubs.host.Host;

/** A DOCUMENT_EXPIRY push opens the document list; the driver renews a rejected document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentRenewalTest {

    /** Taps the add button of a photo row, takes the photo and confirms it: a new photo screen. */
    private static AddPhotosActivity takePhoto(AddPhotosActivity photos, int row) throws Exception {
        // Each capture and confirm starts a new photo screen, so callers must carry on with the
        // instance returned here, not the one passed in.
        RecyclerView rows = photos.findViewById(R.id.add_imgs_rv);
        rows.getChildAt(row).findViewById(R.id.add_photo_iv).performClick();
        Host.answerWithPhoto(photos);
        CapturedPhotoActivity captured = (CapturedPhotoActivity) Host.followNext();
        captured.findViewById(R.id.confirm_btn).performClick();
        return (AddPhotosActivity) Host.followNext();
    }

    @Test
    public void theDriverRenewsTheRevenueLicenseWithANewExpiryDateAndPhotos() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The camera must be installed before any photo screen asks for a picture.
        Host.installCamera();
        Host.launch(new Intent(app, SplashActivity.class).putExtra("ignoreInitLoader", true));

        Bundle push = new Bundle();
        // The gcm.n fields build a notification message, and the DOCUMENT_EXPIRY tag selects the
        // document flow; the data payload is an empty JSON object.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Document expiry");
        push.putString("gcm.n.body", "Your revenue license needs your attention");
        push.putString("gcm.n.tag", "DOCUMENT_EXPIRY");
        push.putString("data", "{}");
        // The service is created by Robolectric and given the message directly, as a delivered
        // push would be.
        Robolectric.setupService(DriverFCMService.class).onMessageReceived(new RemoteMessage(push));
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_gcm).performClick();

        DocExpHomeActivity home = (DocExpHomeActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> Host.texts(home).contains("Revenue License"), 20000));
        // The list shows the rejection reason next to the document.
        assertTrue(Host.texts(home).contains("The photo is not readable"));
        ((RecyclerView) home.findViewById(R.id.vehicle_rv)).getChildAt(0).findViewById(R.id.doc_lay).performClick();

        EnterDOEActivity enter = (EnterDOEActivity) Host.followNext();
        // no date picked yet: next does not go on
        View next = enter.findViewById(R.id.next_btn);
        // The next button stays disabled until a date is picked.
        assertFalse(next.isEnabled());

        enter.findViewById(R.id.date_tv).performClick();
        Calendar expiry = Calendar.getInstance();
        // The expiry is set six months ahead of today; DatePickerDialog takes the same zero-based
        // month as Calendar.
        expiry.add(Calendar.MONTH, 6);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(expiry.get(Calendar.YEAR), expiry.get(Calendar.MONTH), expiry.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Worked example: day 5 with Calendar.MONTH 2 gives "05-03-" followed by the year, the
        // day-month-year form the backend must store.
        String date = String.format("%02d-%02d-%d", expiry.get(Calendar.DAY_OF_MONTH), expiry.get(Calendar.MONTH) + 1, expiry.get(Calendar.YEAR));
        assertTrue(next.isEnabled());
        next.performClick();

        AddPhotosActivity photos = (AddPhotosActivity) Host.followNext();
        // Done stays disabled with no photo and with one photo, and is only tapped after both rows
        // are filled.
        assertFalse(photos.findViewById(R.id.done_btn).isEnabled());
        photos = takePhoto(photos, 0);
        assertFalse(photos.findViewById(R.id.done_btn).isEnabled());
        photos = takePhoto(photos, 1);
        photos.findViewById(R.id.done_btn).performClick();

        // Upload is asynchronous, so the test polls the backend until the document turns PENDING.
        assertTrue(Host.waitUntil(() -> "PENDING".equals(revenueLicense(backend).get("status").getAsString()), 20000));
        JsonObject doc = revenueLicense(backend);
        assertEquals(date, doc.get("expiration_date").getAsString());
        assertEquals("RL-2024-5521", doc.get("reference_id").getAsString());
        for (JsonElement image : doc.getAsJsonObject("required").getAsJsonArray("images")) {
            // Each stored image path must be a front or back file named with digits under
            // documents/1001/.
            assertTrue(image.getAsJsonObject().get("image").getAsString().matches("documents/1001/rl_(front|back)_\\d+\\.jpg"));
        }
        // After the upload the app starts another screen, which must be the document list showing
        // the new status.
        assertTrue(Host.waitUntil(() -> Host.nextScreen(), 20000));
        Activity back = Host.followNext();
        assertTrue(back instanceof DocExpHomeActivity);
        assertTrue(Host.waitUntil(() -> Host.texts(back).contains("Submitted for review"), 20000));
    }

    @Test
    public void aPhotoThatCanNoLongerBeReadIsNotSentAndTheDriverStaysToTakeItAgain() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        Host.installCamera();
        DocExpHomeActivity home = Host.launch(DocExpHomeActivity.class);
        assertTrue(Host.waitUntil(() -> Host.texts(home).contains("Revenue License"), 20000));
        ((RecyclerView) home.findViewById(R.id.vehicle_rv)).getChildAt(0).findViewById(R.id.doc_lay).performClick();
        EnterDOEActivity enter = (EnterDOEActivity) Host.followNext();
        enter.findViewById(R.id.date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Any date in the next year works here; month 0 is January.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        enter.findViewById(R.id.next_btn).performClick();
        // Row 0 and then row 1 are photographed, each call returning the next screen.
        AddPhotosActivity photos = takePhoto(takePhoto((AddPhotosActivity) Host.followNext(), 0), 1);

        // the system clears the app's cache, where the front photo was kept
        DrivingLicenseDocument document = photos.getIntent().getParcelableExtra("DOCUMENT");
        // The DOCUMENT extra maps photo keys to URIs, and deleting the file behind RL_FRONT makes
        // it unreadable at submit time.
        assertTrue(new File(Uri.parse(document.getPhotoPaths().get("RL_FRONT")).getPath()).delete());
        photos.findViewById(R.id.done_btn).performClick();

        // Waits for either a toast or a screen change, so both outcomes end the wait early.
        assertTrue(Host.waitUntil(() -> ShadowToast.getLatestToast() != null || Host.nextScreen(), 20000));
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.lastCall("POST /v1/documents"));
        assertFalse(Host.nextScreen());
        // No upload and no new screen, so the driver can retake the photo here.
        assertFalse(photos.isFinishing());
    }

    private static JsonObject revenueLicense(Backend backend) {
        // Scans every stored document, comparing document_type as a string; returns null if none
        // matches.
        for (JsonElement e : backend.state().arr("documents")) {
            if ("4".equals(e.getAsJsonObject().get("document_type").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
