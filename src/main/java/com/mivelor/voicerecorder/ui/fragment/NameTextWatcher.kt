/*
 * On every edit of the rename field, makes the dialog non-cancelable and refreshes the length
 * counter, using 0 when the text is null.
 */
package com.mivelor.voicerecorder.ui.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import ads.listeners.SimpleTextWatcher

class NameTextWatcher(
    private val dialog: AlertDialog,
    private val rootView: View,
    private val counterMax: Int,
) : SimpleTextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.setCancelable(false)
        RecordFragment.updateNameCounter(rootView, counterMax, s?.length ?: 0)
    }
}
