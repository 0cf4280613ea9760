/*
 * Wraps four emergency-contact and SOS requests: listing contacts, adding one, deleting one and
 * sending an SOS. Each public method calls onStart, queues one call on the app.api2
 * EmergencyContactApi with the token and driver id supplied by the caller, and reports a network
 * failure to onError as "Error!". The three write calls treat only HTTP 204 as success and
 * otherwise pull a message out of the JSON error body. The list call hands its reply to
 * handleContactsResponse, which turns the "data.contacts" array into EmergencyContactRes objects.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;


import callback.ApiCallback;

public class EmergencyContactApi {
    /**
     * Holds the request interface of the same simple name from app.api2, hence the fully qualified
     * type. It is created once per instance in the constructor and shared by all four calls.
     */
    private app.api2.EmergencyContactApi emergencyService;

    private Context context;

    public EmergencyContactApi(Context context) {

        this.emergencyService = new app.api2.EmergencyContactApi();

        this.context = context;
    }


    /**
     * The token and driver id come from the caller and are sent as given. Nothing is read from
     * SessionManager, and no "Bearer " prefix is added.
     */
    public void getEmergencyContacts(final ApiCallback apiCallback,String secToken,int driverId) {

        apiCallback.onStart();

        this.emergencyService.getEmergencyContact(secToken,driverId).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {

                apiCallback.onError("Error!");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {

                handleContactsResponse(apiCallback, response);

            }
        });
    }

    public void addEmergencyContact(final ApiCallback apiCallback, String secToken, EmergencyContactReq emergencyContactReq,int driverId) {

        apiCallback.onStart();

        emergencyService.saveEmergencyContact(secToken,emergencyContactReq,driverId).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable th) {

                apiCallback.onError("Error!");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {

                // Only 204 counts as success. Any other status, including 200 or 201, falls into
                // the error-body parsing below.
                if(response.code()==204){

                    apiCallback.onSuccess("Emergency Contact Added!");
                }
                else {

                    try {
                        // The text from response.errorBody().string() must parse as a JSON object with an
                        // "errors" member. If it does not, or "errors" is absent, the catch sends
                        // the exception's toString to onError.
                        JSONObject errjson = new JSONObject(response.errorBody().string());

                        // The body is logged under the tag ESOS before a message is picked, so the
                        // full server error shows in logcat even when only one message is passed
                        // on.
                        Log.d("ESOS", "AddContact onError: "+errjson);

                        // "errors" may be an array or an object. For an array only the first
                        // element's "message" is reported, so {"errors":[{"message":"Invalid
                        // number"},{"message":"x"}]} gives "Invalid number". For an object its own
                        // "message" is reported, and for any other value, such as a string, the
                        // whole body text is sent instead.
                        if(errjson.get("errors") instanceof JSONArray) {
                            JSONArray errors = errjson.getJSONArray("errors");
                            apiCallback.onError(errors.getJSONObject(0).getString("message"));
                        }
                        else if (errjson.get("errors") instanceof JSONObject){
                            JSONObject errors = errjson.getJSONObject("errors");
                            apiCallback.onError(errors.getString("message"));
                        }

                        else apiCallback.onError(errjson.toString());
                    }
                    catch (Exception e){

                        apiCallback.onError(e.toString());
                    }
                }

            }
        });
    }

    public void deleteEmergencyContact(final ApiCallback apiCallback, String secToken, String contactId,int driverId) {

        apiCallback.onStart();

        emergencyService.deleteEmergencyContact(secToken,contactId,driverId).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable th) {

                apiCallback.onError("Error!");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {

                // The outcome rules match addEmergencyContact: 204 succeeds, and anything else is
                // read as an error body of the same shape.
                if(response.code()==204){
                    apiCallback.onSuccess("Emergency Contact Deleted");
                }
                else {
                    try {
                        JSONObject errjson = new JSONObject(response.errorBody().string());

                        Log.d("ESOS", "Emergency Contact Deleted onError: "+errjson);

                        if(errjson.get("errors") instanceof JSONArray) {
                            JSONArray errors = errjson.getJSONArray("errors");
                            apiCallback.onError(errors.getJSONObject(0).getString("message"));
                        }
                        else if (errjson.get("errors") instanceof JSONObject){
                            JSONObject errors = errjson.getJSONObject("errors");
                            apiCallback.onError(errors.getString("message"));
                        }

                        else apiCallback.onError(errjson.toString());
                    }
                    catch (Exception e){

                        apiCallback.onError(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Only status 200 is parsed, and any other code yields the fixed text below rather than the
     * server's message. Any exception, including one from a null body or a missing "data" or
     * "contacts", is printed and sent to onError as its toString.
     */
    private void handleContactsResponse(final ApiCallback apiCallback, retrofit2.Response<com.google.gson.JsonObject> response){

        try {
            if (response.code() == 200) {
                // An empty "contacts" array still reaches onSuccess, with an empty list.
                ArrayList<EmergencyContactRes> responseArr = new ArrayList<>();
                JSONObject responseObj = new JSONObject(response.body().toString());
                JSONArray arr = responseObj.getJSONObject("data").getJSONArray("contacts");
                // Each element needs an int "id" and string "name" and "number". One bad element
                // throws and discards the whole list, so onSuccess is never called with a partial
                // result.
                for (int i = 0; i < arr.length(); i++) {
                    EmergencyContactRes emergencyContactRes = new EmergencyContactRes();
                    emergencyContactRes.setId(arr.getJSONObject(i).getInt("id"));
                    emergencyContactRes.setName(arr.getJSONObject(i).getString("name"));
                    emergencyContactRes.setNumber((arr.getJSONObject(i).getString("number")));

                    responseArr.add(emergencyContactRes);
                }

                apiCallback.onSuccess(responseArr);
            } else {

                apiCallback.onError("Error fetching emergency contacts!");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            apiCallback.onError(e.toString());
        }
    }

    /**
     * Sends only the token and driver id. The reply is judged exactly as in add and delete, and
     * only 204 produces "SOS Sent".
     */
    public void sendSos(final ApiCallback apiCallback,String secToken,int driverId) {

        apiCallback.onStart();

        emergencyService.requestSosHelp(secToken,driverId).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable th) {

                apiCallback.onError("Error!");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {

                if(response.code()==204){

                    apiCallback.onSuccess("SOS Sent");
                }
                else {
                    try {
                        JSONObject errjson = new JSONObject(response.errorBody().string());

                        Log.d("ESOS", "sendSOS onError: "+errjson);

                        if(errjson.get("errors") instanceof JSONArray) {
                            JSONArray errors = errjson.getJSONArray("errors");
                            apiCallback.onError(errors.getJSONObject(0).getString("message"));
                        }
                        else if (errjson.get("errors") instanceof JSONObject){
                            JSONObject errors = errjson.getJSONObject("errors");
                            apiCallback.onError(errors.getString("message"));
                        }

                        else apiCallback.onError(errjson.toString());
                    }
                    catch (Exception e){

                        apiCallback.onError(e.toString());
                    }
                }
            }
        });
    }
}
