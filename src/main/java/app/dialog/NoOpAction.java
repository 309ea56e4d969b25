package app.dialog;

import mc.a_2;

/**
 * Shared callback that does nothing and returns the shared result object.
 */
public final class NoOpAction extends nc.m_2 implements a_2 {

    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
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
