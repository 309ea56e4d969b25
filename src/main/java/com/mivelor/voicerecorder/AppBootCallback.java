package com.mivelor.voicerecorder;

import analytics.Analytics;

import com.mivelor.lib.common.app.AppBooter;

public final class AppBootCallback implements AppBooter.AppBooterListener {
    @Override
    public void onForegroundChanged(boolean isForeground) {
        // The session flag is read here before it is overwritten below. The first-launch flag is
        // cleared on the first foreground.
        if (isForeground) {
            if (!RecorderApp.companion.isSessionActive() && !RecorderApp.companion.isFirstLaunch()) {
                Analytics.INSTANCE.startSession();
            }
            if (RecorderApp.companion.isFirstLaunch()) {
                RecorderApp.companion.setFirstLaunch(false);
            }
        }
        // Runs for both states, so going to the background ends the session and the feedback
        // initialized flag.
        RecorderApp.companion.setSessionActive(isForeground);
        RecorderApp.companion.getFeedback().setInitialized(isForeground);
    }

    @Override
    public void onTimeout() {
        AppBooter.AppBooterListener.super.onTimeout();
    }
}
