/*
 * Runs the audio editor activity on a generated file, with Robolectric's shadow extractor and
 * codecs in place of real media decoding, then keeps part of the audio and saves it. The test
 * waits for the save button to be enabled, sets a selection, clicks save and waits for the
 * activity to finish. The result intent must point to a shorter "_cut" file beside the source and
 * report the cut's duration. waitFor sleeps, then idles the main looper, up to 500 times without
 * asserting, so a timeout only shows in the checks that follow.
 */
package com.mivelor.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import com.mivelor.voicerecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {

    // The editor decodes and saves on its own thread and posts the result to the main looper.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theKeptPartIsSavedAsAShorterFileBesideTheRecord() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "records");
        dir.mkdirs();
        File source = new File(dir, "memo.mp3");
        // Two seconds of 8 kHz mono 16-bit audio; the test codecs pass the bytes through.
        byte[] pcm = new byte[2 * 8000 * 2];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(pcm);
        }
        // Registers the same bytes as an MPEG track at 8000 Hz mono for this path, so the
        // extractor finds a track when the activity opens the file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getAbsolutePath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 8000, 1), pcm);
        // 4096-byte input and output buffers, with the lambda copying each input buffer to the
        // output unchanged; the same config serves the MPEG decoder and the AAC encoder.
        ShadowMediaCodec.CodecConfig passThrough =
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingdroidEditActivity.class);
        intent.setData(Uri.parse(source.getAbsolutePath()));
        RingdroidEditActivity activity =
                Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        // An enabled save button is taken as the sign that loading has finished.
        waitFor(() -> activity.findViewById(R.id.editor_save).isEnabled());

        // The span of 1000 between the two values is expected back as a cut duration of 1.0 in the
        // result extra.
        activity.setSelection(500f, 1500f);
        activity.findViewById(R.id.editor_save).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        File cut = new File(result.getData().getPath());
        // The output keeps the source's folder and base name, adding "_cut" and the m4a extension,
        // and must be non-empty but shorter than the source.
        assertEquals(new File(dir, "memo_cut.m4a"), cut);
        assertTrue(cut.length() > 0 && cut.length() < source.length());
        assertEquals(1.0, result.getDoubleExtra("audio_editor_cut_duration", 0), 0.001);
    }
}
