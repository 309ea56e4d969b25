/*
 * Finds the single LinearLayout under R.id.simple_row_content in an existing root and stores it
 * together with the root, throwing NullPointerException with that id's resource name when it is
 * absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.R;

public final class SimpleRowBinding {
    public final View rootView;

    public final LinearLayout contentLayout;

    public SimpleRowBinding(View rootView, LinearLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    public static SimpleRowBinding bind(View rootView) {
        int id = R.id.simple_row_content;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView is kept uncast, so the root may be any View type.
        return new SimpleRowBinding(rootView, contentLayout);
    }
}
