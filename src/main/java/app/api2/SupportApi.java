package app.api2;

import app.api3.DriverSupportApi;
import app.session.SessionManager;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import k7.o_2;
import si.b_2;

public class SupportApi {
    private DriverSupportApi remote = new DriverSupportApi();
    private SessionManager helper = new SessionManager();

    public b_2<o_2> getSupportTickets(String userId, String token) {
        return remote.fetchSupportInfo(userId, token);
    }

    /**
     * Unlike the read, creation sends no token, only the driver id and request body, and returns
     * no body.
     */
    public b_2<Void> createSupportTicket(String driverId, DriverSupportReqGo requestGo) {
        return remote.postSupportRequest(driverId, requestGo);
    }
}
