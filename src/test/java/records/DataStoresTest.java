/*
 * Runs the record and folder store jobs against the greenDAO database that RecorderApp sets up,
 * chosen by @Config. Records are made through add, which builds the path "/r/" plus the name and
 * writes no file; names turns list results into names so orders can be compared. The list checks
 * assume the store holds only what the test adds.
 */
package records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.data.model.Record;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store jobs the list, record and playback pages run, on the app's greenDAO database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderApp.class)
public class DataStoresTest {
    private final DataStores stores = RecorderApp.Companion.getDataStores();
    private final DataStores.RecordStore records = stores.getRecordStore();
    private final DataStores.CategoryStore folders = stores.getCategoryStore();

    /**
     * Every record made here gets the path "/r/" plus its name, so findByPath can look it up by
     * that string.
     */
    private Record add(String name, long duration, long size, long timestamp, String folder) {
        return records.createRecord(name, "/r/" + name, duration, size, timestamp, folder);
    }

    /**
     * Each element is cast to Record, so this helper fits only lists of records.
     */
    private static List<String> names(List<?> list) {
        List<String> names = new ArrayList<>();
        for (Object o : list) {
            names.add(((Record) o).getName());
        }
        return names;
    }

    @Test
    public void createdRecordIsFoundByIdAndPathAndUncategorizedByDefault() {
        Record r = add("a.mp3", 1000, 10, 5, null);
        assertEquals("a.mp3", records.findById(r.getId()).getName());
        assertEquals(r.getId(), records.findByPath("/r/a.mp3").getId());
        // A null folder is stored as the empty string.
        assertEquals("", records.findById(r.getId()).getCategory());
        assertNull(records.findByPath("/r/none.mp3"));
    }

    @Test
    public void listSortsByEachFieldAndOrder() {
        // Each field sorts the records differently: by name a, b, c; by timestamp a 3, b 2, c 1;
        // by duration a 1000, c 2000, b 3000; by size b 100, c 200, a 300.
        add("b.mp3", 3000, 100, 2, null);
        add("a.mp3", 1000, 300, 3, null);
        add("c.mp3", 2000, 200, 1, null);
        assertEquals(List.of("a.mp3", "b.mp3", "c.mp3"), names(records.list(null, "", SortType.FILENAME, SortOrder.ASC)));
        // Descending timestamp 3, 2, 1 gives a, b, c.
        assertEquals(List.of("a.mp3", "b.mp3", "c.mp3"), names(records.list(null, "", SortType.DATETIME, SortOrder.DESC)));
        // W8: duration sort orders by duration, not by size.
        assertEquals(List.of("a.mp3", "c.mp3", "b.mp3"), names(records.list(null, "", SortType.DURATION, SortOrder.ASC)));
    }

    @Test
    public void searchFiltersByKeywordAndFolder() {
        add("talk one.mp3", 1, 1, 1, "Work");
        add("talk two.mp3", 1, 1, 2, null);
        add("song.mp3", 1, 1, 3, "Work");
        // A null folder searches every folder; "talk" matches two names, newest first: timestamp 2
        // then 1.
        assertEquals(List.of("talk two.mp3", "talk one.mp3"), names(records.list(null, "talk", SortType.DATETIME, SortOrder.DESC)));
        assertEquals(List.of("talk one.mp3"), names(records.list("Work", "talk", SortType.DATETIME, SortOrder.DESC)));
        // listByCategory takes no keyword, so both records in Work count, "song.mp3" included.
        assertEquals(2, records.listByCategory("Work").size());
    }

    @Test
    public void renameMoveAndDeleteRecord() {
        Record r = add("old.mp3", 1, 1, 1, null);
        r.setName("new.mp3");
        // update stores the new name; setCategory stores the folder, and findById reads both back.
        records.update(r);
        records.setCategory(r, "Trips");
        Record stored = records.findById(r.getId());
        assertEquals("new.mp3", stored.getName());
        assertEquals("Trips", stored.getCategory());
        records.deleteById(r.getId());
        assertNull(records.findById(r.getId()));
    }

    @Test
    public void foldersAreCreatedOnceSearchedRenamedAndDeleted() {
        Category work = folders.findOrInsert("Work");
        // A second findOrInsert for the same name returns the stored folder's id instead of adding
        // another.
        assertEquals(work.getId(), folders.findOrInsert("Work").getId());
        // A blank name gives the shared UNCATEGORIZED object rather than a new folder.
        assertSame(Category.UNCATEGORIZED, folders.findOrInsert("  "));
        folders.findOrInsert("Home");
        // "wor" finds "Work" despite the capital W, and not "Home".
        assertEquals(1, folders.listByName("wor").size());
        // A null filter lists every stored folder: Work and Home make two.
        assertEquals(2, folders.listByName(null).size());
        work.setName("Office");
        folders.update(work);
        assertEquals(work.getId(), folders.findByName("Office").getId());
        folders.delete(work);
        // Deleting UNCATEGORIZED does not lower the count below: after Work's delete, Home alone
        // remains.
        folders.delete(Category.UNCATEGORIZED);
        assertNull(folders.findByName("Office"));
        assertTrue(folders.listByName(null).size() == 1);
    }
}
