/*
 * The record is decoded on a background thread, and the result goes to onDecoded on the UI thread.
 * onDecoded builds the player and sets the range slider to cover the whole length. Until then play
 * and save return at once, because player and audio are still null. The slider's first and last
 * values are the only selection state, and playback bounds, the shown times and the saved frame
 * range all read them. Saving stops playback, picks a free file name, encodes on another thread
 * and reports to onSaved, which either re-enables saving or finishes with the result.
 */
package com.mivelor.audioeditor;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.slider.RangeSlider;
import com.mivelor.voicerecorder.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.Locale;

import audio.DecodedAudio;

/**
 * Cuts a record: the file comes in the intent's data, is decoded to PCM, can be played through
 * AudioPlayer, and the part between the chosen start and end is saved as a new AAC (.m4a) file
 * beside the original. The result carries the new file's Uri and its length in seconds under
 * "audio_editor_cut_duration".
 */
public class RingdroidEditActivity extends AppCompatActivity {

    /**
     * Result extra holding the cut's length in seconds as a double, taken from the saved frame
     * span rather than the slider.
     */
    public static final String EXTRA_CUT_DURATION = "audio_editor_cut_duration";

    private static final String TAG = "AudioEditor";

    /**
     * Runs playbackWatcher on the main looper; onDestroy removes its pending post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private File source;
    private DecodedAudio audio;
    private AudioPlayer player;

    private TextView timesView;
    private RangeSlider rangeSlider;
    private TextView playButton;
    private View saveButton;

    /**
     * Polls every 100 ms during playback. It resets the button once playback has stopped and
     * pauses the player when the position reaches the selection end, so playback overshoots the
     * end by at most about one poll. It reposts itself only while neither case holds.
     */
    private final Runnable playbackWatcher = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                playButton.setText("Play");
                return;
            }
            // Playback covers only the part to keep.
            if (player.getPositionMs() >= getEndMs()) {
                player.pause();
                playButton.setText("Play");
                return;
            }
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_editor);

        // The Uri's path is opened as a local File, so a missing Uri or one without a path cancels
        // the screen at once.
        Uri data = getIntent().getData();
        if (data == null || data.getPath() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        source = new File(data.getPath());

        ((TextView) findViewById(R.id.editor_name)).setText(source.getName());
        timesView = findViewById(R.id.editor_times);
        rangeSlider = findViewById(R.id.editor_range);
        playButton = findViewById(R.id.editor_play);
        saveButton = findViewById(R.id.editor_save);

        findViewById(R.id.editor_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        playButton.setOnClickListener(v -> togglePlay());
        saveButton.setOnClickListener(v -> save());
        rangeSlider.addOnChangeListener((slider, value, fromUser) -> showTimes());

        final String path = source.getAbsolutePath();
        // Any decode exception becomes a null result, which onDecoded treats like an empty record.
        new Thread(() -> {
            DecodedAudio decoded = null;
            try {
                decoded = DecodedAudio.decode(path);
            } catch (Exception e) {
                Log.e(TAG, "decode failed", e);
            }
            final DecodedAudio result = decoded;
            runOnUiThread(() -> onDecoded(result));
        }).start();
    }

    private void onDecoded(DecodedAudio decoded) {
        // The screen may have closed while decoding ran, so the result is dropped and no player is
        // built.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (decoded == null || decoded.getFrameCount() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        audio = decoded;
        player = new AudioPlayer(decoded);
        // The listener wraps its work in runOnUiThread, so the button text changes on the UI
        // thread whichever thread calls it.
        player.setPlaybackListener(() -> runOnUiThread(() -> playButton.setText("Play")));

        // The slider works in milliseconds from 0 to the full length, and the selection starts as
        // the whole record, so saving at once keeps everything.
        float duration = decoded.getDurationMs();
        rangeSlider.setValueFrom(0f);
        rangeSlider.setValueTo(duration);
        rangeSlider.setValues(0f, duration);
        rangeSlider.setEnabled(true);
        playButton.setEnabled(true);
        saveButton.setEnabled(true);
        showTimes();
    }

    /**
     * Start and end of the part to keep, in ms.
     */
    public void setSelection(float startMs, float endMs) {
        rangeSlider.setValues(startMs, endMs);
    }

    private int getStartMs() {
        // Rounds the first thumb's float value to whole milliseconds.
        return Math.round(rangeSlider.getValues().get(0));
    }

    private int getEndMs() {
        // The last value is the end whatever the number of thumbs; with two thumbs it is index 1.
        List<Float> values = rangeSlider.getValues();
        return Math.round(values.get(values.size() - 1));
    }

    private void showTimes() {
        timesView.setText(formatMs(getStartMs()) + " – " + formatMs(getEndMs()));
    }

    /**
     * Minutes, seconds and tenths; for example 75432 ms gives seconds 75, minutes 75/60 = 1, 75%60
     * = 15 and tenths 432/100 = 4, so "01:15.4". Minutes are not capped at two digits.
     */
    private static String formatMs(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d.%01d", seconds / 60, seconds % 60, (ms % 1000) / 100);
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playButton.setText("Play");
            return;
        }
        // AudioPlayer starts a run from its seek position, so every start goes through seekTo.
        player.seekTo(getStartMs());
        player.play();
        playButton.setText("Stop");
        // The watcher's first check comes 100 ms after playback starts.
        handler.postDelayed(playbackWatcher, 100);
    }

    private void save() {
        if (audio == null) {
            return;
        }
        final int rate = audio.getSampleRate();
        // Milliseconds become frame indexes through a long product so the multiplication cannot
        // overflow int. For example, 1500 ms at 44100 Hz gives 1500*44100/1000 = 66150. The end is
        // capped at the frame count because the rounded slider end can lie past the last frame.
        final int startFrame = (int) ((long) getStartMs() * rate / 1000);
        final int endFrame = (int) Math.min((long) getEndMs() * rate / 1000, audio.getFrameCount());
        // An empty or reversed selection saves nothing and leaves the screen as it is.
        if (endFrame <= startFrame) {
            return;
        }
        if (player != null) {
            player.stop();
        }
        // Stays disabled until onSaved, so a second tap cannot start a parallel encode.
        saveButton.setEnabled(false);
        final DecodedAudio decoded = audio;
        final File out = uniqueFile(source);
        new Thread(() -> {
            boolean saved = false;
            try {
                writeAac(decoded, startFrame, endFrame, out);
                saved = true;
            } catch (Exception e) {
                Log.e(TAG, "save failed", e);
                // A partly written output is deleted so a failed save leaves no file behind.
                out.delete();
            }
            final boolean ok = saved;
            // The length is the frame span over the rate; for example, 66150 frames at 44100 Hz is
            // 1.5 s.
            runOnUiThread(() -> onSaved(ok, out, (double) (endFrame - startFrame) / rate));
        }).start();
    }

    private void onSaved(boolean ok, File out, double seconds) {
        if (!ok) {
            saveButton.setEnabled(true);
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(out));
        result.putExtra(EXTRA_CUT_DURATION, seconds);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * "memo.mp3" gives memo_cut.m4a in the same folder, then memo_cut_1.m4a, memo_cut_2.m4a, ...
     */
    static File uniqueFile(File source) {
        // A name whose only dot is at index 0, such as ".note", counts as having no extension, so
        // it gives ".note_cut.m4a".
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String base = (dot > 0 ? name.substring(0, dot) : name) + "_cut";
        File dir = source.getParentFile();
        File file = new File(dir, base + ".m4a");
        // Counts up from 1 until a name is free in the folder.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + ".m4a");
        }
        return file;
    }

    /**
     * Encodes frames [startFrame, endFrame) as AAC-LC into an MPEG-4 file, the way the recorder
     * writes its AAC records.
     */
    static void writeAac(DecodedAudio audio, int startFrame, int endFrame, File out) throws IOException {
        // The bit rate is 64000 per channel, so stereo gets 128000.
        int channels = audio.getChannelCount();
        int rate = audio.getSampleRate();
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8 * 1024);

        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        MediaMuxer muxer = null;
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // duplicate gives its own position and limit over the same samples. The window covers
            // the interleaved shorts of the chosen frames. The limit is set first so the start
            // position never lies beyond it.
            ShortBuffer samples = audio.getSamples().duplicate();
            samples.limit(endFrame * channels);
            samples.position(startFrame * channels);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            long framesQueued = 0;
            boolean inputDone = false;
            // Each pass feeds one free input buffer, if any, then drains one output buffer. The
            // loop ends only when an output buffer carries the end-of-stream flag.
            while (true) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer input = encoder.getInputBuffer(inIndex);
                        input.clear();
                        // Room is counted in shorts and trimmed to whole frames, so no buffer
                        // splits a frame. For example, 8190 bytes in stereo gives 4095 shorts,
                        // trimmed to 4094.
                        int room = input.remaining() / 2;
                        int count = Math.min(room - room % channels, samples.remaining());
                        // Timestamps come from frames queued so far; after 1024 frames at 44100 Hz
                        // it is 1024*1000000/44100 = 23219 µs.
                        long presentationTimeUs = framesQueued * 1000000L / rate;
                        // Once all samples are queued, an empty buffer carries end-of-stream,
                        // stamped at the time the audio ends.
                        if (count <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            for (int i = 0; i < count; i++) {
                                short sample = samples.get();
                                // Low byte first, so the encoder gets 16-bit little-endian PCM
                                // whatever the buffer's byte order.
                                input.put((byte) sample);
                                input.put((byte) (sample >> 8));
                            }
                            encoder.queueInputBuffer(inIndex, 0, count * 2, presentationTimeUs, 0);
                            framesQueued += count / channels;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, 10000);
                // The muxer can start only after the encoder reports its output format. Output
                // that comes earlier is released unwritten because track is still -1.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer output = encoder.getOutputBuffer(outIndex);
                    // Codec config goes into the track format, not the samples.
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (output != null && info.size > 0 && !config && track >= 0) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        muxer.writeSampleData(track, output, info);
                    }
                    // Every dequeued output buffer goes back to the encoder, whether or not it was
                    // written.
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // The muxer is stopped only if a track was added, which is also when it was started.
            if (track >= 0) {
                muxer.stop();
            }
        } finally {
            // Failures from stop are ignored so the encoder and muxer are still released.
            try {
                encoder.stop();
            } catch (Exception ignored) {
            }
            encoder.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending watcher before the player is released, so no poll reads a released
        // player.
        handler.removeCallbacks(playbackWatcher);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
