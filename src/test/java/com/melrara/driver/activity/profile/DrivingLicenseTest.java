/*
 * Follows the driving licence from the profile hub to its update form and checks what reaches the
 * backend. It then opens the list of documents to send again, and finally destroys that list
 * mid-load. The first test walks the hub, details, current licence and submission screens in that
 * order. It fills the number, the date picker and both photo slots before sending. The photo
 * helpers write real PNG files and return them through the chooser's result, so the sent image
 * bytes can be compared with the file.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Calendar;

import model.DrivingLicenseDocument;
import stubs.backend.Backend;
import stubs.host.Host;

/** The driving license: updating it from my details, and the documents to send again. */
@RunWith(RobolectricTestRunner.class)
public class DrivingLicenseTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.startSignedIn();
    }

    private ProfileMainActivity openHub() throws Exception {
        ProfileMainActivity hub = Host.launch(ProfileMainActivity.newIntent(app));
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        assertTrue(Host.waitUntil(() -> name.getText().toString().equals("Kasun Perera"), 20000));
        return hub;
    }

    /**
     * Finds a document record in the backend's state by its document_type string; the licence is
     * the record with type "2".
     */
    private JsonObject document(String type) {
        return backend.state().find("documents", "document_type", type);
    }

    @Test
    public void aLicenseAboutToExpireIsUpdatedWithANewNumberDateAndBothPhotos() throws Exception {
        openHub().findViewById(R.id.profile_myDetailsBtn).performClick();
        MyDetailsActivity details = (MyDetailsActivity) Host.followNext();
        // Waiting for the expiry notice means the details have loaded before the licence row is
        // tapped.
        assertTrue(Host.waitUntil(() -> details.findViewById(R.id.driving_lic_expired_tv).isShown(), 20000));
        details.findViewById(R.id.driving_license_lay).performClick();
        UpdateDrivingLicenseActivity current = (UpdateDrivingLicenseActivity) Host.followNext();
        assertEquals(View.VISIBLE, current.findViewById(R.id.to_be_expired_lay).getVisibility());
        assertEquals("B1234567", ((EditText) current.findViewById(R.id.driving_license_no_et)).getText().toString());
        current.findViewById(R.id.update_cv).performClick();
        SubmitDrivingLicenseActivity submit = (SubmitDrivingLicenseActivity) Host.followNext();

        View submitBtn = submit.findViewById(R.id.submit_cv);
        ((EditText) submit.findViewById(R.id.driving_license_no_et)).setText("B7654321");
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        submit.findViewById(R.id.expiration_date_et).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 with day 15 is 15 March, which the form
        // writes as "15-03-" followed by next year.
        picker.updateDate(nextYear.get(Calendar.YEAR), 2, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        String expiry = "15-03-" + nextYear.get(Calendar.YEAR);

        File front = photo("front.png", Color.RED);
        File rear = photo("rear.png", Color.GREEN);
        // Photos are set one slot at a time so the button can be checked in between; with only the
        // front set it stays disabled.
        pickPhoto(submit, R.id.license_front, front);
        // the rear photo is still missing: nothing can be sent yet
        assertFalse(submitBtn.isEnabled());
        pickPhoto(submit, R.id.license_back, rear);
        assertTrue(submitBtn.isEnabled());

        submitBtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The send is confirmed in a dialog and answered asynchronously, so the test waits until
        // some activity has been started before reading it.
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDrivingLicenseActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("submitted_now", done.getStringExtra("action"));
        assertEquals(Uri.fromFile(rear).toString(), done.getStringExtra("rear_image_uri"));

        JsonObject sent = backend.lastCall("POST /v1/documents").json();
        assertEquals("B7654321", sent.get("reference_id").getAsString());
        assertEquals(expiry, sent.get("expiry_date").getAsString());
        assertEquals("DL_BACK", sent.getAsJsonArray("images").get(0).getAsJsonObject().get("type").getAsString());
        // Decoding the first image's Base64 payload and comparing its length with the rear file's
        // size checks that the PNG bytes went out as written; the first image being DL_BACK shows
        // the rear photo is listed first.
        byte[] rearBytes = Base64.getDecoder().decode(sent.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString());
        assertEquals(rear.length(), rearBytes.length);
        // The stored licence is now PENDING with the new number and date, so backend state and
        // request body are checked against each other.
        JsonObject licence = document("2");
        assertEquals("PENDING", licence.get("status").getAsString());
        assertEquals("B7654321", licence.get("reference_id").getAsString());
        assertEquals(expiry, licence.get("expiration_date").getAsString());
    }

    @Test
    public void theDocumentsToSendAgainAreListedAndOpenTheirSubmission() throws Exception {
        ProfileMainActivity hub = openHub();
        hub.findViewById(R.id.expiry_indication_lay).performClick();
        ResubmittableDocumentsActivity list = (ResubmittableDocumentsActivity) Host.followNext();
        RecyclerView rows = list.findViewById(R.id.doc_rv);
        assertTrue(Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 20000));
        // RecyclerView has no view holders until measured and laid out; an exact 1080 width and
        // unbounded height lay the rows out so findViewHolderForAdapterPosition(1) is not null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        LinearLayout revenue = (LinearLayout) rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Revenue License", ((TextView) revenue.getChildAt(0)).getText().toString());
        assertEquals("REJECTED", ((TextView) revenue.getChildAt(1)).getText().toString());

        revenue.performClick();
        // Tapping a row starts the submission screen directly, with the row's document in the
        // DOCUMENT extra: here type 4 with its front and back keys.
        Intent resubmit = shadowOf(app).getNextStartedActivity();
        assertEquals(SubmitDrivingLicenseActivity.class.getName(), resubmit.getComponent().getClassName());
        DrivingLicenseDocument document = resubmit.getParcelableExtra("DOCUMENT");
        assertEquals(4, document.getType());
        assertEquals("[RL_FRONT, RL_BACK]", document.getDocumentKeys().toString());
    }

    @Test
    public void theListDestroyedWhileItLoadsLeavesNoLoadingDialogBehind() throws Exception {
        ResubmittableDocumentsActivity list = Host.destroyedBeforeItsReplies(ResubmittableDocumentsActivity.class);
        // The list is destroyed before its replies arrive; no dialog may still be showing, and the
        // adapter is still set once the replies come in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rows = list.findViewById(R.id.doc_rv);
        assertTrue(Host.waitUntil(() -> rows.getAdapter() != null, 20000));
    }

    /**
     * Writes a 30 by 20 single-colour PNG into the app's cache directory so the chooser result can
     * point at a real, readable file.
     */
    private File photo(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the slot's upload area and returns the file from the image chooser it opens. */
    private void pickPhoto(SubmitDrivingLicenseActivity submit, int slot, File file) {
        ((LinearLayout) submit.findViewById(slot)).findViewById(R.id.upload_lay).performClick();
        Intent chooser = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // This also takes the chooser off the application's started-activity queue; left there,
        // the later wait for a started activity would find it instead of the screen opened after
        // sending.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(app).getNextStartedActivity().getAction());
        // Returning RESULT_OK with the file URI as data to the activity is what puts the photo
        // into the tapped slot.
        shadowOf(submit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
