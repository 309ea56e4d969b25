/*
 * Extends Animator.AnimatorListener and nests static helpers for start, end, cancel and repeat
 * that do nothing, so an implementation can forward to them each callback it does not need.
 */
package ads.listeners;

import android.animation.Animator;

public
interface	SimpleAnimatorListener extends Animator.AnimatorListener
    {
    // No-op default callbacks
    abstract class DefaultImpls
        {
        public static void onAnimationStart( SimpleAnimatorListener simpleAnimatorListener, Animator animation ) {}

        public static void onAnimationEnd( SimpleAnimatorListener simpleAnimatorListener, Animator animation ) {}

        public static void onAnimationCancel( SimpleAnimatorListener simpleAnimatorListener, Animator animation ) {}

        public static void onAnimationRepeat( SimpleAnimatorListener simpleAnimatorListener, Animator animation ) {}
        }
    }
