/*
 * Second stage of picking a trash from the list. After the delay set by OpenTrashAction, it calls
 * switchTrash on the activity, which restarts playback on this trash, and then closes the list
 * menu; invoke is the entry point and only runs open.
 */
package com.mivelor.voicerecorder.ui.activity;

import com.mivelor.voicerecorder.data.model.Trash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenTrashDelayedAction extends Lambda implements Function0 {
    public final TrashPlayActivity activity;
    public final Trash trash;

    public OpenTrashDelayedAction(TrashPlayActivity activity, Trash trash) {
        super(0);
        this.activity = activity;
        this.trash = trash;
    }

    @Override
    public Object invoke() {
        open();
        return Unit.INSTANCE;
    }

    public final void open() {
        TrashPlayActivity.switchTrashStatic(activity, trash);
        TrashPlayActivity.dismissMenu(activity);
    }

}
