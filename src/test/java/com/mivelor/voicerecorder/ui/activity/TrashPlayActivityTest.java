/*
 * Tests the trash player: playing a trashed recording, restoring it to its category and the list
 * page, a speed chosen while paused, and a skip on an unreadable file. trash moves a record
 * through TrashManager and waits for its callback. playableTrash then gives the media player
 * shadow twenty seconds of media info for the trashed path, so preparing it succeeds. open starts
 * the activity with the trash id extra and idles past the playback delay. The test object
 * subscribes to the default EventBus during the restore test to count TrashEvents.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.data.model.Trash;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.storage.TrashManager;
import events.TrashEvent;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackActivityTest.ShadowSpeedPlayer.class, application = RecorderApp.class)
public class TrashPlayActivityTest {

    /**
     * Filled only while the restore test has this instance registered on the default EventBus.
     */
    private final List<TrashEvent> events = new ArrayList<>();

    @Subscribe
    public void onTrashEvent(TrashEvent event) {
        events.add(event);
    }

    private static Trash trash(Record record) throws InterruptedException {
        // A one-element array, because the callback lambda can capture only effectively final
        // locals yet has to record the flag it receives.
        boolean[] moved = {false};
        TrashManager.INSTANCE.moveToTrash(Collections.singleton(record.getId()), done -> {
            moved[0] = done;
            // The callback is a Kotlin function type returning Unit, so Java has to return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        PlaybackActivityTest.waitFor(() -> moved[0]);
        // Returns the first trash row, which is the item just moved when the trash store started
        // empty.
        return RecorderApp.getDataStores().getTrashStore().listAll().get(0);
    }

    private static Trash playableTrash(Record record) throws InterruptedException {
        Trash trash = trash(record);
        // MediaInfo(20000, 0) is a 20,000 ms duration with a 0 ms preparation delay for the
        // trashed file's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trash.getPath()),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        return trash;
    }

    /** Opens the trash player as the Trash page does; playback starts 300 ms later. */
    private static TrashPlayActivity open(Trash trash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrashPlayActivity.class)
                .putExtra("arg_trash_id", trash.getId().toString());
        TrashPlayActivity activity = Robolectric.buildActivity(TrashPlayActivity.class, intent).setup().get();
        // 400 ms of idling passes the 300 ms start delay, so playback has begun when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    @Test
    public void aTrashItemPlaysAndRestoreBringsItBackOntoTheListPage() throws Exception {
        Record record = PlaybackActivityTest.record("a.m4a", 20000, 1);
        // The Work category lets the restore be checked by listing that category afterwards.
        RecorderApp.getDataStores().getRecordStore().setCategory(record, "Work");
        Trash trash = playableTrash(record);
        EventBus.getDefault().register(this);
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = page.get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = main.findViewById(R.id.layoutRecords);
        assertEquals(0, list.getChildCount());

        TrashPlayActivity activity = open(trash);
        assertTrue(activity.player.isPlaying());

        // Restore asks for confirmation first; the positive button starts it, and the test waits
        // until the activity finishes because the restore completes asynchronously.
        activity.binding.menuRestore.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        PlaybackActivityTest.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(0, RecorderApp.getDataStores().getTrashStore().listAll().size());
        List<Record> work = RecorderApp.getDataStores().getRecordStore().listByCategory("Work");
        assertEquals(1, work.size());
        assertTrue(new File(work.get(0).getPath()).exists());
        // The restore must post exactly one TrashEvent.
        assertEquals(1, events.size());
        // Idling lets the list page reload so the restored record appears as its first row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.m4a", ((TextView) list.getChildAt(0).findViewById(R.id.tvRecordName)).getText().toString());
        // Unregistering and destroying the page keep both from receiving events in later tests.
        EventBus.getDefault().unregister(this);
        page.pause().stop().destroy();
    }

    @Test
    public void aSpeedChosenWhilePausedAppliesOnResume() throws Exception {
        TrashPlayActivity activity = open(playableTrash(PlaybackActivityTest.record("a.m4a", 20000, 1)));
        // The speed is picked between two clicks on section two and read from the player after the
        // second click; the label shows the picked speed before that.
        PlaybackActivityTest.click(activity, R.id.detail_section_two);
        PlaybackActivityTest.pickSpeed(activity, R.id.speed_options, "2.0x");
        assertEquals("2.0x", PlaybackActivityTest.label(activity, R.id.detail_name_text));
        PlaybackActivityTest.click(activity, R.id.detail_section_two);
        assertEquals(2f, activity.player.getPlaybackParams().getSpeed(), 0.001f);
    }

    @Test
    public void aSkipOnAnUnreadableFileLeavesNoUnpreparedPlayer() throws Exception {
        Trash trash = trash(PlaybackActivityTest.record("a.m4a", 20000, 1));
        // Setting this data source now throws IOException, so the file cannot be prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(trash.getPath()), new IOException("unreadable"));
        TrashPlayActivity activity = open(trash);
        // After the skip on the unreadable file, the activity must hold no player at all.
        activity.control.sectionOne.performClick();
        assertNull(activity.player);
    }
}
