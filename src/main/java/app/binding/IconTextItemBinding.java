/*
 * Binds the Layouts.iconTextItem layout: a LinearLayout root with an ImageView under Ids.icon and
 * a MediumTextView under Ids.title. inflate builds the layout, and bind resolves both children or
 * throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivelor.lib.common.ui.typeface.MediumTextView;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class IconTextItemBinding {
    public final LinearLayout root;
    public final ImageView icon;
    /**
     * Holds the title view looked up under Ids.title.
     */
    public final MediumTextView name;

    public IconTextItemBinding(LinearLayout root, ImageView icon, MediumTextView title) {
        this.root = root;
        this.icon = icon;
        this.name = title;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static IconTextItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so that inflate returns the new root for bind; addView then attaches
     * it, which needs a non-null parent.
     */
    public static IconTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.iconTextItem, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static IconTextItemBinding bind(View rootView) {
        int id = Ids.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = Ids.title;
            MediumTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                return new IconTextItemBinding((LinearLayout) rootView, icon, title);
            }
        }
        // Reached when either lookup fails; id is Ids.icon if the icon is absent and Ids.title
        // otherwise, so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
