package app.api2;

import app.api3.DriverLogoutApi;
import si.b_2;

public class ProfileApi2 {
    private DriverLogoutApi remote = new DriverLogoutApi();

    /**
     * The response type is Void, so callers get no body back.
     */
    public b_2<Void> fetchProfile(String token) {
        return remote.logout(token);
    }
}
