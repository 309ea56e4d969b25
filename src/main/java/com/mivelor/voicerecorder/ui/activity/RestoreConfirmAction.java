/*
 * Runs when the restore confirmation is accepted: it asks
 * TrashManager to restore the captured trash and passes a RestoreCallback that handles the outcome
 * on this activity.
 */
package com.mivelor.voicerecorder.ui.activity;

import com.mivelor.voicerecorder.data.model.Trash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.storage.TrashManager;

public final class RestoreConfirmAction extends Lambda implements Function0 {
    public final Trash trash;
    public final TrashPlayActivity activity;

    public RestoreConfirmAction(Trash trash, TrashPlayActivity activity) {
        super(0);
        this.trash = trash;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
        TrashManager.INSTANCE.restoreFromTrash(trash, new RestoreCallback(activity));
    }

}
