/*
 * Binds Layouts.scrollPanel: finds a LinearLayout under Ids.content and a ScrollView under
 * Ids.scroll in a LinearLayout root. If either is absent, it throws a NullPointerException
 * carrying the missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ScrollPanelBinding {
    public final LinearLayout root;
    /**
     * holder receives the view found under Ids.content.
     */
    public final LinearLayout holder;
    public final ScrollView scroll;

    public ScrollPanelBinding(LinearLayout root, LinearLayout content, ScrollView scroll) {
        this.root = root;
        this.holder = content;
        this.scroll = scroll;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ScrollPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false keeps the root as the return value for bind; parent must
     * be non-null when attachToParent is true.
     */
    public static ScrollPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.scrollPanel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ScrollPanelBinding bind(View rootView) {
        int id = Ids.content;
        LinearLayout content = ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            id = Ids.scroll;
            ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll != null) {
                return new ScrollPanelBinding((LinearLayout) rootView, content, scroll);
            }
        }
        // id is Ids.content if the first lookup failed, and Ids.scroll otherwise.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
