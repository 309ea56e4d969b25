/*
 * Seven drawable ids are copied from R into static ints at class initialization; because the
 * fields aren't final, they aren't constant expressions and can't serve as switch case labels.
 */
package hb;

import com.mivelor.voicerecorder.R;

/**
 * Drawable resource identifiers, read from the generated R.
 */
public abstract class DrawableRes {
    public static int bg_input_focused = R.drawable.bg_input_focused;
    public static int bg_input_normal = R.drawable.bg_input_normal;
    public static int ic_record_idle = R.drawable.ic_record_idle;
    public static int ic_record_pause = R.drawable.ic_record_pause;
    public static int ic_record_start = R.drawable.ic_record_start;
    public static int ic_recording_pause_remind = R.drawable.ic_recording_pause_remind;
    public static int ic_storage_warning = R.drawable.ic_storage_warning;
}
