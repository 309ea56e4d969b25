/*
 * Sends the shown activity's simple class name to Analytics as the screen name. Two activity
 * classes with the same simple name therefore report as one screen.
 */
package tracking;

import android.app.Activity;

import analytics.Analytics;

/**
 * Records that an activity's screen was shown.
 */
public final class ScreenTracker {
    public static final ScreenTracker INSTANCE = new ScreenTracker();

    private ScreenTracker() {
    }

    public static void trackScreen(Activity activity) {
        Analytics.trackScreen(activity.getClass().getSimpleName());
    }
}
