/*
 * Opens the folder name dialog using a view's context. The dialog gets two callbacks. One takes
 * the entered name: unless that name is null, it shows the folder-created status and logs
 * folder_create. The other takes a message resource id and shows that message as a failed status.
 */
package com.mivelor.voicerecorder.ui.fragment;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import analytics.Analytics;

import app.dialog.CategoryNameDialog;

import types.StringRes;

public final class CreateFolderAction extends Lambda implements Function0 {
    public final View view;
    public final ListFragment fragment;

    public CreateFolderAction(View view, ListFragment fragment) {
        super(0);
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        showCreateFolderDialog();
        return Unit.INSTANCE;
    }

    public final void showCreateFolderDialog() {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // No reference to the dialog is kept here; both callbacks reach the fragment only through
        // the captured field.
        new CategoryNameDialog(context,
                new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        onFolderNameEntered((String) o);
                        return Unit.INSTANCE;
                    }

                    public final void onFolderNameEntered(String name) {
                        // A null name ends the callback with no status and no analytics event.
                        if (name == null) {
                            return;
                        }

                        ListFragment.showStatus(fragment, StringRes.FOLDER_CREATED, true);
                        Analytics.INSTANCE.logEvent("folder_create");
                    }
                },
                new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        // The error arrives as a boxed Number and is narrowed to an int resource
                        // id before it reaches showStatus.
                        showErrorMessage(((Number) o).intValue());
                        return Unit.INSTANCE;
                    }

                    public final void showErrorMessage(int messageResId) {
                        ListFragment.showStatus(fragment, messageResId, false);
                    }
                });
    }
}
