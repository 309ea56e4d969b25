/*
 * Does nothing and returns Unit. Its shared INSTANCE is the callback setNeutralButton and
 * setNegativeButton use when the caller gives none.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

public final class DefaultCallback extends kotlin.jvm.internal.Lambda implements Function0 {

    public static final DefaultCallback INSTANCE = new DefaultCallback();

    public DefaultCallback() {
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
    }
}
