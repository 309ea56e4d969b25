/*
 * View binding for the image-and-label layout: a LinearLayoutCompat root holding an image view and
 * a semi-bold title. bind checks both children and inflate creates the layout and then binds it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivelor.lib.common.ui.typeface.SemiBoldTextView;

import androidx.viewbinding.ViewBindings;

import viewres.ViewIds;
import viewres.ViewLayouts;

public final class ImageLabelBinding {
    public final LinearLayoutCompat rootView;

    public final AppCompatImageView icon;

    public final SemiBoldTextView text;

    public ImageLabelBinding(LinearLayoutCompat linearLayoutCompat, AppCompatImageView appCompatImageView, SemiBoldTextView semiBoldTextView) {
        this.rootView = linearLayoutCompat;
        this.icon = appCompatImageView;
        this.text = semiBoldTextView;
    }

    /**
     * Checks image and then title; id2 tracks the current lookup, so if the image is missing the
     * error names the image id even when the title is also absent.
     */
    public static ImageLabelBinding bind(View root) {
        int id2 = ViewIds.image;
        AppCompatImageView imageView = ViewBindings.findChildViewById(root, id2);
        if (imageView != null) {
            id2 = ViewIds.title;
            SemiBoldTextView titleView = ViewBindings.findChildViewById(root, id2);
            if (titleView != null) {
                return new ImageLabelBinding((LinearLayoutCompat) root, imageView, titleView);
            }
        }
        // Reached only when a lookup returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id2)));
    }

    /**
     * The root is inflated detached, so parent must be non-null only when attachToParent is true.
     */
    public static ImageLabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ViewLayouts.imageLabel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
