package app.feedback.sync

import androidx.annotation.ColorRes

/**
 * Colour resources of the conversation screen (title bar, list, bubbles, time stamps) and of its
 * composer. A warning icon of 0 takes the default red.
 */
data class ColorSet(
    @ColorRes val bgBody: Int,
    @ColorRes val bgTitlebar: Int,
    @ColorRes val fgTitlebar: Int,
    @ColorRes val bgStatusBar: Int,
    @ColorRes val fgTime: Int,
    @ColorRes val bgTime: Int,
    @ColorRes val fgSystemMessage: Int,
    @ColorRes val warningIcon: Int,
    @ColorRes val indicator: Int,
    @ColorRes val bgUserMessage: Int,
    @ColorRes val fgUserMessage: Int,
    @ColorRes val background: Int,
    @ColorRes val bgSystemMessage: Int,
    @ColorRes val text: Int,
    @ColorRes val border: Int,
    @ColorRes val buttonIcon: Int,
    @ColorRes val hintText: Int,
    @ColorRes val bgDivider: Int,
    @ColorRes val secondaryIcon: Int,
) {
    val fgWarningIcon: Int
        get() = if (warningIcon != 0) warningIcon else android.R.color.holo_red_light
}
