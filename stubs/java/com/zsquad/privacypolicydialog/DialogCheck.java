// Stand-in for the PrivacyPolicyDialog library, which no registry serves: remembers in SharedPreferences whether
// the policy was accepted.
package com.zsquad.privacypolicydialog;

import android.content.Context;
import android.content.SharedPreferences;

public final class DialogCheck {
    private static final String PREFS_NAME = "privacy_policy_dialog";
    private static final String KEY_ACCEPTED = "policy_accepted";

    private static Context sContext;

    private DialogCheck() {
    }

    public static void setPreferencesContext(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True once _DialogSaveState() was called. */
    public static boolean _DialogCheck() {
        return prefs().getBoolean(KEY_ACCEPTED, false);
    }

    public static void _DialogSaveState() {
        prefs().edit().putBoolean(KEY_ACCEPTED, true).commit();
    }
}
