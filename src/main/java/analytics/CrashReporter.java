package analytics;

import android.util.Log;

/**
 * Reports caught exceptions. They are written to the log (tag "CrashReporter"); no crash
 * reporting service is linked. ErrorReporter and ErrorLogger hand their calls on to this class.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static final CrashReporter INSTANCE = new CrashReporter();
    public static final CrashReporter instance = INSTANCE;

    private static boolean enabled = true;

    private CrashReporter() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void report(Throwable error) {
        if (enabled && error != null) {
            Log.e(TAG, "caught", error);
        }
    }
}
