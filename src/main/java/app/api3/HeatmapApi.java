package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;

import javax.inject.Inject;

import si.b_2;
import si.c0_2;
import uf.h0_2;
import uf.MediaType;
import uf.RequestBody;

public class HeatmapApi {

    @Inject c0_2 retrofit;
    app.api.SurgeBoostApi heatmapService;

    public HeatmapApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        heatmapService = retrofit.b(app.api.SurgeBoostApi.class);
    }

    /**
     * The request serializes itself through toJsonObject(). The JSON text becomes the body, and
     * deviceId is passed unprefixed.
     */
    public b_2<h0_2> getHeatmapForBounds(String deviceId, BoundingBoxRequest boundingBoxRequest) {
        RequestBody body = RequestBody.e(MediaType.f("application/json; charset=utf-8"), boundingBoxRequest.toJsonObject().toString());
        return heatmapService.getBoundingBoxSurge(deviceId, body);
    }

    /**
     * Only the id is logged. Both heatmap getters share the "HEATMAP H" tag.
     */
    public b_2<h0_2> getHeatmapZone(String deviceId, int id) {
        Log.i("HEATMAP H", "" + id);
        return heatmapService.getHeatData(deviceId, id);
    }

    /**
     * The coordinates are forwarded with the id but not logged.
     */
    public b_2<h0_2> getHeatmapAt(String deviceId, int id, double latitude, double longitude) {
        Log.i("HEATMAP H", "" + id);
        return heatmapService.getSurgeBoost(deviceId, id, latitude, longitude);
    }
}
