/*
 * Application subclass that passes its base context through LocaleManager.setLocale when it is
 * attached, and again on each configuration change. On create it reads the "lang" entry of the
 * private "USER" preferences into currentLanguage, using "en" when none is stored.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

public class App extends Application {
    private final String TAG = "App";
    String currentLanguage = "";

    @Override
    public void onCreate() {
        super.onCreate();
        getCurrentLanguage();
        Log.d("APPLICATION_CONTEXT", "CALLED");
    }
    private void getCurrentLanguage() {
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        currentLanguage = sharedpreferences.getString("lang","en");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleManager.setLocale, not the raw base, becomes this
        // application's base context.
        super.attachBaseContext(LocaleManager.setLocale(base));
        Log.d(TAG, "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.setLocale(this);
        Log.d(TAG, "onConfigurationChanged: " + newConfig.locale.getLanguage());
    }

}
