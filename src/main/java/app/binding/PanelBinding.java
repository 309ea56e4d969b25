/*
 * Binds five LinearLayout children of an existing root by id and keeps them in fields whose names
 * follow a menu scheme rather than the ids. bind resolves panel_content, panel_scroll,
 * panel_header, panel_bottom and panel_button in that order and throws NullPointerException with
 * the resource name of the first absent id. There is no inflate method, so the root must already
 * exist.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.R;

public final class PanelBinding {
    public final View rootView;

    public final LinearLayout menuMultiChoice;

    public final LinearLayout menuMwViewList;

    public final LinearLayout menuMwViewRecord;

    public final LinearLayout menuSearch;

    public final LinearLayout menuSetting;

    /**
     * contentLayout goes to menuMultiChoice, scrollLayout to menuMwViewList, headerLayout to
     * menuMwViewRecord, bottomLayout to menuSearch and buttonLayout to menuSetting. All five
     * arguments share one type, so their order alone fixes this mapping.
     */
    public PanelBinding(View rootView, LinearLayout contentLayout,
            LinearLayout scrollLayout, LinearLayout headerLayout,
            LinearLayout bottomLayout, LinearLayout buttonLayout) {
        this.rootView = rootView;
        this.menuMultiChoice = contentLayout;
        this.menuMwViewList = scrollLayout;
        this.menuMwViewRecord = headerLayout;
        this.menuSearch = bottomLayout;
        this.menuSetting = buttonLayout;
    }

    /**
     * rootView stays an uncast View, so any root type works as long as all five ids are found
     * below it.
     */
    public static PanelBinding bind(View rootView) {
        int id;
        missingId: {

            id = R.id.panel_content;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.panel_scroll;
            LinearLayout scrollLayout = ViewBindings.findChildViewById(rootView, id);
            if (scrollLayout == null) {
                break missingId;
            }
            id = R.id.panel_header;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = R.id.panel_bottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }
            id = R.id.panel_button;
            LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            return new PanelBinding(rootView, contentLayout, scrollLayout, headerLayout, bottomLayout, buttonLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
