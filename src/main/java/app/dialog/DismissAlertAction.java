/*
 * Wraps an AlertDialog as a no-argument function that dismisses it. ConfirmDialogBuilder passes it
 * to DeviceUtils.runDelayed after running the confirm callback when dismissOnConfirm is false.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;

public final class DismissAlertAction extends kotlin.jvm.internal.Lambda implements Function0 {

    public final AlertDialog dialog;

    public DismissAlertAction(AlertDialog alertDialog) {
        super(0);
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        this.dialog.dismiss();
    }
}
