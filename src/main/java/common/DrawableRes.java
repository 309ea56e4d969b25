/*
 * Holds ten drawable ids as non-final static ints set from R.drawable at class initialisation;
 * field names are camelCase while resource names use underscores, e.g. iconRepeatList reads
 * R.drawable.icon_repeat_list.
 */
package common;

import com.mivelor.voicerecorder.R;

/**
 * Drawable resource identifiers, read from the generated R.
 */
public abstract class DrawableRes {
    public static int iconEdit = R.drawable.icon_edit;
    public static int iconExport = R.drawable.icon_export;
    public static int iconMove = R.drawable.icon_move;
    public static int iconPause = R.drawable.icon_pause;
    public static int iconPlay = R.drawable.icon_play;
    public static int iconRepeatList = R.drawable.icon_repeat_list;
    public static int iconRepeatNone = R.drawable.icon_repeat_none;
    public static int iconRepeatSingle = R.drawable.icon_repeat_single;
    public static int inputLineFocused = R.drawable.input_line_focused;
    public static int inputLineNormal = R.drawable.input_line_normal;
}
