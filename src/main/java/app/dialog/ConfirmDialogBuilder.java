/*
 * Collects settings for a confirmation dialog through chained setters and turns them into a shown
 * AlertDialog in create. create inflates dialog_confirm, fills the title, message and buttons, and
 * wires clicks to the stored callbacks. The neutral and negative setters all write the same
 * neutralRes and neutralAction slot, so the last call wins. Every dismissal, whether by a button
 * or by cancelling, reaches dismissAction through the dismiss listener. Fields are read once in
 * create, so setters must come before it; show is the same as create.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.R;
import app.util.DeviceUtils;
import app.util.ViewExtensionsKt;

import com.mivelor.voicerecorder.UiAnimations;

import kotlin.jvm.functions.Function0;

public final class ConfirmDialogBuilder {
    public int title;
    public String message;
    public int neutralRes;
    public Function0 neutralAction;
    public boolean dismissOnConfirm;
    public Function0 confirmAction;
    public final Context context;
    public int confirmRes;
    public boolean cancelable;
    public Function0 dismissAction;

    public ConfirmDialogBuilder(Context context) {
        super();
        this.context = context;
        // Defaults are a confirm label from default_confirm, a cancelable dialog, dismiss on
        // confirm, and no-op callbacks. Title and message have no default and must be set.
        confirmRes = R.string.default_confirm;
        cancelable = true;
        dismissAction = DefaultDismissAction.INSTANCE;
        dismissOnConfirm = true;
        neutralAction = DefaultNeutralAction.INSTANCE;
        confirmAction = DefaultConfirmAction.INSTANCE;
    }

    public ConfirmDialogBuilder setCancelable(boolean flag) {
        this.cancelable = flag;
        return this;
    }

    public ConfirmDialogBuilder setMessage(int res) {
        // The message is resolved to text right away, so the Context must be usable when this
        // setter is called.
        this.message = this.context.getString(res);
        return this;
    }

    public ConfirmDialogBuilder setNeutralButton(int neutralRes, Function0 callback) {
        this.neutralRes = neutralRes;
        neutralAction = callback;
        return this;
    }

    public ConfirmDialogBuilder setNeutralButton(int neutralRes) {
        return setNeutralButton(neutralRes, DefaultCallback.INSTANCE);
    }

    public ConfirmDialogBuilder setNegativeButton(int negativeRes) {
        // Writes the neutral slot, which replaces any neutral button set earlier.
        return setNeutralButton(negativeRes, DefaultCallback.INSTANCE);
    }

    public ConfirmDialogBuilder setNegativeButton(int negativeRes, Function0 callback) {
        return setNeutralButton(negativeRes, callback);
    }

    public ConfirmDialogBuilder setConfirmButton(int confirmRes, Function0 callback) {
        this.confirmRes = confirmRes;
        confirmAction = callback;
        return this;
    }

    public ConfirmDialogBuilder setDismissOnConfirm(boolean flag) {
        dismissOnConfirm = flag;
        return this;
    }

    public ConfirmDialogBuilder setTitle(int res) {
        this.title = res;
        return this;
    }

    public AlertDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        final ConfirmDialogBuilder self = this;
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setOnDismissListener(di -> notifyDismissed(self, di))
                .setView(view)
                .show();
        UiAnimations.applyDialogBackground(dlg, view);

        // Zero means no title was set, and the check throws IllegalStateException.
        if (title == 0) {
            throw new IllegalStateException("dialog must have a title");
        }
        ((TextView)view.findViewById(R.id.confirm_title)).setText(
                context.getString(title)
        );

        if (message == null) {
            throw new IllegalStateException("dialog must have a message");
        }
        ((TextView)view.findViewById(R.id.confirm_message)).setText(
                message
        );

        View vg_neutral = view.findViewById(R.id.confirm_neutral);
        TextView label_neutral = view.findViewById(R.id.confirm_neutral_text);
        // A zero neutralRes, which is the default, hides the neutral button and leaves it without
        // a click listener.
        if (neutralRes == 0) {
            ViewExtensionsKt.hide(vg_neutral);
        } else {
            label_neutral.setText(context.getString(neutralRes));
            ViewExtensionsKt.show(vg_neutral);

            vg_neutral.setOnClickListener(
                    (v) -> {
                        onNeutralClick(dlg, this, v);
                    }
            );
        }

        ((TextView)view.findViewById(R.id.confirm_positive_text)).setText(
                context.getString(confirmRes)
        );

        view.findViewById(R.id.confirm_positive).setOnClickListener(
                (v) -> {
                    onConfirmClick(self, dlg, v);
                }
        );

        return dlg;
    }

    public AlertDialog show() {
        return create();
    }

    public static void notifyDismissed(ConfirmDialogBuilder builder, DialogInterface dialog) {
        builder.dismissAction.invoke();
    }

    public static void onNeutralClick(AlertDialog dlg, ConfirmDialogBuilder builder, View v) {
        dlg.dismiss();
        builder.neutralAction.invoke();
    }

    public static void onConfirmClick(ConfirmDialogBuilder builder, AlertDialog dlg, View v) {
        // With dismissOnConfirm (default true), the dialog closes first and the confirm callback
        // goes to DeviceUtils.runDelayed with 160L. Otherwise the callback runs at once, and the
        // dismissal goes to runDelayed with the same 160L.
        if (builder.dismissOnConfirm) {
            dlg.dismiss();
            DeviceUtils.runDelayed(160L, new InvokeConfirmAction(builder));
        } else {
            builder.confirmAction.invoke();
            DeviceUtils.runDelayed(160L, new DismissAlertAction(dlg));
        }
    }

    /**
     * InvokeConfirmAction reads the action through this method when it runs, so it uses the
     * builder's confirmAction as it stands at that moment.
     */
    public static Function0 getConfirmAction(ConfirmDialogBuilder builder) {
        return builder.confirmAction;
    }

    // bit 2 of the mask selects the default callback
    public static ConfirmDialogBuilder setCancelButton$default(ConfirmDialogBuilder builder, int neutralRes, Function0 callback, int mask, Object marker) {
        // For example, mask 2 or 3 replaces callback with DefaultCallback, while mask 0 or 1 keeps
        // the callback passed in. Either way the result is written into the neutral slot.
        if ((mask & 2) != 0) {
            callback = DefaultCallback.INSTANCE;
        }
        return builder.setNeutralButton(neutralRes, callback);
    }
}
