/*
 * Sends a driver's start-shift or end-shift request to the server and reports the outcome through
 * an ApiCallback. updateDriverShift overwrites the request's travel status from the session's
 * current trip, picks the start or end endpoint, and enqueues the call asynchronously. Its
 * response runs through the inherited token-header check and response handler before success is
 * reported with the shift type.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.request.DriverShiftRequest;

import analytics.AnalyticsTracker;
import app.analytics.AppConfig;
import app.api2.ShiftApi;
import callback.ApiCallback;
import session.SessionManager;

import app.util.AppState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverShiftDomain extends ResponseHandler {

    private ShiftApi shiftApi = new ShiftApi();
    private AnalyticsTracker analyticsTracker;
    private Context context;

    public DriverShiftDomain(Context context) {

        this.context = context;
    }

    /* call start or end shift api */
    public void updateDriverShift(ApiCallback callback, DriverShiftRequest driverShiftRequest, String shiftType) {

        analyticsTracker = new AnalyticsTracker(this.context);

        callback.onStart();

        // A travel status of 2 from the caller is forced to 0. Any other value is recomputed: 1
        // when the session holds a current trip with an id above 0, else 0. For example, status 1
        // with no current trip is sent as 0.
        if (driverShiftRequest.getTravel_status() == 2) {

            driverShiftRequest.setTravel_status(0);

        } else {

            if (SessionManager.getInstance().getCurrentTrip() != null) {

                if (SessionManager.getInstance().getCurrentTrip().getTripId() > 0) {

                    driverShiftRequest.setTravel_status(1);
                } else {

                    driverShiftRequest.setTravel_status(0);
                }
            } else {

                driverShiftRequest.setTravel_status(0);
            }
        }

        Log.i("DriverShiftDomain", "driverShift getTravelState: " + driverShiftRequest.getTravel_status() + " shiftType: " + shiftType);

        // This is set only when logging is enabled and the driver is online, and when it is set
        // even an "IN" request goes to endShift.
        boolean isFakeGpsEnabled = false;
        if (AppConfig.isLoggingEnabled) {

            if (AppState.isDriverOnline) isFakeGpsEnabled = true;
        }
        Log.i("DriverShiftDomain", "isFakeGpsEnabled " + isFakeGpsEnabled);

        Call<JsonObject> apiCall = null;

        // The match is exact and case-sensitive, so any other shiftType, such as "in", takes the
        // end-shift call; a null shiftType throws here.
        if (shiftType.equals("IN") && !isFakeGpsEnabled) {

            apiCall = shiftApi.startShift(
                    driverShiftRequest,
                    SessionManager.getAuthToken(this.context),
                    SessionManager.getDriverId(this.context));
        } else {

            apiCall = shiftApi.endShift(
                    driverShiftRequest,
                    SessionManager.getAuthToken(this.context),
                    SessionManager.getDriverId(this.context));
        }

        apiCall.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                checkTokenHeaders(context, callback, response);
                handleResponse(callback, response);

                // onSuccess fires only for code 200, after both inherited handlers have run; this
                // block does nothing further for other codes.
                if (response.code() == 200) {

                    callback.onSuccess(shiftType);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                callback.onError("onFailure : " + t.getMessage());
            }
        });
    }
}
