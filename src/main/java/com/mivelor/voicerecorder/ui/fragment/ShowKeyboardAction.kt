/*
 * Focuses the rename dialog's name field and asks the input method to show the keyboard
 * implicitly. RecordFragment runs it 300 ms after showing the dialog, and any exception is
 * reported instead of thrown.
 */
package com.mivelor.voicerecorder.ui.fragment

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import analytics.ErrorReporter

class ShowKeyboardAction(private val context: Context, private val textView: EditText) : () -> Unit {

    override fun invoke() {
        showKeyboard()
    }

    private fun showKeyboard() {
        try {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).let {
                textView.requestFocus()
                it.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}
