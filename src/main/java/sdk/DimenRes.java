package sdk;

import com.mivelor.voicerecorder.R;

/**
 * Dimension resource identifiers, read from the generated R.
 */
public abstract class DimenRes {
    public static int feedback_panel_offset = R.dimen.feedback_panel_offset;
}
