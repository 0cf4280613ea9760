package app.api2;

import app.api3.BearerTripApi;
import si.b_2;
import k7.o_2;
import uf.f0_2;

public class ReportApi {
BearerTripApi remote = new BearerTripApi();

public b_2<o_2> getReport(int id, String driverId) {
    return remote.fetchTrip(id, driverId);
}

    /**
     * The token goes out as given, with no "Bearer " prefix added here.
     */
    public b_2<Void> submitReport(int id, f0_2 reportRequest, String token) {
        return remote.uploadTrip(id, reportRequest, token);
    }
}
