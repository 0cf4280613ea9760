/*
 * Thin wrapper that turns driver insurance requests into Retrofit calls on an InsuranceApi built
 * from the injected Retrofit, adding the "Bearer " prefix to each raw token.
 */
package app.api3;

import app.api.InsuranceApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.RequestBody;

public class BearerTripApi {

    @Inject
    Retrofit retrofit;

    InsuranceApi insuranceService;

    public BearerTripApi() {
        // Injection must run before the next line, because retrofit is still null until injection
        // fills it.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        insuranceService = retrofit.create(InsuranceApi.class);
    }

    public Call<JsonObject> getInsuranceStatus(int driverId, String token) {
        // A token "abc" is sent as "Bearer abc"; the Call comes back unexecuted, so the caller
        // must enqueue or execute it.
        return insuranceService.getInsuranceStatus(driverId, "Bearer " + token);
    }

    public Call<Void> updateInsurance(int driverId, RequestBody body, String token) {
        return insuranceService.updateInsurance(driverId, body, "Bearer " + token);
    }
}
