/*
 * Drives the List page inside MainActivity through Robolectric. It covers sort, search with
 * highlight and playback, multi-select with delete, moving into a new folder, export to a picked
 * document tree, share, folder selection across a reload, and folder create, rename and delete.
 * Each test writes real files through record and opens the page with openList. openList keeps the
 * controller so finish can destroy it afterwards. Rows are found by their visible text through
 * shown, and background work is awaited with waitFor. TreeProvider serves a document tree from a
 * temporary directory so export writes real files.
 */
package com.mivelor.voicerecorder.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.ui.activity.MainActivity;
import com.mivelor.voicerecorder.ui.activity.PlaybackActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.storage.FileStorage;
import events.DataChangedEvent;
import prefs.AppPrefs;
import records.DataStores;
import records.SortOrder;
import records.SortType;

/** The List page inside MainActivity: sort, search, selection and its batch actions, folders. */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {
    /**
     * The application-wide stores, shared with the page under test.
     */
    private final DataStores stores = RecorderApp.getDataStores();

    /**
     * Writes the file name's own bytes as its content, so each file is non-empty and identifiable,
     * as the export test checks; the record is then created with the file's real length.
     */
    private Record record(String name, long duration, long timestamp) throws IOException {
        File file = new File(FileStorage.INSTANCE.getRecordsDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return stores.getRecordStore().createRecord(name, file.getAbsolutePath(), duration, file.length(), timestamp, null);
    }

    private static void idle() {
        // 500 simulated milliseconds on the main looper let posted UI work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Polls up to 500 times, idling the looper and sleeping 10 ms each round, so it gives up after
     * about five real seconds. If the condition never holds, the asserts that follow report the
     * failure. The final idle runs anything the last round posted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        idle();
    }

    /**
     * Controller of the page opened by openList, kept for teardown.
     */
    private ActivityController<MainActivity> started;

    /** The page and its fragments leave the shared EventBus, so no later test receives their posts. */
    @After
    public void finish() {
        // Null when a test failed before reaching openList.
        if (started != null) {
            started.pause().stop().destroy();
        }
    }

    private MainActivity openList() {
        started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = started.get();
        idle();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        idle();
        // Page 1 of the pager must be current after selecting tab 1, confirming the list page is
        // showing.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.main_pager)).getCurrentItem());
        return main;
    }

    /** The rows a list shows, in order, by the text of one of their views. */
    private static Map<String, View> shown(MainActivity main, int list, int text) {
        // Reads only the rows the RecyclerView has attached, in on-screen order kept by the
        // LinkedHashMap; rows are keyed by their text, so two rows with the same text would
        // collapse into one entry.
        RecyclerView view = main.findViewById(list);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.put(((TextView) view.getChildAt(i).findViewById(text)).getText().toString(), view.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(MainActivity main) {
        return new ArrayList<>(shown(main, R.id.layoutRecords, R.id.tvRecordName).keySet());
    }

    private static View row(MainActivity main, String name) {
        // Clicks go to layoutRecordItem inside the row rather than to the row's root view.
        return shown(main, R.id.layoutRecords, R.id.tvRecordName).get(name).findViewById(R.id.layoutRecordItem);
    }

    private static View folder(MainActivity main, String name) {
        return shown(main, R.id.layoutFolders, R.id.tvFolderName).get(name);
    }

    /** Long press on the first, a tap on the others. */
    private static void select(MainActivity main, String... names) {
        // The long press enters selection mode, after which taps add rows to the selection.
        row(main, names[0]).performLongClick();
        idle();
        for (int i = 1; i < names.length; i++) {
            click(row(main, names[i]));
        }
    }

    /** Taps the row of the popup window shown last that reads text. */
    private static void popupItem(String text) {
        // The content of the popup window the application shadow recorded last.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The matching view is usually the text inside a row, so the loop climbs parents to the
        // first view with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSortChosenInTheSortMenuOrdersTheList() throws Exception {
        record("b.mp3", 3000, 100);
        record("a.mp3", 1000, 300);
        record("c.mp3", 2000, 200);
        MainActivity main = openList();
        // With timestamps 100, 300 and 200, the default order a, c, b is newest first.
        assertEquals(List.of("a.mp3", "c.mp3", "b.mp3"), names(main));

        click(main.findViewById(R.id.btnSortField));
        popupItem(main.getString(R.string.sort_filename));
        // The filename sort keeps descending order, giving c, b, a; the order button then flips it
        // to a, b, c, and both choices are stored in AppPrefs.
        assertEquals(List.of("c.mp3", "b.mp3", "a.mp3"), names(main));
        click(main.findViewById(R.id.btnSortOrder));
        assertEquals(List.of("a.mp3", "b.mp3", "c.mp3"), names(main));
        assertEquals(SortType.FILENAME, AppPrefs.INSTANCE.getRecordListSort());
        assertEquals(SortOrder.ASC, AppPrefs.INSTANCE.getRecordListOrder());
    }

    @Test
    public void searchFromTheTitleBarNarrowsTheListAndARowTapPlaysWhatWasFound() throws Exception {
        Record found = record("interview.mp3", 1000, 1);
        record("lecture.mp3", 1000, 2);
        MainActivity main = openList();
        // The bottom panel opens the search input in the title bar.
        click(main.findViewById(R.id.panel_bottom));
        ((EditText) main.findViewById(R.id.main_search_input)).setText("view");
        idle();
        assertEquals(List.of("interview.mp3"), names(main));
        Spanned shown = (Spanned) ((TextView) row(main, "interview.mp3").findViewById(R.id.tvRecordName)).getText();
        BackgroundColorSpan mark = shown.getSpans(0, shown.length(), BackgroundColorSpan.class)[0];
        // "view" inside "interview.mp3" starts after the five letters "inter", so the span runs
        // from 5 to 9 and covers exactly the match.
        assertEquals(5, shown.getSpanStart(mark));
        assertEquals(9, shown.getSpanEnd(mark));

        click(row(main, "interview.mp3"));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(found.getId().toString(), play.getStringExtra("arg_record_id"));
        // The search keyword travels with the record id to the playback screen.
        assertEquals("view", play.getStringExtra("arg_current_keyword"));
    }

    @Test
    public void twoSelectedRecordsAreCountedAndDeletedToTheTrash() throws Exception {
        Record a = record("a.mp3", 1000, 1);
        Record b = record("b.mp3", 1000, 2);
        record("c.mp3", 1000, 3);
        MainActivity main = openList();
        select(main, "a.mp3", "b.mp3");
        // Two selected rows show a count of 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.main_multi_choice_count)).getText().toString());
        click(main.findViewById(R.id.btnItemDelete));
        click(dialog().findViewById(R.id.confirm_positive));
        // the move runs in the background: its rows go, then the list reloads
        waitFor(() -> stores.getTrashStore().listAll().size() == 2 && names(main).size() == 1);

        assertEquals(2, stores.getTrashStore().listAll().size());
        // Deleted files move into the trash directory under their own names, and their records
        // leave the record store.
        assertTrue(new File(FileStorage.INSTANCE.getTrashDir(), "a.mp3").exists());
        assertTrue(new File(FileStorage.INSTANCE.getTrashDir(), "b.mp3").exists());
        assertFalse(new File(a.getPath()).exists());
        assertNull(stores.getRecordStore().findById(b.getId()));
        assertEquals(List.of("c.mp3"), names(main));
    }

    @Test
    public void recordsMovedToANewFolderShowInThatFolder() throws Exception {
        record("a.mp3", 1000, 1);
        record("b.mp3", 1000, 2);
        record("c.mp3", 1000, 3);
        MainActivity main = openList();
        select(main, "a.mp3", "b.mp3");
        click(main.findViewById(R.id.btnItemAction));
        // The picker is kept here because dialog() returns newer dialogs once the name dialog
        // opens.
        Dialog picker = dialog();
        // Tapping the picker's background opens a popup whose add-category item leads to a name
        // dialog; confirming that name creates the folder before the picker's confirm moves the
        // records.
        click(picker.findViewById(R.id.background));
        popupItem(main.getString(R.string.add_category_ellipses));
        ((EditText) dialog().findViewById(R.id.name_input)).setText("Trips");
        click(dialog().findViewById(R.id.confirm_button));
        click(picker.findViewById(R.id.confirm));
        assertEquals(2, stores.getRecordStore().listByCategory("Trips").size());

        click(main.findViewById(R.id.btnLayoutToggle));
        click(folder(main, "Trips").findViewById(R.id.layoutFolderClick));
        // Inside the folder, b (timestamp 2) is listed before a (timestamp 1).
        assertEquals(List.of("b.mp3", "a.mp3"), names(main));
    }

    /** A document tree served from a directory: what the folder picker hands back. */
    public static class TreeProvider extends ContentProvider {
        /**
         * Static so the provider Robolectric creates and the test share one directory; it has to
         * be set before the provider is registered.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns one row describing a directory that supports creating children,
            // whatever the URI. Only the MIME type and flags columns are filled; the rest stay
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (Document.COLUMN_MIME_TYPE.equals(projection[i])) {
                    row[i] = Document.MIME_TYPE_DIR;
                } else if (Document.COLUMN_FLAGS.equals(projection[i])) {
                    row[i] = Document.FLAG_DIR_SUPPORTS_CREATE;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is not checked, so each call is handled as a document creation. The
            // child URI is built from the parent tree and the display name, with an extension
            // added only when the MIME type maps to one.
            Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(extras.getString(Document.COLUMN_MIME_TYPE));
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI,
                    DocumentsContract.buildDocumentUriUsingTree(parent, extension == null ? name : name + "." + extension));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The document id is used as a file name under dir, so a created document resolves to
            // a real file there.
            return ParcelFileDescriptor.open(new File(dir, DocumentsContract.getDocumentId(uri)),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return empty results.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void exportWritesTheSelectedFilesIntoThePickedFolder() throws Exception {
        // A fresh temporary directory backs the tree, served under the picked.tree authority.
        TreeProvider.dir = Files.createTempDirectory("picked").toFile();
        Robolectric.setupContentProvider(TreeProvider.class, "picked.tree");
        record("a.mp3", 1000, 1);
        record("b.mp3", 1000, 2);
        MainActivity main = openList();
        select(main, "a.mp3", "b.mp3");
        click(main.findViewById(R.id.btnItemExport));

        // Export asks for a folder with ACTION_OPEN_DOCUMENT_TREE for a result; the test answers
        // with the root tree URI of the registered provider.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("picked.tree", "root")));
        // Export is done when the multi-choice bar is no longer shown.
        waitFor(() -> !main.findViewById(R.id.layoutMultiChoice).isShown());

        // Each exported file must hold the bytes record wrote, which are its own name.
        assertArrayEquals("a.mp3".getBytes(), Files.readAllBytes(new File(TreeProvider.dir, "a.mp3").toPath()));
        assertArrayEquals("b.mp3".getBytes(), Files.readAllBytes(new File(TreeProvider.dir, "b.mp3").toPath()));
    }

    @Test
    public void shareSendsContentUrisOfTheSelection() throws Exception {
        record("a.mp3", 1000, 1);
        record("b.mp3", 1000, 2);
        MainActivity main = openList();
        select(main, "a.mp3");
        click(main.findViewById(R.id.btnItemShare));
        // The started activity carries the share intent under EXTRA_INTENT; with one row selected
        // it is ACTION_SEND with one URI from the app's file provider.
        Intent one = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.mivelor.voicerecorder.fileProvider", uri.getAuthority());

        // Selection mode is still on, so this tap adds b, and the second share becomes
        // ACTION_SEND_MULTIPLE with two content URIs.
        click(row(main, "b.mp3"));
        click(main.findViewById(R.id.btnItemShare));
        Intent two = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, two.getAction());
        ArrayList<Uri> uris = two.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(1).toString().startsWith("content://com.mivelor.voicerecorder.fileProvider/"));
    }

    @Test
    public void aSelectedFolderStaysSelectedWhenAReloadAddsToIt() throws Exception {
        stores.getCategoryStore().findOrInsert("Work");
        stores.getRecordStore().setCategory(record("a.mp3", 1000, 1), "Work");
        MainActivity main = openList();
        click(main.findViewById(R.id.btnLayoutToggle));
        // The long press selects the folder; the record then added to Work and the posted
        // DataChangedEvent force a reload, after which the folder must still be selected.
        folder(main, "Work").findViewById(R.id.layoutFolderClick).performLongClick();
        stores.getRecordStore().setCategory(record("b.mp3", 1000, 2), "Work");
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.ChangeType.CREATED));
        idle();
        assertEquals(View.VISIBLE, folder(main, "Work").findViewById(R.id.icFolderSelected).getVisibility());
        // A tap on the selected folder clears its selection.
        click(folder(main, "Work").findViewById(R.id.layoutFolderClick));
        assertTrue(folder(main, "Work").findViewById(R.id.icFolderSelected).getVisibility() != View.VISIBLE);
    }

    @Test
    public void foldersAreCreatedRenamedAndDeletedFromTheGrid() throws Exception {
        MainActivity main = openList();
        click(main.findViewById(R.id.btnLayoutToggle));
        RecyclerView grid = main.findViewById(R.id.layoutFolders);
        // With no folders yet, the grid's last cell opens the name dialog; confirming an empty
        // name shows category_name_empty, keeps the dialog open and creates no category.
        click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.layoutFolderClick));
        click(dialog().findViewById(R.id.confirm_button));
        assertEquals(main.getString(R.string.category_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(0, stores.getCategoryStore().listByName(null).size());

        ((EditText) dialog().findViewById(R.id.name_input)).setText("Work");
        click(dialog().findViewById(R.id.confirm_button));
        assertNotNull(stores.getCategoryStore().findByName("Work"));
        Record memo = record("memo.mp3", 1000, 1);
        stores.getRecordStore().setCategory(memo, "Work");

        // The folder's category_open action brings up a name dialog; confirming Jobs renames Work,
        // and the record in it follows the new name.
        click(folder(main, "Work").findViewById(R.id.btnFolderActions));
        popupItem(main.getString(R.string.category_open));
        ((EditText) dialog().findViewById(R.id.name_input)).setText("Jobs");
        click(dialog().findViewById(R.id.confirm_button));
        assertNull(stores.getCategoryStore().findByName("Work"));
        assertNotNull(stores.getCategoryStore().findByName("Jobs"));
        assertEquals("Jobs", stores.getRecordStore().findById(memo.getId()).getCategory());

        click(folder(main, "Jobs").findViewById(R.id.btnFolderActions));
        // Deleting the folder is confirmed and runs in the background; once Jobs is gone, its
        // record is in the trash.
        popupItem(main.getString(R.string.action_delete));
        click(dialog().findViewById(R.id.confirm_positive));
        waitFor(() -> stores.getCategoryStore().findByName("Jobs") == null);
        assertNull(stores.getCategoryStore().findByName("Jobs"));
        assertEquals("memo.mp3", stores.getTrashStore().listAll().get(0).getName());
    }
}
