/*
 * Covers profile completion, the bio editor and the address editor against the stubbed backend.
 * setUp gives the driver an empty bank entry and signs in through the splash screen, so the hub's
 * completion starts at 33%. Helpers open the hub and wait for a given completion text, tick
 * entries in the language picker dialog, lay out the ability list so its rows exist, and save
 * while waiting for the bio PUT and for the progress dialog to close. The tests compare the bio
 * stored in the stub's profile record with what was entered, and check that completion rises to
 * 66% once the bio has a language with an ability.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.d_hire.DHireAddLocationActivity;
import com.melrara.driver.repository.api.response.ProfileResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

/** Completing the profile, the bio (about me, home, languages) and the address. */
@RunWith(RobolectricTestRunner.class)
public class ProfileBioTest {
    /**
     * Stub backend from Host.start; its profiles entry for driver 1001 is where saved bios are
     * read back.
     */
    private Backend backend;
    /**
     * Robolectric application, used for global settings, intents and the shadow that records
     * started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stub starts before the bank entry is changed, so the app reads the changed profile.
        backend = Host.start();
        // a driver who has not linked a bank account yet
        backend.state().find("profiles", "driver_id", "1001").add("finance", com.google.gson.JsonParser.parseString("{\"bank\": \"\", \"branch\": \"\", \"account_number\": \"N/A\", \"account_holder\": \"N/A\"}"));
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        Host.launch(SplashActivity.class);
        // Popping the splash screen's next activity leaves only starts caused by the tests to be
        // seen later.
        assertTrue(Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null, 5000));
    }

    /**
     * Launches the hub and waits until the completion text equals progress; this both proves the
     * profile has loaded and checks its completion, failing if the text differs after 5000.
     */
    private ProfileMainActivity openHub(String progress) throws Exception {
        ProfileMainActivity hub = Host.launch(ProfileMainActivity.newIntent(app));
        TextView completion = hub.findViewById(R.id.completion_progress_tv);
        assertTrue(Host.waitUntil(() -> completion.getText().toString().equals(progress), 5000));
        return hub;
    }

    /**
     * Reads the bio of driver 1001 from the stub as it stands now, so a read after a save sees
     * what was sent.
     */
    private JsonObject bio() {
        return backend.state().find("profiles", "driver_id", "1001").getAsJsonObject("bio");
    }

    @Test
    public void completingTheBioRaisesTheProfileCompletion() throws Exception {
        ProfileMainActivity hub = openHub("33%");
        hub.findViewById(R.id.completion_progress_lay).performClick();
        CompleteProfileActivity complete = (CompleteProfileActivity) Host.followNext();
        // bio and bank are missing; the emergency contact is there
        assertEquals(View.VISIBLE, complete.findViewById(R.id.profile_myDetailsBtn).getVisibility());
        assertEquals(View.VISIBLE, complete.findViewById(R.id.bank_info_lay).getVisibility());
        assertEquals(View.GONE, complete.findViewById(R.id.profile_emergencyContactsBtn).getVisibility());

        complete.findViewById(R.id.profile_myDetailsBtn).performClick();
        EditBioActivity bio = (EditBioActivity) Host.followNext();
        waitForLanguages(bio);
        ((EditText) bio.findViewById(R.id.about_me_et)).setText("Ten years on Colombo roads");
        // the about-me text alone leaves the bio incomplete: it needs a language too
        save(bio, "PUT /v1/driver/1001/bio");
        // The about-me text is stored as motivation even though completion does not rise.
        assertEquals("Ten years on Colombo roads", bio().get("motivation").getAsString());
        bio.findViewById(R.id.go_back_iv).performClick();
        assertEquals(ProfileMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Reopening the hub still shows 33%, which checks that about-me alone does not complete
        // the bio.
        openHub("33%");

        // The earlier CompleteProfileActivity still takes clicks, so its bio entry opens a fresh
        // editor.
        complete.findViewById(R.id.profile_myDetailsBtn).performClick();
        bio = (EditBioActivity) Host.followNext();
        waitForLanguages(bio);
        // Picker position 1 is Sinhala; with only speak ticked it is stored with fluency 1.
        pickLanguages(bio, 1);
        ability(bio, 0, R.id.language_speak).performClick();
        save(bio, "PUT /v1/driver/1001/bio");
        assertEquals("[{\"code\":\"si\",\"fluency\":1,\"display_name\":\"Sinhala\"}]", bio().get("languages").toString());

        hub = openHub("66%");
        assertEquals("Sinhala", ((TextView) hub.findViewById(R.id.languages_tv)).getText().toString());
    }

    @Test
    public void theBioTakesLanguagesWithTheirAbilitiesAndKeepsTheDraftWhileTheHomeIsPicked() throws Exception {
        ProfileMainActivity hub = openHub("33%");
        hub.findViewById(R.id.edit_bio_tv).performClick();
        EditBioActivity bio = (EditBioActivity) Host.followNext();
        waitForLanguages(bio);
        assertEquals("Colombo", ((TextView) bio.findViewById(R.id.address_tv)).getText().toString());
        ((EditText) bio.findViewById(R.id.about_me_et)).setText("Friendly and on time");

        // Positions 0 and 2 pick English and Tamil, which become ability rows 0 and 1 in that
        // order.
        pickLanguages(bio, 0, 2);
        View saveBtn = bio.findViewById(R.id.save_cv);
        ability(bio, 0, R.id.language_speak).performClick();
        // Tamil has no ability ticked yet: the bio can not be saved
        assertFalse(saveBtn.isEnabled());
        ability(bio, 1, R.id.language_speak).performClick();
        ability(bio, 1, R.id.language_write).performClick();
        // Once both rows have an ability ticked, save is enabled.
        assertTrue(saveBtn.isEnabled());

        // changing the home opens the location picker; the draft waits in the session meanwhile
        bio.findViewById(R.id.remove_address_iv).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(DHireAddLocationActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is started with PRE_ACTIVITY 4, the same value the test passes back when it
        // relaunches the bio.
        assertEquals(4, picker.getIntExtra("PRE_ACTIVITY", 0));
        // the picker hands the chosen home back to the bio, as the map screen does
        bio = Host.launch(new Intent(app, EditBioActivity.class).putExtra("PRE_ACTIVITY", 4).putExtra("address", "45 Temple Road, Kandy"));
        waitForLanguages(bio);
        // The new bio screen shows the picked home and brings back the about-me draft held before
        // the picker opened.
        assertEquals("45 Temple Road, Kandy", ((TextView) bio.findViewById(R.id.address_tv)).getText().toString());
        assertEquals("Friendly and on time", ((EditText) bio.findViewById(R.id.about_me_et)).getText().toString());
        ((EditText) bio.findViewById(R.id.about_me_et)).append(", every time");
        ability(bio, 1, R.id.language_speak).performClick();
        // Ticking speak twice on Tamil leaves it with speak and write, so Tamil is stored with
        // fluency 2 while English, with speak only, gets 1.
        ability(bio, 1, R.id.language_speak).performClick();
        save(bio, "PUT /v1/driver/1001/bio");

        assertEquals("Friendly and on time, every time", bio().get("motivation").getAsString());
        assertEquals("[{\"code\":\"en\",\"fluency\":1,\"display_name\":\"English\"},{\"code\":\"ta\",\"fluency\":2,\"display_name\":\"Tamil\"}]",
                bio().get("languages").toString());
        // The hub joins the languages in picked order with a comma and a space.
        assertEquals("English, Tamil", ((TextView) openHub("66%").findViewById(R.id.languages_tv)).getText().toString());
    }

    @Test
    public void theAddressScreenSavesANonEmptyAddress() throws Exception {
        ProfileResponse profile = new ProfileResponse();
        profile.setAddress("12 Galle Road, Colombo 03");
        // The screen takes its starting address from the ProfileResponse passed as the
        // ProfileDataObj extra.
        EditAddressActivity screen = Host.launch(new Intent(app, EditAddressActivity.class).putExtra("ProfileDataObj", profile));
        EditText address = screen.findViewById(R.id.edit_address_et);
        View saveBtn = screen.findViewById(R.id.edit_address_save);
        assertEquals("12 Galle Road, Colombo 03", address.getText().toString());

        // a blank address can not be saved
        address.setText("   ");
        assertFalse(saveBtn.isEnabled());
        // The trailing space is trimmed before sending, as the expected PUT body and stored
        // address show.
        address.setText("7 Lake Drive, Kandy ");
        saveBtn.performClick();

        // On success the screen finishes and shows a toast.
        assertTrue(Host.waitUntil(screen::isFinishing, 5000));
        assertTrue(ShadowToast.showedToast("Address saved"));
        assertEquals("{\"address\":\"7 Lake Drive, Kandy\"}", backend.lastCall("PUT /v1/driver/1001/bio").body);
        assertEquals("7 Lake Drive, Kandy", backend.state().find("profiles", "driver_id", "1001").get("address").getAsString());
    }

    /**
     * Waits for the three language options to load from the stub; the picker and the ability rows
     * depend on them.
     */
    private void waitForLanguages(EditBioActivity bio) throws InterruptedException {
        assertTrue(Host.waitUntil(() -> bio.languageOptions.size() == 3, 5000));
    }

    /** Ticks the languages at these positions in the picker and closes it. */
    private void pickLanguages(EditBioActivity bio, int... positions) {
        bio.findViewById(R.id.languages_et).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int position : positions) {
            // performItemClick needs a row view, which getView builds from the adapter; the
            // position also serves as the item id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        dialog.dismiss();
        // Idling after the dismiss lets the bio screen rebuild its ability rows before the test
        // looks them up.
        Host.idle();
    }

    /**
     * Returns the checkbox with id box in row row of the ability list.
     */
    private CheckBox ability(EditBioActivity bio, int row, int box) {
        RecyclerView rows = bio.findViewById(R.id.language_ability_rv);
        // The list is measured at 1080 wide with unbounded height and laid out, so RecyclerView
        // binds its rows; without a layout findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(box);
    }

    /**
     * Counts the calls before the click, so a bio PUT from an earlier save can not satisfy the
     * wait. The save also counts as done only once the latest dialog exists and is no longer
     * showing.
     */
    private void save(EditBioActivity bio, String call) throws InterruptedException {
        int before = backend.calls().size();
        bio.findViewById(R.id.save_cv).performClick();
        assertTrue(Host.waitUntil(() -> backend.calls().size() > before && backend.lastCall(call) != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }
}
