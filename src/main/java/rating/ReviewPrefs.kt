package rating

import com.pixplicity.easyprefs.library.Prefs

/**
 * The rating prompt's state, kept in the app's preferences: launches and first launch, prompts
 * shown, the star dialog's outcome, the user's satisfaction and the in-app review count.
 */
object ReviewPrefs {
    private const val LAUNCHES = "rating_launch_count"
    private const val FIRST_LAUNCH = "rating_first_launch"
    private const val SHOWN = "rating_shown_count"
    private const val RATED = "rating_rated"
    private const val DISMISSED = "rating_dismissed"
    private const val SATISFIED = "rating_satisfied"
    private const val SESSION = "rating_session_seconds"
    private const val PROMPTS = "rating_iar_prompt_count"
    private const val REQUESTED = "rating_iar_requested"
    private const val COMPLETED = "rating_iar_completed"

    private var completed: Boolean? = null

    fun launchCount(): Int = Prefs.getInt(LAUNCHES, 0)

    /** Counts a launch; the first one also fixes the install time the days are counted from. */
    fun recordLaunch(now: Long) {
        if (Prefs.getLong(FIRST_LAUNCH, 0L) == 0L) Prefs.putLong(FIRST_LAUNCH, now)
        Prefs.putInt(LAUNCHES, launchCount() + 1)
    }

    fun firstLaunch(): Long = Prefs.getLong(FIRST_LAUNCH, 0L)

    fun shownCount(): Int = Prefs.getInt(SHOWN, 0)

    fun incrementShownCount() = Prefs.putInt(SHOWN, shownCount() + 1)

    fun isRated(): Boolean = Prefs.getBoolean(RATED, false)

    fun setRated(rated: Boolean) = Prefs.putBoolean(RATED, rated)

    fun isDismissed(): Boolean = Prefs.getBoolean(DISMISSED, false)

    fun setDismissed(dismissed: Boolean) = Prefs.putBoolean(DISMISSED, dismissed)

    /** null until the time away after a five-star rating was measured. */
    fun satisfied(): Boolean? = Prefs.getString(SATISFIED, null)?.toBoolean()

    fun setSatisfied(satisfied: Boolean) = Prefs.putString(SATISFIED, satisfied.toString())

    fun setSessionSeconds(seconds: Int) = Prefs.putInt(SESSION, seconds)

    fun isCompleted(): Boolean = completed ?: Prefs.getBoolean(COMPLETED, false)

    fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

    fun promptCount(): Int = Prefs.getInt(PROMPTS, 0)

    fun incrementPromptCount() = Prefs.putInt(PROMPTS, promptCount() + 1)

    fun markRequested() = Prefs.putLong(REQUESTED, System.currentTimeMillis())

    /** Writes the completed flag set by setCompleted. */
    fun save() {
        completed?.let { Prefs.putBoolean(COMPLETED, it) }
    }

    /** Clears everything but the launches and the install time. */
    fun reset() {
        for (key in listOf(SHOWN, SESSION, PROMPTS)) Prefs.putInt(key, 0)
        for (key in listOf(RATED, DISMISSED, COMPLETED)) Prefs.putBoolean(key, false)
        Prefs.putLong(REQUESTED, 0L)
        Prefs.putString(SATISFIED, null)
        completed = null
    }
}
