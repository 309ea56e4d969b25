/*
 * Drives the main activity's record page under Robolectric. It taps the page's views, takes each
 * service intent the page starts from the shadow application, and delivers it by hand to a
 * RecorderService built with a ServiceController, using start ids that count up within a test.
 * Audio comes from the ShadowAudioRecord source set in setUp. The tests share static state:
 * RecorderService's state and output file, the app's data stores, AppPrefs and the default
 * EventBus. Real sleeps get past tap windows timed by the wall clock, while looper idling runs the
 * UI work the page posts.
 */
package com.mivelor.voicerecorder.ui.fragment;

import static com.mivelor.voicerecorder.core.RecorderServiceTest.end;
import static com.mivelor.voicerecorder.core.RecorderServiceTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderService;
import com.mivelor.voicerecorder.core.RecorderServiceTest;
import com.mivelor.voicerecorder.core.RecorderServiceTest.Tone;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.ui.activity.MainActivity;
import com.mivelor.voicerecorder.ui.activity.PlaybackActivity;
import com.mivelor.voicerecorder.ui.custom.AmplitudeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

import events.RecordingStartEvent;
import prefs.AppPrefs;

/** The record page: record, watch the timer and levels, save, name and file the recording, open it; pause, discard; boost. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    /**
     * Built in each test from the intent the page starts; tearDown ends it only when a test got
     * that far.
     */
    private ServiceController<RecorderService> service;
    /**
     * Kept so tearDown can run the activity through its closing lifecycle.
     */
    private ActivityController<MainActivity> activity;

    @Before
    public void setUp() {
        // Registers 1 << 20 = 1,048,576 total, free and available blocks for the records directory
        // with Robolectric's StatFs shadow, so space queries on it report room to record.
        org.robolectric.shadows.ShadowStatFs.registerStats(app.storage.FileStorage.INSTANCE.getRecordsDir(), 1 << 20, 1 << 20, 1 << 20);
        // Each test's recorder reads this tone source unless a test swaps in another.
        ShadowAudioRecord.setSource(new Tone());
    }

    @After
    public void tearDown() throws InterruptedException {
        // A test that fails before building the service leaves the field null.
        if (service != null) {
            end(service);
        }
        // Cleared here so a source swapped in by one test never reaches the next.
        ShadowAudioRecord.clearSource();
        // and the page, so it stops listening to the recorder and to the app's events
        if (activity != null) {
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void recordSaveAndRename() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the page's views exist
        // and are attached.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the page posted while it was being set up, before any view is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = activity.get();
        // The folder must exist before the rename dialog opens, or the chooser row picked later is
        // missing.
        RecorderApp.getDataStores().getCategoryStore().findOrInsert("Work");

        // The page asks for the service with startService, which Robolectric records instead of
        // running; the intent is read next.
        main.findViewById(R.id.v_record).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        // create() then startCommand with start id 1 hands the page's start intent to the service.
        service = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);
        // Taken while recording so the saved record can be found by path and the rename checked
        // against the same directory.
        File file = RecorderService.getOutputFile();
        TextView duration = main.findViewById(R.id.tv_duration);
        String before = duration.getText().toString();
        // The real sleep moves the wall clock the recording reads; idleFor then moves the main
        // looper's clock by the same 2200 ms so the timer and level updates posted to it run.
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertNotEquals(before, duration.getText().toString());
        assertFalse(((AmplitudeView) main.findViewById(R.id.av_amplitude_view)).getAmplitudes().isEmpty());

        // Confirm sends a second intent, delivered with start id 2; saving ends with the service
        // stopping itself, which runUntil waits for.
        main.findViewById(R.id.v_confirm).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by the path from before the rename; its id is used below to check the same row
        // after the rename.
        Record record = RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath());
        assertNotNull(record);

        // The dialog that opens after saving holds the name field, the folder chooser and the OK
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // a path separator typed or pasted into the name is dropped
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Inter/view");
        // the folder chooser under the name lists the folders
        dialog.findViewById(R.id.cv_category).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The chooser opens as a popup window whose rows sit under R.id.content, each with a name
        // view.
        ViewGroup rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.content);
        // Clicks the row whose name reads "Work"; if none matches, the folder assertion below
        // fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Work".equals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Work", ((TextView) dialog.findViewById(R.id.tv_folder)).getText().toString());
        dialog.findViewById(R.id.v_rename_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // "Inter/view" loses its separator and keeps the recording's extension, giving
        // "Interview.mp3" in the same directory.
        File renamed = new File(file.getParentFile(), "Interview.mp3");
        assertTrue(renamed.exists());
        // The old file is gone, so the rename moved the file rather than copying it.
        assertFalse(file.exists());
        // The id taken before the rename still finds the row, now holding the new name, path and
        // folder.
        Record stored = RecorderApp.getDataStores().getRecordStore().findById(record.getId());
        assertEquals("Interview.mp3", stored.getName());
        assertEquals(renamed.getAbsolutePath(), stored.getPath());
        assertEquals("Work", stored.getCategory());

        // the result card opens playback of the record (a tap 600 ms after the last one, by the wall clock)
        RecorderApp.instance.lastCheckTime -= 1000;
        // With lastCheckTime 1000 ms in the past, 1000 is more than the 600 ms window, so this tap
        // goes through without a real sleep.
        main.findViewById(R.id.v_play).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        // The record id travels as a string extra, so it is compared with String.valueOf of the
        // id.
        assertEquals(String.valueOf(record.getId()), play.getStringExtra("arg_record_id"));

        // the next recording puts the card away and shows the hint that leads to the list
        Thread.sleep(1200);
        // The 1200 ms sleep clears the record button's window from its last tap; only the page is
        // checked here, so the second recording's intent is never delivered.
        main.findViewById(R.id.v_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.l_tip).getVisibility());
        main.findViewById(R.id.b_tip_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tip's action moves the pager to its second page, index 1.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertTrue(AppPrefs.INSTANCE.isPositionHintShown());
    }

    @Test
    public void pauseFromTheRecordButtonThenDiscardAfterConfirmingLeavesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = activity.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.v_record).performClick();
        // Same start as the first test, without idling first: the intent is taken straight from
        // the shadow application.
        service = Robolectric.buildService(RecorderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        File file = RecorderService.getOutputFile();
        // the buttons ignore taps that follow the last one within 1.2 s (record) or 0.6 s (wall clock)
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();

        // A record tap while recording pauses; the intent is delivered as start id 2, and the
        // state is read right after.
        main.findViewById(R.id.v_record).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(RecorderController.RecorderState.PAUSED, RecorderService.getState());
        // 600 ms clears the cancel button's window from the previous tap.
        Thread.sleep(600);
        // Cancel only opens a confirm dialog, so no service intent exists until the positive
        // button is pressed.
        main.findViewById(R.id.v_cancel).performClick();
        assertEquals(null, shadowOf(app).getNextStartedService());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        // The discard intent is sent by work posted to the looper, which the 500 ms idle runs
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // The file is deleted on a worker, so the test polls until it is gone before checking
        // state and store.
        runUntil(() -> !file.exists());

        assertFalse(file.exists());
        assertEquals(RecorderController.RecorderState.IDLE, RecorderService.getState());
        // A discarded recording leaves no row for its path.
        assertEquals(null, RecorderApp.getDataStores().getRecordStore().findByPath(file.getAbsolutePath()));
    }

    @Test
    public void afterARecorderFaultTheNextRecordingPulsesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Swaps the tone for the failing source for this test only; tearDown clears it.
        ShadowAudioRecord.setSource(RecorderServiceTest.FAILING);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = activity.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.v_record).performClick();
        service = Robolectric.buildService(RecorderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The fault makes the service stop itself; the page must then have stopped its pulse.
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.v_center_circle).getVisibility());

        Thread.sleep(1200);
        main.findViewById(R.id.v_record).performClick();
        // Read right after the tap, before any intent is delivered, so the pulse comes from the
        // page itself.
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_center_circle).getVisibility());
    }

    /** Counts the recording starts the page announces. */
    public static class Starts {
        /**
         * Written on the posting thread; the test reads it only after unregistering.
         */
        int count;

        @Subscribe
        public void on(RecordingStartEvent e) {
            count++;
        }
    }

    @Test
    public void aPageOpenedWhilePausedAnnouncesTheRecordingOnlyOnItsFirstResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is started and then paused with intents built directly with the command
        // extra, start ids 1 and 2, before the page exists.
        service = Robolectric.buildService(RecorderService.class, new Intent(app, RecorderService.class)
                .putExtra(RecorderService.ACTION_START_COMMAND, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        service.withIntent(new Intent(app, RecorderService.class).putExtra(RecorderService.ACTION_START_COMMAND, RecorderService.PAUSE_COMMAND)).startCommand(0, 2);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = activity.get();
        shadowOf(Looper.getMainLooper()).idle();
        Starts starts = new Starts();
        // Registered after the page is set up, so any announcement made while it was created is
        // not counted.
        EventBus.getDefault().register(starts);

        // resume, pause, resume: the record button ignores taps within 1.2 s of the last one
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1200);
            main.findViewById(R.id.v_record).performClick();
            // Start ids 3, 4 and 5 follow the two used above; the taps resume, pause and resume.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3 + i);
        }
        // Unregistered before asserting so the counter never outlives the test.
        EventBus.getDefault().unregister(starts);
        assertEquals(RecorderController.RecorderState.RECORDING, RecorderService.getState());
        // Three taps, two resumes, yet one start event: only the first resume of a recording
        // paused before the page opened announces it.
        assertEquals(1, starts.count);
    }

    @Test
    public void theBoostToggleExplainsItselfOnceThenSwitches() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = activity.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The toggle is the first child of the boost toggle container.
        View toggle = ((ViewGroup) main.findViewById(R.id.l_boost_toggle_left)).getChildAt(0);

        toggle.performClick();
        // The first tap shows an explanation; its positive button turns the booster on.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppPrefs.INSTANCE.isUseVolumeBooster());
        // Kept to show that the second tap opens no new dialog.
        Dialog explanation = ShadowDialog.getLatestDialog();

        // 600 ms clears the toggle's window from the last tap.
        Thread.sleep(600);
        toggle.performClick();
        assertFalse(AppPrefs.INSTANCE.isUseVolumeBooster());
        assertEquals(explanation, ShadowDialog.getLatestDialog());
    }
}
