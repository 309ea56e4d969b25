/*
 * Posts a list event for the record page each time it is invoked.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.DeviceUtils;

import events.ListEvent;

import types.PageType;

public final class SendRecordEventAction extends Lambda implements Function0 {
    /**
     * One shared instance is enough because the action holds no state and each call only posts a
     * new event.
     */
    public static final SendRecordEventAction INSTANCE = new SendRecordEventAction();

    public SendRecordEventAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        sendRecordEvent();
        return Unit.INSTANCE;
    }

    public final void sendRecordEvent() {
        DeviceUtils.postEvent(new ListEvent(PageType.RECORD));
    }
}
