/*
 * Sends a fatigue acknowledgement for the token through DriverLogoutApi and returns the Call
 * without executing it.
 */
package app.api2;

import app.api3.DriverLogoutApi;
import retrofit2.Call;

public class ProfileApi2 {
    private DriverLogoutApi remote = new DriverLogoutApi();

    public Call<Void> acknowledgeFatigue(String token) {
        return remote.acknowledgeFatigue(token);
    }
}
