package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language in the default SharedPreferences and builds contexts configured for
 * it.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static String getCurrentLanguage(Context context) {
        // Uses the default locale's language when nothing is stored or the context is null.
        return getPersistedLanguage(context, Locale.getDefault().getLanguage());
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        if (context == null) return defaultLanguage;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    /**
     * This wrapper function loads locale based on previous language stored in SharedPreferences
     *
     * @param baseContext a context to load the configuration from
     * @param newLanguage language used when none is stored, for ex - "en", "ar", "es", etc
     * @return context with proper locale
     */
    public static Context loadLocale(Context baseContext, String newLanguage) {
        // A stored language wins; newLanguage applies only when none has been saved yet. setLocale
        // then saves it again.
        String locale = getPersistedLanguage(baseContext, newLanguage);

        return setLocale(baseContext, locale);
    }

    private static void persistLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }

    /**
     * @param context     base context
     * @param newLanguage language code for ex - "en", "ar", "es", etc
     */
    public static Context setLocale(Context context, String newLanguage) {
        // Saving first means later loadLocale calls return this language. apply writes in the
        // background.
        persistLanguage(context, newLanguage);

        return updateResources(context, newLanguage);
    }


    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes Locale.getDefault for the whole process, not just the returned context.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction follows the locale, so "ar" gives right-to-left.
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }
}
