package ads;

import ac.u_2;

import nc.m_2;

import mc.a_2;

/**
 * A shared no-op callback used as the default for initialize; calling it returns the unit value
 * and nothing else.
 */
public final class UnitCallback extends m_2 implements a_2 {

    public static final UnitCallback instance = new UnitCallback();

    public UnitCallback() {
        super(0);
    }

    @Override
    public final Object a() {
        return u_2.a;
    }

}
