package com.mivelor.voicerecorder.core;

import com.mivelor.voicerecorder.data.model.Record;

/**
 * Receives RecorderService's reports. The service calls it on the main thread.
 */
public interface RecorderListener {

    /**
     * The file being recorded vanished; the recording has been abandoned.
     */
    void onSampleDisappeared();

    void onTick(long elapsedMillis);

    /**
     * Size in bytes of the file being recorded.
     */
    void onSizeChanged(long size);

    void onStateChanged(RecorderController.RecorderState state);

    /**
     * 16-bit little-endian PCM, length in bytes.
     */
    void onAudioData(byte[] data, int length);

    void onWarning(RecorderController.RecordingWarning warning);

    void onRecordSaved(Record record);

    void onFault(RecorderController.RecordingFault fault);
}
