/*
 * Home-screen widget that starts, pauses, resumes, stops and discards recordings and opens the
 * app. onUpdate draws each widget instance from the recorder state captured by its
 * WidgetController and wires every button to a broadcast back to this provider. onReceive filters
 * those broadcasts, drops repeated taps and hands each command to the controller. Starting a
 * recording first redraws the widget in its recording look through the normal update path.
 * ensureIntents publishes the provider's component and intent into WidgetController's shared
 * statics so WidgetUpdater can trigger redraws from elsewhere in the app.
 */
package com.mivelor.voicerecorder.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.R;
import com.mivelor.voicerecorder.ui.activity.SplashActivity;

import java.util.Locale;
import java.util.Objects;

public final class RecorderWidget extends AppWidgetProvider {

    public static final RecorderWidgetCompanion Companion = new RecorderWidgetCompanion();

    private static final String WIDGET_ACTION_ENTER = "vr_widget_action_enter";
    private static final String WIDGET_ACTION_START = "vr_widget_action_start";
    private static final String WIDGET_ACTION_STOP = "vr_widget_action_stop";
    private static final String WIDGET_ACTION_PAUSE = "vr_widget_action_pause";
    private static final String WIDGET_ACTION_RESUME = "vr_widget_action_resume";
    private static final String WIDGET_ACTION_DISCARD = "vr_widget_action_discard";
    private static final String WIDGET_EXTRA_NATIVE_ERROR = "intent_extra_native_error";

    /**
     * Static so the one-second tap filter spans every provider instance in the process; the
     * starting 0 lets the first tap through.
     */
    public static long lastActionTime = 0;

    /**
     * Its state code and elapsed time are read once when this provider is constructed, so onUpdate
     * draws the recorder state as of that moment.
     */
    public final WidgetController controller;

    /**
     * Set by a start tap just before the forced update so onUpdate draws the recording layout even
     * when the controller's snapshot still says idle.
     */
    public boolean refreshPending;
    public ComponentName componentName;
    public Intent appIntent;

    public RecorderWidget() {
        controller = new WidgetController();
    }

    /**
     * Hours are not wrapped, so that field can grow past two digits. Example: 3725000 ms gives 1
     * hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05.
     */
    public final String formatDuration(long ms) {
        long seconds = (ms / 1000) % 60;
        long minutes = (ms / 60000) % 60;
        long hours = ms / 3600000;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public final boolean hasRecordPermission(@NonNull Context context) {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only these six actions take part in the tap filter; system broadcasts such as widget updates
     * pass through it untouched.
     */
    public final boolean isWidgetAction(@NonNull String action) {
        return Objects.equals(action, WIDGET_ACTION_ENTER) ||
                Objects.equals(action, WIDGET_ACTION_START) ||
                Objects.equals(action, WIDGET_ACTION_STOP) ||
                Objects.equals(action, WIDGET_ACTION_PAUSE) ||
                Objects.equals(action, WIDGET_ACTION_RESUME) ||
                Objects.equals(action, WIDGET_ACTION_DISCARD);
    }

    public final void showToast(@NonNull Context context, @StringRes int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Shared by the recording case and the refreshPending override: pause icon on the trigger, the
     * elapsed time, the recording status, and the cancel, trigger and stop buttons sent to
     * discard, pause and stop.
     */
    public final void updateRecordingViews(@NonNull Context context, @NonNull RemoteViews views,
                                      @NonNull Intent intentStop, @NonNull Intent intentPause, @NonNull Intent intentDiscard) {
        views.setImageViewResource(R.id.widget_img_mic, R.drawable.baseline_mic_24);
        views.setImageViewResource(R.id.widget_img_trigger, R.drawable.baseline_pause_24);
        views.setImageViewResource(R.id.widget_img_cancel, R.drawable.baseline_cancel_24);
        String elapsedTime = formatDuration(controller.getElapsedMillis());
        views.setTextViewText(R.id.widget_text_time, elapsedTime);
        String status = context.getString(R.string.widget_status_recording);
        views.setTextViewText(R.id.widget_text_status, status);
        // Every PendingIntent here uses request code 0; they stay distinct because their intents
        // carry different actions, and FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        PendingIntent piCancel = PendingIntent.getBroadcast(context, 0, intentDiscard, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_btn_cancel, piCancel);
        PendingIntent piPause = PendingIntent.getBroadcast(context, 0, intentPause, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_btn_trigger, piPause);
        PendingIntent piStop = PendingIntent.getBroadcast(context, 0, intentStop, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_btn_stop, piStop);
    }

    /**
     * Publishes this provider's component and intent for WidgetUpdater. The key literal must
     * stay equal to WIDGET_EXTRA_NATIVE_ERROR so reset triggers the native-code toast.
     */
    public final void ensureIntents(@NonNull Context context) {
        // Built once per provider instance; later calls republish the same objects.
        if (componentName == null) {
            componentName = new ComponentName(context, RecorderWidget.class);
        }
        if (appIntent == null) {
            appIntent = new Intent(context, RecorderWidget.class);
        }
        WidgetController.Companion.setSharedComponent(componentName);
        WidgetController.Companion.setSharedIntent(appIntent);
        WidgetController.Companion.setSharedExtraKey("intent_extra_native_error");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        controller.onWidgetDisabled();
    }

    @Override
    public void onEnabled(@NonNull Context context) {
        super.onEnabled(context);
        ensureIntents(context);
        controller.onWidgetEnabled();
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action carries nothing to dispatch.
        if (action == null) {
            return;
        }
        // Runs before any action so WidgetUpdater finds the shared component even when the first
        // broadcast is a tap.
        ensureIntents(context);
        if (isWidgetAction(action)) {
            // Ignore widget taps repeated within one second
            long currentTime = System.currentTimeMillis();
            // abs keeps the filter working if the clock moves backwards. A tap 999 ms after the
            // last accepted one is dropped; one at 1000 ms passes and becomes the new reference.
            if (Math.abs(currentTime - lastActionTime) < 1000) {
                return;
            }
            lastActionTime = currentTime;
        }
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // The ids let the update dispatch in super.onReceive know which instances to redraw;
        // AppWidgetProvider calls onUpdate only when this array is present and non-empty.
        int[] ids = mgr.getAppWidgetIds(new ComponentName(context, RecorderWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        switch (action) {
            case WIDGET_ACTION_ENTER:
                controller.trackLaunch();
                Intent it = new Intent(context, SplashActivity.class);
                // NEW_TASK is needed because the activity is started from a non-activity context.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context app = context.getApplicationContext();
                app.startActivity(it);
                return;
            case WIDGET_ACTION_START:
                if (hasRecordPermission(context)) {
                    // Flag first, then the action is rewritten to a widget update and passed to
                    // super, which calls onUpdate with the ids above, so the widget shows the
                    // recording layout before the service is asked to start.
                    refreshPending = true;
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    super.onReceive(context, intent);
                    controller.startRecording(context);
                } else {
                    // Without RECORD_AUDIO nothing is started or redrawn; the user only sees the
                    // toast.
                    showToast(context, R.string.widget_err_msg_record_permission);
                }
                return;
            case WIDGET_ACTION_STOP:
                controller.saveRecording(context);
                return;
            case WIDGET_ACTION_PAUSE:
                controller.pauseRecording(context);
                return;
            case WIDGET_ACTION_RESUME:
                controller.resumeRecording(context);
                return;
            case WIDGET_ACTION_DISCARD:
                controller.discardRecording(context);
                return;
        }
        // Reached only for actions other than the six widget ones, such as the update broadcast
        // from WidgetUpdater.reset, which sets this extra to true.
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getBoolean(WIDGET_EXTRA_NATIVE_ERROR, false)) {
            showToast(context, R.string.widget_err_msg_native_code);
        }
        // Lets the base class turn standard widget broadcasts into onUpdate, onEnabled, onDisabled
        // and the other provider callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager manager, int[] appWidgetIds) {
        super.onUpdate(context, manager, appWidgetIds);
        // Republishes the shared component and intent whichever path led to this update.
        ensureIntents(context);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            // Each button broadcasts back to this provider with its own action, which onReceive
            // routes to the controller.
            Intent intentEnter = new Intent(context, RecorderWidget.class);
            intentEnter.setAction(WIDGET_ACTION_ENTER);
            PendingIntent piEnter = PendingIntent.getBroadcast(context, 0, intentEnter, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_btn_enter, piEnter);
            Intent intentStart = new Intent(context, RecorderWidget.class);
            intentStart.setAction(WIDGET_ACTION_START);
            Intent intentStop = new Intent(context, RecorderWidget.class);
            intentStop.setAction(WIDGET_ACTION_STOP);
            Intent intentPause = new Intent(context, RecorderWidget.class);
            intentPause.setAction(WIDGET_ACTION_PAUSE);
            Intent intentResume = new Intent(context, RecorderWidget.class);
            intentResume.setAction(WIDGET_ACTION_RESUME);
            Intent intentDiscard = new Intent(context, RecorderWidget.class);
            intentDiscard.setAction(WIDGET_ACTION_DISCARD);
            // 0 = idle, 1 = recording, 2 = paused
            switch (controller.getStateCode()) {
                case 0: {
                    views.setImageViewResource(R.id.widget_img_mic, R.drawable.baseline_mic_off_24);
                    views.setImageViewResource(R.id.widget_img_trigger, R.drawable.baseline_record_24);
                    views.setImageViewResource(R.id.widget_img_cancel, R.drawable.baseline_settings_accessibility_24);
                    String widgetStatusDefault = context.getString(R.string.widget_status_default);
                    views.setTextViewText(R.id.widget_text_status, widgetStatusDefault);
                    String widgetTimeDefault = context.getString(R.string.widget_time_default);
                    views.setTextViewText(R.id.widget_text_time, widgetTimeDefault);
                    // In idle only enter and the trigger, which starts recording, get click
                    // handlers.
                    PendingIntent piTrigger = PendingIntent.getBroadcast(context, 0, intentStart, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_btn_trigger, piTrigger);
                    break;
                }
                case 1: {
                    updateRecordingViews(context, views, intentStop, intentPause, intentDiscard);
                    break;
                }
                // Same icons and buttons as recording, except the trigger shows play and resumes
                // instead of pausing.
                case 2: {
                    views.setImageViewResource(R.id.widget_img_mic, R.drawable.baseline_mic_24);
                    views.setImageViewResource(R.id.widget_img_trigger, R.drawable.baseline_play_arrow_24);
                    views.setImageViewResource(R.id.widget_img_cancel, R.drawable.baseline_cancel_24);
                    String elapsedTime = formatDuration(controller.getElapsedMillis());
                    views.setTextViewText(R.id.widget_text_time, elapsedTime);
                    String widgetStatusPaused = context.getString(R.string.widget_status_paused);
                    views.setTextViewText(R.id.widget_text_status, widgetStatusPaused);
                    PendingIntent piCancel = PendingIntent.getBroadcast(context, 0, intentDiscard, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_btn_cancel, piCancel);
                    PendingIntent piResume = PendingIntent.getBroadcast(context, 0, intentResume, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_btn_trigger, piResume);
                    PendingIntent piStop = PendingIntent.getBroadcast(context, 0, intentStop, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_btn_stop, piStop);
                    break;
                }
            }
            // Overrides whatever the state case drew. It is cleared once every id is drawn.
            if (refreshPending) {
                updateRecordingViews(context, views, intentStop, intentPause, intentDiscard);
            }
            manager.updateAppWidget(appWidgetId, views);
        }
        // Later updates then draw from the controller's state code again.
        refreshPending = false;
    }

    public static final class RecorderWidgetCompanion {

    }
}
