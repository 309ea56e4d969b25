/*
 * Moves the list fragment's current selection to the trash. The selected ids and a result callback
 * go to the trash manager. On success the callback does several things: it deletes the category of
 * each selected item that has one, shows a deleted status for the menu's item type, logs two
 * analytics events, posts data-changed and category-changed events and clears the selection. On
 * failure it only shows the operation-failed status.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ListItem;

import events.CategoryChangedEvent;
import events.DataChangedEvent;

import analytics.Analytics;

import app.storage.TrashManager;
import app.util.DeviceUtils;

import records.DataStores;

import types.ItemType;
import types.StringRes;

/**
 * Kotlin Lambda with arity 0, so it can be passed where a no-argument function is expected; invoke
 * forwards to confirmBatchDelete and returns Unit.
 */
public final class BatchDeleteAction extends Lambda implements Function0 {
    public final ListFragment fragment;

    public BatchDeleteAction(ListFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        confirmBatchDelete();
        return Unit.INSTANCE;
    }

    public final void confirmBatchDelete() {
        // The selection is read here only for the ids. The callback reads the selection again for
        // the items, keys and the final clear, so it sees the selection as it stands when the
        // callback runs.
        TrashManager.INSTANCE.moveToTrash(
                ListFragment.getSelection(fragment).getSelectedIds(),
                new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        onBatchDeleteConfirmed((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public final void onBatchDeleteConfirmed(boolean confirmed) {
                        if (confirmed) {
                            Iterable selectedItems = ListFragment.getSelection(fragment).getSelectedItems();
                            ListFragment listFragment = fragment;
                            // Items whose category is null are skipped by this loop, so only items
                            // carrying a category cause a category-store delete.
                            for (Object item : selectedItems) {
                                ListItem listItem = (ListItem) item;
                                Category category = listItem.getCategory();
                                if (category != null) {
                                    DataStores dataStores = ListFragment.getDataStores(listFragment);
                                    DataStores.CategoryStore categoryStore = dataStores.getCategoryStore();
                                    categoryStore.delete(category);
                                }
                            }
                            ItemType itemType = ListFragment.getItemMenu(fragment).getItemType();
                            int itemTypeResId;
                            // The status text follows the menu's current item type: RECORD gives
                            // the records-deleted string, FOLDER the folders-deleted string, and
                            // any other type throws NoWhenBranchMatchedException before any event
                            // is logged or posted.
                            switch (itemType) {
                                case RECORD:
                                    itemTypeResId = StringRes.RECORDS_DELETED;
                                    break;
                                case FOLDER:
                                    itemTypeResId = StringRes.FOLDERS_DELETED;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            ListFragment.showStatus(fragment, itemTypeResId, true);
                            String pageKey = ListFragment.getItemMenu(fragment).getPageKey();
                            String selectionKey = ListFragment.getSelection(fragment).getSelectionKey();
                            Analytics.INSTANCE.logEvent("batch_used");
                            Analytics.INSTANCE.logEvent("batch_" + pageKey + "_" + selectionKey + "_delete");
                            // Both events are posted before the selection is cleared, so the
                            // category event gets the ids that were selected rather than an
                            // emptied set.
                            DeviceUtils.postEvent(new DataChangedEvent(DataChangedEvent.ChangeType.DELETED));
                            DeviceUtils.postEvent(new CategoryChangedEvent(ListFragment.getSelection(fragment).getSelectedIds()));
                            ListFragment.getSelection(fragment).clearSelection();
                        } else {
                            ListFragment.showStatus(fragment, StringRes.OPERATION_FAILED, false);
                        }
                    }
                }
        );
    }
}
