package app.dialog;

import mc.a_2;

/**
 * Default confirm callback; it does nothing when confirm is pressed.
 */
public final class DefaultConfirmAction extends nc.m_2 implements a_2 {

    public static final DefaultConfirmAction INSTANCE = new DefaultConfirmAction();

    public DefaultConfirmAction() {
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
