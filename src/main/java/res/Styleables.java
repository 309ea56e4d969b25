package res;

import com.mivelor.voicerecorder.R;

/**
 * Styleable attribute arrays, read from the generated R, each with its index fields.
 */
public abstract class Styleables {
    public static int[] TEXT_VIEW = R.styleable.TextView;
    public static int TEXT_VIEW_UNDERLINE = R.styleable.TextView_underline;
}
