package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network related util class
 */
public class NetworkUtils {

    /**
     * To identify network status is availabe or not
     *
     * @return boolean isAvailable
     */
    public static boolean isNetworkAvailable(Context context) {
        // A connecting network also counts as available. Returns false when there is no
        // connectivity service or no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
