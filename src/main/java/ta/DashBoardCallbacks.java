package ta;

/**
 * Hooks a dashboard screen receives from the MQTT and location broadcasts handled in BaseActivity
 * (bounds codes, location updates, directional-hire switch, shift status and block reason), plus
 * the status and info texts the dashboards show. BaseActivity already implements the broadcast
 * hooks; the text hooks do nothing unless a dashboard overrides them.
 */
public interface DashBoardCallbacks {

    void onCodeReceived(String code);

    void onLocationUpdate(double latitude, double longitude);

    void onDhEnabledChanged(boolean enabled);

    void onStatusChanged(boolean status);

    void onStatusReasonReceived(boolean status, String reason);

    default void showStatus(String status) {
    }

    default void showMessage(String message) {
    }

    default void onInfoTextChanged(String text) {
    }
}
