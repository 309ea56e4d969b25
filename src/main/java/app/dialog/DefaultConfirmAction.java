/*
 * Does nothing and returns Unit. ConfirmDialogBuilder starts with INSTANCE as its confirm
 * callback, so an unset confirm adds nothing beyond the dismissal.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

public final class DefaultConfirmAction extends kotlin.jvm.internal.Lambda implements Function0 {

    public static final DefaultConfirmAction INSTANCE = new DefaultConfirmAction();

    public DefaultConfirmAction() {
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
