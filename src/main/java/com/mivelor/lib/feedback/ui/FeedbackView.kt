/*
 * Builds a feedback input panel with two states: an idle row that shows the draft or a hint, and
 * an editing bar with a text field that can grow to a computed maximum height. Every text change
 * saves the typed text as a draft in the SDK cache, and the constructor reloads that draft into
 * both states. Tapping the idle row opens the editor and the keyboard, and Back or a submit
 * returns to the idle row. Both send buttons share one submit path that fades the buttons, shows
 * spinners and hands a Feedback to the SDK manager. State changes are reported through
 * Listener.
 */
package com.mivelor.lib.feedback.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat

import anim.AnimatorGroup

import com.mivelor.lib.common.ui.typeface.ImeDetectiveEditText
import com.mivelor.lib.feedback.data.Feedback
import com.mivelor.lib.feedback.data.Source

import app.AppConfig

import events.FeedbackSendingEvent

import app.feedback.sync.AnimRes
import app.feedback.sync.DimenRes
import app.feedback.sync.DrawableRes
import app.feedback.sync.FeedbackSdk
import app.feedback.sync.IdRes
import app.feedback.sync.LayoutRes
import app.feedback.sync.StringRes

import ads.listeners.SimpleTextWatcher

import app.util.doOnLayout
import app.util.dpToPx
import app.util.getScreenHeight
import app.util.hide
import app.util.runDelayed
import app.util.setBackgroundColorRes
import app.util.setBackgroundTint
import app.util.setImageTintRes
import app.util.setOnSafeClickListener
import app.util.setSize
import app.util.setTextColorRes
import app.util.show

import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * startInset and endInset are only used to work out maxHeight, and theme supplies the colour
 * resources for most tinted parts.
 */
class Composer(
    context: Context,
    startInset: Int,
    endInset: Int,
    private val theme: FeedbackSdk.Config,
    private val listener: Listener,
) : LinearLayoutCompat(context) {

    private val settings = AppConfig.getInstance()
    private val textWatcher = TextChangeWatcher()
    private val submitter = FeedbackSdk.getInstance().controller

    /**
     * Tallest height the text field may reach when expanded: the screen height minus both insets,
     * the panel offset and 41dp plus 11dp of chrome. For example, screen 2000, insets 100 and 50,
     * offset 60, at density 2: 2000 - 150 - 60 - 82 - 22 = 1686, and the float is truncated by
     * toInt.
     */
    private var maxHeight: Int = (getScreenHeight(context) - startInset - endInset
        - resources.getDimension(DimenRes.feedback_panel_offset)
        - dpToPx(context, 41f)
        - dpToPx(context, 11f)).toInt()

    /**
     * Collapsed text field height, used as the end value of collapse. It stays 0 until the first
     * layout after editing starts, and the text watcher overwrites it with the field's current
     * height on every change while the field is collapsed.
     */
    private var inputHeight: Int = 0

    private val idleContainer: ViewGroup
    private val idleText: TextView
    private val idleSendButton: View
    private val idleSendProgress: ImageView
    private val editingActions: ViewGroup
    private val inputBar: ViewGroup
    private val editInput: ImeDetectiveEditText
    private val inputSendButton: View
    private val inputSendProgress: ImageView
    private val expandIcon: ImageView

    private var isExpanded = false
    private var isEditing = false

    init {
        this.setBackgroundColorRes(android.R.color.transparent)

        val root = LayoutInflater.from(context).inflate(LayoutRes.view_feedback_input, this, true)

        idleContainer = root.findViewById(IdRes.idle_container)
        idleContainer.setBackgroundColorRes(theme.colors.background)

        val idleStroke = root.findViewById<View>(IdRes.idle_stroke)
        idleStroke.setBackgroundColorRes(theme.colors.border)

        val idleDot = root.findViewById<View>(IdRes.idle_dot)
        idleDot.setBackgroundTint(theme.colors.indicator)

        idleText = root.findViewById(IdRes.idle_text)
        idleText.setTextColorRes(theme.colors.hintText)
        // Sets the hint wording and colour first, so a saved draft below replaces only the wording
        // and keeps the hint colour.
        applyDefaultIdleText()
        val savedDraft = FeedbackSdk.getInstance().feedbackInputCache.getDraft()
        if (savedDraft != null) {
            idleText.text = savedDraft
        }

        val idleClose = root.findViewById<View>(IdRes.idle_close)
        idleClose.setOnSafeClickListener { listener.onAttach() }

        val closeBg = root.findViewById<View>(IdRes.idle_close_background)
        closeBg.setBackgroundTint(settings.highlightColor)

        val closeFg = root.findViewById<ImageView>(IdRes.idle_close_icon)
        closeFg.setImageTintRes(theme.colors.buttonIcon)

        val sendActionA = root.findViewById<View>(IdRes.idle_send)
        sendActionA.setOnSafeClickListener { submitFeedback() }
        idleSendButton = sendActionA

        val sendA = root.findViewById<View>(IdRes.idle_send_background)
        sendA.setBackgroundTint(settings.highlightColor)

        val sendAIcon = root.findViewById<ImageView>(IdRes.idle_send_icon)
        sendAIcon.setImageTintRes(theme.colors.buttonIcon)

        val sendAProgress = root.findViewById<ImageView>(IdRes.idle_send_progress)
        sendAProgress.setImageTintRes(settings.highlightColor)
        idleSendProgress = sendAProgress

        idleContainer.setOnSafeClickListener { startEditing() }

        editingActions = root.findViewById(IdRes.editing_container)
        inputBar = root.findViewById(IdRes.input_container)

        val inputBg = root.findViewById<View>(IdRes.input_background)
        inputBg.setBackgroundColorRes(theme.colors.background)

        editInput = root.findViewById(IdRes.input_text)
        editInput.setCursorDrawableColor(settings.highlightColor)
        editInput.setTextColorRes(theme.colors.text)
        editInput.addTextChangedListener(textWatcher)
        // Setting the text here fires TextChangeWatcher, so the draft is saved again in its
        // adjusted form and inputHeight is set to the field's height before layout.
        val draft = FeedbackSdk.getInstance().feedbackInputCache.getDraft()
        if (draft != null) {
            var text = draft
            // Unless the draft ends with a line break, leave a trailing space after the trimmed text
            if (text[text.length - 1] != '\n' && text[text.length - 1] != '\r') {
                text = text.trim() + " "
            }
            editInput.setText(text)
            // Moves the cursor to the end of the restored draft, and any exception from it is
            // ignored so construction can finish.
            try {
                editInput.setSelection(text.length)
            } catch (ignored: Exception) {
            }
        } else {
            editInput.setText("")
        }

        val sendActionB = root.findViewById<View>(IdRes.input_send)
        sendActionB.setOnSafeClickListener { submitFeedback() }
        inputSendButton = sendActionB

        val sendB = root.findViewById<View>(IdRes.input_send_background)
        sendB.setBackgroundTint(settings.highlightColor)

        val sendBIcon = root.findViewById<ImageView>(IdRes.input_send_icon)
        sendBIcon.setImageTintRes(theme.colors.buttonIcon)

        inputSendProgress = root.findViewById(IdRes.input_send_progress)
        inputSendProgress.setImageTintRes(settings.highlightColor)

        val closeIcon = root.findViewById<ImageView>(IdRes.input_close_icon)
        closeIcon.setImageTintRes(theme.colors.secondaryIcon)

        val closeButton = root.findViewById<View>(IdRes.input_close)
        closeButton.setOnSafeClickListener { listener.onAttach() }

        expandIcon = root.findViewById(IdRes.input_expand_icon)
        expandIcon.setImageTintRes(theme.colors.secondaryIcon)

        val expandToggle = root.findViewById<View>(IdRes.input_expand)
        expandToggle.setOnSafeClickListener { toggleExpanded() }

        val accentLine = root.findViewById<View>(IdRes.input_accent)
        accentLine.setBackgroundColorRes(settings.highlightColor)
    }

    /**
     * Shows the idle row; an open editor is closed first.
     */
    fun render() {
        if (isEditing) {
            closeEditor()
        } else {
            editingActions.hide()
            idleContainer.show()
        }
    }

    private fun applyDefaultIdleText() {
        idleText.setTextColorRes(theme.colors.hintText)
        idleText.text = context.getString(StringRes.feedback_input_hint)
    }

    /**
     * Restores the collapsed layout: at most five lines, and an input bar with weight 0 so it
     * wraps its content again instead of filling the panel.
     */
    private fun revertInputStyle(callback: () -> Unit) {
        editInput.maxLines = 5
        inputBar.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f)
        editInput.layoutParams = editInput.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        callback()
    }

    private fun onCollapseFrame(animator: ValueAnimator) {
        editInput.setSize(height = animator.animatedValue as Int)
    }

    private fun onExpandFrame(animator: ValueAnimator) {
        editInput.setSize(height = animator.animatedValue as Int)
    }

    /**
     * Animates the field height from maxHeight down to inputHeight over 320ms and restores the
     * collapsed layout only when the animation ends. With animated false it jumps straight to
     * inputHeight. onAnimationEnd runs in both cases after the layout is restored.
     */
    fun collapse(animated: Boolean = true, onAnimationEnd: () -> Unit = {}) {
        isExpanded = false
        expandIcon.setImageResource(DrawableRes.ic_expand)

        if (animated) {
            val set = AnimatorGroup()
            val valueAnimator = ValueAnimator.ofInt(maxHeight, inputHeight)
            valueAnimator.addUpdateListener { onCollapseFrame(it) }
            set.setDuration(320L)
            set.setInterpolator(DecelerateInterpolator())
            set.add(valueAnimator)
            set.start { revertInputStyle(onAnimationEnd) }
        } else {
            editInput.setSize(height = inputHeight)
            revertInputStyle(onAnimationEnd)
        }
    }

    /**
     * Removing both send listeners stops a second tap from starting another submit while one is in
     * progress.
     */
    private fun clearButtonActions() {
        inputSendButton.setOnClickListener(null)
        idleSendButton.setOnClickListener(null)
    }

    private fun bindButtonActions() {
        inputSendButton.setOnSafeClickListener { submitFeedback() }
        idleSendButton.setOnSafeClickListener { submitFeedback() }
    }

    /**
     * Weight 1 lets the input bar take the free space. The field is measured at the parent's exact
     * width with no height limit, so the animation starts from its natural height for the current
     * text.
     */
    private fun expand() {
        isExpanded = true
        expandIcon.setImageResource(DrawableRes.ic_collapse)
        inputBar.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        val parent = editInput.parent as View
        editInput.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val valueAnimator = ValueAnimator.ofInt(editInput.measuredHeight, maxHeight)
        valueAnimator.addUpdateListener { onExpandFrame(it) }
        valueAnimator.setDuration(640L)
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.start()
        // The line limit is lifted halfway through the 640ms animation, so the field keeps five
        // lines for the first half.
        runDelayed(320L) { editInput.maxLines = Int.MAX_VALUE }
    }

    /**
     * The idle row then shows the trimmed text in the normal text colour, or the hint when only
     * whitespace is left.
     */
    private fun closeEditor() {
        isEditing = false
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editInput.clearFocus()
        imm.hideSoftInputFromWindow(editInput.windowToken, 0)

        val text = editInput.text?.trim() ?: ""
        if (text.isBlank()) {
            applyDefaultIdleText()
        } else {
            idleText.setTextColorRes(theme.colors.text)
            idleText.text = text
        }

        editingActions.hide()
        idleContainer.show()
        listener.onEditingChanged(false)
    }

    /**
     * Clearing the text fires the watcher, which saves a null draft. closeEditor then sees blank
     * text and keeps the hint. The listener hears of the submit last.
     */
    private fun onSubmitted(feedback: Feedback) {
        editInput.setText("")
        applyDefaultIdleText()
        resetActionVisibility()
        closeEditor()
        listener.onSend(feedback)
    }

    /**
     * When expanding, the listener is told before the animation starts. When collapsing, it is
     * told only after the collapse animation and the layout reset have finished.
     */
    private fun toggleExpanded() {
        if (isExpanded) {
            collapse { listener.onFocusChanged(false) }
        } else {
            listener.onFocusChanged(true)
            expand()
        }
    }

    /**
     * Stops the spinners and restores the send buttons' alpha, which the submit fade left at 0.
     */
    private fun resetActionVisibility() {
        inputSendProgress.clearAnimation()
        inputSendProgress.hide()
        idleSendProgress.clearAnimation()
        idleSendProgress.hide()
        inputSendButton.alpha = 1f
        inputSendButton.show()
        idleSendButton.alpha = 1f
        idleSendButton.show()
    }

    /**
     * An expanded field is collapsed at once without animation, so editing always starts from the
     * collapsed size.
     */
    private fun startEditing() {
        if (isExpanded) {
            collapse(false)
        }

        isEditing = true
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editInput.requestFocus()
        imm.showSoftInput(editInput, InputMethodManager.SHOW_IMPLICIT)
        // Back closes the editor before the keyboard consumes the key
        editInput.setKeyPreImeListener { code, _ ->
            if (code == KeyEvent.KEYCODE_BACK) {
                editInput.setKeyPreImeListener(null)
                closeEditor()
                return@setKeyPreImeListener true
            }
            false
        }
        idleContainer.hide()
        editingActions.show()
        listener.onEditingChanged(true)

        // On the first layout, a field height of 0 falls back to 45dp. Otherwise the measured
        // height is taken only when inputHeight has not been set yet.
        editInput.doOnLayout {
            val fieldHeight: Int = editInput.height
            if (fieldHeight == 0) {
                inputHeight = dpToPx(context, 45f)
            } else if (inputHeight == 0) {
                inputHeight = fieldHeight
            }
        }
    }

    /**
     * Listeners are cleared first. Blank or whitespace-only text shows a toast and restores the
     * listeners after 320ms. Otherwise both send buttons fade out over 200ms while the spinners
     * start at once, and the Feedback is built only after the fade finishes.
     */
    private fun submitFeedback() {
        clearButtonActions()
        val text = editInput.text?.trim() ?: ""
        if (text.isBlank()) {
            showToast(StringRes.feedback_input_empty)
            runDelayed(320L) { bindButtonActions() }
            return
        }

        EventBus.getDefault().post(FeedbackSendingEvent())

        val fade = AnimatorGroup()
        fade.add(ObjectAnimator.ofFloat(inputSendButton, "alpha", 1f, 0f))
        fade.add(ObjectAnimator.ofFloat(idleSendButton, "alpha", 1f, 0f))
        fade.setDuration(200L)
        fade.start {
            val now = System.currentTimeMillis()
            // The Feedback uses id 0, source USER and no reply, and date and timestamp come from
            // the same millisecond reading, so they always agree.
            val feedback = Feedback(
                0,
                source = Source.USER,
                content = text.toString(),
                path = "",
                date = Date(now),
                timestamp = now,
                read = false,
                sync = false
            )
            // The completion callback resets the view and only then restores the send listeners,
            // so the buttons stay inactive until the manager calls back.
            submitter.submitFeedback(feedback, true) {
                onSubmitted(feedback)
                bindButtonActions()
            }
        }

        // One loaded rotation animation runs on both spinners, and they become visible at the same
        // time as the fade.
        val anim = AnimationUtils.loadAnimation(context, AnimRes.progress_rotate)
        inputSendProgress.startAnimation(anim)
        idleSendProgress.startAnimation(anim)
        inputSendProgress.visibility = VISIBLE
        idleSendProgress.visibility = VISIBLE
    }

    private fun showToast(resId: Int) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
    }

    interface Listener {
        fun onEditingChanged(editing: Boolean)
        fun onFocusChanged(focused: Boolean)
        fun onAttach()
        fun onSend(feedback: Feedback)
    }

    /**
     * Mirrors the field into the draft cache on every change. Empty text stores null, so the next
     * Composer finds no draft and shows the plain hint.
     */
    inner class TextChangeWatcher : SimpleTextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.isNullOrEmpty()) {
                FeedbackSdk.getInstance().feedbackInputCache.saveDraft(null)
            } else {
                FeedbackSdk.getInstance().feedbackInputCache.saveDraft(s.toString())
            }
            if (!isExpanded) inputHeight = editInput.height
        }
    }
}
