/*
 * Holds the restored Record and its callback as a no-argument function for DeviceUtils.launchMain.
 * Invoking it passes that record to the callback, which is RestoreFromTrashAction's success
 * result.
 */
package app.storage;

import com.mivelor.voicerecorder.data.model.Record;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RestoreDoneCallback extends Lambda<Unit> implements Function0<Unit> {
    public final Function1<? super Record, Unit> callback;
    public final Record record;

    public RestoreDoneCallback(Function1<? super Record, Unit> function1, Record record) {
        super(0);
        this.callback = function1;
        this.record = record;
    }

    @Override
    public Unit invoke() {
        deliver();
        return Unit.INSTANCE;
    }

    public final void deliver() {
        this.callback.invoke(this.record);
    }
}
