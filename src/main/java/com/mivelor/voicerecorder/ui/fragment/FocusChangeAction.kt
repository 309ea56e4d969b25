/*
 * Handles focus changes of the rename dialog's folder field; RecordFragment passes it to
 * CategoryPopup as the dismiss listener. When focused, it highlights the folder field, resets the
 * name underline, and takes focus and the soft keyboard away from the name field, reporting any
 * exception. When not focused, it only restores the folder field's normal background.
 */
package com.mivelor.voicerecorder.ui.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import hb.DrawableRes
import analytics.ErrorReporter

class FocusChangeAction(private val categoryValue: View, private val underline: View, private val textView: EditText, private val context: Context) : (Boolean) -> Unit {

    override fun invoke(focused: Boolean) {
        onFocusChanged(focused)
    }

    private fun onFocusChanged(focused: Boolean) {
        if (focused) {
            categoryValue.setBackgroundResource(DrawableRes.bg_input_focused)
            underline.setBackgroundResource(DrawableRes.bg_input_normal)

            try {
                textView.clearFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(textView.windowToken, 0)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        } else {
            categoryValue.setBackgroundResource(DrawableRes.bg_input_normal)
        }
    }
}
