/*
 * Mirrors 46 view ids from R as static ints, filled once when the class initializes, so callers
 * read ids through this class. Each value is an id, not a view; it has to be looked up in an
 * inflated hierarchy. Entries are kept in name order, so new ones go in their sorted place.
 */
package hb;

import com.mivelor.voicerecorder.R;

/**
 * View id resource identifiers, read from the generated R.
 */
public abstract class IdRes {
    /**
     * Each field is a plain, non-final static. A write from any code changes the id that every
     * later reader sees, and as a non-constant it can't be a switch case label, so ids must be
     * compared with if/else.
     */
    public static int av_amplitude_view = R.id.av_amplitude_view;
    public static int b_tip_action = R.id.b_tip_action;
    public static int b_toolbar_action = R.id.b_toolbar_action;
    public static int cv_category = R.id.cv_category;
    public static int et_name = R.id.et_name;
    public static int l_boost_toggle_left = R.id.l_boost_toggle_left;
    public static int l_boost_toggle_right = R.id.l_boost_toggle_right;
    public static int l_left = R.id.l_left;
    public static int l_playback_card = R.id.l_playback_card;
    public static int l_rename_card = R.id.l_rename_card;
    public static int l_tip = R.id.l_tip;
    public static int l_toolbar_card = R.id.l_toolbar_card;
    public static int l_toolbar_card_right = R.id.l_toolbar_card_right;
    public static int tv_card_duration = R.id.tv_card_duration;
    public static int tv_duration = R.id.tv_duration;
    public static int tv_file_size = R.id.tv_file_size;
    public static int tv_folder = R.id.tv_folder;
    public static int tv_input_counter = R.id.tv_input_counter;
    public static int tv_playback_title = R.id.tv_playback_title;
    public static int tv_rename_title = R.id.tv_rename_title;
    public static int tv_toolbar_details = R.id.tv_toolbar_details;
    public static int tv_toolbar_file_size = R.id.tv_toolbar_file_size;
    public static int tv_toolbar_message = R.id.tv_toolbar_message;
    public static int tv_toolbar_remaining_time = R.id.tv_toolbar_remaining_time;
    /**
     * findViewById returns null when the inflated layout has no view with the given id, so a
     * lookup with one of these ids needs a null check wherever a layout may lack that view.
     */
    public static int v_background = R.id.v_background;
    public static int v_background_layer_0 = R.id.v_background_layer_0;
    public static int v_cancel = R.id.v_cancel;
    public static int v_cancel_label = R.id.v_cancel_label;
    public static int v_center_circle = R.id.v_center_circle;
    public static int v_center_circle_large = R.id.v_center_circle_large;
    public static int v_confirm = R.id.v_confirm;
    public static int v_confirm_label = R.id.v_confirm_label;
    public static int v_delete = R.id.v_delete;
    public static int v_divider = R.id.v_divider;
    public static int v_navigation = R.id.v_navigation;
    public static int v_play = R.id.v_play;
    public static int v_record = R.id.v_record;
    public static int v_record_icon = R.id.v_record_icon;
    public static int v_rename = R.id.v_rename;
    public static int v_rename_cancel = R.id.v_rename_cancel;
    public static int v_rename_ok = R.id.v_rename_ok;
    public static int v_rename_underline = R.id.v_rename_underline;
    public static int v_share = R.id.v_share;
    public static int v_storage_icon = R.id.v_storage_icon;
    public static int v_toolbar_action = R.id.v_toolbar_action;
    public static int v_toolbar_icon = R.id.v_toolbar_icon;
}
