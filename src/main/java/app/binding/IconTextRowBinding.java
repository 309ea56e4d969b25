/*
 * Binds the Layouts.iconTextRow layout to typed fields: an AppCompatImageView under Ids.icon and a
 * MediumTextView under Ids.title, inside a LinearLayout root. bind looks them up in that order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivelor.lib.common.ui.typeface.MediumTextView;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class IconTextRowBinding {
    public final LinearLayout root;
    public final AppCompatImageView icon;
    /**
     * Holds the MediumTextView resolved from Ids.title.
     */
    public final MediumTextView name;

    public IconTextRowBinding(LinearLayout root, AppCompatImageView icon, MediumTextView title) {
        this.root = root;
        this.icon = icon;
        this.name = title;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static IconTextRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with attachToRoot false takes layout params from it but keeps the
     * inflated root as the return value; attaching afterwards needs a non-null parent.
     */
    public static IconTextRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.iconTextRow, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static IconTextRowBinding bind(View rootView) {
        int id = Ids.icon;
        AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = Ids.title;
            MediumTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                // Casting rootView requires the layout root to be a LinearLayout; otherwise a
                // ClassCastException is thrown.
                return new IconTextRowBinding((LinearLayout) rootView, icon, title);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
