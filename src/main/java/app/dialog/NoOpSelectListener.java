/*
 * Shared default select listener for CategoryPopup that ignores both the user-selected flag and
 * the name, so selectListener is never null.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class NoOpSelectListener extends Lambda implements Function2 {
    public static final NoOpSelectListener INSTANCE = new NoOpSelectListener();

    public NoOpSelectListener() {
        super(2);
    }

    public final void perform(boolean __, String ___) {
    }

    @Override
    public Object invoke(Object first, Object second) {
        // The flag is unboxed, so a null first argument throws NullPointerException.
        perform(((Boolean) first).booleanValue(), (String) second);
        return Unit.INSTANCE;
    }
}
