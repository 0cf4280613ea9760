package app.api2;

import app.api3.VehicleApi2;
import k7.o_2;
import si.b_2;

public class AccountApi {
    VehicleApi2 remote = new VehicleApi2();

    /**
     * Arguments are forwarded in order to VehicleApi2. Nothing is checked or changed.
     */
    public b_2<o_2> getAccountBalance(String id, int driverId) {
        return remote.fetchVehicle(id,driverId);
    }
}
