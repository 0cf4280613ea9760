package app.api2;

import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import si.b_2;
import uf.h0_2;

public class HeatmapApi {
    /**
     * The full name is needed because this class is also called HeatmapApi.
     */
    app.api3.HeatmapApi remote = new app.api3.HeatmapApi();


    /**
     * The bounding box request is passed through as given. Its bounds are not checked here.
     */
    public b_2<h0_2> getHeatmap(String id, BoundingBoxRequest boundingBoxRequest){
        return remote.getHeatmapForBounds(id,boundingBoxRequest);
    }
    public b_2<h0_2> getHeatmapZone(String id,int driverId, int taskId){
        return remote.getHeatmapZone(id,taskId);
    }
    public b_2<h0_2> getHeatmapNearby(String id,int driverId, int taskId, double latitude,double longitude){
        return remote.getHeatmapAt(id,taskId,latitude,longitude);
    }

}
