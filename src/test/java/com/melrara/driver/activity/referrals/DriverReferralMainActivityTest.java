/*
 * Tests the driver referral screens against a stub backend, signed in as a driver whose code is
 * KASUN1001. Each test starts from the main referral screen with its data already loaded. The
 * tests cover sharing the code through a chooser and claiming the first invitee's bonus. They also
 * cover adding a hand-typed contact and sending invites, opening the terms, learn-more and
 * enter-code screens, and keeping the invite sheet across a rotation. Results are checked in three
 * places: on-screen text, recorded request bodies and the backend's stored state.
 */
package com.melrara.driver.activity.referrals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sheet.InviteSheet;
import stubs.backend.Backend;
import stubs.host.Host;

/** Referring drivers: the code and its sharing, the bonus claim, the invites, the help pages. */
@RunWith(RobolectricTestRunner.class)
public class DriverReferralMainActivityTest {
    /**
     * Recorded requests and stored state of the backend that Host.start returns; every test reads
     * from it.
     */
    private Backend backend;
    /**
     * Main referral screen, launched after sign-in in setUp.
     */
    private DriverReferralMainActivity referral;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
        referral = Host.launch(DriverReferralMainActivity.class);
        // Seeing the code on screen is the sign that the referral data has arrived. Without this
        // wait, tests could click rows or buttons before the invitee list is filled.
        assertTrue(Host.waitUntil(() -> Host.texts(referral).contains("KASUN1001"), 20000));
    }

    @Test
    public void theDriverSharesTheCodeAndClaimsABonus() throws Exception {
        assertTrue(Host.texts(referral).containsAll(List.of("Nimal Silva", "Completed the first trip", "Claim bonus", "Sunil Fernando", "Invited")));
        referral.findViewById(R.id.img_btn_share).performClick();
        // The share button starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT, which is read next.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("use my code KASUN1001"));

        RecyclerView invitees = referral.findViewById(R.id.recycler_invitees);
        // The claim button sits in the first invitee row, so this depends on the backend listing
        // referral 7001 first, as the request check below confirms.
        invitees.getChildAt(0).findViewById(R.id.invitee_claim_btn).performClick();
        assertTrue(Host.waitUntil(() -> Host.texts(referral).contains("Bonus claimed"), 20000));
        // Reads the JSON body of the latest POST to the claim path, which must carry the referral
        // id and the bonus amount.
        JsonObject claim = backend.lastCall("POST /v1/referral/claim").json();
        assertEquals(7001, claim.get("referral_id").getAsInt());
        assertEquals(1000, claim.get("amount").getAsInt());
        assertTrue(backend.state().find("referrals", "referral_id", "7001").get("claimed").getAsBoolean());
        // After the claim the screen no longer offers "Claim bonus", so the claimed state is shown
        // as well as stored.
        assertFalse(Host.texts(referral).contains("Claim bonus"));
    }

    @Test
    public void theDriverInvitesAContactTypedByHand() throws Exception {
        referral.findViewById(R.id.btn_invite_a_friend).performClick();
        InviteesActivity invitees = (InviteesActivity) Host.followNext();
        invitees.findViewById(R.id.imgbtn_add).performClick();
        // Runs pending work so the invite sheet's dialog exists before it is read.
        Host.idle();
        Dialog sheet = invitees.inviteSheet.getDialog();
        EditText name = sheet.findViewById(R.id.invite_name_et);
        EditText number = sheet.findViewById(R.id.invite_number_et);
        name.setText("Ruwan Perera");
        sheet.findViewById(R.id.invite_add_btn).performClick();
        Host.idle();
        // With only a name typed, the number field gets an error and nothing is added, so the send
        // button stays disabled.
        assertNotNull(number.getError());
        assertFalse(invitees.findViewById(R.id.btn_send_invites).isEnabled());

        number.setText("0712223334");
        sheet.findViewById(R.id.invite_add_btn).performClick();
        Host.idle();
        assertTrue(Host.texts(invitees).containsAll(List.of("Ruwan Perera", "0712223334")));
        invitees.findViewById(R.id.btn_send_invites).performClick();
        // A referral row for this mobile appearing in backend state is what shows that the invite
        // request was handled.
        assertTrue(Host.waitUntil(() -> backend.state().find("referrals", "mobile", "0712223334") != null, 20000));
        JsonObject sent = backend.lastCall("POST /v1/referral/invite").json();
        assertEquals("KASUN1001", sent.get("referral_code").getAsString());
        assertEquals("Ruwan Perera", sent.get("invitee_driver_name").getAsString());
        // The invite request carries the sender's code, the typed name and the referring driver id
        // 1001.
        assertEquals(1001, sent.get("referred_by_driver_id").getAsInt());
    }

    @Test
    public void theTermsAndLearnMorePagesOpenAndACodeCanBeEntered() throws Exception {
        referral.findViewById(R.id.question_mark_iv).performClick();
        DriverReferralWebviewActivity web = (DriverReferralWebviewActivity) Host.followNext();
        // The webview receives its page through the "url" extra, which must end in the terms path.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/v1/referral/terms"));
        assertTrue(Host.texts(web).contains("Referral terms and conditions"));

        referral.findViewById(R.id.btn_learn_more).performClick();
        DriverRefferalLearnMoreActivity learnMore = (DriverRefferalLearnMoreActivity) Host.followNext();
        assertTrue(Host.texts(learnMore).containsAll(List.of("How referrals work", "Bonus and rewards")));

        // The enter-code screen is launched directly; the test only checks that a typed code shows
        // next to the screen's title.
        EnterReferalCodeActivity enter = Host.launch(EnterReferalCodeActivity.class);
        EditText code = enter.findViewById(R.id.enter_referral_code_et);
        code.setText("KASUN1001");
        assertTrue(Host.texts(enter).containsAll(List.of("Enter a referral code", "KASUN1001")));
    }

    @Test
    public void theInviteSheetStaysOpenWhenTheDriverTurnsThePhone() throws Exception {
        referral.findViewById(R.id.btn_invite_a_friend).performClick();
        InviteesActivity invitees = (InviteesActivity) Host.followNext();
        invitees.findViewById(R.id.imgbtn_add).performClick();
        Host.idle();
        ((EditText) invitees.inviteSheet.getDialog().findViewById(R.id.invite_number_et)).setText("0712223334");

        // Host.turn returns the recreated activity, and the sheet is looked up again as a fragment
        // because the old reference belongs to the destroyed one.
        InviteesActivity again = Host.turn(invitees);
        InviteSheet sheet = Host.fragment(again, InviteSheet.class);
        sheet.getDialog().findViewById(R.id.invite_add_btn).performClick();
        Host.idle();
        // The number shows on the new activity only if the sheet's typed text survived recreation
        // and the add still worked.
        assertTrue(Host.texts(again).contains("0712223334"));
    }
}
