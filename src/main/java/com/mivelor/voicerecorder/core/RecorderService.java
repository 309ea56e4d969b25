/*
 * Runs audio capture as a foreground service and keeps one process-wide recording state in static
 * fields (state, outputFile, sampleRate, elapsedMillis) that other components read without
 * binding. Commands arrive two ways: as Intents carrying an int extra through onStartCommand, or
 * as broadcasts from the notification buttons through actionReceiver. Both lead to beginRecording,
 * pauseRecording, resumeRecording, stopRecording and discardRecording. While recording, a
 * java.util.Timer posts onTimerTick to the main thread each second; the tick checks free storage,
 * advances elapsedMillis, saves the AAC frame count and refreshes the listener, widget and
 * notification. Engine callbacks go through callback, and warnings and faults go through
 * reportWarning and reportError; after a restart with a null intent, recoverAfterReboot reopens
 * the file name saved in preferences.
 */
package com.mivelor.voicerecorder.core;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.mivelor.voicerecorder.CategoryLabels;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderController.RecordingFault;
import com.mivelor.voicerecorder.core.RecorderController.RecorderState;
import com.mivelor.voicerecorder.core.RecorderController.RecordingWarning;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.ui.activity.MainActivity;
import com.mivelor.voicerecorder.widget.WidgetUpdater;

import analytics.Analytics;
import analytics.CrashReporter;

import events.RecordSavedEvent;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import recording.AacRecorder;
import recording.AudioRecorder;
import recording.Mp3Recorder;

import app.storage.FileStorage;

import util.AudioUtils;
import util.FileUtils;
import util.RecorderPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * Foreground service responsible for managing audio recording operations.
 *
 * Handles start, pause, resume, stop, and discard. Supports MP3 and AAC formats,
 * runs a 1-second tick timer for elapsed time updates, monitors available storage,
 * and emits notifications for recording progress, warnings, and errors.
 */
public class RecorderService extends Service {

    // Recorder output format
    private static final String mp3 = "mp3";
    /**
     * These are matched against outputFile's extension: mp3 selects Mp3Recorder, m4a selects
     * AacRecorder, and any other extension ends in ILLEGAL_AUDIO_FORMAT.
     */
    private static final String m4a = "m4a";

    // Intent actions for notification controls
    private static final String ACTION_TOGGLE = "voice_recorder_notification_toggle";
    /**
     * onCreate registers these three action strings in the receiver's filter, and
     * buildRecordingNotification puts them on the button intents; onReceive matches them by string
     * equality.
     */
    private static final String ACTION_DISCARD = "voice_recorder_notification_discard";
    private static final String ACTION_STOP = "voice_recorder_notification_stop";

    // Notification IDs
    private static final int NOTIFICATION_ID_RECORDING = 118;
    /**
     * All warnings share one id and all errors share another, so a newer warning or error replaces
     * the previous one of its kind in the shade instead of stacking.
     */
    private static final int NOTIFICATION_ID_WARNING = 119;
    private static final int NOTIFICATION_ID_ERROR = 120;

    // Notification channel IDs for organizing different types of recorder notifications
    private static final String NOTIFICATION_CHANNEL_ID_RECORDER = "recording_channel";
    /**
     * createNotificationChannels gives the recording channel low importance and the warning and
     * error channels high importance.
     */
    private static final String NOTIFICATION_CHANNEL_ID_WARNINGS = "warnings_channel";
    private static final String NOTIFICATION_CHANNEL_ID_ERRORS = "errors_channel";

    // Pending intent request code used when launching the app from a notification
    private static final int ENTER_FROM_NOTICE_REQUEST_CODE = 9527;

    // ----------------- INTENT COMMANDS -----------------
    // Command codes used to trigger service behavior (start/stop/pause/resume/discard).
    public static final int START_COMMAND = 1;
    /**
     * onStartCommand reads these with getInt. A value outside this set falls through its switch,
     * but a non-start value arriving while IDLE still stops the service, because that check runs
     * before the switch.
     */
    public static final int STOP_COMMAND = 2;
    public static final int PAUSE_COMMAND = 3;
    public static final int RESUME_COMMAND = 4;
    public static final int DISCARD_COMMAND = 5;

    // Extra key carrying the command
    public static final String ACTION_START_COMMAND = "action_start_command";

    // Application-level context used for storage checks, notifications, and preferences
    public Context appContext;

    // Receiver handling notification button clicks during recording
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        // The receiver is registered without a Handler, so onReceive runs on the main thread, the
        // same thread as the timer ticks and the posted callbacks.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action matches none of the branches below, so it is dropped
            // up front.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            // A tap that RecorderApp.instance.isThrottled(600L) reports as too soon is ignored;
            // this keeps a double tap from pausing and then immediately resuming.
            if (RecorderApp.instance.isThrottled(600L)) {
                return;
            }

            // Toggle maps IDLE to a logged illegal state only, RECORDING to pause, and any other
            // state (PAUSED) to resume.
            if (intent.getAction()
                    .equals(RecorderService.ACTION_TOGGLE)) {
                if (state == RecorderState.IDLE) {
                    Analytics.INSTANCE.logEvent("recorder_illegal_state");
                } else if (state == RecorderState.RECORDING) {
                    pauseRecording();
                    Analytics.INSTANCE.logNotificationAction("pause");
                } else {
                    resumeRecording();
                    Analytics.INSTANCE.logNotificationAction("resume");
                }
            } else if (intent.getAction()
                    .equals(RecorderService.ACTION_DISCARD)) {
                // Discard and stop need an active or paused recording; when IDLE they only log the
                // event.
                if (state == RecorderState.IDLE) {
                    Analytics.INSTANCE.logEvent("recorder_illegal_state");
                } else {
                    discardRecording();
                    Analytics.INSTANCE.logNotificationAction("discard");
                }
            } else if (intent.getAction()
                    .equals(RecorderService.ACTION_STOP)) {
                if (state == RecorderState.IDLE) {
                    Analytics.INSTANCE.logEvent("recorder_illegal_state");
                } else {
                    // stopRecording runs first, and the toast uses the broadcast's context.
                    stopRecording();
                    Toast.makeText(context,
                                   Strings.record_saved,
                                   Toast.LENGTH_SHORT)
                         .show();
                    Analytics.INSTANCE.logNotificationAction("save");
                }
            }
        }
    };

    // Listener that receives callbacks related to audio streaming, elapsed time, and file-save results.
    public static RecorderListener listener = null;

    // Timer used to schedule periodic UI refreshes (1-second ticks) for elapsed time and audio display.
    @Nullable public Timer timer;

    // Active audio recorder implementation (MP3 or AAC) used to start, pause, resume, and stop capture.
    @Nullable public AudioRecorder recorder;

    // Primary state of the recorder
    public static @NonNull RecorderState state = RecorderState.IDLE;

    // Current output file
    public static @Nullable File outputFile = null;

    // Sample rate passed to the recorder and used for storage estimates
    public static int sampleRate;

    // Elapsed time in milliseconds
    public static long elapsedMillis = 0L;

    // Wakelock, lock cpu when recording
    public PowerManager.WakeLock wakeLock;

    // Notification manager used for creating channels and posting recorder notifications.
    public NotificationManager notificationManager;

    // Callbacks from the active recorder, forwarded to the listener on the main thread.
    public final RecorderListener callback = new RecorderListener() {

        /** Handles elapsed-time updates sent from the recorder engine. */
        @Override
        public void onTick(long elapsedMillis) {
            // The parameter shadows the static elapsedMillis, so the listener gets the engine's
            // value rather than the tick counter. The call is posted so that the listener runs on
            // the main thread.
            if (listener != null) {
                mainThread.post(() -> listener.onTick(elapsedMillis));
            }
            // The widget refresh is not posted; it runs on whatever thread delivered the callback.
            WidgetUpdater.update(appContext);
        }

        /** Triggered when the size of the recorded file changes. */
        @Override
        public void onSizeChanged(long size) {
            if (listener != null) {
                mainThread.post(() -> listener.onSizeChanged(size));
            }
        }

        /** Called when the underlying recorder reports a non-fatal warning. */
        @Override
        public void onWarning(RecordingWarning type) {
            // reportWarning posts to the main thread itself, so no posting is needed here.
            reportWarning(type);
        }

        /** Triggered when the recorder state transitions. */
        @Override
        public void onStateChanged(RecorderState state) {
            // This parameter also shadows the static state, so forwarding it leaves the service's
            // own state field unchanged.
            if (listener != null) {
                mainThread.post(() -> listener.onStateChanged(state));
            }
            WidgetUpdater.update(appContext);
        }

        /** Triggered when audio data are streamed to real-time visualization. */
        @Override
        public void onAudioData(byte[] data, int len) {
            if (listener != null) {
                // The posted lambda holds the same array reference the engine passed in and reads
                // it when the main thread runs it.
                mainThread.post(() -> listener.onAudioData(data, len));
            }
        }

        /** Called when the temporary audio file is missing or inaccessible. */
        @Override
        public void onSampleDisappeared() {
            // Here this is the anonymous listener, so the method reference targets
            // handleSampleDisappear below, run on the main thread.
            mainThread.post(this::handleSampleDisappear);
        }

        /** Triggered when the output audio file has been successfully saved. */
        @Override
        public void onRecordSaved(Record record) {
            // Foreground status is removed and the service is asked to stop before the listener
            // hears about the saved record, so the recording notification disappears first.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            if (listener != null) {
                mainThread.post(() -> listener.onRecordSaved(record));
            }
            WidgetUpdater.update(appContext);
            // A fresh main-looper Handler publishes the saved record's id on the EventBus 1200 ms
            // later, after the direct listener call.
            new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault()
                                                                     .post(new RecordSavedEvent(record.getId())),
                                                            1200L);
        }

        /** Triggered when a fatal error occurs inside the audio pipeline. */
        @Override
        public void onFault(RecordingFault type) {
            // reportError posts handleError, which resets state and ends the service.
            reportError(type);
        }

        /** Handles state recovery and UI notification when the audio file disappears unexpectedly. */
        public final void handleSampleDisappear() {
            // resetState clears the timer, state, wake lock and output file, and writes the
            // "invalid_sample_file" marker, so a later restart will not try to recover this file.
            resetState();
            // refresh UI
            if (listener != null) {
                // This already runs on the main thread, so the listener is called directly: first
                // IDLE, then the disappearance.
                listener.onStateChanged(RecorderState.IDLE);
                listener.onSampleDisappeared();
            }
            WidgetUpdater.reset(appContext);

            // The error uses its own id, so it stays visible after the recording notification is
            // removed.
            postNotification(NOTIFICATION_ID_ERROR,
                             buildErrorNotification(RecordingFault.SAMPLE_FILE_DISAPPEAR));

            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    };

    // Main thread handler provider
    public final MainThreadPoster mainThread = new MainThreadPoster();

    // Frame count restored after a service restart, applied to the next AAC recorder
    public int pendingFrameCount = 0;

    /**
     * Only one listener is held; a new call replaces the old one, and null detaches it.
     */
    public static void setListener(@Nullable RecorderListener listener) {
        RecorderService.listener = listener;
    }

    /**
     * onBind returns null, so these static getters and the listener are how other components see
     * the recorder.
     */
    public static @NonNull RecorderState getState() {
        return state;
    }

    public static @Nullable File getOutputFile() {
        return outputFile;
    }

    public static long getElapsedMillis() {
        return elapsedMillis;
    }

    /**
     * Uses startService, so this path has no obligation to call startForeground.
     */
    public static void startRecordingService(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, START_COMMAND);
        ctx.startService(intent);
    }

    /**
     * With startForegroundService the service must call startForeground soon after starting.
     * onCreate and onStartCommand both do this through startForegroundNotification.
     */
    public static void startRecordingForeground(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, START_COMMAND);
        ctx.startForegroundService(intent);
    }

    // Notify foreground service pause recording
    public static void sendPauseForeground(@NonNull Context ctx) {
        // Pause and resume through the foreground path also reach onStartCommand, which re-posts
        // the foreground notification before handling the command.
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, PAUSE_COMMAND);
        ctx.startForegroundService(intent);
    }

    // Notify foreground service resume recording
    public static void sendResumeForeground(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, RESUME_COMMAND);
        ctx.startForegroundService(intent);
    }

    // Stop command through the foreground service
    public static void sendStopForeground(@NonNull Context ctx) {
        // The toast shows at once from the caller's context, before the service has handled the
        // stop.
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, STOP_COMMAND);
        ctx.startForegroundService(intent);
        Toast.makeText(ctx,
                       Strings.record_saved,
                       Toast.LENGTH_SHORT)
             .show();
    }

    // Discard command through the foreground service
    public static void sendDiscardForeground(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, DISCARD_COMMAND);
        ctx.startForegroundService(intent);
    }

    // Pause command
    public static void sendPause(@NonNull Context ctx) {
        // These plain variants send the same commands with startService.
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, PAUSE_COMMAND);
        ctx.startService(intent);
    }

    // Resume command
    public static void sendResume(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, RESUME_COMMAND);
        ctx.startService(intent);
    }

    // Stop command
    public static void sendStop(@NonNull Context ctx) {
        // Stop returns START_NOT_STICKY from onStartCommand, so the system will not restart the
        // service for it.
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, STOP_COMMAND);
        ctx.startService(intent);
    }

    // Discard command
    public static void sendDiscard(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, RecorderService.class);
        intent.putExtra(ACTION_START_COMMAND, DISCARD_COMMAND);
        ctx.startService(intent);
    }

    /**
     * Set-up order: application context, broadcast receiver, notification channels, foreground
     * notification, then the wake lock.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is set first because the notification builders, preferences and storage
        // checks all use it.
        appContext = getApplicationContext();

        // Register broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TOGGLE);
        filter.addAction(ACTION_DISCARD);
        filter.addAction(ACTION_STOP);
        // From API 33, RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app; below
        // it, a signature permission that only this app holds does. The notification buttons send
        // such broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver,
                             filter,
                             RECEIVER_NOT_EXPORTED);
        } else {
            // The permission name is built from the package name; a broadcast sender must hold it
            // for the receiver to accept the intent.
            registerReceiver(actionReceiver,
                             filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Initialize notification manager
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channels are created before startForeground, so the recording notification's channel
        // already exists when it is posted.
        createNotificationChannels();
        // Entering the foreground during onCreate covers the startForegroundService deadline for
        // the first command.
        startForegroundNotification();

        // Initialize wakelock manager
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // If PowerManager is unavailable, wakeLock stays null, and each acquire and release below
        // checks for null.
        if (pm != null) {
            // A partial wake lock keeps the CPU running with the screen off. beginRecording
            // acquires it with no timeout; stopRecording, discardRecording and resetState release
            // it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                      getApplicationContext().getString(Strings.wake_lock_tag));
        }
    }

    /**
     * Repeated calls with the same id update the shown notification, which is how
     * refreshForeground redraws the timer text and icons. On API 31 and above, a refusal to start
     * the foreground service is caught, shown as a toast and reported, and the service keeps
     * running. Any other exception, including one from building the notification, reaches the
     * outer catch.
     */
    public final void startForegroundNotification() {
        try {
            // The microphone service type is passed on API 30 and above; older versions use the
            // two-argument startForeground.
            if (Build.VERSION.SDK_INT >= 31) {
                try {
                    startForeground(NOTIFICATION_ID_RECORDING,
                                    buildRecordingNotification(),
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                } catch (ForegroundServiceStartNotAllowedException e) {
                    Toast.makeText(this,
                                   Strings.foreground_not_allowed,
                                   Toast.LENGTH_LONG)
                         .show();
                    CrashReporter.INSTANCE.report(e);
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                startForeground(NOTIFICATION_ID_RECORDING,
                                buildRecordingNotification(),
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(NOTIFICATION_ID_RECORDING,
                                buildRecordingNotification());
            }
        } catch (Exception e) {
            Toast.makeText(this,
                           Strings.foreground_start_failed,
                           Toast.LENGTH_LONG)
                 .show();
            CrashReporter.INSTANCE.report(e);
        }
    }

    // Refresh notification reports in real time
    public void refreshForeground() {
        // When IDLE it returns early, so a late tick or toggle cannot bring the recording
        // notification back after a stop.
        if (state == RecorderState.IDLE) {
            return;
        }
        startForegroundNotification();
    }

    /**
     * createNotificationChannel on an id that already exists only updates its name and
     * description, so running this again in a new service instance has no side effects.
     */
    public void createNotificationChannels() {
        if (notificationManager != null) {

            NotificationChannel recordingChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_RECORDER,
                                                                           getString(Strings.recording_channel_name),
                                                                           NotificationManager.IMPORTANCE_LOW);
            recordingChannel.setDescription(getString(Strings.recording_channel_description));
            notificationManager.createNotificationChannel(recordingChannel);

            NotificationChannel warningChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_WARNINGS,
                                                                         getString(Strings.warnings_channel_name),
                                                                         NotificationManager.IMPORTANCE_HIGH);
            warningChannel.setDescription(getString(Strings.warnings_channel_description));
            notificationManager.createNotificationChannel(warningChannel);

            NotificationChannel errorChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_ERRORS,
                                                                       getString(Strings.errors_channel_name),
                                                                       NotificationManager.IMPORTANCE_HIGH);
            errorChannel.setDescription(getString(Strings.errors_channel_description));
            notificationManager.createNotificationChannel(errorChannel);
        }
    }

    // Create the output file in the records directory
    public boolean createOutputFile(@NonNull String fileName) {
        // outputFile is assigned before any check, so it points at this file even when the method
        // returns false. It returns true when the file is newly created, and also when the file
        // already exists, as in recovery where the partly written recording is reused.
        File file = new File(FileStorage.INSTANCE.getRecordsDir(), fileName);
        outputFile = file;
        // exists is captured before creation, so the check below only separates existing files
        // from creations that failed.
        final boolean exists = file.exists();
        if (!exists) {
            try {
                // If createNewFile returns false or throws, control falls through to the failure
                // branch below.
                if (file.createNewFile()) {
                    return true;
                }
            } catch (IOException e) {
                // reported below as a failed creation
            }
        }
        // Use the file anyway if it already exists
        if (!exists) {
            Analytics.INSTANCE.logEvent("cant_create_file");
            return false;
        }
        return true;
    }

    /**
     * Works only from IDLE and expects createOutputFile to have set outputFile already. It chooses
     * the engine from the extension, marks the state RECORDING, starts capture and the 1-second
     * timer, and then refreshes the notification, listener and widget.
     */
    public void beginRecording(@NonNull String fileName) {
        if (state != RecorderState.IDLE) {
            Analytics.INSTANCE.logEvent("recorder_illegal_state");
            return;
        }

        // A file that already holds audio (a recovered recording) keeps the restored rate.
        if (outputFile.length() == 0) sampleRate = RecorderPrefs.getSampleRate(appContext);
        // Saving the rate and file name lets recoverAfterReboot find both if the process dies
        // mid-recording.
        RecorderPrefs.saveSampleRate(appContext, sampleRate);
        RecorderPrefs.saveSampleFile(appContext, fileName);

        // The lock is acquired only if not already held, so resuming through this method does not
        // stack acquisitions.
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        // Initializing the audio recorder
        String type = FileUtils.getExtension(outputFile.getName());
        if (mp3.equals(type)) {
            recorder = new Mp3Recorder(appContext,
                                       outputFile,
                                       sampleRate,
                                       callback);
        } else if (m4a.equals(type)) {
            recorder = new AacRecorder(appContext,
                                       outputFile,
                                       sampleRate,
                                       callback);
            // pendingFrameCount is set above zero only by recoverAfterReboot, so a restored AAC
            // recording continues from its saved frame count.
            if (pendingFrameCount > 0) {
                ((AacRecorder) recorder).setFrameCount(pendingFrameCount);
            }
        } else {
            // reportError posts handleError, which runs resetState. That releases the wake lock
            // acquired above and clears outputFile, and the state stays IDLE.
            reportError(RecordingFault.ILLEGAL_AUDIO_FORMAT);
            return;
        }

        // The state changes before start(), so a broadcast or tick handled afterwards already sees
        // RECORDING.
        state = RecorderState.RECORDING;
        recorder.start();
        // The first tick comes 1000 ms after this call.
        startTimer();
        // Redraws the notification so it shows the recording title and the pause icon.
        startForegroundNotification();

        // Refresh activity UI
        if (listener != null) {
            listener.onStateChanged(state);
        }
        // The widget is refreshed after the listener so both reflect RECORDING.
        WidgetUpdater.update(appContext);
    }

    /**
     * Each call makes a new Timer whose thread runs the task. The task only posts onTimerTick, so
     * all tick work happens on the main thread. pauseRecording cancels the timer and
     * resumeRecording calls this again.
     */
    public void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mainThread.post(RecorderService.this::onTimerTick);
            }
        };
        // Timer.schedule with a period uses fixed-delay timing: first run after 1000 ms, then 1000
        // ms after each previous run.
        timer.schedule(timerTask,
                       1000,
                       1000);
    }

    /**
     * A tick posted just before cancelTimer can still arrive; the IDLE check drops it after a
     * stop, and the RECORDING check below keeps it from counting during a pause.
     */
    public final void onTimerTick() {
        if (state == RecorderState.IDLE) {
            return;
        }
        // Check the state of storage
        if (!checkStorage()) {
            // checkStorage has already stopped the recording when it returns false, so the tick
            // does nothing more.
            return;
        }
        // Refresh UI only while recording
        if (state == RecorderState.RECORDING) {

            // The AAC frame count is saved on every tick so that a restart can hand it to the next
            // recorder through pendingFrameCount.
            if (m4a.equals(FileUtils.getExtension(outputFile.getName()))) {
                // The cast holds because beginRecording creates an AacRecorder whenever the
                // extension is m4a.
                RecorderPrefs.saveFrameCount(appContext, ((AacRecorder) recorder).getFrameCount());
            }

            // elapsedMillis counts ticks rather than reading a clock; after 90 ticks it is 90,000
            // ms, plus any value restored by recoverAfterReboot.
            elapsedMillis += 1000;
            // Refresh UI
            if (listener != null) {
                listener.onTick(elapsedMillis);
                if (outputFile != null) {
                    // The size shown is the current length of the file on disk.
                    listener.onSizeChanged(outputFile.length());
                }
            }
            WidgetUpdater.update(appContext);
            // Refresh foreground service
            refreshForeground();
        }
    }

    /**
     * Works only from PAUSED. With no recorder object it drops back to IDLE and restarts through
     * beginRecording on the same file; the state must be reset first because beginRecording
     * refuses anything but IDLE.
     */
    public void resumeRecording() {
        if (state != RecorderState.PAUSED) {
            Analytics.INSTANCE.logEvent("recorder_illegal_state");
            return;
        }
        if (recorder == null) {
            state = RecorderState.IDLE;
            beginRecording(outputFile.getName());
            return;
        }
        // State is set before recorder.resume(), matching the order in beginRecording.
        state = RecorderState.RECORDING;
        recorder.resume();
        refreshForeground();
        // pauseRecording cancelled the old timer, so a new one is created; its first tick again
        // comes a full second later.
        startTimer();
        // Refresh UI
        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.update(appContext);
    }

    /**
     * Works only from RECORDING. The timer is cancelled before the state change so no new ticks
     * get scheduled, and refreshForeground then shows the paused title and the resume icon.
     */
    public void pauseRecording() {
        if (state != RecorderState.RECORDING) {
            Analytics.INSTANCE.logEvent("recorder_illegal_state");
            return;
        }
        cancelTimer();
        state = RecorderState.PAUSED;
        recorder.pause();
        refreshForeground();
        // Refresh UI
        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.update(appContext);
    }

    /**
     * Runs when onStartCommand gets a null intent. It reopens the saved file name, rebuilds
     * elapsedMillis from the file (size and bitrate for m4a, AudioUtils.getMp3Duration for mp3)
     * and continues recording into the same file through beginRecording.
     */
    public void recoverAfterReboot() {
        Analytics.INSTANCE.logEvent("service_reboot");
        String fileName = RecorderPrefs.getSampleFile(appContext);
        // stopRecording, discardRecording and resetState write this marker, so finding it means no
        // recording was in progress.
        if (fileName.equals("invalid_sample_file")) {
            Analytics.INSTANCE.logEvent("reboot_fail_no_file");
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return;
        }
        // An existing file returns true and is reused. A missing one is created empty, so an m4a
        // length of 0 gives t = 0 and the recovery is abandoned below.
        boolean result = createOutputFile(fileName);
        if (result) {
            // Restoring elapsedMillis based on format of record
            long t = 0L;
            String type = FileUtils.getExtension(fileName);
            if (m4a.equals(type)) {
                int savedRate = RecorderPrefs.getSavedSampleRate(appContext);
                t = AudioUtils.getBitrate(savedRate);
                // Restores elapsed time from file size and the saved bitrate. For example, a
                // 960,000-byte file at 128,000 bit/s gives 8000 * 960000 / 128000 = 60,000 ms,
                // which is stored as elapsedMillis.
                t = 8000 * outputFile.length() / t;
                // The frame count saved on each tick is handed to the new AacRecorder through
                // pendingFrameCount in beginRecording.
                pendingFrameCount = RecorderPrefs.getFrameCount(appContext);
            } else if (mp3.equals(type)) {
                t = AudioUtils.getMp3Duration(outputFile,
                                              appContext);
            }
            // A zero duration means there is nothing to continue, including for an extension that
            // is neither m4a nor mp3, where t stays 0.
            if (t > 0) {
                elapsedMillis = t;
                // sampleRate is restored before beginRecording; because the file is not empty
                // there, beginRecording keeps this rate instead of the configured one.
                sampleRate = RecorderPrefs.getSavedSampleRate(appContext);
                beginRecording(fileName);
            } else {
                Analytics.INSTANCE.logEvent("reboot_fail_duration");
                // Abandon invalid record
                stopForeground(STOP_FOREGROUND_REMOVE);
                stopSelf();
            }
        } else {
            // reportError posts handleError, which resets state and stops the service.
            Analytics.INSTANCE.logEvent("reboot_fail_storage");
            reportError(RecordingFault.STORAGE_ACCESS);
        }
    }

    /**
     * Setting the field to null means a second call does nothing. Ticks already posted to the main
     * thread are not removed; onTimerTick's state checks handle them.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Accepts RECORDING or PAUSED. Unlike discardRecording it does not call stopSelf here;
     * onRecordSaved in callback does. outputFile is not cleared either, so getOutputFile still
     * returns the finished file.
     */
    public void stopRecording() {
        if (state == RecorderState.IDLE) {
            Analytics.INSTANCE.logEvent("recorder_illegal_state");
            return;
        }
        cancelTimer();
        // IDLE is set before recorder.stop(), so any tick or broadcast that arrives afterwards is
        // rejected.
        state = RecorderState.IDLE;
        if (recorder != null) {
            recorder.stop();
        }
        elapsedMillis = 0;

        // The saved frame count is reset so a later recovery cannot apply it to a different file.
        if (m4a.equals(FileUtils.getExtension(outputFile.getName()))) {
            RecorderPrefs.saveFrameCount(appContext, 0);
        }

        stopForeground(STOP_FOREGROUND_REMOVE);
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        // The marker tells recoverAfterReboot that nothing needs recovering.
        RecorderPrefs.saveSampleFile(appContext, "invalid_sample_file");

        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.update(appContext);
    }

    /**
     * Does the same as stopRecording but calls recorder.discard() in place of stop(), and ends the
     * service itself at the end.
     */
    public void discardRecording() {
        if (state == RecorderState.IDLE) {
            Analytics.INSTANCE.logEvent("recorder_illegal_state");
            return;
        }
        cancelTimer();
        state = RecorderState.IDLE;
        if (recorder != null) {
            recorder.discard();
        }
        elapsedMillis = 0;
        if (m4a.equals(FileUtils.getExtension(outputFile.getName()))) {
            RecorderPrefs.saveFrameCount(appContext, 0);
        }

        stopForeground(STOP_FOREGROUND_REMOVE);
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        RecorderPrefs.saveSampleFile(appContext, "invalid_sample_file");

        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.update(appContext);
        stopSelf();
    }

    /**
     * Used by error paths. It frees the engine with releaseResources rather than stop or discard,
     * and clears outputFile. If a step inside the try throws, the remaining steps in it are
     * skipped and the exception is reported; outputFile is still set to null.
     */
    public void resetState() {
        cancelTimer();
        state = RecorderState.IDLE;
        elapsedMillis = 0;
        try {
            if (recorder != null) {
                recorder.releaseResources();
            }
            stopForeground(STOP_FOREGROUND_REMOVE);
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            RecorderPrefs.saveSampleFile(appContext, "invalid_sample_file");
        } catch (Exception e) {
            CrashReporter.INSTANCE.report(e);
        }
        outputFile = null;
    }

    /**
     * Reads the static state and elapsedMillis. Any state other than RECORDING gets the paused
     * title and the resume icon.
     */
    public @Nullable Notification buildRecordingNotification() {
        String title;
        String timeText;
        int icon;
        int stateIcon;
        RemoteViews notificationUI = new RemoteViews(getPackageName(),
                                                     Layouts.notification_recording);

        // Only shown below Android 13
        if (Build.VERSION.SDK_INT >= 33) {
            // The hint row is hidden from API 33 onward.
            notificationUI.setViewVisibility(Ids.notification_hint,
                                             View.GONE);
        } else {
            notificationUI.setViewVisibility(Ids.notification_hint,
                                             View.VISIBLE);
        }

        if (state == RecorderState.RECORDING) {
            stateIcon = Drawables.ic_pause;
        } else {
            stateIcon = Drawables.ic_resume;
        }

        if (state == RecorderState.RECORDING) {
            title = getString(Strings.notification_recording);
        } else {
            title = getString(Strings.notification_paused);
        }

        notificationUI.setTextViewText(Ids.notification_title,
                                       title);
        // elapsedMillis is formatted by CategoryLabels; after 65 ticks it is 65,000 ms.
        timeText = CategoryLabels.formatDuration(elapsedMillis);
        notificationUI.setTextViewText(Ids.notification_time,
                                       timeText);
        // Show the icon for the current state
        notificationUI.setImageViewResource(Ids.notification_toggle_icon,
                                            stateIcon);

        // Pause and resume
        Intent actionIntent = new Intent(ACTION_TOGGLE);
        // All three button intents use request code 1, but their actions differ, so
        // Intent.filterEquals treats them as separate PendingIntents rather than one overwriting
        // another.
        PendingIntent pendingActionIntent = PendingIntent.getBroadcast(appContext,
                                                                       1,
                                                                       actionIntent,
                                                                       PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationUI.setOnClickPendingIntent(Ids.notification_toggle,
                                               pendingActionIntent);

        // Abort the recording and delete the file
        Intent discardIntent = new Intent(ACTION_DISCARD);
        PendingIntent pendingDiscardIntent = PendingIntent.getBroadcast(appContext,
                                                                        1,
                                                                        discardIntent,
                                                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationUI.setOnClickPendingIntent(Ids.notification_discard,
                                               pendingDiscardIntent);
        // End the recording
        Intent stopIntent = new Intent(ACTION_STOP);
        PendingIntent pendingStopIntent = PendingIntent.getBroadcast(appContext,
                                                                     1,
                                                                     stopIntent,
                                                                     PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationUI.setOnClickPendingIntent(Ids.notification_stop,
                                               pendingStopIntent);

        // Notification details
        icon = Drawables.ic_notification_recording;
        // The small icon, decorated custom view and content intent come from the builder; tapping
        // the body opens MainActivity through getEnterIntent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext,
                                                                            NOTIFICATION_CHANNEL_ID_RECORDER
        ).setOngoing(true)
                                                                   .setSmallIcon(icon)
                                                                   .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                                                   .setCustomContentView(
                                                                           notificationUI)
                                                                   .setContentIntent(getEnterIntent());
        Notification notification = builder.build();
        // On API 31 and above, FOREGROUND_SERVICE_IMMEDIATE asks the system to show the
        // notification right away instead of possibly deferring it.
        if (Build.VERSION.SDK_INT >= 31) {
            notification = Notification.Builder.recoverBuilder(appContext, notification).setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE).build();
        }
        // The assignment replaces all flags set by the builder with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Each warning type maps to a title. Only MIC_OCCUPIED adds detail text, and NO_STORAGE logs
     * "auto_stop" each time it is built.
     */
    public @Nullable Notification buildWarningNotification(@NonNull RecordingWarning type) {
        int icon;
        String bigText = "";
        String warningText = "";

        switch (type) {
            case NO_STORAGE:
                Analytics.INSTANCE.logEvent("auto_stop");
                warningText = getString(Strings.warning_no_storage);
                break;
            case LOW_STORAGE:
                warningText = getString(Strings.warning_low_storage);
                break;
            case LOW_MEMORY:
                warningText = getString(Strings.warning_low_memory);
                break;
            case MIC_OCCUPIED:
                warningText = getString(Strings.warning_mic_occupied);
                bigText = getString(Strings.warning_mic_occupied_detail);
        }

        icon = Drawables.ic_notification_warning;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext,
                                                                            NOTIFICATION_CHANNEL_ID_WARNINGS
        ).setPriority(NotificationCompat.PRIORITY_MAX)
                                                        .setSmallIcon(icon)
                                                        .setContentTitle(warningText)
                                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                                                                warningText))
                                                        .setContentIntent(getEnterIntent());
        // Content text is set only when a detail string exists, so the other warnings show the
        // title alone.
        if (!bigText.equals("")) {
            builder.setContentText(bigText);
        }
        Notification notification = builder.build();
        // The flags replace the builder's: the notification alerts once and is dismissed when
        // tapped.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Maps a fault to shown text and an analytics label. The two recorder-initialisation faults
     * share text but keep separate labels, and unlisted faults fall to the unknown text.
     */
    public @Nullable Notification buildErrorNotification(@NonNull RecordingFault type) {
        String errorText;
        String eventLabel;
        switch (type) {
            case SAMPLE_FILE_DISAPPEAR:
                errorText = getString(Strings.error_file_missing);
                eventLabel = "FILE_MISSING_RECORDING";
                break;
            case AUDIO_ILLEGAL_BUFFER_SIZE:
                errorText = getString(Strings.error_recorder_init);
                eventLabel = "ILLEGAL_BUFFER_SIZE";
                break;
            case RECORDER_UNINITIALIZED:
                errorText = getString(Strings.error_recorder_init);
                eventLabel = "RECORDER_NOT_INIT";
                break;
            case RECORD_AUDIO_CORRUPTED:
                errorText = getString(Strings.error_audio_corrupted);
                eventLabel = "AUDIO_CORRUPTED";
                break;
            case ILLEGAL_AUDIO_FORMAT:
                errorText = getString(Strings.error_illegal_format);
                eventLabel = "ILLEGAL_FORMAT";
                break;
            case STORAGE_ACCESS:
                errorText = getString(Strings.error_storage_access);
                eventLabel = "STORAGE_ACCESS";
                break;
            default:
                errorText = getString(Strings.error_unknown);
                eventLabel = "UNKNOWN";
        }
        // With Locale.ROOT the logged label is the same on every device, for example
        // "file_missing_recording" for a missing sample file.
        Analytics.INSTANCE.logEvent(eventLabel.toLowerCase(Locale.ROOT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext,
                                                                            NOTIFICATION_CHANNEL_ID_ERRORS
        ).setSmallIcon(Drawables.ic_notification_error)
                                                        .setContentTitle(errorText)
                                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                                                                errorText))
                                                        .setContentIntent(getEnterIntent());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * The manager is fetched again if onCreate did not set it; if it is still null, the
     * notification is skipped.
     */
    public void postNotification(int id, Notification notification) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

    /**
     * Compares the value from remainingRecordingTime(sampleRate) with 10,800 (3 × 3600) and 1,800
     * (30 × 60). Above 10,800 nothing happens. From 1,801 to 10,800 recording continues with a
     * LOW_STORAGE warning; at 1,800 or less the recording stops and NO_STORAGE is raised. For
     * example, 2,000 warns and continues, and 1,500 stops.
     */
    public boolean checkStorage() {
        long storageSpace = FileStorage.INSTANCE.remainingRecordingTime(sampleRate);
        if (storageSpace > 3 * 3600) {
            return true;
        }
        if (storageSpace > 30 * 60) {
            // warnedStates is filled only when the posted handleWarning runs, so the add there is
            // what blocks a repeat that passes this check.
            if (!warnedStates.contains(RecordingWarning.LOW_STORAGE)) {
                reportWarning(RecordingWarning.LOW_STORAGE);
            }
            return true;
        }
        // The stop comes first so the state is IDLE before the warning is posted; the false return
        // ends the current tick.
        stopRecording();
        reportWarning(RecordingWarning.NO_STORAGE);
        return false;
    }

    /**
     * Opens MainActivity with an "arg_enter_from" extra of "notification"; every notification uses
     * this same request code and intent.
     */
    private @NonNull PendingIntent getEnterIntent() {
        Intent intent = new Intent(appContext,
                                   MainActivity.class);
        intent.putExtra("arg_enter_from",
                        "notification");
        return PendingIntent.getActivity(appContext,
                                         ENTER_FROM_NOTICE_REQUEST_CODE,
                                         intent,
                                         PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posting lets engine threads report warnings; handleWarning always runs on the main thread.
     */
    public void reportWarning(RecordingWarning type) {
        mainThread.post(() -> handleWarning(type));
    }

    public final void handleWarning(RecordingWarning type) {
        // Each type is posted once per service instance; a repeated report is dropped here.
        if (!warnedStates.add(type)) return;
        postNotification(NOTIFICATION_ID_WARNING,
                         buildWarningNotification(type));
    }

    /**
     * Per service instance, so a new instance can warn again about each type. It is touched only
     * on the main thread, by handleWarning, checkStorage and onLowMemory.
     */
    public final Set warnedStates = new HashSet<>();

    /**
     * Posting makes handleError run on the main thread whichever thread reported the fault.
     */
    public void reportError(RecordingFault type) {
        mainThread.post(() -> handleError(type));
    }

    /**
     * Order: reset state and resources, tell the listener IDLE and then the fault, reset the
     * widget, post the error notification under its own id, then leave the foreground and stop.
     */
    public final void handleError(RecordingFault type) {
        resetState();
        if (listener != null) {
            listener.onStateChanged(RecorderState.IDLE);
            listener.onFault(type);
        }
        WidgetUpdater.reset(appContext);
        postNotification(NOTIFICATION_ID_ERROR,
                         buildErrorNotification(type));
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    /**
     * Wraps one main-looper Handler so any thread can queue work for the main thread.
     */
    public static final class MainThreadPoster {
        public final Handler handler = new Handler(Looper.getMainLooper());

        public void post(Runnable r) {
            handler.post(r);
        }
    }

    /**
     * Started-only service: clients use the static getters and the listener instead of binding.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each call posts the foreground notification first, so a command started with
     * startForegroundService satisfies the deadline even when it ends the service at once. STOP,
     * DISCARD and a failed file creation return START_NOT_STICKY; other paths return START_STICKY
     * so the system restarts the service with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId) {
        startForegroundNotification();
        if (intent == null) {
            // Auto recovery in case the service restarts after an illegal exit
            recoverAfterReboot();
            return Service.START_STICKY;
        }
        BaseBundle extras = intent.getExtras();
        // An intent without the command extra changes nothing but keeps the sticky restart.
        if (extras == null || !extras.containsKey(ACTION_START_COMMAND)) {
            return Service.START_STICKY;
        }
        int command = extras.getInt(ACTION_START_COMMAND);
        // Any other command finding nothing recorded has nothing to act on, so the notification
        // shown above is removed and the service ends.
        if (command != START_COMMAND && state == RecorderState.IDLE) {
            // After stopSelf the switch still runs; PAUSE while IDLE, for example, reaches
            // pauseRecording, which only logs recorder_illegal_state.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        switch (command) {
            case START_COMMAND:
                // The extension comes from the saved format preference. beginRecording accepts
                // only mp3 and m4a and reports an error for anything else. A start while not idle
                // makes no file; beginRecording refuses it.
                String fileName = AudioUtils.generateFileName() + "." + RecorderPrefs.getFormat(appContext);
                boolean result = state != RecorderState.IDLE || createOutputFile(fileName);
                if (result) {
                    beginRecording(fileName);
                } else {
                    // reportError posts handleError. The service is also stopped here right away,
                    // and START_NOT_STICKY stops a restart from retrying.
                    reportError(RecordingFault.STORAGE_ACCESS);
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    stopSelf();
                    return Service.START_NOT_STICKY;
                }
                break;
            case PAUSE_COMMAND:
                pauseRecording();
                break;
            case RESUME_COMMAND:
                resumeRecording();
                break;
            case STOP_COMMAND:
                stopRecording();
                // Discard also returns here without restart; pause and resume fall to START_STICKY
                // below.
                return Service.START_NOT_STICKY;
            case DISCARD_COMMAND:
                discardRecording();
                return Service.START_NOT_STICKY;
        }
        return Service.START_STICKY;
    }

    /**
     * If the service is destroyed with a recording still active, the recording is stopped and
     * logged. The receiver registered in onCreate is then unregistered.
     */
    @Override
    public void onDestroy() {
        // handle app exit
        if (state != RecorderState.IDLE) {
            stopRecording();
            Analytics.INSTANCE.logEvent("recorder_abnormal_exit");
        }
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Warns and logs low memory once per service instance, since handleWarning records the
        // type.
        if (!warnedStates.contains(RecordingWarning.LOW_MEMORY)) {
            Analytics.INSTANCE.logEvent("low_memory");
            reportWarning(RecordingWarning.LOW_MEMORY);
        }
        super.onLowMemory();
    }
}
