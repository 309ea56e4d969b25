/*
 * First stage of picking a trash from the list. It sets the activity's current trash and calls the
 * adapter's notifyDataSetChanged right away, then schedules OpenTrashDelayedAction 320 ms later to do the actual
 * switch. Because currentTrash is set first, rows rebound during the delay already count this
 * trash as selected.
 */
package com.mivelor.voicerecorder.ui.activity;

import com.mivelor.voicerecorder.data.model.Trash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.DeviceUtils;

public final class OpenTrashAction extends Lambda implements Function0 {
    public final TrashPlayActivity activity;
    public final Trash trash;

    public OpenTrashAction(TrashPlayActivity activity, Trash trash) {
        super(0);
        this.activity = activity;
        this.trash = trash;
    }

    @Override
    public Object invoke() {
        onSelect();
        return Unit.INSTANCE;
    }

    public final void onSelect() {
        TrashPlayActivity.setTrash(activity, trash);
        TrashPlayActivity.getListAdapter(activity).notifyDataSetChanged();
        DeviceUtils.runDelayed(320L, new OpenTrashDelayedAction(activity, trash));
    }

}
