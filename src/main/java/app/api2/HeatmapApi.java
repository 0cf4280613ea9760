package app.api2;

import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import retrofit2.Call;
import okhttp3.ResponseBody;

public class HeatmapApi {
    /**
     * The full name is needed because this class is also called HeatmapApi.
     */
    app.api3.HeatmapApi remote = new app.api3.HeatmapApi();


    /**
     * The bounding box request is passed through as given. Its bounds are not checked here.
     */
    public Call<ResponseBody> getHeatmap(String id, BoundingBoxRequest boundingBoxRequest){
        return remote.getHeatmapForBounds(id,boundingBoxRequest);
    }
    public Call<ResponseBody> getHeatmapZone(String id,int driverId, int taskId){
        return remote.getHeatmapZone(id,taskId);
    }
    public Call<ResponseBody> getHeatmapNearby(String id,int driverId, int taskId, double latitude,double longitude){
        return remote.getHeatmapAt(id,taskId,latitude,longitude);
    }

}
