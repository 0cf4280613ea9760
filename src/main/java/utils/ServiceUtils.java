package utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service checks.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * True when a service of this class is running in the app's process set, as reported by the
     * ActivityManager.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
