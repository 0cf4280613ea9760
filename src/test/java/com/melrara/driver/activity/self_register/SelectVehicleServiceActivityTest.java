/*
 * Covers service and vehicle selection for registration 775555555. The test waits for two service
 * options and picks the first, which stores service type 1. It fills the vehicle details and adds
 * the front and side photos. Without the inside photo, next shows an error and the details are not
 * sent. After the inside photo, the vehicle documents screen takes revenue licence and insurance
 * images and leads to the summary. The registration then holds the plate, both documents marked
 * Pending and last_stage 6.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SelectVehicleServiceActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void theServiceVehicleAndItsDocumentsAreSent() throws Exception {
        Activity services = SelfRegSteps.registered(backend, "775555555");
        assertEquals(SelectVehicleServiceActivity.class, services.getClass());
        RecyclerView vehicles = services.findViewById(R.id.vehicle_rv);
        // Both service options must be present before the list is laid out and clicked.
        assertTrue(Host.waitUntil(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getItemCount() == 2, 20000));
        // Measuring and laying out create the rows; before this the recycler has no child to
        // click.
        vehicles.measure(0, 0);
        vehicles.layout(0, 0, 1000, 1000);
        vehicles.getChildAt(0).performClick();
        services.findViewById(R.id.continue_btn).performClick();

        Activity details = SelfRegSteps.next();
        assertEquals(VehicleDetailsActivity.class, details.getClass());
        // The service type is stored as soon as continue is pressed, before any vehicle details
        // are entered.
        assertEquals(1, SelfRegSteps.registration(backend, "775555555").getAsJsonObject("services").get("service_type").getAsInt());
        SelfRegSteps.type(details, R.id.srr_vd_plate, "CAB-1234");
        SelfRegSteps.type(details, R.id.srr_vd_make, "Toyota");
        SelfRegSteps.type(details, R.id.srr_vd_model, "Axio");
        SelfRegSteps.type(details, R.id.srr_vd_year, "2016");
        SelfRegSteps.type(details, R.id.srr_vd_colour, "White");
        SelfRegSteps.pickImage(details, details.findViewById(R.id.srr_vd_front), SelfRegSteps.png());
        SelfRegSteps.pickImage(details, details.findViewById(R.id.srr_vd_side), SelfRegSteps.png());
        details.findViewById(R.id.srr_vd_next).performClick();
        // A PUT was already recorded by the service step, so the check is that the latest body
        // lacks vehicle_details rather than that no call exists.
        assertEquals(View.VISIBLE, details.findViewById(R.id.srr_vd_error).getVisibility());
        assertFalse(backend.lastCall("PUT /v1/driver/self").body.contains("vehicle_details"));

        SelfRegSteps.pickImage(details, details.findViewById(R.id.srr_vd_inside), SelfRegSteps.png());
        // Full alpha on next appears only once the third photo is in.
        assertTrue(Host.waitUntil(() -> details.findViewById(R.id.srr_vd_next).getAlpha() == 1f, 20000));
        details.findViewById(R.id.srr_vd_next).performClick();
        Activity docs = SelfRegSteps.next();
        assertEquals(VehicleDocActivity.class, docs.getClass());
        SelfRegSteps.pickImage(docs, docs.findViewById(R.id.srr_doc_revenue), SelfRegSteps.png());
        SelfRegSteps.pickImage(docs, docs.findViewById(R.id.srr_doc_insurance), SelfRegSteps.png());
        assertTrue(Host.waitUntil(() -> docs.findViewById(R.id.srr_doc_next).getAlpha() == 1f, 20000));
        docs.findViewById(R.id.srr_doc_next).performClick();
        assertEquals(DocSummaryActivity.class, SelfRegSteps.next().getClass());

        JsonObject registration = SelfRegSteps.registration(backend, "775555555");
        assertEquals("CAB-1234", registration.getAsJsonObject("vehicle_details").get("plate_number").getAsString());
        assertEquals("Pending", registration.getAsJsonObject("documents").get("Photo - Inside").getAsString());
        assertEquals("Pending", registration.getAsJsonObject("documents").get("Insurance").getAsString());
        // Finishing the vehicle documents leaves the registration at stage 6.
        assertEquals(6, registration.get("last_stage").getAsInt());
    }
}
