/*
 * Keeps drawable resource ids as non-final static ints copied from R at class load, so reassigning
 * one changes which drawable every later reader loads.
 */
package app;

import com.mivelor.voicerecorder.R;

/**
 * Drawable resource identifiers, read from the generated R.
 */
public abstract class DrawableRes {
    public static int BUTTON_FILLED = R.drawable.button_filled;
    public static int BUTTON_OUTLINED = R.drawable.button_outlined;
    public static int ic_pause = R.drawable.ic_pause;
    public static int ic_play = R.drawable.ic_play;
    public static int ic_play_mode_list = R.drawable.ic_play_mode_list;
    public static int ic_play_mode_none = R.drawable.ic_play_mode_none;
    public static int ic_play_mode_single = R.drawable.ic_play_mode_single;
}
