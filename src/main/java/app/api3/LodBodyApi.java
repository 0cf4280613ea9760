/*
 * Sends a LogRequest to the log endpoint through a LogApi service created from the injected
 * Retrofit. The request's JSON text goes as a UTF-8 body and the token passes unchanged.
 */
package app.api3;

import android.util.Log;

import app.api.LogApi;
import app.log.model.LogRequest;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.RequestBody;
import okhttp3.MediaType;

public class LodBodyApi {

    @Inject
    Retrofit retrofit;

    LogApi logService;

    public LodBodyApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        logService = retrofit.create(LogApi.class);
    }

    /**
     * Serialises logRequest twice: once for the log line, once for the JSON body.
     */
    public Call<Void> sendLog(String token, LogRequest logRequest) {
        // Logs the full JSON at info level, so everything in the request also appears in the
        // device log.
        Log.i("ok LOD backend body", "" + logRequest.toJson().toString());
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                logRequest.toJson().toString()
        );
        return logService.sendLog(token, body);
    }
}
