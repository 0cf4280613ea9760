/*
 * Exposes three heatmap lookups, by bounding box, by zone and by nearby point. Each one delegates
 * to the same-named app.api3 class and returns a raw ResponseBody Call, so the caller parses the
 * reply.
 */
package app.api2;

import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import retrofit2.Call;
import okhttp3.ResponseBody;

public class HeatmapApi {
    app.api3.HeatmapApi remote = new app.api3.HeatmapApi();


    public Call<ResponseBody> getHeatmap(String token, BoundingBoxRequest boundingBoxRequest){
        // Delegates to getHeatmapForBounds and sends the bounding box request as given.
        return remote.getHeatmapForBounds(token,boundingBoxRequest);
    }
    public Call<ResponseBody> getHeatmapZone(String token,int driverId, int vehicleModel){
        return remote.getHeatmapZone(token,vehicleModel);
    }
    public Call<ResponseBody> getHeatmapNearby(String token,int driverId, int vehicleModel, double latitude,double longitude){
        // Delegates to getHeatmapAt with vehicleModel, latitude and longitude in that order.
        return remote.getHeatmapAt(token,vehicleModel,latitude,longitude);
    }

}
