/*
 * Shows a dialog for renaming an existing category: on confirm it checks the trimmed name, writes
 * the change to the stores or the preferences, posts a rename event and reports back through the
 * callback. The init block inflates the layout, fills the field with the current label, wires the
 * counter, focus background and both buttons, then opens the keyboard after a delay. Every exit
 * goes through dismissOnce, so the callback gets one (success, name) pair: false with an empty
 * name on cancel, and true with the new or unchanged name on confirm.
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
import com.mivelor.voicerecorder.data.model.Category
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
import app.util.setVisibleOrGone
import app.util.show
import ads.listeners.SimpleTextWatcher

/**
 * toaster is handed a string resource id whenever validation fails, and the dialog stays open in
 * that case.
 */
class CategoryEditDialog(context: Context, category: Category, callback: (Boolean, String) -> Unit, toaster: (Int) -> Unit) {
    private val rootView: View
    private val editText: EditText
    // Guards against the callback firing more than once.
    private var dismissed = false

    init {
        this.rootView = LayoutInflater.from(context).inflate(LayoutRes.dialog_category_edit, null as ViewGroup?)
        val imgDefaultIcon: View = this.rootView.findViewById(IdRes.default_icon)
        this.editText = rootView.findViewById<EditText>(IdRes.name_input)
        val dialog: AlertDialog = AlertDialog.Builder(this.rootView.context).setCancelable(true).setView(this.rootView).show()
        // Back or an outside tap reports the same cancel result as the cancel button.
        dialog.setOnCancelListener { dismissOnce(dialog, callback, false) }

        UiAnimations.applyDialogBackground(dialog, this.rootView)
        // Only the uncategorized category shows the default icon, and its rename goes to the
        // preferences instead of the stores.
        val isDefault = category == Category.UNCATEGORIZED

        imgDefaultIcon.setVisibleOrGone(isDefault)

        editText.setText(CategoryLabels.label(category))
        // The watcher is attached after setText, so filling in the current label neither counts as
        // an edit nor makes the dialog non-cancelable.
        editText.addTextChangedListener(CategoryCharCounter(dialog, this))

        val inputContainer = rootView.findViewById<View>(IdRes.name_input_container)
        inputContainer.setBackgroundResource(DrawableRes.input_normal)
        editText.setOnFocusChangeListener { view, hasFocus -> updateFocusBackground(inputContainer, view, hasFocus) }

        val cancel: View = this.rootView.findViewById(IdRes.cancel_button)
        cancel.setOnSafeClickListener {
            dismissOnce(dialog, callback, false)
        }
        val ok: View = this.rootView.findViewById(IdRes.confirm_button)
        ok.setOnSafeClickListener {
            val newName: String? = this@CategoryEditDialog.editText.getText()?.toString()?.trim()
            if (newName.isNullOrBlank()) {
                toaster(StringRes.category_name_empty)
                return@setOnSafeClickListener
            }
            // An unchanged name is a success without any writes. The comparison uses the trimmed
            // text, so typing ' Work ' for a category labeled 'Work' ends here.
            if (newName == CategoryLabels.label(category)) {
                this@CategoryEditDialog.dismissOnce(dialog, callback, true, newName)
                return@setOnSafeClickListener
            }
            val db: AppPrefs = AppPrefs.INSTANCE
            // The default folder's name counts as taken too: the stored preference if set,
            // otherwise the built-in label.
            var defaultName: String? = db.getDefaultFolderName()
            if (defaultName == null) {
                defaultName = CategoryLabels.getDefaultCategoryName()
            }
            val instance = RecorderApp.getDataStores()
            val categoryStore = instance.categoryStore
            if (categoryStore.findByName(newName) != null || defaultName == newName) {
                toaster(StringRes.category_name_exists)
                return@setOnSafeClickListener
            }
            if (category == Category.UNCATEGORIZED) {
                db.setDefaultFolderName(newName)
            } else {
                val recordStore = instance.recordStore
                // Records are listed by the old name before category.name is reassigned; swapping
                // these steps would query by the new name instead.
                val all = recordStore.listByCategory(category.name) as List<com.mivelor.voicerecorder.data.model.Record>
                for (record in all) {
                    record.category = newName
                    recordStore.update(record)
                }
                category.name = newName
                categoryStore.update(category)
            }
            postEvent(DataChangedEvent(DataChangedEvent.ChangeType.RENAMED))
            this@CategoryEditDialog.dismissOnce(dialog, callback, true, newName)
        }
        // The keyboard is requested 300 ms after the dialog opens; a failure is only reported, and
        // the dialog stays usable without it.
        runDelayed(300L) {
            try {
                val systemService = editText.getContext().getSystemService("input_method")
                val inputMethodManager = systemService as InputMethodManager
                editText.requestFocus()
                inputMethodManager.showSoftInput(this@CategoryEditDialog.editText, 1)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * The flag is set before dismissing, so a cancel arriving during dismissal or a second tap
     * returns early. newName defaults to empty for the cancel paths.
     */
    private fun dismissOnce(dialog: AlertDialog, callback: (Boolean, String) -> Unit, success: Boolean, newName: String = "") {
        if (dismissed) return
        dismissed = true
        dialog.dismiss()
        callback(success, newName)
    }

    private fun updateFocusBackground(container: View, focusedView: View, hasFocus: Boolean) {
        container.setBackgroundResource(if (hasFocus) DrawableRes.input_focused else DrawableRes.input_normal)
    }

    /**
     * On the first edit, back and outside taps stop canceling the dialog. The counter shows the
     * current length and hides when the field is empty. It takes the full color only when the
     * length equals the configured maximum: with a maximum of 20, 19 characters stays normal and
     * 20 is full.
     */
    class CategoryCharCounter(private val dialog: AlertDialog, private val owner: CategoryEditDialog) : SimpleTextWatcher {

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
