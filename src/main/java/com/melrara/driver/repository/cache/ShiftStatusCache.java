package com.melrara.driver.repository.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the driver's shift status: 1 while the driver is on shift (IN, online), 2 while off shift
 * (OUT, offline), 0 before any status is known. The status lives in its own SharedPreferences
 * file (kept in memory by the framework), so screens opened later and a restarted process read
 * the last status set, and clearing the app's preferences on sign-out resets it to 0.
 */
public class ShiftStatusCache {

    private static final String PREFS_NAME = "shift_status_cache";
    private static final String KEY_SHIFT_STATUS = "shift_status";

    private static ShiftStatusCache instance;

    private final SharedPreferences preferences;

    private ShiftStatusCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The instance stays the same while the application (and so its preferences) does.
     */
    public static synchronized ShiftStatusCache getInstance(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (instance == null || instance.preferences != preferences) {
            instance = new ShiftStatusCache(preferences);
        }
        return instance;
    }

    public int getShiftStatus() {
        return preferences.getInt(KEY_SHIFT_STATUS, 0);
    }

    public void updateShiftStatus(int shiftStatus) {
        preferences.edit().putInt(KEY_SHIFT_STATUS, shiftStatus).apply();
    }
}
