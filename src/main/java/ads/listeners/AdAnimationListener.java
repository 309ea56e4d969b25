package ads.listeners;

import android.view.animation.Animation;

public
interface	AdAnimationListener extends Animation.AnimationListener
    {
    // No-op default callbacks
    abstract class   AdAnimationListenerDefaults
        {
        /**
         * No-op fallback for onAnimationStart, taking the listener it stands in for.
         */
        public static void onAnimationStart( AdAnimationListener adAnimationListener, Animation animation ) {}

        /**
         * No-op fallback for onAnimationEnd.
         */
        public static void onAnimationEnd( AdAnimationListener adAnimationListener, Animation animation ) {}

        public static void onAnimationRepeat( AdAnimationListener adAnimationListener, Animation animation ) {}
        }
    }
