/*
 * Binds the star strip of the rating dialog: bind looks up eighteen children of a ConstraintLayout
 * root by id, five empty stars, five solid stars, five ripples and three Group widgets, and builds
 * the binding or throws naming the first missing id. It has no inflate method; RatingBinding.bind
 * calls it with the view found under R.id.rating_stars.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for the five stars of the rating dialog: empty stars, solid stars and the ripple behind each.
 */
public final class RatingStarsBinding {
    /**
     * bind fills this with the view it was given, cast to ConstraintLayout; the Group fields below
     * work only inside a ConstraintLayout.
     */
    public final ConstraintLayout rootView;

    /**
     * The star and ripple fields are numbered 1 to 5 in step with their ids, e.g. emptyStar3 is
     * the view under R.id.empty_star_3 and ratingRipple3 the one under R.id.rating_ripple_3.
     */
    public final AppCompatImageView emptyStar1;

    public final AppCompatImageView emptyStar2;

    public final AppCompatImageView emptyStar3;

    public final AppCompatImageView emptyStar4;

    public final AppCompatImageView emptyStar5;

    /**
     * Solid stars have their own ids separate from the empty ones; bind requires both sets of
     * five.
     */
    public final AppCompatImageView solidStar1;

    public final AppCompatImageView solidStar2;

    public final AppCompatImageView solidStar3;

    public final AppCompatImageView solidStar4;

    public final AppCompatImageView solidStar5;

    public final View ratingRipple1;

    public final View ratingRipple2;

    public final View ratingRipple3;

    public final View ratingRipple4;

    public final View ratingRipple5;

    /**
     * A ConstraintLayout Group holds no children; setting its visibility applies to every view it
     * references in the layout, so one call can show or hide a set.
     */
    public final Group ratingEmptyStars;

    public final Group ratingRipples;

    public final Group ratingSolidStars;

    /**
     * Stores the views without checks; bind calls it only after all eighteen lookups succeeded, so
     * the fields are non-null when built there.
     */
    public RatingStarsBinding(ConstraintLayout rootView, AppCompatImageView emptyStar1, AppCompatImageView emptyStar2, AppCompatImageView emptyStar3, AppCompatImageView emptyStar4, AppCompatImageView emptyStar5, AppCompatImageView solidStar1, AppCompatImageView solidStar2, AppCompatImageView solidStar3, AppCompatImageView solidStar4, AppCompatImageView solidStar5, View ratingRipple1, View ratingRipple2, View ratingRipple3, View ratingRipple4, View ratingRipple5, Group ratingEmptyStars, Group ratingRipples, Group ratingSolidStars) {
        this.rootView = rootView;
        this.emptyStar1 = emptyStar1;
        this.emptyStar2 = emptyStar2;
        this.emptyStar3 = emptyStar3;
        this.emptyStar4 = emptyStar4;
        this.emptyStar5 = emptyStar5;
        this.solidStar1 = solidStar1;
        this.solidStar2 = solidStar2;
        this.solidStar3 = solidStar3;
        this.solidStar4 = solidStar4;
        this.solidStar5 = solidStar5;
        this.ratingRipple1 = ratingRipple1;
        this.ratingRipple2 = ratingRipple2;
        this.ratingRipple3 = ratingRipple3;
        this.ratingRipple4 = ratingRipple4;
        this.ratingRipple5 = ratingRipple5;
        this.ratingEmptyStars = ratingEmptyStars;
        this.ratingRipples = ratingRipples;
        this.ratingSolidStars = ratingSolidStars;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Children are looked up in field order; the first one missing is named in the exception.
     */
    public static RatingStarsBinding bind(View rootView) {
        // Set before each lookup, so after a break it still names the child that was missing.
        int id;
        // Labeled block: a failed lookup breaks to the throw after it, a full pass returns from
        // inside.
        missingId: {
            // Lookups run in field order, empty stars, solid stars, ripples, then groups, so if
            // both solid_star_2 and rating_ripple_4 are missing the message names solid_star_2.
            id = R.id.empty_star_1;
            // The type is inferred from the variable, so a view of another class under this id
            // throws ClassCastException, not the missing-view message.
            AppCompatImageView emptyStar1 = ViewBindings.findChildViewById(rootView, id);
            if (emptyStar1 == null) {
                break missingId;
            }
            id = R.id.empty_star_2;
            AppCompatImageView emptyStar2 = ViewBindings.findChildViewById(rootView, id);
            if (emptyStar2 == null) {
                break missingId;
            }
            id = R.id.empty_star_3;
            AppCompatImageView emptyStar3 = ViewBindings.findChildViewById(rootView, id);
            if (emptyStar3 == null) {
                break missingId;
            }
            id = R.id.empty_star_4;
            AppCompatImageView emptyStar4 = ViewBindings.findChildViewById(rootView, id);
            if (emptyStar4 == null) {
                break missingId;
            }
            id = R.id.empty_star_5;
            AppCompatImageView emptyStar5 = ViewBindings.findChildViewById(rootView, id);
            if (emptyStar5 == null) {
                break missingId;
            }
            id = R.id.solid_star_1;
            AppCompatImageView solidStar1 = ViewBindings.findChildViewById(rootView, id);
            if (solidStar1 == null) {
                break missingId;
            }
            id = R.id.solid_star_2;
            AppCompatImageView solidStar2 = ViewBindings.findChildViewById(rootView, id);
            if (solidStar2 == null) {
                break missingId;
            }
            id = R.id.solid_star_3;
            AppCompatImageView solidStar3 = ViewBindings.findChildViewById(rootView, id);
            if (solidStar3 == null) {
                break missingId;
            }
            id = R.id.solid_star_4;
            AppCompatImageView solidStar4 = ViewBindings.findChildViewById(rootView, id);
            if (solidStar4 == null) {
                break missingId;
            }
            id = R.id.solid_star_5;
            AppCompatImageView solidStar5 = ViewBindings.findChildViewById(rootView, id);
            if (solidStar5 == null) {
                break missingId;
            }
            id = R.id.rating_ripple_1;
            // Ripples are typed as plain View, so any view class under these ids passes the
            // lookup.
            View ratingRipple1 = ViewBindings.findChildViewById(rootView, id);
            if (ratingRipple1 == null) {
                break missingId;
            }
            id = R.id.rating_ripple_2;
            View ratingRipple2 = ViewBindings.findChildViewById(rootView, id);
            if (ratingRipple2 == null) {
                break missingId;
            }
            id = R.id.rating_ripple_3;
            View ratingRipple3 = ViewBindings.findChildViewById(rootView, id);
            if (ratingRipple3 == null) {
                break missingId;
            }
            id = R.id.rating_ripple_4;
            View ratingRipple4 = ViewBindings.findChildViewById(rootView, id);
            if (ratingRipple4 == null) {
                break missingId;
            }
            id = R.id.rating_ripple_5;
            View ratingRipple5 = ViewBindings.findChildViewById(rootView, id);
            if (ratingRipple5 == null) {
                break missingId;
            }
            id = R.id.rating_empty_stars;
            // A Group is a View subclass, so findChildViewById finds it like any other child.
            Group ratingEmptyStars = ViewBindings.findChildViewById(rootView, id);
            if (ratingEmptyStars == null) {
                break missingId;
            }
            id = R.id.rating_ripples;
            Group ratingRipples = ViewBindings.findChildViewById(rootView, id);
            if (ratingRipples == null) {
                break missingId;
            }
            id = R.id.rating_solid_stars;
            Group ratingSolidStars = ViewBindings.findChildViewById(rootView, id);
            if (ratingSolidStars == null) {
                break missingId;
            }
            // The cast requires the included layout's root to be a ConstraintLayout, or this
            // throws ClassCastException.
            return new RatingStarsBinding((ConstraintLayout) rootView, emptyStar1, emptyStar2, emptyStar3, emptyStar4, emptyStar5, solidStar1, solidStar2, solidStar3, solidStar4, solidStar5, ratingRipple1, ratingRipple2, ratingRipple3, ratingRipple4, ratingRipple5, ratingEmptyStars, ratingRipples, ratingSolidStars);
        }
        // getResourceName gives the id's package:type/entry name, e.g. one ending in
        // id/empty_star_1, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Not caught by RatingBinding.bind, so this exception and its star id reach whoever called
        // inflate or bind there.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
