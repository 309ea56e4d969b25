/*
 * Deletes one folder together with its recordings. It collects the id of every record the store
 * lists under the category's name and passes those ids to the trash manager. On a confirmed result
 * it deletes the category, posts a data-changed event, shows the folders-deleted status and logs
 * folder_delete. On a failed result only the operation-failed status appears.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.data.model.Record;

import events.DataChangedEvent;

import analytics.Analytics;

import app.storage.TrashManager;
import app.util.DeviceUtils;

import records.DataStores;

import types.StringRes;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DeleteCategoryAction extends Lambda implements Function0 {
    public final ListFragment fragment;
    public final Category category;

    public DeleteCategoryAction(ListFragment fragment, Category category) {
        super(0);
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public Object invoke() {
        confirmDeleteCategory();
        return Unit.INSTANCE;
    }

    public final void confirmDeleteCategory() {
        // A LinkedHashSet keeps ids in listing order and drops duplicates. For an empty folder it
        // stays empty and is still handed to the trash manager.
        Set selectedRecordIds = new LinkedHashSet();

        DataStores dataStores = ListFragment.getDataStores(fragment);
        DataStores.RecordStore recordStore = dataStores.getRecordStore();
        List records = recordStore.listByCategory(category.getName());
        for (Object record : records) {
            Long id = ((Record) record).getId();
            // A record with a null id throws here, before anything is handed to the trash manager.
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            selectedRecordIds.add(id);
        }

        TrashManager.INSTANCE.moveToTrash(
                selectedRecordIds,
                new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        onDeleteFolderConfirmed((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public final void onDeleteFolderConfirmed(boolean confirmed) {
                        if (confirmed) {
                            DataStores dataStores = ListFragment.getDataStores(fragment);
                            DataStores.CategoryStore categoryStore = dataStores.getCategoryStore();
                            // The category is removed only after the trash manager reports
                            // success, so a failed result leaves the folder entry in the category
                            // store.
                            categoryStore.delete(category);

                            DeviceUtils.postEvent(new DataChangedEvent(DataChangedEvent.ChangeType.DELETED));
                            ListFragment.showStatus(fragment, StringRes.FOLDERS_DELETED, true);
                            Analytics.INSTANCE.logEvent("folder_delete");
                        } else {
                            ListFragment.showStatus(fragment, StringRes.OPERATION_FAILED, false);
                        }
                    }
                }
        );
    }
}
