package app.dialog;

import mc.a_2;

/**
 * Default dismiss callback; it does nothing when the dialog closes.
 */
public final class DefaultDismissAction extends nc.m_2 implements a_2 {

    public static final DefaultDismissAction INSTANCE = new DefaultDismissAction();

    public DefaultDismissAction() {
        super(0);
    }

    @Override
    public Object a() {
        run();
        return ac.u_2.a;
    }

    public final void run() {
    }
}
