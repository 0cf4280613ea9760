/*
 * Starts a phone call to the given number once CALL_PHONE permission is granted. Without the
 * permission it only requests it, with request code 123, and places no call on that invocation. On
 * devices with two or more SIM slots it opens the dialer prefilled instead of calling directly.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class PhoneDialer {

    public static void dial(Activity activity, String phoneNumber) {

        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {

            //You already have permission
            if(hasDualSim(activity.getApplicationContext())) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL)
                        .setData(Uri.parse("tel:" + phoneNumber));
                activity.startActivity(callIntent);
            }else{
                Intent callIntent = new Intent(Intent.ACTION_CALL)
                        .setData(Uri.parse("tel:" + phoneNumber));
                activity.startActivity(callIntent);
            }
        }
    }

    private static boolean hasDualSim(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = false;
        if (telephonyManager != null) {
            int phoneCount =0;
            // getPhoneCount needs API 23. On older versions the count stays 0, so the device
            // counts as single-SIM and ACTION_CALL is used.
            if (Build.VERSION.SDK_INT >= 23){
                phoneCount = telephonyManager.getPhoneCount();
            }
            return phoneCount >= 2;
        }
        return result;
    }
}
