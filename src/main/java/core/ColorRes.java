package core;

import com.mivelor.voicerecorder.R;

/**
 * Colour resource identifiers, read from the generated R.
 */
public abstract class ColorRes {
    public static int disabled = R.color.disabled;
    public static int status_bar_bg = R.color.status_bar_bg;
    public static int white = R.color.white;
}
