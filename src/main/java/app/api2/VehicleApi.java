package app.api2;

import com.melrara.driver.repository.api.request.vehicleChange.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.vehicleChange.UploadAnyImage;
import com.melrara.driver.repository.api.request.vehicleChange.UploadDocumentRequest;
import java.util.ArrayList;
import k7.o_2;
import si.b_2;

/**
 * Each method hands its arguments to the app.api3 VehicleApi in the same order and returns its
 * result untouched.
 */
public class VehicleApi {
    /**
     * The full package name is needed because this class is also called VehicleApi.
     */
    app.api3.VehicleApi remote = new app.api3.VehicleApi();

    public b_2<Void> addVehicle(String id, AddVehicleInfoV2Request request) {
        return remote.addVehicleInfo(id,request);
    }

    public b_2<o_2> getVehicleStatus(String driverId, int id) {
        return remote.getVehicleById(driverId,id);
    }

    public b_2<o_2> getVehicleDocuments(String id, int driverId) {
        return remote.getVehicleChangeStatus(id,driverId);
    }

    public b_2<o_2> getVehicleInfo(String id, int driverId) {
        return remote.getVehicleChangeRequest(id,driverId);
    }

    /**
     * status is forwarded as the third argument, after id and driverId.
     */
    public b_2<o_2> updateVehicleStatus(String id, int driverId, int status) {
        return remote.getVehicleListPage(id,driverId,status);
    }

    public b_2<o_2> removeVehicle(String id, int driverId) {
        return remote.getVehicleDocuments(id,driverId);
    }

    public b_2<o_2> uploadVehicleImage(String id, UploadAnyImage image) {
        return remote.uploadImage(id,image);
    }

    public b_2<o_2> getVehicleImages(String id, int driverId) {
        return remote.getVehicleImages(id,driverId);
    }

    public b_2<o_2> deleteVehicleImage(String id, int driverId) {
        return remote.getVehicleDetails(id,driverId);
    }

    public b_2<Void> submitVehicleChange(String id, int driverId, String ownershipType, String vehicleType, String userId) {
        return remote.requestPrimaryVehicleChange(id,driverId,ownershipType,vehicleType,userId);
    }

    /**
     * The document list is handed over as given. An empty list is not rejected here.
     */
    public b_2<Void> uploadVehicleDocuments(String id, ArrayList<UploadDocumentRequest> request) {
        return remote.uploadDocuments(id,request);
    }

    public b_2<o_2> replaceVehicleImage(String id, UploadAnyImage image) {
        return remote.uploadImageAsJson(id,image);
    }

}
