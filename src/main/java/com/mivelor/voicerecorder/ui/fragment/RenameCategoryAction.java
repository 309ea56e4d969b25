/*
 * Gives a list row's rename request the shape of a Kotlin no-argument function: invoke calls
 * showRenameDialog, which passes the row's current category and the row view's context to
 * ItemMenuActions.showRename.
 */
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

/**
 * Opens the rename dialog for the row's category. Rows without a category do nothing.
 */
public final class RenameCategoryAction extends Lambda implements Function0 {
    public final ItemMenuActions actions;
    public final View view;
    public final ListItem item;

    public RenameCategoryAction(ListItem item, ItemMenuActions actions,
                       View view) {
        super(0);
        this.item = item;
        this.actions = actions;
        this.view = view;
    }

    @Override
    public Object invoke() {
        showRenameDialog();
        return Unit.INSTANCE;
    }

    public final void showRenameDialog() {
        // The category is read when the action runs, not when it was built, so the dialog gets
        // whatever the row holds at tap time.
        Category category = item.getCategory();
        if (category != null) {
            // The context is taken from the row view, not from a fragment.
            Context context = view.getContext();
            // Throws NullPointerException if getContext returned null, so showRename is never
            // handed a null context.
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            actions.showRename(context, category);
        }
    }
}
