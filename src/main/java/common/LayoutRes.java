package common;

import com.mivelor.voicerecorder.R;

/**
 * Layout resource identifiers, read from the generated R.
 */
public abstract class LayoutRes {
    public static int dialogRename = R.layout.dialog_rename;
    public static int dialogSpeed = R.layout.dialog_speed;
    public static int itemPlaybackRecord = R.layout.item_playback_record;
}
