package com.mivelor.voicerecorder.ui.fragment;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ItemMenu.ItemMenuActions;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ListItem;

import types.StringRes;

/**
 * The folder menu's Delete item. Ordinary folders get the delete confirmation, the uncategorized folder gets a
 * refusal status, and a row without a category does nothing.
 */
public final class ConfirmDeleteCategoryAction extends Lambda implements Function0 {
    public final ItemMenuActions actions;
    public final ListFragment fragment;
    public final ListItem item;
    public final View view;

    public ConfirmDeleteCategoryAction(ListItem item, ListFragment fragment, ItemMenuActions actions,
                        View view) {
        super(0);
        this.item = item;
        this.fragment = fragment;
        this.actions = actions;
        this.view = view;
    }

    @Override
    public Object invoke() {
        confirmDelete();
        return Unit.INSTANCE;
    }

    public final void confirmDelete() {
        Category category = item.getCategory();
        if (category != null) {
            // The uncategorized folder cannot be deleted. The check uses equals, not identity.
            if (Intrinsics.areEqual(category, Category.UNCATEGORIZED)) {
                ListFragment.showStatus(fragment, StringRes.CANNOT_MODIFY_UNCATEGORIZED, false);
            } else {
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                actions.confirmDelete(context, item.getCategory());
            }
        }
    }
}
