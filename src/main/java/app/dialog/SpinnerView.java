/*
 * Custom view that draws two arcs on opposite sides of a circle. The arcs rotate together while
 * their length grows and shrinks. Each onDraw call requests the next frame through invalidate.
 * show and hide scale the view in and out over 600 ms. When the hide animation ends, animating is
 * cleared, which stops drawing, and the StopListener is notified. Nothing is drawn until
 * onSizeChanged has set arcBounds.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import hb.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ads.listeners.SimpleAnimatorListener;
import app.util.DeviceUtils;

public final class SpinnerView extends View {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Inset from each edge by twice the stroke width so the round-capped stroke stays inside the
     * view.
     */
    public RectF arcBounds;
    public boolean animating;
    public final int colorBack;
    public final int colorFront;
    /**
     * Direction of sweepAngle change: it grows by growStep each frame and shrinks by twice
     * growStep.
     */
    public boolean growing;
    public final float growStep;
    public final Paint paint;
    public StopListener stopListener;
    public float sweepAngle;
    /**
     * Start angles in degrees, 180 apart. Both advance by the same amount each frame, so the gap
     * between them stays 180.
     */
    public int startAngleB;
    public int startAngleA;

    public interface StopListener {
        void onStop();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Context context = getContext();
        float strokeWidth = DeviceUtils.getDimension(context, R.dimen.circle_stroke_width);
        float factor = 2;
        this.arcBounds = new RectF(strokeWidth * factor, factor * strokeWidth, width - (strokeWidth * factor), height - (strokeWidth * factor));
    }

    public SpinnerView(Context context, int colorFront, int colorBack) {
        super(context);
        this.colorFront = colorFront;
        this.colorBack = colorBack;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtils.getDimension(context, R.dimen.circle_stroke_width));
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint = paint;
        this.growStep = 3.75f;
        this.sweepAngle = 10.0f;
        this.startAngleA = 10;
        this.startAngleB = 190;
        this.growing = true;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    public final void setOnStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * Sets animating and invalidates so that onDraw starts its self-repeating frames while the
     * view scales up from zero.
     */
    public final void show() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        scaleXAnimator.setDuration(600L);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        scaleYAnimator.setDuration(600L);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
        this.animating = true;
        invalidate();
    }

    /**
     * Leaves animating set, so the arcs keep turning during the shrink and stop only in
     * onAnimationEnd.
     */
    public final void hide() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
        scaleXAnimator.setDuration(600L);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
        scaleYAnimator.setDuration(600L);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                SimpleAnimatorListener.DefaultImpls.onAnimationCancel(this, animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SpinnerView.this.animating = false;
                StopListener stopListener = SpinnerView.this.stopListener;
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                SimpleAnimatorListener.DefaultImpls.onAnimationRepeat(this, animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                SimpleAnimatorListener.DefaultImpls.onAnimationStart(this, animation);
            }
        });
        animatorSet.start();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning without calling invalidate ends the frame chain, because each frame is
        // requested only by the previous one.
        if (!this.animating) {
            return;
        }
        RectF rectF = this.arcBounds;
        if (rectF == null) {
            return;
        }
        // Each arc is drawn twice, first in the fixed parsed color and then in its own color over
        // it.
        this.paint.setColor(Color.parseColor("#1a000000"));
        canvas.drawArc(rectF, this.startAngleA, this.sweepAngle, false, this.paint);
        canvas.drawArc(rectF, this.startAngleB, this.sweepAngle, false, this.paint);
        this.paint.setColor(this.colorFront);
        canvas.drawArc(rectF, this.startAngleA, this.sweepAngle, false, this.paint);
        this.paint.setColor(this.colorBack);
        canvas.drawArc(rectF, this.startAngleB, this.sweepAngle, false, this.paint);
        // For example, a start angle of 355 becomes 370 and is then wrapped to 10.
        this.startAngleA += 15;
        this.startAngleB += 15;
        // Past a full turn the start angle goes back to its value before this step, minus 345
        if (this.startAngleA > 360) {
            this.startAngleA -= 360;
        }
        if (this.startAngleB > 360) {
            this.startAngleB -= 360;
        }
        // Starting at 10 and growing by 3.75, the sweep reaches exactly 160 after 40 frames.
        // Shrinking by 7.5 while above 15, it returns exactly to 10 after 20 frames.
        if (this.growing) {
            if (this.sweepAngle < 160.0f) {
                this.sweepAngle += this.growStep;
                invalidate();
            }
        } else if (this.sweepAngle > 15.0f) {
            this.sweepAngle -= this.growStep * 2;
            invalidate();
        }
        // At either end the direction flips, so the sweep keeps cycling between 10 and 160
        // degrees.
        if (this.sweepAngle >= 160.0f || this.sweepAngle <= 10.0f) {
            this.growing = !this.growing;
            invalidate();
        }
    }
}
