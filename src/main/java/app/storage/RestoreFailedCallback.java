/*
 * The failure counterpart that RestoreFromTrashAction posts after logging an error. Invoking it
 * passes null to the record callback, so callers must treat a null Record as a failed restore.
 */
package app.storage;

import com.mivelor.voicerecorder.data.model.Record;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RestoreFailedCallback extends Lambda<Unit> implements Function0<Unit> {
    public final Function1<? super Record, Unit> callback;

    public RestoreFailedCallback(Function1<? super Record, Unit> function1) {
        super(0);
        this.callback = function1;
    }

    @Override
    public Unit invoke() {
        deliver();
        return Unit.INSTANCE;
    }

    public final void deliver() {
        this.callback.invoke(null);
    }
}
