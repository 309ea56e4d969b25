/*
 * Each field is a non-final static int copied from R.color when the class initialises, so these
 * ids are not compile-time constants and cannot serve as switch case labels.
 */
package common;

import com.mivelor.voicerecorder.R;

/**
 * Colour resource identifiers, read from the generated R.
 */
public abstract class ColorRes {
    public static int badgeLimit = R.color.badgeLimit;
    public static int badgeNormal = R.color.badgeNormal;
    public static int itemActive = R.color.itemActive;
    public static int itemInactive = R.color.itemInactive;
    public static int popupBackground = R.color.popupBackground;
    public static int statusBar = R.color.statusBar;
}
