/*
 * Stand-in for EasyPrefs' com.pixplicity.easyprefs.library.Prefs (not served here): static
 * accessors over one SharedPreferences file, set up once through Prefs.Builder. Only the members
 * the app calls are here.
 */
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class Prefs {
    private static SharedPreferences preferences;

    private Prefs() {
    }

    private static SharedPreferences get() {
        if (preferences == null) {
            throw new IllegalStateException("Prefs used before Prefs.Builder().build()");
        }
        return preferences;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return get().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return get().getStringSet(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        get().edit().putStringSet(key, value).apply();
    }

    public static final class Builder {
        private Context context;
        private int mode = Context.MODE_PRIVATE;
        private String prefsName;
        private boolean useDefaultSharedPreference;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            this.prefsName = prefsName;
            return this;
        }

        /** The default file is the one PreferenceManager uses: "<package>_preferences". */
        public Builder setUseDefaultSharedPreference(boolean value) {
            this.useDefaultSharedPreference = value;
            return this;
        }

        public void build() {
            if (context == null) {
                throw new IllegalStateException("Prefs.Builder needs a context");
            }
            String name = prefsName;
            // A missing name also gives "<package>_preferences" in this stub, unlike EasyPrefs,
            // which then uses the bare package name.
            if (useDefaultSharedPreference || name == null) {
                name = context.getPackageName() + "_preferences";
            }
            preferences = context.getSharedPreferences(name, mode);
        }
    }
}
