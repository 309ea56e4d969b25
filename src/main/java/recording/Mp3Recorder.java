/*
 * Records microphone audio as MP3 through AndroidLame, writing encoded bytes straight to the base
 * class's output stream. start() prepares the AudioRecord and stream, builds a mono LAME encoder
 * from the sample rate and bitrate, and runs recordingLoop on a pool thread; resume restarts the
 * loop, and a stop while paused restarts it once with stopRequested set. The loop reads 16-bit
 * samples, optionally boosts them, hands a byte copy to the listener and encodes them. When state
 * turns IDLE it flushes the encoder's tail, releases everything and schedules the save.
 */
package recording;

import android.content.Context;
import android.os.Process;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

import analytics.ErrorLogger;
import util.AudioSettings;
import util.AudioUtils;

public class Mp3Recorder extends AudioRecorder {

    public AndroidLame encoder;

    /**
     * Lets one more buffer be read and encoded after a stop issued while paused; the loop clears
     * it and sets IDLE.
     */
    public boolean stopRequested = false;

    public Mp3Recorder(Context ctx, File file, int sampleRate, RecorderListener callback) {
        super(ctx, file, sampleRate, callback);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        try {
            if (encoder != null) {
                encoder.close();
                encoder = null;
            }
        } catch (Exception e) {
            ErrorLogger.INSTANCE.logException(e);
        }
    }

    @Override
    public void resume() {
        if (this.state != RecorderController.RecorderState.PAUSED) return;
        super.resume();
        startThread();
    }

    @Override
    public void start() {
        // super.start sets RECORDING before prepare so a failed prepare can reset it to IDLE; the
        // encoder is built only after prepare succeeds.
        if (this.state != RecorderController.RecorderState.IDLE) return;
        super.start();
        if (!prepare()) return;
        // Configured from sampleRate and the AudioUtils bitrate divided by 1000, in mono mode.
        encoder = new LameBuilder()
                .setInSampleRate(sampleRate)
                .setOutChannels(1)
                .setOutBitrate(AudioUtils.getBitrate(sampleRate) / 1000)
                .setMode(LameBuilder.Mode.MONO)
                .setOutSampleRate(sampleRate)
                .build();
        startThread();
    }

    @Override
    public void stop() {
        if (this.state == RecorderController.RecorderState.IDLE) return;
        if (this.state == RecorderController.RecorderState.PAUSED) {
            this.stopRequested = true;
            startThread();
        }
        super.stop();
    }

    public void startThread() {
        Executors.newCachedThreadPool().execute(recordingLoop);
    }

    public final Runnable recordingLoop = new Runnable() {
        @Override
        public void run() {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
            }

            try {
                audioRecord.startRecording();

                // Counted in 16-bit samples, as two fifths of the byte buffer size: 3584 bytes
                // give 7168 / 5 = 1433 samples.
                final int pcmBufferSize = bufferSize * 2 / 5;
                final short[] pcmBuffer = new short[pcmBufferSize];
                // Output room is 1.25 times the sample bytes plus 7200: for 1433 samples, 7200 +
                // 2866 * 1.25 = 10782 bytes.
                final int mp3BufferSize = (int) (7200 + (pcmBufferSize * 2 * 1.25));
                final byte[] mp3Buffer = new byte[mp3BufferSize];

                int samplesRead;
                while (true) {
                    // The microphone stops on any exit, but only IDLE flushes the encoder's
                    // remaining output and schedules the save; a pause keeps the encoder and
                    // stream open for resume.
                    if (!((state == RecorderController.RecorderState.RECORDING) || stopRequested)) {
                        audioRecord.stop();

                        if (state == RecorderController.RecorderState.IDLE) {
                            int flushResult = encoder.flush(mp3Buffer);
                            if (flushResult > 0) {
                                outputStream.write(mp3Buffer, 0, flushResult);
                            }
                            releaseResources();
                            scheduleFinish();
                        }
                        return;
                    }

                    // A removed file ends the loop with onSampleDisappeared instead of a save, and
                    // state turns IDLE.
                    if (!outputFile.exists()) {
                        // the output file no longer exists
                        releaseResources();
                        stopRequested = false;
                        state = RecorderController.RecorderState.IDLE;
                        callback.onSampleDisappeared();
                        return;
                    }

                    try {
                        // Reading into a short array returns a count of samples, not bytes; it
                        // bounds the boost and the encode, and twice it bounds the byte copy.
                        samplesRead = audioRecord.read(pcmBuffer, 0, pcmBufferSize);
                        if (samplesRead > 0) {
                            if (AudioSettings.isGainBoostEnabled(context)) {
                                for (int i = 0; i < samplesRead; i++) {
                                    pcmBuffer[i] = amplify(pcmBuffer[i]);
                                }
                            }

                            // The silence check and the listener get a byte copy of the whole
                            // sample array, boosted if that is enabled.
                            byte[] audioData = AudioUtils.toByteArray(pcmBuffer);
                            checkMicOccupied(audioData, samplesRead * 2);
                            callback.onAudioData(audioData, samplesRead * 2);

                            // The same array is passed as both channels; the returned size may be
                            // 0 while the encoder buffers input.
                            int encodedSize = encoder.encode(pcmBuffer, pcmBuffer, samplesRead, mp3Buffer);
                            if (encodedSize > 0) {
                                outputStream.write(mp3Buffer, 0, encodedSize);
                            }
                        }
                    } catch (IOException ex) {
                        // A failed write (full or lost storage) ends the recording as a fault;
                        // the file keeps what was written.
                        ErrorLogger.INSTANCE.logException(ex);
                        releaseResources();
                        state = RecorderController.RecorderState.IDLE;
                        callback.onFault(RecorderController.RecordingFault.STORAGE_ACCESS);
                        return;
                    }
                    // Checked even when nothing was read, so a stop issued while paused always
                    // ends after one attempt.
                    if (stopRequested) {
                        stopRequested = false;
                        state = RecorderController.RecorderState.IDLE;
                    }

                }
            } catch (Exception ex) {
                // Any other exception ends the recording as a fault, with everything released.
                ErrorLogger.INSTANCE.logException(ex);
                releaseResources();
                state = RecorderController.RecorderState.IDLE;
                callback.onFault(RecorderController.RecordingFault.RECORDER_UNINITIALIZED);
            }
        }
    };
}
