package startup;

import com.google.firebase.FirebaseApp;
import com.melrara.driver.MelraRaApplication;

import app.util.LanguageManager;

/**
 * Process start-up work of the application: Firebase is set up from the project values in the
 * resources (what Firebase's own init provider does on a device; it keeps the instance it finds),
 * and the language the driver chose is applied to the application's resources before any screen
 * starts.
 */
public class AppInitializer {

    public static void init(MelraRaApplication application) {
        FirebaseApp.initializeApp(application);
        LanguageManager.setLanguage(application, LanguageManager.getSavedLanguage());
    }
}
