package core;

import android.util.Log;

/**
 * Debug log of the app, one tag per topic.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(LogTag tag, String message) {
        Log.d(tag.name(), message);
    }
}
