/*
 * Keeps string resource ids as non-final static ints copied from R when the class loads. Each is
 * an id, so the text itself comes from Context.getString or Resources, and any reassignment is
 * seen by every later reader.
 */
package app;

import com.mivelor.voicerecorder.R;

/**
 * String resource identifiers, read from the generated R.
 */
public abstract class StringRes {
    public static int cancel = R.string.cancel;
    public static int forward_unavailable = R.string.forward_unavailable;
    public static int playback_failed = R.string.playback_failed;
    public static int restore_confirm = R.string.restore_confirm;
    public static int restore_failed = R.string.restore_failed;
    public static int restore_message = R.string.restore_message;
    public static int restore_success = R.string.restore_success;
    public static int restore_title = R.string.restore_title;
    public static int rewind_unavailable = R.string.rewind_unavailable;
    public static int single_trash_only = R.string.single_trash_only;
    public static int speed_not_supported = R.string.speed_not_supported;
    public static int time_zero = R.string.time_zero;
}
