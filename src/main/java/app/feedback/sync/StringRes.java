package app.feedback.sync;

/**
 * Generated string ids. titleString and contentString become the seeded system messages, and
 * channelNameString names the notification channel.
 */
public abstract class StringRes {
    
    public static int channelNameString = 2131886223;
    
    public static int contentString = 2131886220;
    
    public static int feedback_input_empty = 2131886224;
    
    public static int send_failed = 2131886226;
    
    public static int feedback_input_hint = 2131886225;
    
    public static int attachment_failed = 2131886222;
    
    public static int titleString = 2131886219;
}
