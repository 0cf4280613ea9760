/*
 * Wraps the SosApi Retrofit service for adding, deleting and listing a driver's emergency contacts
 * and for sending an SOS help request. Each method prefixes the token with "Bearer " and passes
 * driverId first, which reorders the caller's arguments.
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.EmergencyContactReq;

import app.api.SosApi;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.google.gson.JsonObject;

public class EmergencyContactApi {

    Retrofit component;
    SosApi service;

    /**
     * component must already be set by injectMembers when create is called on it.
     */
    public EmergencyContactApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(SosApi.class);
    }

    /**
     * Returns Call<Void>, so a successful response has no body to parse.
     */
    public Call<Void> addEmergencyContact(String auth, EmergencyContactReq emergencyContactReq, int driverId) {
        return service.addEmergencyContact(driverId,
                emergencyContactReq,
                "Bearer " + auth);
    }

    public Call<Void> deleteEmergencyContact(String auth, String contactNo, int driverId) {
        return service.deleteEmergencyContact(driverId,
                contactNo,
                "Bearer " + auth);
    }

    public Call<JsonObject> getEmergencyContact(String auth, int driverId) {
        return service.getEmergencyContacts(driverId,
                "Bearer " + auth);
    }

    public Call<Void> requestSosHelp(String auth, int driverId) {
        return service.requestSosHelp(driverId,
                "Bearer " + auth);
    }


}
