/*
 * Copies drawable resource ids from the generated R into static int fields that are read through
 * this class.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * Drawable resource identifiers, read from the generated R.
 */
public abstract class DrawableRes {
    public static int appIcon = R.drawable.app_icon;
    public static int dialog_background = R.drawable.dialog_background;
    public static int input_focused = R.drawable.input_focused;
    public static int input_normal = R.drawable.input_normal;
    public static int notificationIcon = R.drawable.notification_icon;
}
