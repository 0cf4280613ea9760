/*
 * Listener told the key and new status text of a changed setting.
 */
package app.settings;

public interface SettingsListener {
    void onSettingChanged(String key, String status);
}
