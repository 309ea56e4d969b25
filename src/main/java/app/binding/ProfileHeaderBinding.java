/*
 * Holds the views of Layouts.profileHeader: an ImageView, two SemiBoldTextView labels and a
 * MediumTextView title inside a LinearLayout root. bind looks them up under the profile ids in the
 * order icon, first label, second label, title, and throws on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivelor.lib.common.ui.typeface.MediumTextView;
import com.mivelor.lib.common.ui.typeface.SemiBoldTextView;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ProfileHeaderBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final SemiBoldTextView firstLabel;
    public final SemiBoldTextView secondLabel;
    public final MediumTextView title;

    /**
     * firstLabel and secondLabel share a type, so swapping these arguments compiles but swaps the
     * fields; bind passes them in id order.
     */
    public ProfileHeaderBinding(LinearLayout root,
                                ImageView icon,
                                SemiBoldTextView firstLabel,
                                SemiBoldTextView secondLabel,
                                MediumTextView title) {
        this.root = root;
        this.icon = icon;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ProfileHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot false returns the inflated root itself, which bind needs; the manual addView
     * requires a non-null parent when attachToParent is true.
     */
    public static ProfileHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.profileHeader, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ProfileHeaderBinding bind(View rootView) {
        int id = Ids.profileIcon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = Ids.profileFirstLabel;
            SemiBoldTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel != null) {
                id = Ids.profileSecondLabel;
                SemiBoldTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
                if (secondLabel != null) {
                    id = Ids.profileTitle;
                    MediumTextView title = ViewBindings.findChildViewById(rootView, id);
                    if (title != null) {
                        // The layout root must be a LinearLayout for this cast to succeed.
                        return new ProfileHeaderBinding((LinearLayout) rootView, icon, firstLabel, secondLabel, title);
                    }
                }
            }
        }

        // For example, if Ids.profileSecondLabel is missing, id still equals it here and
        // Ids.profileTitle is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
