package app.api2;

import app.api3.DriverAvailabilityApi;
import k7.o_2;
import si.b_2;

public class CommissionApi {
    DriverAvailabilityApi remote = new DriverAvailabilityApi();

    /**
     * limit and page pass through unchecked, so zero or negative values are not rejected here.
     */
    public b_2<o_2> getCommission(String id, int limit, int page) {
    return remote.fetchAvailability(id,limit,page);}

    public b_2<o_2> getCommissionSummary(String driverId) {
        return remote.fetchAvailabilityStatus(driverId);
    }
}
