/*
 * Bound to one option in the speed dialog: when that option is chosen it forwards its own speed
 * and dialog to confirmSpeed. The String passed to invoke is cast and then ignored, so the option key
 * plays no part in which speed is applied.
 */
package com.mivelor.voicerecorder.ui.activity;

import androidx.appcompat.app.AlertDialog;

import app.PlaybackSpeed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TrashSpeedSelectAction extends Lambda implements Function1 {
    public final PlaybackSpeed speed;
    public final TrashPlayActivity activity;
    public final AlertDialog dialog;

    public TrashSpeedSelectAction(PlaybackSpeed speed, TrashPlayActivity activity, AlertDialog dialog) {
        super(1);
        this.speed = speed;
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onSpeedConfirmed(String it) {
        TrashPlayActivity.confirmSpeed(activity, dialog, speed);
    }

    @Override
    public Object invoke(Object p1) {
        onSpeedConfirmed((String) p1);
        return Unit.INSTANCE;
    }

}
