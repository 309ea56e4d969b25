/*
 * Copies 19 string ids from R into static int fields at class initialization. Each value is an id,
 * not text, so the localized string comes from passing it to Context.getString or
 * Resources.getString, with format arguments where the resource expects them.
 */
package hb;

import com.mivelor.voicerecorder.R;

/**
 * String resource identifiers, read from the generated R.
 */
public abstract class StringRes {
    /**
     * The fields are sorted by name and aren't final, so a reassignment anywhere would change the
     * id for every later reader.
     */
    public static int boost_enable = R.string.boost_enable;
    public static int boost_message = R.string.boost_message;
    public static int boost_off = R.string.boost_off;
    public static int boost_on = R.string.boost_on;
    public static int boost_title = R.string.boost_title;
    public static int cancel = R.string.cancel;
    public static int discard = R.string.discard;
    public static int discard_message = R.string.discard_message;
    public static int discard_title = R.string.discard_title;
    public static int operation_failed = R.string.operation_failed;
    public static int rec_duration_default = R.string.rec_duration_default;
    public static int rename_empty_name = R.string.rename_empty_name;
    public static int rename_name_exists = R.string.rename_name_exists;
    public static int storage_available = R.string.storage_available;
    public static int storage_remaining_time = R.string.storage_remaining_time;
    public static int warning_no_storage_details = R.string.warning_no_storage_details;
    public static int warning_no_storage_title = R.string.warning_no_storage_title;
    public static int warning_paused_details = R.string.warning_paused_details;
    public static int warning_paused_title = R.string.warning_paused_title;
}
