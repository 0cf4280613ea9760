package service;

import android.content.Context;

import com.melrara.driver.repository.api.request.DriverShiftRequest;

import app.service.DriverShiftDomain;
import callback.ApiCallback;

/**
 * Changes the driver's shift from the trip details screen: "IN" starts it and "OUT" ends it, with
 * the request the screen built (the shift rules of DriverShiftDomain apply).
 */
public class ShiftService {

    private final Context context;

    public ShiftService(Context context) {
        this.context = context;
    }

    public void changeShift(ApiCallback<String> callback, DriverShiftRequest request, String shiftType) {
        new DriverShiftDomain(context).updateDriverShift(callback, request, shiftType);
    }
}
