/*
 * Shows a rename error as a failed status. The error comes in as a boxed Number, and invoke
 * narrows it to an int resource id before calling showStatus.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RenameFolderErrorCallback extends Lambda implements Function1 {
    public final ListFragment fragment;

    public RenameFolderErrorCallback(ListFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        showErrorMessage(((Number) o).intValue());
        return Unit.INSTANCE;
    }

    public final void showErrorMessage(int messageResId) {
        ListFragment.showStatus(fragment, messageResId, false);
    }
}
