/*
 * Updates a driver's language by passing a caller-built map to a LanguageApi service made from the
 * injected Retrofit; the token is not prefixed.
 */
package app.api3;

import app.api.LanguageApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

public class DriverStatusApi {

    @Inject
    Retrofit retrofit;

    LanguageApi languageService;

    public DriverStatusApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        languageService = retrofit.create(LanguageApi.class);
    }

    public Call<Void> updateLanguage(String token, int driverId, HashMap<String, Object> languageRequest) {
        // driverId is moved ahead of the token.
        return languageService.updateLanguage(driverId, token, languageRequest);
    }
}
