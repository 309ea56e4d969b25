/*
 * Holds the state and resources shared by the encoder-specific recorders: output file, sample
 * rate, listener, the AudioRecord and an append-mode output stream. Subclasses call start(), which
 * sets RECORDING, and then prepare() to open the stream and microphone; pause, resume and stop
 * only change state, which the subclasses' loops watch. When a loop finishes it calls
 * releaseResources and scheduleFinish, which posts saveRecording to the main thread to delete a
 * discarded file or to validate and register the finished one. checkMicOccupied and amplify are
 * per-buffer helpers for those loops.
 */
package recording;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderListener;
import com.mivelor.voicerecorder.data.model.Record;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import analytics.ErrorLogger;
import prefs.AppPrefs;
import util.AudioLevel;
import util.AudioUtils;
import util.FileUtils;

public abstract class AudioRecorder {

    public final Context context;
    public final File outputFile;
    public final int sampleRate;
    public final RecorderListener callback;

    /**
     * Written on the caller's thread and read by the recording loop, whose control flow depends on
     * IDLE, RECORDING and PAUSED.
     */
    public volatile RecorderController.RecorderState state;

    public AudioRecord audioRecord;
    public FileOutputStream outputStream;

    /**
     * Minimum AudioRecord buffer in bytes for 16-bit mono at sampleRate, set by prepare.
     */
    public int bufferSize;
    /**
     * Set by discard() so saveRecording deletes the file instead of registering it; start() clears
     * it.
     */
    public boolean discardRequested = false;
    /**
     * Wall-clock time of the last non-silent buffer, reset on start and resume so time spent
     * paused never counts as silence.
     */
    public long lastActiveTimeMillis = 0;

    public AudioRecorder(Context ctx, File file, int sampleRate, RecorderListener cb) {
        this.context = ctx;
        this.outputFile = file;
        this.sampleRate = sampleRate;
        this.callback = cb;
        this.state = RecorderController.RecorderState.IDLE;
    }

    // boost by about 10 dB, clamped to the byte range
    public byte amplify(byte v) {
        return (byte) Math.max(Math.min((int) (v * Math.pow(10, 0.5)), Byte.MAX_VALUE), Byte.MIN_VALUE);
    }

    /**
     * Same factor √10 ≈ 3.162 on a whole 16-bit sample: 10000 becomes 31622, while 12000 (37947)
     * is clamped to 32767.
     */
    public short amplify(short v) {
        return (short) Math.max(Math.min((int) (v * Math.pow(10, 0.5)), Short.MAX_VALUE), Short.MIN_VALUE);
    }

    /**
     * Stops like a save (a paused recorder runs its loop once more to finish), and the flag makes
     * saveRecording delete the file.
     */
    public void discard() {
        discardRequested = true;
        stop();
    }

    /**
     * Warns only while RECORDING, when the level is 0 and the last non-silent buffer is over 5000
     * ms old, repeating for each further silent buffer; any other buffer refreshes the timestamp.
     */
    public void checkMicOccupied(byte[] audioData, int length) {
        long thisActiveTimeMillis = System.currentTimeMillis();
        if (AudioLevel.getLevel(audioData, length) == 0 && (state == RecorderController.RecorderState.RECORDING)) {
            long duration = lastActiveTimeMillis - thisActiveTimeMillis;
            if (Math.abs(duration) > 5000) {
                callback.onWarning(RecorderController.RecordingWarning.MIC_OCCUPIED);
            }
        } else {
            lastActiveTimeMillis = thisActiveTimeMillis;
        }
    }

    /**
     * Runs on the main thread 250 ms after the loop finishes.
     */
    public final void saveRecording() {
        // Discard request from user
        if (discardRequested) {
            try {
                outputFile.delete();
            } catch (Exception e) {
            }
            return;
        }

        String name = outputFile.getName();
        String path = outputFile.getAbsolutePath();

        // Validate the audio recording
        long duration = AudioUtils.getDuration(outputFile, context);
        // A duration of -1 is treated as an unreadable file: a fault is reported and nothing is
        // registered.
        if (duration == -1) {
            callback.onFault(RecorderController.RecordingFault.RECORD_AUDIO_CORRUPTED);
            return;
        }

        // get recording file name, without extension
        String nameExt = FileUtils.getNameWithoutExtension(outputFile);

        // get date created of this recording
        long dateTaken = AudioUtils.parseDate(nameExt);
        // The creation time comes from the file name when it parses, otherwise from the current
        // time.
        if (dateTaken == -1) dateTaken = System.currentTimeMillis();
        long fileSize = outputFile.length();
        // Registers the file in the repository, stores its name as most recent, and hands the new
        // record to the listener.
        Record record = RecorderApp.getDataStores().getRecordStore().createRecord(name, path, duration, fileSize, dateTaken, null);

        // save as most recent recording
        AppPrefs.INSTANCE.setRecentlyRecordName(name);

        callback.onRecordSaved(record);
    }

    /**
     * Each failure reports its own fault, sets IDLE and returns false, so callers must stop when
     * it does.
     */
    public final boolean prepare() {
        try {
            outputStream = new FileOutputStream(outputFile, true);
        } catch (FileNotFoundException e) {
            callback.onFault(RecorderController.RecordingFault.STORAGE_ACCESS);
            this.state = RecorderController.RecorderState.IDLE;
            return false;
        }

        // Start AudioRecord
        bufferSize = AudioRecord
                .getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for an unsupported rate or format, hence
        // the check for values at or below zero.
        if (bufferSize <= 0) {
            callback.onFault(RecorderController.RecordingFault.AUDIO_ILLEGAL_BUFFER_SIZE);
            this.state = RecorderController.RecorderState.IDLE;
            return false;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            callback.onFault(RecorderController.RecordingFault.RECORDER_UNINITIALIZED);
            this.state = RecorderController.RecorderState.IDLE;
            return false;
        }
        return true;
    }

    public void scheduleFinish() {
        // Saving runs on the main looper after 250 ms, not on the recording thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::saveRecording, 250);
    }

    /**
     * Each reference is nulled after closing, so a second call does nothing; an exception skips
     * the rest of the cleanup.
     */
    public void releaseResources() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            ErrorLogger.INSTANCE.logException(e);
        }
    }

    public void pause() {
        this.state = RecorderController.RecorderState.PAUSED;
    }

    public void resume() {
        this.lastActiveTimeMillis = System.currentTimeMillis();
        this.state = RecorderController.RecorderState.RECORDING;
    }

    public void start() {
        this.discardRequested = false;
        this.lastActiveTimeMillis = System.currentTimeMillis();
        this.state = RecorderController.RecorderState.RECORDING;
    }

    public void stop() {
        this.state = RecorderController.RecorderState.IDLE;
    }
}
