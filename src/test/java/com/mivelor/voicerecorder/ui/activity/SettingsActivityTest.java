/*
 * Drives the settings screen through Robolectric in two tests. The first follows the menu button
 * on MainActivity into SettingsActivity and changes the format rows. It then starts a
 * RecorderService to check that the stored format and sample rate reach the next recording. The
 * second checks the trash row against an empty and a filled trash store. Both tests write to the
 * app-wide AppPrefs and data stores, so the first one discards its recording and destroys the main
 * page before it returns.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.TextView;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Trash;
import com.mivelor.voicerecorder.core.RecorderService;
import com.mivelor.voicerecorder.core.RecorderServiceTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ServiceController;

import app.storage.FileStorage;
import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theMenuOpensSettingsWhereFormatAndRateAreStoredForTheNextRecording() throws InterruptedException {
        org.robolectric.android.controller.ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = page.get();
        // One simulated second on the main looper lets the main page's posted startup work run
        // before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.panel_button).performClick();
        // The click only records the intent on the activity shadow, and SettingsActivity is then
        // built from that same intent so any extras it carries reach the settings page.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        TextView format = settings.findViewById(R.id.settings_detail_label_a);
        // MP3 is the label before any row is clicked.
        assertEquals("MP3", format.getText().toString());
        // Row c and then row d are clicked, and the label and prefs are read at once with no
        // idling, so both clicks must update the view and the stored format and rate
        // synchronously.
        settings.findViewById(R.id.settings_detail_row_c).performClick();
        settings.findViewById(R.id.settings_detail_row_d).performClick();
        assertEquals("M4A", format.getText().toString());
        assertEquals("m4a", AppPrefs.INSTANCE.getAudioFormat());
        assertEquals(48000, AppPrefs.INSTANCE.getSampleRate());

        // With nothing in the trash, the trash row starts no activity.
        settings.findViewById(R.id.settings_row_g).performClick();
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Makes StatFs report 1 << 20 (1,048,576) total, free and available blocks for the
        // recordings directory, instead of the shadow's defaults.
        ShadowStatFs.registerStats(FileStorage.INSTANCE.getRecordsDir(), 1 << 20, 1 << 20, 1 << 20);
        // Registers an AAC encoder with 1 << 16 (65,536) byte input and output buffers whose codec
        // copies each input buffer straight to the output, so encoding to .m4a can run under
        // Robolectric.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        // This only records a start intent on the application shadow; buildService below creates
        // the service with that intent and delivers it as start id 1.
        RecorderService.startRecordingService(settings);
        Intent start = shadowOf(settings.getApplication()).getNextStartedService();
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The .m4a extension shows that the format picked on the settings page chose the output
        // file's type.
        assertTrue(RecorderService.getOutputFile().getName().endsWith(".m4a"));
        assertEquals(48000, AppPrefs.INSTANCE.getCachedSampleRate());
        // The discard is queued as a second start intent, which the next line hands to the same
        // controller with start id 2, following the first command's id 1.
        RecorderService.sendDiscard(settings);
        // Robolectric hands a running service no command and ends none: deliver the discard, end it as Android does
        RecorderServiceTest.end(service.withIntent(shadowOf(settings.getApplication()).getNextStartedService()).startCommand(0, 2));
        // and the main page, which would otherwise go on answering the app's events in later tests
        page.pause().stop().destroy();
    }

    @Test
    public void theTrashRowOpensTheNewestTrashItemOrSaysTheTrashIsEmpty() throws Exception {
        // The activity is built with no intent, so this test does not depend on the menu path used
        // above.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_row_g).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper lets the toast be posted before its text is read; an empty trash must
        // give the trash_empty text and start nothing.
        assertEquals(settings.getString(R.string.trash_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        List<Trash> items = new ArrayList<>();
        // Trash times 2, 3 and 1 are inserted out of order, so the newest item (time 3) is neither
        // the first nor the last inserted, and the row has to choose by trash time rather than by
        // insertion position.
        for (long time : new long[] {2, 3, 1}) {
            Trash item = new Trash();
            item.setName(time + ".mp3");
            item.setPath("/trash/" + time + ".mp3");
            item.setTrashTime(time);
            RecorderApp.getDataStores().getTrashStore().getTrashDao().insert(item);
            items.add(item);
        }
        settings.findViewById(R.id.settings_row_g).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(TrashPlayActivity.class.getName(), open.getComponent().getClassName());
        // items.get(1) is the item with trash time 3; its id, read back from the inserted object,
        // must be the string passed under arg_trash_id.
        assertEquals(items.get(1).getId().toString(), open.getStringExtra("arg_trash_id"));
    }
}
