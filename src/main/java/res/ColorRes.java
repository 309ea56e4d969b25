/*
 * Copies 27 colour ids from R into static int fields at class initialization. It shares its simple
 * name with hb.ColorRes, so a file that needs both must name one by its full package. Each value
 * is an id; ContextCompat.getColor or Resources.getColor turns it into the actual colour for the
 * current theme and configuration.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * Colour resource identifiers, read from the generated R.
 */
public abstract class ColorRes {
    /**
     * Entries follow case-sensitive name order, so themeNormal comes before themedBar because
     * capital letters sort first; keep that order when adding fields.
     */
    public static int accent = R.color.accent;
    public static int counter_full = R.color.counter_full;
    public static int counter_normal = R.color.counter_normal;
    public static int darkBar = R.color.darkBar;
    public static int dialog_background = R.color.dialog_background;
    public static int feedbackAccent = R.color.feedbackAccent;
    public static int feedbackBackground = R.color.feedbackBackground;
    public static int feedbackBubble = R.color.feedbackBubble;
    public static int feedbackBubbleText = R.color.feedbackBubbleText;
    public static int feedbackDivider = R.color.feedbackDivider;
    public static int feedbackHeader = R.color.feedbackHeader;
    public static int feedbackHeaderText = R.color.feedbackHeaderText;
    public static int feedbackHint = R.color.feedbackHint;
    public static int feedbackText = R.color.feedbackText;
    public static int feedbackTitle = R.color.feedbackTitle;
    public static int icon_active = R.color.icon_active;
    public static int icon_normal = R.color.icon_normal;
    public static int primary = R.color.primary;
    public static int spinnerBack = R.color.spinnerBack;
    public static int spinnerFront = R.color.spinnerFront;
    public static int systemBar = R.color.systemBar;
    public static int themeDark = R.color.themeDark;
    public static int themeLight = R.color.themeLight;
    public static int themeNormal = R.color.themeNormal;
    public static int themedBar = R.color.themedBar;
    public static int titlebar = R.color.titlebar;
    public static int windowBackground = R.color.windowBackground;
}
