package app.api2;

import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class EmergencyContactApi {
    app.api3.EmergencyContactApi remote = new app.api3.EmergencyContactApi();

    /**
     * Go by the types, not the names: the second parameter is an EmergencyContactReq and the first
     * is a String.
     */
    public Call<Void> saveEmergencyContact(String contactRequest, EmergencyContactReq driverId, int ID) {
        return remote.addEmergencyContact(contactRequest,driverId,ID);
    }

    /**
     * In the update, the second argument is a String, not a request object.
     */
    public Call<Void> updateEmergencyContact(String contactRequest, String driverId, int ID) {
        return remote.updateEmergencyContact(contactRequest,driverId,ID);
    }

    public Call<JsonObject> getEmergencyContact(String driverId, int ID) {
        return remote.getEmergencyContact(driverId,ID);
    }

    public Call<Void> deleteEmergencyContact(String driverId, int ID) {
        return remote.deleteEmergencyContact(driverId,ID);
    }
}
