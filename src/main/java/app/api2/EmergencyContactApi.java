/*
 * Wraps the same-named app.api3 class for saving, reading and deleting emergency contacts and for
 * SOS requests. Every argument is forwarded in order, and each remote Call is returned without
 * being executed.
 */
package app.api2;

import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class EmergencyContactApi {
    /**
     * The qualified name avoids a clash with this class's own simple name.
     */
    app.api3.EmergencyContactApi remote = new app.api3.EmergencyContactApi();

    public Call<Void> saveEmergencyContact(String token, EmergencyContactReq contactRequest, int driverId) {
        // Save maps to the remote addEmergencyContact, keeping the order token, request, driverId.
        return remote.addEmergencyContact(token,contactRequest,driverId);
    }

    /**
     * Here the second argument is the contact number, a String, not a request object.
     */
    public Call<Void> deleteEmergencyContact(String token, String contactNo, int driverId) {
        return remote.deleteEmergencyContact(token,contactNo,driverId);
    }

    public Call<JsonObject> getEmergencyContact(String token, int driverId) {
        return remote.getEmergencyContact(token,driverId);
    }

    public Call<Void> requestSosHelp(String token, int driverId) {
        return remote.requestSosHelp(token,driverId);
    }
}
