/*
 * Shared default dismiss listener for CategoryPopup that ignores its flag, so the popup can call
 * dismissListener without a null check.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpDismissListener extends Lambda implements Function1 {
    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    public NoOpDismissListener() {
        super(1);
    }

    public final void perform(boolean __) {
    }

    @Override
    public Object invoke(Object value) {
        // The argument is unboxed, so null throws NullPointerException.
        perform(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }
}
