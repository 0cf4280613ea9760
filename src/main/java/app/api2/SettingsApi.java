package app.api2;

import app.api3.LookupApi;
import k7.o_2;
import si.b_2;

public class SettingsApi {
    LookupApi remote = new LookupApi();
    /**
     * id and driverId are both forwarded unchanged to the lookup call.
     */
    public b_2<o_2> getSettings(String id, int driverId){
        return remote.getLookup(id,driverId);
    }
}
