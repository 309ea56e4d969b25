/*
 * Shows a dialog where the user picks a folder path through a CategoryPopup anchored on the
 * background view, then reports the result through a two-argument callback. The constructor
 * inflates the layout, shows the AlertDialog at once, displays prePath (or empty), and connects
 * two popup listeners. One swaps the background drawable as the popup toggles, and the other
 * records the chosen path through showPath and logs folder creation. Cancel and confirm both go
 * through dismissAndCallback, which closes the dialog and passes the confirmed flag with the
 * current selectedPath.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import analytics.Analytics;
import app.res.R;
import app.util.ViewExtensionsKt;

import com.mivelor.voicerecorder.UiAnimations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FolderPickerDialog {
    public final View background;
    public final AlertDialog dialog;
    public final TextView emptyText;
    public final CategoryPopup folderPopup;
    public final ImageView icon;
    public final TextView hintText;
    public final TextView selectedText;
    public final View root;
    /**
     * Mirrors the last path passed to showPath. An empty string means nothing is chosen, and this
     * value is what the callback receives.
     */
    public String selectedPath;
    /**
     * Guards dismiss() so the dialog is dismissed at most once, even if both buttons fire.
     */
    public boolean dismissed;

    public FolderPickerDialog(Context context, String folderName, String prePath, boolean isMoveFlow, final Function2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_folder_picker, null);
        this.root = rootView;
        // The dialog is shown before its views are looked up and listeners attached. Because it is
        // cancelable, back or an outside touch can close it, but the callback runs only from the
        // cancel and confirm buttons.
        AlertDialog alertDialog = new AlertDialog.Builder(rootView.getContext()).setCancelable(true).setView(rootView).show();
        Intrinsics.checkNotNull(alertDialog);
        Intrinsics.checkNotNullExpressionValue(rootView, "root");
        UiAnimations.applyDialogBackground(alertDialog, rootView);
        this.dialog = alertDialog;
        this.background = rootView.findViewById(R.id.background);
        this.emptyText = (TextView) rootView.findViewById(R.id.empty);
        this.icon = (ImageView) rootView.findViewById(R.id.icon);
        this.selectedText = (TextView) rootView.findViewById(R.id.selected);
        this.hintText = (TextView) rootView.findViewById(R.id.hint);
        View view = this.background;
        Intrinsics.checkNotNullExpressionValue(view, "background");
        // A null prePath becomes an empty string, both for the popup's starting path and for the
        // initial showPath below.
        this.folderPopup = new CategoryPopup(context, view, prePath == null ? "" : prePath);
        this.selectedPath = "";
        // The hint appears only when a folder name is given, and that name is formatted into the
        // hint string.
        if (folderName == null) {
            TextView hint = this.hintText;
            Intrinsics.checkNotNullExpressionValue(hint, "hint");
            ViewExtensionsKt.hide(hint);
        } else {
            TextView hint = this.hintText;
            Intrinsics.checkNotNullExpressionValue(hint, "hint");
            ViewExtensionsKt.show(hint);
            this.hintText.setText(context.getString(R.string.folder_picker_hint, folderName));
        }
        showPath(prePath == null ? "" : prePath);
        final class ToggleListener extends Lambda implements Function1 {
            ToggleListener() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                onPopupShown((Boolean) obj);
                return Unit.INSTANCE;
            }

            /**
             * true switches the background to the active drawable, and false restores the normal
             * one.
             */
            public final void onPopupShown(boolean shown) {
                if (shown) {
                    FolderPickerDialog.this.background.setBackgroundResource(R.drawable.bg_folder_picker_active);
                } else {
                    FolderPickerDialog.this.background.setBackgroundResource(R.drawable.bg_folder_picker);
                }
            }
        }
        this.folderPopup.setDismissListener(new ToggleListener());
        final class SelectListener extends Lambda implements Function2 {
            SelectListener() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                onChosen((Boolean) obj, (String) obj2);
                return Unit.INSTANCE;
            }

            public final void onChosen(boolean created, String chosen) {
                Intrinsics.checkNotNullParameter(chosen, "chosen");
                // After any choice the dialog stops being cancelable, so from then on only the
                // cancel and confirm buttons close it.
                FolderPickerDialog.this.dialog.setCancelable(false);
                FolderPickerDialog.this.showPath(chosen);
                // Analytics fire only when the popup reports a newly created folder; the event
                // depends on isMoveFlow.
                if (!created) {
                    return;
                }
                if (isMoveFlow) {
                    Analytics.INSTANCE.trackSingleFolderEvent("single_folder_create");
                } else {
                    Analytics.INSTANCE.trackFolderEvent("folder_create");
                }
            }
        }
        this.folderPopup.setSelectListener(new SelectListener());
        View cancelButton = rootView.findViewById(R.id.cancel);
        Intrinsics.checkNotNullExpressionValue(cancelButton, "findViewById(...)");
        final class CancelClick extends Lambda implements Function0 {
            CancelClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                onCancel();
                return Unit.INSTANCE;
            }

            public final void onCancel() {
                // Cancel reports false but still passes whatever selectedPath currently holds.
                FolderPickerDialog.dismissAndCallback(FolderPickerDialog.this, callback, false);
            }
        }
        ViewExtensionsKt.setOnSafeClickListener(cancelButton, new CancelClick());
        View confirmButton = rootView.findViewById(R.id.confirm);
        Intrinsics.checkNotNullExpressionValue(confirmButton, "findViewById(...)");
        final class ConfirmClick extends Lambda implements Function0 {
            ConfirmClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                onConfirm();
                return Unit.INSTANCE;
            }

            public final void onConfirm() {
                FolderPickerDialog.dismissAndCallback(FolderPickerDialog.this, callback, true);
            }
        }
        ViewExtensionsKt.setOnSafeClickListener(confirmButton, new ConfirmClick());
    }

    /**
     * Dismisses before invoking the callback, so the callback runs with the dialog already closed
     * and receives selectedPath as it stands.
     */
    public static final void dismissAndCallback(FolderPickerDialog picker, Function2 callback, boolean confirmed) {
        picker.dismiss();
        callback.invoke(Boolean.valueOf(confirmed), picker.selectedPath);
    }

    public final void dismiss() {
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        this.dialog.dismiss();
    }

    /**
     * An empty path shows the empty text and hides the icon and selected text; any non-empty path
     * does the reverse. For example, "" makes only the empty text visible.
     */
    public final void showPath(String path) {
        this.selectedPath = path;
        TextView empty = this.emptyText;
        Intrinsics.checkNotNullExpressionValue(empty, "empty");
        ViewExtensionsKt.setVisibleOrGone(empty, path.length() == 0);
        ImageView icon = this.icon;
        Intrinsics.checkNotNullExpressionValue(icon, "icon");
        ViewExtensionsKt.setVisibleOrGone(icon, path.length() > 0);
        TextView selected = this.selectedText;
        Intrinsics.checkNotNullExpressionValue(selected, "selected");
        ViewExtensionsKt.setVisibleOrGone(selected, path.length() > 0);
        this.selectedText.setText(path);
    }
}
