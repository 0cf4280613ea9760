package app.api2;

import app.api3.DriverPickupApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class WalletApi {
    private DriverPickupApi remote = new DriverPickupApi();
    /**
     * The first two calls take an int id and then driverId. The last call takes only driverId.
     */
    public Call<JsonObject> getWalletBalance(int id, String driverId){
        return remote.fetchPickup(id,driverId);
    }
    public Call<JsonObject> getWalletHistory(int id, String driverId){
        return remote.fetchPickupStatus(id,driverId);
    }
    public Call<JsonObject> withdrawWallet(String driverId){
        return remote.fetchPickupList(driverId);
    }

}
