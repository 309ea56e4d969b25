package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.core.RecorderService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theMenuOpensSettingsWhereFormatAndRateAreStoredForTheNextRecording() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.panel_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        TextView format = settings.findViewById(R.id.settings_detail_label_a);
        assertEquals("MP3", format.getText().toString());
        settings.findViewById(R.id.settings_detail_row_c).performClick();
        settings.findViewById(R.id.settings_detail_row_d).performClick();
        assertEquals("M4A", format.getText().toString());
        assertEquals("m4a", AppPrefs.INSTANCE.getAudioFormat());
        assertEquals(48000, AppPrefs.INSTANCE.getSampleRate());

        settings.findViewById(R.id.settings_row_g).performClick();
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        RecorderService.startRecordingService(settings);
        Intent start = shadowOf(settings.getApplication()).getNextStartedService();
        Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(RecorderService.getOutputFile().getName().endsWith(".m4a"));
        assertEquals(48000, AppPrefs.INSTANCE.getCachedSampleRate());
        RecorderService.sendDiscard(settings);
    }
}
