package app.dialog;

import mc.a_2;

/**
 * Default neutral callback; it does nothing.
 */
public final class DefaultNeutralAction extends nc.m_2 implements a_2 {

    public static final DefaultNeutralAction INSTANCE = new DefaultNeutralAction();

    public DefaultNeutralAction() {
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
