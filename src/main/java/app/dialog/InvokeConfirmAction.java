/*
 * Wraps a ConfirmDialogBuilder as a function that runs its confirm callback. The callback is
 * looked up through getConfirmAction when this is invoked, not when it is made. It is used after
 * dismissal when dismissOnConfirm is true.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

public final class InvokeConfirmAction extends kotlin.jvm.internal.Lambda implements Function0 {

    public final ConfirmDialogBuilder builder;

    public InvokeConfirmAction(ConfirmDialogBuilder confirmDialogBuilder) {
        super(0);
        this.builder = confirmDialogBuilder;
    }

    @Override
    public Object invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        ConfirmDialogBuilder.getConfirmAction(this.builder).invoke();
    }
}
