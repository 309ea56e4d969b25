/*
 * Copies string resource ids from the generated R into static int fields. The types package has a
 * class with the same simple name, so a file that needs both must qualify one of them.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * String resource identifiers, read from the generated R.
 */
public abstract class StringRes {
    /**
     * appName is the only field here whose name is not the R name; it maps to R.string.app_name.
     */
    public static int appName = R.string.app_name;
    public static int category_name_empty = R.string.category_name_empty;
    public static int category_name_exists = R.string.category_name_exists;
    public static int closeLabel = R.string.closeLabel;
    public static int default_category = R.string.default_category;
    public static int deniedMessage = R.string.deniedMessage;
    /**
     * duration_hours and duration_minutes are separate strings, one for each unit.
     */
    public static int duration_hours = R.string.duration_hours;
    public static int duration_minutes = R.string.duration_minutes;
    public static int feedbackNotificationText = R.string.feedbackNotificationText;
    public static int feedbackNotificationTitle = R.string.feedbackNotificationTitle;
    /**
     * grantLabel, openSettingsLabel, permissionTitle, deniedMessage and requiredMessage are the
     * strings for the permission prompts.
     */
    public static int grantLabel = R.string.grantLabel;
    public static int openSettingsLabel = R.string.openSettingsLabel;
    public static int permissionTitle = R.string.permissionTitle;
    public static int pickFailed = R.string.pickFailed;
    public static int recoveredSuffix = R.string.recoveredSuffix;
    public static int requiredMessage = R.string.requiredMessage;
    /**
     * The four survey fields hold the texts of one survey dialog: title, message, a confirm label
     * and a neutral label.
     */
    public static int surveyConfirm = R.string.surveyConfirm;
    public static int surveyMessage = R.string.surveyMessage;
    public static int surveyNeutral = R.string.surveyNeutral;
    public static int surveyTitle = R.string.surveyTitle;
}
