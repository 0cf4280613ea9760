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

    LogApi lodService;

    public LodBodyApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        lodService = retrofit.create(LogApi.class);
    }

    /**
     * Serialises lod twice: once for the log line, once for the JSON body.
     */
    public Call<Void> postLodBody(String token, LogRequest lod) {
        Log.i("ok LOD backend body", "" + lod.toJson().toString());
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                lod.toJson().toString()
        );
        // The token is sent unchanged, with no "Bearer " prefix.
        return lodService.sendLog(token, body);
    }
}
