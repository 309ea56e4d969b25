package core;

import com.mivelor.voicerecorder.R;

/**
 * Dimension resource identifiers, read from the generated R.
 */
public abstract class DimenRes {
    public static int attachment_margin = R.dimen.attachment_margin;
    public static int attachment_offset = R.dimen.attachment_offset;
}
