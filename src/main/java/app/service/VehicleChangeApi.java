/*
 * Drives the vehicle and service-change flows for the signed-in driver: reading vehicle details,
 * services, service status, document statuses and make/model lists, uploading images and
 * documents, adding vehicle info, requesting or withdrawing a service change, and removing the
 * vehicle. Requests carry the stored token with no "Bearer " prefix, and most take the stored Id
 * parsed as the driver id. Read calls pass replies to a private handler that runs the inherited
 * checkTokenHeaders and handleResponse and then maps the JSON with Gson. Write calls decide
 * success inline from a single status code, 201 or 204, and report any other code as its decimal
 * text.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.repository.api.request.vehicleChange.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.vehicleChange.UploadAnyImage;
import com.melrara.driver.repository.api.request.vehicleChange.UploadDocumentRequest;
import com.melrara.driver.repository.api.response.vehicleChange.DocumentStatusesResponse;
import com.melrara.driver.repository.api.response.vehicleChange.v2.MakeModelDataV2;
import com.melrara.driver.repository.api.response.vehicleChange.v2.Service;
import com.melrara.driver.repository.api.response.vehicleChange.v2.ServiceStatusData;
import com.melrara.driver.repository.api.response.vehicleChange.v2.VehicleDetailsDataV2Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.VehicleApi;
import callback.ApiCallback;
import session.SessionManager;

/**
 * Every public method calls onStart first, then queues one request through enqueue. The outcome reaches
 * apiCallback from the onFailure or onResponse override, and onFailure always reports the fixed text "Something went
 * wrong".
 */
public class VehicleChangeApi extends ResponseHandler {
    /**
     * The request interface is created once per instance, and every method here queues its call
     * through it.
     */
    private VehicleApi vehicleService;
    /**
     * Passed to SessionManager for the token and Id on every call, and to checkTokenHeaders on
     * every reply that reaches a handler.
     */
    private Context context;

    public VehicleChangeApi(Context context) {
        this.vehicleService = new VehicleApi();
        this.context = context;
    }

    /**
     * The stored token is sent as is, with no "Bearer " prefix, and the parsed stored Id is the
     * second argument.
     */
    public void getVehicleDetails(final ApiCallback apiCallback) {
        apiCallback.onStart();
        // Integer.parseInt throws NumberFormatException on a non-numeric stored Id. That happens
        // after onStart and before enqueue, so the exception goes to the caller, not to apiCallback.
        // The same holds wherever "Id" is parsed below.
        this.vehicleService.getVehicleDetails(SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context))).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleVehicleDetailsResponse(apiCallback, response);
            }
        });
    }

    public void getServices(final ApiCallback apiCallback) {
        apiCallback.onStart();
        // Replies go to handleServicesResponse, which yields an ArrayList of Service objects.
        this.vehicleService.getServiceModelTypes(SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context))).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleServicesResponse(apiCallback, response);
            }
        });
    }

    public void getServiceStatus(final ApiCallback apiCallback) {
        apiCallback.onStart();
        // The reply's "data" object becomes a ServiceStatusData in handleServiceStatusResponse.
        this.vehicleService.getVehicleStatusData(SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context))).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleServiceStatusResponse(apiCallback, response);
            }
        });
    }

    public void addVehicleInfo(final ApiCallback apiCallback, AddVehicleInfoV2Request addVehicleInfoV2Request) {
        apiCallback.onStart();
        // The request object is passed unchanged, and unlike the read calls this method does not
        // parse the stored Id.
        this.vehicleService.addVehicleInfo(SessionManager.getString("Security_token", this.context), addVehicleInfoV2Request).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                // Only a value of exactly 201 from code() counts as success. Any other value, 200
                // included, goes to onError as its decimal text, e.g. "200".
                if (response.code() == 201) {
                    apiCallback.onSuccess("Image Uploaded!!");
                } else {
                    apiCallback.onError("" + response.code());
                }
            }
        });
    }

    public void getDocumentStatuses(final ApiCallback apiCallback) {
        apiCallback.onStart();
        // Replies go to handleDocumentStatusesResponse, which maps "data" to a
        // DocumentStatusesResponse.
        this.vehicleService.getVehicleDocStatus(SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context))).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleDocumentStatusesResponse(apiCallback, response);
            }
        });
    }

    public void getMakeModel(final ApiCallback apiCallback, int serviceId) {
        apiCallback.onStart();
        // serviceId is forwarded untouched with no range check, so 0 or a negative value is sent
        // as given.
        this.vehicleService.getServiceTypeModel(SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context)), serviceId).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleMakeModelResponse(apiCallback, response);
            }
        });
    }

    public void uploadImage(final ApiCallback apiCallback, UploadAnyImage uploadAnyImage) {
        apiCallback.onStart();
        // Uses uploadImageForVehicle, a different request from the uploadImage one used by
        // uploadImageCall, though both replies are read the same way.
        this.vehicleService.uploadImageForVehicle(SessionManager.getString("Security_token", this.context), uploadAnyImage).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                // A 200 reply must hold a string "data.image_url", and that string alone is passed
                // to onSuccess. A missing body, "data" or "image_url" throws inside the try and
                // the exception text goes to onError, while other codes go as their decimal text.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Log.i("IMAGE_HERE", "" + jsonObject.getJSONObject("data").getString("image_url"));
                        apiCallback.onSuccess(jsonObject.getJSONObject("data").getString("image_url"));
                    } catch (Exception e) {
                        apiCallback.onError("" + e.toString());
                    }
                } else {
                    apiCallback.onError("" + response.code());
                }
            }
        });
    }

    public void uploadDocuments(final ApiCallback apiCallback, ArrayList<UploadDocumentRequest> documents) {
        apiCallback.onStart();
        // The whole list goes in one request, and an empty list is sent as is.
        this.vehicleService.uploadVehicleDocument(SessionManager.getString("Security_token", this.context), documents).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                // Success needs exactly 201, so 200 or 204 are reported as errors with their code.
                if (response.code() == 201) {
                    apiCallback.onSuccess("Document Uploaded!!");
                } else {
                    apiCallback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * currentPrimary, requestedPrimary and plateNumber are forwarded unchanged and unchecked.
     */
    public void requestServiceChange(final ApiCallback apiCallback, String currentPrimary, String requestedPrimary, String plateNumber) {
        apiCallback.onStart();
        // Here the Id comes from getSavedId rather than getString("Id"). An empty saved Id is
        // replaced by "0", so the driver id sent is 0, but a non-empty, non-numeric value still
        // throws from parseInt before enqueue.
        int driverId = Integer.parseInt(SessionManager.getSavedId(this.context).equals("") ? "0" : SessionManager.getSavedId(this.context));
        this.vehicleService.requestNewService(SessionManager.getString("Security_token", this.context), driverId, currentPrimary, requestedPrimary, plateNumber).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                // Only 201 yields "Request Sent!!". Every other code, including 200 or 204, is
                // reported as its decimal text.
                if (response.code() == 201) {
                    apiCallback.onSuccess("Request Sent!!");
                } else {
                    apiCallback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * This returns the same object enqueue was called on, so the caller keeps a handle to this request.
     * The reply is handled the same way as in uploadImage.
     */
    public retrofit2.Call uploadImageCall(final ApiCallback apiCallback, UploadAnyImage uploadAnyImage) {
        apiCallback.onStart();
        // The call is kept in a local so the same instance is both enqueued and returned. If the
        // caller cancels it, Retrofit reports that through onFailure, so apiCallback then receives
        // "Something went wrong".
        retrofit2.Call<com.google.gson.JsonObject> replaceVehicleImage = this.vehicleService.uploadImage(SessionManager.getString("Security_token", this.context), uploadAnyImage);
        replaceVehicleImage.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Log.i("IMAGE_HERE", "" + jsonObject.getJSONObject("data").getString("image_url"));
                        apiCallback.onSuccess(jsonObject.getJSONObject("data").getString("image_url"));
                    } catch (Exception e) {
                        apiCallback.onError("" + e.toString());
                    }
                } else {
                    apiCallback.onError("" + response.code());
                }
            }
        });
        // Returned right after enqueue, before any reply arrives, so the callbacks may still run
        // later.
        return replaceVehicleImage;
    }

    public void removeVehicle(final ApiCallback apiCallback) {
        apiCallback.onStart();
        // Removes by the stored Id rather than a vehicle id from the caller. The reply is typed as
        // JsonObject, but its body is never read, and only 204 counts as success.
        this.vehicleService.removeVehicle(SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context))).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                if (response.code() == 204) {
                    apiCallback.onSuccess("Vehicle Removed!!");
                } else {
                    apiCallback.onError("" + response.code());
                }
            }
        });
    }

    public void removeServiceChange(final ApiCallback apiCallback) {
        apiCallback.onStart();
        // The rule matches removeVehicle: 204 alone succeeds and the body is ignored.
        this.vehicleService.removeServiceChange(SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context))).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                if (response.code() == 204) {
                    apiCallback.onSuccess("Service change Removed!!");
                } else {
                    apiCallback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * Both inherited checks run before the status test on every reply, whatever its code.
     */
    private void handleVehicleDetailsResponse(ApiCallback<VehicleDetailsDataV2Response> apiCallback, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        super.handleResponse(apiCallback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                // The details are read from the top level of the body, not from "data" as in the
                // other handlers here.
                JSONObject jsonObject = new JSONObject(apiResponse.body().toString());
                // Fill in defaults for fields the response may leave out or null
                if (jsonObject.isNull("requested_vehicle_details")) {
                    // isNull is true both for an absent key and for an explicit JSON null, so
                    // either case is replaced by an empty array and Gson then sees an empty array.
                    jsonObject.remove("requested_vehicle_details");
                    jsonObject.put("requested_vehicle_details", new JSONArray());
                }
                // has() is false only when the key is absent, so an explicit null here is kept and
                // not replaced by false.
                if (!jsonObject.has("primary_service_change_enabled")) {
                    jsonObject.put("primary_service_change_enabled", false);
                }
                // Status and comments default to empty strings under the same has() rule, so an
                // explicit null still reaches Gson as null.
                if (!jsonObject.has("primary_service_change_status")) {
                    jsonObject.put("primary_service_change_status", "");
                }
                if (!jsonObject.has("primary_service_change_comments")) {
                    jsonObject.put("primary_service_change_comments", "");
                }
                Log.d("TEST123", "" + jsonObject.toString());
                // The mapping reads the patched jsonObject, so VehicleDetailsDataV2Response always
                // sees the defaults filled in above.
                VehicleDetailsDataV2Response vehicleDetailsDataV2Response = new com.google.gson.Gson().fromJson(jsonObject.toString(), VehicleDetailsDataV2Response.class);
                // If getActiveVehicleDetails() returns null, the log shows null and onSuccess is
                // still reached, so a reply without an active vehicle is reported as a
                // success.
                Log.i("Active VEHICLE", "" + (vehicleDetailsDataV2Response.getActiveVehicleDetails() == null ? null : vehicleDetailsDataV2Response.getActiveVehicleDetails().getModel()));
                apiCallback.onSuccess(vehicleDetailsDataV2Response);
            } else {
                apiCallback.onError("" + apiResponse.code());
            }
        } catch (Exception e) {
            // Any exception, including a Gson parse error or a null body on 200, ends here, and
            // its toString goes to onError.
            Log.d("ok ex error", "" + e.toString());
            apiCallback.onError(e.toString());
        }
    }

    /**
     * Runs for getDocumentStatuses. Mapping stops at "data", so sibling fields of the body are
     * ignored.
     */
    private void handleDocumentStatusesResponse(ApiCallback<DocumentStatusesResponse> apiCallback, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        super.handleResponse(apiCallback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                // body().get("data") returns null when "data" is absent, and calling toString on
                // it throws into the catch.
                DocumentStatusesResponse documentStatusesResponse = new com.google.gson.Gson().fromJson(apiResponse.body().get("data").toString(), DocumentStatusesResponse.class);
                // getDriverId is only logged, and the whole object goes to onSuccess.
                Log.i("doc driver", "" + documentStatusesResponse.getDriverId());
                apiCallback.onSuccess(documentStatusesResponse);
            } else {
                apiCallback.onError("" + apiResponse.code());
            }
        } catch (Exception e) {
            Log.d("BanksListResponse", "" + e.toString());
            apiCallback.onError(e.toString());
        }
    }

    /**
     * Maps the service-change status for getServiceStatus from "data" only.
     */
    private void handleServiceStatusResponse(ApiCallback<ServiceStatusData> apiCallback, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        super.handleResponse(apiCallback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                // Follows the document-status handler: the "data" object is mapped by Gson to
                // ServiceStatusData, and errors go through the catch.
                apiCallback.onSuccess(new com.google.gson.Gson().fromJson(apiResponse.body().get("data").toString(), ServiceStatusData.class));
            } else {
                apiCallback.onError("" + apiResponse.code());
            }
        } catch (Exception e) {
            Log.d("BanksListResponse", "" + e.toString());
            apiCallback.onError(e.toString());
        }
    }

    /**
     * Builds the service list for getServices. On success the list passed on is never null.
     */
    private void handleServicesResponse(ApiCallback<ArrayList<Service>> apiCallback, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        super.handleResponse(apiCallback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                // "data" must be a JSON array. An object here makes the JSONArray constructor
                // throw, and the catch reports it.
                JSONArray jsonArray = new JSONArray(apiResponse.body().get("data").toString());
                ArrayList<Service> services = new ArrayList<>();
                // An empty array skips the loop and reaches onSuccess as an empty list.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into text and mapped on its own with a fresh
                        // Gson. An element that is not an object throws and aborts the whole list.
                        services.add(new com.google.gson.Gson().fromJson(jsonArray.getJSONObject(i).toString(), Service.class));
                    }
                }
                apiCallback.onSuccess(services);
            } else {
                apiCallback.onError("" + apiResponse.code());
            }
        } catch (Exception e) {
            Log.d("BanksListResponse", "" + e.toString());
            apiCallback.onError(e.toString());
        }
    }

    private void handleMakeModelResponse(ApiCallback<MakeModelDataV2> apiCallback, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        // The serviceId given to getMakeModel is passed as the third argument of the request. The
        // mapping again uses only "data".
        super.handleResponse(apiCallback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                // A JSON null in "data" has the text "null", for which Gson returns null, so
                // onSuccess would receive null. Non-200 codes are reported as decimal text.
                apiCallback.onSuccess(new com.google.gson.Gson().fromJson(apiResponse.body().get("data").toString(), MakeModelDataV2.class));
            } else {
                apiCallback.onError("" + apiResponse.code());
            }
        } catch (Exception e) {
            Log.d("BanksListResponse", "" + e.toString());
            apiCallback.onError(e.toString());
        }
    }
}
