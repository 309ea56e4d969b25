/*
 * View binding for a list row with a header, body, title, subtitle and an action area made of an
 * icon and a label. bind looks up seven required children in a fixed order and fails on the first
 * one missing. The inflate overloads create the listItem layout and then bind it, optionally
 * adding it to a parent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;

import viewres.ViewIds;
import viewres.ViewLayouts;

public final class ListItemBinding {
    public final LinearLayoutCompat rootView;

    public final LinearLayoutCompat headerView;

    public final LinearLayoutCompat bodyView;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    /**
     * Holds the child with id actionContainer.
     */
    public final LinearLayoutCompat warning;

    public final AppCompatImageView actionIcon;

    public final AppCompatTextView actionText;

    public ListItemBinding(LinearLayoutCompat linearLayoutCompat, LinearLayoutCompat linearLayoutCompat2, LinearLayoutCompat linearLayoutCompat3, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, LinearLayoutCompat linearLayoutCompat4, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView3) {
        this.rootView = linearLayoutCompat;
        this.headerView = linearLayoutCompat2;
        this.bodyView = linearLayoutCompat3;
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
        this.warning = linearLayoutCompat4;
        this.actionIcon = appCompatImageView;
        this.actionText = appCompatTextView3;
    }

    /**
     * Nested checks run header, body, itemTitle, itemSubtitle, actionContainer, actionIcon and
     * actionText in that order, and id2 is updated before each lookup. For example, if itemTitle
     * and actionText are both missing, the exception names itemTitle.
     */
    public static ListItemBinding bind(View root) {
        int id2 = ViewIds.header;
        LinearLayoutCompat headerView = ViewBindings.findChildViewById(root, id2);
        if (headerView != null) {
            id2 = ViewIds.body;
            LinearLayoutCompat bodyView = ViewBindings.findChildViewById(root, id2);
            if (bodyView != null) {
                id2 = ViewIds.itemTitle;
                AppCompatTextView titleText = ViewBindings.findChildViewById(root, id2);
                if (titleText != null) {
                    id2 = ViewIds.itemSubtitle;
                    AppCompatTextView subtitleText = ViewBindings.findChildViewById(root, id2);
                    if (subtitleText != null) {
                        id2 = ViewIds.actionContainer;
                        LinearLayoutCompat actionContainer = ViewBindings.findChildViewById(root, id2);
                        if (actionContainer != null) {
                            id2 = ViewIds.actionIcon;
                            AppCompatImageView actionIcon = ViewBindings.findChildViewById(root, id2);
                            if (actionIcon != null) {
                                id2 = ViewIds.actionText;
                                AppCompatTextView actionText = ViewBindings.findChildViewById(root, id2);
                                if (actionText != null) {
                                    return new ListItemBinding((LinearLayoutCompat) root, headerView, bodyView, titleText, subtitleText, actionContainer, actionIcon, actionText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown as soon as a required child is missing, after the lookups before it have
        // succeeded; no partial binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id2)));
    }

    /**
     * Inflates without a parent, so layout params from the root of the XML are not applied; the
     * caller must add the view itself.
     */
    public static ListItemBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    public static ListItemBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent here, even though attachToParent may be false, lets the inflater build
        // layout params suited to that parent.
        View root = inflater.inflate(ViewLayouts.listItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
