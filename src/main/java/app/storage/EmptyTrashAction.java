/*
 * Empties the trash on the calling thread and reports the outcome through a Boolean callback.
 * execute first removes each trash row together with its file. It then deletes whatever files are
 * still in the trash folder, so files with no row are removed too. Any Throwable stops the work
 * where it is. On failure the callback gets false after the error is logged; otherwise it gets
 * true, posted through DeviceUtils.launchMain.
 */
package app.storage;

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

public final class EmptyTrashAction extends Lambda<Unit> implements Function0<Unit> {
    public final Function1<? super Boolean, Unit> callback;

    public EmptyTrashAction(Function1<? super Boolean, Unit> function1) {
        super(0);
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
            for (Trash trash : TrashManager.INSTANCE.getDatabase().getTrashStore().listAll()) {
                // The result of delete is ignored, so a file that cannot be deleted still loses
                // its row.
                new File(trash.getPath()).delete();
                TrashManager.INSTANCE.getDatabase().getTrashStore().delete(trash);
            }
            // This second pass over the folder removes files that have no trash row. A null folder
            // or a null listing skips it.
            File trashDir = FileStorage.INSTANCE.getTrashDir();
            if (trashDir != null) {
                File[] listFiles = trashDir.listFiles();
                if (listFiles != null) {
                    Intrinsics.checkNotNull(listFiles);
                    for (File file : listFiles) {
                        file.delete();
                    }
                }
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
            DeviceUtils.launchMain(new EmptyTrashFailedCallback(callbackOnError));
        }
        Function1<? super Boolean, Unit> callbackOnSuccess = this.callback;
        if (exceptionOrNull == null) {
            Unit value = (Unit) res;
            DeviceUtils.launchMain(new EmptyTrashDoneCallback(callbackOnSuccess));
        }
    }
}
