/*
 * A zero-argument function that does nothing and returns Unit. The Builder uses its shared
 * INSTANCE as the default shown callback.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpShownAction extends Lambda implements Function0 {
    public static final NoOpShownAction INSTANCE = new NoOpShownAction();

    public NoOpShownAction() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
