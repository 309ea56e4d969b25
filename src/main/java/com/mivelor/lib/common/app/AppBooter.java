package com.mivelor.lib.common.app;

import androidx.lifecycle.b_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.t_2;

import prefs.PreferenceStore;

public final class AppBooter {

    public static final Companion Companion = new Companion();

    public long intervalMillis;
    public AppBooterListener listener;
    public boolean started;

    public final b_2 observer;

    /**
     * Registers its observer as soon as it is constructed, so Builder sets the listener only after
     * registration.
     */
    public AppBooter() {
        // The default interval is 3 hours, which is 10,800,000 ms.
        intervalMillis = 3 * 60 * 60 * 1000;

        // Reports foreground changes and signals a timeout when the app comes back after the interval.
        observer = new b_2() {

            @Override
            public void c(l_2 owner) {
                started = false;
            }

            @Override
            public void onStart(l_2 owner) {
                if (listener != null) {
                    listener.onForegroundChanged(true);
                }

                // A stored value of 0 means no earlier stop was recorded, so no timeout is
                // reported.
                if (BooterPrefs.instance.getLastForegroundTime() == 0L) {
                    started = true;
                    return;
                }

                // Taking the absolute value means a clock set backwards still counts as elapsed
                // time.
                long interval = Math.abs(System.currentTimeMillis() - BooterPrefs.instance.getLastForegroundTime());
                // No timeout is reported unless an earlier onStart set started and c has not
                // cleared it since.
                if (interval > intervalMillis && started) {
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
                started = true;
            }

            @Override
            public void onStop(l_2 owner) {
                if (listener != null) {
                    listener.onForegroundChanged(false);
                }
                // Saved to preferences, so the gap is still measured after the process restarts.
                BooterPrefs.instance.setLastForegroundTime(System.currentTimeMillis());
            }

        };

        t_2.i.a().y().a(observer);
    }

    public interface AppBooterListener {

        void onForegroundChanged(boolean foreground);

        void onTimeout();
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
            return PreferenceStore.getLong("lib_common_booter_last_foreground_time", 0L);
        }

        public final void setLastForegroundTime(long time) {
            lastForegroundTime = time;
            PreferenceStore.putLong("lib_common_booter_last_foreground_time", time);
        }

    }

    public static final class Companion {

        public Companion() {
        }

    }

}
