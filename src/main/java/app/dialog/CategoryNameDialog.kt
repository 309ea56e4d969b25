/*
 * Shows a dialog for creating a category. The trimmed name must be non-blank and not already used
 * by a stored category or by the default folder, and only then is it inserted and a creation event
 * posted. The init block wires the character counter, focus background and buttons, then opens the
 * keyboard after a short delay. Results pass through dismissOnce, which hands the callback the new
 * name on success, or null from the cancel button, at most once.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mivelor.voicerecorder.CategoryLabels
import com.mivelor.voicerecorder.UiAnimations
import com.mivelor.voicerecorder.RecorderApp
import events.DataChangedEvent
import analytics.ErrorReporter
import prefs.AppPrefs
import res.ColorRes
import res.DrawableRes
import res.IdRes
import res.IntegerRes
import res.LayoutRes
import res.StringRes
import app.util.postEvent
import app.util.runDelayed
import app.util.hide
import app.util.setOnSafeClickListener
import app.util.setTextColorRes
import app.util.show
import ads.listeners.SimpleTextWatcher

class CategoryNameDialog(context: Context, callback: (String?) -> Unit, toaster: (Int) -> Unit) {
    private val rootView: View
    private val editText: EditText
    // Guards against the callback firing more than once.
    private var dismissed = false

    init {
        this.rootView = LayoutInflater.from(context).inflate(LayoutRes.dialog_category_new, null as ViewGroup?)
        this.editText = rootView.findViewById<EditText>(IdRes.name_input)
        val dialog = AlertDialog.Builder(this.rootView.context).setCancelable(true).setView(this.rootView).show()

        UiAnimations.applyDialogBackground(dialog, this.rootView)
        this.editText.addTextChangedListener(NameCharCounter(dialog, this))
        val inputContainer: View = rootView.findViewById(IdRes.name_input_container)
        inputContainer.setBackgroundResource(DrawableRes.input_normal)
        editText.setOnFocusChangeListener { view, hasFocus ->
            updateFocusBackground(inputContainer, view, hasFocus)
        }

        val btnCancel: View = this.rootView.findViewById(IdRes.cancel_button)
        btnCancel.setOnSafeClickListener {
            dismissOnce(dialog, callback, null)
        }

        val btnOk: View = this.rootView.findViewById(IdRes.confirm_button)
        btnOk.setOnSafeClickListener {
            // Trimming means '  Notes ' is checked and saved as 'Notes'; a field of only spaces
            // becomes blank and shows the empty-name toast.
            val inputCategoryName: String? = editText.getText()?.toString()?.trim()
            if (inputCategoryName.isNullOrBlank()) {
                toaster(StringRes.category_name_empty)
                return@setOnSafeClickListener
            }
            val db: AppPrefs = AppPrefs.INSTANCE
            var defaultName: String? = db.getDefaultFolderName()
            if (defaultName == null) {
                defaultName = CategoryLabels.getDefaultCategoryName()
            }
            val categoryStore = RecorderApp.getDataStores().categoryStore
            // Both checks must pass. With 'Work' as the stored default folder name, entering
            // 'Work' falls through to the name-exists toast even though no category row has that
            // name.
            if (categoryStore.findByName(inputCategoryName) == null && inputCategoryName != defaultName) {
                try {
                    // The keyboard is hidden before the insert and dismissal; an error here is
                    // reported but does not stop the category from being created.
                    editText.clearFocus()
                    val inputMethodManager: InputMethodManager = context.getSystemService("input_method") as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0)
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
                categoryStore.findOrInsert(inputCategoryName)
                // The creation event follows the insert, so listeners see the new category.
                postEvent(DataChangedEvent(DataChangedEvent.ChangeType.CREATED))
                dismissOnce(dialog, callback, inputCategoryName)
                return@setOnSafeClickListener
            }
            toaster(StringRes.category_name_exists)
        }
        // Focus and the keyboard are requested 300 ms after show; failures are reported, not
        // thrown.
        runDelayed(300L) {
            try {
                val systemService: Any = editText.getContext().getSystemService("input_method")
                val inputMethodManager: InputMethodManager = systemService as InputMethodManager
                editText.requestFocus()
                inputMethodManager.showSoftInput(editText, 1)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * The flag is set before dismissing, so a repeat tap cannot send a second result.
     */
    private fun dismissOnce(dialog: AlertDialog, callback: (String?) -> Unit, name: String?) {
        if (this.dismissed) {
            return
        }
        this.dismissed = true
        dialog.dismiss()
        callback(name)
    }

    private fun updateFocusBackground(container: View, focusedView: View, hasFocus: Boolean) {
        container.setBackgroundResource(if (hasFocus) DrawableRes.input_focused else DrawableRes.input_normal)
    }

    /**
     * Same counter as the edit dialog: the first text change disables cancel by back or outside
     * tap. The counter hides at zero length and takes the full color only at exactly the
     * configured maximum.
     */
    class NameCharCounter(private val dialog: AlertDialog, private val owner: CategoryNameDialog) : SimpleTextWatcher {

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            dialog.setCancelable(false)
            val length = s?.length ?: 0
            val maxLength = owner.rootView.context.resources.getInteger(IntegerRes.category_name_max_length)
            val view = owner.rootView.findViewById<TextView>(IdRes.name_counter)
            if (length > 0) {
                view.show()
            } else {
                view.hide()
            }
            view.text = length.toString()
            view.setTextColorRes(if (length == maxLength) ColorRes.counter_full else ColorRes.counter_normal)
        }
    }
}
