/*
 * Checks PlaybackActivity end to end under Robolectric: playback and pause, next and previous,
 * repeat, speed, rename, delete, folder move, the audio editor's result and the banner.
 * ShadowSpeedPlayer, installed through @Config, lets playback speed be set and read back. Most
 * steps go through click(), which first advances the looper and clears the app's click-throttle
 * timestamp, then clicks and idles again, so consecutive clicks are all accepted. The
 * package-private static helpers (record, open, idle, click, label, waitFor) build real files and
 * store records and open the screen as the List page would.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.android.material.slider.Slider;
import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.storage.FileStorage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackActivityTest.ShadowSpeedPlayer.class, application = RecorderApp.class)
public class PlaybackActivityTest {

    /** MediaPlayer's playback params are native; this shadow keeps them in a field. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so reads before any set return a normal speed.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    static Record record(String name, long duration, long timestamp) throws IOException {
        // The file holds 1024 zero bytes in the records directory, so it exists with a non-zero
        // size.
        File file = new File(FileStorage.INSTANCE.getRecordsDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // The duration is registered with the shadow player cast to int, with a preparation delay
        // of 0. It is stored on the record as the same long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        // The timestamp decides the order of records under the date-ascending sort that open()
        // passes.
        return RecorderApp.getDataStores().getRecordStore()
                .createRecord(name, file.getAbsolutePath(), duration, file.length(), timestamp, null);
    }

    /** Opens the screen as the List page does; the player starts 300 ms later. */
    static PlaybackActivity open(Record record) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("arg_record_id", record.getId().toString())
                .putExtra("arg_current_sort", "DATETIME")
                .putExtra("arg_current_order", "ASC");
        // Setup plus 400 ms of looper time covers the 300 ms delay before the player starts.
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        idle(400);
        return activity;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MediaPlayer player(PlaybackActivity activity) {
        // Reads the activity's private field named player, so tests can check the real MediaPlayer
        // state.
        return ReflectionHelpers.getField(activity, "player");
    }

    static void click(Activity activity, int id) {
        idle(700); // past the 320 ms re-enable delay
        RecorderApp.instance.lastCheckTime = 0; // the 600 ms click throttle reads the wall clock, which idle() doesn't move
        activity.findViewById(id).performClick();
        // 400 ms after the click lets the work it posts run.
        idle(400);
    }

    static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of about 10 ms each. There is no assertion here, so callers check the
        // condition themselves afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10); // moves the clock, so delayed posts (the dialog's 160 ms confirm) run too
        }
    }

    @Test
    public void playMovesTheSliderAndPauseResumes() throws Exception {
        PlaybackActivity activity = open(record("a.m4a", 20000, 1));
        assertTrue(player(activity).isPlaying());

        idle(2000);
        Thread.sleep(300); // the progress timer ticks on its own thread
        // Runs whatever the timer thread posted to the main looper during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Slider) activity.findViewById(R.id.detail_slider)).getValue() > 0);

        // The same control pauses and then resumes.
        click(activity, R.id.detail_section_two);
        assertFalse(player(activity).isPlaying());
        click(activity, R.id.detail_section_two);
        assertTrue(player(activity).isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        // Timestamps 1 and 2 place a before b. Next from b wraps to a, and previous from a wraps
        // to b.
        Record a = record("a.m4a", 20000, 1);
        record("b.m4a", 20000, 2);
        PlaybackActivity activity = open(a);

        click(activity, R.id.detail_section_three);
        assertEquals("b.m4a", label(activity, R.id.detail_label_text));
        click(activity, R.id.detail_section_three);
        assertEquals("a.m4a", label(activity, R.id.detail_label_text));
        click(activity, R.id.detail_section_four);
        assertEquals("b.m4a", label(activity, R.id.detail_label_text));
        assertTrue(player(activity).isPlaying());
    }

    @Test
    public void repeatSingleReplaysTheRecord() throws Exception {
        record("b.m4a", 20000, 2);
        // The record is only 3000 ms long, and b exists as a possible next track. After 3500 ms
        // the label still shows a and the player is playing, so single repeat restarted a instead
        // of advancing.
        PlaybackActivity activity = open(record("a.m4a", 3000, 1));
        click(activity, R.id.detail_section_six);

        idle(3500);
        assertEquals("a.m4a", label(activity, R.id.detail_label_text));
        assertTrue(player(activity).isPlaying());
    }

    static void pickSpeed(Activity activity, int list, String text) {
        // Opens the speed dialog, then clicks every option whose text matches. If nothing matches,
        // nothing is clicked.
        click(activity, R.id.detail_section_eight);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(list);
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            if (text.equals(((TextView) option.findViewById(R.id.choice_text)).getText().toString())) {
                option.findViewById(R.id.choice_item).performClick();
            }
        }
        idle(400);
    }

    @Test
    public void aSpeedChosenWhilePausedAppliesOnResume() throws Exception {
        PlaybackActivity activity = open(record("a.m4a", 20000, 1));
        pickSpeed(activity, R.id.speedOptions, "1.5x");
        // Chosen while playing, 1.5x applies to the player at once.
        assertEquals(1.5f, player(activity).getPlaybackParams().getSpeed(), 0.001f);

        click(activity, R.id.detail_section_two);
        pickSpeed(activity, R.id.speedOptions, "2.0x");
        // While paused, the choice shows on the screen at once. The check after the resume click
        // verifies the player gets 2.0.
        assertEquals("2.0x", label(activity, R.id.detail_name_text));
        click(activity, R.id.detail_section_two);
        assertEquals(2f, player(activity).getPlaybackParams().getSpeed(), 0.001f);
    }

    private static void rename(PlaybackActivity activity, String name) {
        // This row opens the rename dialog, which is filled in and confirmed without any checks in
        // between.
        click(activity, R.id.quad_third_row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameInput)).setText(name);
        dialog.findViewById(R.id.confirmButton).performClick();
        idle(400);
    }

    @Test
    public void renameRenamesTheFileAndRefusesTakenOrEmptyNames() throws Exception {
        Record a = record("a.m4a", 20000, 1);
        record("c.m4a", 20000, 2);
        PlaybackActivity activity = open(a);

        // "c" clashes with the existing c.m4a, and " " is blank. Neither rename may touch the
        // original file.
        rename(activity, "c");
        rename(activity, " ");
        assertTrue(new File(a.getPath()).exists());

        rename(activity, "Interview");
        // The m4a extension is added to the typed name, so "Interview" becomes Interview.m4a in
        // the records directory.
        File renamed = new File(FileStorage.INSTANCE.getRecordsDir(), "Interview.m4a");
        assertTrue(renamed.exists());
        // Both the stored name and the stored path must follow the renamed file.
        Record stored = RecorderApp.getDataStores().getRecordStore().findById(a.getId());
        assertEquals("Interview.m4a", stored.getName());
        assertEquals(renamed.getAbsolutePath(), stored.getPath());
        assertEquals("Interview.m4a", label(activity, R.id.detail_label_text));
    }

    @Test
    public void deleteMovesTheRecordToTrashAndCloses() throws Exception {
        Record a = record("a.m4a", 20000, 1);
        PlaybackActivity activity = open(a);

        click(activity, R.id.quad_first_row);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        // Polls instead of idling once, because the confirm runs after a delay.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertNull(RecorderApp.getDataStores().getRecordStore().findById(a.getId()));
        // The record leaves the record store, exactly one trash entry appears, and the original
        // file is gone from its path.
        assertEquals(1, RecorderApp.getDataStores().getTrashStore().listAll().size());
        assertFalse(new File(a.getPath()).exists());
    }

    @Test
    public void moveChangesTheFolder() throws Exception {
        Record a = record("a.m4a", 20000, 1);
        PlaybackActivity activity = open(a);

        // Calls the move handler directly instead of going through its dialog.
        new PlaybackActivity.FolderMoveHandler(a, activity, "").invoke(true, "Work");

        assertEquals("Work", RecorderApp.getDataStores().getRecordStore().findById(a.getId()).getCategory());
        // The detail_two label shows the new folder right away.
        assertEquals("Work", label(activity, R.id.detail_two));
    }

    @Test
    public void theEditorsCutBecomesANewRecordInTheSameFolder() throws Exception {
        Record a = record("a.m4a", 20000, 1);
        // The source record sits in Work, so the cut is expected to inherit that folder.
        RecorderApp.getDataStores().getRecordStore().setCategory(a, "Work");
        PlaybackActivity activity = open(a);
        File cut = new File(FileStorage.INSTANCE.getRecordsDir(), "a_cut.m4a");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(new byte[100]);
        }

        // The editor's result carries the cut file's URI and its length as a double. 1.5 is
        // expected to be stored as 1500.
        activity.onActivityResult(9527, Activity.RESULT_OK, new Intent()
                .setData(Uri.fromFile(cut)).putExtra("audio_editor_cut_duration", 1.5));

        Record created = RecorderApp.getDataStores().getRecordStore().findByPath(cut.getAbsolutePath());
        assertNotNull(created);
        assertEquals(1500, created.getDuration());
        assertEquals("Work", created.getCategory());
        // After the result, the screen shows the new record.
        assertEquals("a_cut.m4a", label(activity, R.id.detail_label_text));
    }

    @Test
    public void theScreenShowsItsBanner() throws Exception {
        PlaybackActivity activity = open(record("a.m4a", 20000, 1));
        ViewGroup holder = activity.findViewById(R.id.ad_holder);
        // The holder is visible and its first child is the banner.
        assertEquals(View.VISIBLE, holder.getVisibility());
        AdView banner = (AdView) holder.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }
}
