/*
 * Holds thirteen string ids set from R.string when the class initialises, with field names spelled
 * exactly as the resource names; dialog texts come as title, message and confirm triples for
 * feedback, notification and storage errors.
 */
package core;

import com.mivelor.voicerecorder.R;

/**
 * String resource identifiers, read from the generated R.
 */
public abstract class StringRes {
    /**
     * Same R.string.cancel as common.StringRes.cancel, so both fields hold one id.
     */
    public static int cancel = R.string.cancel;
    public static int feedback_dialog_confirm = R.string.feedback_dialog_confirm;
    public static int feedback_dialog_message = R.string.feedback_dialog_message;
    public static int feedback_dialog_title = R.string.feedback_dialog_title;
    public static int interstitial_id = R.string.interstitial_id;
    public static int notification_dialog_confirm = R.string.notification_dialog_confirm;
    public static int notification_dialog_message = R.string.notification_dialog_message;
    public static int notification_dialog_title = R.string.notification_dialog_title;
    public static int search_hint_folder = R.string.search_hint_folder;
    public static int search_hint_record = R.string.search_hint_record;
    public static int storage_error_confirm = R.string.storage_error_confirm;
    public static int storage_error_message = R.string.storage_error_message;
    public static int storage_error_title = R.string.storage_error_title;
}
