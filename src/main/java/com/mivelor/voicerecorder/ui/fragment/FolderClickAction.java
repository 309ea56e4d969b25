/*
 * Handles a tap on a folder row. In selection mode the tap toggles the row's selection through the
 * menu actions. Otherwise it clears any active search and opens the folder in the item menu. It
 * then scrolls the record list to the top, reloads it, refreshes the layout toggle and logs
 * folder_click.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.mivelor.voicerecorder.ui.fragment.ListFragment.ItemMenu;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ItemMenu.ItemMenuActions;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ListItem;

import analytics.Analytics;

import types.ItemType;

public final class FolderClickAction extends Lambda implements Function0 {
    public final ItemMenuActions actions;
    public final ListFragment fragment;
    public final ItemMenu menu;
    public final ListItem item;

    public FolderClickAction(ListFragment fragment, ItemMenuActions actions, ListItem item,
                      ItemMenu menu) {
        super(0);
        this.fragment = fragment;
        this.actions = actions;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public Object invoke() {
        onFolderClick();
        return Unit.INSTANCE;
    }

    public final void onFolderClick() {
        // In selection mode the tap never navigates and logs nothing.
        if (ListFragment.getSelection(fragment).isSelecting()) {
            ItemMenuActions.toggleSelection(actions, item);
        } else {
            // Clearing is skipped when no search is active, so an idle search is left untouched.
            if (ListFragment.getSearch(fragment).isActive()) {
                ListFragment.getSearch(fragment).clear();
            }
            // Order matters: enter the folder, scroll the record list to the top, reload it, then
            // refresh the layout toggle.
            ItemMenu.enterFolder(menu, item);
            ListFragment.getItemMenu(fragment).scrollToTop(ItemType.RECORD);
            ListFragment.getItemMenu(fragment).reload();
            ListFragment.getLayoutToggle(fragment).refresh();
            // The event is logged only on the navigation path, after all refresh steps have run.
            Analytics.INSTANCE.logEvent("folder_click");
        }
    }
}
