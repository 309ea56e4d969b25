/*
 * Adapts a DialogView into a no-argument Kotlin function that hides the dialog. DialogView uses it
 * as the default close action, and invoking it before attachTo throws through hide.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

public final class CloseAction extends kotlin.jvm.internal.Lambda implements Function0 {

    public final DialogView dialog;

    public CloseAction(DialogView dialogView) {
        super(0);
        this.dialog = dialogView;
    }

    @Override
    public Object invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        this.dialog.hide();
    }
}
