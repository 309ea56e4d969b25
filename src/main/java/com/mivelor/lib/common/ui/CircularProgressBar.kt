/*
 * Draws a square ring: a full background oval and a foreground arc whose sweep shows progress
 * against maximal, or a looping sweep in indeterminate mode. When animateDuration is zero,
 * progress changes redraw at once. Otherwise they are animated by a ValueAnimator posted on a
 * main-looper Handler, and each animator frame writes mInternalProgress through onAnimationUpdate,
 * which invalidates. Indeterminate mode runs progressRunnable, which flips the sweep direction,
 * animates 0 to 100 and reposts itself after animationDuration until indeterminate is cleared or
 * the view is detached. readAttributes applies XML values through the same setters, with
 * indeterminate set last so it sees the configured duration and progress.
 */
package com.mivelor.lib.common.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import app.R
import app.util.clamp
import app.util.getColor
import kotlin.math.min

class CircularProgressBar : View {

    /**
     * Created on first need by the progress and indeterminate setters, bound to the main looper so
     * animators start on the UI thread.
     */
    private var handler: Handler? = null

    /**
     * Kept as one instance so removeCallbacks in the indeterminate setter and onDetachedFromWindow
     * can cancel the exact runnable that was posted.
     */
    private val progressRunnable = Runnable { tickIndeterminate(this@CircularProgressBar) }

    /**
     * Only one animator runs at a time, because animateProgress cancels the previous one before
     * starting a new one.
     */
    private var animator: ValueAnimator? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    var maximal: Float = 100f
        set(value) {
            // onDraw divides the sweep by maximal, so only positive values are accepted.
            if (value <= 0) {
                throw IllegalArgumentException("maximal must be positive")
            }
            field = value
            invalidate()
        }

    var progress: Float
        get() = mInternalProgress
        set(value) {
            // In indeterminate mode, values set from outside are ignored, because the tick cycle
            // drives the sweep.
            if (indeterminate) {
                return
            }
            targetProgress = value.clamp(if (indeterminate) 100f else maximal, 0f)
            // Zero duration jumps straight to the value; otherwise an animation from the currently
            // drawn value to targetProgress is posted.
            if (animateDuration == 0L) {
                mInternalProgress = targetProgress
                invalidate()
            } else {
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
                handler?.post { animateToTarget(this@CircularProgressBar) }
            }
        }

    /**
     * The value actually drawn, written by the progress setter, readAttributes and every animation
     * frame.
     */
    private var mInternalProgress: Float = 0f
        set(value) {
            field = value.clamp(if (indeterminate) 100f else maximal, 0f)
            invalidate()
        }

    var start: Float = 0f
        set(start) {
            // The fraction is dropped and values above 360 are wrapped, so 725.6 becomes 725, then
            // 365, then 5; negative values skip the loop.
            var s = start.toInt()
            while (s > 360) {
                s -= 360
            }
            field = s.clamp(360, 0).toFloat()
            // The indeterminate arc starts from here until animation frames move it.
            mIndeterminateStart = field
            invalidate()
        }

    private var mIndeterminateStart: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * End value read by animateToTarget when the posted animation runs.
     */
    private var targetProgress: Float = 0f

    /**
     * Holds a color resource id, not a color value; the setter resolves it through getColor before
     * handing it to the paint.
     */
    var fgProgressColor: Int = R.color.progress_fg
        set(color) {
            field = color
            fgPaint.color = getColor(context, field)
            invalidate()
        }

    var bgProgressColor: Int = R.color.progress_bg
        set(color) {
            field = color
            bgPaint.color = getColor(context, field)
            invalidate()
        }

    var fgStrokeWidth: Float = 10f
        set(value) {
            field = value
            fgPaint.strokeWidth = field
            // Layout is requested because onMeasure insets the bounds by half the thicker stroke.
            requestLayout()
            invalidate()
        }

    var bgStrokeWidth: Float = 10f
        set(value) {
            field = value
            bgPaint.strokeWidth = field
            requestLayout()
            invalidate()
        }

    var rounded: Boolean = true
        set(value) {
            field = value
            // Only the foreground cap changes, since the background is a closed oval with no ends.
            fgPaint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT
            invalidate()
        }

    var reversed: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var indeterminate: Boolean = false
        set(value) {
            field = value
            // Any pending tick and running animation are stopped first, so switching modes never
            // leaves an old loop running beside a new one.
            handler?.removeCallbacks(progressRunnable)
            animator?.cancel()
            if (indeterminate) {
                mInternalProgress = 0f
            }
            // In determinate mode, the fill is replayed from zero only when a duration is set and
            // there is progress to show.
            if (indeterminate || animateDuration > 0 && mInternalProgress > 0) {
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
                if (indeterminate) {
                    handler?.post(progressRunnable)
                } else {
                    handler?.post { animateFromZero(this@CircularProgressBar) }
                }
            }
        }

    var animateDuration: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    // Indeterminate mode falls back to a fixed cycle length when no duration is set
    private val animationDuration: Long
        get() = if (indeterminate && animateDuration == 0L) 1280 else animateDuration

    /**
     * Flipped by each tick. When true, onDraw sweeps 100 minus progress, so the arc alternates
     * between growing and shrinking; at progress 25 that gives 360*75/100 = 270 degrees.
     */
    private var mIndeterminateReversed: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Set by the first animation frame. Until then, a determinate bar with a duration draws an
     * empty arc instead of flashing the final value.
     */
    private var animated: Boolean = false

    private val bounds = RectF()
    private val bgPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    private val fgPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        var typedArray: TypedArray? = null
        try {
            // No default style attribute or resource is used; the finally block recycles the array
            // even if a setter throws, for example on a non-positive maximal.
            typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0)
            maximal = typedArray.getFloat(R.styleable.CircularProgressBar_maximal, maximal)
            mInternalProgress = typedArray.getFloat(R.styleable.CircularProgressBar_progress, mInternalProgress)
            start = typedArray.getFloat(R.styleable.CircularProgressBar_start, start)
            fgProgressColor = typedArray.getResourceId(R.styleable.CircularProgressBar_fgProgressColor, fgProgressColor)
            bgProgressColor = typedArray.getResourceId(R.styleable.CircularProgressBar_bgProgressColor, bgProgressColor)
            fgStrokeWidth = typedArray.getDimension(R.styleable.CircularProgressBar_fgStrokeWidth, fgStrokeWidth)
            bgStrokeWidth = typedArray.getDimension(R.styleable.CircularProgressBar_bgStrokeWidth, bgStrokeWidth)
            rounded = typedArray.getBoolean(R.styleable.CircularProgressBar_rounded, rounded)
            reversed = typedArray.getBoolean(R.styleable.CircularProgressBar_reversed, reversed)
            animateDuration = typedArray.getInt(R.styleable.CircularProgressBar_animateDuration, 0).toLong()
            // Set last because its setter reads animateDuration and mInternalProgress to decide
            // what to start.
            indeterminate = typedArray.getBoolean(R.styleable.CircularProgressBar_indeterminate, indeterminate)
        } finally {
            typedArray?.recycle()
        }
    }

    fun scheduleTick() {
        // Reposts the cycle after one cycle length, for example 1280 ms in indeterminate mode with
        // no duration set.
        handler?.postDelayed(progressRunnable, animationDuration)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops frames and ticks so nothing keeps writing to the view after it leaves the window.
        animator?.cancel()
        handler?.removeCallbacks(this.progressRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawOval(bounds, bgPaint)
        // Canvas angle 0 points at three o'clock, so the 90-degree shift below puts start 0 at
        // twelve o'clock.
        val angleStart = if (indeterminate) mIndeterminateStart else start
        val angleOffset = if (indeterminate) {
            360 * (if (mIndeterminateReversed) 100f - mInternalProgress else mInternalProgress) / 100f
        } else {
            val p = if (animateDuration != 0L && !animated) 0f else mInternalProgress
            // For example, p 25 with maximal 50 sweeps 180 degrees; reversed makes the sweep
            // negative, so it runs counterclockwise.
            360 * (if (reversed) -p else p) / maximal
        }
        canvas.drawArc(bounds, angleStart - 90, angleOffset, false, fgPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // Forces a square of the smaller side; for example, 200x300 with strokes 10 and 16 gives
        // 200x200 with an inset of 8, so the bounds run from 8 to 192 and the thick stroke is not
        // clipped.
        val min = min(width, height)
        setMeasuredDimension(min, min)
        val inset = (if (fgStrokeWidth > bgStrokeWidth) fgStrokeWidth else bgStrokeWidth) / 2
        bounds.set(inset, inset, min - inset, min - inset)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidate()
    }

    fun animateProgress(fromProgress: Float, toProgress: Float) {
        animator?.cancel()
        val valueAnimator = ValueAnimator.ofFloat(fromProgress, toProgress).apply {
            duration = this@CircularProgressBar.animationDuration
            addUpdateListener { animation: ValueAnimator -> onAnimationUpdate(this@CircularProgressBar, animation) }
        }
        this.animator = valueAnimator
        valueAnimator.start()
    }

    companion object {

        @JvmStatic
        private fun animateFromZero(bar: CircularProgressBar) {
            bar.animateProgress(0f, bar.mInternalProgress)
        }

        @JvmStatic
        private fun animateToTarget(bar: CircularProgressBar) {
            bar.animateProgress(bar.mInternalProgress, bar.targetProgress)
        }

        @JvmStatic
        private fun tickIndeterminate(bar: CircularProgressBar) {
            // Each tick flips direction, runs one 0-to-100 pass and schedules the next tick.
            if (bar.indeterminate) {
                bar.mIndeterminateReversed = !bar.mIndeterminateReversed
                bar.animateProgress(0f, 100f)
                bar.scheduleTick()
            } else {
                // Outside indeterminate mode, the fill is replayed from zero once, with no
                // reschedule.
                bar.animateProgress(0f, bar.mInternalProgress)
            }
        }

        @JvmStatic
        private fun onAnimationUpdate(bar: CircularProgressBar, update: ValueAnimator) {
            // The cast matches the animator, which ValueAnimator.ofFloat always creates.
            bar.mInternalProgress = update.animatedValue as Float
            if (bar.indeterminate) {
                // Rotate the arc's start point along with the sweep, against the direction when reversed
                bar.mIndeterminateStart = bar.start + 360 * (if (bar.reversed || bar.mIndeterminateReversed) 3 else 2) * bar.mInternalProgress / 100f * (if (bar.reversed) -1 else 1)
            }
            bar.animated = true
        }
    }
}
