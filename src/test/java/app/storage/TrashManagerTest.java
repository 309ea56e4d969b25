/*
 * Tests TrashManager's move, restore, empty and purge jobs using RecorderApp's data stores and
 * FileStorage's records and trash directories. recordWithFile writes a real three-byte file and
 * creates its record row. move starts moveToTrash and waits through await, which idles the main
 * looper until the callback fills the AtomicReference. Failures are forced by replacing a
 * directory with a plain file, and each such test checks that the row and the file survive. The
 * purge test backdates one trash entry and runs MainActivity through its lifecycle, expecting only
 * that entry to go.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.data.model.Trash;
import com.mivelor.voicerecorder.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import records.DataStores;

/** Trash jobs: move, restore, empty and purge, on files under files/ and the greenDAO rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderApp.class)
public class TrashManagerTest {
    /**
     * Every helper and assertion uses this one DataStores from the application's companion.
     */
    private final DataStores stores = RecorderApp.Companion.getDataStores();

    /**
     * The file is written for real so the moves have something to rename; folder becomes the
     * record's category, which the restore test reads back through getCategory.
     */
    private Record recordWithFile(String name, String folder) throws IOException {
        File file = new File(FileStorage.INSTANCE.getRecordsDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return stores.getRecordStore().createRecord(name, file.getAbsolutePath(), 1000, 3, 1, folder);
    }

    /** The trash jobs run on a background thread and call back on the main thread. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart; unlike the awaits in the other test classes it
        // returns null on timeout instead of failing, so callers assert on the value it returns.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /** Moves the record to the trash and gives the job's result. */
    private static Boolean move(Record record) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        TrashManager.INSTANCE.moveToTrash(Set.of(record.getId()), ok -> {
            done.set(ok);
            return Unit.INSTANCE;
        });
        return await(done);
    }

    private Trash moveToTrash(Record record) throws InterruptedException {
        // Index 0 must be the entry just made: in the unique-name test the second move expects
        // memo_1.mp3 here, so that test relies on listAll putting the newest entry first.
        assertEquals(Boolean.TRUE, move(record));
        return stores.getTrashStore().listAll().get(0);
    }

    @Test
    public void moveToTrashMovesFileAndRowsUnderUniqueName() throws Exception {
        // The same name trashed twice must give the second file a suffix before the extension,
        // memo.mp3 becoming memo_1.mp3, with its original file and record row gone and two trash
        // rows left.
        Record first = recordWithFile("memo.mp3", null);
        moveToTrash(first);
        Record second = recordWithFile("memo.mp3", null);
        Trash trash = moveToTrash(second);
        assertEquals("memo_1.mp3", trash.getName());
        assertTrue(new File(FileStorage.INSTANCE.getTrashDir(), "memo_1.mp3").exists());
        assertFalse(new File(second.getPath()).exists());
        assertNull(stores.getRecordStore().findById(second.getId()));
        assertEquals(2, stores.getTrashStore().listAll().size());
    }

    @Test
    public void moveToTrashOfMissingFileFailsAndKeepsRecord() throws Exception {
        // The path points into a folder that does not exist, so the move must report false, keep
        // the record and create no trash row.
        Record record = stores.getRecordStore().createRecord("gone.mp3", "/nowhere/gone.mp3", 1, 1, 1, null);
        assertEquals(Boolean.FALSE, move(record));
        assertNotNull(stores.getRecordStore().findById(record.getId()));
        assertTrue(stores.getTrashStore().listAll().isEmpty());
    }

    /** A plain file where the trash folder should be: the rename fails, and nothing is lost. */
    @Test
    public void moveToTrashThatCannotMoveTheFileKeepsTheRecord() throws Exception {
        Record record = recordWithFile("kept.mp3", null);
        File trashDir = FileStorage.INSTANCE.getTrashDir();
        trashDir.delete();
        trashDir.createNewFile();
        // Three checks: the record row, its file and an empty trash store, so a failed rename must
        // leave everything where it was.
        assertEquals(Boolean.FALSE, move(record));
        assertNotNull(stores.getRecordStore().findById(record.getId()));
        assertTrue(new File(record.getPath()).exists());
        assertTrue(stores.getTrashStore().listAll().isEmpty());
    }

    @Test
    public void restoreThatCannotMoveTheFileKeepsTheTrashEntry() throws Exception {
        Trash trash = moveToTrash(recordWithFile("kept.mp3", null));
        File recordsDir = FileStorage.INSTANCE.getRecordsDir();
        // File.delete removes only empty directories, so the records folder is emptied first; a
        // plain file then takes its name so restore cannot move the file back.
        for (File file : recordsDir.listFiles()) {
            file.delete();
        }
        recordsDir.delete();
        recordsDir.createNewFile();
        AtomicReference<Object> restored = new AtomicReference<>();
        TrashManager.INSTANCE.restoreFromTrash(trash, r -> {
            // A null result is stored as "failed" because await treats null as not finished yet.
            restored.set(r == null ? "failed" : r);
            return Unit.INSTANCE;
        });
        assertEquals("failed", await(restored));
        assertTrue(new File(trash.getPath()).exists());
        assertNotNull(stores.getTrashStore().findById(trash.getId()));
    }

    @Test
    public void restoreBringsBackFileRecordAndFolder() throws Exception {
        // Restoring must put the file back directly in the records folder, give the record its
        // category "Trips" again, make sure a "Trips" category exists and leave the trash store
        // empty.
        Trash trash = moveToTrash(recordWithFile("talk.mp3", "Trips"));
        AtomicReference<Record> restored = new AtomicReference<>();
        TrashManager.INSTANCE.restoreFromTrash(trash, r -> {
            restored.set(r);
            return Unit.INSTANCE;
        });
        Record record = await(restored);
        assertTrue(new File(record.getPath()).exists());
        assertEquals(FileStorage.INSTANCE.getRecordsDir(), new File(record.getPath()).getParentFile());
        assertEquals("Trips", stores.getRecordStore().findById(record.getId()).getCategory());
        assertNotNull(stores.getCategoryStore().findByName("Trips"));
        assertTrue(stores.getTrashStore().listAll().isEmpty());
    }

    @Test
    public void emptyTrashLeavesTrashFolderEmpty() throws Exception {
        moveToTrash(recordWithFile("a.mp3", null));
        // This file has no trash row, so emptyTrash must clear every file in the folder, not only
        // the tracked ones.
        new File(FileStorage.INSTANCE.getTrashDir(), "stray.mp3").createNewFile();
        AtomicReference<Boolean> done = new AtomicReference<>();
        TrashManager.INSTANCE.emptyTrash(ok -> {
            done.set(ok);
            return Unit.INSTANCE;
        });
        assertEquals(Boolean.TRUE, await(done));
        assertEquals(0, FileStorage.INSTANCE.getTrashDir().listFiles().length);
        assertTrue(stores.getTrashStore().listAll().isEmpty());
    }

    @Test
    public void theNextStartPurgesOnlyItemsTrashedThirtyDaysAgo() throws Exception {
        Trash old = moveToTrash(recordWithFile("old.mp3", null));
        // 30 days is 30 × 86,400,000 = 2,592,000,000 ms, above the int limit of 2,147,483,647, so
        // 30L keeps the sum in long; the extra 1000 ms puts the entry just past the limit.
        old.setTrashTime(System.currentTimeMillis() - 30L * 86400000 - 1000);
        stores.getTrashStore().getTrashDao().update(old);
        Trash recent = moveToTrash(recordWithFile("new.mp3", null));
        // The whole lifecycle, from setup to destroy, runs before polling, and the loop just waits
        // for the old row to vanish; the assertions after it fail if that never happens.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        for (int i = 0; i < 500 && stores.getTrashStore().findById(old.getId()) != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(stores.getTrashStore().findById(old.getId()));
        assertFalse(new File(old.getPath()).exists());
        assertNotNull(stores.getTrashStore().findById(recent.getId()));
    }
}
