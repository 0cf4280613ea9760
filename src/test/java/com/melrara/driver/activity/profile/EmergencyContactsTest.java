/*
 * Covers emergency contacts: the overview reached from the hub, the managing list with its delete
 * confirmation, adding a number picked from device contacts, and a double tap that sends an SOS.
 * Setup runs the splash screen with automatic time on and contacts permission granted before any
 * test screen opens. The row and pickNumber helpers lay out the list and walk the add-contact
 * dialogs. Each test can then act on real views and read the backend's sos_contacts and
 * sos_alerts.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

/** Emergency contacts: listed from the hub, added from the device contacts, removed once confirmed, and the SOS. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.signIn();
        Host.launch(SplashActivity.class);
        // Waiting for the splash to start another screen lets it run through before a test
        // launches its own screens.
        assertTrue(Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null, 20000));
    }

    /**
     * Measures and lays the list out on every call, because RecyclerView returns null for
     * positions it has not laid out and rows may have been added or removed since.
     */
    private RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theContactsAreListedAndOneIsRemovedOnlyOnceConfirmed() throws Exception {
        ProfileMainActivity hub = Host.launch(ProfileMainActivity.newIntent(app));
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        assertTrue(Host.waitUntil(() -> name.getText().toString().equals("Kasun Perera"), 20000));
        hub.findViewById(R.id.profile_emergencyContactsBtn).performClick();
        EmergencyContactsActivity overview = (EmergencyContactsActivity) Host.followNext();
        LinearLayout listed = overview.findViewById(R.id.emergency_contacts);
        assertTrue(Host.waitUntil(() -> listed.getChildCount() == 1, 20000));
        assertEquals("Nimali Perera  +94771234567", ((TextView) listed.getChildAt(0)).getText().toString());

        overview.findViewById(R.id.emergency_manage).performClick();
        EmergencyContactsListActivity list = (EmergencyContactsListActivity) Host.followNext();
        RecyclerView rows = list.findViewById(R.id.emergency_contacts_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.add_new_emergency_contact).getVisibility());

        // the driver thinks again: nothing is removed
        row(rows, 0).itemView.findViewById(R.id.emergency_contacts_delete_btn).performClick();
        // Idling lets the confirmation dialog appear, so getLatestDialog returns it rather than an
        // earlier dialog.
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // The pattern matches a delete for any contact id, so after the negative answer no delete
        // at all may have been sent.
        assertNull(backend.lastCall("DELETE /v1/driver/1001/sos/contact/.*"));

        row(rows, 0).itemView.findViewById(R.id.emergency_contacts_delete_btn).performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the positive answer sends the delete; the row count and the backend's sos_contacts
        // both drop to zero.
        assertTrue(Host.waitUntil(() -> rows.getAdapter().getItemCount() == 0, 20000));
        assertEquals(0, backend.state().arr("sos_contacts").size());
    }

    /** The device's contacts app: one contact with a home and a mobile number. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone queries are told apart by path; numbers come back only when the first
            // selection argument is the contact's lookup key, otherwise the cursor is empty.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("sunil-key".equals(args[0])) {
                    phones.addRow(new Object[]{"+94 11 234 5678"});
                    phones.addRow(new Object[]{"+94 77 765 4321"});
                }
                return phones;
            }
            // Every other query, whatever contact id it names, returns the same single contact
            // with its name and lookup key.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY});
            contact.addRow(new Object[]{"Sunil Silva", "sunil-key"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private EmergencyContactsListActivity openList() throws Exception {
        EmergencyContactsActivity overview = Host.launch(EmergencyContactsActivity.createIntent(app));
        LinearLayout listed = overview.findViewById(R.id.emergency_contacts);
        assertTrue(Host.waitUntil(() -> listed.getChildCount() == 1, 20000));
        overview.findViewById(R.id.emergency_manage).performClick();
        return (EmergencyContactsListActivity) Host.followNext();
    }

    /** Taps "Add contact", picks Sunil in the contacts app, then the number at this position. */
    private void pickNumber(EmergencyContactsListActivity list, int position) {
        list.findViewById(R.id.add_new_emergency_contact).performClick();
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picked URI ends in id 7, which DeviceContacts ignores; the contact's numbers are
        // then offered in a list dialog and the given position is chosen.
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        Host.idle();
    }

    @Test
    public void aPickedContactIsAddedWithItsMobileNumberNotItsHomeNumber() throws Exception {
        // Registering the provider under the contacts authority routes contact queries to
        // DeviceContacts for this test only.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        EmergencyContactsListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.emergency_contacts_recycler_view);

        // Position 0 is the home number "+94 11 234 5678": it is refused with a toast and nothing
        // is posted.
        pickNumber(list, 0);
        assertEquals("Invalid Number Selected!", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("POST /v1/driver/1001/sos/contact"));

        // Position 1 is the mobile "+94 77 765 4321"; once confirmed it is stored without spaces
        // as "+94777654321", sent with country code "+94", and appended at index 1.
        pickNumber(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> rows.getAdapter().getItemCount() == 2, 20000));
        assertEquals("+94", backend.lastCall("POST /v1/driver/1001/sos/contact").json().get("country_code").getAsString());
        assertEquals("+94777654321", backend.state().arr("sos_contacts").get(1).getAsJsonObject().get("number").getAsString());
        assertEquals("Sunil Silva", backend.state().arr("sos_contacts").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aDoubleTapOnTheListSendsTheSos() throws Exception {
        EmergencyContactsListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.emergency_contacts_recycler_view);
        long t = SystemClock.uptimeMillis();
        // Two down-up pairs 150 ms apart at one point, 500 pixels across and 10 above the list's
        // bottom, make the double tap.
        float x = 500, y = rows.getHeight() - 10;
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(Host.waitUntil(() -> "SOS Successfully Sent!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The alert's notified array holds the number of the one contact already listed.
        assertEquals("[\"+94771234567\"]", backend.state().arr("sos_alerts").get(0).getAsJsonObject().get("notified").toString());
    }
}
