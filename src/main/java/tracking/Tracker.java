package tracking;

import android.app.Application;

import analytics.Analytics;

/**
 * Starts analytics for the application; RecorderApp calls init once at start.
 */
public final class Tracker {
    private Application application;

    public void init(Application application) {
        this.application = application;
        Analytics.init();
    }

    public Application getApplication() {
        return application;
    }
}
