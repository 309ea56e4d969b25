/*
 * Offers static helpers that run ViewPropertyAnimator fades, rotations and scales on a view. Each
 * helper first clears any running animation and jumps to a start value, then animates with a given
 * duration and start delay. Visibility goes through ViewExtensionsKt: views are shown before
 * fading or growing, and a fade to zero hides the view at the end.
 */
package app.ui2;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

import app.util.ViewExtensionsKt;

public final class ViewAnimations {

    public static final ViewAnimations INSTANCE = new ViewAnimations();

    public static void hideView(View view) {
        ViewExtensionsKt.hide(view);
    }

    public static void fadeTo(
            View view,
            float from,
            float to,
            long duration,
            long delay
    ) {
        view.clearAnimation();
        // Alpha is set before the view is shown, so it appears at the start value.
        view.setAlpha(from);
        ViewExtensionsKt.show(view);
        ViewPropertyAnimator animator = view.animate()
                .alpha(to)
                .setDuration(duration)
                .setStartDelay(delay);
        if (to == 0f) {
            // a fully faded view is hidden once the animation ends
            animator.withEndAction(
                    () -> hideView(view)
            );
        }
        animator.start();
    }

    public static void rotateTo(
            View view,
            float toAngle,
            long duration,
            long delay
    ) {
        view.clearAnimation();
        // Rotation restarts at 0 on each call, so toAngle counts from zero rather than adding to
        // the current angle. For example, two calls with 90 animate 0 to 90 twice.
        view.setRotation(0f);
        view.animate()
                .rotation(toAngle)
                .setDuration(duration)
                .setStartDelay(delay)
                .start();
    }

    public static void scaleTo(
            View view,
            float fromScale,
            float toScale,
            long duration,
            long delay,
            boolean overshoot
    ) {
        view.clearAnimation();
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        // A GONE view is shown only when growing to a positive scale; scaleTo never hides a view,
        // even when scaling to 0.
        if (toScale > 0f) {
            if (view.getVisibility() == View.GONE) {
                ViewExtensionsKt.show(view);
            }
        }
        ViewPropertyAnimator animator = view.animate()
                .scaleX(toScale)
                .scaleY(toScale)
                .setDuration(duration)
                .setStartDelay(delay);
        if (overshoot) {
            animator.setInterpolator(new OvershootInterpolator(1.25F));
        }
        animator.start();
    }
}
