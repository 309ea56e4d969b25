/*
 * Watches the whole process going to and from the foreground, tells a listener about each change,
 * and reports a timeout when the app comes back after more than intervalMillis away. onStop saves
 * the time the app left the foreground in shared preferences, and onStart compares the current
 * time with it. Builder creates the booter and then copies its interval and listener onto it.
 */
package com.mivelor.lib.common.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.pixplicity.easyprefs.library.Prefs;

public final class AppBooter {

    public static final Companion Companion = new Companion();

    public long intervalMillis;
    public AppBooterListener listener;
    public boolean started;

    public final DefaultLifecycleObserver observer;

    public AppBooter() {
        // Three hours is 3 * 60 * 60 * 1000 = 10,800,000 ms, which fits in an int before it is
        // widened to long.
        intervalMillis = 3 * 60 * 60 * 1000;

        // Reports foreground changes and signals a timeout when the app comes back after the interval.
        observer = new DefaultLifecycleObserver() {

            @Override
            public void onCreate(LifecycleOwner owner) {
                started = false;
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                if (listener != null) {
                    listener.onForegroundChanged(true);
                }

                // Zero means no time has been stored, as on a first launch, so there is nothing to
                // compare against.
                if (BooterPrefs.instance.getLastForegroundTime() == 0L) {
                    started = true;
                    return;
                }

                // abs makes a clock that was set backwards count as elapsed time too.
                long interval = Math.abs(System.currentTimeMillis() - BooterPrefs.instance.getLastForegroundTime());
                // No timeout is reported unless an earlier onStart set started and onCreate has not
                // cleared it since.
                if (interval > intervalMillis && started) {
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
                started = true;
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                if (listener != null) {
                    listener.onForegroundChanged(false);
                }
                BooterPrefs.instance.setLastForegroundTime(System.currentTimeMillis());
            }

        };

        // addObserver brings the observer up to the process's current state at once. So onCreate
        // and onStart can run here, before Builder.build assigns the interval and listener.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
    }

    public interface AppBooterListener {

        void onForegroundChanged(boolean foreground);

        default void onTimeout() {
        }
    }

    public static final class Builder {

        public long intervalMillis = 3 * 60 * 60 * 1000;
        public AppBooterListener listener;

        public AppBooter build() {
            AppBooter appBooter = new AppBooter();
            appBooter.intervalMillis = intervalMillis;
            appBooter.listener = listener;
            return appBooter;
        }

        public Builder setListener(AppBooterListener listener) {
            this.listener = listener;
            return this;
        }

    }

    public static final class BooterPrefs {

        public static final BooterPrefs instance = new BooterPrefs();
        public static long lastForegroundTime;

        public final long getLastForegroundTime() {
            // This reads the persisted value, not the static field, so the time survives process
            // restarts; it returns 0 when nothing has been stored.
            return Prefs.getLong("lib_common_booter_last_foreground_time", 0L);
        }

        public final void setLastForegroundTime(long time) {
            lastForegroundTime = time;
            Prefs.putLong("lib_common_booter_last_foreground_time", time);
        }

    }

    public static final class Companion {

        public Companion() {
        }

    }

}
