package hb;

import com.mivelor.voicerecorder.R;

/**
 * Integer resource identifiers, read from the generated R.
 */
public abstract class IntegerRes {
    public static int config_maximum_record_name_length = R.integer.config_maximum_record_name_length;
}
