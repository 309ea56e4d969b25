/*
 * Adapts a TitlebarAction into the zero-argument Kotlin function that the right titlebar button
 * uses as its click listener; each invoke runs the action's callback and returns Unit.
 */
package app.activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RightClickAction extends Lambda implements Function0 {
    public final TitlebarActivity.TitlebarAction action;

    public RightClickAction(TitlebarActivity.TitlebarAction titlebarAction) {
        super(0);
        this.action = titlebarAction;
    }

    @Override
    public Object invoke() {
        runAction();
        return Unit.INSTANCE;
    }

    public final void runAction() {
        this.action.getCallback().invoke();
    }
}
