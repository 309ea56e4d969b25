/*
 * Pairs each styleable attribute array from R with the indexes of its attributes, for four custom
 * views. A view passes the array to obtainStyledAttributes and reads the returned TypedArray at
 * the matching index. An index is only valid against the array it is listed under. All fields are
 * non-final and are set when the class loads.
 */
package app;

import com.mivelor.voicerecorder.R;

/**
 * Styleable attribute arrays of the common views, read from the generated R, each with its index fields.
 */
public abstract class StyleableRes {
    /**
     * The indexes from ALL_CAPS to ENABLED belong to this array, for example
     * typedArray.getBoolean(OUTLINED, false) after obtainStyledAttributes(attrs, SOLID_BUTTON).
     */
    public static int[] SOLID_BUTTON = R.styleable.SolidButton;
    public static int ALL_CAPS = R.styleable.SolidButton_android_textAllCaps;
    public static int FONT_FAMILY = R.styleable.SolidButton_android_fontFamily;
    public static int ENABLED_BACKGROUND_COLOR = R.styleable.SolidButton_enabledBackgroundColor;
    public static int ENABLED_TEXT_COLOR = R.styleable.SolidButton_enabledTextColor;
    public static int DISABLED_BACKGROUND_COLOR = R.styleable.SolidButton_disabledBackgroundColor;
    public static int DISABLED_TEXT_COLOR = R.styleable.SolidButton_disabledTextColor;
    public static int TEXT_SIZE = R.styleable.SolidButton_textSize;
    public static int TEXT = R.styleable.SolidButton_text;
    public static int ICON = R.styleable.SolidButton_buttonIcon;
    public static int OUTLINED = R.styleable.SolidButton_outlined;
    public static int ENABLED = R.styleable.SolidButton_enabled;

    /**
     * These and the typeface fields keep camelCase names, and this group's indexes apply only to
     * the switchButton array.
     */
    public static int[] switchButton = R.styleable.SwitchButton;
    public static int switchButtonBackgroundOff = R.styleable.SwitchButton_backgroundOff;
    public static int switchButtonThumbOff = R.styleable.SwitchButton_thumbOff;
    public static int switchButtonBackgroundOn = R.styleable.SwitchButton_backgroundOn;
    public static int switchButtonThumbOn = R.styleable.SwitchButton_thumbOn;
    public static int switchButtonChecked = R.styleable.SwitchButton_checked;

    /**
     * SPACING and ELEVATION here are attribute indexes into this array, not the dimension ids of
     * the same names in DimenRes.
     */
    public static int[] SURVEY_GROUP_VIEW = R.styleable.SurveyGroupView;
    public static int CHOSEN_ICON_COLOR = R.styleable.SurveyGroupView_sgv_chosenIconColor;
    public static int CHOSEN_BACKGROUND_COLOR = R.styleable.SurveyGroupView_sgv_chosenBackgroundColor;
    public static int NORMAL_COLOR = R.styleable.SurveyGroupView_sgv_normalColor;
    public static int TEXT_COLOR = R.styleable.SurveyGroupView_sgv_textColor;
    public static int WARNING_COLOR = R.styleable.SurveyGroupView_sgv_warningColor;
    public static int BACKGROUND_RES_ID = R.styleable.SurveyGroupView_sgv_backgroundResId;
    public static int SPACING = R.styleable.SurveyGroupView_sgv_spacing;
    public static int ELEVATION = R.styleable.SurveyGroupView_sgv_elevation;
    public static int DESCRIPTION = R.styleable.SurveyGroupView_sgv_description;
    public static int TITLE = R.styleable.SurveyGroupView_sgv_title;

    public static int[] typefaceView = R.styleable.TypefaceView;
    public static int typefaceViewWeight = R.styleable.TypefaceView_weight;
}
