package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import k7.o_2;
import si.b_2;
import si.c0_2;

public class LookupApi {

    @Inject c0_2 retrofit;
    app.api.EarningsApi lookupService;

    /**
     * retrofit must be injected before lookupService is built from it.
     */
    public LookupApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        lookupService = retrofit.b(app.api.EarningsApi.class);
    }

    /**
     * deviceId is passed without a "Bearer " prefix, and date is an int.
     */
    public b_2<o_2> getLookup(String deviceId, int date) {
        return lookupService.getEarnings(deviceId, date);
    }

}
