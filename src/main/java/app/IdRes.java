package app;

import com.mivelor.voicerecorder.R;

/**
 * View id resource identifiers, read from the generated R.
 */
public abstract class IdRes {
    public static int speed_options = R.id.speed_options;
    public static int trash_divider = R.id.trash_divider;
    public static int trash_item = R.id.trash_item;
    public static int trash_name = R.id.trash_name;
    public static int trash_playing = R.id.trash_playing;
}
