/*
 * Robolectric tests that drive the vehicle-change screens against the stub backend that Host
 * starts. The first test walks the whole flow: hub, type, ownership, details, documents, the
 * pending request on the hub, its document review and its withdrawal. The second checks that the
 * category is only taken when picked from the filtered list. The third resubmits a rejected owner
 * document. The helpers pick list entries, photos and expiry dates as a driver would, and each
 * test waits on the backend's recorded calls or stored state before it asserts. setUp must start
 * the backend before the signed-in start, because the hub depends on the config that start loads.
 */
package com.melrara.driver.activity.vehicle_change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/** A vehicle change, from the profile: the new vehicle's details and photos, its documents, their review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleChangeRequestTest {
    /**
     * The stub backend returned by Host.start; tests read its recorded calls and its stored state.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starts the stub backend first, so the signed-in start below has a backend to load its
        // config from.
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        // the signed-in start loads the core config, which turns the vehicle change on
        Host.startSignedIn();
    }

    /**
     * The hub as the profile's vehicle button starts it (a plain intent) once the core config has
     * turned the vehicle change on.
     */
    private VehicleChangeMainActivity openHub() throws Exception {
        // Fails early if the config did not turn the feature on, so a missing flag is not reported
        // as a hub that never loads.
        assertEquals("true", SessionManager.getPreference("permanent_vehicle_change_enabled", app));
        VehicleChangeMainActivity hub = Host.launch(new Intent(app, VehicleChangeMainActivity.class));
        // Waits up to 20 seconds for "Axio", which comes from the backend's data, to show, so the
        // hub has loaded before the caller taps it.
        assertTrue(Host.waitUntil(() -> Host.texts(hub).contains("Axio"), 20000));
        return hub;
    }

    /** Taps an entry of a field's drop-down list, as the driver picks it. */
    private static void pick(AutoCompleteTextView field, String entry) {
        // The field gets focus before its drop-down is shown, as when a driver taps into it.
        field.requestFocus();
        field.showDropDown();
        // one frame, so the drop-down list lays its rows out as on a screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Relies on showDropDown having just opened the popup; the application's shadow hands back
        // the latest list popup it saw.
        ListPopupWindow popup = shadowOf((Application) field.getContext().getApplicationContext()).getLatestListPopupWindow();
        // Searches the adapter as it is currently filtered, so the index found is the row the
        // popup shows at that position.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).equals(entry)) {
                popup.performItemClick(i);
                Host.idle();
                return;
            }
        }
        // An entry that the filter has removed, or that was never loaded, fails the test here.
        throw new AssertionError(entry + " is not offered");
    }

    /** The backend has answered: a moment more for its answers to reach the screen. */
    private static void settle() throws InterruptedException {
        // The condition is never true, so this is a fixed 1.5 second wait, and waitUntil's false
        // result is ignored.
        Host.waitUntil(() -> false, 1500);
    }

    private static void pickPhoto(Activity screen, View slot) throws Exception {
        // A tap on the slot starts the screen's photo pick, which answerWithPhoto then answers
        // with a photo.
        slot.performClick();
        Host.answerWithPhoto(screen);
    }

    private static void pickExpiry(EditText field) {
        // the host's clock to the wall time, as a device's, where the picker is made just after
        // the screen takes now as its earliest date
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March: the picked date is 7 March of next
        // year, which the stored document shows later as next year followed by "-03-07".
        dialog.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 2, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void aNewVehicleWithItsPhotosAndDocumentsGoesForReview() throws Exception {
        VehicleChangeMainActivity hub = openHub();
        hub.findViewById(R.id.vc_main_add).performClick();
        VehicleChangeTypeActivity type = (VehicleChangeTypeActivity) Host.followNext();
        type.findViewById(R.id.btn_next).performClick();
        // The type screen asks for confirmation in a dialog before it moves on, and the flow only
        // continues through its proceed button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_proceed).performClick();
        VehicleChangeOwnership ownership = (VehicleChangeOwnership) Host.followNext();
        ownership.findViewById(R.id.vc_ownership_own).performClick();
        ownership.findViewById(R.id.vc_ownership_next).performClick();

        VehicleChangeVehicleDetailsActivity details = (VehicleChangeVehicleDetailsActivity) Host.followNext();
        AutoCompleteTextView category = details.findViewById(R.id.vehicle_category_et);
        // The category list arrives from the backend, so the test waits for the adapter before it
        // picks.
        assertTrue(Host.waitUntil(() -> category.getAdapter() != null, 20000));
        pick(category, "Car");
        AutoCompleteTextView make = details.findViewById(R.id.make_et);
        // The make list is filled only after a category is picked, so it gets its own wait.
        assertTrue(Host.waitUntil(() -> make.getAdapter() != null, 20000));
        pick(make, "Toyota");
        pick(details.findViewById(R.id.model_et), "Prius");
        ((TextView) details.findViewById(R.id.year_et)).setText("2019");
        // Each photo slot's first child is the view that starts the pick; there are three slots:
        // front, side and interior.
        for (int slot : new int[]{R.id.front_item, R.id.side_item, R.id.interior_item}) {
            pickPhoto(details, ((LinearLayout) details.findViewById(slot)).getChildAt(0));
        }
        // Each photo is uploaded as soon as it is picked, so three upload calls show all three
        // photos have gone.
        assertTrue(Host.waitUntil(() -> backend.calls().stream().filter(r -> r.path.equals("/v1/uploadimage")).count() == 3, 20000));
        settle();

        // the plate number is left out: the form points at it and sends nothing
        details.findViewById(R.id.next_btn).performClick();
        // Validation sends focus to the empty plate field, and the next line checks that nothing
        // was posted.
        assertTrue(details.findViewById(R.id.vehicle_plate_num_et).hasFocus());
        assertNull(backend.lastCall("POST /v1/vehiclechange/addvehicleinfo"));

        ((EditText) details.findViewById(R.id.vehicle_plate_num_et)).setText("CBA-4321");
        details.findViewById(R.id.next_btn).performClick();
        // The details screen finishes only after the backend accepts them.
        assertTrue(Host.waitUntil(details::isFinishing, 20000));
        JsonObject sent = backend.lastCall("POST /v1/vehiclechange/addvehicleinfo").json();
        assertEquals("Prius", sent.get("model").getAsString());
        assertEquals(2019, sent.get("manufactured_year").getAsInt());
        // One image entry is sent for each of the three uploaded photos.
        assertEquals(3, sent.getAsJsonArray("images").size());

        VehicleChangeVehicleDocActivity documents = (VehicleChangeVehicleDocActivity) Host.followNext();
        pickPhoto(documents, ((LinearLayout) documents.findViewById(R.id.revenue_license_lay)).getChildAt(0));
        pickPhoto(documents, ((LinearLayout) documents.findViewById(R.id.insurance_lay)).getChildAt(0));
        // The count is cumulative: three vehicle photos plus two documents makes 5.
        assertTrue(Host.waitUntil(() -> backend.calls().stream().filter(r -> r.path.equals("/v1/uploadimage")).count() == 5, 20000));
        settle();
        pickExpiry(documents.findViewById(R.id.revenue_license_exp_et));
        pickExpiry(documents.findViewById(R.id.insurance_exp_et));
        documents.findViewById(R.id.next_btn).performClick();
        assertTrue(Host.waitUntil(documents::isFinishing, 20000));

        // The backend stored the request in its state, and this is the first one held.
        JsonObject change = backend.state().arr("vehicle_change_requests").get(0).getAsJsonObject();
        assertEquals("PENDING", change.get("status").getAsString());
        assertEquals("CBA-4321", change.get("plate_number").getAsString());
        JsonArray stored = change.getAsJsonArray("documents");
        assertEquals(2, stored.size());
        // The first stored document carries the expiry picked above, in year-month-day form.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-03-07", stored.get(0).getAsJsonObject().get("expiry_date").getAsString());

        // back on the hub, the vehicle waits for review; its documents list their review
        VehicleChangeMainActivity back = Host.launch(VehicleChangeMainActivity.class);
        assertTrue(Host.waitUntil(() -> Host.texts(back).contains("CBA-4321"), 20000));
        assertTrue(Host.texts(back).contains("Pending"));
        // The new request is the first row in the hub's request list.
        LinearLayout row = (LinearLayout) ((LinearLayout) back.findViewById(R.id.vc_main_requests)).getChildAt(0);
        row.findViewById(R.id.vc_request_documents).performClick();
        VehicleChangeDocumentsActivity review = (VehicleChangeDocumentsActivity) Host.followNext();
        // The review screen lists both documents and photos, loaded from the backend.
        assertTrue(Host.waitUntil(() -> Host.texts(review).contains("Insurance certificate"), 20000));
        assertTrue(Host.texts(review).contains("Front view"));
        assertNotNull(backend.lastCall("GET /v1/vehiclechange/viewdocstatus/1001"));
        // The review shows nothing rejected while the request is still pending.
        assertFalse(Host.texts(review).contains("REJECTED"));

        // the driver withdraws the request on the hub
        row.findViewById(R.id.vc_request_remove).performClick();
        // The hub drops the row once the backend has removed the request, and the backend's list
        // is then empty.
        assertTrue(Host.waitUntil(() -> !Host.texts(back).contains("CBA-4321"), 20000));
        assertEquals(0, backend.state().arr("vehicle_change_requests").size());
    }

    @Test
    public void theCategoryIsTakenOnlyFromTheListAsFilteredByTheTypedText() throws Exception {
        // Opens the details screen straight from its start intent, without going through the hub.
        VehicleChangeVehicleDetailsActivity details = Host.launch(VehicleChangeVehicleDetailsActivity.getStartIntent(app, true, "Car"));
        AutoCompleteTextView category = details.findViewById(R.id.vehicle_category_et);
        assertTrue(Host.waitUntil(() -> category.getAdapter() != null, 20000));
        // a typed letter leaves only the categories it begins with in the list
        category.setText("T");
        // With "T" typed, one category is left in the list, and it is "Tuk", which is picked
        // below.
        assertTrue(Host.waitUntil(() -> category.getAdapter().getCount() == 1, 20000));

        // typed but not picked: the form has no photo slots yet, asks for the front photo and sends nothing
        ((EditText) details.findViewById(R.id.vehicle_plate_num_et)).setText("CBA-4321");
        ((TextView) details.findViewById(R.id.make_et)).setText("Bajaj");
        ((TextView) details.findViewById(R.id.model_et)).setText("RE 4S");
        ((TextView) details.findViewById(R.id.year_et)).setText("2019");
        // Text typed into the category field without picking an entry does not count, so the form
        // stays open and posts nothing.
        details.findViewById(R.id.next_btn).performClick();
        assertFalse(details.isFinishing());
        assertNull(backend.lastCall("POST /v1/vehiclechange/addvehicleinfo"));

        // Picking from the filtered list is what loads the make list, in which "Bajaj" must then
        // be offered.
        pick(category, "Tuk");
        AutoCompleteTextView make = details.findViewById(R.id.make_et);
        assertTrue(Host.waitUntil(() -> make.getAdapter() != null, 20000));
        pick(make, "Bajaj");
    }

    @Test
    public void aRejectedOwnerDocumentIsPickedAgainAndSentForReview() throws Exception {
        // the agent's review of a request for a vehicle of someone else: the owner's NIC is refused
        String url = backend.url("go") + "uploads/1001/";
        // Seeds the backend with a rejected request; Gson's parseString reads the single-quoted
        // JSON leniently.
        backend.state().arr("vehicle_change_requests").add(JsonParser.parseString("{'id': 1, 'driver_id': 1001,"
                + " 'make': 'Toyota', 'model': 'Prius', 'manufactured_year': 2019, 'plate_number': 'CBA-4321',"
                + " 'service_type': 'Car', 'status': 'REJECTED', 'comments': 'Owner NIC (front): blurred',"
                + " 'images': [" + item("image_type", "NEW_VEHICLE_FRONT_VIEW", "Front view", url, "PENDING") + ", "
                + item("image_type", "NEW_VEHICLE_SIDE_VIEW", "Side view", url, "PENDING") + ", "
                + item("image_type", "NEW_VEHICLE_INTERIOR_VIEW", "Interior", url, "PENDING") + "],"
                + " 'documents': [" + item("document_type", "REVENUE_LICENSE", "Revenue licence", url, "PENDING") + ", "
                + item("document_type", "VEHICLE_INSURANCE", "Insurance certificate", url, "PENDING") + ", "
                + item("document_type", "OWNERS_NIC_FRONT", "Owner NIC (front)", url, "REJECTED").replace("VEHICLE", "OWNER") + "]}"));

        VehicleChangeDocumentsActivity review = Host.launch(VehicleChangeDocumentsActivity.class);
        // "Resubmit" shows because one of the documents was rejected.
        assertTrue(Host.waitUntil(() -> Host.texts(review).contains("Resubmit"), 20000));
        review.findViewById(R.id.btn_done).performClick();
        VehicleChangeVehicleDocActivity documents = (VehicleChangeVehicleDocActivity) Host.followNext();

        // not picked again: the screen asks for it and sends nothing
        documents.findViewById(R.id.next_btn).performClick();
        // The rejected document has not been picked again, so no document upload is posted.
        assertNull(backend.lastCall("POST /v1/vehiclechange/uploaddocument"));

        pickPhoto(documents, ((LinearLayout) documents.findViewById(R.id.owner_nic_front_lay)).getChildAt(0));
        assertTrue(Host.waitUntil(() -> backend.lastCall("POST /v1/uploadimage") != null, 20000));
        settle();
        documents.findViewById(R.id.next_btn).performClick();
        assertTrue(Host.waitUntil(documents::isFinishing, 20000));
        JsonObject change = backend.state().arr("vehicle_change_requests").get(0).getAsJsonObject();
        assertEquals("PENDING", change.get("status").getAsString());
        // The upload body is a JSON array that holds only the re-picked document, not the three
        // that were still pending.
        JsonArray sent = JsonParser.parseString(backend.lastCall("POST /v1/vehiclechange/uploaddocument").body).getAsJsonArray();
        assertEquals(1, sent.size());
        assertEquals("OWNERS_NIC_FRONT", sent.get(0).getAsJsonObject().get("document_type").getAsString());
    }

    /** A document or photo of a request as the backend keeps it after a review. */
    private static String item(String typeKey, String type, String title, String url, String status) {
        // Values go into the single-quoted JSON as they are, without escaping. Both url and image
        // become url + type + ".jpg", so the front photo ends in "NEW_VEHICLE_FRONT_VIEW.jpg".
        return "{'" + typeKey + "': '" + type + "', 'name': '" + type + "', 'title': '" + title + "', 'status': '" + status
                + "', 'reason': '', 'url': '" + url + type + ".jpg', 'image': '" + url + type + ".jpg', 'expiry_date': '',"
                + " 'category': 'VEHICLE', 'created_at': '2024-05-02 10:15:00', 'updated_at': '2024-05-02 10:15:00'}";
    }
}
