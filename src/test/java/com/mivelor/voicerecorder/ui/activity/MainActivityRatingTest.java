/*
 * Checks when MainActivity sends the user to the rating screen, the in-app review or the survey
 * after a playback or a saved recording, and that permission launchers survive another fragment's
 * removal. Gates are set up by writing Prefs, ReviewPrefs, VersionPrefs and AppPrefs directly:
 * first-launch time, rated, dismissed and satisfied flags, installed version and open days.
 * ReviewPrefs is reset and every opened activity is destroyed after each test so this state does
 * not leak. record() creates a real file plus a store entry, playAndClose() runs a full
 * PlaybackActivity lifecycle, and started() drains MainActivity's started intents so each check
 * sees only newer starts.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.mivelor.lib.common.app.CommonFragment;
import com.mivelor.lib.feedback.ui.ConversationActivity;
import com.mivelor.lib.rating.RatingActivity;
import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderService;
import com.mivelor.voicerecorder.core.RecorderServiceTest;
import com.mivelor.voicerecorder.data.model.Record;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.storage.FileStorage;
import kotlin.Unit;
import prefs.AppPrefs;
import prefs.VersionPrefs;
import rating.ReviewPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * After a playback or a saved recording MainActivity asks for a rating or offers the survey, each behind its gate.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRatingTest {
    /**
     * Milliseconds in a day. 5 * DAY = 432,000,000 ms is used to backdate the first launch.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Insertion order matters: the first entry is the MainActivity controller, which one test
     * pauses and resumes through opened.get(0).
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        // ReviewPrefs is a singleton, so without a reset the prompt count and flags would carry
        // into the next test.
        ReviewPrefs.INSTANCE.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Record record(String name) throws IOException {
        // The file must exist in the records directory. It holds 1024 zero bytes, so the store
        // sees a non-zero size.
        File file = new File(FileStorage.INSTANCE.getRecordsDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // Robolectric's player only knows media that is registered. This one lasts 20000 ms and
        // has a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        return RecorderApp.getDataStores().getRecordStore()
                .createRecord(name, file.getAbsolutePath(), 20000L, file.length(), 1L, null);
    }

    private MainActivity openMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        // One second of looper time lets MainActivity's start-up work run before a test acts.
        idle(1000);
        return controller.get();
    }

    /** Plays a recording as the List page opens it, then closes the player. */
    private static void playAndClose(Record record) {
        // The extras are the ones the List page passes: the record id as a string and a
        // date-ascending sort.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("arg_record_id", record.getId().toString())
                .putExtra("arg_current_sort", "DATETIME")
                .putExtra("arg_current_order", "ASC");
        ActivityController<PlaybackActivity> playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        // The first 400 ms let playback start, and the 400 ms after destroy let MainActivity react
        // to the player closing.
        idle(400);
        playback.pause().stop().destroy();
        idle(400);
    }

    /** The next screen MainActivity started of the given class, or null. */
    private static Intent started(MainActivity main, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }

    @Test
    public void theStarDialogWaitsForFiveDaysAndTwoRecordingsAndOneStarOpensTheConversation() throws Exception {
        Record first = record("a.m4a");
        MainActivity main = openMain();
        playAndClose(first);
        // A fresh install with one recording must not ask for a rating.
        assertNull(started(main, RatingActivity.class));

        // Moves the stored first launch five days back, passing the day gate. One recording still
        // keeps the prompt away.
        Prefs.putLong("rating_first_launch", ReviewPrefs.INSTANCE.firstLaunch() - 5 * DAY);
        playAndClose(first);
        assertNull(started(main, RatingActivity.class));

        // A second recording completes the gate, so the next playback starts RatingActivity
        // without showing a dialog in MainActivity.
        record("b.m4a");
        playAndClose(first);
        Intent rating = started(main, RatingActivity.class);
        assertNotNull(rating);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        ActivityController<RatingActivity> controller = Robolectric.buildActivity(RatingActivity.class, rating).setup();
        opened.add(controller);
        // Three seconds let the rating screen's start-up delays pass before a star can be clicked.
        idle(3000);
        controller.get().findViewById(R.id.empty_star_1).performClick();
        idle(1000);
        ((ViewGroup) controller.get().findViewById(R.id.rating_button)).getChildAt(0).performClick();
        idle(1000);
        assertNotNull(started(main, ConversationActivity.class));
    }

    @Test
    public void aSavedRecordingAsksForTheRatingToo() throws Exception {
        record("a.m4a");
        Prefs.putLong("rating_first_launch", ReviewPrefs.INSTANCE.firstLaunch() - 5 * DAY);
        // Reports 1 << 20 = 1,048,576 total, free and available blocks for the records directory,
        // so the recorder finds storage space there.
        ShadowStatFs.registerStats(FileStorage.INSTANCE.getRecordsDir(), 1 << 20, 1 << 20, 1 << 20);
        MainActivity main = openMain();
        Intent command = new Intent(main, RecorderService.class);
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class,
                command.putExtra(RecorderService.ACTION_START_COMMAND, RecorderService.START_COMMAND)).create().startCommand(0, 1);
        // Real time passes so the recording has some length before the stop command.
        Thread.sleep(300);
        service.withIntent(new Intent(command).putExtra(RecorderService.ACTION_START_COMMAND, RecorderService.STOP_COMMAND)).startCommand(0, 2);
        // Waits until the service has called stopSelf, which is when the recording counts as
        // saved.
        RecorderServiceTest.runUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        idle(1500);
        assertNotNull(started(main, RatingActivity.class));
    }

    @Test
    public void aQuickReturnFromTheStoreAfterFiveStarsLeadsTheNextPromptToTheInAppReview() throws Exception {
        Record first = record("a.m4a");
        record("b.m4a");
        Prefs.putLong("rating_first_launch", ReviewPrefs.INSTANCE.firstLaunch() - 5 * DAY);
        MainActivity main = openMain();
        playAndClose(first);
        ActivityController<RatingActivity> controller =
                Robolectric.buildActivity(RatingActivity.class, started(main, RatingActivity.class)).setup();
        opened.add(controller);
        // MainActivity is paused while the rating screen is on top, as Android would do, so the
        // later resume looks like a return from the store.
        opened.get(0).pause();
        idle(3000);
        controller.get().findViewById(R.id.empty_star_5).performClick();
        idle(1000);
        ((ViewGroup) controller.get().findViewById(R.id.rating_button)).getChildAt(0).performClick();
        idle(1000);
        // back from the store within 4 s: not satisfied, so the next prompt is the in-app review
        // (the Play service answers it with an error here)
        opened.get(0).resume();

        playAndClose(first);
        // Exactly one prompt has been counted. The second playback does not start RatingActivity,
        // because the prompt goes to the in-app review path.
        assertEquals(1, ReviewPrefs.INSTANCE.promptCount());
        assertNull(started(main, RatingActivity.class));
    }

    @Test
    public void eachFailedInAppReviewIsReportedOnceAndTheThirdPromptEndsThem() throws Exception {
        Record first = record("a.m4a");
        // Rated, dismissed and unsatisfied is the state in which playbacks lead to the in-app
        // review.
        ReviewPrefs.INSTANCE.setRated(true);
        ReviewPrefs.INSTANCE.setDismissed(true);
        ReviewPrefs.INSTANCE.setSatisfied(false);
        openMain();
        for (int i = 0; i < 3; i++) playAndClose(first);
        // Only the two actions of interest are kept, in log order. Two failed reviews are each
        // reported once, and the third prompt shows the dialog.
        assertEquals(List.of("action: iar_error", "action: iar_error", "action: dialog_view"), ShadowLog.getLogsForTag("Analytics").stream()
                .map(log -> log.msg).filter(msg -> msg.equals("action: iar_error") || msg.equals("action: dialog_view")).toList());
        assertTrue(ReviewPrefs.INSTANCE.isCompleted());
    }

    /**
     * Public and static, so the fragment manager can create it without an outer instance. It
     * demands only RECORD_AUDIO.
     */
    public static class NeedsMic extends CommonFragment {
        @Override
        public String[] getRequiredPermissions() {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }
    }

    @Test
    public void twoPagesAskingForPermissionsKeepTheirOwnLaunchers() {
        MainActivity main = openMain();
        // Granting first means the launcher's result comes back as granted without any user step.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NeedsMic first = new NeedsMic(), second = new NeedsMic();
        main.getSupportFragmentManager().beginTransaction().add(first, "first").add(second, "second").commitNow();
        // Removing the first fragment must not disturb the launcher the second fragment
        // registered.
        main.getSupportFragmentManager().beginTransaction().remove(first).commitNow();
        boolean[] granted = {false};
        // The Kotlin callback has to return Unit, so Unit.INSTANCE is returned.
        second.permissionObserver.onGranted = () -> {
            granted[0] = true;
            return Unit.INSTANCE;
        };
        second.permissionObserver.dialogLauncher.launch(second.getRequiredPermissions());
        idle(100);
        assertTrue(granted[0]);
    }

    @Test
    public void theSurveyIsOfferedOnceItsGateHoldsAndNotAgainWhenCompleted() throws Exception {
        Record first = record("a.m4a");
        record("b.m4a");
        VersionPrefs.INSTANCE.setInstalledVersion(20404);
        // Seeds the installed version and the set of open days before MainActivity opens.
        AppPrefs.INSTANCE.setOpenDays(new LinkedHashSet<>(List.of("", "20261201", "20261202", "20261203")));
        MainActivity main = openMain();
        playAndClose(first);
        // The first playback must not offer the survey, while the second one shows the dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        playAndClose(first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button must start SurveyActivity from MainActivity.
        dialog.findViewById(R.id.confirm_positive).performClick();
        idle(400);
        assertNotNull(started(main, SurveyActivity.class));

        // a later day: the completed survey stays away
        Prefs.putString("survey_v20407_shown_date", "20000101");
        playAndClose(first);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
