/*
 * Eight colour ids are copied from R into static int fields when the class initializes. The class
 * is abstract and holds only statics, so it is used through its fields. Note that res.ColorRes has
 * the same simple name.
 */
package hb;

import com.mivelor.voicerecorder.R;

/**
 * Colour resource identifiers, read from the generated R.
 */
public abstract class ColorRes {
    public static int amplitudeLine = R.color.amplitudeLine;
    public static int amplitudeSilence = R.color.amplitudeSilence;
    public static int colorBackgroundInner = R.color.colorBackgroundInner;
    public static int colorBackgroundVoiceRecord = R.color.colorBackgroundVoiceRecord;
    public static int colorRecord = R.color.colorRecord;
    public static int colorRecordDisabled = R.color.colorRecordDisabled;
    public static int colorSignalRed = R.color.colorSignalRed;
    public static int colorTextSecondary = R.color.colorTextSecondary;
}
