/*
 * Stores the installed and current version numbers as ints in the Prefs store; getInstalledVersion
 * returns 0 when nothing was stored.
 */
package prefs;

import com.pixplicity.easyprefs.library.Prefs;

public final class VersionPrefs {

    public static final VersionPrefs instance = new VersionPrefs();

    public static final VersionPrefs INSTANCE = instance;

    public final int getInstalledVersion() {
        return Prefs.getInt("version_install", 0);
    }

    public final void setInstalledVersion(int value) {
        Prefs.putInt("version_install", value);
    }

    public final void setCurrentVersion(int value) {
        Prefs.putInt("version_current", value);
    }
}
