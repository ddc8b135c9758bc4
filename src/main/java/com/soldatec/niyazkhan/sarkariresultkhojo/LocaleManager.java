package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Keeps the app's language ("en" or "hi", under "lang" in the "USER" preferences) and applies it
 * to a context's resources.
 */
public class LocaleManager {
    private static final String PREF_NAME = "USER";
    private static final String LANGUAGE_KEY = "lang";

    /**
     * Returns the context with the saved language applied; "en" when none is saved.
     */
    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static Context setNewLocale(Context context, String language) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit() writes at once and blocks, so the choice is saved before the resources change.
        prefs.edit().putString(LANGUAGE_KEY, language).commit();
        return updateResources(context, language);
    }

    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(LANGUAGE_KEY, "en");
    }

    /**
     * Applies the language to the context's own resources, and returns a context made with it
     * (from API 17 the resources of an existing context are not always updated in place).
     */
    public static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Changes the default for the whole process, for example for String.format and date
        // formatting.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Works on a copy, so the resources' own configuration is changed only through
        // updateConfiguration.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        // JELLY_BEAN_MR1 is API 17, the first level with Configuration.setLocale and
        // createConfigurationContext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        // Below API 17 the same context is returned, its resources updated in place above.
        return context;
    }
}
