package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.host.Host;

/** Emergency contacts: listed from the hub, and removed once the driver confirms. */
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
        assertTrue(Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null, 20000));
    }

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
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(backend.lastCall("DELETE /v1/driver/1001/sos/contact/.*"));

        row(rows, 0).itemView.findViewById(R.id.emergency_contacts_delete_btn).performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> rows.getAdapter().getItemCount() == 0, 20000));
        assertEquals(0, backend.state().arr("sos_contacts").size());
    }
}
