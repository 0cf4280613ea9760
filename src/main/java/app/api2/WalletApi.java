package app.api2;

import app.api3.DriverPickupApi;
import k7.o_2;
import si.b_2;

public class WalletApi {
    private DriverPickupApi remote = new DriverPickupApi();
    /**
     * The first two calls take an int id and then driverId. The last call takes only driverId.
     */
    public b_2<o_2> getWalletBalance(int id, String driverId){
        return remote.fetchPickup(id,driverId);
    }
    public b_2<o_2> getWalletHistory(int id, String driverId){
        return remote.fetchPickupStatus(id,driverId);
    }
    public b_2<o_2> withdrawWallet(String driverId){
        return remote.fetchPickupList(driverId);
    }

}
