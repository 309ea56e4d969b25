/*
 * Copies view ids from the generated R into static int fields. Most names do not match the R
 * entry, so the R name on the right is what a field really finds in a layout.
 */
package viewres;

import com.mivelor.voicerecorder.R;

/**
 * View id resource identifiers, read from the generated R.
 */
public abstract class ViewIds {
    /**
     * The three action* fields hold the warning, warning_icon and warning_text ids.
     */
    public static int actionContainer = R.id.warning;
    public static int actionIcon = R.id.warning_icon;
    public static int actionText = R.id.warning_text;
    public static int body = R.id.option_container;
    public static int bottomPanel = R.id.single;
    public static int container = R.id.holder;
    public static int content = R.id.background;
    /**
     * contentLayout holds single_chosen. The overlay fields hold the other single_* ids:
     * overlayOne is single_chosen_bg, overlayTwo is single_chosen_icon and overlayThree is
     * single_normal.
     */
    public static int contentLayout = R.id.single_chosen;
    public static int divider = R.id.thumb;
    public static int dividerBottom = R.id.multi_normal;
    public static int dividerTop = R.id.multi_chosen_bg;
    public static int header = R.id.header;
    /**
     * icon holds R.id.avatar, while image holds R.id.icon.
     */
    public static int icon = R.id.avatar;
    public static int image = R.id.icon;
    /**
     * itemSubtitle holds R.id.title, itemTitle holds required_mark, and title holds R.id.text.
     */
    public static int itemSubtitle = R.id.title;
    public static int itemTitle = R.id.required_mark;
    public static int leftPanel = R.id.multi;
    public static int logo = R.id.multi_chosen_icon;
    public static int overlayOne = R.id.single_chosen_bg;
    public static int overlayThree = R.id.single_normal;
    public static int overlayTwo = R.id.single_chosen_icon;
    public static int primaryText = R.id.primary_text;
    public static int rightPanel = R.id.multi_chosen;
    public static int secondaryText = R.id.secondary_text;
    public static int title = R.id.text;
}
