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
     * token is passed unprefixed.
     */
    public Call<ResponseBody> getHeatmapForBounds(String token, BoundingBoxRequest boundingBoxRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), boundingBoxRequest.toJsonObject().toString());
        return heatmapService.getBoundingBoxSurge(token, body);
    }

    /**
     * Only the vehicle model is logged. Both heatmap getters share the "HEATMAP H" tag.
     */
    public Call<ResponseBody> getHeatmapZone(String token, int vehicleModel) {
        Log.i("HEATMAP H", "" + vehicleModel);
        return heatmapService.getHeatData(token, vehicleModel);
    }

    /**
     * The coordinates are forwarded with the vehicle model but not logged.
     */
    public Call<ResponseBody> getHeatmapAt(String token, int vehicleModel, double latitude, double longitude) {
        Log.i("HEATMAP H", "" + vehicleModel);
        return heatmapService.getSurgeBoost(token, vehicleModel, latitude, longitude);
    }
}
