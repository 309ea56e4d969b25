/*
 * Holds twenty-one string ids as non-final static ints set from R.string when the class
 * initialises, so they are not compile-time constants and cannot serve as switch case labels.
 */
package common;

import com.mivelor.voicerecorder.R;

/**
 * String resource identifiers, read from the generated R.
 */
public abstract class StringRes {
    /**
     * Reads the same R.string.cancel as core.StringRes.cancel, because both classes import
     * com.mivelor.voicerecorder.R, so the two fields hold one id.
     */
    public static int cancel = R.string.cancel;
    public static int cancelMessage = R.string.cancelMessage;
    public static int delete = R.string.delete;
    public static int deleteConfirmMessage = R.string.deleteConfirmMessage;
    public static int deleted = R.string.deleted;
    public static int edit = R.string.edit;
    public static int export = R.string.export;
    public static int failed = R.string.failed;
    public static int forwardUnavailable = R.string.forwardUnavailable;
    public static int moveToFolder = R.string.moveToFolder;
    public static int moved = R.string.moved;
    public static int nameEmpty = R.string.nameEmpty;
    public static int nameExists = R.string.nameExists;
    public static int noOtherRecords = R.string.noOtherRecords;
    public static int playbackFailed = R.string.playbackFailed;
    public static int renamed = R.string.renamed;
    public static int rewindUnavailable = R.string.rewindUnavailable;
    public static int shareFailed = R.string.shareFailed;
    public static int shareTitle = R.string.shareTitle;
    public static int speedChangeFailed = R.string.speedChangeFailed;
    public static int zeroTime = R.string.zeroTime;
}
