/*
 * Copies string ids from the generated R into static int fields. The strings cover recorder errors
 * and warnings, the three notification channels, foreground start failures and the recording
 * notification. Each field keeps its R name.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * String resource identifiers, read from the generated R.
 */
public abstract class Strings {
    /**
     * The six error_* strings are messages for recording and file failures. error_unknown is the
     * one left when no other applies.
     */
    public static int error_audio_corrupted = R.string.error_audio_corrupted;
    public static int error_file_missing = R.string.error_file_missing;
    public static int error_illegal_format = R.string.error_illegal_format;
    public static int error_recorder_init = R.string.error_recorder_init;
    public static int error_storage_access = R.string.error_storage_access;
    public static int error_unknown = R.string.error_unknown;
    /**
     * Each channel has a name string and a description string: errors, recording and warnings.
     */
    public static int errors_channel_description = R.string.errors_channel_description;
    public static int errors_channel_name = R.string.errors_channel_name;
    /**
     * These two strings report that the recording service could not be put in the foreground.
     */
    public static int foreground_not_allowed = R.string.foreground_not_allowed;
    public static int foreground_start_failed = R.string.foreground_start_failed;
    public static int notification_paused = R.string.notification_paused;
    public static int notification_recording = R.string.notification_recording;
    public static int record_saved = R.string.record_saved;
    public static int recording_channel_description = R.string.recording_channel_description;
    public static int recording_channel_name = R.string.recording_channel_name;
    /**
     * wake_lock_tag is kept as a string resource, so the tag text is set in the resources rather
     * than in code.
     */
    public static int wake_lock_tag = R.string.wake_lock_tag;
    /**
     * warning_mic_occupied has a separate _detail string for the longer text.
     */
    public static int warning_low_memory = R.string.warning_low_memory;
    public static int warning_low_storage = R.string.warning_low_storage;
    public static int warning_mic_occupied = R.string.warning_mic_occupied;
    public static int warning_mic_occupied_detail = R.string.warning_mic_occupied_detail;
    public static int warning_no_storage = R.string.warning_no_storage;
    public static int warnings_channel_description = R.string.warnings_channel_description;
    public static int warnings_channel_name = R.string.warnings_channel_name;
}
