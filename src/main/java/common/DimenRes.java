package common;

import com.mivelor.voicerecorder.R;

/**
 * Dimension resource identifiers, read from the generated R.
 */
public abstract class DimenRes {
    public static int listItemHeight = R.dimen.listItemHeight;
    public static int popupOffsetX = R.dimen.popupOffsetX;
    public static int popupOffsetY = R.dimen.popupOffsetY;
}
