/*
 * A no-argument Kotlin function object that re-enables the view it captured and returns Unit.
 * ViewUtils posts it to undo a temporary disable.
 */
package util;

import kotlin.Unit;

import android.view.View;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class EnableViewTask extends Lambda implements Function0 {
    public final View view;

    public EnableViewTask(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke() {
        view.setEnabled(true);
        return Unit.INSTANCE;
    }
}
