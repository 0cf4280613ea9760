/*
 * Covers the document summary screen for registration 772222222. The licence row must show
 * Rejected, the photo Approved and the revenue licence Pending approval. Clicking the approved
 * photo must open nothing, while the rejected licence opens the personal document screen with
 * request id 1. After the licence is sent again, the summary returns with the licence Pending
 * approval and last_stage 8. The status helper reads a row's status text.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DocSummaryActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    /**
     * Each row holds its own status_tv, so the row id is looked up first and the status text
     * inside it second.
     */
    private static String status(Activity summary, int row) {
        return ((TextView) summary.findViewById(row).findViewById(R.id.status_tv)).getText().toString();
    }

    @Test
    public void aRejectedLicenceIsSentAgainAndGoesBackToReview() throws Exception {
        Activity summary = SelfRegSteps.registered(backend, "772222222");
        assertEquals(DocSummaryActivity.class, summary.getClass());
        assertTrue(Host.waitUntil(() -> status(summary, R.id.driving_license).equals("Rejected"), 20000));
        assertEquals("Approved", status(summary, R.id.profile_photo));
        assertEquals("Pending approval", status(summary, R.id.rev_license));

        // an approved document does not open again
        summary.findViewById(R.id.profile_photo).performClick();
        // Since the photo click started nothing, the next screen must come from this licence
        // click; had the photo opened a screen, the class check below would fail.
        summary.findViewById(R.id.driving_license).performClick();
        Activity licence = SelfRegSteps.next();
        assertEquals(PersonalDocActivity.class, licence.getClass());
        assertEquals(1, licence.getIntent().getIntExtra("REQUEST_ID", -1));
        SelfRegSteps.pickImage(licence, licence.findViewById(R.id.two), SelfRegSteps.png());
        SelfRegSteps.pickImage(licence, licence.findViewById(R.id.driving_license_bk_lay), SelfRegSteps.png());
        SelfRegSteps.type(licence, R.id.license_num_et, "B7654321");
        licence.findViewById(R.id.checkBox).performClick();
        // Full alpha marks the next button as ready, so the wait lets the image uploads finish
        // before the click.
        assertTrue(Host.waitUntil(() -> licence.findViewById(R.id.next_btn).getAlpha() == 1f, 20000));
        licence.findViewById(R.id.next_btn).performClick();

        Activity again = SelfRegSteps.next();
        assertEquals(DocSummaryActivity.class, again.getClass());
        assertTrue(Host.waitUntil(() -> status(again, R.id.driving_license).equals("Pending approval"), 20000));
        // Sending the licence again leaves the stored registration at stage 8.
        assertEquals(8, SelfRegSteps.registration(backend, "772222222").get("last_stage").getAsInt());
    }
}
