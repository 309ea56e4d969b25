package app.activity;

import ac.u_2;

import mc.a_2;

import nc.m_2;

/**
 * Handles the left titlebar button: sends the held activity back through goBack.
 */
public final class BackClickAction extends m_2 implements a_2 {
    public final BaseActivity $activity;

    public BackClickAction(BaseActivity baseActivity) {
        super(0);
        this.$activity = baseActivity;
    }

    @Override
    public Object a() {
        runBack();
        return u_2.a;
    }

    public final void runBack() {
        this.$activity.goBack();
    }
}
