/*
 * Wraps a Boolean callback as a no-argument function so it can be posted through
 * DeviceUtils.launchMain. Invoking it calls the callback with false, which EmptyTrashAction sends
 * after logging an error.
 */
package app.storage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class EmptyTrashFailedCallback extends Lambda<Unit> implements Function0<Unit> {
    public final Function1<? super Boolean, Unit> callback;

    public EmptyTrashFailedCallback(Function1<? super Boolean, Unit> function1) {
        super(0);
        this.callback = function1;
    }

    @Override
    public Unit invoke() {
        deliver();
        return Unit.INSTANCE;
    }

    public final void deliver() {
        this.callback.invoke(false);
    }
}
