package listener;

import com.melrara.driver.repository.api.response.OtherServices;

/**
 * Told when the driver switches an optional feature on or off.
 */
public interface ServiceToggleListener {

    void onServiceToggled(OtherServices service, int featureId, boolean switchState);
}
