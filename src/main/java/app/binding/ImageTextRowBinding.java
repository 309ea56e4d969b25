/*
 * Inflates or binds a row with a ConstraintLayout root and exposes its icon, title, layouts,
 * guidelines and plain views as public final fields. Both inflate overloads lead to bind, which
 * casts the root before any lookup. It then resolves each child id in a fixed order and throws
 * NullPointerException with the resource name of the first id that is not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.mivelor.lib.common.ui.typeface.SemiBoldTextView;

import app.R;

public final class ImageTextRowBinding {
    public final ConstraintLayout root;

    // Same view as root
    public final ConstraintLayout rootLayout;

    public final ImageView splashAppIcon;

    public final SemiBoldTextView splashAppTitle;

    public final LinearLayout splashBottomDialog;

    public final View splashBulletLeft;

    public final View splashBulletRight;

    public final Guideline topGuideline;

    /**
     * Plain View found under R.id.image_text_row_third_view; it is typed only as View, so any view
     * class there is accepted.
     */
    public final View splashIconBarrier;

    public final LinearLayout splashSpinnerContainer;

    public final Guideline bottomGuideline;

    /**
     * iconImage becomes splashAppIcon, titleText becomes splashAppTitle, contentLayout becomes
     * splashBottomDialog, firstDivider and secondDivider become splashBulletLeft and
     * splashBulletRight, thirdView becomes splashIconBarrier, and footerLayout becomes
     * splashSpinnerContainer. Each field therefore has a different name from the id its view is
     * found under.
     */
    public ImageTextRowBinding(ConstraintLayout rootView, ConstraintLayout rootLayout,
            ImageView iconImage, SemiBoldTextView titleText,
            LinearLayout contentLayout, View firstDivider, View secondDivider,
            Guideline topGuideline, View thirdView, LinearLayout footerLayout,
            Guideline bottomGuideline) {
        this.root = rootView;
        this.rootLayout = rootLayout;
        this.splashAppIcon = iconImage;
        this.splashAppTitle = titleText;
        this.splashBottomDialog = contentLayout;
        this.splashBulletLeft = firstDivider;
        this.splashBulletRight = secondDivider;
        this.topGuideline = topGuideline;
        this.splashIconBarrier = thirdView;
        this.splashSpinnerContainer = footerLayout;
        this.bottomGuideline = bottomGuideline;
    }

    /**
     * Returns the same ConstraintLayout object that rootLayout holds.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes get no LayoutParams from a parent
     * and the root is left unattached.
     */
    public static ImageTextRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToParent false and adds the root itself afterwards; passing
     * parent still lets the inflater build LayoutParams from it. attachToParent true requires a
     * non-null parent, because parent.addView is called on it.
     */
    public static ImageTextRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_text_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Bind runs after the optional addView, and its lookups search only the inflated root's
        // own subtree, not the rest of parent.
        return bind(root);
    }

    public static ImageTextRowBinding bind(View rootView) {
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException even if every child id is present.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            id = R.id.image_text_row_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.image_text_row_title;
            SemiBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.image_text_row_content;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.image_text_row_first_divider;
            View firstDivider = ViewBindings.findChildViewById(rootView, id);
            if (firstDivider == null) {
                break missingId;
            }
            id = R.id.image_text_row_second_divider;
            View secondDivider = ViewBindings.findChildViewById(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }
            id = R.id.image_text_row_top_guideline;
            Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }
            id = R.id.image_text_row_third_view;
            View thirdView = ViewBindings.findChildViewById(rootView, id);
            if (thirdView == null) {
                break missingId;
            }
            id = R.id.image_text_row_footer;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            id = R.id.image_text_row_bottom_guideline;
            Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomGuideline == null) {
                break missingId;
            }

            // Casts rootView again for the root field, so root and rootLayout end up as the same
            // object.
            return new ImageTextRowBinding((ConstraintLayout) rootView, rootLayout, iconImage, titleText, contentLayout,
                    firstDivider, secondDivider, topGuideline, thirdView, footerLayout, bottomGuideline);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
