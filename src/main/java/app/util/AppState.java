/*
 * Holds app-wide state in static fields that any class can read or overwrite: online and
 * initialized flags, an application context, shared notifier and bounds holders, a session counter
 * and service icons.
 */
package app.util;

import android.content.Context;

import com.melrara.driver.repository.api.response.ServiceIconsModel;

public class AppState {
    public static boolean isDriverOnline;
    public static boolean initialized;
    public static Context appContext;
    public static FlagNotifier flagNotifier;
    public static BoundsHolder boundsHolder;
    public static int sessionCount;
    public static ServiceIconsModel serviceIcons;
}
