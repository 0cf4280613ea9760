package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.vehicleChange.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.vehicleChange.UploadAnyImage;
import com.melrara.driver.repository.api.request.vehicleChange.UploadDocumentRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.api.VehicleChangeApi;

import si.b_2;
import si.c0_2;

import uf.f0_2;
import uf.z_2;

import k7.f_2;
import k7.g_2;
import k7.i_2;
import k7.o_2;

public class VehicleApi {

    c0_2 component;
    VehicleChangeApi service;

    /**
     * Injection must run first, because the next line reads the injected component.
     */
    public VehicleApi() {
        ComponentHolder.getInstance().getComponent().injectVehicleApi(this);
        service = component.b(VehicleChangeApi.class);
    }

    /**
     * The body is the request's JSON text sent as UTF-8 JSON. toJsonObject is built twice, once
     * for the log and once for the body.
     */
    public b_2<Void> addVehicleInfo(String auth,
                                        AddVehicleInfoV2Request request) {
        Log.i("VEHICELE_INFO", request.toJsonObject().toString() + "");
        f0_2 body =
                f0_2.e(
                        z_2.f("application/json; charset=utf-8"),
                        request.toJsonObject().toString()
                );

        return service.addVehicleInfo("Bearer " + auth,
                body);
    }

    public b_2<o_2> getVehicleById(String auth, int id) {
        return service.getVehicleStatusData("Bearer " + auth,
                id);
    }

    public b_2<o_2> getVehicleChangeStatus(String auth, int driverId) {
        return service.getServiceModelTypes("Bearer " + auth,
                driverId);
    }

    public b_2<o_2> getVehicleChangeRequest(String auth, int driverId) {
        return service.getVehicleDocStatus("Bearer " + auth,
                driverId);
    }

    /**
     * Arguments go on in the same order: token, page, then id.
     */
    public b_2<o_2> getVehicleListPage(String auth, int page, int id) {
        return service.getServiceTypeModel("Bearer " + auth, page, id);
    }

    public b_2<o_2> getVehicleDocuments(String auth, int driverId) {
        return service.getVehicleDetails("Bearer " + auth,
                driverId);
    }

    /**
     * Sends the same JSON text as uploadImageAsJson, but labelled application/octet-stream.
     */
    public b_2<o_2> uploadImage(String auth, UploadAnyImage imageData) {

        Log.i("RecordView", imageData.toJsonObject().toString() + "");

        f0_2 body =
                f0_2.e(
                        z_2.f("application/octet-stream"),
                        imageData.toJsonObject().toString()
                );

        return service.uploadImageForVehicle("Bearer " + auth,
                body);
    }

    public b_2<o_2> getVehicleImages(String auth, int id) {
        return service.removeServiceChange("Bearer " + auth,
                id);
    }

    public b_2<o_2> getVehicleDetails(String auth, int id) {
        return service.removeVehicle("Bearer " + auth,
                id);
    }


    /**
     * Map keys are the wire field names. plate_number carries the newVehTypeRegFile argument.
     */
    public b_2<Void> requestPrimaryVehicleChange(String auth,
                                                     int driverId,
                                                     String currentTaxiNumber,
                                                     String newTaxiNumber,
                                                     String newVehTypeRegFile) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("driver_id", driverId);
        hashMap.put("current_primary", currentTaxiNumber);
        hashMap.put("requested_primary", newTaxiNumber);
        hashMap.put("plate_number", newVehTypeRegFile);

        return service.requestNewService("Bearer " + auth, hashMap);
    }

    public b_2<Void> uploadDocuments(String auth,
                                         ArrayList<UploadDocumentRequest> uploadDocumentRequests ) {

        // Starts empty so a body still exists when serialization throws.
        i_2 body = new i_2();

        JSONArray jsonArray = new JSONArray(uploadDocumentRequests);
        f_2 gson = new g_2().b();

        try {
            body = gson.x(uploadDocumentRequests).f();
        } catch (Exception e) {
            // an empty array is sent if serialization fails
        }

        Log.i("DOC_UPLOAD", body.toString() + "");


        return service.uploadVehicleDocument("Bearer " + auth,
                body);
    }

    public b_2<o_2> uploadImageAsJson(String auth, UploadAnyImage imageData) {

        f0_2 body =
                f0_2.e(
                        z_2.f("application/json; charset=utf-8"),
                        imageData.toJsonObject().toString()
                );

        return service.uploadImage("Bearer " + auth, body);
    }

}
