/*
 * View binding for the container layout. bind looks up the two required children by id and casts
 * the root to RelativeLayout, and inflate creates the layout and then binds it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import viewres.ViewIds;
import viewres.ViewLayouts;

public final class ContainerBinding {
    public final RelativeLayout rootView;

    public final LinearLayout background;

    public final View thumb;

    public ContainerBinding(RelativeLayout relativeLayout, LinearLayout linearLayout, View view) {
        this.rootView = relativeLayout;
        this.background = linearLayout;
        this.thumb = view;
    }

    public static ContainerBinding bind(View root) {
        int id2 = ViewIds.content;
        // Children are checked in order, and id2 always holds the id that was last looked up, so a
        // failure reports the first one missing; the child with id content is stored as
        // background, and the divider as thumb.
        LinearLayout contentLayout = ViewBindings.findChildViewById(root, id2);
        if (contentLayout != null) {
            id2 = ViewIds.divider;
            View dividerView = ViewBindings.findChildViewById(root, id2);
            if (dividerView != null) {
                return new ContainerBinding((RelativeLayout) root, contentLayout, dividerView);
            }
        }
        // The id's resource name is put into the message so a layout mismatch can be found
        // quickly.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id2)));
    }

    /**
     * The view is inflated detached and added by hand only when attachToParent is true, so the
     * caller decides when it joins the hierarchy.
     */
    public static ContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ViewLayouts.container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
