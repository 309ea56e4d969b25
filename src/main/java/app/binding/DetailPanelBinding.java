/*
 * Looks up a fixed set of child views of an already inflated panel by resource id and keeps a
 * typed reference to each in public final fields. The static bind method is the only factory: it
 * searches for each id in a fixed order, stops at the first one that is absent, and throws with
 * that id's resource name. Only when every lookup succeeds does it call the constructor. There is
 * no inflate method, so the caller must obtain the root view first, and the binding only holds
 * references without setting any values or listeners on the views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.mivelor.lib.common.ui.typeface.MediumTextView;
import com.mivelor.lib.common.ui.typeface.SemiBoldTextView;

import app.R;

/**
 * Holds one field per bound view, each assigned once in the constructor and final afterwards, so a
 * binding stays tied to the view tree it was built from.
 */
public final class DetailPanelBinding {
    /**
     * Root passed to bind, stored as a plain View and never cast, so any view type may serve as
     * the root.
     */
    public final View rootView;

    public final MediumTextView primaryText;

    public final MediumTextView secondaryText;

    public final LinearLayout sectionOne;

    public final AppCompatImageView iconOne;

    public final LinearLayout sectionTwo;

    public final AppCompatImageView iconTwo;

    public final SemiBoldTextView labelText;

    /**
     * Refers to the view found under R.id.detail_section_three, which the constructor receives as
     * its sectionThree parameter.
     */
    public final LinearLayout playbackControlNextButton;

    public final AppCompatImageView iconThree;

    /**
     * Refers to the view found under R.id.detail_section_four, which the constructor receives as
     * sectionFour.
     */
    public final LinearLayout playbackControlPreviousButton;

    public final AppCompatImageView iconFour;

    public final LinearLayout sectionFive;

    public final LinearLayout sectionSix;

    public final AppCompatImageView iconFive;

    public final MediumTextView valueText;

    public final LinearLayout sectionSeven;

    public final AppCompatImageView iconSix;

    /**
     * Material Slider found under R.id.detail_slider; this class sets no range, value or listener
     * on it.
     */
    public final Slider slider;

    public final LinearLayout sectionEight;

    public final SemiBoldTextView nameText;

    public final View dividerView;

    public final Guideline guideline;

    /**
     * Refers to the view found under R.id.detail_section_nine, which the constructor receives as
     * sectionNine.
     */
    public final LinearLayout playbackListHolder;

    public final LinearLayout sectionTen;

    public final CardView cardView;

    /**
     * RecyclerView found under R.id.detail_recycler; this binding attaches no adapter or layout
     * manager, and a RecyclerView shows no items until both are set.
     */
    public final RecyclerView recyclerView;

    /**
     * Refers to the plain View found under R.id.detail_divider_two, which the constructor receives
     * as dividerTwo.
     */
    public final View playbackMask;

    public final LinearLayout sectionEleven;

    public final SemiBoldTextView detailOne;

    public final SemiBoldTextView detailTwo;

    public final SemiBoldTextView detailThree;

    public final SemiBoldTextView detailFour;

    /**
     * Arguments are positional and many share a type, so swapping two LinearLayout or
     * SemiBoldTextView arguments still compiles but binds the wrong views. No argument is checked
     * for null here; bind guarantees each one is non-null before calling this constructor.
     */
    public DetailPanelBinding(View rootView, MediumTextView primaryText,
            MediumTextView secondaryText, LinearLayout sectionOne,
            AppCompatImageView iconOne, LinearLayout sectionTwo,
            AppCompatImageView iconTwo, SemiBoldTextView labelText,
            LinearLayout sectionThree, AppCompatImageView iconThree,
            LinearLayout sectionFour, AppCompatImageView iconFour,
            LinearLayout sectionFive, LinearLayout sectionSix,
            AppCompatImageView iconFive, MediumTextView valueText,
            LinearLayout sectionSeven, AppCompatImageView iconSix, Slider slider,
            LinearLayout sectionEight, SemiBoldTextView nameText, View dividerView,
            Guideline guideline, LinearLayout sectionNine, LinearLayout sectionTen,
            CardView cardView, RecyclerView recyclerView, View dividerTwo,
            LinearLayout sectionEleven, SemiBoldTextView detailOne,
            SemiBoldTextView detailTwo, SemiBoldTextView detailThree,
            SemiBoldTextView detailFour) {
        this.rootView = rootView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.sectionOne = sectionOne;
        this.iconOne = iconOne;
        this.sectionTwo = sectionTwo;
        this.iconTwo = iconTwo;
        this.labelText = labelText;
        this.playbackControlNextButton = sectionThree;
        this.iconThree = iconThree;
        this.playbackControlPreviousButton = sectionFour;
        this.iconFour = iconFour;
        this.sectionFive = sectionFive;
        this.sectionSix = sectionSix;
        this.iconFive = iconFive;
        this.valueText = valueText;
        this.sectionSeven = sectionSeven;
        this.iconSix = iconSix;
        this.slider = slider;
        this.sectionEight = sectionEight;
        this.nameText = nameText;
        this.dividerView = dividerView;
        this.guideline = guideline;
        this.playbackListHolder = sectionNine;
        this.sectionTen = sectionTen;
        this.cardView = cardView;
        this.recyclerView = recyclerView;
        this.playbackMask = dividerTwo;
        this.sectionEleven = sectionEleven;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.detailThree = detailThree;
        this.detailFour = detailFour;
    }

    /**
     * Resolves every child id against rootView and either returns a fully populated binding or
     * throws NullPointerException naming the first id with no matching descendant. The lookups run
     * in field order, so if several views are absent only the earliest in this sequence is
     * reported, and later ids are never searched.
     */
    public static DetailPanelBinding bind(View rootView) {
        // Holds the id of the lookup currently being tried, which is what the error path after the
        // labeled block reports, so it must be assigned before each findChildViewById call.
        int id;
        // Every failed lookup breaks out of this labeled block, skipping the return and falling
        // through to the error code below; a run in which all lookups succeed returns from inside
        // the block and never reaches that code.
        missingId: {
            id = R.id.detail_primary_text;
            // findChildViewById searches rootView's descendants for the id and returns null when
            // none matches. The result is checked against the declared variable type on
            // assignment, so a view of another class under this id throws ClassCastException
            // instead of being reported as missing.
            MediumTextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }
            id = R.id.detail_secondary_text;
            MediumTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }
            id = R.id.detail_section_one;
            LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }
            id = R.id.detail_icon_one;
            AppCompatImageView iconOne = ViewBindings.findChildViewById(rootView, id);
            if (iconOne == null) {
                break missingId;
            }
            id = R.id.detail_section_two;
            LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }
            id = R.id.detail_icon_two;
            AppCompatImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
            if (iconTwo == null) {
                break missingId;
            }
            id = R.id.detail_label_text;
            SemiBoldTextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            id = R.id.detail_section_three;
            LinearLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
            if (sectionThree == null) {
                break missingId;
            }
            id = R.id.detail_icon_three;
            AppCompatImageView iconThree = ViewBindings.findChildViewById(rootView, id);
            if (iconThree == null) {
                break missingId;
            }
            id = R.id.detail_section_four;
            LinearLayout sectionFour = ViewBindings.findChildViewById(rootView, id);
            if (sectionFour == null) {
                break missingId;
            }
            id = R.id.detail_icon_four;
            AppCompatImageView iconFour = ViewBindings.findChildViewById(rootView, id);
            if (iconFour == null) {
                break missingId;
            }
            id = R.id.detail_section_five;
            LinearLayout sectionFive = ViewBindings.findChildViewById(rootView, id);
            if (sectionFive == null) {
                break missingId;
            }
            id = R.id.detail_section_six;
            LinearLayout sectionSix = ViewBindings.findChildViewById(rootView, id);
            if (sectionSix == null) {
                break missingId;
            }
            id = R.id.detail_icon_five;
            AppCompatImageView iconFive = ViewBindings.findChildViewById(rootView, id);
            if (iconFive == null) {
                break missingId;
            }
            id = R.id.detail_value_text;
            MediumTextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }
            id = R.id.detail_section_seven;
            LinearLayout sectionSeven = ViewBindings.findChildViewById(rootView, id);
            if (sectionSeven == null) {
                break missingId;
            }
            id = R.id.detail_icon_six;
            AppCompatImageView iconSix = ViewBindings.findChildViewById(rootView, id);
            if (iconSix == null) {
                break missingId;
            }
            id = R.id.detail_slider;
            Slider slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }
            id = R.id.detail_section_eight;
            LinearLayout sectionEight = ViewBindings.findChildViewById(rootView, id);
            if (sectionEight == null) {
                break missingId;
            }
            id = R.id.detail_name_text;
            SemiBoldTextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.detail_divider;
            // Declared as plain View, so any view class under R.id.detail_divider is accepted
            // without a type check failing.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.detail_guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }
            id = R.id.detail_section_nine;
            LinearLayout sectionNine = ViewBindings.findChildViewById(rootView, id);
            if (sectionNine == null) {
                break missingId;
            }
            id = R.id.detail_section_ten;
            LinearLayout sectionTen = ViewBindings.findChildViewById(rootView, id);
            if (sectionTen == null) {
                break missingId;
            }
            id = R.id.detail_card;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }
            id = R.id.detail_recycler;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.detail_divider_two;
            View dividerTwo = ViewBindings.findChildViewById(rootView, id);
            if (dividerTwo == null) {
                break missingId;
            }
            id = R.id.detail_section_eleven;
            LinearLayout sectionEleven = ViewBindings.findChildViewById(rootView, id);
            if (sectionEleven == null) {
                break missingId;
            }
            id = R.id.detail_one;
            SemiBoldTextView detailOne = ViewBindings.findChildViewById(rootView, id);
            if (detailOne == null) {
                break missingId;
            }
            id = R.id.detail_two;
            SemiBoldTextView detailTwo = ViewBindings.findChildViewById(rootView, id);
            if (detailTwo == null) {
                break missingId;
            }
            id = R.id.detail_three;
            SemiBoldTextView detailThree = ViewBindings.findChildViewById(rootView, id);
            if (detailThree == null) {
                break missingId;
            }
            id = R.id.detail_four;
            SemiBoldTextView detailFour = ViewBindings.findChildViewById(rootView, id);
            if (detailFour == null) {
                break missingId;
            }

            // Reached only after every lookup above returned non-null; the argument order must
            // match the constructor's parameter list exactly, because the types alone do not tell
            // the arguments apart.
            return new DetailPanelBinding(rootView, primaryText, secondaryText, sectionOne, iconOne, sectionTwo,
                    iconTwo, labelText, sectionThree, iconThree, sectionFour, iconFour, sectionFive, sectionSix,
                    iconFive, valueText, sectionSeven, iconSix, slider, sectionEight, nameText, dividerView, guideline,
                    sectionNine, sectionTen, cardView, recyclerView, dividerTwo, sectionEleven, detailOne, detailTwo,
                    detailThree, detailFour);
        }
        // Turns the last id tried into its resource name, of the form package:id/entry. For
        // example, if detail_slider was absent, id still holds R.id.detail_slider and the message
        // ends in id/detail_slider.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
