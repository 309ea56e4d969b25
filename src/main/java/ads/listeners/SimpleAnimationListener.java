/*
 * Extends Animation.AnimationListener and pairs it with static no-op callbacks that take the
 * listener and the animation, so an implementation can forward any callback it ignores to them.
 */
package ads.listeners;

import android.view.animation.Animation;

public
interface	SimpleAnimationListener extends Animation.AnimationListener
    {
    // No-op default callbacks
    abstract class   SimpleAnimationListenerDefaults
        {
        public static void onAnimationStart( SimpleAnimationListener simpleAnimationListener, Animation animation ) {}

        public static void onAnimationEnd( SimpleAnimationListener simpleAnimationListener, Animation animation ) {}

        public static void onAnimationRepeat( SimpleAnimationListener simpleAnimationListener, Animation animation ) {}
        }
    }
