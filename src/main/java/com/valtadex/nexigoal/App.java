package com.valtadex.nexigoal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.data.DataManager;

/**
 * Runs once per process start; the static mApp it sets is what getContext() and the managers rely
 * on.
 */
public class App extends MultiDexApplication {
    public static final String PRIVACY_POLICY_URL = "https://policy.example/privacy/home";
    private static App mApp;

    @Override
    public void onCreate() {
        super.onCreate();

        mApp = this;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "firstTime" reads false until this block stores true, so database setup runs only on the
        // first launch after install or after prefs are cleared; ads init runs on every start.
        if (!prefs.getBoolean("firstTime", false)) {

            //initialize database
            DataManager.getInstance().setupDatabase();

            // run once
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();
        }

        //initialize admob
        AdsManager.getInstance().init();

    }

    public static Context getContext() {
        // Null until onCreate has run.
        return mApp != null ? mApp.getApplicationContext() : null;
    }
}
