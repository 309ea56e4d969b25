/*
 * Asks for an in-app review through the Play review API a limited number of times, then stops for
 * good. Each requestReview call raises a stored prompt count in ReviewPrefs. While that count is
 * below 3, the review flow is requested and launched. A ForegroundWatcher meanwhile polls the top
 * activity so the outcome can be told apart: if the Play dialog activity is seen, the result is
 * success; otherwise it is a skip. Results go to the optional callback as RatingResult values, and
 * once completed is stored every later call returns at once.
 */
package com.mivelor.lib.rating

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.concurrent.Executors
import rating.RatingAction as RatingResult
import rating.ReviewPrefs
import app.util.runDelayed

class RatingPrompter {

    companion object

    /**
     * May be null. Every report below goes through ?.onAction, so nothing is reported when it is.
     */
    private val callback = RatingCallbackFactory.create()

    fun requestReview(activity: Activity) {
        ReviewPrefs.run {
            // The stored completed flag ends all prompting. It is set either by a detected review
            // or by reaching the count limit below.
            if (isCompleted()) {
                return
            }
            incrementPromptCount()
            // The count is raised before the check. With a count starting at 0, the first two
            // calls reach the review flow and the third call, at count 3, takes the else branch.
            if (promptCount() < 3) {
                markRequested()
                callback?.onAction(RatingResult.IAR_REQUESTED)
                val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val foregroundWatcher = TopActivityWatcher(activityManager)
                try {
                    val manager = ReviewManagerFactory.create(activity)
                    // The watcher starts before the flow is requested so that polling covers the
                    // whole flow. Every exit path below calls stop() on it.
                    foregroundWatcher.start()
                    val request = manager.requestReviewFlow()
                    request.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            manager.launchReviewFlow(activity, task.result)
                                .addOnFailureListener {
                                    foregroundWatcher.stop()
                                    // The complete listener below reports the error.
                                }
                                .addOnCompleteListener { task ->
                                    foregroundWatcher.stop()
                                    val result = when {
                                        !task.isSuccessful -> RatingResult.IAR_ERROR
                                        // A successful task does not say whether a review was
                                        // shown. The watcher's detection decides between SUCCEED,
                                        // which also stores completed, and SKIP.
                                        foregroundWatcher.getDetected() -> {
                                            setCompleted(true)
                                            save()
                                            RatingResult.IAR_SUCCEED
                                        }
                                        else -> RatingResult.IAR_SKIP
                                    }
                                    callback?.onAction(result)
                                }
                        } else {
                            foregroundWatcher.stop()
                            callback?.onAction(RatingResult.IAR_ERROR)
                        }
                    }
                        .addOnFailureListener {
                            foregroundWatcher.stop()
                            // The complete listener's else branch reports the error.
                        }
                } catch (e: Exception) {
                    foregroundWatcher.stop()
                    callback?.onAction(RatingResult.IAR_ERROR)
                }
            } else {
                // Past the limit, the prompt is marked completed and DIALOG_VIEW is reported
                // instead of launching the review flow.
                setCompleted(true)
                save()
                callback?.onAction(RatingResult.DIALOG_VIEW)
            }
        }
    }

    /**
     * Polls on a pool thread, sleeping 1 ms between checks and comparing currentActivityName()
     * with targetActivityName(). A match sets detected and ends the loop. Because running is also
     * the loop condition, a stop() from any thread ends polling on the next pass.
     */
    abstract class ForegroundWatcher {

        // Both flags are written and read across the polling thread and the main thread.
        @Volatile
        private var running = false

        @Volatile
        private var detected = false

        fun getDetected(): Boolean {
            return detected
        }

        fun start() {
            // A second start() while running is ignored, so each watcher has at most one polling
            // loop at a time.
            if (running) {
                return
            }
            running = true
            // Polls the foreground activity until the target one shows up or the watcher is stopped
            Executors.newCachedThreadPool().execute {
                while (running) {
                    Thread.sleep(1L)
                    val currentName = currentActivityName()
                    if (currentName != null
                        && currentName == targetActivityName()
                    ) {
                        detected = true
                        stop()
                    }
                }
            }
            // Ends polling after the 60000 delay even if the flow never completes and nothing is
            // detected.
            runDelayed(60000L) {
                stop()
            }
        }

        fun stop() {
            running = false
        }

        abstract fun currentActivityName(): String?

        abstract fun targetActivityName(): String

    }

    class TopActivityWatcher(
        private val activityManager: ActivityManager
    ) : ForegroundWatcher() {

        /**
         * Takes the top activity of the first entry from getRunningTasks(10). An empty list, a
         * missing top activity or any thrown exception gives null, and null never matches the
         * target.
         */
        override fun currentActivityName(): String? {
            return try {
                activityManager.getRunningTasks(10)!!.getOrNull(0)?.topActivity?.className
            } catch (ignored: Exception) {
                null
            }
        }

        override fun targetActivityName(): String {
            return "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"
        }

    }

}
