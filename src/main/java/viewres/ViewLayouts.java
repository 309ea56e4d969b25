/*
 * Copies layout ids from the generated R into static int fields named apart from their R entries.
 */
package viewres;

import com.mivelor.voicerecorder.R;

/**
 * Layout resource identifiers, read from the generated R.
 */
public abstract class ViewLayouts {
    /**
     * container holds switch_button, imageLabel holds solid_button, listItem holds survey_item and
     * textRow holds survey_header.
     */
    public static int container = R.layout.switch_button;
    public static int imageLabel = R.layout.solid_button;
    public static int listItem = R.layout.survey_item;
    public static int surveyOption = R.layout.survey_option;
    public static int textRow = R.layout.survey_header;
}
