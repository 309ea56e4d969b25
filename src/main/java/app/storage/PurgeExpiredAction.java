/*
 * A background pass that deletes every trash entry whose days left, as given by
 * TrashManager.daysLeft, have reached 0. It removes both the file and its row.
 */
package app.storage;

import com.mivelor.voicerecorder.data.model.Trash;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PurgeExpiredAction extends Lambda<Unit> implements Function0<Unit> {
    public static final PurgeExpiredAction INSTANCE = new PurgeExpiredAction();

    public PurgeExpiredAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        try {
            for (Trash trash : TrashManager.INSTANCE.getDatabase().getTrashStore().listAll()) {
                // An item trashed 30 days ago gives 30 - 30 = 0 and is purged. Any Throwable ends
                // the pass silently and leaves the later entries for the next call.
                if (TrashManager.INSTANCE.daysLeft(trash.getTrashTime()) == 0) {
                    new File(trash.getPath()).delete();
                    TrashManager.INSTANCE.getDatabase().getTrashStore().delete(trash);
                }
            }
        } catch (Throwable e) {
        }
    }
}
