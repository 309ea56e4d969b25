package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.TimeInterpolator

/**
 * Animators that run together with one duration and interpolator; start calls onEnd once they
 * have all finished.
 */
class AnimatorGroup {
    private val animators = mutableListOf<Animator>()
    private val set = AnimatorSet()

    fun add(animator: Animator) {
        animators += animator
    }

    fun setDuration(duration: Long) {
        set.duration = duration
    }

    fun setInterpolator(interpolator: TimeInterpolator) {
        set.interpolator = interpolator
    }

    fun start(onEnd: () -> Unit) {
        set.playTogether(animators)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        set.start()
    }
}
