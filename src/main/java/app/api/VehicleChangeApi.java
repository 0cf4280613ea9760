/*
 * Handles a driver's vehicle or service change: it reads status, details, document status and
 * model types, requests or removes a service change, adds vehicle info, uploads images and
 * documents, and removes a vehicle. Most calls put the int driver id in the path.
 * requestNewService, addVehicleInfo and the upload calls carry no driver id in the URL.
 */
package app.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.Call;
import okhttp3.RequestBody;

import java.util.HashMap;

public interface VehicleChangeApi {
    @GET("/v1/vehiclechange/vehcilestatusdata/{driver_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getVehicleStatusData(@Header("Authorization") String auth, @Path("driver_id") int driver_id);

    @GET("/v1/vehiclechange/getvehicledetails/{driver_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getVehicleDetails(@Header("Authorization") String auth, @Path("driver_id") int driver_id);


    /**
     * The map body is converted by the Retrofit converter, and the Void result drops the response
     * body.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v1/vehiclechange/requestnewservice")
    Call<Void> requestNewService(@Header("Authorization") String auth, @Body HashMap<String, Object> body);

    @DELETE("/v1/vehiclechange/removeservicechange/{driver_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> removeServiceChange(@Header("Authorization") String auth, @Path("driver_id") int driver_id);

    /**
     * The RequestBody is sent as built, and the declared Content-Type replaces its own media type.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/vehiclechange/addvehicleinfo")
    Call<Void> addVehicleInfo(@Header("Authorization") String auth, @Body RequestBody body);


    /**
     * The body here is a Gson JsonArray, so the request carries a JSON array rather than an
     * object.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/vehiclechange/uploaddocument")
    Call<Void> uploadVehicleDocument(@Header("Authorization") String auth, @Body JsonArray body);

    /**
     * Lists model types across all services; getServiceTypeModel narrows this to one service id.
     */
    @GET("/v1/vehiclechange/modeltypes/{driver_id}/allservices")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getServiceModelTypes(@Header("Authorization") String auth, @Path("driver_id") int driver_id);

    @DELETE("/v1/vehiclechange/remove/{driver_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> removeVehicle(@Header("Authorization") String auth, @Path("driver_id") int driver_id);

    /**
     * Has the same path, verb and arguments as uploadImage below. Both declare Content-Type as
     * JSON, which replaces the RequestBody's own media type.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/uploadimage")
    Call<JsonObject> uploadImageForVehicle(@Header("Authorization") String auth, @Body RequestBody body);

    /**
     * Unlike MiscApi.uploadImage, this path starts at the host root and sends an Authorization
     * header with a RequestBody instead of a map.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/uploadimage")
    Call<JsonObject> uploadImage(@Header("Authorization") String auth, @Body RequestBody body);

    @GET("/v1/vehiclechange/viewdocstatus/{driver_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getVehicleDocStatus(@Header("Authorization") String auth, @Path("driver_id") int driver_id);

    /**
     * Both ids are path segments, and driver_id comes before service_id, as it does in the path.
     */
    @GET("/v1/vehiclechange/modeltypes/{driver_id}/servicetype/{service_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getServiceTypeModel(@Header("Authorization") String auth, @Path("driver_id") int driver_id, @Path("service_id") int service_id);
}
