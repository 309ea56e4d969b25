/*
 * Records when a file-amount event last happened, as milliseconds since the epoch in the Prefs
 * store; reading before any mark returns 0.
 */
package prefs;

import com.pixplicity.easyprefs.library.Prefs;

public final class EventFilePrefs {

    public static final EventFilePrefs instance = new EventFilePrefs();

    public static final EventFilePrefs INSTANCE = instance;

    public final long getFileAmountLastTime() {
        return Prefs.getLong("event_file_amount_last_time", 0L);
    }

    public final void markFileAmountTime() {
        Prefs.putLong("event_file_amount_last_time", System.currentTimeMillis());
    }
}
