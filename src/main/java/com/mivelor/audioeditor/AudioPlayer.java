/*
 * Streams 16-bit PCM from a ShortBuffer into a streaming AudioTrack on a background thread.
 * position is the frame that the current run starts from. play moves the buffer there, and a
 * writer thread copies chunks into the track until the data ends or playing is cleared. seekTo
 * stops, moves position and restarts if the track had been playing. A notification marker at the
 * last frame stops playback and calls the listener.
 */
package com.mivelor.audioeditor;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.Buffer;
import java.nio.ShortBuffer;

import audio.DecodedAudio;

public class AudioPlayer {

    public ShortBuffer buffer;
    public int sampleRate;
    public int channels;
    public int frameCount;
    public int position;
    public short[] pcmBuffer;
    public AudioTrack track;
    public Thread playThread;
    public boolean playing;
    public PlaybackListener listener;

    public AudioPlayer(ShortBuffer buffer, int sampleRate, int channels, int frameCount) {
        this.buffer = buffer;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameCount = frameCount;

        position = 0;

        int minBufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
        );

        // This is at least one second of audio in bytes: frames per second times channels times 2.
        // At 44100 Hz stereo that is 176400 bytes, so pcmBuffer holds 88200 shorts.
        int bufferSize = minBufferSize >= channels * sampleRate * 2 ? minBufferSize : channels * sampleRate * 2;
        pcmBuffer = new short[bufferSize / 2];

        track = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                pcmBuffer.length * 2,
                AudioTrack.MODE_STREAM
        );

        // The marker counts from the playback head, which starts at zero, so frameCount - 1 is the
        // last frame of a run that starts at frame 0.
        track.setNotificationMarkerPosition(frameCount - 1);
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {

            }

            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                stop();
                if (listener != null) {
                    listener.onPlaybackComplete();
                }
            }
        });

        playThread = null;
        playing = true;
        listener = null;
    }

    public AudioPlayer(DecodedAudio soundRecord) {
        this(
                soundRecord.getSamples(),
                soundRecord.getSampleRate(),
                soundRecord.getChannelCount(),
                soundRecord.getFrameCount()
        );
    }

    public int getPositionMs() {
        // The head counts frames since the last flush, so adding position gives an absolute frame.
        // At 44100 Hz, 22050 + 22050 frames gives 1000 ms.
        return (int) ((double) (position + track.getPlaybackHeadPosition()) * (1000.0 / (double) sampleRate));
    }

    public boolean isPaused() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public boolean isPlaying() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void pause() {
        if (isPlaying()) {
            track.pause();
        }
    }

    public void release() {
        stop();
        track.release();
    }

    public void seekTo(int positionMs) {
        boolean wasPlaying = isPlaying();

        stop();
        // At 44100 Hz, 1500 ms becomes frame 66150, and any value past the end is clamped to
        // frameCount.
        position = (int) (positionMs * ((double) sampleRate / 1000.0));
        if (position > frameCount) {
            position = frameCount;
        }
        // The head restarts at zero, so the marker moves to the number of frames left after the
        // new position.
        track.setNotificationMarkerPosition(frameCount - 1 - position);

        if (wasPlaying) {
            play();
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (isPlaying()) return;

        playing = true;

        track.flush();
        track.play();

        playThread = new Thread() {
            @Override
            public void run() {
                // Buffer indexes count samples, not frames, so frame 100 in stereo is sample 200.
                int sampleStartIndex = position * channels;
                ((Buffer) buffer).position(sampleStartIndex);

                int sampleEndIndex = frameCount * channels;
                while (buffer.position() < sampleEndIndex && playing) {
                    int count = sampleEndIndex - buffer.position();
                    if (count >= pcmBuffer.length) {
                        buffer.get(pcmBuffer);
                    } else {
                        // A short final chunk has its tail zeroed first, so the full-length write
                        // below pads it with silence rather than old samples.
                        for (int i = count; i < pcmBuffer.length; ++i) {
                            pcmBuffer[i] = 0;
                        }
                        buffer.get(pcmBuffer, 0, count);
                    }
                    track.write(pcmBuffer, 0, pcmBuffer.length);
                }
            }
        };
        playThread.start();
    }

    public void stop() {
        if (isPlaying() || isPaused()) {
            // Clearing playing lets the writer loop exit after its current write. The join means
            // no thread touches buffer or track after stop returns.
            playing = false;

            track.pause();
            track.stop();

            if (playThread != null) {
                try {
                    playThread.join();
                } catch (InterruptedException ignored) {
                }
                playThread = null;
            }

            track.flush();
        }
    }

    public interface PlaybackListener {
        void onPlaybackComplete();
    }

}
