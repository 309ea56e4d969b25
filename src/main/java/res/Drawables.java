/*
 * Copies the notification, pause and resume drawable ids from the generated R into static int
 * fields that are read through this class.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * Drawable resource identifiers, read from the generated R.
 */
public abstract class Drawables {
    /**
     * Each field keeps the same name as its R entry.
     */
    public static int ic_notification_error = R.drawable.ic_notification_error;
    public static int ic_notification_recording = R.drawable.ic_notification_recording;
    public static int ic_notification_warning = R.drawable.ic_notification_warning;
    public static int ic_pause = R.drawable.ic_pause;
    public static int ic_resume = R.drawable.ic_resume;
}
