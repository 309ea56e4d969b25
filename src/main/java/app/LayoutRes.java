package app;

import com.mivelor.voicerecorder.R;

/**
 * Layout resource identifiers, read from the generated R.
 */
public abstract class LayoutRes {
    public static int dialog_playback_speed = R.layout.dialog_playback_speed;
    public static int item_playback_trash = R.layout.item_playback_trash;
}
