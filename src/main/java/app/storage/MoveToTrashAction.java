/*
 * Moves the recordings with the given ids into the trash folder, records them in the trash table,
 * then reports a Boolean through the callback. Each id goes through the same steps in turn: look
 * up the row, resolve the trash folder, check the file, pick a free name, rename the file, insert
 * the trash row and delete the record row. Any Throwable stops the remaining ids. Ids already
 * handled stay in the trash, and the callback gets false after the error is logged.
 */
package app.storage;

import com.mivelor.voicerecorder.data.model.Record;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import app.util.DeviceUtils;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import analytics.ErrorLogger;

public final class MoveToTrashAction extends Lambda<Unit> implements Function0<Unit> {
    public final Set<Long> ids;
    public final Function1<? super Boolean, Unit> callback;

    public MoveToTrashAction(Set<Long> set, Function1<? super Boolean, Unit> function1) {
        super(0);
        this.ids = set;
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
            Iterator<Long> iterator = this.ids.iterator();
            while (iterator.hasNext()) {
                long id = iterator.next().longValue();
                Record record = TrashManager.INSTANCE.getDatabase().getRecordStore().findById(id);
                if (record == null) {
                    // A missing row, trash folder or file each throws, which ends the whole batch
                    // instead of skipping the id.
                    throw new RuntimeException("record#" + id + " data not found");
                }
                File trashDir = FileStorage.INSTANCE.getTrashDir();
                if (trashDir == null) {
                    throw new RuntimeException("trash storage not found");
                }
                File file = new File(record.getPath());
                if (!file.exists()) {
                    throw new RuntimeException("record#" + id + " file not found");
                }
                // The free name comes from a listing of the trash folder, so a record named like
                // an existing trash file gets a _1 or _2 suffix.
                String uniqueName = TrashManager.INSTANCE.generateUniqueName(trashDir, file);
                File trashFile = new File(trashDir, uniqueName);
                // The file is moved before any row changes, so a failed rename leaves both tables
                // untouched for this id. If the insert then throws, the moved file stays in the
                // folder without a row.
                if (!file.renameTo(trashFile)) throw new RuntimeException("record#" + id + " file not moved");
                // The trash row is built from the record before the record row is deleted.
                TrashManager.INSTANCE.getDatabase().getTrashStore().insert(record, trashFile);
                TrashManager.INSTANCE.getDatabase().getRecordStore().deleteById(id);
            }
            Unit value = Unit.INSTANCE;
            res = value;
        } catch (Throwable e) {
            res = e;
        }
        Function1<? super Boolean, Unit> callbackOnError = this.callback;
        Throwable exceptionOrNull = res instanceof Throwable ? (Throwable) res : null;
        if (exceptionOrNull != null) {
            ErrorLogger.INSTANCE.log(exceptionOrNull);
            DeviceUtils.launchMain(new MoveToTrashFailedCallback(callbackOnError));
        }
        Function1<? super Boolean, Unit> callbackOnSuccess = this.callback;
        if (exceptionOrNull == null) {
            Unit value = (Unit) res;
            DeviceUtils.launchMain(new MoveToTrashDoneCallback(callbackOnSuccess));
        }
    }
}
