package app.feedback.sync;

import com.mivelor.voicerecorder.R;

/**
 * Generated string ids. titleString and contentString become the seeded system messages, and
 * channelNameString names the notification channel.
 */
public abstract class StringRes {
    
    public static int channelNameString = 2131886223;
    
    public static int contentString = 2131886220;
    
    public static int stringFifth = 2131886224;
    
    public static int stringSeventh = 2131886226;
    
    public static int stringSixth = 2131886225;
    
    public static int stringThird = 2131886222;
    
    public static int titleString = 2131886219;

    public static int attachment_failed = R.string.attachment_failed;

    public static int feedback_input_empty = R.string.feedback_input_empty;

    public static int feedback_input_hint = R.string.feedback_input_hint;

    public static int send_failed = R.string.send_failed;
}
