package startup;

import com.melrara.driver.MelraRaApplication;

import app.util.LanguageManager;

/**
 * Process start-up work of the application: the language the driver chose is applied to the
 * application's resources before any screen starts.
 */
public class AppInitializer {

    public static void init(MelraRaApplication application) {
        LanguageManager.setLanguage(application, LanguageManager.getSavedLanguage());
    }
}
