/*
 * Does nothing and returns Unit. INSTANCE is ConfirmDialogBuilder's initial dismissAction, which
 * the dialog's dismiss listener calls on every dismissal.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

public final class DefaultDismissAction extends kotlin.jvm.internal.Lambda implements Function0 {

    public static final DefaultDismissAction INSTANCE = new DefaultDismissAction();

    public DefaultDismissAction() {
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
