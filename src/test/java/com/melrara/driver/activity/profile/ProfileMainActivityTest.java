/*
 * Opens the profile hub as the dashboard's menu does, checks its header, then drives a profile
 * picture change. setUp gives the driver an empty bank entry and signs in through the splash
 * screen. choosePicture selects the toolbar's change item, confirms the notice dialog and returns
 * the image chooser intent. The test answers that intent through the hub's shadow, first with a
 * cancel and then with a real PNG file. A cancel must send nothing; a picked file must be
 * uploaded, and the stub then marks the picture PENDING.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;
import stubs.host.Host;

/** The profile hub as the dashboard's menu opens it, and a new profile picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMainActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        // a driver who has not linked a bank account yet
        backend.state().find("profiles", "driver_id", "1001").add("finance", com.google.gson.JsonParser.parseString("{\"bank\": \"\", \"branch\": \"\", \"account_number\": \"N/A\", \"account_holder\": \"N/A\"}"));
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        Host.launch(SplashActivity.class);
        assertTrue(Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null, 5000));
    }

    @Test
    public void theHubShowsTheProfileAndTakesANewPicture() throws Exception {
        // newIntent builds the same intent the dashboard's menu uses to open the hub.
        ProfileMainActivity hub = Host.launch(ProfileMainActivity.newIntent(app));
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        // The name appears once the profile has loaded, so the later text checks run on loaded
        // data.
        assertTrue(Host.waitUntil(() -> name.getText().toString().equals("Kasun Perera"), 5000));
        assertEquals("Driver ID : 1001", ((TextView) hub.findViewById(R.id.profile_driver_id_txt)).getText().toString());
        assertEquals("2", ((TextView) hub.findViewById(R.id.period_tv)).getText().toString());
        assertEquals("33%", ((TextView) hub.findViewById(R.id.completion_progress_tv)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.expiry_indication_lay).getVisibility());

        // the driver backs out of the chooser: nothing is sent
        shadowOf(hub).receiveResult(choosePicture(hub), Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("Task Cancelled"));
        // No upload call is recorded after the cancel.
        assertNull(backend.lastCall("POST /v1/driver/1001/profile_picture"));

        // A real 40 by 40 PNG is written to the cache dir, so the Uri handed back points at a
        // readable image file.
        File photo = new File(app.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(hub).receiveResult(choosePicture(hub), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        TextView pending = hub.findViewById(R.id.twProfilePicChangePendingApproval);
        // The pending note appears only after the upload completes, so it is awaited.
        assertTrue(Host.waitUntil(() -> pending.isShown(), 5000));
        assertEquals("Your new profile picture is waiting for approval", pending.getText().toString());
        assertNotNull(backend.lastCall("POST /v1/driver/1001/profile_picture"));
        // The stub stores the new picture as PENDING until it is approved.
        assertEquals("PENDING", backend.state().find("profiles", "driver_id", "1001").getAsJsonObject("picture").get("status").getAsString());
    }

    /** The menu's change item, the dialog's OK: the image chooser the app starts. */
    private Intent choosePicture(ProfileMainActivity hub) {
        Toolbar toolbar = hub.findViewById(R.id.id_toolbar);
        // performIdentifierAction returns true only if the item was handled, so this also checks
        // that the menu holds the item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.change_main_profile, 0));
        // Idling runs the posted work, so the notice dialog exists before it is fetched.
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your new picture is checked before it replaces the current one.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // getNextStartedActivityForResult pops the recorded request, so each call to this helper
        // has to open the chooser anew.
        Intent picker = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        return picker;
    }
}
