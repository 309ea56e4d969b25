/*
 * Binds Layouts.linearPair, a LinearLayout root holding one required LinearLayout under
 * Ids.content; bind throws a NullPointerException naming Ids.content if that view is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class LinearPairBinding {
    public final LinearLayout root;
    public final LinearLayout content;

    public LinearPairBinding(LinearLayout root, LinearLayout content) {
        this.root = root;
        this.content = content;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static LinearPairBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false the view comes back unattached; with true, parent must be non-null
     * because addView is called on it.
     */
    public static LinearPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.linearPair, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static LinearPairBinding bind(View rootView) {
        int id = Ids.content;
        LinearLayout content = ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            // rootView is cast here, so the inflated root has to be a LinearLayout.
            return new LinearPairBinding((LinearLayout) rootView, content);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
