/*
 * The entry point for trash operations over the shared DataStores. moveToTrash, restoreFromTrash,
 * emptyTrash and purgeExpired each wrap an action object, start it with DeviceUtils.launchDefault
 * and return the Job. The actions call back into getDatabase, generateUniqueName and daysLeft.
 * They deliver their results to callers through callbacks posted with DeviceUtils.launchMain.
 */
package app.storage;

import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Trash;
import com.mivelor.voicerecorder.data.model.Record;

import java.io.File;
import java.util.Set;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

import app.util.DeviceUtils;
import app.util.ViewExtensionsKt;
import records.DataStores;

public final class TrashManager {
    public static final TrashManager INSTANCE = new TrashManager();
    /**
     * Taken once from RecorderApp when the class loads, and shared by every action.
     */
    public static final DataStores database = RecorderApp.Companion.getDataStores();

    public static final DataStores getDatabase() {
        return database;
    }

    public final Job moveToTrash(final Set<Long> ids, final Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(callback, "callback");
        return DeviceUtils.launchDefault(new MoveToTrashAction(ids, callback));
    }

    public final Job restoreFromTrash(Trash trash, Function1<? super Record, Unit> callback) {
        Intrinsics.checkNotNullParameter(trash, "trash");
        Intrinsics.checkNotNullParameter(callback, "callback");
        return DeviceUtils.launchDefault(new RestoreFromTrashAction(trash, callback));
    }

    public final Job emptyTrash(final Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        return DeviceUtils.launchDefault(new EmptyTrashAction(callback));
    }

    /**
     * Takes no callback, because PurgeExpiredAction drops its failures.
     */
    public final Job purgeExpired() {
        return DeviceUtils.launchDefault(PurgeExpiredAction.INSTANCE);
    }

    // Returns the file's name, or name_1, name_2, ... until no file in the directory has it.
    public final String generateUniqueName(File dir, File file) {
        // The listing is taken once. A null listing returns the plain name without checking for
        // clashes.
        File[] listFiles = dir.listFiles();
        if (listFiles == null) {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            return name;
        }
        String fileExtension = FilesKt.getExtension(file);
        String fileBaseName = FilesKt.getNameWithoutExtension(file);
        int cnt = 1;
        String candidate;
        // Trace with a.mp3 and a_1.mp3 present: a.mp3 clashes, a_1.mp3 is tried and clashes, and
        // a_2.mp3 is returned. A name with no extension, such as note, becomes note_1 without a
        // trailing dot.
        for (candidate = file.getName(); hasFileNamed(listFiles, candidate); ++cnt) {
            candidate = fileBaseName + '_' + cnt + (fileExtension.length() == 0 ? "" : '.' + fileExtension);
        }
        Intrinsics.checkNotNull(candidate);
        return candidate;
    }

    public static final boolean hasFileNamed(File[] files, String name) {
        for (File file : files) {
            // Compares the whole name exactly, case-sensitively, across the array.
            if (Intrinsics.areEqual(file.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    // Days left before a trashed item expires, kept between 0 and 30.
    public final int daysLeft(long trashTime) {
        // Subtracts the whole days elapsed from 30, and Math.abs makes a future time count as
        // elapsed too. An item trashed 3.5 days ago gives 30 - 3 = 27.
        return ViewExtensionsKt.clamp(30 - ((int) (Math.abs(System.currentTimeMillis() - trashTime) / 86400000)), 30, 0);
    }
}
