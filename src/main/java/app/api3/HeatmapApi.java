package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HeatmapApi {

    @Inject Retrofit retrofit;
    app.api.SurgeBoostApi heatmapService;

    public HeatmapApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        heatmapService = retrofit.create(app.api.SurgeBoostApi.class);
    }

    /**
     * The request serializes itself through toJsonObject(). The JSON text becomes the body, and
     * deviceId is passed unprefixed.
     */
    public Call<ResponseBody> getHeatmapForBounds(String deviceId, BoundingBoxRequest boundingBoxRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), boundingBoxRequest.toJsonObject().toString());
        return heatmapService.getBoundingBoxSurge(deviceId, body);
    }

    /**
     * Only the id is logged. Both heatmap getters share the "HEATMAP H" tag.
     */
    public Call<ResponseBody> getHeatmapZone(String deviceId, int id) {
        Log.i("HEATMAP H", "" + id);
        return heatmapService.getHeatData(deviceId, id);
    }

    /**
     * The coordinates are forwarded with the id but not logged.
     */
    public Call<ResponseBody> getHeatmapAt(String deviceId, int id, double latitude, double longitude) {
        Log.i("HEATMAP H", "" + id);
        return heatmapService.getSurgeBoost(deviceId, id, latitude, longitude);
    }
}
