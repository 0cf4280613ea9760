package app.api2;

import app.api3.DriverStatusApi;
import java.util.HashMap;
import retrofit2.Call;

public class PreferenceApi {
    DriverStatusApi remote = new DriverStatusApi();
    /**
     * The language map is forwarded as it is. Its keys are not checked here.
     */
    public Call<Void> updateLanguage(String token, int driverId, HashMap<String, Object> languageRequest){
        return remote.updateLanguage(token,driverId,languageRequest);
    }
}
