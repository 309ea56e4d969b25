/*
 * View binding for a text row layout. bind looks up the four required children in order and casts
 * the root to LinearLayoutCompat, and the inflate overloads create the textRow layout and then
 * bind it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;

import viewres.ViewIds;
import viewres.ViewLayouts;

public final class TextRowBinding {
    public final LinearLayoutCompat rootView;

    /**
     * The child with id icon is a text view, not an image view, so whatever it shows is set as
     * text.
     */
    public final AppCompatTextView iconView;

    public final LinearLayoutCompat rowContainer;

    public final AppCompatTextView primaryText;

    public final AppCompatTextView secondaryText;

    public TextRowBinding(LinearLayoutCompat linearLayoutCompat, AppCompatTextView appCompatTextView, LinearLayoutCompat linearLayoutCompat2, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3) {
        this.rootView = linearLayoutCompat;
        this.iconView = appCompatTextView;
        this.rowContainer = linearLayoutCompat2;
        this.primaryText = appCompatTextView2;
        this.secondaryText = appCompatTextView3;
    }

    /**
     * Lookups run icon, container, primaryText and secondaryText in order; id2 is set before each
     * one so the error names the first missing child.
     */
    public static TextRowBinding bind(View root) {
        int id2 = ViewIds.icon;
        AppCompatTextView iconView = ViewBindings.findChildViewById(root, id2);
        if (iconView != null) {
            id2 = ViewIds.container;
            LinearLayoutCompat rowContainer = ViewBindings.findChildViewById(root, id2);
            if (rowContainer != null) {
                id2 = ViewIds.primaryText;
                AppCompatTextView primaryText = ViewBindings.findChildViewById(root, id2);
                if (primaryText != null) {
                    id2 = ViewIds.secondaryText;
                    AppCompatTextView secondaryText = ViewBindings.findChildViewById(root, id2);
                    if (secondaryText != null) {
                        return new TextRowBinding((LinearLayoutCompat) root, iconView, rowContainer, primaryText, secondaryText);
                    }
                }
            }
        }
        // Raised instead of returning a binding with null fields, so every field of a returned
        // binding is non-null.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id2)));
    }

    /**
     * Same as inflateWithParent with no parent and no attachment.
     */
    public static TextRowBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * When attachToParent is true the parent must be non-null, because addView is called on it
     * directly.
     */
    public static TextRowBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ViewLayouts.textRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
