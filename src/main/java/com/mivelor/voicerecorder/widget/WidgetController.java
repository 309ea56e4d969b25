/*
 * Bridges the widget to the recording service: it snapshots the service's state and elapsed time
 * for drawing, and turns widget taps into service commands guarded by a fresh state check. A
 * refused tap shows a toast instead, and for pause or resume also raises the encounter-issue flag
 * in user preferences. The static shared component, intent and extra key are written by
 * RecorderWidget.ensureIntents and read by WidgetUpdater, so they outlive any one provider
 * instance.
 */
package com.mivelor.voicerecorder.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;
import app.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderService;
import prefs.UserPrefs;

public final class WidgetController {

    public static final WidgetControllerCompanion Companion = new WidgetControllerCompanion();

    public static ComponentName sharedComponent;
    public static Intent sharedIntent;
    public static String sharedExtraKey;

    public static final class WidgetControllerCompanion {

        public final ComponentName getSharedComponent() {
            return sharedComponent;
        }

        public final void setSharedComponent(@Nullable ComponentName value) {
            sharedComponent = value;
        }

        public final String getSharedExtraKey() {
            return sharedExtraKey;
        }

        public final void setSharedExtraKey(@Nullable String value) {
            sharedExtraKey = value;
        }

        public final Intent getSharedIntent() {
            return sharedIntent;
        }

        public final void setSharedIntent(@Nullable Intent value) {
            sharedIntent = value;
        }
    }

    public final long elapsedMillis;
    /**
     * -1 covers a null state and any enum value beyond the three mapped here;
     * RecorderWidget.onUpdate has no case for it.
     */
    public final int stateCode;

    public WidgetController() {
        RecorderController.RecorderState state = RecorderService.getState();
        if (state == null) {
            stateCode = -1;
        } else {
            switch (state) {
                case IDLE:
                    stateCode = 0;
                    break;
                case RECORDING:
                    stateCode = 1;
                    break;
                case PAUSED:
                    stateCode = 2;
                    break;
                default:
                    stateCode = -1;
                    break;
            }
        }
        // Read right after the state, so both describe nearly the same moment; both stay fixed for
        // this object's life.
        elapsedMillis = RecorderService.getElapsedMillis();
    }

    public final long getElapsedMillis() {
        return elapsedMillis;
    }

    public final int getStateCode() {
        return stateCode;
    }

    public final void discardRecording(@NonNull Context context) {
        // The service is queried live here rather than through stateCode, so the decision follows
        // its current state, not the snapshot taken at construction.
        if (RecorderService.getState() == RecorderController.RecorderState.IDLE) {
            RecorderApp.companion.getToastManager().showResource(context, R.string.toast_not_recording, false);
        } else {
            Analytics.instance.trackEvent("discard");
            RecorderService.sendDiscardForeground(context);
        }
    }

    public final void trackLaunch() {
        Analytics.instance.trackEvent("launch");
    }

    public final void pauseRecording(@NonNull Context context) {
        // Only a recording session can pause; paused or idle shows a state error and marks an
        // issue in user preferences.
        if (RecorderService.getState() == RecorderController.RecorderState.RECORDING) {
            Analytics.instance.trackEvent("pause");
            RecorderService.sendPauseForeground(context);
        } else {
            RecorderApp.companion.getToastManager().showResource(context, R.string.toast_widget_state_error, false);
            UserPrefs.instance.setEncounterIssue(true);
        }
    }

    public final void resumeRecording(@NonNull Context context) {
        // Only a paused session can resume; any other state takes the same error path as
        // pauseRecording.
        if (RecorderService.getState() == RecorderController.RecorderState.PAUSED) {
            Analytics.instance.trackEvent("resume");
            RecorderService.sendResumeForeground(context);
        } else {
            RecorderApp.companion.getToastManager().showResource(context, R.string.toast_widget_state_error, false);
            UserPrefs.instance.setEncounterIssue(true);
        }
    }

    public final void onWidgetDisabled() {
    }

    public final void onWidgetEnabled() {
    }

    public final void startRecording(@NonNull Context context) {
        // No state check here; RecorderWidget checks the record permission before calling and has
        // already redrawn the widget as recording.
        Analytics.instance.trackEvent("start");
        RecorderService.startRecordingForeground(context);
    }

    public final void saveRecording(@NonNull Context context) {
        // Only idle is refused, so stop applies to both recording and paused sessions.
        if (RecorderService.getState() == RecorderController.RecorderState.IDLE) {
            RecorderApp.companion.getToastManager().showResource(context, R.string.toast_not_recording, false);
        } else {
            RecorderService.sendStopForeground(context);
            Analytics.instance.trackEvent("save");
        }
    }
}
