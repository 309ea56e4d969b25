package app.activity;

import ac.u_2;

import mc.a_2;

import nc.m_2;

/**
 * Forwards a right titlebar button click to the callback of the action given at construction.
 */
public final class RightClickAction extends m_2 implements a_2 {
    public final TitlebarActivity.TitlebarAction $action;

    public RightClickAction(TitlebarActivity.TitlebarAction titlebarAction) {
        super(0);
        this.$action = titlebarAction;
    }

    @Override
    public Object a() {
        runAction();
        return u_2.a;
    }

    public final void runAction() {
        this.$action.getCallback().a();
    }
}
