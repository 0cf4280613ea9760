/*
 * Wraps the VehicleChangeApi Retrofit service for a driver's vehicle records: adding vehicle info,
 * reading status, model and document data, uploading images and documents, and requesting or
 * removing a service change. Every method prefixes the token with "Bearer ". Request objects
 * become bodies in three ways: JSON text wrapped in an OkHttp RequestBody, a Gson JsonArray built
 * by reflection, or a string-keyed map.
 */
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

import retrofit2.Call;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class VehicleApi {

    /**
     * Set by injection before the constructor's create call, and VehicleApiInjector can write it
     * directly.
     */
    Retrofit component;
    VehicleChangeApi service;

    public VehicleApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(VehicleChangeApi.class);
    }

    /**
     * toJsonObject is called twice, once for the log line and once for the body, so the logged
     * text and the sent text are built separately.
     */
    public Call<Void> addVehicleInfo(String auth,
                                        AddVehicleInfoV2Request request) {
        Log.i("VEHICELE_INFO", request.toJsonObject().toString() + "");
        // Wraps the JSON text in a body typed application/json with a UTF-8 charset, so Retrofit
        // sends it as given instead of passing it through a converter.
        RequestBody body =
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        request.toJsonObject().toString()
                );

        return service.addVehicleInfo("Bearer " + auth,
                body);
    }

    /**
     * This getter and the ones after it pass driverId after the prefixed token.
     */
    public Call<JsonObject> getVehicleStatusData(String auth, int driverId) {
        return service.getVehicleStatusData("Bearer " + auth,
                driverId);
    }

    public Call<JsonObject> getServiceModelTypes(String auth, int driverId) {
        return service.getServiceModelTypes("Bearer " + auth,
                driverId);
    }

    public Call<JsonObject> getVehicleDocStatus(String auth, int driverId) {
        return service.getVehicleDocStatus("Bearer " + auth,
                driverId);
    }

    /**
     * Arguments go on in the same order: token, driverId, then serviceId.
     */
    public Call<JsonObject> getServiceTypeModel(String auth, int driverId, int serviceId) {
        return service.getServiceTypeModel("Bearer " + auth, driverId, serviceId);
    }

    public Call<JsonObject> getVehicleDetails(String auth, int driverId) {
        return service.getVehicleDetails("Bearer " + auth,
                driverId);
    }

    /**
     * Sends the same JSON text as uploadImage, but labelled application/octet-stream.
     */
    public Call<JsonObject> uploadImageForVehicle(String auth, UploadAnyImage imageData) {

        Log.i("RecordView", imageData.toJsonObject().toString() + "");

        RequestBody body =
                RequestBody.create(
                        MediaType.parse("application/octet-stream"),
                        imageData.toJsonObject().toString()
                );

        return service.uploadImageForVehicle("Bearer " + auth,
                body);
    }

    /**
     * Both removal calls take only the token and driverId and return a JsonObject response.
     */
    public Call<JsonObject> removeServiceChange(String auth, int driverId) {
        return service.removeServiceChange("Bearer " + auth,
                driverId);
    }

    public Call<JsonObject> removeVehicle(String auth, int driverId) {
        return service.removeVehicle("Bearer " + auth,
                driverId);
    }


    public Call<Void> requestNewService(String auth,
                                                     int driverId,
                                                     String currentTaxiNumber,
                                                     String newTaxiNumber,
                                                     String newVehTypeRegFile) {
        // Builds the body from the arguments: currentTaxiNumber goes under current_primary,
        // newTaxiNumber under requested_primary and newVehTypeRegFile under plate_number,
        // alongside driver_id.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("driver_id", driverId);
        hashMap.put("current_primary", currentTaxiNumber);
        hashMap.put("requested_primary", newTaxiNumber);
        hashMap.put("plate_number", newVehTypeRegFile);

        return service.requestNewService("Bearer " + auth, hashMap);
    }

    /**
     * Takes a list and sends it as one JSON array, so an empty list sends [].
     */
    public Call<Void> uploadVehicleDocument(String auth,
                                         ArrayList<UploadDocumentRequest> uploadDocumentRequests ) {

        // Starts as an empty array, so a failed conversion still leaves a valid body.
        JsonArray body = new JsonArray();

        JSONArray jsonArray = new JSONArray(uploadDocumentRequests);
        Gson gson = new GsonBuilder().create();

        try {
            // Gson serializes each UploadDocumentRequest by its fields into a JsonArray; a null
            // list becomes JsonNull, getAsJsonArray then throws, and the catch keeps the empty
            // array.
            body = gson.toJsonTree(uploadDocumentRequests).getAsJsonArray();
        } catch (Exception e) {
            // an empty array is sent if serialization fails
        }

        Log.i("DOC_UPLOAD", body.toString() + "");


        return service.uploadVehicleDocument("Bearer " + auth,
                body);
    }

    public Call<JsonObject> uploadImage(String auth, UploadAnyImage imageData) {

        RequestBody body =
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        imageData.toJsonObject().toString()
                );

        return service.uploadImage("Bearer " + auth, body);
    }

}
