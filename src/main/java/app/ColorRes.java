/*
 * Keeps colour resource ids as non-final static ints copied from R when the class loads, so an
 * assignment to one changes the id that every later read gets.
 */
package app;

import com.mivelor.voicerecorder.R;

/**
 * Colour resource identifiers, read from the generated R.
 */
public abstract class ColorRes {
    public static int BACKGROUND = R.color.background;
    public static int DISABLED = R.color.disabled;
    public static int ON_PRIMARY = R.color.on_primary;
    public static int PRIMARY = R.color.primary;
    /**
     * From here down the names keep the resource's own spelling instead of the upper-case form
     * above.
     */
    public static int playback_status_bar = R.color.playback_status_bar;
    public static int switchBackgroundOff = R.color.switchBackgroundOff;
    public static int switchBackgroundOn = R.color.switchBackgroundOn;
    public static int switchFrame = R.color.switchFrame;
    public static int switchThumb = R.color.switchThumb;
    public static int text_normal = R.color.text_normal;
    public static int text_selected = R.color.text_selected;
}
