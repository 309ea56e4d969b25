/*
 * Hides the soft keyboard without touching a view: invoking the action posts a new
 * HideKeyboardEvent through DeviceUtils.postEvent and returns Unit, so Kotlin code can use the
 * shared instance as a () -> Unit.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.DeviceUtils;

import events.HideKeyboardEvent;

/**
 * Shared stateless instance; every run posts a new HideKeyboardEvent.
 */
public final class HideKeyboardAction extends Lambda implements Function0 {
    public static final HideKeyboardAction INSTANCE = new HideKeyboardAction();

    public HideKeyboardAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        hideKeyboard();
        return Unit.INSTANCE;
    }

    public final void hideKeyboard() {
        DeviceUtils.postEvent(new HideKeyboardEvent());
    }
}
