package com.mivelor.voicerecorder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;

/** Start from the home-screen widget, stop from the notification's stop button. */
@RunWith(RobolectricTestRunner.class)
public class RecorderWidgetTest {

    @Before
    public void setUp() {
        // a recording another test class left running would carry over in the static state
        com.mivelor.voicerecorder.core.RecorderService.state = com.mivelor.voicerecorder.core.RecorderController.RecorderState.IDLE;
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
    public void widgetStartsAndNotificationStopSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new RecorderWidget().onReceive(app, new Intent(app, RecorderWidget.class).setAction("vr_widget_action_start"));
        // without the permission nothing starts
        assertEquals(null, shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecorderWidget.lastActionTime = 0;
        new RecorderWidget().onReceive(app, new Intent(app, RecorderWidget.class).setAction("vr_widget_action_start"));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        ServiceController<RecorderService> controller = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        File file = RecorderService.getOutputFile();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        app.sendBroadcast(new Intent("voice_recorder_notification_stop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
        RecorderService service = controller.get();
        for (int i = 0; i < 100 && service.recorder.outputStream != null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertTrue(file.getName().endsWith(".mp3"));
        assertNotNull(RecorderApp.getPreferences().getRecordStore().findByPath(file.getAbsolutePath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
