package core;

import com.mivelor.voicerecorder.R;

/**
 * View id resource identifiers, read from the generated R.
 */
public abstract class IdRes {
    public static int bottom_item_icon = R.id.bottom_item_icon;
}
