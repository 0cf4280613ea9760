package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

/**
 * Both calls add "Bearer " to the token; deviceId is always passed last.
 */
public class DriverShiftApi {

    @Inject
    c0_2 retrofit;

    app.api.DriverShiftApi shiftService;

    public DriverShiftApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        shiftService = retrofit.b(app.api.DriverShiftApi.class);
    }

    public b_2<o_2> startShift(DriverShiftRequest request, String token, String deviceId) {
        // The token goes before the request in the call, the reverse of this method's parameters.
        return shiftService.startShift("Bearer " + token, request, deviceId);
    }

    public b_2<o_2> endShift(DriverShiftRequest request, String token, String deviceId) {
        return shiftService.endShift("Bearer " + token, request, deviceId);
    }
}
