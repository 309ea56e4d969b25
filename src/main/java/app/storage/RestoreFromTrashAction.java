/*
 * Moves one trashed file back into the records folder, rebuilds its record and hands the new
 * Record to the callback. execute checks the folder and the file, picks a name that is free in the
 * records folder and renames the file. It then deletes the trash row, makes sure the entry's
 * category exists and creates the record row from the trash entry and the new file. On any
 * Throwable the error is logged and the callback gets null; otherwise it gets the restored Record.
 * Both are posted through DeviceUtils.launchMain.
 */
package app.storage;

import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.data.model.Trash;

import java.io.File;

import app.util.DeviceUtils;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import analytics.ErrorLogger;
import records.DataStores;

public final class RestoreFromTrashAction extends Lambda<Unit> implements Function0<Unit> {
    public final Trash trash;
    public final Function1<? super Record, Unit> callback;

    public RestoreFromTrashAction(Trash trash, Function1<? super Record, Unit> function1) {
        super(0);
        this.trash = trash;
        this.callback = function1;
    }

    @Override
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        Object res;
        // res holds the outcome: the Throwable caught on failure, else the result.
        try {
            File recordsDir = FileStorage.INSTANCE.getRecordsDir();
            if (recordsDir == null) {
                throw new RuntimeException("record storage not found");
            }
            File file = new File(this.trash.getPath());
            if (!file.exists()) {
                throw new RuntimeException("trash#" + this.trash.getId() + " file not found");
            }
            // A name clash in the records folder is settled with a counter. For example, restoring
            // memo.m4a next to an existing memo.m4a gives memo_1.m4a.
            String uniqueName = TrashManager.INSTANCE.generateUniqueName(recordsDir, file);
            File recordFile = new File(recordsDir, uniqueName);
            if (!file.renameTo(recordFile)) throw new RuntimeException("trash#" + this.trash.getId() + " file not moved");
            // The rename comes before any row changes. Once it succeeds, a later failure leaves
            // the file in the records folder, and its trash row may already be gone.
            TrashManager.INSTANCE.getDatabase().getTrashStore().delete(this.trash);
            DataStores.CategoryStore categoryStore = TrashManager.INSTANCE.getDatabase().getCategoryStore();
            String category = this.trash.getCategory();
            Intrinsics.checkNotNullExpressionValue(category, "getCategory(...)");
            // The category is created if it is missing, before the record row is written.
            categoryStore.findOrInsert(category);
            Record record = TrashManager.INSTANCE.getDatabase().getRecordStore().restore(this.trash, recordFile);
            res = record;
        } catch (Throwable e) {
            res = e;
        }
        Function1<? super Record, Unit> callbackOnError = this.callback;
        Throwable exceptionOrNull = res instanceof Throwable ? (Throwable) res : null;
        if (exceptionOrNull != null) {
            ErrorLogger.INSTANCE.log(exceptionOrNull);
            DeviceUtils.launchMain(new RestoreFailedCallback(callbackOnError));
        }
        Function1<? super Record, Unit> callbackOnSuccess = this.callback;
        if (exceptionOrNull == null) {
            Record record = (Record) res;
            DeviceUtils.launchMain(new RestoreDoneCallback(callbackOnSuccess, record));
        }
    }
}
