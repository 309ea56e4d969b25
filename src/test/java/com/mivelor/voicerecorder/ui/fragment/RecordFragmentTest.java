package com.mivelor.voicerecorder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderService;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.ui.activity.MainActivity;
import com.mivelor.voicerecorder.ui.custom.AmplitudeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The record page: record, watch the timer and levels, save, name the recording. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    @Before
    public void setUp() {
        // a recording another test class left running would carry over in the static state
        com.mivelor.voicerecorder.core.RecorderService.state = com.mivelor.voicerecorder.core.RecorderController.RecorderState.IDLE;
        org.robolectric.shadows.ShadowStatFs.registerStats(app.storage.FileStorage.INSTANCE.getRecordsDir(), 1 << 20, 1 << 20, 1 << 20);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean block) {
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 44100));
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordSaveAndRename() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = activity.get();

        main.findViewById(R.id.v_record).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);
        File file = RecorderService.getOutputFile();
        TextView duration = main.findViewById(R.id.tv_duration);
        String before = duration.getText().toString();
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertNotEquals(before, duration.getText().toString());
        assertFalse(((AmplitudeView) main.findViewById(R.id.av_amplitude_view)).getAmplitudes().isEmpty());

        main.findViewById(R.id.v_confirm).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        for (int i = 0; i < 100 && service.get().recorder.outputStream != null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Record record = RecorderApp.getPreferences().getRecordStore().findByPath(file.getAbsolutePath());
        assertNotNull(record);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Interview");
        dialog.findViewById(R.id.v_rename_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File renamed = new File(file.getParentFile(), "Interview.mp3");
        assertTrue(renamed.exists());
        assertFalse(file.exists());
        Record stored = RecorderApp.getPreferences().getRecordStore().findById(record.getId());
        assertEquals("Interview.mp3", stored.getName());
        assertEquals(renamed.getAbsolutePath(), stored.getPath());
    }
}
