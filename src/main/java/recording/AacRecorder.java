/*
 * Records microphone audio as AAC in an MPEG-4 container. start() prepares the AudioRecord through
 * the base class, configures a mono AAC-LC MediaCodec encoder, opens a MediaMuxer on the output
 * file, then runs recordingLoop on a pool thread. The loop reads PCM buffers, passes them to the
 * listener and feeds them to encodeSamples, which queues them into the encoder and calls
 * drainEncoder to move finished frames into the muxer. The shared state field, changed from the
 * caller's thread by pause, resume and stop, is what ends each loop run. frameCount and
 * lastPresentationTimeUs carry over across pause and resume, so timestamps keep rising.
 */
package recording;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Process;

import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

import analytics.ErrorLogger;
import util.AudioSettings;
import util.AudioUtils;

public class AacRecorder extends AudioRecorder {

    /**
     * Track index returned by muxer.addTrack once the encoder reports its output format; it is
     * only meaningful after that point.
     */
    public int audioTrack;
    /**
     * Timestamp of the last sample written to the muxer, which drainEncoder uses to keep written
     * timestamps increasing.
     */
    public long lastPresentationTimeUs;
    public MediaCodec encoder;
    public MediaMuxer muxer;

    /**
     * Count of buffers read so far, multiplied by frameDuration to stamp each buffer, so the first
     * buffer is stamped one frameDuration rather than zero.
     */
    public int frameCount;
    /**
     * Set by stop() while paused so a restarted loop does one more read even though state is no
     * longer RECORDING; the loop clears it and sets IDLE.
     */
    public boolean stopRequested = false;

    public AacRecorder(Context ctx, File file, int sampleRate, RecorderListener cb) {
        super(ctx, file, sampleRate, cb);
    }

    @Override
    public void releaseResources() {
        // The base class closes the stream and AudioRecord first, and the muxer is stopped before
        // the encoder is released. A muxer never started (stopped before the encoder reported its
        // format) cannot stop, and is released all the same.
        super.releaseResources();
        try {
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    ErrorLogger.INSTANCE.logException(e);
                }
                muxer.release();
                muxer = null;
            }
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
        } catch (Exception e) {
            ErrorLogger.INSTANCE.logException(e);
        }
    }

    @Override
    public void resume() {
        // Only a paused recorder resumes; the loop thread exited on pause, so a new one is started
        // after state returns to RECORDING.
        if (this.state != RecorderController.RecorderState.PAUSED) return;
        super.resume();
        startThread();
    }

    @Override
    public void start() {
        // Ignored unless idle; super.start sets RECORDING before prepare, and prepare resets it to
        // IDLE if it fails.
        if (this.state != RecorderController.RecorderState.IDLE) return;

        super.start();
        if (!prepare()) return;

        try {

            // Mono AAC-LC at the recording sample rate, with each input buffer capped at 8 KiB;
            // encodeSamples copies the bytes read into one input buffer.
            MediaFormat format = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, AudioUtils.getBitrate(sampleRate));
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8 * 1024);

            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // The muxer is created here but only started in drainEncoder, when the encoder first
            // reports the output format that the track is built from.
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException ex) {
            ErrorLogger.INSTANCE.logException(ex);

            callback.onFault(RecorderController.RecordingFault.RECORDER_UNINITIALIZED);
            this.state = RecorderController.RecorderState.IDLE;
            return;
        }

        startThread();
    }

    @Override
    public void stop() {
        // Stopping while paused restarts the loop with stopRequested set, so it encodes one more
        // buffer and then finishes; stopping while recording only sets IDLE, which the running
        // loop sees on its next pass.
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

    /**
     * Each pass either exits or reads one buffer, so the thread ends as soon as state leaves
     * RECORDING and no stop is pending.
     */
    public final Runnable recordingLoop = new Runnable() {
        @Override
        public void run() {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
            }

            try {
                audioRecord.startRecording();
                // microseconds covered by one buffer of 16-bit mono samples
                final long frameDuration = Math.round(bufferSize * 1000000f / 2f / sampleRate);
                final byte[] buffer = new byte[bufferSize];

                while (true) {
                    // On IDLE a last buffer is read and queued with the end-of-stream flag; on
                    // PAUSED nothing is flushed, so the encoder and muxer stay open for resume.
                    if (!((state == RecorderController.RecorderState.RECORDING) || stopRequested)) {
                        // flush remaining bytes
                        if (state == RecorderController.RecorderState.IDLE) {
                            int bytesRead = audioRecord.read(buffer, 0, bufferSize);

                            if (bytesRead > 0) {
                                frameCount++;
                                callback.onAudioData(buffer, bytesRead);

                                long presentationTimeUs = frameCount * frameDuration;
                                encodeSamples(buffer, presentationTimeUs, bytesRead, true);
                            }
                        }

                        audioRecord.stop();

                        // Resources are released and the save scheduled only when the recording
                        // has finished, never on pause.
                        if (state == RecorderController.RecorderState.IDLE) {
                            releaseResources();
                            scheduleFinish();
                        }
                        return;
                    }

                    // If the file was removed mid-recording, everything is released and the
                    // listener gets onSampleDisappeared instead of a save; state turns IDLE.
                    if (!outputFile.exists()) {
                        // the output file no longer exists
                        releaseResources();
                        stopRequested = false;
                        state = RecorderController.RecorderState.IDLE;
                        callback.onSampleDisappeared();
                        return;
                    }

                    int bytesRead = audioRecord.read(buffer, 0, bufferSize);

                    if (bytesRead > 0) {
                        frameCount++;

                        // The setting is read for every buffer, so changing it takes effect
                        // mid-recording.
                        if (AudioSettings.isGainBoostEnabled(context)) {
                            for (int i = 0; i + 1 < bytesRead; i += 2) {
                                short sample = amplify((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                                buffer[i] = (byte) sample;
                                buffer[i + 1] = (byte) (sample >> 8);
                            }
                        }

                        // The silence check and the listener see the same, possibly boosted, bytes
                        // that get encoded.
                        checkMicOccupied(buffer, bytesRead);
                        callback.onAudioData(buffer, bytesRead);

                        long presentationTimeUs = frameCount * frameDuration;
                        encodeSamples(buffer, presentationTimeUs, bytesRead, false);

                        // A stop issued while paused gets exactly this one buffer; setting IDLE
                        // sends the next pass down the end-of-stream path.
                        if (stopRequested) {
                            stopRequested = false;
                            state = RecorderController.RecorderState.IDLE;
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception ends the loop here: resources are released and the fault reported,
                // which ends the recording; the file keeps what was encoded.
                ErrorLogger.INSTANCE.logException(ex);
                releaseResources();
                state = RecorderController.RecorderState.IDLE;
                callback.onFault(RecorderController.RecordingFault.RECORDER_UNINITIALIZED);
            }
        }
    };

    /**
     * Waits without a time limit (timeout -1) for an input buffer, queues len bytes at the given
     * timestamp, flagged as end of stream when asked, then drains whatever output is ready; a null
     * input buffer returns without draining.
     */
    public void encodeSamples(byte[] buffer, long presentationTimeUs, int len, boolean endOfStream) {
        int inputBufferIndex = encoder.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);
            if (inputBuffer == null) return;

            inputBuffer.clear();
            inputBuffer.put(buffer, 0, len);

            if (endOfStream) {
                encoder.queueInputBuffer(inputBufferIndex, 0, len, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                encoder.queueInputBuffer(inputBufferIndex, 0, len, presentationTimeUs, 0);
            }
        }
        drainEncoder();
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Polls output without waiting; a format change adds the muxer track, starts the muxer and
     * returns, so frames after it are taken on the next call.
     */
    public final void drainEncoder() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                audioTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                return;
            } else if (outputBufferIndex >= 0) {
                if (bufferInfo.size > 0) {
                    ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufferIndex);
                    if (outputBuffer == null) return;
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                    // A timestamp behind the last one is bumped just past it: last 40635 and new
                    // 40000 gives 40636; an equal timestamp passes unchanged.
                    if (bufferInfo.presentationTimeUs < lastPresentationTimeUs) {
                        bufferInfo.presentationTimeUs = lastPresentationTimeUs + 1; // ensure monotonic increase
                    }
                    lastPresentationTimeUs = bufferInfo.presentationTimeUs;

                    // write data
                    muxer.writeSampleData(audioTrack, outputBuffer, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, including empty ones such as a
                // bare end-of-stream marker.
                encoder.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
    }
}
