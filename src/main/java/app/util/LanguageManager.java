/*
 * Persists and applies the app language. The language code is stored under "app_language_id" in
 * default shared preferences and defaults to "en". saveLanguage only stores the code and
 * setLanguage only applies it, so callers that want both must call each.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melrara.driver.MelraRaApplication;

import java.util.Locale;

public class LanguageManager {

    private static SharedPreferences getPreferences(Context context){

        // Reads the preferences of the application instance's context, whatever context is passed
        // in.
        if( (PreferenceManager.getDefaultSharedPreferences(MelraRaApplication.getInstance().getApplicationContext())) !=null  ){
            return (PreferenceManager.getDefaultSharedPreferences(MelraRaApplication.getInstance().getApplicationContext()));
        }else{
            return  null;
        }
    }

    public static String getSavedLanguage(){
        return getPreferences(MelraRaApplication.getInstance().getApplicationContext()).getString("app_language_id", "en");
    }

    public static void setLanguage(Context context, String lang){
        Log.i("LANGUAGE_SPECIAL",lang);
        applyLocale(context, lang);
    }

    public static boolean applyLocale(Context context, String lang){
        return updateLocale(context, lang);
    }

    public static void saveLanguage(String language){
        SharedPreferences.Editor editor = getPreferences(MelraRaApplication.getInstance().getApplicationContext()).edit();
        editor.putString("app_language_id", language);
        editor.apply();
    }

    /**
     * Sets the JVM default locale and writes the locale into the given context's resources
     * configuration, then pushes it with updateConfiguration so later string lookups use it. It
     * returns true in every case.
     */
    private static boolean updateLocale(Context context, String lang){
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        context.createConfigurationContext(configuration);
        configuration.locale = locale;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, displayMetrics);
        return true;
    }

}
