/*
 * Sets a view's bottom padding to another view's current height while keeping its left, top and
 * right padding.
 */
package com.mivelor.voicerecorder.ui.fragment;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.ViewExtensionsKt;

public final class PaddingAction extends Lambda implements Function0 {
    public final View view;
    public final View bottomView;

    public PaddingAction(View view, View bottomView) {
        super(0);
        this.view = view;
        this.bottomView = bottomView;
    }

    @Override
    public Object invoke() {
        padBottom();
        return Unit.INSTANCE;
    }

    public final void padBottom() {
        // getHeight returns zero before the bottom view is laid out, so running this too early
        // gives no bottom padding.
        ViewExtensionsKt.setPaddingSides(view, view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                bottomView.getHeight());
    }
}
