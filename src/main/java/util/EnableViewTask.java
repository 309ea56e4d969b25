package util;

import core.NoResult;

import android.view.View;

import functions.Callback;

import runtime.FunctionBase;

/**
 * Callback that re-enables the given view when invoked.
 */
public final class EnableViewTask extends FunctionBase implements Callback {
    public final View view;

    public EnableViewTask(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke() {
        view.setEnabled(true);
        return NoResult.VALUE;
    }
}
