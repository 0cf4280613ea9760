/*
 * Loads support reasons for a service group and submits support requests through the app.api
 * DriverSupportApi service created from the injected Retrofit, passing the token unchanged.
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DriverSupportApi {

    @Inject
    Retrofit retrofit;

    app.api.DriverSupportApi supportService;

    public DriverSupportApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        supportService = retrofit.create(app.api.DriverSupportApi.class);
    }

    public Call<JsonObject> getSupportReasons(String token, String serviceGroupCode) {
        // serviceGroupCode is sent with the token on every reasons request.
        return supportService.getSupportReasons(token, serviceGroupCode);
    }

    public Call<Void> submitSupportRequest(String token, DriverSupportReqGo request) {
        // Returns Call<Void>, so success is judged by status code alone, since there is no body to
        // read.
        return supportService.submitSupportRequest(token, request);
    }
}
