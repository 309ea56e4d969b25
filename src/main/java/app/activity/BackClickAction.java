package app.activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Handles the left titlebar button: sends the held activity back through onNavigateBack.
 */
public final class BackClickAction extends Lambda implements Function0 {
    public final BaseActivity activity;

    public BackClickAction(BaseActivity baseActivity) {
        super(0);
        this.activity = baseActivity;
    }

    @Override
    public Object invoke() {
        runBack();
        return Unit.INSTANCE;
    }

    public final void runBack() {
        this.activity.onNavigateBack();
    }
}
