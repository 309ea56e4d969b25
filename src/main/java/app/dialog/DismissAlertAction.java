package app.dialog;

import androidx.appcompat.app.AlertDialog;

import mc.a_2;

/**
 * Closes the given dialog; used to close it 160 ms after the confirm callback.
 */
public final class DismissAlertAction extends nc.m_2 implements a_2 {

    public final AlertDialog dialog;

    public DismissAlertAction(AlertDialog alertDialog) {
        super(0);
        this.dialog = alertDialog;
    }

    @Override
    public Object a() {
        run();
        return ac.u_2.a;
    }

    public final void run() {
        this.dialog.dismiss();
    }
}
