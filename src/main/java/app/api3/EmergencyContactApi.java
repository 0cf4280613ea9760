package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.EmergencyContactReq;

import app.api.SosApi;

import si.b_2;
import si.c0_2;

import k7.o_2;

/**
 * Every call sends the token with a "Bearer " prefix added here, so callers pass the bare token.
 */
public class EmergencyContactApi {

    c0_2 component;
    SosApi service;

    public EmergencyContactApi() {
        // Injection must run first, because the next line reads the injected component.
        ComponentHolder.getInstance().getComponent().injectEmergencyContactApi(this);
        service = component.b(SosApi.class);
    }

    public b_2<Void> addEmergencyContact(String auth, EmergencyContactReq emergencyContactReq, int driverId) {
        return service.addEmergencyContact(driverId,
                emergencyContactReq,
                "Bearer " + auth);
    }

    public b_2<Void> updateEmergencyContact(String auth, String id, int driverId) {
        return service.deleteEmergencyContact(driverId,
                id,
                "Bearer " + auth);
    }

    public b_2<o_2> getEmergencyContact(String auth, int id) {
        return service.getEmergencyContacts(id,
                "Bearer " + auth);
    }

    public b_2<Void> deleteEmergencyContact(String auth, int id) {
        return service.requestSosHelp(id,
                "Bearer " + auth);
    }


}
