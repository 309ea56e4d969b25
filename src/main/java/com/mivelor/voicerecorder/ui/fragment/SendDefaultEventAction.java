package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.DeviceUtils;

import events.HideKeyboardEvent;

/**
 * Shared stateless instance; every run posts a new HideKeyboardEvent.
 */
public final class SendDefaultEventAction extends Lambda implements Function0 {
    public static final SendDefaultEventAction INSTANCE = new SendDefaultEventAction();

    public SendDefaultEventAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        sendDefaultEvent();
        return Unit.INSTANCE;
    }

    public final void sendDefaultEvent() {
        DeviceUtils.postEvent(new HideKeyboardEvent());
    }
}
