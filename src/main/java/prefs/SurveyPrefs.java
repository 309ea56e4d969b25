/*
 * Tracks one survey's state in the Prefs store: how often it was cancelled, the yyyyMMdd date it
 * was last shown, and whether it was completed. All three keys share one prefix, so changing that
 * prefix makes every value read as its default again.
 */
package prefs;

import com.pixplicity.easyprefs.library.Prefs;

import kotlin.jvm.internal.Intrinsics;

import app.util.DeviceUtils;

public final class SurveyPrefs {

    public static final SurveyPrefs instance = new SurveyPrefs();

    public static final SurveyPrefs INSTANCE = instance;

    public final int getCancelCount() {
        return Prefs.getInt("survey_v20407_cancel_count", 0);
    }

    public final void incrementCancelCount() {
        Prefs.putInt("survey_v20407_cancel_count", getCancelCount() + 1);
    }

    /**
     * An empty string means the survey was never shown.
     */
    public final String getShownDate() {
        String stored = Prefs.getString("survey_v20407_shown_date", "");
        Intrinsics.checkNotNullExpressionValue(stored, "getString(...)");
        return stored;
    }

    public final void markShownDate() {
        Prefs.putString("survey_v20407_shown_date", DeviceUtils.formatNow("yyyyMMdd"));
    }

    public final boolean isCompleted() {
        return Prefs.getBoolean("survey_v20407_completed", false);
    }

    public final void markCompleted() {
        Prefs.putBoolean("survey_v20407_completed", true);
    }
}
