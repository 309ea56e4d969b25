/*
 * Applies a move-to-folder choice to the list fragment's selected records. On confirmation it maps
 * the chosen label to a stored category name and sets that category on each selected id the record
 * store can find. It logs a move only when the chosen label differs from the starting one, then
 * clears the selection, reloads the item menu and shows the moved status. A declined choice
 * changes nothing.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.mivelor.voicerecorder.CategoryLabels;
import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.data.model.Record;

import analytics.Analytics;

import records.DataStores;

import types.StringRes;

public final class BatchMoveCallback extends Lambda implements Function2 {
    public final ListFragment fragment;
    public final String initialCategory;

    public BatchMoveCallback(ListFragment fragment, String initialCategory) {
        super(2);
        this.fragment = fragment;
        this.initialCategory = initialCategory;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        onMoveConfirmed((Boolean) o1, (String) o2);
        return Unit.INSTANCE;
    }

    /**
     * A null chosen string throws from the parameter check before the confirmed flag is looked at.
     */
    public final void onMoveConfirmed(boolean confirmed, String chosen) {
        Intrinsics.checkNotNullParameter(chosen, "chosen");
        if (!confirmed) {
            return;
        }

        // The displayed label of the uncategorized folder maps back to its stored name
        String name;
        if (Intrinsics.areEqual(chosen, CategoryLabels.label(Category.UNCATEGORIZED))) {
            name = Category.UNCATEGORIZED.getName();
        } else {
            name = chosen;
        }

        Iterable selectedIds = ListFragment.getSelection(fragment).getSelectedIds();
        ListFragment listFragment = fragment;
        for (Object selectedId : selectedIds) {
            long id = ((Number) selectedId).longValue();

            DataStores dataStores = ListFragment.getDataStores(listFragment);
            DataStores.RecordStore recordStore = dataStores.getRecordStore();
            Record record = recordStore.findById(id);
            // Ids with no matching record are skipped, and the remaining ones are still moved.
            if (record == null) {
                continue;
            }

            recordStore.setCategory(record, name);
        }

        // The comparison uses the label as chosen, not the mapped name. Choosing the folder the
        // selection started in logs nothing, but it still rewrites each record's category and
        // shows the moved status.
        if (!Intrinsics.areEqual(initialCategory, chosen)) {
            String pageKey = ListFragment.getItemMenu(listFragment).getPageKey();
            String selectionKey = ListFragment.getSelection(listFragment).getSelectionKey();
            Analytics.INSTANCE.logEvent("batch_used");
            Analytics.INSTANCE.logEvent("batch_" + pageKey + "_" + selectionKey + "_move");
        }

        ListFragment.getSelection(listFragment).clearSelection();
        ListFragment.getItemMenu(listFragment).reload();

        ListFragment.showStatus(listFragment, StringRes.ITEMS_MOVED, true);
    }
}
