/*
 * Copies view ids from the generated R into static int fields whose names often differ from the R
 * entry they hold. Code that uses a field gets the view named in R, not the one the field name
 * suggests. Before moving or renaming a view in a layout, look up the R entry here.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * View id resource identifiers, read from the generated R.
 */
public abstract class Ids {
    /**
     * actionBar holds main_search_box and actionRow holds main_search_recording_titlebar. A view
     * found through these names is a search view, whatever the field name says.
     */
    public static int actionBar = R.id.main_search_box;
    public static int actionRow = R.id.main_search_recording_titlebar;
    public static int badgeView = R.id.main_multi_choice_count;
    public static int bodyRow = R.id.body;
    public static int bottomBar = R.id.main_search_reset;
    public static int captionView = R.id.main_record_page_title;
    public static int card = R.id.card;
    /**
     * cardDivider holds menu_back. divider below holds main_search_recording_back, so both
     * "divider" fields point at back views.
     */
    public static int cardDivider = R.id.menu_back;
    public static int content = R.id.content;
    public static int contentLayout = R.id.main_content;
    public static int detailLabelA = R.id.settings_detail_label_a;
    public static int detailLabelB = R.id.settings_detail_label_b;
    public static int detailRowA = R.id.settings_detail_row_a;
    public static int detailRowB = R.id.settings_detail_row_b;
    public static int detailRowC = R.id.settings_detail_row_c;
    public static int detailRowD = R.id.settings_detail_row_d;
    public static int divider = R.id.main_search_recording_back;
    /**
     * emptyState holds the multi-choice title bar id, and filterRow holds the common title bar id.
     */
    public static int emptyState = R.id.main_multi_choice_titlebar;
    public static int filterRow = R.id.main_common_titlebar;
    public static int firstRow = R.id.settings_first_row;
    public static int footer = R.id.main_list_page_title_inside_back;
    public static int footerLabel = R.id.settings_footer_label;
    /**
     * headerRow holds ad_holder and topBar holds main_ad_holder. These are two different R ids.
     */
    public static int headerRow = R.id.ad_holder;
    public static int hintView = R.id.main_multi_choice_hint;
    public static int icon = R.id.icon;
    public static int listHeader = R.id.main_list_page_title;
    /**
     * The notification_* fields keep their R names and are the views of the notification_recording
     * layout.
     */
    public static int notification_discard = R.id.notification_discard;
    public static int notification_hint = R.id.notification_hint;
    public static int notification_stop = R.id.notification_stop;
    public static int notification_time = R.id.notification_time;
    public static int notification_title = R.id.notification_title;
    public static int notification_toggle = R.id.notification_toggle;
    public static int notification_toggle_icon = R.id.notification_toggle_icon;
    public static int pager = R.id.main_pager;
    public static int profileFirstLabel = R.id.profile_first_label;
    public static int profileIcon = R.id.profile_icon;
    public static int profileSecondLabel = R.id.profile_second_label;
    public static int profileTitle = R.id.profile_title;
    /**
     * rowE to rowI, the detail rows and labels, firstRow, secondRow and the toggle fields map to
     * settings_* entries with matching letters.
     */
    public static int rowE = R.id.settings_row_e;
    public static int rowF = R.id.settings_row_f;
    public static int rowG = R.id.settings_row_g;
    public static int rowH = R.id.settings_row_h;
    public static int rowI = R.id.settings_row_i;
    public static int scroll = R.id.scroll;
    /**
     * searchBar holds main_list_page_title_inside and footer holds
     * main_list_page_title_inside_back, so both belong to the list page title.
     */
    public static int searchBar = R.id.main_list_page_title_inside;
    public static int searchInput = R.id.main_search_input;
    public static int secondRow = R.id.settings_second_row;
    public static int sideBar = R.id.main_tab_holder;
    public static int subtitleView = R.id.main_list_page_title_outside;
    public static int tabContainer = R.id.main_multi_choice_back;
    public static int tabs = R.id.main_tabs;
    /**
     * title holds R.id.name, not R.id.title.
     */
    public static int title = R.id.name;
    public static int titleView = R.id.main_list_page_title_text;
    public static int toggle = R.id.settings_toggle;
    public static int toggleLabel = R.id.settings_toggle_label;
    public static int toggleRow = R.id.settings_toggle_row;
    /**
     * sideBar holds main_tab_holder and tabContainer holds main_multi_choice_back.
     */
    public static int topBar = R.id.main_ad_holder;
}
