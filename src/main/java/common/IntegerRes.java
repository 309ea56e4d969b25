package common;

import com.mivelor.voicerecorder.R;

/**
 * Integer resource identifiers, read from the generated R.
 */
public abstract class IntegerRes {
    public static int maxNameLength = R.integer.maxNameLength;
}
