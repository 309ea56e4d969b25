package core;

import com.mivelor.voicerecorder.R;

/**
 * Drawable resource identifiers, read from the generated R.
 */
public abstract class DrawableRes {
    public static int pure_black = R.drawable.pure_black;
    public static int purplish_grey = R.drawable.purplish_grey;
    public static int tab_recent = R.drawable.tab_recent;
    public static int tab_record = R.drawable.tab_record;
}
