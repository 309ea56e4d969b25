/*
 * Handles the result of the folder rename dialog. On a confirmed rename it shows the renamed
 * status, and it logs folder_rename only when the new name differs from the original.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import analytics.Analytics;

import types.StringRes;

public final class RenameFolderCallback extends Lambda implements Function2 {
    public final ListFragment fragment;
    public final String originalName;

    public RenameFolderCallback(ListFragment fragment, String originalName) {
        super(2);
        this.fragment = fragment;
        this.originalName = originalName;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        onFolderRenamed((Boolean) o1, (String) o2);
        return Unit.INSTANCE;
    }

    public final void onFolderRenamed(boolean confirmed, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // A declined rename shows nothing. The status appears on every confirmed rename, even when
        // the name is unchanged.
        if (!confirmed) {
            return;
        }

        ListFragment.showStatus(fragment, StringRes.FOLDER_RENAMED, true);

        // areEqual also accepts a null originalName, which counts as different from any non-null
        // name.
        if (!Intrinsics.areEqual(originalName, name)) {
            Analytics.INSTANCE.logEvent("folder_rename");
        }
    }
}
