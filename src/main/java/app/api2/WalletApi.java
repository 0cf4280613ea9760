package app.api2;

import app.api3.DriverPickupApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class WalletApi {
    private DriverPickupApi remote = new DriverPickupApi();
    /**
     * The first two calls take an int driverId and then the token. The last call takes only the token.
     */
    public Call<JsonObject> getLoyaltyStatus(int driverId, String token){
        return remote.getLoyaltyStatus(driverId,token);
    }
    public Call<JsonObject> getLoyaltyAbout(int driverId, String token){
        return remote.getLoyaltyAbout(driverId,token);
    }
    public Call<JsonObject> getTermsAndConditions(String token){
        return remote.getTermsAndConditions(token);
    }

}
