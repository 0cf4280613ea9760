/*
 * Covers the inviter code step of self registration for 773333333. The screen must list exactly
 * one suggested inviter. The unknown code "NOPE1" brings up a dialog that is dismissed through its
 * button. Tapping the suggestion fills "KASUN10" into the field, and adding it shows a success
 * dialog naming the inviter and stores the code. The success button then opens the personal
 * document step.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ReferralRegisterActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void theInvitersCodeIsCheckedAndTheDocumentsFollow() throws Exception {
        Activity referral = SelfRegSteps.registered(backend, "773333333");
        assertEquals(ReferralRegisterActivity.class, referral.getClass());
        RecyclerView invitees = referral.findViewById(R.id.recycler_invitees);
        // The adapter is checked for null first because the list is filled only after the backend
        // answers; one item is expected.
        assertTrue(Host.waitUntil(() -> invitees.getAdapter() != null && invitees.getAdapter().getItemCount() == 1, 20000));

        SelfRegSteps.type(referral, R.id.simpleEditText, "NOPE1");
        referral.findViewById(R.id.btn_add).performClick();
        // The invalid-code dialog is recognised by containing stay_online_lay, and the wait also
        // requires it to be showing.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.stay_online_lay) != null, 20000));
        Dialog invalid = ShadowDialog.getLatestDialog();
        invalid.findViewById(R.id.stay_online_lay).performClick();

        // The list has no child views until it is measured and laid out here, and without them
        // getChildAt(0) would be null.
        invitees.measure(0, 0);
        invitees.layout(0, 0, 1000, 1000);
        invitees.getChildAt(0).performClick();
        // Tapping the suggested inviter copies its code into the entry field.
        assertEquals("KASUN10", ((TextView) referral.findViewById(R.id.simpleEditText)).getText().toString());
        referral.findViewById(R.id.btn_add).performClick();
        // The success dialog must differ from the dismissed invalid one; otherwise the latest
        // dialog could still be the old one.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != invalid
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView40) != null, 20000));
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Referral code KASUN10 of Kasun Perera added", ((TextView) success.findViewById(R.id.textView40)).getText().toString());
        assertEquals("KASUN10", SelfRegSteps.registration(backend, "773333333").get("referral_code").getAsString());

        success.findViewById(R.id.btn_boost_navigate).performClick();
        assertEquals(PersonalDocActivity.class, SelfRegSteps.next().getClass());
    }
}
