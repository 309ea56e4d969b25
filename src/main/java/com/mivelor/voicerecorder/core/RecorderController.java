package com.mivelor.voicerecorder.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The screens' handle on RecorderService: reads its state and elapsed time, sends it commands
 * through the service's static senders and sets the listener it reports to.
 */
public class RecorderController {

    public enum RecorderState {
        IDLE, RECORDING, PAUSED
    }

    /**
     * RECORDER_WAS_PAUSED is raised by the record page only; the others come from the service.
     */
    public enum RecordingWarning {
        NO_STORAGE, LOW_STORAGE, LOW_MEMORY, MIC_OCCUPIED, RECORDER_WAS_PAUSED
    }

    public enum RecordingFault {
        SAMPLE_FILE_DISAPPEAR, AUDIO_ILLEGAL_BUFFER_SIZE, RECORDER_UNINITIALIZED, RECORD_AUDIO_CORRUPTED,
        ILLEGAL_AUDIO_FORMAT, STORAGE_ACCESS
    }

    private final Context context;

    public RecorderController(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public @NonNull RecorderState getState() {
        return RecorderService.getState();
    }

    public long getDuration() {
        return RecorderService.getElapsedMillis();
    }

    public void start() {
        RecorderService.startRecordingService(context);
    }

    public void pause() {
        RecorderService.sendPause(context);
    }

    public void resume() {
        RecorderService.sendResume(context);
    }

    public void stop() {
        RecorderService.sendStop(context);
    }

    public void cancel() {
        RecorderService.sendDiscard(context);
    }

    public void setListener(@Nullable RecorderListener listener) {
        RecorderService.setListener(listener);
    }
}
