/*
 * Sends a driver temperature reading, always in Celsius, with the stored bearer token and session
 * Id, and maps the response status to a boolean success or an error message.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import app.api2.FormApi;
import callback.ApiCallback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import session.SessionManager;

public class TemperatureApi extends ResponseHandler {
    private FormApi temperatureService = new FormApi();
    private Context context;

    public TemperatureApi(Context context) {
        this.context = context;
    }

    /**
     * Fahrenheit to Celsius: 98.6 gives (98.6 - 32) * 5 / 9 = 66.6 * 5 / 9, about 37.0.
     */
    private double toCelsius(double input) {
        return (input - 32) * 5 / 9;
    }

    private void handleTemperatureResponse(ApiCallback<Boolean> apiCallback, Response<Void> response) {
        super.checkTokenHeaders(context, apiCallback, response);
        // 200 yields true; 500 gets its own message, and every other status reports its code.
        if (response.code() == 200) {
            apiCallback.onSuccess(true);
        } else if (response.code() == 500) {
            apiCallback.onError("Internal Issue ");

        } else {
            apiCallback.onError("Error " + response.code());
        }
    }

    public void sendTemperature(ApiCallback apiCallback, int driver_id, double temperature, boolean isCelsius) {
        apiCallback.onStart();
        Log.wtf("TEMPERATURE", "TEMPERATURE");
        Log.wtf("TEMPERATURE", " TEMPERATURE " + temperature);
        HashMap<String, Object> map = new HashMap<>();
        // All values are sent as strings; a Fahrenheit reading is converted first, so the server
        // always receives Celsius.
        map.put("driver_id", driver_id + "");
        if (isCelsius) {
            map.put("temperature_celcius", temperature + "");
        } else {
            map.put("temperature_celcius", toCelsius(temperature) + "");
        }
        Log.i("TEMPERATURE", "" + map.toString());
        // Integer.parseInt throws NumberFormatException if the stored Id is not numeric; that
        // happens after onStart and before enqueue, so the exception leaves this method and the
        // callback gets no onError.
        Call<Void> call = temperatureService.sendTemperature("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)),map);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> request, Throwable throwable) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> request, Response<Void> response) {
                handleTemperatureResponse(apiCallback, response);
            }
        });
    }

}
