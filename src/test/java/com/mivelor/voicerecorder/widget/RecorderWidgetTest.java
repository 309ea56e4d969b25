/*
 * Drives RecorderWidget by calling onReceive directly with its action strings, then hands each
 * service intent the widget starts to a RecorderService built with a ServiceController. The widget
 * drops taps by the static lastActionTime, measured by the wall clock; tests push it 1000 ms back
 * before a tap that must go through, and tearDown resets it to 0 so no test inherits another's
 * window. Service state, the output file and the record store are shared and read after each step.
 * Audio comes from the tone set in setUp.
 */
package com.mivelor.voicerecorder.widget;

import static com.mivelor.voicerecorder.core.RecorderServiceTest.end;
import static com.mivelor.voicerecorder.core.RecorderServiceTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderService;
import com.mivelor.voicerecorder.core.RecorderServiceTest.Tone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;

/** Start, pause, resume and discard from the home-screen widget; stop from the notification's stop button. */
@RunWith(RobolectricTestRunner.class)
public class RecorderWidgetTest {

    /**
     * Null in a test that builds no service, so tearDown skips ending it.
     */
    private ServiceController<RecorderService> controller;

    @Before
    public void setUp() {
        // Gives the records directory 1,048,576 total, free and available blocks, so space queries
        // on it report room to record.
        org.robolectric.shadows.ShadowStatFs.registerStats(app.storage.FileStorage.INSTANCE.getRecordsDir(), 1 << 20, 1 << 20, 1 << 20);
        ShadowAudioRecord.setSource(new Tone());
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            end(controller);
        }
        ShadowAudioRecord.clearSource();
        // Resetting to 0 lets a test's first tap through without shifting the clock, as the
        // multi-widget test relies on.
        RecorderWidget.lastActionTime = 0;
    }

    /** A tap on the widget's button a second after the last one (its debounce reads the wall clock); the command reaches the service. */
    private void tap(Application app, String action) {
        // Moving the last tap 1000 ms into the past puts this one outside the one-second window.
        RecorderWidget.lastActionTime -= 1000;
        new RecorderWidget().onReceive(app, new Intent(app, RecorderWidget.class).setAction(action));
        // Fails on a null intent if the widget started nothing, so this helper fits only taps that
        // must get through; the dropped tap is checked inline.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    @Test
    public void widgetStartsAndNotificationStopSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // RECORD_AUDIO has not been granted yet in this test.
        new RecorderWidget().onReceive(app, new Intent(app, RecorderWidget.class).setAction("vr_widget_action_start"));
        // without the permission nothing starts
        assertEquals(null, shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Shifted so the granted start is not dropped as falling within a second of the first tap.
        RecorderWidget.lastActionTime -= 1000;
        new RecorderWidget().onReceive(app, new Intent(app, RecorderWidget.class).setAction("vr_widget_action_start"));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        controller = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        File file = RecorderService.getOutputFile();
        // The real sleep and the looper idle of the same 1200 ms let the recording run before it
        // is stopped.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        // The notification's stop action is a broadcast; the idle below delivers it to the
        // receiver registered for it.
        app.sendBroadcast(new Intent("voice_recorder_notification_stop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
        RecorderService service = controller.get();
        // The service saves and then stops itself, which runUntil waits for before the file and
        // store are checked.
        runUntil(() -> shadowOf(service).isStoppedBySelf());

        assertTrue(file.getName().endsWith(".mp3"));
        assertNotNull(RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aStartFromOneWidgetShowsRecordingOnEveryPlacedWidget() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Places two widgets with the widget layout; both ids are checked after one tap.
        int[] ids = widgets.createWidgets(RecorderWidget.class, R.layout.widget, 2);
        // No service is built, so the status must come from the widget pushing its view to every
        // placed widget.
        new RecorderWidget().onReceive(app, new Intent(app, RecorderWidget.class).setAction("vr_widget_action_start"));
        for (int id : ids) {
            assertEquals(app.getString(R.string.widget_status_recording),
                    ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_text_status)).getText().toString());
        }
    }

    @Test
    public void widgetPausesResumesAndDiscardsAndDropsATapWithinASecond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is started directly; the widget is used only for pause, resume and discard.
        controller = Robolectric.buildService(RecorderService.class, new Intent(app, RecorderService.class)
                .putExtra(RecorderService.ACTION_START_COMMAND, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        File file = RecorderService.getOutputFile();
        Thread.sleep(300);

        tap(app, "vr_widget_action_pause");
        assertEquals(RecorderController.RecorderState.PAUSED, RecorderService.getState());
        // Sent right after the pause tap without shifting lastActionTime, so it falls within the
        // second and is dropped; no service intent is started.
        new RecorderWidget().onReceive(app, new Intent(app, RecorderWidget.class).setAction("vr_widget_action_resume"));
        assertEquals(null, shadowOf(app).getNextStartedService());
        tap(app, "vr_widget_action_resume");
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        Thread.sleep(300);
        tap(app, "vr_widget_action_discard");
        // Discarding deletes the file on a worker, so the test polls until it is gone.
        runUntil(() -> !file.exists());

        assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
        assertFalse(file.exists());
    }
}
