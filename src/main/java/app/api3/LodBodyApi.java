package app.api3;

import android.util.Log;

import app.api.LogApi;
import app.log.model.LogRequest;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import si.b_2;
import si.c0_2;
import uf.f0_2;
import uf.z_2;

public class LodBodyApi {

    @Inject
    c0_2 retrofit;

    LogApi lodService;

    public LodBodyApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        lodService = retrofit.b(LogApi.class);
    }

    /**
     * Serialises lod twice: once for the log line, once for the JSON body.
     */
    public b_2<Void> postLodBody(String token, LogRequest lod) {
        Log.i("ok LOD backend body", "" + lod.toJson().toString());
        f0_2 body = f0_2.e(
                z_2.f("application/json; charset=utf-8"),
                lod.toJson().toString()
        );
        // The token is sent unchanged, with no "Bearer " prefix.
        return lodService.sendLog(token, body);
    }
}
