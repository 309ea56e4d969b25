package app.promo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts, per remote state, how often the server reported it since the last reset; kept in
 * preferences.
 */
public final class AdShowTracker {
    private final SharedPreferences prefs;

    public AdShowTracker(Context context) {
        this.prefs = context.getSharedPreferences("ad_show_tracker", Context.MODE_PRIVATE);
    }

    public void record(AdState state) {
        prefs.edit().putInt(state.name(), count(state) + 1).putString("last_state", state.name()).apply();
    }

    public int count(AdState state) {
        return prefs.getInt(state.name(), 0);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }
}
