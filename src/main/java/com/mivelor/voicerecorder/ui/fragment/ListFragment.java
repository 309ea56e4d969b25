/*
 * Shows the recordings screen as either a flat record list or a two-column folder grid, with
 * search, multi-select, sorting and batch delete, export, move and share on top. Event-bus
 * handlers on the main thread turn app-wide events into calls on six inner controllers. These
 * controllers share the inflated root view and call into each other: SearchState and SortState
 * supply the keyword and sort that ItemMenu uses to query the data stores and fill its two
 * adapters, and Selection tracks chosen record ids and folders and tells BatchActions when to show
 * or hide the action panel. onCreateView must set rootView before initControllers runs, because
 * most view-touching controller methods do nothing while it is null. Whether records or folders
 * are shown depends on the stored list mode together with whether a folder is open.
 */
package com.mivelor.voicerecorder.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivelor.lib.common.app.CommonFragment;
import com.mivelor.voicerecorder.UiAnimations;
import com.mivelor.voicerecorder.CategoryLabels;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.ui.fragment.base.BaseFragment;

import types.ItemType;
import app.LayoutMode;
import hb.R;
import records.SortType;
import records.SortOrder;
import core.StateFlag;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import records.DataStores;

import events.DataChangedEvent;
import events.FolderSelectedEvent;
import events.FolderChangedEvent;
import events.ListPageTitleEvent;
import events.PageChangedEvent;
import events.RecordEvent;
import events.SearchQueryEvent;
import events.SearchSourceEvent;
import events.OpenSearchEvent;
import events.CountUpdateEvent;
import events.DismissListEvent;
import events.OpenMultiChoiceEvent;
import events.TitlebarModeEvent;
import events.TrashEvent;
import types.PageType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import analytics.ErrorLogger;

import prefs.AppPrefs;
import prefs.UserPrefs;

import export.ActionDialog;
import export.RecordExporter;

import app.dialog.ActionPopup;
import app.dialog.CategoryEditDialog;
import app.dialog.ConfirmDialogBuilder;
import app.dialog.FolderPickerDialog;

import app.util.DeviceUtils;
import app.util.SlideDirection;
import app.util.TransitionHelper;
import app.util.ViewExtensionsKt;

import app.storage.FileChecksKt;

@SuppressLint("NotifyDataSetChanged")
public final class ListFragment extends BaseFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Set by onCreateView and null before that. Most controller methods that touch views read it
     * first and return without doing anything while it is null.
     */
    public View rootView;
    public final ListFragment.SearchState searchState = new ListFragment.SearchState();
    public final Selection selection = new Selection();
    /**
     * Constructing SortState reads the stored sort field and order at once, so both are non-null
     * before any list is loaded.
     */
    public final ListFragment.SortState sortState = new ListFragment.SortState();
    public final LayoutToggle layoutToggle = new LayoutToggle();
    public final ItemMenu itemMenu = new ItemMenu();
    /**
     * Created as a field so its constructor registers the export folder launcher during fragment
     * construction. registerForActivityResult has to be called before the fragment reaches the
     * started state, and a field initializer meets that requirement.
     */
    public final BatchActions batchActions = new BatchActions();

    /**
     * Turns multi-select on when it is off and off when it is on. Dismissal also reaches here by
     * reposting this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(OpenMultiChoiceEvent event) {
        selection.toggle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(OpenSearchEvent event) {
        searchState.toggle();
    }

    /**
     * Backs out one level per dismiss, in priority order: multi-select first, then search, then an
     * open folder. Reposting the open events, instead of calling exit or stop directly, sends the
     * request through the toggle handlers above, and those handlers turn the mode off because it
     * is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(DismissListEvent event) {
        if (selection.isActive()) {
            DeviceUtils.postEvent(new OpenMultiChoiceEvent());
        } else if (searchState.isActive()) {
            DeviceUtils.postEvent(new OpenSearchEvent());
        } else if (itemMenu.getSelectedFolder() != null) {
            itemMenu.closeFolder();
        }
    }

    /**
     * Stores the new keyword. The list reloads only when the keyword differs from the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(SearchQueryEvent event) {
        searchState.search(event.getKeyword());
    }

    /**
     * When the record page is shown, search and multi-select are ended after a 300 ms delay. The
     * state checks run when the delay ends, so a mode that closed in the meantime is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(PageChangedEvent event) {
        PageType page = event.getPage();
        switch (page) {
            case RECORD:
                DeviceUtils.runDelayed(300L, () -> {
                    if (searchState.isActive()) {
                        searchState.stop();
                    }
                    if (selection.isActive()) {
                        selection.exit();
                    }
                    return Unit.INSTANCE;
                });
                break;
            default:
                break;
        }
    }

    /**
     * A rename only rebinds rows from the lists the adapters already hold, without a new query.
     * Every other change type reloads from the stores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(DataChangedEvent event) {
        DataChangedEvent.ChangeType type = event.getChangeType();
        switch (type) {
            case RENAMED:
                itemMenu.refreshItems();
                break;
            default:
                itemMenu.reload();
                break;
        }
    }

    /**
     * Same split as the data handler: a rename rebinds rows and any other change except PLAYED
     * reloads. PLAYED is handled in its own case below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(RecordEvent event) {
        RecordEvent.ChangeType type = event.getChangeType();
        switch (type) {
            case RENAMED:
                itemMenu.refreshItems();
                break;
            case PLAYED:
                {
                    String name = event.getRecord().getName();
                    AppPrefs prefs = AppPrefs.instance;
                    // Playing a record clears the stored recently-record name only when the played
                    // record is that one, so the new mark disappears. Playing any other record
                    // returns here and changes nothing.
                    if (!Intrinsics.areEqual(name, prefs.getRecentlyRecordName())) {
                        return;
                    }
                    prefs.setRecentlyRecordName(null);
                    itemMenu.refreshItems();
                    break;
                }
            default:
                itemMenu.reload();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(FolderChangedEvent event) {
        // Opens the named folder only when the stored mode is not the flat record list and the
        // fragment is not resumed.
        if (AppPrefs.instance.getRecordListMode() != ItemType.RECORD && !isResumed()) {
            itemMenu.openFolder(event.getFolderName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(SearchSourceEvent event) {
        // The analytics key joins the page name from getPageName with the source carried by the
        // event. Example: a folder grid and source "toolbar" log "search_folder_toolbar".
        Analytics.instance.logEvent("search_" + itemMenu.getPageName() + "_" + event.getSource());
    }

    /**
     * SINGLE shows the split list and doubles the top padding of the main content. SPLIT hides the
     * split list, uses the plain padding, and also leaves multi-select and search. Example: if
     * list_padding_top resolves to 8 px, SINGLE sets 16 px and SPLIT sets 8 px. The other padding
     * sides are kept as they are.
     */
    @Override
    public void onLayoutModeChanged(LayoutMode mode) {
        View rootView = this.rootView;
        if (rootView == null) {
            return;
        }
        Context context = rootView.getContext();
        int padding = (int) DeviceUtils.getDimension(context, R.dimen.list_padding_top);
        switch (mode) {
            case SINGLE:
                {
                    View splitList = rootView.findViewById(R.id.layoutSplitList);
                    ViewExtensionsKt.show(splitList);
                    View mainContent = rootView.findViewById(R.id.layoutMainContent);
                    ViewExtensionsKt.setPaddingSides(mainContent, mainContent.getPaddingLeft(), padding * 2, mainContent.getPaddingRight(), mainContent.getPaddingBottom());
                    break;
                }
            case SPLIT:
                {
                    View splitList = rootView.findViewById(R.id.layoutSplitList);
                    ViewExtensionsKt.hide(splitList);
                    View mainContent = rootView.findViewById(R.id.layoutMainContent);
                    ViewExtensionsKt.setPaddingSides(mainContent, mainContent.getPaddingLeft(), padding, mainContent.getPaddingRight(), mainContent.getPaddingBottom());
                    selection.exit();
                    searchState.stop();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * 9527 is the request code that shareSelected passes with the chooser. Coming back from it
     * ends multi-select whatever the result code, so the selection is cleared whether the share
     * went through or was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the share chooser
        if (requestCode == 9527) {
            selection.exit();
        }
    }

    /**
     * The order matters. sortState.init ends in update, which calls ItemMenu's scrollToTop and
     * reload before itemMenu.init has created the layout managers. scrollToTop then returns null
     * without scrolling, and the adapters are filled and later attached to their lists by
     * itemMenu.init. layoutToggle.init already calls batchActions.updateActionButton through
     * refresh, and bindActionViews calls it again at the end.
     */
    public final void initControllers() {
        searchState.init();
        selection.init();
        sortState.init();
        layoutToggle.init();
        itemMenu.init();
        batchActions.bindActionViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Inflated without attaching, and stored before initControllers so the controllers can
        // find their views.
        rootView = inflater.inflate(R.layout.fragment_list, group, false);
        initControllers();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(TrashEvent event) {
        itemMenu.reload();
    }

    /**
     * Batch and folder actions check this first and return without effect while it reports true.
     */
    public final boolean checkLockOut() {
        return isUnavailable();
    }

    /**
     * Static accessors give code outside the inner classes access to each controller, and to the
     * base fragment's stores and toast, through a fragment reference.
     */
    public static Selection getSelection(ListFragment fragment) {
        return fragment.selection;
    }

    public static ItemMenu getItemMenu(ListFragment fragment) {
        return fragment.itemMenu;
    }

    public static SearchState getSearch(ListFragment fragment) {
        return fragment.searchState;
    }

    public static SortState getSortState(ListFragment fragment) {
        return fragment.sortState;
    }

    public static LayoutToggle getLayoutToggle(ListFragment fragment) {
        return fragment.layoutToggle;
    }

    public static DataStores getDataStores(ListFragment fragment) {
        return fragment.getStore();
    }

    public static void showStatus(ListFragment fragment, int res, boolean longToast) {
        fragment.showToastResource(res, longToast);
    }

    /**
     * Runs delete, export, move and share on the current selection and manages the bottom action
     * panel. It keeps the dialogs it opens so hidePanel can dismiss them when multi-select ends.
     */
    public final class BatchActions extends ListController {
        /**
         * Last delete confirmation shown. hidePanel dismisses it, and it may still refer to a
         * dialog that is already closed.
         */
        public AlertDialog deleteDialog;
        /**
         * Last folder picker created by showFolderPicker. hidePanel dismisses it as well.
         */
        public FolderPickerDialog folderPickerDialog;
        public final ActivityResultLauncher exportLauncher;

        public BatchActions() {
            super();
            // The OpenDocumentTree result is a tree Uri, or null when the picker is cancelled. It
            // goes to onExportFolderPicked together with the owning fragment.
            ActivityResultLauncher launcher = ListFragment.this.registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(),
                    result -> onExportFolderPicked(ListFragment.this, (Uri) result));
            exportLauncher = launcher;
        }

        /**
         * Builds one export batch from the selected record ids. In folder mode these ids include
         * every record of each selected folder, because addFolder copies them in. Ids with no
         * record in the store, or whose file is missing, are skipped. The exporter is started,
         * filled and given the target folder, and then the action dialog runs the batch. A folder
         * that cannot be resolved or written gets a toast and no export.
         */
        public static final void onExportFolderPicked(ListFragment fragment, Uri uri) {
            if (uri == null) {
                return;
            }
            if (fragment.checkLockOut()) {
                return;
            }
            Context context = fragment.requireContext();
            DocumentFile folder = DocumentFile.fromTreeUri(context, uri);
            // DocumentFile.fromTreeUri can return null, and canWrite rules out folders without
            // write access.
            if (folder != null && folder.canWrite()) {
                RecordExporter operations = RecorderApp.companion.getExporter();
                operations.startBatch();
                Iterator iterator = fragment.selection.getRecordIds().iterator();
                while (iterator.hasNext()) {
                    long id = ((Number) iterator.next()).longValue();
                    Record record = fragment.getStore().getRecordStore().findById(id);
                    if (record != null && FileChecksKt.recordFileExists(record)) {
                        operations.addRecord(record);
                    }
                }
                operations.setTargetFolder(folder);
                new ActionDialog(context, new BatchActionListener(fragment)).show(context);
                return;
            }
            fragment.showToastResource(R.string.cannot_access_folder, false);
        }

        /**
         * Besides the toast, this records in user preferences that the user hit a problem.
         */
        public static final void onShareFailed(ListFragment fragment) {
            fragment.showToastResource(R.string.cannot_play_sharing, false);
            UserPrefs.instance.setEncounterIssue(true);
        }

        /**
         * Returns early under lockout, and shows a mode-specific hint when nothing is selected.
         * Otherwise the title, message and confirm label are each chosen by the mode from
         * ItemMenu. The message is plural only for more than one item. Example: one selected
         * record gives delete_records_confirm_single and three give delete_records_confirm. The
         * dialog is kept in deleteDialog.
         */
        public final void showDeleteDialog() {
            if (checkLockOut()) {
                return;
            }
            if (selection.isEmpty()) {
                ItemType mode = itemMenu.getMode();
                int message;
                switch (mode) {
                    case RECORD:
                        message = R.string.select_some_records;
                        break;
                    case FOLDER:
                        message = R.string.select_some_folders;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                showToastResource(message, false);
                return;
            }
            ItemType mode = itemMenu.getMode();
            int title;
            switch (mode) {
                case RECORD:
                    title = R.string.delete_record;
                    break;
                case FOLDER:
                    title = R.string.delete_folder;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            int message;
            switch (itemMenu.getMode()) {
                case RECORD:
                    message = selection.getRecordIds().size() > 1 ? R.string.delete_records_confirm : R.string.delete_records_confirm_single;
                    break;
                case FOLDER:
                    message = selection.getFolders().size() > 1 ? R.string.delete_folders_confirm : R.string.delete_folders_confirm_single;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            int confirmLabel;
            switch (itemMenu.getMode()) {
                case RECORD:
                    confirmLabel = R.string.delete_record;
                    break;
                case FOLDER:
                    confirmLabel = R.string.action_delete;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            Context context = ListFragment.this.requireContext();
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context).setTitle(title).setMessage(message);
            deleteDialog = ConfirmDialogBuilder.setCancelButton$default(
                    builder.setConfirmButton(confirmLabel, new BatchDeleteAction(ListFragment.this)),
                    R.string.cancel, null, 2, null).show();
        }

        /**
         * Needs at least one record id. In folder mode the selection can hold only empty folders,
         * which is not empty by isEmpty but has no ids. Example: two empty folders selected gives
         * select_at_least_folders, and one gives select_at_least_one_folder. The app session flag
         * is set before the system picker opens, and the picked folder returns through the
         * launcher registered in the constructor.
         */
        public final void launchExportPicker() {
            if (checkLockOut()) {
                return;
            }
            if (selection.isEmpty()) {
                ItemType mode = itemMenu.getMode();
                int message;
                switch (mode) {
                    case RECORD:
                        message = R.string.select_some_records;
                        break;
                    case FOLDER:
                        message = R.string.select_some_folders;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                showToastResource(message, false);
                return;
            }
            if (selection.getRecordIds().isEmpty()) {
                showToastResource(selection.getFolders().size() > 1 ? R.string.select_at_least_folders : R.string.select_at_least_one_folder, false);
                return;
            }
            RecorderApp.companion.setSessionActive(true);
            exportLauncher.launch(RecordExporter.folderPickerInput());
            Analytics.instance.logSource("list");
        }

        /**
         * The list's bottom padding is reset first, even when the panel is already gone, so the
         * list never keeps a gap for a hidden panel. Only a visible panel is slid down over 300 ms
         * and has its open dialogs dismissed. The list chosen depends on the current mode,
         * matching togglePadding.
         */
        public final void hidePanel() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View panel = view.findViewById(R.id.layoutItemActions);
            ItemType mode = itemMenu.getMode();
            View list;
            switch (mode) {
                case RECORD:
                    list = view.findViewById(R.id.layoutRecords);
                    break;
                case FOLDER:
                    list = view.findViewById(R.id.layoutFolders);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            ViewExtensionsKt.setPaddingSides(list, list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), 0);
            if (panel.getVisibility() == View.GONE) {
                return;
            }
            UiAnimations.slideOutAnimate(panel, SlideDirection.DOWN, 300L);
            AlertDialog dialog = this.deleteDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            FolderPickerDialog picker = this.folderPickerDialog;
            if (picker != null) {
                picker.dismiss();
            }
        }

        /**
         * Moving to a folder applies to records only, so folder mode returns silently.
         * currentFolder is the open folder's label when the stored mode is not the flat list and a
         * folder is open, and an empty string otherwise. The dialog receives it and a
         * BatchMoveCallback built with the same label.
         */
        public final void showFolderPicker() {
            if (checkLockOut()) {
                return;
            }
            if (itemMenu.getMode() == ItemType.FOLDER) {
                return;
            }
            if (selection.isEmpty()) {
                showToastResource(R.string.select_some_records, false);
                return;
            }
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            ListItem folder = itemMenu.getSelectedFolder();
            String currentFolder = AppPrefs.instance.getRecordListMode() != ItemType.RECORD && folder != null ? CategoryLabels.label(folder.getCategory()) : "";
            Context context = view.getContext();
            BatchMoveCallback callback = new BatchMoveCallback(ListFragment.this, currentFolder);
            folderPickerDialog = new FolderPickerDialog(context, null, currentFolder, false, callback);
        }

        /**
         * In record mode the panel's extra button reads "add to folder" and opens the folder
         * picker. In folder mode it reads "delete" and is disabled, with its click listener
         * removed. The icon tint uses SRC_ATOP when enabled and SRC_IN when disabled, and the
         * label colour changes along with it.
         */
        public void updateActionButton() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            if (itemMenu.getMode() == ItemType.RECORD) {
                ((TextView) view.findViewById(R.id.tvItemAction)).setText(R.string.action_add_to_folder);
                View actionButton = view.findViewById(R.id.btnItemAction);
                actionButton.setClickable(true);
                actionButton.setFocusable(true);
                actionButton.setLongClickable(true);
                actionButton.setEnabled(true);
                ViewExtensionsKt.setOnSafeClickListener(actionButton, () -> {
                    showFolderPicker();
                    return Unit.INSTANCE;
                });
                View actionIcon = view.findViewById(R.id.ivItemAction);
                ViewExtensionsKt.setImageTintRes((ImageView) actionIcon, R.color.itemActionEnabled, PorterDuff.Mode.SRC_ATOP);
                View actionLabel = view.findViewById(R.id.tvItemActionLabel);
                ViewExtensionsKt.setTextColorRes((TextView) actionLabel, R.color.itemActionEnabled);
            } else {
                ((TextView) view.findViewById(R.id.tvItemAction)).setText(R.string.action_delete);
                View actionButton = view.findViewById(R.id.btnItemAction);
                actionButton.setClickable(false);
                actionButton.setFocusable(false);
                actionButton.setLongClickable(false);
                actionButton.setEnabled(false);
                actionButton.setOnClickListener(null);
                View actionIcon = view.findViewById(R.id.ivItemAction);
                ViewExtensionsKt.setImageTintRes((ImageView) actionIcon, R.color.itemActionDisabled, PorterDuff.Mode.SRC_IN);
                View actionLabel = view.findViewById(R.id.tvItemActionLabel);
                ViewExtensionsKt.setTextColorRes((TextView) actionLabel, R.color.itemActionDisabled);
            }
        }

        /**
         * Wires the delete, export and share buttons once and then sets up the mode-dependent
         * action button. Does nothing if the root view is not inflated yet.
         */
        public void bindActionViews() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View deleteButton = view.findViewById(R.id.btnItemDelete);
            ViewExtensionsKt.setOnSafeClickListener(deleteButton, () -> {
                showDeleteDialog();
                return Unit.INSTANCE;
            });
            View exportButton = view.findViewById(R.id.btnItemExport);
            ViewExtensionsKt.setOnSafeClickListener(exportButton, () -> {
                launchExportPicker();
                return Unit.INSTANCE;
            });
            View shareButton = view.findViewById(R.id.btnItemShare);
            ViewExtensionsKt.setOnSafeClickListener(shareButton, () -> {
                shareSelected();
                return Unit.INSTANCE;
            });
            updateActionButton();
        }

        /**
         * The same empty and folder-only checks as export come first. One record is shared with
         * ACTION_SEND and a single stream Uri. More than one is shared with SEND_MULTIPLE and a
         * list of Uris, one for each record whose file exists. Read permission is set on the
         * intent and also granted for each Uri on the chooser. Any exception, and a missing single
         * record, ends in onShareFailed.
         */
        public final void shareSelected() {
            if (checkLockOut()) {
                return;
            }
            if (selection.isEmpty()) {
                ItemType mode = itemMenu.getMode();
                int message;
                switch (mode) {
                    case RECORD:
                        message = R.string.select_some_records;
                        break;
                    case FOLDER:
                        message = R.string.select_some_folders;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                CommonFragment.showToastResource$default(ListFragment.this, message, false, 2, null);
                return;
            }
            if (selection.getRecordIds().isEmpty()) {
                showToastResource(selection.getFolders().size() > 1 ? R.string.select_at_least_folders : R.string.select_at_least_one_folder, false);
                return;
            }
            Context context = ListFragment.this.requireContext();
            try {
                // Content Uris are built through a FileProvider whose authority is the package
                // name plus ".fileProvider". The provider declared in the manifest must use the
                // same authority, or getUriForFile throws and the share falls to the catch.
                String authority = context.getPackageName() + ".fileProvider";
                Intent intent = new Intent();
                intent.setType("audio/*");
                // Example: a selection holding exactly one id takes this branch even in folder
                // mode, when one selected folder holds a single record.
                if (selection.getRecordIds().size() == 1) {
                    intent.setAction("android.intent.action.SEND");
                    Record record = getStore().getRecordStore()
                            .findById(((Number) CollectionsKt.first(selection.getRecordIds())).longValue());
                    if (record != null && FileChecksKt.recordFileExists(record)) {
                        Uri uri = FileProvider.getUriForFile(context, authority, new File(record.getPath()));
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, ListFragment.this.getString(R.string.lock_send_via));
                        TransitionHelper.grantUriPermissions(context, chooser, uri);
                        ListFragment.this.startActivityForResult(chooser, 9527);
                    } else {
                        onShareFailed(ListFragment.this);
                    }
                } else {
                    ArrayList list = new ArrayList<>();
                    Iterable ids = selection.getRecordIds();
                    for (Number number : (Iterable<Number>) ids) {
                        long id = number.longValue();
                        Record record = getStore().getRecordStore().findById(id);
                        if (record != null && FileChecksKt.recordFileExists(record)) {
                            list.add(FileProvider.getUriForFile(context, authority, new File(record.getPath())));
                        }
                    }
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", list);
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, ListFragment.this.getString(R.string.lock_send_via));
                    for (Uri uri : (ArrayList<Uri>) list) {
                        TransitionHelper.grantUriPermissions(context, chooser, uri);
                    }
                    ListFragment.this.startActivityForResult(chooser, 9527);
                }
                // Analytics are logged only when neither branch throws, combining the page name
                // and whether all items or a subset were selected.
                String page = itemMenu.getPageName();
                String scope = selection.getScope();
                Analytics analytics = Analytics.instance;
                analytics.logEvent("batch_used");
                analytics.logEvent("batch_" + page + "_" + scope + "_share");
            } catch (Exception e) {
                onShareFailed(ListFragment.this);
            }
        }

        /**
         * Chooses the list that belongs to the current mode, so the panel's height pads the list
         * that is actually visible.
         */
        public final void togglePadding() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View panel = view.findViewById(R.id.layoutItemActions);
            ItemType mode = itemMenu.getMode();
            View list;
            switch (mode) {
                case RECORD:
                    list = view.findViewById(R.id.layoutRecords);
                    break;
                case FOLDER:
                    list = view.findViewById(R.id.layoutFolders);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            if (panel.getVisibility() == View.GONE) {
                // A panel at visibility 8 slides in over 300 ms, with PaddingAction run on
                // completion. A visible panel adds its height as bottom padding to the list, so
                // the last rows can scroll above it.
                UiAnimations.slideInAnimate(panel, SlideDirection.UP, 300L, new PaddingAction(list, panel));
            } else {
                ViewExtensionsKt.setPaddingSides(list, list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), panel.getHeight());
            }
        }
    }

    /**
     * Multi-select state. Records are held by id and folders as ListItems. Adding a folder also
     * adds all of its record ids, so actions that read recordIds, such as export and share, cover
     * the contents of selected folders. The active flag guards enter and exit, so each runs its UI
     * work only once per change.
     */
    public final class Selection extends ListController {
        public boolean active;
        /**
         * Set by refresh when the selected count equals the item count, and read by getScope for
         * analytics.
         */
        public boolean allSelected;
        /**
         * Insertion-ordered sets keep the order in which items were selected when export and share
         * iterate them. Duplicates are ignored, so reselecting an item is harmless.
         */
        public final Set recordIds = new LinkedHashSet<>();
        public final Set folders = new LinkedHashSet<>();

        public Selection() {
            super();
        }

        /**
         * Adds the folder and every record id it holds. The ids come from the ListItem as it was
         * built at load time.
         */
        public final void addFolder(ListItem folder) {
            folders.add(folder);
            Iterator iterator = folder.getRecordIds().iterator();
            while (iterator.hasNext()) {
                long id = ((Number) iterator.next()).longValue();
                recordIds.add(id);
            }
        }

        public final void clear() {
            folders.clear();
            recordIds.clear();
        }

        public final boolean isRecordSelected(long id) {
            return recordIds.contains(id);
        }

        public final boolean isFolderSelected(ListItem folder) {
            return folders.contains(folder);
        }

        public final boolean isActive() {
            return active;
        }

        /**
         * Emptiness follows the current mode. In folder mode only the folders set counts, so
         * selecting an empty folder makes the selection non-empty while recordIds stays empty.
         */
        public final boolean isEmpty() {
            ItemType mode = itemMenu.getMode();
            boolean empty;
            switch (mode) {
                case RECORD:
                    empty = recordIds.isEmpty();
                    break;
                case FOLDER:
                    empty = folders.isEmpty();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return empty;
        }

        public final String getScope() {
            return allSelected ? "all" : "select";
        }

        public final Set getFolders() {
            return folders;
        }

        public final Set getRecordIds() {
            return recordIds;
        }

        /**
         * Does nothing without a root view or when already inactive. Otherwise it clears both
         * sets, hides the multi-choice bar, resets the select-all look and hides the action panel.
         * The final refresh reloads the list so the rows drop their check boxes.
         */
        public final void exit() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            if (!active) {
                return;
            }
            active = false;
            DeviceUtils.postEvent(new TitlebarModeEvent(StateFlag.MULTI_CHOICE, false, null));
            clear();
            View multiChoiceBar = view.findViewById(R.id.layoutMultiChoice);
            ViewExtensionsKt.hide(multiChoiceBar);
            view.findViewById(R.id.bgSelectAll).setBackgroundResource(R.drawable.bg_folder_item);
            View selectAllIcon = view.findViewById(R.id.icSelectAll);
            ViewExtensionsKt.hide(selectAllIcon);
            batchActions.hidePanel();
            refresh();
        }

        /**
         * Compares the selected count for the current mode with the item count. Fewer means select
         * everything, and otherwise everything is cleared. Example: 3 of 5 selected selects all 5,
         * and 5 of 5 clears to 0. itemCount is taken before the trailing add tile is appended, and
         * getFolderItems skips that tile, so the counts compare like with like.
         */
        public final void toggleAll() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View selectAllBackground = view.findViewById(R.id.bgSelectAll);
            View selectAllIcon = view.findViewById(R.id.icSelectAll);
            ItemType mode = itemMenu.getMode();
            int size;
            switch (mode) {
                case RECORD:
                    size = recordIds.size();
                    break;
                case FOLDER:
                    size = folders.size();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            if (size < itemMenu.getItemCount()) {
                clear();
                switch (itemMenu.getMode()) {
                    case RECORD:
                        {
                            recordIds.addAll(itemMenu.getRecordIds());
                            break;
                        }
                    case FOLDER:
                        {
                            // Selecting each folder through addFolder pulls in its record ids as
                            // well.
                            Iterator iterator = itemMenu.getFolderItems().iterator();
                            while (iterator.hasNext()) {
                                addFolder((ListItem) iterator.next());
                            }
                            break;
                        }
                    default:
                        break;
                }
                if (selectAllBackground != null) {
                    selectAllBackground.setBackgroundResource(R.drawable.bg_folder_item_selected);
                }
                if (selectAllIcon != null) {
                    ViewExtensionsKt.show(selectAllIcon);
                }
            } else {
                clear();
                if (selectAllBackground != null) {
                    selectAllBackground.setBackgroundResource(R.drawable.bg_folder_item);
                }
                if (selectAllIcon != null) {
                    ViewExtensionsKt.hide(selectAllIcon);
                }
            }
            refresh();
        }

        /**
         * Publishes the selected count and recomputes allSelected from size against itemCount.
         * Example: with an empty list and nothing selected, 0 equals 0, so allSelected is true and
         * select-all shows as checked. An empty selection hides the panel and a non-empty one
         * shows or pads it. The reload rebinds every row so the check states match the sets.
         */
        public void refresh() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View selectAllBackground = view.findViewById(R.id.bgSelectAll);
            View selectAllIcon = view.findViewById(R.id.icSelectAll);
            ItemType mode = itemMenu.getMode();
            boolean all = true;
            int size;
            switch (mode) {
                case RECORD:
                    size = recordIds.size();
                    break;
                case FOLDER:
                    size = folders.size();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Posted before the comparison, so listeners see the count even when the select-all
            // state does not change.
            DeviceUtils.postEvent(new CountUpdateEvent(size));
            if (size != itemMenu.getItemCount()) {
                all = false;
            }
            allSelected = all;
            if (all) {
                selectAllBackground.setBackgroundResource(R.drawable.bg_folder_item_selected);
                ViewExtensionsKt.show(selectAllIcon);
            } else {
                selectAllBackground.setBackgroundResource(R.drawable.bg_folder_item);
                ViewExtensionsKt.hide(selectAllIcon);
            }
            if (isEmpty()) {
                batchActions.hidePanel();
            } else {
                batchActions.togglePadding();
            }
            itemMenu.reload();
        }

        /**
         * The bar starts hidden. The close button uses a 160 ms delayed click and leaves
         * multi-select.
         */
        public void init() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View multiChoiceBar = view.findViewById(R.id.layoutMultiChoice);
            ViewExtensionsKt.hide(multiChoiceBar);
            View closeButton = view.findViewById(R.id.btnMultiChoiceClose);
            ViewExtensionsKt.setOnDelayClickListener(closeButton, 160L, () -> {
                exit();
                return Unit.INSTANCE;
            });
        }

        /**
         * Returns early when already active. The select-all listener is attached on each entry.
         * The final refresh shows the panel when something was preselected, as it is on a long
         * press.
         */
        public final void enter() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            if (active) {
                return;
            }
            active = true;
            DeviceUtils.postEvent(new TitlebarModeEvent(StateFlag.MULTI_CHOICE, true, null));
            View multiChoiceBar = view.findViewById(R.id.layoutMultiChoice);
            ViewExtensionsKt.show(multiChoiceBar);
            View selectAllButton = view.findViewById(R.id.btnSelectAll);
            ViewExtensionsKt.setOnSafeClickListener(selectAllButton, () -> {
                toggleAll();
                return Unit.INSTANCE;
            });
            refresh();
        }

        /**
         * Called from a record's long press. Clearing first drops any leftover ids before the
         * single pressed record becomes the whole selection.
         */
        public final void startWithRecord(long id) {
            clear();
            recordIds.add(id);
            enter();
        }

        public final void startWithFolder(ListItem folder) {
            clear();
            addFolder(folder);
            enter();
        }

        public final void toggle() {
            if (active) {
                exit();
            } else {
                enter();
            }
        }

        /**
         * Flips one id and refreshes the bar, panel and rows. Example: ids {4, 7} and toggling 7
         * leaves {4}.
         */
        public final void toggleRecord(long id) {
            if (recordIds.contains(id)) {
                recordIds.remove(id);
            } else {
                recordIds.add(id);
            }
            refresh();
        }

        /**
         * Deselecting a folder also removes each record id it holds. Selecting goes through
         * addFolder.
         */
        public final void toggleFolder(ListItem folder) {
            if (folders.contains(folder)) {
                folders.remove(folder);
                Iterator iterator = folder.getRecordIds().iterator();
                while (iterator.hasNext()) {
                    long id = ((Number) iterator.next()).longValue();
                    recordIds.remove(id);
                }
            } else {
                addFolder(folder);
            }
            refresh();
        }

        public final Set getSelectedIds() {
            return getRecordIds();
        }

        public final Set getSelectedItems() {
            return getFolders();
        }

        public final String getSelectionKey() {
            return getScope();
        }

        public final void clearSelection() {
            exit();
        }

        public final boolean isSelecting() {
            return isActive();
        }
    }

    /**
     * Companion holder with no members of its own. The marker constructor only forwards to the
     * no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }

    public abstract class ListController {}

    /**
     * One folder tile. Category is null for the trailing "add folder" tile. The id and name sets
     * are taken when the item is built and do not change afterwards. lastModified is the newest
     * record timestamp, or Long.MIN_VALUE when the folder has no records.
     */
    public final class ListItem {
        public final Category category;
        public final Set recordIds;
        public final Set recordNames;
        public final long lastModified;

        public ListItem(Category category, Set recordings, Set names, long lastModified) {
            this.category = category;
            this.recordIds = recordings;
            this.recordNames = names;
            this.lastModified = lastModified;
        }

        public final Category getCategory() {
            return category;
        }

        public final Set getRecordNames() {
            return recordNames;
        }

        public final Set getRecordIds() {
            return recordIds;
        }

        public final long getLastModified() {
            return lastModified;
        }

        public final long getTimestamp() {
            return getLastModified();
        }

        public final Set getRecords() {
            return getRecordIds();
        }

        /**
         * Equality uses the category alone, so items built at different times for the same
         * category compare equal even when their record sets differ. Two add tiles, both with a
         * null category, are equal as well.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof ListItem) {
                return Intrinsics.areEqual(category, ((ListItem) o).category);
            }
            return false;
        }

        @Override
        public int hashCode() {
            Category category = this.category;
            // Only the category, as in equals, so a reloaded item finds its selected twin.
            return category != null ? category.hashCode() : 0;
        }
    }

    /**
     * Loads the visible list for the current mode and owns both RecyclerViews, their adapters and
     * the folder that is currently open. The records and folders fields hold the last loaded data,
     * which select-all and openFolder read. itemCount holds the size used for select-all
     * comparisons.
     */
    public final class ItemMenu extends ListFragment.ListController {
        /**
         * Both managers are created in init and stay null before it, which scrollToTop checks.
         */
        public LinearLayoutManager listLayoutManager;
        public GridLayoutManager gridLayoutManager;
        /**
         * A non-null open folder makes getMode return RECORD, so its records are listed instead of
         * the grid.
         */
        public ListFragment.ListItem selectedFolder;
        /**
         * Size of the last loaded list. For folders it is taken before the add tile is appended.
         */
        public int itemCount;
        public final List records = new ArrayList<>();
        public final RecordAdapter recordAdapter = new RecordAdapter();
        /**
         * Last folder list, including the add tile when one was appended. openFolder searches it
         * by label.
         */
        public final List folders = new ArrayList<>();
        public final FolderAdapter folderAdapter = new FolderAdapter();

        public ItemMenu() {
            super();
        }

        /**
         * Collects the record ids and names in the category and the newest timestamp. Example:
         * timestamps 100 and 250 give 250. An empty category keeps Long.MIN_VALUE, which
         * bindFolder shows as "-". The ListItem is created through the given fragment because it
         * is an inner class.
         */
        public static final void addFolderItem(ListFragment fragment, List list, Category category) {
            Set ids = new LinkedHashSet<>();
            Set names = new LinkedHashSet<>();
            long latest = Long.MIN_VALUE;
            for (Record record : (List<Record>) fragment.getStore().getRecordStore().listByCategory(category.getName())) {
                Long id = record.getId();
                ids.add(id);
                String name = record.getName();
                names.add(name);
                latest = Math.max(latest, record.getTimestamp());
            }
            list.add(fragment.new ListItem(category, ids, names, latest));
        }

        /**
         * Leaves out the add tile, whose category is null, so select-all only ever picks real
         * folders.
         */
        public final Set getFolderItems() {
            Set set = new LinkedHashSet<>();
            for (ListFragment.ListItem item : (List<ListFragment.ListItem>) folders) {
                if (item.getCategory() != null) {
                    set.add(item);
                }
            }
            return set;
        }

        /**
         * Used in analytics keys: "folder" for the grid, "detail" for an open folder's records,
         * and "list" for the flat record list.
         */
        public final String getPageName() {
            return getMode() == ItemType.FOLDER ? "folder" : selectedFolder != null ? "detail" : "list";
        }

        public final ListFragment.ListItem getSelectedFolder() {
            return selectedFolder;
        }

        /**
         * Example: stored mode FOLDER with no folder open gives FOLDER, and with a folder open
         * gives RECORD. Stored mode RECORD gives RECORD whether or not a folder is set.
         */
        public final ItemType getMode() {
            ItemType mode = AppPrefs.instance.getRecordListMode();
            ItemType record = ItemType.RECORD;
            return mode != record && getSelectedFolder() == null ? ItemType.FOLDER : record;
        }

        public final int getItemCount() {
            return itemCount;
        }

        /**
         * Ids of the records loaded last, in list order, which select-all copies into the
         * selection.
         */
        public final Set getRecordIds() {
            Set set = new LinkedHashSet<>();
            for (Record record : (List<Record>) records) {
                Long id = record.getId();
                set.add(id);
            }
            return set;
        }

        public final String getPageKey() {
            return getPageName();
        }

        public final ItemType getItemType() {
            return getMode();
        }

        public static void enterFolder(ItemMenu menu, ListFragment.ListItem item) {
            menu.setSelectedFolder(item);
        }

        public static ListFragment.ListItem getParentItem(ItemMenu menu) {
            return menu.getSelectedFolder();
        }

        /**
         * Every reload goes through here, so the current mode alone decides whether records or
         * folders are queried.
         */
        public void reload() {
            ItemType mode = getMode();
            switch (mode) {
                case RECORD:
                    loadRecords();
                    break;
                case FOLDER:
                    loadFolders();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Builds one item per category whose name matches the keyword, adds the uncategorized
         * folder, and sorts the result with SortComparator. It records itemCount, appends the add
         * tile when it applies, replaces the folders field and submits to the adapter. The empty
         * layout is hidden in folder mode whatever the result. The title event carries the folder
         * count.
         */
        public final void loadFolders() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View recordList = view.findViewById(R.id.layoutRecords);
            ViewExtensionsKt.hide(recordList);
            RecyclerView folderList = (RecyclerView) view.findViewById(R.id.layoutFolders);
            View emptyLayout = view.findViewById(R.id.layoutEmptyList);
            View noResultLayout = view.findViewById(R.id.layoutNoResult);
            TextView noResultText = (TextView) view.findViewById(R.id.tvNoResult);
            List list = new ArrayList<>();
            Iterable categories = getStore().getCategoryStore().listByName(searchState.getKeyword());
            ListFragment fragment = ListFragment.this;
            for (Category category : (Iterable<Category>) categories) {
                addFolderItem(fragment, list, category);
            }
            if (searchState.isActive()) {
                String label = CategoryLabels.label(Category.UNCATEGORIZED);
                // The uncategorized folder has no stored name to query, so during search it is
                // matched on its label, ignoring case. An empty keyword matches any label, so it
                // is included.
                if (label != null && StringsKt.contains(label, searchState.getKeyword(), true)) {
                    addFolderItem(ListFragment.this, list, Category.UNCATEGORIZED);
                }
            } else {
                addFolderItem(ListFragment.this, list, Category.UNCATEGORIZED);
            }
            // SortComparator is a two-argument function that returns a Number. It is wrapped so
            // Kotlin's sortWith can use it as a comparator.
            Function2 comparator = new SortComparator(ListFragment.this);
            CollectionsKt.sortWith(list, (left, right) -> ((Number) comparator.invoke(left, right)).intValue());
            itemCount = list.size();
            ViewExtensionsKt.hide(emptyLayout);
            if (searchState.isActive()) {
                // An empty keyword during search shows the full list and never the no-result view,
                // even when the list is empty.
                if (searchState.getKeyword().length() == 0) {
                    ViewExtensionsKt.hide(noResultLayout);
                    ViewExtensionsKt.show(folderList);
                } else if (list.isEmpty()) {
                    ViewExtensionsKt.hide(folderList);
                    ViewExtensionsKt.show(noResultLayout);
                    noResultText.setText(R.string.folder_search_no_result);
                } else {
                    ViewExtensionsKt.hide(noResultLayout);
                    ViewExtensionsKt.show(folderList);
                }
            } else {
                // The add tile is appended only outside search and outside multi-select, and after
                // itemCount is set, so it is never counted.
                if (!selection.isActive()) {
                    // Trailing "add folder" tile
                    list.add(new ListFragment.ListItem(null, SetsKt.emptySet(), SetsKt.emptySet(), Long.MIN_VALUE));
                }
                ViewExtensionsKt.show(folderList);
                ViewExtensionsKt.hide(noResultLayout);
            }
            folders.clear();
            folders.addAll(list);
            folderAdapter.submit(list);
            // The folder count fills the placeholder in the title pattern.
            String title = MessageFormat.format(ListFragment.this.getString(R.string.item_folder_title), Integer.valueOf(getItemCount()));
            DeviceUtils.postEvent(new ListPageTitleEvent(title, null));
        }

        /**
         * Queries the record store for the open folder's category name, or null when no folder is
         * open or it has no category, using the current keyword, sort field and order. Records are
         * sorted by the store here, while folders are sorted in memory. It then chooses between
         * the list, the no-result view and the empty view, updates the title, and may scroll to
         * the most recent recording.
         */
        public final void loadRecords() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View folderList = view.findViewById(R.id.layoutFolders);
            ViewExtensionsKt.hide(folderList);
            View recordList = view.findViewById(R.id.layoutRecords);
            View emptyLayout = view.findViewById(R.id.layoutEmptyList);
            View noResultLayout = view.findViewById(R.id.layoutNoResult);
            DataStores.RecordStore store = getStore().getRecordStore();
            ListFragment.ListItem folder = this.selectedFolder;
            Category category;
            String name;
            if (folder != null && (category = folder.getCategory()) != null) {
                name = category.getName();
            } else {
                name = null;
            }
            List list = store.list(name, searchState.getKeyword(), sortState.getField(), sortState.getOrder());
            itemCount = list.size();
            // During search the empty view stays hidden. A non-empty keyword with no match shows
            // the no-result text, which names the folder when one is open.
            if (searchState.isActive()) {
                ViewExtensionsKt.hide(emptyLayout);
                if (searchState.getKeyword().length() == 0) {
                    ViewExtensionsKt.hide(noResultLayout);
                    ViewExtensionsKt.show(recordList);
                } else if (list.isEmpty()) {
                    ViewExtensionsKt.hide(recordList);
                    ViewExtensionsKt.show(noResultLayout);
                    TextView noResultText = (TextView) view.findViewById(R.id.tvNoResult);
                    ListFragment.ListItem current = this.selectedFolder;
                    if (current == null) {
                        noResultText.setText(R.string.folder_search_no_result);
                    } else {
                        noResultText.setText(ListFragment.this.getString(R.string.folder_search_no_result_in_folder, CategoryLabels.label(current.getCategory())));
                    }
                } else {
                    ViewExtensionsKt.hide(noResultLayout);
                    ViewExtensionsKt.show(recordList);
                }
            } else {
                // Outside search, an empty result shows the empty view, with text that names the
                // open folder if there is one.
                ViewExtensionsKt.hide(noResultLayout);
                if (list.isEmpty()) {
                    ViewExtensionsKt.hide(recordList);
                    ViewExtensionsKt.show(emptyLayout);
                    TextView noItemText = (TextView) view.findViewById(R.id.tvNoItem);
                    ListFragment.ListItem current = this.selectedFolder;
                    if (current == null) {
                        noItemText.setText(R.string.folder_list_empty);
                    } else {
                        noItemText.setText(ListFragment.this.getString(R.string.folder_list_empty_folder, CategoryLabels.label(current.getCategory())));
                    }
                } else {
                    ViewExtensionsKt.hide(emptyLayout);
                    ViewExtensionsKt.show(recordList);
                }
            }
            records.clear();
            records.addAll(list);
            recordAdapter.submit(list);
            // With a folder open, the title event carries the category instead of a count text.
            ListFragment.ListItem current = this.selectedFolder;
            if (current == null) {
                String title = MessageFormat.format(ListFragment.this.getString(R.string.item_record_title), Integer.valueOf(getItemCount()));
                DeviceUtils.postEvent(new ListPageTitleEvent(title, null));
            } else {
                DeviceUtils.postEvent(new ListPageTitleEvent(null, current.getCategory()));
            }
            AppPrefs prefs = AppPrefs.instance;
            // In the flat record list while the fragment is resumed, the list keeps its position
            // and is not scrolled to the recent recording.
            if (prefs.getRecordListMode() == ItemType.RECORD && isResumed()) {
                return;
            }
            // indexOfName gives -1 for a null or absent name, and then no scroll happens.
            int position = recordAdapter.indexOfName(prefs.getRecentlyRecordName());
            if (position != -1) {
                // Posting waits until the list has laid out the items just submitted, so the
                // position exists when the scroll runs.
                recordList.post(() -> {
                    LinearLayoutManager layoutManager = listLayoutManager;
                    if (layoutManager != null) {
                        layoutManager.scrollToPosition(position);
                    }
                });
            }
        }

        /**
         * Clearing the open folder makes getMode return FOLDER again when the stored mode is not
         * RECORD. The reload shows the grid, and refreshing the toggle makes its button visible
         * again.
         */
        public final void closeFolder() {
            setSelectedFolder(null);
            reload();
            layoutToggle.refresh();
        }

        /**
         * Returns null, and does not scroll, when the manager for that mode has not been created
         * yet. The GridLayoutManager fits the LinearLayoutManager variable because it extends that
         * class.
         */
        public final Unit scrollToTop(ItemType mode) {
            Unit result = null;
            switch (mode) {
                case RECORD:
                    {
                        LinearLayoutManager layoutManager = listLayoutManager;
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(0);
                            result = Unit.INSTANCE;
                        }
                        break;
                    }
                case FOLDER:
                    {
                        LinearLayoutManager layoutManager = gridLayoutManager;
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(0);
                            result = Unit.INSTANCE;
                        }
                        break;
                    }
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return result;
        }

        /**
         * Every change of the open folder is announced with its category, or with null when the
         * folder is closed.
         */
        public final void setSelectedFolder(ListFragment.ListItem selectedFolder) {
            this.selectedFolder = selectedFolder;
            DeviceUtils.postEvent(new FolderSelectedEvent(selectedFolder != null ? selectedFolder.getCategory() : null));
        }

        /**
         * The records use a vertical list and the folders a two-column grid. GridSpacing relies on
         * that span count of 2. Item animators are removed, so notifyDataSetChanged rebinds rows
         * without change animations. A delayed click on the main content runs
         * SendRecordEventAction.
         */
        public void init() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            RecyclerView recordList = (RecyclerView) view.findViewById(R.id.layoutRecords);
            recordList.setLayoutManager(listLayoutManager = new LinearLayoutManager(recordList.getContext()));
            recordList.setAdapter(recordAdapter);
            recordList.setItemAnimator(null);
            recordList.setHasFixedSize(false);
            recordList.addItemDecoration(new ListSpacing());
            RecyclerView folderList = (RecyclerView) view.findViewById(R.id.layoutFolders);
            folderList.setLayoutManager(gridLayoutManager = new GridLayoutManager(folderList.getContext(), 2));
            folderList.setAdapter(folderAdapter);
            folderList.setItemAnimator(null);
            folderList.setHasFixedSize(false);
            folderList.addItemDecoration(new GridSpacing());
            View mainContent = view.findViewById(R.id.layoutMainContent);
            ViewExtensionsKt.setOnDelayClickListener(mainContent, 160L, SendRecordEventAction.INSTANCE);
        }

        /**
         * Looks first for a loaded folder whose label equals the given text. If none matches, it
         * looks the text up as a category name and builds the item the same way addFolderItem
         * does. An unknown name leaves everything unchanged. In both cases the record list is
         * scrolled to the top, reloaded and the toggle refreshed.
         */
        public final void openFolder(String folder) {
            Iterable items = folders;
            ListFragment fragment = ListFragment.this;
            for (ListFragment.ListItem item : (Iterable<ListFragment.ListItem>) items) {
                if (Intrinsics.areEqual(CategoryLabels.label(item.getCategory()), folder)) {
                    setSelectedFolder(item);
                    fragment.itemMenu.scrollToTop(ItemType.RECORD);
                    fragment.itemMenu.reload();
                    fragment.layoutToggle.refresh();
                    return;
                }
            }
            Category category = getStore().getCategoryStore().findByName(folder);
            if (category == null) {
                return;
            }
            Set ids = new LinkedHashSet<>();
            Set names = new LinkedHashSet<>();
            long latest = Long.MIN_VALUE;
            for (Record record : (List<Record>) getStore().getRecordStore().listByCategory(category.getName())) {
                Long id = record.getId();
                ids.add(id);
                String name = record.getName();
                names.add(name);
                latest = Math.max(latest, record.getTimestamp());
            }
            setSelectedFolder(new ListFragment.ListItem(category, ids, names, latest));
            itemMenu.scrollToTop(ItemType.RECORD);
            itemMenu.reload();
            layoutToggle.refresh();
        }

        /**
         * Rebinds the current adapter from the items it already holds without querying the stores,
         * as used after renames and plays.
         */
        public void refreshItems() {
            ItemType mode = getMode();
            switch (mode) {
                case RECORD:
                    recordAdapter.notifyDataSetChanged();
                    break;
                case FOLDER:
                    folderAdapter.notifyDataSetChanged();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Folder grid adapter. submit replaces the whole item list and notifies.
         * notifyDataSetChanged throws IllegalStateException if called while the RecyclerView is
         * computing layout or scrolling, and such exceptions are logged instead of propagated.
         */
        public final class FolderAdapter extends RecyclerView.Adapter {
            public CopyOnWriteArrayList items = new CopyOnWriteArrayList<>();

            @Override
            public ItemMenuActions onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_folder_grid_item, parent, false);
                return new ItemMenuActions(view);
            }

            public final void submit(List items) {
                this.items.clear();
                this.items.addAll(items);
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    ErrorLogger.instance.log(e);
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bind((ItemMenuActions) holder, position);
            }

            public void bind(ItemMenuActions holder, int position) {
                // Positions past the end are skipped, which covers a bind requested after a submit
                // shrank the list.
                if (position >= items.size()) {
                    return;
                }
                Object item = items.get(position);
                holder.bind((ListFragment.ListItem) item);
            }
        }

        /**
         * Folder tile holder. One layout serves both real folders and the add tile, so each bind
         * shows one set of views and hides the other.
         */
        public final class ItemMenuActions extends RecyclerView.ViewHolder {
            public final View view;

            public ItemMenuActions(View view) {
                super(view);
                this.view = view;
            }

            private final View findView(int id) {
                return view.findViewById(id);
            }

            public final void bind(ListFragment.ListItem folder) {
                if (folder.getCategory() == null) {
                    bindAddFolder();
                } else {
                    bindFolder(folder);
                }
            }

            /**
             * Hides every part of the folder tile and shows the add layout. The click is bound to
             * CreateFolderAction with a 160 ms delay.
             */
            public final void bindAddFolder() {
                ViewExtensionsKt.hide(findView(R.id.layoutFolderItem));
                ViewExtensionsKt.hide(findView(R.id.btnFolderActions));
                ViewExtensionsKt.hide(findView(R.id.bgFolderSelect));
                ViewExtensionsKt.hide(findView(R.id.layoutNewMarkFolder));
                ViewExtensionsKt.show(findView(R.id.layoutFolderAdd));
                View clickView = findView(R.id.layoutFolderClick);
                ViewExtensionsKt.setOnDelayClickListener(clickView, 160L,
                        new CreateFolderAction(clickView, ListFragment.this));
            }

            /**
             * Fills one folder tile: the highlighted name, the record count, the newest date,
             * click and long-press handlers, the action popup, selection visuals and the new mark.
             */
            public final void bindFolder(ListFragment.ListItem folder) {
                ViewExtensionsKt.show(findView(R.id.layoutFolderItem));
                ViewExtensionsKt.hide(findView(R.id.layoutFolderAdd));
                TextView nameView = (TextView) findView(R.id.tvFolderName);
                CharSequence label = CategoryLabels.label(folder.getCategory());
                if (label != null && label.length() != 0 && searchState.isActive()) {
                    try {
                        Context context = nameView.getContext();
                        int highlightColor = DeviceUtils.getColor(context, R.color.highlightBackground);
                        // The match is case-sensitive. Example: label "Work" and keyword "or" give
                        // start 1 and a span of 1 to 3. Keyword "wo" gives -1, and setSpan then
                        // throws. An empty keyword gives a zero-length span, which Android rejects
                        // for SPAN_EXCLUSIVE_EXCLUSIVE. Both cases end in the catch, which logs
                        // and shows the plain label.
                        int start = StringsKt.indexOf(label, searchState.getKeyword(), 0, false);
                        Spannable spannable = new SpannableString(label);
                        spannable.setSpan(new BackgroundColorSpan(highlightColor), start,
                                searchState.getKeyword().length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(spannable);
                    } catch (Exception e) {
                        ErrorLogger.instance.log(e);
                        nameView.setText(label);
                    }
                } else {
                    nameView.setText(label);
                }
                ((TextView) findView(R.id.tvFolderCount))
                        .setText(MessageFormat.format(ListFragment.this.getString(R.string.item_record_title), Integer.valueOf(folder.getRecordIds().size())));
                ((TextView) findView(R.id.tvFolderTime))
                        .setText(folder.getLastModified() == Long.MIN_VALUE ? "-" : CategoryLabels.formatDate(folder.getLastModified(), true));
                View clickView = findView(R.id.layoutFolderClick);
                ViewExtensionsKt.setOnDelayClickListener(clickView, 160L,
                        new FolderClickAction(ListFragment.this, this, folder, ItemMenu.this));
                View longClickView = findView(R.id.layoutFolderClick);
                // A long press starts multi-select with this folder only when it is not already
                // active, and returns true so the press is consumed.
                longClickView.setOnLongClickListener(v -> {
                    if (!selection.isActive()) {
                        selection.startWithFolder(folder);
                    }
                    return true;
                });
                View actionButton = findView(R.id.btnFolderActions);
                Context context = actionButton.getContext();
                ActionPopup.Builder builder = new ActionPopup.Builder(context).anchor(actionButton).gravity(Gravity.END).backgroundColor(R.color.actionPopupBg);
                String openText = actionButton.getContext().getString(R.string.category_open);
                // The first popup action is labelled with category_open and runs
                // RenameCategoryAction.
                ActionPopup.Builder withOpen = ActionPopup.Builder.addAction$default(builder, openText, R.drawable.ic_folder_open,
                        new RenameCategoryAction(folder, this, actionButton), false,
                        false, false, 56, null);
                String deleteText = actionButton.getContext().getString(R.string.action_delete);
                int deleteIcon = R.drawable.ic_folder_delete;
                // Delete is disabled for the add tile and for the uncategorized folder.
                boolean deleteDisabled = folder.getCategory() == null || Intrinsics.areEqual(folder.getCategory(), Category.UNCATEGORIZED);
                ActionPopup.Builder.addAction$default(withOpen, deleteText, deleteIcon,
                        new ConfirmDeleteCategoryAction(folder, ListFragment.this, this, actionButton), false,
                        deleteDisabled, false, 40, null).build();
                // In multi-select the actions button is hidden and the selection background is
                // shown instead.
                ViewExtensionsKt.setVisibleOrGone(actionButton, !selection.isActive());
                ViewExtensionsKt.setVisibleOrGone(findView(R.id.bgFolderSelect), selection.isActive());
                setChecked(selection.isFolderSelected(folder));
                ViewExtensionsKt.hide(findView(R.id.layoutNewMarkFolder));
                String recentRecord = AppPrefs.instance.getRecentlyRecordName();
                if (recentRecord == null) {
                    return;
                }
                ViewExtensionsKt.setVisibleOrGone(findView(R.id.layoutNewMarkFolder), folder.getRecordNames().contains(recentRecord));
            }

            public final void setChecked(boolean checked) {
                View checkBackground = findView(R.id.bgFolderSelect);
                View checkIcon = findView(R.id.icFolderSelected);
                if (checked) {
                    checkBackground.setBackgroundResource(R.drawable.bg_folder_item_selected);
                    ViewExtensionsKt.show(checkIcon);
                } else {
                    checkBackground.setBackgroundResource(R.drawable.bg_folder_item);
                    ViewExtensionsKt.hide(checkIcon);
                }
            }

            /**
             * Returns under lockout. Otherwise it asks for confirmation with the single-folder
             * message and deletes through DeleteCategoryAction.
             */
            public final void confirmDelete(Context context, Category category) {
                if (checkLockOut()) {
                    return;
                }
                ConfirmDialogBuilder.setCancelButton$default(new ConfirmDialogBuilder(context).setTitle(R.string.delete_folder).setMessage(R.string.delete_folders_confirm_single), R.string.cancel, null, 2, null)
                        .setConfirmButton(R.string.action_delete, new DeleteCategoryAction(ListFragment.this, category)).show();
            }

            /**
             * The current label is captured before the dialog opens and passed to the success
             * callback.
             */
            public final void showRename(Context context, Category category) {
                if (checkLockOut()) {
                    return;
                }
                String label = CategoryLabels.label(category);
                new CategoryEditDialog(context, category, new RenameFolderCallback(ListFragment.this, label),
                        new RenameFolderErrorCallback(ListFragment.this));
            }

            /**
             * Updates the shared selection, which reloads the list through refresh, and then sets
             * this tile's check state straight away.
             */
            public final void toggleSelect(ListFragment.ListItem folder) {
                selection.toggleFolder(folder);
                setChecked(selection.isFolderSelected(folder));
            }

            public static void toggleSelection(ItemMenuActions actions, ListFragment.ListItem folder) {
                actions.toggleSelect(folder);
            }
        }

        public final class GridSpacing extends RecyclerView.ItemDecoration {
            /**
             * Column 0 gets only left spacing and column 1 only right spacing, so this decoration
             * adds no gap between the two columns.
             */
            @Override
            public void getItemOffsets(Rect r, View v, RecyclerView p, RecyclerView.State s) {
                Context context = v.getContext();
                int spacing = DeviceUtils.dpToPx(context, 5.0F);
                // The column is the adapter position modulo 2, matching the span count of 2 set
                // in init; both must change together. Example: value 5 gives column 1, so only its
                // right edge gets spacing.
                int position = p.getChildAdapterPosition(v);
                int column = position % 2;
                r.left = column == 0 ? spacing : 0;
                r.right = column == 1 ? spacing : 0;
                // Only the first row, positions 0 and 1, gets top spacing.
                r.top = position < 2 ? spacing : 0;
                // The last row holds one item when the item count is odd. Example: a count of 5
                // gives lastRowSize 1, so only value 4 gets bottom spacing; 6 gives 2, so values
                // 4 and 5 do.
                int lastRowSize = s.getItemCount() % 2 == 0 ? 2 : 1;
                r.bottom = position < s.getItemCount() - lastRowSize ? 0 : spacing;
            }
        }

        /**
         * Adds 6 dp above the first row and 4 dp below the last row. A list with one row gets
         * both.
         */
        public final class ListSpacing extends RecyclerView.ItemDecoration {
            @Override
            public void getItemOffsets(Rect r, View v, RecyclerView p, RecyclerView.State s) {
                int position = p.getChildAdapterPosition(v);
                int bottom = 0;
                r.left = 0;
                r.right = 0;
                int top;
                if (position == 0) {
                    Context context = v.getContext();
                    top = DeviceUtils.dpToPx(context, 6.0F);
                } else {
                    top = 0;
                }
                r.top = top;
                if (position == s.getItemCount() - 1) {
                    Context context = v.getContext();
                    bottom = DeviceUtils.dpToPx(context, 4.0F);
                }
                r.bottom = bottom;
            }
        }

        /**
         * Record list adapter. Like FolderAdapter, submit replaces all items and logs any
         * exception thrown by the notify call.
         */
        public final class RecordAdapter extends RecyclerView.Adapter {
            public CopyOnWriteArrayList items = new CopyOnWriteArrayList<>();

            public void bindAt(RecordItemActions holder, int position) {
                if (position >= items.size()) {
                    return;
                }
                Object item = items.get(position);
                holder.bind((Record) item);
            }

            @Override
            public RecordItemActions onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item, parent, false);
                return new RecordItemActions(view);
            }

            public final void submit(List items) {
                this.items.clear();
                this.items.addAll(items);
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    ErrorLogger.instance.log(e);
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindAt((RecordItemActions) holder, position);
            }

            /**
             * Linear scan that returns the index of the first record with that name, or -1 for
             * null or no match. The overflow guard throws if the index wraps negative past
             * Integer.MAX_VALUE.
             */
            public final int indexOfName(String name) {
                if (name == null) {
                    return -1;
                }
                Iterator iterator = items.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    int next = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    if (Intrinsics.areEqual(((Record) item).getName(), name)) {
                        return index;
                    }
                    index = next;
                }
                return -1;
            }
        }

        public final class RecordItemActions extends RecyclerView.ViewHolder {
            public final View view;

            public RecordItemActions(View view) {
                super(view);
                this.view = view;
            }

            private final void setChecked(boolean checked) {
                View checkBackground = findView(R.id.bgRecordSelect);
                View checkIcon = findView(R.id.icRecordSelected);
                if (checked) {
                    checkBackground.setBackgroundResource(R.drawable.bg_folder_item_selected);
                    ViewExtensionsKt.show(checkIcon);
                } else {
                    checkBackground.setBackgroundResource(R.drawable.bg_folder_item);
                    ViewExtensionsKt.hide(checkIcon);
                }
            }

            private final View findView(int id) {
                return view.findViewById(id);
            }

            /**
             * Fills one record row: the name with the search match highlighted, the new mark, the
             * size, duration and date, the check state, and the tap and long-press handlers.
             */
            public final void bind(Record record) {
                TextView nameView = (TextView) findView(R.id.tvRecordName);
                if (searchState.isActive()) {
                    try {
                        Context context = nameView.getContext();
                        int highlightColor = DeviceUtils.getColor(context, R.color.highlightBackground);
                        String name = record.getName();
                        // Same highlighting rule as folder tiles. A case-sensitive miss gives -1
                        // and an empty keyword gives a zero-length span, so setSpan throws and the
                        // plain name is shown. Here the exception is not logged.
                        int start = StringsKt.indexOf(name, searchState.getKeyword(), 0, false);
                        Spannable spannable = new SpannableString(record.getName());
                        spannable.setSpan(new BackgroundColorSpan(highlightColor), start,
                                searchState.getKeyword().length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(spannable);
                    } catch (Exception e) {
                        nameView.setText(record.getName());
                    }
                } else {
                    nameView.setText(record.getName());
                }
                View newMark = findView(R.id.layoutNewMarkItem);
                String recentRecord = AppPrefs.instance.getRecentlyRecordName();
                // A blank recent name is treated like a missing one, so no row shows the new mark.
                if (recentRecord != null && !StringsKt.isBlank(recentRecord)) {
                    ViewExtensionsKt.setVisibleOrGone(newMark, Intrinsics.areEqual(record.getName(), recentRecord));
                } else {
                    ViewExtensionsKt.hide(newMark);
                }
                ((TextView) findView(R.id.tvRecordSize)).setText(CategoryLabels.formatFileSize(record.getSize()));
                ((TextView) findView(R.id.tvRecordDuration)).setText(CategoryLabels.formatDuration(record.getDuration()));
                ((TextView) findView(R.id.tvRecordDate)).setText(CategoryLabels.formatDate(record.getTimestamp(), false));
                Context context = view.getContext();
                // Shift the content to make room for the check box in multi-choice mode
                float offset = DeviceUtils.dpToPx(context, selection.isActive() ? 40.0F : 0.0F);
                // In multi-select the content moves 40 dp to make room for the check box, and the
                // offset returns to 0 when selection ends.
                findView(R.id.layoutRecordContent).setTranslationX(offset);
                // Taps on the check area are ignored while multi-select is off, through the guard
                // in toggleSelect.
                ViewExtensionsKt.setOnSafeClickListener(findView(R.id.layoutRecordCheck), () -> {
                    Number recordId = record.getId();
                    toggleSelect(recordId.longValue());
                    return Unit.INSTANCE;
                });
                Number id = record.getId();
                setChecked(selection.isRecordSelected(id.longValue()));
                // A normal tap on the row runs OpenPlaybackAction with a 160 ms delay.
                ViewExtensionsKt.setOnDelayClickListener(findView(R.id.layoutRecordItem), 160L,
                        new OpenPlaybackAction(ListFragment.this, this, record, ItemMenu.this));
                View longClickView = findView(R.id.layoutRecordItem);
                longClickView.setOnLongClickListener(v -> {
                    if (!selection.isActive()) {
                        Number recordId = record.getId();
                        selection.startWithRecord(recordId.longValue());
                    }
                    return true;
                });
            }

            /**
             * Does nothing outside multi-select. Otherwise it flips the id and sets this row's
             * check state without waiting for the reload that refresh starts.
             */
            public final void toggleSelect(long id) {
                if (!selection.isActive()) {
                    return;
                }
                selection.toggleRecord(id);
                setChecked(selection.isRecordSelected(id));
            }

            public static void toggleRecordSelection(RecordItemActions actions, long id) {
                actions.toggleSelect(id);
            }
        }
    }

    /**
     * Switches the stored list mode between the record list and the folder grid, and keeps the
     * toggle button's visibility, icon and enabled state in step with the mode and with search.
     */
    public final class LayoutToggle extends ListController {
        public LayoutToggle() {
            super();
        }

        /**
         * Flips the stored mode, updates the button, scrolls the list for the new mode to the top
         * and reloads. The analytics key uses the new mode's key.
         */
        private final void switchLayout() {
            AppPrefs prefs = AppPrefs.instance;
            ItemType mode = prefs.getRecordListMode().toggle();
            prefs.setRecordListMode(mode);
            refresh();
            itemMenu.scrollToTop(mode);
            itemMenu.reload();
            Analytics.instance.logEvent("switch_to_" + mode.getKey() + "_layout");
        }

        public final View getButton() {
            View view = ListFragment.this.rootView;
            return view != null ? view.findViewById(R.id.btnLayoutToggle) : null;
        }

        /**
         * Called when search starts, so the layout cannot change during a search. The listener is
         * removed as well as the enabled flags.
         */
        public final void disable() {
            View button = getButton();
            if (button != null) {
                button.setEnabled(false);
                button.setClickable(false);
                button.setFocusable(false);
                button.setLongClickable(false);
                button.setOnClickListener(null);
            }
            ImageView icon = getIcon();
            if (icon != null) {
                ViewExtensionsKt.setImageTintRes(icon, R.color.layoutToggleDisabled, PorterDuff.Mode.SRC_ATOP);
            }
        }

        /**
         * Restores the click listener removed by disable, so the button works again after search.
         */
        public final void enable() {
            View button = getButton();
            if (button != null) {
                button.setEnabled(true);
                button.setClickable(true);
                button.setFocusable(true);
                button.setLongClickable(true);
                ViewExtensionsKt.setOnSafeClickListener(button, () -> {
                    switchLayout();
                    return Unit.INSTANCE;
                });
            }
            ImageView icon = getIcon();
            if (icon != null) {
                ViewExtensionsKt.setImageTintRes(icon, R.color.layoutToggleEnabled, PorterDuff.Mode.SRC_ATOP);
            }
        }

        public final Unit hideButton() {
            View button = getButton();
            Unit result;
            if (button != null) {
                ViewExtensionsKt.hide(button);
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
            return result;
        }

        public final ImageView getIcon() {
            View view = ListFragment.this.rootView;
            return view != null ? (ImageView) view.findViewById(R.id.ivLayoutToggle) : null;
        }

        /**
         * The button is hidden while a folder is open in folder mode. The icon shows the mode that
         * a tap switches to, from mode.toggle(). The batch action button is updated because the
         * effective mode may have changed.
         */
        public void refresh() {
            ItemType mode = AppPrefs.instance.getRecordListMode();
            if (mode != ItemType.RECORD && itemMenu.getSelectedFolder() != null) {
                hideButton();
            } else {
                showButton();
            }
            ImageView icon = getIcon();
            if (icon != null) {
                icon.setImageResource(mode.toggle().getIconRes());
            }
            batchActions.updateActionButton();
        }

        public void init() {
            View button = getButton();
            if (button != null) {
                ViewExtensionsKt.setOnSafeClickListener(button, () -> {
                    switchLayout();
                    return Unit.INSTANCE;
                });
            }
            refresh();
        }

        public final Unit showButton() {
            View button = getButton();
            Unit result;
            if (button != null) {
                ViewExtensionsKt.show(button);
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
            return result;
        }
    }

    /**
     * Search state: an active flag and the keyword used by both loaders and by the highlighting.
     * Every keyword change reloads the list.
     */
    public final class SearchState extends ListController {
        public boolean active;
        public String keyword = "";

        public SearchState() {
            super();
        }

        /**
         * Disables the layout toggle, then reloads so rows are bound with search on. The title
         * event carries the current mode.
         */
        private final void start() {
            if (active) {
                return;
            }
            active = true;
            layoutToggle.disable();
            itemMenu.reload();
            DeviceUtils.postEvent(new TitlebarModeEvent(StateFlag.SEARCH_RECORDING, true, itemMenu.getMode()));
        }

        public final boolean isActive() {
            return active;
        }

        public final String getKeyword() {
            return keyword;
        }

        public final String getQuery() {
            return getKeyword();
        }

        public final void clear() {
            stop();
        }

        /**
         * Does nothing when inactive. The keyword is reset first, which reloads only if it was
         * non-empty, and then the toggle is re-enabled and the list reloaded again.
         */
        public final void stop() {
            if (!active) {
                return;
            }
            active = false;
            setKeyword("");
            layoutToggle.enable();
            itemMenu.reload();
            DeviceUtils.postEvent(new TitlebarModeEvent(StateFlag.SEARCH_RECORDING, false, null));
        }

        public void onKeywordChanged() {
            itemMenu.reload();
        }

        public final void search(String keyword) {
            setKeyword(keyword);
        }

        /**
         * Reloads only on an actual change. Example: setting "abc" twice reloads once, and setting
         * "" on an empty keyword does not reload.
         */
        public final void setKeyword(String keyword) {
            boolean changed = !Intrinsics.areEqual(keyword, this.keyword);
            this.keyword = keyword;
            if (changed) {
                onKeywordChanged();
            }
        }

        public void init() {}

        public final void toggle() {
            if (active) {
                stop();
            } else {
                start();
            }
        }
    }

    /**
     * Current sort field and order, first read from preferences and written back only when they
     * change.
     */
    public final class SortState extends ListController {
        public SortType field;
        public SortOrder order;

        public SortState() {
            super();
            AppPrefs prefs = AppPrefs.instance;
            field = prefs.getRecordListSort();
            order = prefs.getRecordListOrder();
        }

        /**
         * Logs a general sort event and then a key built from page, field and order. Example: page
         * "list", field key "name" and order key "asc" give "sort_list_by_name_asc".
         */
        public final void logUsage() {
            String page = itemMenu.getPageName();
            String fieldKey = field.getKey();
            String orderKey = order.getKey();
            Analytics analytics = Analytics.instance;
            analytics.logEvent("sort_used");
            analytics.logEvent("sort_" + page + "_by_" + fieldKey + "_" + orderKey);
        }

        public final SortOrder getOrder() {
            return order;
        }

        public final SortType getField() {
            return field;
        }

        public final SortType getSortField() {
            return getField();
        }

        public final SortOrder getSortOrder() {
            return getOrder();
        }

        /**
         * Updates the field label and both order icons, then scrolls the current list to the top
         * and reloads it with the new sort.
         */
        public void refresh() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            ((TextView) view.findViewById(R.id.tvSortField)).setText(field.getLabelRes());
            ((ImageView) view.findViewById(R.id.ivSortOrder)).setImageResource(order.getIconRes());
            ((ImageView) view.findViewById(R.id.ivSortOrderAlt)).setImageResource(order.getSecondaryIconRes());
            itemMenu.scrollToTop(itemMenu.getMode());
            itemMenu.reload();
        }

        /**
         * Persists only the values that changed, but always refreshes. Example: changing the order
         * alone writes only the order, and calling with the current values still reloads.
         */
        public final void update(SortType field, SortOrder order) {
            if (field != this.field) {
                AppPrefs.instance.setRecordListSort(field);
            }
            if (order != this.order) {
                AppPrefs.instance.setRecordListOrder(order);
            }
            this.field = field;
            this.order = order;
            refresh();
        }

        /**
         * Shows the sort bar and builds a popup with three field options. Each option updates the
         * field, keeps the order, highlights its own label and logs. popupRef is filled only after
         * build, because the option lambdas are created before the popup exists. The order button
         * reverses the current order. The final update reapplies the stored sort and triggers the
         * first refresh and reload.
         */
        public void init() {
            View view = ListFragment.this.rootView;
            if (view == null) {
                return;
            }
            View sortBar = view.findViewById(R.id.layoutSortBar);
            ViewExtensionsKt.show(sortBar);
            View sortButton = view.findViewById(R.id.btnSortField);
            Context context = sortButton.getContext();
            Ref.ObjectRef popupRef = new Ref.ObjectRef();
            ActionPopup.Builder builder = new ActionPopup.Builder(context);
            ActionPopup.Builder anchored = builder.anchor(sortButton).gravity(Gravity.START);
            int offset = DeviceUtils.dpToPx(context, 4.0F);
            ActionPopup.Builder popupBuilder = anchored.offset(new Point(0, offset)).backgroundColor(R.color.actionPopupBg).onDismiss(HideKeyboardAction.INSTANCE);
            Iterator iterator = CollectionsKt.listOf(new SortType[]{SortType.FILENAME, SortType.DATETIME, SortType.DURATION})
                    .iterator();
            while (iterator.hasNext()) {
                SortType option = (SortType) iterator.next();
                String label = context.getString(option.getLabelRes());
                // The selected flag is taken when the popup is built. After that, the highlight
                // call in the action marks the newly chosen option.
                boolean selected = field == option;
                ActionPopup.Builder.addAction$default(popupBuilder, label, 0, () -> {
                    update(option, order);
                    ActionPopup popup = (ActionPopup) popupRef.element;
                    if (popup != null) {
                        popup.highlight(label);
                    }
                    logUsage();
                    return Unit.INSTANCE;
                }, selected, false, false, 50, null);
            }
            popupRef.element = popupBuilder.build();
            View orderButton = view.findViewById(R.id.btnSortOrder);
            ViewExtensionsKt.setOnSafeClickListener(orderButton, () -> {
                update(field, order.reversed());
                logUsage();
                return Unit.INSTANCE;
            });
            AppPrefs prefs = AppPrefs.instance;
            update(prefs.getRecordListSort(), prefs.getRecordListOrder());
        }
    }
}
