/*
 * Extension helpers for Android views, plus a few string and number utilities used by UI code.
 * Layout helpers read the view's layout params, change them and assign them back so the change
 * takes effect. The fades and setTextOrHide reuse show, hide and invisible. Click helpers briefly
 * disable the view through disableTemporarily to absorb repeated taps. formatDecimal relies on the
 * private trimTrailingZeros.
 */
@file:JvmName("ViewExtensionsKt")

package app.util

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

fun View.setPaddingAll(padding: Int) = setPaddingSides(padding, padding, padding, padding)

fun View.setPaddingSides(left: Int, top: Int, right: Int, bottom: Int) = setPadding(left, top, right, bottom)

/**
 * Restores only the click listener, opacity and scale, for example after fadeOut has left alpha at
 * 0. Visibility and the enabled state are left unchanged.
 */
fun View.resetView() {
    setOnClickListener(null)
    alpha = 1f
    scaleX = 1f
    scaleY = 1f
}

fun View.setSizeFloat(width: Float, height: Float) = setSize(width.toInt(), height.toInt())

/**
 * A non-positive argument leaves that dimension unchanged, so MATCH_PARENT and WRAP_CONTENT cannot
 * be set here. The view's layoutParams must already be non-null.
 */
fun View.setSize(width: Int = 0, height: Int = 0) {
    if (width <= 0 && height <= 0) return
    val params = layoutParams
    if (width > 0) params.width = width
    if (height > 0) params.height = height
    layoutParams = params
}

/**
 * Example: 3.0 with one decimal formats to "3.0", which is trimmed to "3." and then to "3".
 * 1234.50 with two decimals becomes "1,234.50" and then "1,234.5".
 */
fun formatDecimal(value: Double, decimals: Int = 1, keepZeroes: Boolean = false, separate1000s: Boolean = true) =
    "%${if (separate1000s) "," else ""}.${decimals}f".format(value).let {
        if (!keepZeroes) it.trimTrailingZeros() else it
    }

fun View.setBackgroundColorRes(colorRes: Int) = setBackgroundColor(getColor(context, colorRes))

fun View.setBackgroundTint(colorRes: Int) = TransitionHelper.setBackgroundColor(this, getColor(context, colorRes))

/**
 * Returns a failed Result instead of throwing when the background is not a GradientDrawable.
 * mutate() keeps the stroke from reaching other views that share the drawable's state.
 */
fun View.setBackgroundStroke(width: Int, color: Int) = runCatching {
    val drawable = background as GradientDrawable
    drawable.mutate()
    drawable.setStroke(width, color)
    drawable
}

fun ImageView.setImageTint(color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) = setColorFilter(color, mode)

fun ImageView.setImageTintRes(colorRes: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) = setColorFilter(getColor(context, colorRes), mode)

fun TextView.setTextColorRes(colorRes: Int) = setTextColor(getColor(context, colorRes))

/**
 * Truncates rather than rounds, so 12.9 becomes 12.
 */
fun View.setHeightDp(height: Float) = setHeight(height.toInt())

fun View.setHeight(height: Int) {
    val params = layoutParams
    params.height = height
    layoutParams = params
}

fun TextView.setTextOrHide(text: String?) {
    if (text == null) hide() else {
        show()
        this.text = text
    }
}

/**
 * The view stays disabled for disableTemporarily's 320 ms default. stayDisabledFor only delays the
 * listener.
 */
fun View.setOnDelayClickListener(stayDisabledFor: Long = 160L, listener: () -> Unit) {
    setOnClickListener {
        disableTemporarily()
        runDelayed(stayDisabledFor) { listener() }
    }
}

fun View.setOnSafeClickListener(listener: () -> Unit) {
    setOnClickListener {
        disableTemporarily()
        listener()
    }
}

/**
 * The listener removes itself on its first callback, so run executes once.
 */
fun View.doOnLayout(run: () -> Unit) = observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        observer.removeOnGlobalLayoutListener(this)
        run()
    }
})

fun View.show() {
    visibility = View.VISIBLE
}

fun ViewGroup.replaceAllViews(view: View?) {
    if (view == null) return
    removeAllViews()
    addView(view)
}

/**
 * The upper bound comes first: 5f.clamp(3f, 0f) gives min(max(5, 0), 3) = 3. If minValue exceeds
 * maxValue, the result is maxValue.
 */
fun Float.clamp(maxValue: Float, minValue: Float) = min(max(this, minValue), maxValue)

fun Int.clamp(maxValue: Int, minValue: Int) = min(max(this, minValue), maxValue)

private val View.observer
    get() = viewTreeObserver

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setSelectableBackground() {
    val value = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
    setBackgroundResource(value.resourceId)
}

/**
 * Recurses depth first into nested groups and sets the typeface on every TextView, including
 * subclasses.
 */
fun ViewGroup.applyTypeface(type: Typeface): Any = runCatching {
    repeat(childCount) {
        val view = getChildAt(it)
        when (view) {
            is TextView -> view.typeface = type
            is ViewGroup -> view.applyTypeface(type)
        }
    }
}

/**
 * Only the direct parent changes. A view whose parent is null or not a ViewGroup is left as it is.
 */
fun View.disableParentClipping() {
    when (val parent = parent) {
        is ViewGroup -> {
            parent.clipChildren = false
            parent.clipToPadding = false
        }
    }
}

/**
 * Each disallowed character becomes one underscore, so "my file (1).txt" becomes
 * "my_file__1_.txt".
 */
fun String.sanitizeFileName() = replace(Regex("[^A-Za-z0-9.-]"), "_")

/**
 * [duration] is the length of the fade animation in milliseconds
 * @param to opacity value
 */
fun View.fadeIn(to: Float = 1f, duration: Long = 320L, atEnd: () -> Unit = {}) {
    // An already VISIBLE view skips the animation and keeps its current alpha. Starting from alpha
    // 0 stops the view from flashing at full opacity when it is shown.
    if (isVisible) return atEnd()
    alpha = .0f
    show()
    animate().apply {
        alpha(to)
        setDuration(duration)
        withEndAction {
            atEnd()
        }
        start()
    }
}

/**
 * [duration] is the length of the fade animation in milliseconds
 */
fun View.fadeOut(duration: Long = 320L, makeInvisible: Boolean = false, atEnd: () -> Unit = {}) {
    // Only GONE skips the fade, so an INVISIBLE view still animates. Visibility changes after the
    // fade ends, and alpha stays at 0.
    if (isGone) return atEnd()
    animate().apply {
        alpha(.0f)
        setDuration(duration)
        withEndAction {
            if (makeInvisible) invisible() else hide()
            atEnd()
        }
        start()
    }
}

fun View.disableTemporarily(delay: Long = 320L) {
    isEnabled = false
    runDelayed(delay) { isEnabled = true }
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * index counts the underscores already inserted and shifts each insertion point. "fooBarBaz" gets
 * one at 3, then at 6 + 1 = 7. Every capital in a run gets its own underscore, so "URLPath"
 * becomes "u_r_l_path".
 */
fun String.toSnakeCase() = if (isEmpty()) this else try {
    var index = 0
    val builder = StringBuilder(this)
    forEachIndexed { i, ch ->
        if (i > 0 && ch.isUpperCase()) {
            builder.insert(i + index, '_')
            index += 1
        }
    }
    builder.toString().lowercase()
} catch (ignore: Exception) {
    this
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.setMarginDp(margin: Float) = setMarginAll(margin.roundToInt())

fun View.setMarginAll(margin: Int) = setMargins(margin, margin, margin, margin)

fun View.setMargins(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    val p = layoutParams
    // Null params, or any type other than these four, make the call return unchanged.
    if (p !is LinearLayout.LayoutParams && p !is RelativeLayout.LayoutParams && p !is FrameLayout.LayoutParams && p !is ConstraintLayout.LayoutParams) return
    (p as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
    layoutParams = p
}

/**
 * Each call removes one trailing '0' or '.'. A leading '.' first gains a zero, so ".50" ends as
 * "0.5".
 */
private fun String.trimTrailingZeros(): String = this.run {
    if (!contains(".")) return this // nothing to trim without a decimal point
    if (startsWith(".")) "0${this}".trimTrailingZeros()
    else if (endsWith("0")) this.removeSuffix("0").trimTrailingZeros()
    else if (endsWith(".")) this.removeSuffix(".").trimTrailingZeros()
    else this
}

fun View.setPaddingDp(padding: Float) = setPaddingAll(padding.roundToInt())
