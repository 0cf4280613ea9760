package com.melrara.driver.repository.cache;

import android.content.Context;

import session.SessionManager;

/**
 * Static reads of the signed-in driver's session values (driver id, auth token, stored flags) and
 * the session clear, over the app's session store.
 */
public class CacheStore {

    public static String getValue(String key, Context context) {
        return SessionManager.getValue(key, context);
    }

    public static String getDriverId(Context context) {
        return SessionManager.getDriverId(context);
    }

    public static String getAuthToken(Context context) {
        return SessionManager.getAuthToken(context);
    }

    public static void clear(Context context) {
        SessionManager.clear(context);
    }
}
