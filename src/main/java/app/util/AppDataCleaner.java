package app.util;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app keeps for a signed-in driver besides the session: every preferences file
 * (trip, delivery, location and other caches) except the default preferences, which hold the
 * chosen app language, and the cache folder.
 */
public class AppDataCleaner {

    public static void clearData(Context context) {
        Context app = context.getApplicationContext();
        String defaultPrefs = app.getPackageName() + "_preferences";
        File prefsDir = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        String[] files = prefsDir.list();
        if (files != null) {
            for (String file : files) {
                if (!file.endsWith(".xml")) {
                    continue;
                }
                String name = file.substring(0, file.length() - ".xml".length());
                if (name.equals(defaultPrefs)) {
                    continue;
                }
                app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        deleteContents(app.getCacheDir());
    }

    public static void clear(Context context) {
        clearData(context);
    }

    public static void clearAll(Context context) {
        clearData(context);
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
