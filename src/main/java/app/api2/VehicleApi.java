package app.api2;

import com.melrara.driver.repository.api.request.vehicleChange.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.vehicleChange.UploadAnyImage;
import com.melrara.driver.repository.api.request.vehicleChange.UploadDocumentRequest;
import java.util.ArrayList;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Each method hands its arguments to the app.api3 VehicleApi in the same order and returns its
 * result untouched.
 */
public class VehicleApi {
    /**
     * The full package name is needed because this class is also called VehicleApi.
     */
    app.api3.VehicleApi remote = new app.api3.VehicleApi();

    public Call<Void> addVehicle(String id, AddVehicleInfoV2Request request) {
        return remote.addVehicleInfo(id,request);
    }

    public Call<JsonObject> getVehicleStatus(String driverId, int id) {
        return remote.getVehicleById(driverId,id);
    }

    public Call<JsonObject> getVehicleDocuments(String id, int driverId) {
        return remote.getVehicleChangeStatus(id,driverId);
    }

    public Call<JsonObject> getVehicleInfo(String id, int driverId) {
        return remote.getVehicleChangeRequest(id,driverId);
    }

    /**
     * status is forwarded as the third argument, after id and driverId.
     */
    public Call<JsonObject> updateVehicleStatus(String id, int driverId, int status) {
        return remote.getVehicleListPage(id,driverId,status);
    }

    public Call<JsonObject> removeVehicle(String id, int driverId) {
        return remote.getVehicleDocuments(id,driverId);
    }

    public Call<JsonObject> uploadVehicleImage(String id, UploadAnyImage image) {
        return remote.uploadImage(id,image);
    }

    public Call<JsonObject> getVehicleImages(String id, int driverId) {
        return remote.getVehicleImages(id,driverId);
    }

    public Call<JsonObject> deleteVehicleImage(String id, int driverId) {
        return remote.getVehicleDetails(id,driverId);
    }

    public Call<Void> submitVehicleChange(String id, int driverId, String ownershipType, String vehicleType, String userId) {
        return remote.requestPrimaryVehicleChange(id,driverId,ownershipType,vehicleType,userId);
    }

    /**
     * The document list is handed over as given. An empty list is not rejected here.
     */
    public Call<Void> uploadVehicleDocuments(String id, ArrayList<UploadDocumentRequest> request) {
        return remote.uploadDocuments(id,request);
    }

    public Call<JsonObject> replaceVehicleImage(String id, UploadAnyImage image) {
        return remote.uploadImageAsJson(id,image);
    }

}
