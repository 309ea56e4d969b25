package res;

import com.mivelor.voicerecorder.R;

/**
 * Font resource identifiers, read from the generated R.
 */
public abstract class FontRes {
    public static int bold = R.font.bold;
    public static int regular = R.font.regular;
}
