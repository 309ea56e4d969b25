package res;

import com.mivelor.voicerecorder.R;

/**
 * Integer resource identifiers, read from the generated R.
 */
public abstract class IntegerRes {
    public static int category_name_max_length = R.integer.category_name_max_length;
}
