package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The app build a driver runs, written to the realtime database node of the driver: the version
 * code and the time it was recorded (epoch millis). The database maps it through the getters.
 */
@Keep
public class APKCurrentModel implements Serializable {

    private int current_apk_version;
    private long installed_time;

    public int getCurrent_apk_version() {
        return current_apk_version;
    }

    public void setCurrent_apk_version(int current_apk_version) {
        this.current_apk_version = current_apk_version;
    }

    public long getInstalled_time() {
        return installed_time;
    }

    public void setInstalled_time(long installed_time) {
        this.installed_time = installed_time;
    }
}
