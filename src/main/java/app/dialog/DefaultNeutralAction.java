/*
 * Does nothing and returns Unit. INSTANCE is ConfirmDialogBuilder's initial neutralAction,
 * replaced by any setNeutralButton or setNegativeButton call.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

public final class DefaultNeutralAction extends kotlin.jvm.internal.Lambda implements Function0 {

    public static final DefaultNeutralAction INSTANCE = new DefaultNeutralAction();

    public DefaultNeutralAction() {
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
