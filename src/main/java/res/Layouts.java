/*
 * Copies layout resource ids from the generated R into static int fields.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * Layout resource identifiers, read from the generated R.
 */
public abstract class Layouts {
    /**
     * cardScroll holds activity_playback and mainPager holds activity_main. The other fields
     * follow their R names, some turned to camelCase.
     */
    public static int cardScroll = R.layout.activity_playback;
    public static int iconTextItem = R.layout.icon_text_item;
    public static int iconTextRow = R.layout.icon_text_row;
    public static int linearPair = R.layout.linear_pair;
    public static int mainPager = R.layout.activity_main;
    public static int notification_recording = R.layout.notification_recording;
    public static int profileHeader = R.layout.profile_header;
    public static int scrollPanel = R.layout.scroll_panel;
    public static int settings = R.layout.settings;
}
