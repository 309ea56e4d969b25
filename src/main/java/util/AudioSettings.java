package util;

import android.content.Context;

import prefs.AppPrefs;

/**
 * Recording settings the recorders read while they run.
 */
public final class AudioSettings {

    private AudioSettings() {
    }

    /**
     * The volume booster switch of the record page.
     */
    public static boolean isGainBoostEnabled(Context context) {
        return AppPrefs.INSTANCE.isUseVolumeBooster();
    }
}
