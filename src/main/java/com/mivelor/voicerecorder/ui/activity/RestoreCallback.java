/*
 * Receives the outcome of a restore from the trash. A non-null Record means success: it posts a
 * RESTORED TrashEvent carrying that record, logs trash_restore, shows a success message and
 * finishes the activity. A null result only shows restore_failed and leaves the screen open.
 */
package com.mivelor.voicerecorder.ui.activity;

import app.StringRes;

import com.mivelor.lib.common.app.ContextMessages;
import com.mivelor.voicerecorder.data.model.Record;

import events.TrashEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import analytics.Analytics;

import app.util.DeviceUtils;

public final class RestoreCallback extends Lambda implements Function1 {
    public final TrashPlayActivity activity;

    public RestoreCallback(TrashPlayActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onRestored(Record record) {
        if (record != null) {
            DeviceUtils.postEvent(new TrashEvent(TrashEvent.TrashEventType.RESTORED, record));
            Analytics.instance.logEvent("trash_restore");
            ContextMessages.showMessageDefault(activity, StringRes.restore_success, false, 2, null);
            activity.finish();
        } else {
            ContextMessages.showMessageDefault(activity, StringRes.restore_failed, false, 2, null);
        }
    }

    @Override
    public Object invoke(Object p1) {
        onRestored((Record) p1);
        return Unit.INSTANCE;
    }

}
