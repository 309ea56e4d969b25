package app.dialog;

import mc.a_2;

/**
 * Callback that hides its dialog; hide throws if the dialog was never attached.
 */
public final class CloseAction extends nc.m_2 implements a_2 {

    public final DialogView dialog;

    public CloseAction(DialogView dialogView) {
        super(0);
        this.dialog = dialogView;
    }

    @Override
    public Object a() {
        run();
        return ac.u_2.a;
    }

    public final void run() {
        this.dialog.hide();
    }
}
