/*
 * View binding for one survey option row. bind looks up each required child in a fixed order and
 * casts the root to LinearLayoutCompat. The inflate overloads create the surveyOption layout and
 * then bind it, adding it to a parent only on request. Several fields do not share their view's id
 * name, so the constructor argument order sets which view lands in which field.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import viewres.ViewIds;
import viewres.ViewLayouts;

/**
 * Binding for one survey option: a LinearLayoutCompat root with twelve required child views and no
 * optional ones.
 */
public final class SurveyOptionBinding {
    public final LinearLayoutCompat rootView;

    /**
     * Holds the child with id container.
     */
    public final LinearLayoutCompat holder;

    public final RelativeLayout leftPanel;

    public final RelativeLayout rightPanel;

    public final View dividerTop;

    public final AppCompatImageView logoView;

    /**
     * Holds the child with id dividerBottom, the seventh argument of the constructor.
     */
    public final View multiNormal;

    public final RelativeLayout bottomPanel;

    public final ConstraintLayout contentLayout;

    public final View overlayOne;

    public final View overlayTwo;

    /**
     * Holds the child with id overlayThree.
     */
    public final View singleNormal;

    public final AppCompatTextView titleText;

    /**
     * Arguments are stored in order, so a swap here or at the call in bind would put a view in the
     * wrong field with no error, since several of these arguments share the type View.
     */
    public SurveyOptionBinding(LinearLayoutCompat linearLayoutCompat, LinearLayoutCompat linearLayoutCompat2, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, View view, AppCompatImageView appCompatImageView, View view2, RelativeLayout relativeLayout3, ConstraintLayout constraintLayout, View view3, View view4, View view5, AppCompatTextView appCompatTextView) {
        this.rootView = linearLayoutCompat;
        this.holder = linearLayoutCompat2;
        this.leftPanel = relativeLayout;
        this.rightPanel = relativeLayout2;
        this.dividerTop = view;
        this.logoView = appCompatImageView;
        this.multiNormal = view2;
        this.bottomPanel = relativeLayout3;
        this.contentLayout = constraintLayout;
        this.overlayOne = view3;
        this.overlayTwo = view4;
        this.singleNormal = view5;
        this.titleText = appCompatTextView;
    }

    /**
     * Each lookup runs only if the one before succeeded, and id2 is reassigned first, so a failure
     * always reports the earliest missing id in the sequence container, leftPanel, rightPanel,
     * dividerTop, logo, dividerBottom, bottomPanel, contentLayout, overlayOne, overlayTwo,
     * overlayThree, title.
     */
    public static SurveyOptionBinding bind(View root) {
        int id2 = ViewIds.container;
        LinearLayoutCompat headerContainer = ViewBindings.findChildViewById(root, id2);
        if (headerContainer != null) {
            id2 = ViewIds.leftPanel;
            RelativeLayout leftPanel = ViewBindings.findChildViewById(root, id2);
            if (leftPanel != null) {
                id2 = ViewIds.rightPanel;
                RelativeLayout rightPanel = ViewBindings.findChildViewById(root, id2);
                if (rightPanel != null) {
                    id2 = ViewIds.dividerTop;
                    View dividerTop = ViewBindings.findChildViewById(root, id2);
                    if (dividerTop != null) {
                        id2 = ViewIds.logo;
                        AppCompatImageView logoView = ViewBindings.findChildViewById(root, id2);
                        if (logoView != null) {
                            id2 = ViewIds.dividerBottom;
                            View dividerBottom = ViewBindings.findChildViewById(root, id2);
                            if (dividerBottom != null) {
                                id2 = ViewIds.bottomPanel;
                                RelativeLayout bottomPanel = ViewBindings.findChildViewById(root, id2);
                                if (bottomPanel != null) {
                                    id2 = ViewIds.contentLayout;
                                    ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id2);
                                    if (contentLayout != null) {
                                        id2 = ViewIds.overlayOne;
                                        View overlayOne = ViewBindings.findChildViewById(root, id2);
                                        if (overlayOne != null) {
                                            id2 = ViewIds.overlayTwo;
                                            View overlayTwo = ViewBindings.findChildViewById(root, id2);
                                            if (overlayTwo != null) {
                                                // The view found here goes to the singleNormal
                                                // field, not to one named after overlayThree.
                                                id2 = ViewIds.overlayThree;
                                                View overlayThree = ViewBindings.findChildViewById(root, id2);
                                                if (overlayThree != null) {
                                                    id2 = ViewIds.title;
                                                    AppCompatTextView titleText = ViewBindings.findChildViewById(root, id2);
                                                    if (titleText != null) {
                                                        // The arguments follow the constructor's parameter
                                                        // order, so dividerBottom becomes multiNormal and
                                                        // overlayThree becomes singleNormal.
                                                        return new SurveyOptionBinding((LinearLayoutCompat) root, headerContainer, leftPanel, rightPanel, dividerTop, logoView, dividerBottom, bottomPanel, contentLayout, overlayOne, overlayTwo, overlayThree, titleText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id into its full resource name for the message; it
        // throws its own exception if the id has no name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id2)));
    }

    /**
     * Inflates with no parent, so the root's XML layout params are dropped and the caller must
     * attach the view.
     */
    public static SurveyOptionBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater only to size layout params; the view is attached by
     * addView, and only when attachToParent is true.
     */
    public static SurveyOptionBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ViewLayouts.surveyOption, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
