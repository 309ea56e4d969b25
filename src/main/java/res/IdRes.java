/*
 * Copies view ids for the category name dialog and the title bar from the generated R into static
 * int fields.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * View id resource identifiers, read from the generated R.
 */
public abstract class IdRes {
    public static int cancel_button = R.id.cancel_button;
    public static int confirm_button = R.id.confirm_button;
    public static int default_icon = R.id.default_icon;
    public static int name_counter = R.id.name_counter;
    public static int name_input = R.id.name_input;
    public static int name_input_container = R.id.name_input_container;
    /**
     * The title bar fields keep R's own camelCase names. The dialog fields above keep R's
     * snake_case names.
     */
    public static int titlebarLeft = R.id.titlebarLeft;
    public static int titlebarRight = R.id.titlebarRight;
    public static int titlebarRightIcon = R.id.titlebarRightIcon;
    public static int titlebarTitle = R.id.titlebarTitle;
}
