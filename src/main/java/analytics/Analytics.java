/*
 * Every public method ends in the private log, which writes one info line under the tag, either
 * the event alone or "event: value", and only while enabled is true. Category methods such as
 * logAction or logIssue pass a fixed event label with the caller's name as the value. userId is
 * stored and returned but never written out. AnchorStore keeps anchor values in its own map, apart
 * from the static state.
 */
package analytics;

import android.app.Activity;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

import app.PlaybackSpeed;
import common.RepeatMode;

/**
 * The app's analytics facade. Events are written to the log (tag "Analytics"); no analytics
 * service is linked. Every member is static, and INSTANCE and instance name the one object for
 * callers that go through it.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static final Analytics INSTANCE = new Analytics();
    public static final Analytics instance = INSTANCE;

    /**
     * Starts true. setEnabled(false) silences log, but not AnchorStore.setAnchorValue, which calls
     * Log.i itself.
     */
    private static boolean enabled = true;
    /**
     * Null until setUserId runs, and no log line includes it.
     */
    private static String userId;

    private Analytics() {
    }

    /** User properties ("anchors") sent along with every event. */
    public static final class AnchorStore {
        public enum Anchor {
            ANCHOR_FIRST_VERSION,
            ANCHOR_PROPERTY_TEST
        }

        public static final AnchorStore instance = new AnchorStore();

        /**
         * Holds one value per anchor, so setting an anchor again replaces it, and get returns null
         * for an anchor never set. Both methods lock the store instance.
         */
        private final Map<Anchor, Object> values = new EnumMap<>(Anchor.class);

        public synchronized void setAnchorValue(Anchor anchor, Object value) {
            values.put(anchor, value);
            Log.i(TAG, "property " + anchor.name().toLowerCase() + " = " + value);
        }

        public synchronized Object get(Anchor anchor) {
            return values.get(anchor);
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void init() {
        log("init", null);
    }

    public static void startSession() {
        log("session_start", null);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void addAnchor(AnchorStore.Anchor anchor) {
        // Logs only the lowercased name and leaves AnchorStore untouched; for example,
        // ANCHOR_PROPERTY_TEST gives "anchor: anchor_property_test".
        log("anchor", anchor.name().toLowerCase());
    }

    public static void logEvent(String name) {
        log(name, null);
    }

    public static void trackEvent(String name) {
        log(name, null);
    }

    public static void logAction(String name) {
        log("action", name);
    }

    public static void logIssue(String name) {
        log("issue", name);
    }

    public static void logError(String name) {
        log("error", name);
    }

    public static void logFailure(String name) {
        log("failure", name);
    }

    public static void logNotificationAction(String name) {
        log("notification", name);
    }

    public static void logEditor(String name) {
        log("editor", name);
    }

    public static void logValue(String name) {
        log("value", name);
    }

    public static void logCardEvent(String name) {
        log("card", name);
    }

    public static void incrementCounter(String name) {
        log("counter", name);
    }

    public static void trackFolderEvent(String name) {
        log("folder", name);
    }

    public static void trackSingleFolderEvent(String name) {
        log("single_folder", name);
    }

    public static void logFeature(String name) {
        log("feature", name);
    }

    public static void logEntry(String name) {
        log("entry", name);
    }

    public static void logSource(String name) {
        log("source", name);
    }

    public static void logRepeat(RepeatMode mode) {
        log("repeat", mode.name().toLowerCase());
    }

    public static void logSpeed(PlaybackSpeed speed) {
        // Writes the percent, not the label; for example, X125 gives "speed: 125".
        log("speed", String.valueOf(speed.getPercent()));
    }

    public static void trackScreen(String screen) {
        log("screen", screen);
    }

    public static void logScreen(String screen) {
        log("screen", screen);
    }

    public static void logFirstOpen(Activity activity) {
        // Only the activity's simple class name is written, and a null activity throws
        // NullPointerException.
        log("first_open", activity.getClass().getSimpleName());
    }

    /**
     * A null value gives just the event; for example, logEvent("x") writes "x" while
     * logAction("x") writes "action: x".
     */
    private static void log(String event, String value) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, value == null ? event : event + ": " + value);
    }
}
