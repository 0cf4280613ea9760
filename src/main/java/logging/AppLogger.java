package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's debug log: every call writes one line to logcat under the given tag. append also keeps
 * a per-trip heartbeat record in the app's files, one line per entry.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Adds entry as a new line of the heartbeat log of trip tripId (file heartbeat_<tripId>.log in
     * the app's files directory). A write failure is only logged.
     */
    public static void append(String tripId, String entry, Context context) {
        Log.d("HEARTBEAT_LOG", tripId + " " + entry);
        File file = new File(context.getFilesDir(), "heartbeat_" + tripId + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(entry);
            writer.write("\n");
        } catch (IOException e) {
            Log.w("HEARTBEAT_LOG", "append failed: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
