/*
 * Binds the rating dialog layout to typed fields: inflate expands R.layout.rating and calls bind,
 * which looks up ten views by id and then hands the included star block to
 * RatingStarsBinding.bind. A missing view stops construction with a NullPointerException that
 * names its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.mivelor.lib.common.ui.SolidButton;

import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for the rating dialog; ratingStars binds the included star layout.
 */
public final class RatingBinding {
    public final FrameLayout rootView;

    public final SolidButton ratingButton;

    public final FrameLayout ratingCloseButton;

    public final AppCompatImageView ratingCloseIcon;

    public final LinearLayout ratingDialogBg;

    public final LinearLayout ratingDialogBody;

    public final LinearLayout ratingDialogCard;

    public final LinearLayout ratingDialogFg;

    public final FrameLayout ratingHead;

    public final AppCompatImageView ratingImage;

    public final AppCompatTextView ratingMessage;

    /**
     * A nested binding rather than a view; its root is the view found under R.id.rating_stars,
     * reached through ratingStars.getRoot().
     */
    public final RatingStarsBinding ratingStars;

    /**
     * Stores the views without checks; bind calls it only once every lookup, including the nested
     * star binding, has succeeded.
     */
    public RatingBinding(FrameLayout rootView, SolidButton ratingButton, FrameLayout ratingCloseButton, AppCompatImageView ratingCloseIcon, LinearLayout ratingDialogBg, LinearLayout ratingDialogBody, LinearLayout ratingDialogCard, LinearLayout ratingDialogFg, FrameLayout ratingHead, AppCompatImageView ratingImage, AppCompatTextView ratingMessage, RatingStarsBinding ratingStars) {
        this.rootView = rootView;
        this.ratingButton = ratingButton;
        this.ratingCloseButton = ratingCloseButton;
        this.ratingCloseIcon = ratingCloseIcon;
        this.ratingDialogBg = ratingDialogBg;
        this.ratingDialogBody = ratingDialogBody;
        this.ratingDialogCard = ratingDialogCard;
        this.ratingDialogFg = ratingDialogFg;
        this.ratingHead = ratingHead;
        this.ratingImage = ratingImage;
        this.ratingMessage = ratingMessage;
        this.ratingStars = ratingStars;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static RatingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RatingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the layout root, not the parent; the view
        // is added by hand below when asked.
        View root = inflater.inflate(R.layout.rating, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are looked up in field order; the first one missing is named in the exception.
     */
    public static RatingBinding bind(View rootView) {
        // Names the id being looked up, so after a break the message can report it.
        int id;
        // Labeled block: each failed lookup breaks out to the throw after it; the success path
        // returns from inside.
        missingId: {
            id = R.id.rating_button;
            // The type is inferred from the variable, so a view of another class under this id
            // throws ClassCastException instead of the missing-view message.
            SolidButton ratingButton = ViewBindings.findChildViewById(rootView, id);
            if (ratingButton == null) {
                break missingId;
            }
            id = R.id.rating_close_button;
            FrameLayout ratingCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (ratingCloseButton == null) {
                break missingId;
            }
            id = R.id.rating_close_icon;
            AppCompatImageView ratingCloseIcon = ViewBindings.findChildViewById(rootView, id);
            if (ratingCloseIcon == null) {
                break missingId;
            }
            id = R.id.rating_dialog_bg;
            LinearLayout ratingDialogBg = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogBg == null) {
                break missingId;
            }
            id = R.id.rating_dialog_body;
            LinearLayout ratingDialogBody = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogBody == null) {
                break missingId;
            }
            id = R.id.rating_dialog_card;
            LinearLayout ratingDialogCard = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogCard == null) {
                break missingId;
            }
            id = R.id.rating_dialog_fg;
            LinearLayout ratingDialogFg = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogFg == null) {
                break missingId;
            }
            id = R.id.rating_head;
            FrameLayout ratingHead = ViewBindings.findChildViewById(rootView, id);
            if (ratingHead == null) {
                break missingId;
            }
            id = R.id.rating_image;
            AppCompatImageView ratingImage = ViewBindings.findChildViewById(rootView, id);
            if (ratingImage == null) {
                break missingId;
            }
            id = R.id.rating_message;
            AppCompatTextView ratingMessage = ViewBindings.findChildViewById(rootView, id);
            if (ratingMessage == null) {
                break missingId;
            }
            id = R.id.rating_stars;
            // Kept as a plain View because RatingStarsBinding.bind does its own cast of this view
            // to ConstraintLayout.
            View ratingStarsView = ViewBindings.findChildViewById(rootView, id);
            if (ratingStarsView == null) {
                break missingId;
            }
            // Runs only after the ten direct lookups passed; a missing star child throws inside
            // RatingStarsBinding.bind, uncaught here, so the message names that star's id, not
            // rating_stars.
            RatingStarsBinding ratingStars = RatingStarsBinding.bind(ratingStarsView);
            // The cast requires the rating layout's root to be a FrameLayout, or this throws
            // ClassCastException.
            return new RatingBinding((FrameLayout) rootView, ratingButton, ratingCloseButton, ratingCloseIcon, ratingDialogBg, ratingDialogBody, ratingDialogCard, ratingDialogFg, ratingHead, ratingImage, ratingMessage, ratingStars);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so bind and inflate declare no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
