/*
 * Applies a folder picked in the rename dialog. It writes the pick into the shared Ref that the OK
 * button reads, shows it in the folder label and makes the dialog non-cancelable. Only picks
 * flagged fromDialog are logged.
 */
package com.mivelor.voicerecorder.ui.fragment

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import analytics.Analytics

class FolderChosenAction(
    private val dialog: AlertDialog,
    private val selectedFolder: Ref.ObjectRef<String>,
    private val textView: TextView,
) : (Boolean, String) -> Unit {

    override fun invoke(fromDialog: Boolean, folder: String) {
        onFolderChosen(fromDialog, folder)
    }

    private fun onFolderChosen(fromDialog: Boolean, folder: String) {
        dialog.setCancelable(false)
        selectedFolder.element = folder
        textView.text = folder
        if (fromDialog) Analytics.logEvent("rename_dialog_create_folder")
    }
}
