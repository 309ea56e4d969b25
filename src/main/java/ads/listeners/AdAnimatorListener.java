package ads.listeners;

import android.animation.Animator;

public
interface	AdAnimatorListener extends Animator.AnimatorListener
    {
    // No-op default callbacks
    abstract class DefaultImpls
        {
        /**
         * No-op fallback for onAnimationStart, taking the listener it stands in for.
         */
        public static void onAnimationStart( AdAnimatorListener adAnimatorListener, Animator animation ) {}

        /**
         * No-op fallback for onAnimationEnd.
         */
        public static void onAnimationEnd( AdAnimatorListener adAnimatorListener, Animator animation ) {}

        /**
         * No-op fallback for onAnimationCancel.
         */
        public static void onAnimationCancel( AdAnimatorListener adAnimatorListener, Animator animation ) {}

        public static void onAnimationRepeat( AdAnimatorListener adAnimatorListener, Animator animation ) {}
        }
    }
