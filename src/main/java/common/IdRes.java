/*
 * Holds ten view ids as non-final static ints set from R.id at class initialisation; here the
 * field names match the resource names exactly, e.g. nameInput reads R.id.nameInput.
 */
package common;

import com.mivelor.voicerecorder.R;

/**
 * View id resource identifiers, read from the generated R.
 */
public abstract class IdRes {
    public static int cancelButton = R.id.cancelButton;
    public static int confirmButton = R.id.confirmButton;
    public static int itemClickArea = R.id.itemClickArea;
    public static int itemDivider = R.id.itemDivider;
    public static int itemName = R.id.itemName;
    public static int nameCount = R.id.nameCount;
    public static int nameInput = R.id.nameInput;
    public static int nameLine = R.id.nameLine;
    public static int playingAnimation = R.id.playingAnimation;
    public static int speedOptions = R.id.speedOptions;
}
