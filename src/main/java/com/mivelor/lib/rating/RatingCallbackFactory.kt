package com.mivelor.lib.rating

import android.app.Activity
import android.content.Intent
import app.util.Theme
import java.io.Serializable
import prefs.UserPrefs
import rating.RatingActionListener
import rating.ReviewPrefs

/**
 * The rating prompt: decides from launches, days since the first launch, prompts shown, the
 * star rating's outcome, the user's satisfaction and the app's issue flag (UserPrefs) whether to show the star
 * dialog (RatingActivity) or the Play in-app review (RatingPrompter). One instance is built per
 * process; building it counts a launch.
 */
class RatingCallbackFactory private constructor(private val builder: Builder) {

    enum class Status {
        READY_FOR_DIALOG,
        READY_FOR_IAR,
        NOT_ACTIVE_ENOUGH,
        MAX_PROMPTS_REACHED,
        HAS_ISSUE,
        RATED,
        COMPLETED,
    }

    /** What RatingActivity needs to draw itself. */
    data class Config(
        val fontRes: Int,
        val enabledBackgroundColor: Int,
        val enabledTextColor: Int,
        val strokeColor: Int,
        val theme: Theme,
    ) : Serializable

    fun status(now: Long = System.currentTimeMillis()): Status {
        if (ReviewPrefs.isCompleted()) return Status.COMPLETED
        if (ReviewPrefs.isRated()) {
            // A five-star rating followed by a quick return from the store asks for the in-app review.
            return if (ReviewPrefs.isDismissed() && ReviewPrefs.satisfied() == false) Status.READY_FOR_IAR else Status.RATED
        }
        if (UserPrefs.INSTANCE.encounterIssue) return Status.HAS_ISSUE
        if (ReviewPrefs.shownCount() >= builder.maxPrompts) return Status.MAX_PROMPTS_REACHED
        val days = (now - ReviewPrefs.firstLaunch()) / DAY_MILLIS
        if (ReviewPrefs.launchCount() < builder.minLaunches || days < builder.minDays) return Status.NOT_ACTIVE_ENOUGH
        return Status.READY_FOR_DIALOG
    }

    fun showRatingDialog(activity: Activity, theme: Theme, listener: RatingActionListener) {
        Companion.listener = listener
        markShown()
        val config = Config(builder.bodyFont, builder.primaryColor, android.R.color.white, builder.accentColor, theme)
        activity.startActivity(
            Intent(activity, RatingActivity::class.java).putExtra(RatingActivity.BUNDLE_KEY_CONFIG, config)
        )
    }

    fun requestInAppReview(activity: Activity, listener: RatingActionListener) {
        Companion.listener = listener
        RatingPrompter().requestReview(activity)
    }

    fun recordSession(seconds: Int) = ReviewPrefs.setSessionSeconds(seconds)

    fun setSatisfied(satisfied: Boolean) = ReviewPrefs.setSatisfied(satisfied)

    fun markShown() = ReviewPrefs.incrementShownCount()

    fun reset() = ReviewPrefs.reset()

    class Builder {
        var minLaunches = 0
            private set
        var minDays = 0
            private set
        var maxPrompts = Int.MAX_VALUE
            private set
        var theme = Theme.LIGHT
            private set
        var titleFont = 0
            private set
        var bodyFont = 0
            private set
        var primaryColor = 0
            private set
        var accentColor = 0
            private set

        fun setMinLaunches(count: Int) = apply { minLaunches = count }
        fun setMinDays(days: Int) = apply { minDays = days }
        fun setMaxPrompts(count: Int) = apply { maxPrompts = count }
        fun setTheme(theme: Theme) = apply { this.theme = theme }
        fun setTitleFont(font: Int) = apply { titleFont = font }
        fun setBodyFont(font: Int) = apply { bodyFont = font }
        fun setPrimaryColor(color: Int) = apply { primaryColor = color }
        fun setAccentColor(color: Int) = apply { accentColor = color }

        fun build(): RatingCallbackFactory {
            ReviewPrefs.recordLaunch(System.currentTimeMillis())
            return RatingCallbackFactory(this)
        }
    }

    companion object {
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000

        /** Told about the dialog's and the in-app review's outcome; set by the last prompt. */
        @JvmStatic
        var listener: RatingActionListener? = null

        @JvmStatic
        fun create(): RatingActionListener? = listener
    }
}
