package hb;

import com.mivelor.voicerecorder.R;

/**
 * Layout resource identifiers, read from the generated R.
 */
public abstract class LayoutRes {
    public static int dialog_voice_record_rename = R.layout.dialog_voice_record_rename;
    public static int fragment_voice_record = R.layout.fragment_voice_record;
}
