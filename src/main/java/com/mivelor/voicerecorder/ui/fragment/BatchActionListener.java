/*
 * Reacts to the outcome of the batch export action dialog for a list fragment. On cancel it reads
 * the exporter's count from the app companion and shows it through the selection-count string. On
 * completion it logs a general batch event and one keyed by page and selection, then clears the
 * selection.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.jvm.internal.Intrinsics;

import com.mivelor.lib.common.app.CommonFragment;
import com.mivelor.voicerecorder.RecorderApp;

import analytics.Analytics;

import export.ActionDialog;

import types.StringRes;

// Shows a message on cancel and logs the batch export when done
public final class BatchActionListener implements ActionDialog.ActionListener {
    public final ListFragment fragment;

    public BatchActionListener(ListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(ActionDialog.ActionType action) {
        Intrinsics.checkNotNullParameter(action, "action");
        switch (action) {
            case CANCEL:
                // The count comes from the shared exporter held by the app companion, not from the
                // fragment's own selection.
                int selectedCount = RecorderApp.companion.getExporter().getCount();

                Object[] resolveArgs = {String.valueOf(selectedCount)};
                String msg = fragment.getString(StringRes.SELECTION_COUNT, resolveArgs);
                Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");

                CommonFragment.showMessage(fragment, msg, false, 2, null);

                break;
            case DONE:
                String pageKey = ListFragment.getItemMenu(fragment).getPageKey();
                String selectionKey = ListFragment.getSelection(fragment).getSelectionKey();
                Analytics.INSTANCE.logEvent("batch_used");
                // With a page key of records and a selection key of all, the logged name is
                // batch_records_all_export.
                Analytics.INSTANCE.logEvent("batch_" + pageKey + "_" + selectionKey + "_export");

                ListFragment.getSelection(fragment).clearSelection();

                break;
        }
    }
}
