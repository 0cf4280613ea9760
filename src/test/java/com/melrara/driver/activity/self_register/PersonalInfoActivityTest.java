/*
 * Covers the personal information step for registration 771234567. It starts from the document
 * list, whose title must show, and moves on to the form. The test fills names, birth date, gender,
 * address, city and the owner choice. Next is clicked first without the NIC, which shows an error
 * and sends nothing. With the NIC typed, the referral step follows, and the stored personal info
 * holds the name, gender code "M", owner flag and last_stage 1.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void thePersonalInfoIsSentAndTheReferralStepFollows() throws Exception {
        Activity list = SelfRegSteps.registered(backend, "771234567");
        assertEquals(DocumentListActivity.class, list.getClass());
        assertTrue(Host.texts(list).contains(list.getString(R.string.srr_doc_list_title)));
        list.findViewById(R.id.next_btn).performClick();
        Activity info = SelfRegSteps.next();
        assertEquals(PersonalInfoActivity.class, info.getClass());

        SelfRegSteps.type(info, R.id.first_name_et, "Amal");
        SelfRegSteps.type(info, R.id.last_name_et, "Fernando");
        SelfRegSteps.type(info, R.id.dob_et, "1990-04-12");
        AutoCompleteTextView gender = info.findViewById(R.id.gender_et);
        gender.setText("Male");
        // Setting the text alone picks nothing, so the item click listener is called for position
        // 0. The stored "M" shows the choice is saved as a code, not the shown word.
        gender.getOnItemClickListener().onItemClick(null, null, 0, 0);
        SelfRegSteps.type(info, R.id.address_line_1_et, "12 Galle Road");
        SelfRegSteps.type(info, R.id.address_line_2_et, "Wellawatte");
        AutoCompleteTextView city = info.findViewById(R.id.city_et);
        // the cities of the country the driver registers in, from the countries the start loaded
        assertEquals("Colombo", city.getAdapter().getItem(0).toString());
        SelfRegSteps.type(info, R.id.city_et, "Colombo");
        info.findViewById(R.id.owner_rb).performClick();
        info.findViewById(R.id.next_btn).performClick();
        // The missing NIC shows the error view, and no PUT is recorded, so nothing was sent.
        assertEquals(View.VISIBLE, info.findViewById(R.id.textView7).getVisibility());
        assertNull(backend.lastCall("PUT /v1/driver/self"));

        SelfRegSteps.type(info, R.id.nic_num_et, "901031234V");
        info.findViewById(R.id.next_btn).performClick();
        assertEquals(ReferralRegisterActivity.class, SelfRegSteps.next().getClass());
        JsonObject stored = SelfRegSteps.registration(backend, "771234567").getAsJsonObject("personal_info");
        assertEquals("Amal", stored.get("first_name").getAsString());
        assertEquals("M", stored.get("gender").getAsString());
        assertTrue(stored.get("is_vehicle_owner").getAsBoolean());
        // A second read of the registration checks the stage, which is 1 after this step.
        assertEquals(1, SelfRegSteps.registration(backend, "771234567").get("last_stage").getAsInt());
    }
}
