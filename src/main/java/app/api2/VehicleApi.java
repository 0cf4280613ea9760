/*
 * Forwards vehicle registration, service change, document and image calls to the same-named
 * app.api3 class. Each argument is passed in order, and the remote Call is returned without being
 * executed. Every read takes token and driverId and returns JsonObject. The only Void returns are
 * addVehicleInfo, requestNewService and uploadVehicleDocument.
 */
package app.api2;

import com.melrara.driver.repository.api.request.vehicleChange.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.vehicleChange.UploadAnyImage;
import com.melrara.driver.repository.api.request.vehicleChange.UploadDocumentRequest;
import java.util.ArrayList;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class VehicleApi {
    /**
     * The qualified name avoids a clash with this class's own simple name.
     */
    app.api3.VehicleApi remote = new app.api3.VehicleApi();

    public Call<Void> addVehicleInfo(String token, AddVehicleInfoV2Request request) {
        return remote.addVehicleInfo(token,request);
    }

    public Call<JsonObject> getVehicleStatusData(String token, int driverId) {
        return remote.getVehicleStatusData(token,driverId);
    }

    public Call<JsonObject> getServiceModelTypes(String token, int driverId) {
        return remote.getServiceModelTypes(token,driverId);
    }

    public Call<JsonObject> getVehicleDocStatus(String token, int driverId) {
        return remote.getVehicleDocStatus(token,driverId);
    }

    /**
     * serviceId is forwarded as the third argument, after token and driverId.
     */
    public Call<JsonObject> getServiceTypeModel(String token, int driverId, int serviceId) {
        return remote.getServiceTypeModel(token,driverId,serviceId);
    }

    public Call<JsonObject> getVehicleDetails(String token, int driverId) {
        return remote.getVehicleDetails(token,driverId);
    }

    public Call<JsonObject> uploadImageForVehicle(String token, UploadAnyImage image) {
        // uploadImageForVehicle and uploadImage send the same UploadAnyImage type to two different
        // remote methods.
        return remote.uploadImageForVehicle(token,image);
    }

    public Call<JsonObject> removeServiceChange(String token, int driverId) {
        // Both removal calls take only token and driverId and return a JsonObject.
        return remote.removeServiceChange(token,driverId);
    }

    public Call<JsonObject> removeVehicle(String token, int driverId) {
        return remote.removeVehicle(token,driverId);
    }

    public Call<Void> requestNewService(String token, int driverId, String currentTaxiNumber, String newTaxiNumber, String newVehTypeRegFile) {
        // The three Strings share one type, so swapping current and new taxi numbers would still
        // compile. They go in the order currentTaxiNumber, newTaxiNumber, newVehTypeRegFile.
        return remote.requestNewService(token,driverId,currentTaxiNumber,newTaxiNumber,newVehTypeRegFile);
    }

    public Call<Void> uploadVehicleDocument(String token, ArrayList<UploadDocumentRequest> request) {
        // Sends the whole list in one call. Because there is no size check here, an empty list is
        // forwarded too.
        return remote.uploadVehicleDocument(token,request);
    }

    public Call<JsonObject> uploadImage(String token, UploadAnyImage image) {
        return remote.uploadImage(token,image);
    }

}
