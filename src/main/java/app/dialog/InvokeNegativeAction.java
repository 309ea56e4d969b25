package app.dialog;

import mc.a_2;

/**
 * Runs the builder's confirm callback, read at run time, so later changes to it still take effect.
 */
public final class InvokeNegativeAction extends nc.m_2 implements a_2 {

    public final ConfirmDialogBuilder builder;

    public InvokeNegativeAction(ConfirmDialogBuilder confirmDialogBuilder) {
        super(0);
        this.builder = confirmDialogBuilder;
    }

    @Override
    public Object a() {
        run();
        return ac.u_2.a;
    }

    public final void run() {
        ConfirmDialogBuilder.getNegativeAction(this.builder).a();
    }
}
