package app.dialog;

import mc.a_2;

/**
 * No-op callback used when mask bit 2 asks for the default.
 */
public final class DefaultCallback extends nc.m_2 implements a_2 {

    public static final DefaultCallback INSTANCE = new DefaultCallback();

    public DefaultCallback() {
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
