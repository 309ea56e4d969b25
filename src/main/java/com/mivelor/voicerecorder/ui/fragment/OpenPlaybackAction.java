/*
 * Handles a tap on a record row. In selection mode it toggles the record's id in the selection and
 * stops. Otherwise it builds an argument map describing the record and the list it was opened
 * from, and starts the playback activity with that map. It then logs folder_detail_playback when
 * the saved list mode is FOLDER.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.ui.activity.PlaybackActivity;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ItemMenu;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ItemMenu.RecordItemActions;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ListItem;

import analytics.Analytics;

import prefs.AppPrefs;

import types.ItemType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OpenPlaybackAction extends Lambda implements Function0 {
    public final ListFragment fragment;
    public final Record record;
    public final ItemMenu menu;
    public final RecordItemActions actions;

    public OpenPlaybackAction(ListFragment fragment, RecordItemActions actions, Record record,
                       ItemMenu menu) {
        super(0);
        this.fragment = fragment;
        this.actions = actions;
        this.record = record;
        this.menu = menu;
    }

    @Override
    public Object invoke() {
        openPlayback();
        return Unit.INSTANCE;
    }

    public final void openPlayback() {
        if (ListFragment.getSelection(fragment).isSelecting()) {
            // A null record id throws at this check instead of toggling the selection.
            Number id = record.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            RecordItemActions.toggleRecordSelection(actions, id.longValue());
            return;
        }

        // The map keeps insertion order: record id, then the optional folder name and keyword,
        // then the sort field and order.
        Map argsMap = new LinkedHashMap();
        Long id = record.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        argsMap.put("arg_record_id", id);

        // The folder name is added only when the menu has a parent item with a non-null category;
        // otherwise arg_current_category is absent.
        ListItem parentItem = ItemMenu.getParentItem(menu);
        if (parentItem != null) {
            Category category = parentItem.getCategory();
            if (category != null) {
                String name = category.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                argsMap.put("arg_current_category", name);
            }
        }
        // An empty query is left out. A query of mic sends arg_current_keyword=mic, while an empty
        // query sends no keyword key.
        if (!Intrinsics.areEqual(ListFragment.getSearch(fragment).getQuery(), "")) {
            argsMap.put("arg_current_keyword", ListFragment.getSearch(fragment).getQuery());
        }
        // Sort field and order are sent as enum constant names, so the receiving side has to read
        // them back by those same names.
        argsMap.put("arg_current_sort", ListFragment.getSortState(fragment).getSortField().name());
        argsMap.put("arg_current_order", ListFragment.getSortState(fragment).getSortOrder().name());
        fragment.startActivityWithParams(PlaybackActivity.class, argsMap);

        // This reads the saved list mode preference, not the item menu's mode.
        ItemType currentType = AppPrefs.instance.getRecordListMode();
        if (currentType == ItemType.FOLDER) {
            Analytics.INSTANCE.logEvent("folder_detail_playback");
        }
    }
}
