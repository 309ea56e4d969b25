/*
 * Drives the recording screen. One RecorderController, created on attach, is driven by the record,
 * pause, discard and save buttons, and its listener callbacks and EventBus events feed back into
 * the views. The visual state is rebuilt by calling showIdleState and then refreshRecorderState,
 * while a two-circle pulse, an amplitude view and a duration text follow an active recording.
 * After a save, the new record is offered for renaming in a dialog that can change both its name
 * and its folder, or is shown as a playback card when no dialog fits. Storage checks tint the
 * toolbar and can raise a no-storage warning that turns the record button into a toolbar toggle,
 * and single and split layouts rearrange the same views.
 */
package com.mivelor.voicerecorder.ui.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mivelor.voicerecorder.RecorderApp
import com.mivelor.voicerecorder.core.RecorderController
import com.mivelor.voicerecorder.core.RecorderController.RecorderState
import com.mivelor.voicerecorder.core.RecorderController.RecordingFault
import com.mivelor.voicerecorder.core.RecorderController.RecordingWarning
import com.mivelor.voicerecorder.core.RecorderListener
import com.mivelor.voicerecorder.data.model.Category
import com.mivelor.voicerecorder.data.model.Record
import com.mivelor.voicerecorder.formatAsFileSize
import com.mivelor.voicerecorder.formatAsMinSecDuration
import com.mivelor.voicerecorder.formatAsRemainingTime
import com.mivelor.voicerecorder.getDefaultCategoryName
import com.mivelor.voicerecorder.bindDialogView
import com.mivelor.voicerecorder.localizedName
import com.mivelor.voicerecorder.slideIn
import com.mivelor.voicerecorder.slideOut
import com.mivelor.voicerecorder.ui.activity.PlaybackActivity
import com.mivelor.voicerecorder.ui.custom.AmplitudeView
import com.mivelor.voicerecorder.ui.fragment.base.BaseFragment
import hb.ColorRes
import hb.DrawableRes
import hb.IdRes
import hb.IntegerRes
import app.LayoutMode
import hb.LayoutRes
import types.PageType
import hb.StringRes
import java.io.File
import util.AudioLevel
import kotlin.jvm.internal.Ref
import events.CategoryChangedEvent
import events.FolderSelectedEvent
import events.DataChangedEvent
import events.FolderChangedEvent
import events.ListEvent
import events.PageChangedEvent
import events.RecordEvent
import events.RecordingStartEvent
import events.SettingsChangedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import analytics.Analytics
import analytics.ErrorReporter
import prefs.AppPrefs.INSTANCE as AppPrefs
import prefs.UserPrefs
import app.dialog.BoostToggle
import app.dialog.CategoryPopup
import app.dialog.ConfirmDialogBuilder
import app.util.SlideDirection as Direction
import app.util.dpToPx
import app.util.fadeIn
import app.util.fadeOut
import app.util.getColor
import app.util.hide
import app.util.postEvent
import app.util.replaceAllViews
import app.util.runDelayed
import app.util.setImageTintRes
import app.util.setMargins
import app.util.setTextColorRes
import app.util.show
import app.storage.FileStorage.INSTANCE as FileStorage

class RecordFragment : BaseFragment() {

    /**
     * True from startPulseAnimations until stopPulseAnimations, and it guards both methods.
     * Pausing leaves it true, so a later RECORDING refresh keeps the paused-then-resumed animators
     * instead of building new ones.
     */
    private var animating = false

    /**
     * Set in onCreateView. If the view was created while recording, RecordingStartEvent was
     * already posted there, so resumeRecording posts it only when the view came up paused, once.
     */
    private var wasPaused = false

    /**
     * Created in onAttach. Methods that need it return early or skip when it is null.
     */
    private var recorder: RecorderController? = null

    /**
     * Both toggles are filled inside runnables posted by setupBoostToggles, so they stay null
     * until those posts run. toggleBoost and the settings handler tolerate null.
     */
    private var leftBoostToggle: BoostToggle? = null
    private var rightBoostToggle: BoostToggle? = null

    private var rootView: View? = null

    /**
     * The rename dialog shown last. showRenameDialog dismisses it before opening a new one.
     */
    private var dialog: AlertDialog? = null

    /**
     * The record last reported as saved. The event handlers compare incoming events against it to
     * decide whether the cards are affected.
     */
    private var record: Record? = null
    /**
     * Folder from the latest FolderSelectedEvent. Its localized name, or else the default category
     * name, preselects the folder in the rename dialog.
     */
    private var category: Category? = null

    private var savedDuration: String? = null
    /**
     * Amplitude history restored in onCreate. It is left untouched when the saved array is missing
     * or empty.
     */
    private val amplitudes = ArrayList<Float>()

    /**
     * Warning currently shown in the left toolbar card, or null. showWarning sets it and
     * hideWarning clears it. updateStorageInfo only hides the toolbar when this is null or
     * NO_STORAGE, so a RECORDER_WAS_PAUSED reminder survives storage refreshes.
     */
    private var warning: RecordingWarning? = null

    /**
     * Cleared when a recording starts and set when a discard is confirmed.
     */
    private var discardRequested: Boolean = false

    /**
     * The six pulse animators of the current start, three per circle, kept in insertion order.
     * Pause, resume and stop act on all of them.
     */
    private val animators = LinkedHashSet<ValueAnimator>()
    /**
     * Moment the pulse animators were started. stopPulseAnimations counts completed 2400 ms cycles
     * from it.
     */
    private var animationStart = System.currentTimeMillis()

    /**
     * Receives recorder callbacks while the view exists. It is attached at the end of onCreateView
     * and removed in onDestroyView.
     */
    private val recorderListener = object : RecorderListener {
        // Resets the views to idle and marks the notification dialog as shown. onFault does
        // exactly the same.
        override fun onSampleDisappeared() {
            showIdleState()
            AppPrefs.markNotificationDialogShown()
        }

        override fun onTick(durationMillis: Long) {
            rootView?.findViewById<TextView>(IdRes.tv_duration)?.text =
                durationMillis.formatAsMinSecDuration()
        }

        // Any size change re-runs the storage check, which can raise or clear the no-storage
        // warning.
        override fun onSizeChanged(size: Long) {
            updateStorageInfo()
        }

        override fun onStateChanged(state: RecorderState?) {
            refreshRecorderState()
        }

        // Feeds one level per buffer into the amplitude view. Buffers are dropped while the
        // recorder is IDLE or when there is no view.
        override fun onAudioData(buffer: ByteArray, length: Int) {
            val recorder = recorder ?: return
            if (recorder.state == RecorderState.IDLE) return
            val view = rootView?.findViewById<AmplitudeView>(IdRes.av_amplitude_view) ?: return
            view.addAmplitude(AudioLevel.getLevel(buffer, length).toFloat())
        }

        override fun onWarning(warning: RecordingWarning) {
            showWarning(warning)
        }

        // Keeps the record so later events can be matched, then resets the views. It then offers
        // the rename dialog, or the card when no dialog fits, and announces the new record.
        override fun onRecordSaved(record: Record) {
            this@RecordFragment.record = record
            showIdleState()
            showRenameDialog(record)
            postEvent(RecordEvent(RecordEvent.ChangeType.CREATED, record))
        }

        override fun onFault(fault: RecordingFault) {
            showIdleState()
            AppPrefs.markNotificationDialogShown()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(e: RecordEvent) {
        // Every record event refreshes storage info. Only events about the record kept here go on
        // to touch the cards.
        updateStorageInfo()
        // The comparison uses equals. Events for a different record, or any event before a save,
        // stop here.
        if (e.record != record) return
        when (e.changeType) {
            // Played or deleted hides both cards, while renamed only updates the two card titles.
            RecordEvent.ChangeType.PLAYED, RecordEvent.ChangeType.DELETED -> hideCards()
            RecordEvent.ChangeType.RENAMED -> {
                rootView?.findViewById<TextView>(IdRes.tv_playback_title)?.text = e.record.name
                rootView?.findViewById<TextView>(IdRes.tv_rename_title)?.text = e.record.name
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(e: CategoryChangedEvent) {
        // Storage info is refreshed for any category change. The cards are hidden only when the
        // kept record's id is among the changed ids.
        updateStorageInfo()
        if (e.ids.contains(record?.id)) hideCards()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(e: PageChangedEvent) {
        // Selecting the list page hides the position tip 300 ms later.
        if (e.page == PageType.LIST) runDelayed(300) { hideTip() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(e: SettingsChangedEvent) {
        // Re-syncs both toggles with the stored boost setting.
        leftBoostToggle?.update(AppPrefs.isUseVolumeBooster, true)
        rightBoostToggle?.update(AppPrefs.isUseVolumeBooster, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(e: FolderSelectedEvent) {
        category = e.category
    }

    /**
     * Applies the recorder's current state to the views; it runs after showIdleState in
     * onCreateView and on every state change. IDLE delegates to showIdleState. RECORDING shows the
     * amplitude view, duration and pause controls and starts the pulse. PAUSED shows the controls
     * with the start icon. Afterwards the duration text is set from recorder.duration and storage
     * info is refreshed.
     */
    private fun refreshRecorderState() {
        val recorder = recorder ?: return
        val view = rootView ?: return

        val backgroundView = view.findViewById<View>(IdRes.v_background)
        val amplitudeView = view.findViewById<AmplitudeView>(IdRes.av_amplitude_view)
        val iconView = view.findViewById<ImageView>(IdRes.v_record_icon)
        val durationView = view.findViewById<TextView>(IdRes.tv_duration)
        val layerView = view.findViewById<View>(IdRes.v_background_layer_0)

        when (recorder.state) {
            RecorderState.IDLE -> showIdleState()
            RecorderState.RECORDING -> {
                backgroundView.hide()
                amplitudeView.show()
                durationView.show()
                layerView.hide()

                showPauseControls()

                startPulseAnimations()
                iconView.setImageResource(DrawableRes.ic_record_pause)

                // Resuming clears the reminder that the PAUSED branch raised.
                if (warning == RecordingWarning.RECORDER_WAS_PAUSED) hideWarning()
            }
            RecorderState.PAUSED -> {
                backgroundView.hide()
                // The recording was paused while this view did not exist yet
                if (amplitudeView.visibility == View.GONE) {
                    showWarning(RecordingWarning.RECORDER_WAS_PAUSED)
                    layerView.show()
                }
                durationView.show()

                showPauseControls()

                iconView.setImageResource(DrawableRes.ic_record_start)
            }
            else -> {}
        }

        durationView.text = recorder.duration.formatAsMinSecDuration()

        updateStorageInfo()
    }

    /**
     * Resets to the not-recording look. The pulse circles go to scale 0 and alpha 0 and are
     * hidden, their animators are stopped, and the amplitude history is cleared.
     */
    private fun showIdleState() {
        val view = rootView ?: return
        stopPulseAnimations()
        // Hides the playback card at once, without the slide that hideCards uses.
        view.findViewById<View>(IdRes.l_playback_card).hide()
        view.findViewById<TextView>(IdRes.tv_duration).run {
            text = getString(StringRes.rec_duration_default)
            hide()
        }
        // Restores the normal record click handler and tint, undoing disableRecordButton.
        showRecordButton()
        view.findViewById<ImageView>(IdRes.v_record_icon).setImageResource(DrawableRes.ic_record_idle)
        view.findViewById<View>(IdRes.v_center_circle_large).run {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
            hide()
        }
        view.findViewById<View>(IdRes.v_center_circle).run {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
            hide()
        }

        hideRecordingViews()

        view.findViewById<AmplitudeView>(IdRes.av_amplitude_view).run {
            clearAmplitudes()
            hide()
        }

        view.findViewById<View>(IdRes.v_background).show()
        view.findViewById<View>(IdRes.v_background_layer_0).hide()

        // Runs last, so a low-storage result can disable the record button again right after
        // showRecordButton enabled it.
        updateStorageInfo()
    }

    /**
     * Ignores taps during the app-wide throttle window and while the card is not VISIBLE;
     * otherwise opens playback.
     */
    private fun handleCardClick(view: View, record: Record) {
        if (RecorderApp.instance.isThrottled()) return
        if (view.visibility != View.VISIBLE) return

        openPlayback(record)
    }

    /**
     * Offers renaming a freshly saved record. When the fragment is unavailable, in split mode or
     * not resumed, only the record card is shown. Cancelling, the cancel button and each OK path
     * that closes the dialog also bind the record card.
     */
    fun showRenameDialog(record: Record) {
        if (isUnavailable || isSplitMode || !isResumed) {
            bindRecordCard(record)
            return
        }

        // Keeps a single rename dialog by dismissing the previous one.
        dialog?.dismiss()

        // Splits the saved file name: for example "memo.m4a" gives name "memo" and ext "m4a". The
        // edited name gets the same extension back.
        val path = File(record.path)
        val ext = path.extension
        val name = path.nameWithoutExtension

        Analytics.logEvent("rename_dialog_show")

        val context = requireContext()

        val view = layoutInflater.inflate(LayoutRes.dialog_voice_record_rename, null)
        val newDialog = AlertDialog.Builder(context).setView(view).show()

        newDialog.bindDialogView(view)

        dialog = newDialog

        // Back or an outside touch still shows the card. The watcher and the folder picker make
        // the dialog non-cancelable after the first edit or pick.
        newDialog.setOnCancelListener {
            bindRecordCard(record)
        }

        // Maximum name length. It drives both the insert filter and the counter colour.
        val counterMax = resources.getInteger(IntegerRes.config_maximum_record_name_length)

        // Shows the counter for the prefilled name before any edit.
        updateNameCounter(view, counterMax, name.length)

        val textView = view.findViewById<EditText>(IdRes.et_name).apply {
            // Deletions (empty source) always pass. Once the text has reached counterMax
            // characters, insertions are dropped. Every '/' or '\' in the inserted text is
            // removed, because the name becomes a file name.
            filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
                if (source.isEmpty()) return@InputFilter null
                if (text.length >= counterMax) return@InputFilter ""
                if (source.any { "/\\".indexOf(it) > -1 }) return@InputFilter source.filterNot { "/\\".indexOf(it) > -1 }
                return@InputFilter null
            })
            setText(name)
            // Added after setText, so prefilling the name neither locks the dialog against cancel
            // nor counts as an edit.
            addTextChangedListener(NameTextWatcher(newDialog, view, counterMax))
        }

        val underline = view.findViewById<View>(IdRes.v_rename_underline)

        textView.onFocusChangeListener = View.OnFocusChangeListener { _: View?, focused: Boolean ->
            underline.setBackgroundResource(if (focused) DrawableRes.bg_input_focused else DrawableRes.bg_input_normal)
        }

        // Focus and the keyboard are requested 300 ms later, outside this call.
        runDelayed(300, ShowKeyboardAction(context, textView))

        val categoryValue = view.findViewById<View>(IdRes.cv_category)
        val folderView = view.findViewById<TextView>(IdRes.tv_folder)

        // Initial folder, and also the baseline for detecting a folder change in the OK handler.
        val defaultCategory = category.localizedName ?: getDefaultCategoryName()

        // Mutable holder shared with FolderChosenAction: that action writes the picked folder, and
        // the OK handler reads it.
        val selectedFolder = Ref.ObjectRef<String>()
        selectedFolder.element = defaultCategory

        folderView.text = defaultCategory

        // The popup is anchored on the folder field. Its dismiss handler moves focus off the name
        // field, and its select handler stores the pick.
        CategoryPopup(context, categoryValue, defaultCategory).run {
            setDismissListener(FocusChangeAction(categoryValue, underline, textView, context))
            setSelectListener(FolderChosenAction(newDialog, selectedFolder, folderView))
        }

        view.findViewById<View>(IdRes.v_rename_cancel).setOnClickListener {
            bindRecordCard(record)
            newDialog.dismiss()
        }

        // Validates and applies the edit. An empty name, or a name whose file already exists,
        // keeps the dialog open with a toast. An unchanged name only applies a folder move. Any
        // other name renames the file on disk and updates the record.
        view.findViewById<View>(IdRes.v_rename_ok).setOnClickListener {
            // Surrounding spaces are trimmed, so a name made only of spaces counts as empty.
            val newName = textView.text.toString().trim()
            if (newName.isEmpty()) {
                showToastResource(StringRes.rename_empty_name, false)
                return@setOnClickListener
            }
            // Unchanged name means no file work, only the folder. For example, keeping "memo" and
            // picking "Work" instead of the default stores category "Work", posts MOVED, and logs
            // change_folder and change_save.
            if (newName == name) {
                // Picking the uncategorized folder leaves record.category as it was and posts no
                // move.
                if (selectedFolder.element != Category.UNCATEGORIZED.localizedName) {
                    record.category = selectedFolder.element
                    store.recordStore.update(record)
                    postEvent(DataChangedEvent(DataChangedEvent.ChangeType.MOVED))
                }

                if (selectedFolder.element != defaultCategory) {
                    Analytics.logEvent("rename_dialog_change_folder")
                    Analytics.logEvent("rename_dialog_change_save")
                }

                // Posted even when the folder did not change.
                postEvent(FolderChangedEvent(selectedFolder.element))

                newDialog.dismiss()
                bindRecordCard(record)
                return@setOnClickListener
            }
            // Without a records directory the rename is abandoned and logged as a storage failure.
            val dir = FileStorage.recordsDir ?: kotlin.run {
                bindRecordCard(record)
                newDialog.dismiss()
                showToastResource(StringRes.operation_failed, false)
                Analytics.logFailure("storage_failure")
                return@setOnClickListener
            }
            // The target keeps the old extension inside the records directory: "call 2" with ext
            // "m4a" becomes recordsDir/call 2.m4a.
            val newFile = File(dir, "$newName.$ext")
            // An existing file blocks the rename, and the dialog stays open for another name.
            if (newFile.exists()) {
                showToastResource(StringRes.rename_name_exists, false)
                return@setOnClickListener
            }
            // renameTo signals failure by returning false. An exception is reported and treated
            // the same way.
            val ok = try {
                File(record.path).renameTo(newFile)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                false
            }
            if (ok) {
                // Buckets the name length in steps of four. Length 10 gives bucket (10 - 1) / 4 =
                // 2 and the label "9_to_12", 32 gives "29_to_32", and any length above 32 shares
                // "33_and_over".
                val lengthBucket = if (newName.length > 32) {
                    "33_and_over"
                } else {
                    val length = newName.length.coerceAtLeast(1)
                    val bucket = ((length - 1) / 4)
                    "${bucket * 4 + 1}_to_${(bucket + 1) * 4}"
                }

                Analytics.incrementCounter("rename_length_all")
                Analytics.incrementCounter("rename_length_$lengthBucket")

                // An unchanged folder logs change_name, a changed one logs change_both, and
                // change_save is logged either way.
                if (selectedFolder.element == defaultCategory) Analytics.logEvent("rename_dialog_change_name")
                else Analytics.logEvent("rename_dialog_change_both")

                Analytics.logEvent("rename_dialog_change_save")

                // name takes the full new file name with its extension, and path takes the file's
                // absolute path.
                record.apply {
                    this.name = newFile.name
                    this.path = newFile.absolutePath
                }

                if (selectedFolder.element != Category.UNCATEGORIZED.localizedName) {
                    record.category = selectedFolder.element
                    postEvent(DataChangedEvent(DataChangedEvent.ChangeType.MOVED))
                }

                // Stored as the most recent name. A single store update then persists name, path
                // and category together.
                AppPrefs.recentlyRecordName = record.name
                store.recordStore.update(record)

                bindRecordCard(record)

                newDialog.dismiss()

                // When record is the one kept by this fragment, the RENAMED handler above also
                // refreshes both card titles.
                postEvent(RecordEvent(RecordEvent.ChangeType.RENAMED, record))
                postEvent(FolderChangedEvent(selectedFolder.element))
            } else {
                bindRecordCard(record)
                newDialog.dismiss()
                showToastResource(StringRes.operation_failed, false)
                Analytics.logFailure("rename_failure")
            }
        }
    }

    /**
     * Slides out whichever cards are VISIBLE over 600 ms. Hiding the playback card in single
     * layout also tries the one-time position hint.
     */
    fun hideCards() {
        val view = rootView ?: return

        val recCard = view.findViewById<View>(IdRes.l_playback_card)
        if (recCard.visibility == View.VISIBLE) {
            recCard.slideOut(Direction.RIGHT, 600)
            if (!isSplitMode) showHintIfNeeded()
        }

        val renameCard = view.findViewById<View>(IdRes.l_rename_card)
        if (renameCard.visibility == View.VISIBLE) {
            renameCard.slideOut(Direction.RIGHT, 600)
        }
    }

    /**
     * Clears the current warning and fades out each toolbar card that is visible.
     */
    fun hideWarning() {
        val view = rootView ?: return

        warning = null
        val leftContainer = view.findViewById<View>(IdRes.l_toolbar_card)
        if (leftContainer.visibility == View.VISIBLE) {
            leftContainer.fadeOut()
        }
        val rightContainer = view.findViewById<View>(IdRes.l_toolbar_card_right)
        if (rightContainer.visibility == View.VISIBLE) {
            rightContainer.fadeOut()
        }
    }

    /**
     * Shows the position tip only while AppPrefs.isPositionHintShown is false, and sets that flag
     * before showing it. The tip's button hides it and switches to the list page.
     */
    fun showHintIfNeeded() {
        val view = rootView ?: return
        if (AppPrefs.isPositionHintShown) return
        AppPrefs.isPositionHintShown = true
        view.findViewById<View>(IdRes.l_tip).show()
        view.findViewById<View>(IdRes.b_tip_action).setOnClickListener {
            hideTip()
            postEvent(ListEvent(PageType.LIST))
        }
    }

    fun hideTip() {
        rootView?.findViewById<View>(IdRes.l_tip)?.hide()
    }

    /**
     * Opens playback marked as coming from recording. The current category comes from the record
     * kept by this fragment, not from the argument, and is passed only when it is non-blank.
     */
    fun openPlayback(record: Record) {
        val params = LinkedHashMap<String, Any>()
        params["arg_record_id"] = record.id
        params["arg_from_recording"] = true

        val currentCategory = this.record?.category
        if (currentCategory != null && currentCategory.isNotBlank()) {
            params["arg_current_category"] = currentCategory
        }

        startActivityWithParams(PlaybackActivity::class.java, params)

        Analytics.logEvent("recording_card_playback")
    }

    /**
     * Flips boost from the left (false) or right (true) toggle. The preference flips only when the
     * tapped toggle's update returns true. In that case the other toggle is synced, a toast
     * reading the boost title, ": " and the on or off text is shown, and boost_on or boost_off is
     * logged.
     */
    fun toggleBoost(right: Boolean) {
        if (RecorderApp.instance.isThrottled()) return

        val toggle: BoostToggle? = if (right) rightBoostToggle else leftBoostToggle
        val otherToggle: BoostToggle? = if (right) leftBoostToggle else rightBoostToggle

        toggle?.let {
            if (toggle.update(!AppPrefs.isUseVolumeBooster, false)) {
                AppPrefs.isUseVolumeBooster = !AppPrefs.isUseVolumeBooster
                otherToggle?.update(AppPrefs.isUseVolumeBooster, true)

                val toast = buildString {
                    append(getString(StringRes.boost_title))
                    append(": ")
                    append(if (AppPrefs.isUseVolumeBooster) getString(StringRes.boost_on) else getString(StringRes.boost_off))
                }
                showToast(toast, true)

                Analytics.logEvent("boost_${if (AppPrefs.isUseVolumeBooster) "on" else "off"}")
            }
        }
    }

    /**
     * Asks before enabling boost; confirming flips it through the left toggle. BoostToggleAction
     * calls this on the first tap of the left toggle.
     */
    fun showBoostPrompt() {
        if (isUnavailable) return

        val context = requireContext()

        ConfirmDialogBuilder(context).setTitle(StringRes.boost_title)
            .setMessage(StringRes.boost_message)
            .setConfirmButton(StringRes.boost_enable) {
                toggleBoost(false)
            }
            .setNegativeButton(StringRes.cancel)
            .show()
    }

    /**
     * Shows the warning in the left toolbar card and stores it in warning. NO_STORAGE also
     * disables the record button, and other values hide the card. The card fades in only from
     * GONE, and both toolbar buttons dismiss the warning.
     */
    fun showWarning(warning: RecordingWarning) {
        val view = rootView ?: return

        this.warning = warning

        val container = view.findViewById<View>(IdRes.l_toolbar_card)
        val iconView = view.findViewById<ImageView>(IdRes.v_toolbar_icon)
        val messageView = view.findViewById<TextView>(IdRes.tv_toolbar_message)
        val detailsView = view.findViewById<TextView>(IdRes.tv_toolbar_details)

        when (warning) {
            RecordingWarning.NO_STORAGE -> {
                disableRecordButton()
                iconView.setImageResource(DrawableRes.ic_storage_warning)
                messageView.text = getString(StringRes.warning_no_storage_title)
                detailsView.text = getString(StringRes.warning_no_storage_details)
                if (container.visibility == View.GONE) container.fadeIn()
            }

            RecordingWarning.RECORDER_WAS_PAUSED -> {
                iconView.setImageResource(DrawableRes.ic_recording_pause_remind)
                messageView.text = getString(StringRes.warning_paused_title)
                detailsView.text = getString(StringRes.warning_paused_details)
                if (container.visibility == View.GONE) container.fadeIn()
            }

            else -> {
                container.hide()
            }
        }

        view.findViewById<View>(IdRes.v_toolbar_action).setOnClickListener {
            hideWarning()
        }

        view.findViewById<View>(IdRes.b_toolbar_action).setOnClickListener {
            hideWarning()
        }

        // Runs for every warning, including each call made by updateStorageInfo while storage is
        // low.
        hideCards()
    }

    /**
     * Turns the record button into a toggle for the toolbar cards and greys its icon;
     * showRecordButton reverses both.
     */
    fun disableRecordButton() {
        val view = rootView ?: return

        view.findViewById<View>(IdRes.v_record).setOnClickListener {
            onToolbarToggle(view)
        }

        val recordIcon = view.findViewById<View>(IdRes.v_record_icon) as ImageView
        recordIcon.setImageTintRes(ColorRes.colorRecordDisabled, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Fades the left card in or out depending on its visibility, and does the same to the right
     * card in split mode.
     */
    private fun onToolbarToggle(root: View) {
        if (RecorderApp.instance.isThrottled()) return

        val leftContainer = root.findViewById<View>(IdRes.l_toolbar_card)
        if (leftContainer.visibility == View.VISIBLE) {
            leftContainer.fadeOut()
        } else {
            leftContainer.fadeIn()
        }

        if (isSplitMode) {
            val rightContainer = root.findViewById<View>(IdRes.l_toolbar_card_right)
            if (rightContainer.visibility == View.VISIBLE) {
                rightContainer.fadeOut()
            } else {
                rightContainer.fadeIn()
            }
        }
    }

    /**
     * Switches the views to recording before telling the recorder to start, then announces the
     * start. Unlike resumeRecording, this posts RecordingStartEvent on every call.
     */
    fun startRecording() {
        val view = rootView ?: return
        val recorder = recorder ?: return

        discardRequested = false

        view.findViewById<View>(IdRes.tv_duration).show()
        startPulseAnimations()
        view.findViewById<ImageView>(IdRes.v_record_icon).setImageResource(DrawableRes.ic_record_pause)
        showPauseControls()
        view.findViewById<View>(IdRes.av_amplitude_view).show()

        view.findViewById<View>(IdRes.v_background).hide()

        // Cards left over from the previous record slide away.
        hideCards()

        recorder.start()

        Analytics.logEvent("start")

        postEvent(RecordingStartEvent())
    }

    /**
     * Shows free space and remaining recording time, then grades remainingSeconds. Below 1800 it
     * raises NO_STORAGE and tints everything red. Below 10_800 it only tints red. Otherwise it
     * uses the secondary colour. For example, 5000 tints red and, when no other warning is shown,
     * re-enables the record button and hides the toolbar cards.
     */
    fun updateStorageInfo() {
        val view = rootView ?: return
        val iconView = view.findViewById<ImageView>(IdRes.v_storage_icon)
        val fileSizeView = view.findViewById<TextView>(IdRes.tv_toolbar_file_size)
        fileSizeView.text = getString(StringRes.storage_available, FileStorage.availableBytes().formatAsFileSize())

        // Computed for the current sample-rate setting, so the same free space can fall on either
        // side of a threshold.
        val remainingSeconds = FileStorage.remainingRecordingTime(AppPrefs.sampleRate)

        val remainingTimeView = view.findViewById<TextView>(IdRes.tv_toolbar_remaining_time)
        remainingTimeView.text = getString(StringRes.storage_remaining_time, remainingSeconds.formatAsRemainingTime())

        if (remainingSeconds < 1800) {
            showWarning(RecordingWarning.NO_STORAGE)
            iconView.setImageTintRes(ColorRes.colorSignalRed, PorterDuff.Mode.SRC_IN)
            fileSizeView.setTextColorRes(ColorRes.colorSignalRed)
            remainingTimeView.setTextColorRes(ColorRes.colorSignalRed)
            // Returning here keeps the record button disabled by showWarning.
            return
        }

        if (remainingSeconds < 10_800) {
            iconView.setImageTintRes(ColorRes.colorSignalRed, PorterDuff.Mode.SRC_IN)
            fileSizeView.setTextColorRes(ColorRes.colorSignalRed)
            remainingTimeView.setTextColorRes(ColorRes.colorSignalRed)

            // Only a storage warning, or none, is cleared here, so a paused reminder stays.
            if (warning == null || warning == RecordingWarning.NO_STORAGE) {
                showRecordButton()
                hideWarning()
            }
            return
        }

        iconView.setImageTintRes(ColorRes.colorTextSecondary, PorterDuff.Mode.SRC_IN)
        fileSizeView.setTextColorRes(ColorRes.colorTextSecondary)
        remainingTimeView.setTextColorRes(ColorRes.colorTextSecondary)
        if (warning == null || warning == RecordingWarning.NO_STORAGE) {
            showRecordButton()
            hideWarning()
        }
    }

    /**
     * Builds both boost toggles in posted runnables, each replacing whatever its group held. Left
     * taps go through BoostToggleAction, which prompts on first use, and right taps go through
     * RightBoostToggleAction.
     */
    fun setupBoostToggles() {
        val view = rootView ?: return
        val leftGroup = view.findViewById<ViewGroup>(IdRes.l_boost_toggle_left)
        leftGroup.post {
            // requireContext runs when the post executes, not when setupBoostToggles is called.
            val context = requireContext()
            val toggle = BoostToggle(context, AppPrefs.isUseVolumeBooster, BoostToggleAction(this))
            leftBoostToggle = toggle
            leftGroup.replaceAllViews(toggle)
        }
        val rightGroup = view.findViewById<ViewGroup>(IdRes.l_boost_toggle_right)
        rightGroup.post {
            val context = requireContext()
            val toggle = BoostToggle(context, AppPrefs.isUseVolumeBooster, RightBoostToggleAction(this))
            rightBoostToggle = toggle
            rightGroup.replaceAllViews(toggle)
        }
    }

    /**
     * Makes the record button record again with its normal tint, undoing disableRecordButton.
     */
    fun showRecordButton() {
        val view = rootView ?: return
        view.findViewById<View>(IdRes.v_record).setOnClickListener {
            onRecordButtonClick()
        }
        view.findViewById<ImageView>(IdRes.v_record_icon).setImageTintRes(ColorRes.colorRecord, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Shows discard and save with their labels, each ignoring taps during the throttle window. The
     * left boost toggle is always shown, the right one only in split mode.
     */
    fun showPauseControls() {
        val view = rootView ?: return

        view.findViewById<View>(IdRes.v_cancel).run {
            show()
            setOnClickListener {
                if (!RecorderApp.instance.isThrottled()) confirmDiscard()
            }
        }

        view.findViewById<View>(IdRes.v_cancel_label).show()

        view.findViewById<View>(IdRes.v_confirm).run {
            show()
            setOnClickListener {
                if (!RecorderApp.instance.isThrottled()) confirmSave()
            }
        }

        view.findViewById<View>(IdRes.v_confirm_label).show()

        view.findViewById<View>(IdRes.l_boost_toggle_left).show()

        if (isSplitMode) view.findViewById<View>(IdRes.l_boost_toggle_right).show()
    }

    /**
     * Hides every control that showPauseControls shows, both boost toggles included.
     */
    fun hideRecordingViews() {
        val view = rootView ?: return
        view.findViewById<View>(IdRes.v_cancel).hide()
        view.findViewById<View>(IdRes.v_confirm).hide()
        view.findViewById<View>(IdRes.v_cancel_label).hide()
        view.findViewById<View>(IdRes.v_confirm_label).hide()
        view.findViewById<View>(IdRes.l_boost_toggle_left).hide()
        view.findViewById<View>(IdRes.l_boost_toggle_right).hide()
    }

    private fun onRecordButtonClick() {
        // A 1200 ms throttle window applies to this button.
        if (RecorderApp.instance.isThrottled(1200)) return
        val recorder = recorder ?: return
        // The recorder state picks the action: IDLE starts, RECORDING pauses and PAUSED resumes.
        when (recorder.state) {
            RecorderState.IDLE -> startRecording()
            RecorderState.RECORDING -> pauseRecording()
            RecorderState.PAUSED -> resumeRecording()
            else -> {}
        }

        if (warning == RecordingWarning.RECORDER_WAS_PAUSED) hideWarning()
    }

    /**
     * Starts the two-circle pulse unless it is already running. The inner circle starts at once
     * and the outer one half a cycle (1200 ms) later.
     */
    fun startPulseAnimations() {
        val view = rootView ?: return
        if (animating) return
        animating = true

        val innerView = view.findViewById<View>(IdRes.v_center_circle_large)
        innerView.show()

        val outerView = view.findViewById<View>(IdRes.v_center_circle)
        outerView.show()

        animators.apply {
            // Cleared first, so later pause, resume and stop calls only reach this start's six
            // animators. Each is new and therefore simply started.
            clear()
            addAll(createPulseAnimators(innerView, 0f))
            addAll(createPulseAnimators(outerView, 0.5f))
        }.forEach {
            if (it.isPaused) {
                it.resume()
            } else if (!it.isStarted) {
                it.start()
            }
        }

        // Set after starting; it is the base for the cycle count in stopPulseAnimations.
        animationStart = System.currentTimeMillis()
    }

    /**
     * Sets each animator's repeat count to the number of full 2400 ms cycles already elapsed, so
     * it stops when its current pass ends. For example, 7000 ms gives 7000 / 2400 = 2, so an
     * undelayed animator runs three passes and ends at 7200 ms.
     */
    fun stopPulseAnimations() {
        if (!animating) return
        animating = false

        // Let the running cycles finish instead of cutting the animation off
        val elapsedTime = System.currentTimeMillis() - animationStart
        val elapsedCount = elapsedTime / 2_400

        animators.forEach { it.repeatCount = elapsedCount.toInt() }
    }

    /**
     * Builds one circle's pulse: scale 1 to 1.5 on both axes and alpha 0.3 to 0, each lasting 2400
     * ms, decelerating and restarting forever. delayRatio delays all three by that fraction of a
     * cycle, so 0.5 gives 1200 ms.
     */
    fun createPulseAnimators(view: View, delayRatio: Float): Set<ValueAnimator> {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f).apply {
            duration = 2400
            interpolator = DecelerateInterpolator()
            startDelay = (2400 * delayRatio).toLong()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }

        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f).apply {
            duration = 2400
            interpolator = DecelerateInterpolator()
            startDelay = (2400 * delayRatio).toLong()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }

        val alpha = ValueAnimator.ofFloat(0.3f, 0.0f).apply {
            addUpdateListener { view.alpha = it.animatedValue as Float }
            duration = 2400
            interpolator = DecelerateInterpolator()
            startDelay = (2400 * delayRatio).toLong()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }

        return setOf(scaleX, scaleY, alpha)
    }

    /**
     * Asks before discarding, hiding any paused reminder as soon as the dialog opens. Confirming
     * cancels the recorder and resets the views to idle, and declining changes nothing else.
     */
    fun confirmDiscard() {
        val recorder = recorder ?: return
        if (warning == RecordingWarning.RECORDER_WAS_PAUSED) hideWarning()
        val context = requireContext()
        ConfirmDialogBuilder(context).setTitle(StringRes.discard_title)
            .setMessage(StringRes.discard_message)
            .setConfirmButton(StringRes.discard) {
                discardRequested = true
                recorder.cancel()
                showIdleState()
                stopPulseAnimations()

                Analytics.logEvent("discard")
            }
            .setNegativeButton(StringRes.cancel)
            .show()
    }

    /**
     * Stops the recorder and resets to idle at once, without asking. A saved record is handled in
     * recorderListener.onRecordSaved.
     */
    fun confirmSave() {
        val recorder = recorder ?: return
        recorder.stop()

        showIdleState()

        stopPulseAnimations()

        if (warning == RecordingWarning.RECORDER_WAS_PAUSED) hideWarning()

        Analytics.logEvent("save")
    }

    /**
     * Pauses the recorder and the pulse animators. animating stays true, so resumeRecording can
     * resume these same animators.
     */
    fun pauseRecording() {
        val view = rootView ?: return
        val recorder = recorder ?: return
        recorder.pause()
        view.findViewById<ImageView>(IdRes.v_record_icon).setImageResource(DrawableRes.ic_record_start)
        animators.forEach { it.pause() }

        Analytics.logEvent("pause")
    }

    fun resumeRecording() {
        val view = rootView ?: return
        val recorder = recorder ?: return
        recorder.resume()
        view.findViewById<ImageView>(IdRes.v_record_icon).setImageResource(DrawableRes.ic_record_pause)
        animators.forEach { it.resume() }

        Analytics.logEvent("resume")

        if (wasPaused) postEvent(RecordingStartEvent())
        wasPaused = false
    }

    /**
     * Builds the view, announces a recording that is already running, and notes whether the
     * recorder is paused. It then resets to idle and re-applies the recorder state. The listener
     * is attached last, once the views it updates are prepared.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutRes.fragment_voice_record, container, false)
        rootView = view

        val initialState = recorder?.state

        if (initialState == RecorderState.RECORDING) {
            postEvent(RecordingStartEvent())
        }

        wasPaused = initialState == RecorderState.PAUSED

        // Idle first gives a known base. The PAUSED branch of refreshRecorderState relies on the
        // amplitude view this call hides.
        showIdleState()
        refreshRecorderState()
        setupBoostToggles()
        recorder?.setListener(recorderListener)

        return view
    }

    override fun onDestroyView() {
        // Detaches the listener so recorder callbacks stop reaching this view.
        recorder?.setListener(null)
        super.onDestroyView()
    }

    override fun onLayoutModeChanged(layoutMode: LayoutMode) {
        when (layoutMode) {
            LayoutMode.SINGLE -> layoutSingle()
            LayoutMode.SPLIT -> layoutSplit()
            else -> {}
        }
    }

    /**
     * Single layout: the left column fills the width and wraps its height on the record
     * background, and navigation and divider come back. The record button gets 24 dp top and 48 dp
     * bottom margins, and the rename card and right-side controls are hidden.
     */
    private fun layoutSingle() {
        val view = rootView ?: return

        val leftContainer = view.findViewById<View>(IdRes.l_left)

        leftContainer.post {
            leftContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            leftContainer.setBackgroundColor(getColor(leftContainer.context, ColorRes.colorBackgroundVoiceRecord))
        }

        view.findViewById<View>(IdRes.v_navigation).show()
        view.findViewById<View>(IdRes.v_divider).show()

        view.findViewById<View>(IdRes.v_record).setMargins(
            top = dpToPx(view.context, 24f),
            bottom = dpToPx(view.context, 48f),
        )

        view.post {
            view.findViewById<View>(IdRes.l_rename_card).also {
                // Posted to run after pending work on the view; the rename card slides out with
                // duration 0.
                if (it.visibility == View.VISIBLE) it.slideOut(Direction.RIGHT, 0)
            }
        }

        view.findViewById<View>(IdRes.l_toolbar_card_right).hide()

        view.findViewById<View>(IdRes.l_boost_toggle_right).hide()
    }

    /**
     * Split layout: the left column fills its parent on the inner background, navigation and
     * divider hide, and the record button gets 48 dp margins on both sides. The right-side views
     * are synced in a post, and the position tip is hidden.
     */
    private fun layoutSplit() {
        val view = rootView ?: return

        val leftContainer = view.findViewById<View>(IdRes.l_left)

        leftContainer.post {
            leftContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            leftContainer.setBackgroundColor(getColor(leftContainer.context, ColorRes.colorBackgroundInner))
        }

        view.findViewById<View>(IdRes.v_navigation).hide()
        view.findViewById<View>(IdRes.v_divider).hide()

        view.findViewById<View>(IdRes.v_record).setMargins(
            top = dpToPx(view.context, 48f),
            bottom = dpToPx(view.context, 48f),
        )

        view.post {
            // The rename card joins the playback card only while the playback card is showing.
            if (view.findViewById<View>(IdRes.l_playback_card).visibility == View.VISIBLE) {
                view.findViewById<View>(IdRes.l_rename_card).slideIn(Direction.RIGHT, 0)
            }
            // The right toolbar card and right boost toggle copy the left ones' visibility, so a
            // warning or recording state carries over to the split view.
            view.findViewById<View>(IdRes.l_toolbar_card_right).visibility = view.findViewById<View>(IdRes.l_toolbar_card).visibility
            view.findViewById<View>(IdRes.l_boost_toggle_right).visibility = view.findViewById<View>(IdRes.l_boost_toggle_left).visibility
        }

        hideTip()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new RecorderController on each attach, ready before onCreateView reads its state.
        recorder = RecorderController(context)
    }

    override fun onResume() {
        super.onResume()
        // Re-checks storage on each resume. While recording, leftover cards are hidden.
        updateStorageInfo()
        val state = recorder?.state ?: RecorderState.IDLE
        if (state == RecorderState.RECORDING) hideCards()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the amplitude history and duration text written by onSaveInstanceState; an
        // empty array leaves amplitudes as they are.
        savedInstanceState?.let { state ->
            state.getFloatArray(STATE_KEY_AMPLITUDES)
                ?.takeIf { it.isNotEmpty() }
                ?.also { array ->
                    amplitudes.clear()
                    array.forEach { amplitudes.add(it) }
                }

            savedDuration = state.getString(STATE_KEY_DURATION)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the amplitude view's history as a FloatArray, only when it is non-empty, along
        // with the duration text, for onCreate to restore.
        rootView?.findViewById<AmplitudeView>(IdRes.av_amplitude_view)?.apply {
            this.amplitudes?.takeIf { it.isNotEmpty() }?.also {
                val array = FloatArray(it.size)
                it.forEachIndexed { idx, el -> array[idx] = el }
                outState.putFloatArray(STATE_KEY_AMPLITUDES, array)
            }
        }

        rootView?.findViewById<TextView>(IdRes.tv_duration)?.also {
            it.text?.also { text ->
                outState.putString(STATE_KEY_DURATION, text.toString())
            }
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Fills the playback card with name, size and duration and slides it in over 600 ms. The
     * rename card gets the name, and slides in too only in split mode. All four card buttons go
     * through handleCardClick with the playback card, so taps are ignored while that card is not
     * visible. The show is logged only while resumed.
     */
    fun bindRecordCard(record: Record) {
        val view = rootView ?: return
        val card = view.findViewById<View>(IdRes.l_playback_card)
        card.run {
            findViewById<TextView>(IdRes.tv_playback_title).text = record.name
            findViewById<TextView>(IdRes.tv_file_size).text = record.size.formatAsFileSize()
            findViewById<TextView>(IdRes.tv_card_duration).text = record.duration.formatAsMinSecDuration()
            findViewById<View>(IdRes.v_play).setOnClickListener { handleCardClick(card, record) }
            findViewById<View>(IdRes.v_share).setOnClickListener { handleCardClick(card, record) }
            slideIn(Direction.RIGHT, 600)
        }
        val secondCard = view.findViewById<View>(IdRes.l_rename_card)
        secondCard.run {
            findViewById<TextView>(IdRes.tv_rename_title).text = record.name
            findViewById<View>(IdRes.v_rename).setOnClickListener { handleCardClick(card, record) }
            findViewById<View>(IdRes.v_delete).setOnClickListener { handleCardClick(card, record) }
        }
        if (isSplitMode) secondCard.slideIn(Direction.RIGHT, 600)
        if (isResumed) {
            Analytics.logEvent("recording_card_show")
        }
    }

    companion object {
        private const val STATE_KEY_AMPLITUDES = "saved_state_key_amplitudes"
        private const val STATE_KEY_DURATION = "saved_state_key_duration"

        /**
         * Shows the name length as a number: hidden at 0, and red once it reaches max. For
         * example, max 40 with length 40 shows "40" in red. It sits in the companion so
         * NameTextWatcher can call it with just the view.
         */
        fun updateNameCounter(view: View, max: Int, length: Int) {
            val textView = view.findViewById<TextView>(IdRes.tv_input_counter)

            if (length > 0) {
                textView.show()
            } else {
                textView.hide()
            }
            textView.text = "$length"

            val colorRes = if (length >= max) {
                ColorRes.colorSignalRed
            } else {
                ColorRes.colorTextSecondary
            }
            textView.setTextColorRes(colorRes)
        }
    }
}
