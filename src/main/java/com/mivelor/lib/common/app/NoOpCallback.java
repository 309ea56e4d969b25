package com.mivelor.lib.common.app;

import ac.u_2;

import nc.m_2;

/**
 * A shared default callback. Calling it has no effect and returns u_2.a.
 */
public final class NoOpCallback extends m_2 implements mc.a_2 {

    public static final NoOpCallback instance = new NoOpCallback();

    public NoOpCallback() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override // mc.a_2
    public Object a() {
        doNothing();
        return u_2.a;
    }

}
