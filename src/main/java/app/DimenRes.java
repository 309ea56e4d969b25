/*
 * Keeps dimension resource ids as non-final static ints copied from R at class load; they are ids,
 * which must be resolved through Resources to get sizes.
 */
package app;

import com.mivelor.voicerecorder.R;

/**
 * Dimension resource identifiers, read from the generated R.
 */
public abstract class DimenRes {
    public static int DEFAULT_TEXT_SIZE = R.dimen.default_text_size;
    public static int ELEVATION = R.dimen.elevation;
    public static int SPACING = R.dimen.spacing;
    public static int STROKE_WIDTH = R.dimen.stroke_width;
    public static int playback_list_item_height = R.dimen.playback_list_item_height;
    public static int switchThumbInset = R.dimen.switchThumbInset;
}
