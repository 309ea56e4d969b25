/*
 * Builds a vertical survey form of card-styled question groups, each with a title, required mark,
 * hidden warning and single- or multiple-choice options. rebuild adds a spacer and an optional
 * header card, and addGroup then appends one card per call, keyed by tag in headerViews and
 * requiredFlags. Option clicks pass from OptionView through a per-group callback that updates
 * selectedOptions, clears that card's warning and notifies optionClickedListener. validate reads
 * these maps and either hands the selections to a success callback or marks unanswered required
 * cards and reports the top-most one.
 */
package com.mivelor.lib.common.ui;

import kotlin.Unit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppConfig;
import app.ColorRes;
import app.DimenRes;
import app.StyleableRes;
import app.binding2.ListItemBinding;
import app.binding2.SurveyOptionBinding;
import app.binding2.TextRowBinding;
import app.util.DeviceUtils;
import app.util.FontWeight;
import app.util.TransitionHelper;
import app.util.ViewExtensionsKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * A survey group view.
 *
 */
public final class SurveyGroupView extends LinearLayout {

    public final LayoutInflater inflater;

    public final Typeface lightTypeface;

    public final Typeface regularTypeface;

    public final Typeface semiBoldTypeface;

    /**
     * Invoked with the group tag, the 1-based option number and the checked state, after the
     * selection maps already reflect the click.
     */
    public Function3 optionClickedListener;

    public int chosenIconColor;

    public int chosenBackgroundColor;

    public int normalColor;

    public int textColor;

    public int warningColor;

    /**
     * Pixels; used as margin and padding and, cast to int, as the spacer height.
     */
    public float spacing;

    public float elevation;

    /**
     * Card background drawable id; 0 keeps each card's inflated background.
     */
    public int backgroundResId;

    public String description;

    public String title;

    /**
     * Tag to the group's ListItemBinding, so validate can reach its card, warning and top
     * position.
     */
    public final Map headerViews;

    /**
     * Tag to whether an answer is required; validate walks this map in insertion order.
     */
    public final Map requiredFlags;

    /**
     * Tag to a mutable list of chosen 1-based option numbers; this map itself is passed to the
     * success callback.
     */
    public final Map selectedOptions;

    public final Map pendingOptions;

    public SurveyGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurveyGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SurveyGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflater = LayoutInflater.from(context);

        AppConfig.Companion companion = AppConfig.Companion;
        lightTypeface = companion.getInstance().getTypeface(FontWeight.LIGHT);
        regularTypeface = companion.getInstance().getTypeface(FontWeight.REGULAR);
        semiBoldTypeface = companion.getInstance().getTypeface(FontWeight.SEMIBOLD);

        // Fallback colors, replaced by any matching styled attribute below.
        chosenIconColor = Color.WHITE;
        chosenBackgroundColor = Color.GREEN;
        normalColor = Color.GRAY;
        textColor = Color.BLACK;
        warningColor = Color.RED;
        spacing = context.getResources().getDimension(DimenRes.SPACING);
        elevation = context.getResources().getDimension(DimenRes.ELEVATION);

        headerViews = new LinkedHashMap();
        requiredFlags = new LinkedHashMap();
        selectedOptions = new LinkedHashMap();
        pendingOptions = new LinkedHashMap();

        setBackgroundColor(context.getColor(ColorRes.BACKGROUND));

        setOrientation(LinearLayout.VERTICAL);

        // Deferred until this view has been laid out, when its parents are attached and their
        // clipping can be disabled.
        ViewExtensionsKt.doOnLayout(
            this,
            new Function0() {
                @Override
                public Object invoke() {
                    disableClipping();
                    return Unit.INSTANCE;
                }

                private final void disableClipping() {
                    ViewExtensionsKt.disableParentClipping(SurveyGroupView.this);
                }
            }
        );

        TypedArray a = null;
        try {
            a = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.SURVEY_GROUP_VIEW, defStyleAttr, defStyleRes);

            // Each lookup falls back to the value already in the field, so the defaults above
            // survive when an attribute is unset.
            chosenIconColor = a.getColor(StyleableRes.CHOSEN_ICON_COLOR, chosenIconColor);

            chosenBackgroundColor = a.getColor(StyleableRes.CHOSEN_BACKGROUND_COLOR, chosenBackgroundColor);
            normalColor = a.getColor(StyleableRes.NORMAL_COLOR, normalColor);
            textColor = a.getColor(StyleableRes.TEXT_COLOR, textColor);
            warningColor = a.getColor(StyleableRes.WARNING_COLOR, warningColor);
            backgroundResId = a.getResourceId(StyleableRes.BACKGROUND_RES_ID, backgroundResId);
            spacing = a.getDimension(StyleableRes.SPACING, spacing);
            elevation = a.getDimension(StyleableRes.ELEVATION, elevation);

            // Either may be null; a null title makes rebuild skip the header card.
            description = a.getString(StyleableRes.DESCRIPTION);
            title = a.getString(StyleableRes.TITLE);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Runs after the attributes are read, because it uses title, description, colors and
        // spacing.
        rebuild();
    }

    public final void setOptionClickedListener(final Function3 listener) {
        optionClickedListener = listener;
    }

    public final void validate(Function1 success, Function1 failure) {
        // Stays MAX_VALUE only if no visible required group is unanswered, which selects the
        // success branch below.
        int topMost = Integer.MAX_VALUE;

        Context context = getContext();
        int stroke = (int) DeviceUtils.getDimension(context, DimenRes.STROKE_WIDTH);

        for (Map.Entry entry : (Set<Map.Entry>) requiredFlags.entrySet()) {
            final String tag = (String) entry.getKey();
            boolean required = ((Boolean) entry.getValue()).booleanValue();
            List chosen = (List) selectedOptions.get(tag);
            // A required group fails whether its list is missing or has been emptied by
            // unselecting every option.
            if (required && (chosen == null || chosen.isEmpty())) {
                ListItemBinding row = (ListItemBinding) headerViews.get(tag);
                // INVISIBLE cards are still checked.
                if (row != null && row.getRoot().getVisibility() != View.GONE) {
                    LinearLayoutCompat warning = row.warning;
                    ViewExtensionsKt.show(warning);

                    //keep track of the top-most unanswered group
                    int top = row.getRoot().getTop();
                    // e.g. failing cards with tops 240 and 80 give 80, so the failure callback
                    // receives the highest card's top within this view.
                    topMost = Math.min(topMost, top);

                    LinearLayoutCompat layout = row.getRoot();
                    ViewExtensionsKt.setBackgroundStroke(layout, stroke, warningColor);
                }
            }
        }

        if (topMost == Integer.MAX_VALUE) {
            success.invoke(selectedOptions);
        } else {
            failure.invoke(topMost);
        }
    }

    public static void addGroup$default(SurveyGroupView view, int titleResId, List options, boolean single,
            boolean required, String tag, OptionGroupStyle style, int mask, Object marker) {
        // When bit 0x20 of mask is set, style is replaced by null; the other mask bits and marker
        // are not read.
        view.addGroup(titleResId, options, single, required, tag, (mask & 0x20) != 0 ? null : style);
    }

    public final void addGroup(int titleResId, List options, final boolean single, boolean required,
            final String tag, OptionGroupStyle style) {
        // The card is added first and keyed by tag; calling again with the same tag overwrites
        // both map entries and shares its selection list, while both cards stay on screen.
        final ListItemBinding group = ListItemBinding.inflate(inflater);
        addView(group.getRoot());

        int margin = (int) spacing;
        LinearLayoutCompat header = group.headerView;
        ViewExtensionsKt.setPaddingAll(header, margin);

        TextView titleView = group.subtitleText;
        titleView.setText(titleResId);
        titleView.setTextColor(textColor);

        // Per-group map from 0-based position to OptionView, captured by every option's callback
        // so single-choice clicks can unselect the others.
        final Map optionViews = new LinkedHashMap();
        int index = 0;
        for (Object o : options) {
            // position is the map key, number the 1-based value stored and reported, e.g. the
            // third option has position 2 and number 3.
            final int position = index;
            final int number = index + 1;
            // Each element of options is read as a string resource id for that option's label.
            int optionTitle = ((Number) o).intValue();

            Function1 callback = new Function1() {
                @Override
                public Object invoke(Object checked) {
                    onOptionClicked((Boolean) checked);
                    return Unit.INSTANCE;
                }

                private final void onOptionClicked(boolean checked) {
                    if (single) {
                        //only one option of the group stays chosen
                        for (Map.Entry entry : (Set<Map.Entry>) optionViews.entrySet()) {
                            int key = ((Number) entry.getKey()).intValue();
                            OptionView option = (OptionView) entry.getValue();
                            // The clicked option is skipped because OptionView already selected it
                            // before calling back.
                            if (key != position) {
                                option.setSelected(false);
                            }
                        }
                        // Single choice keeps a one-element list, e.g. [2] becomes [3] when the
                        // third option is picked.
                        replaceInMap(selectedOptions, tag, number);
                    } else {
                        // Multiple choice adds or removes just this number; OptionView alternates
                        // the checked value, so the same number is not added twice in a row.
                        if (checked) {
                            addToMap(selectedOptions, tag, number);
                        } else {
                            removeFromMap(selectedOptions, tag, number);
                        }
                    }

                    // Any click clears this card's warning stroke and message, even one that
                    // unselects the last option.
                    LinearLayoutCompat layout = group.getRoot();
                    ViewExtensionsKt.setBackgroundStroke(layout, 0, 0);
                    LinearLayoutCompat warning = group.warning;
                    ViewExtensionsKt.hide(warning);

                    //any pending entry ends in an exception
                    Iterator iterator = pendingOptions.entrySet().iterator();
                    if (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        Intrinsics.checkNotNull(entry.getValue());
                        throw null;
                    }

                    // Optional, and called last so it sees the updated maps.
                    Function3 listener = optionClickedListener;
                    if (listener != null) {
                        listener.invoke(tag, number, checked);
                    }
                }
            };

            // Each OptionView inflates and wires its own row; rows go into the card body in list
            // order.
            OptionView option = new OptionView(optionTitle, single, callback);
            group.bodyView.addView(option.getView());
            optionViews.put(position, option);
            index = number;
        }

        Typeface regular = regularTypeface;
        // Null when AppConfig supplies no regular font, in which case the inflated typefaces stay.
        if (regular != null) {
            LinearLayoutCompat layout = group.getRoot();
            ViewExtensionsKt.applyTypeface(layout, regular);
        }

        TextView requiredMark = group.titleText;
        requiredMark.setTextColor(warningColor);
        requiredMark.setTypeface(semiBoldTypeface);
        // The required mark uses GONE, so it takes no space for optional groups.
        ViewExtensionsKt.setVisibleOrGone(requiredMark, required);

        LinearLayoutCompat warning = group.warning;
        // Hidden at creation; only validate shows it, and any option click hides it again.
        ViewExtensionsKt.hide(warning);
        ViewExtensionsKt.setPaddingAll(warning, margin);

        AppCompatImageView warningIcon = group.actionIcon;
        ViewExtensionsKt.setImageTint(warningIcon, warningColor, PorterDuff.Mode.SRC_ATOP);
        ViewExtensionsKt.setMargins(warningIcon, 0, 0, margin, 0);
        group.actionText.setTextColor(warningColor);

        // validate walks requiredFlags and finds the card in headerViews under the same tag.
        requiredFlags.put(tag, required);
        headerViews.put(tag, group);

        LinearLayoutCompat layout = group.getRoot();
        applyCardStyle(layout);
    }

    public final void rebuild() {
        // Removes every child, cards from addGroup included, while their map entries stay; the
        // constructor runs it before any group exists.
        removeAllViews();

        Context context = getContext();

        {
            View divider = new View(context);

            // Spacer one spacing tall, placed above every card.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) spacing
            );
            divider.setLayoutParams(layout);

            ViewExtensionsKt.setBackgroundColorRes(divider, ColorRes.BACKGROUND);
            addView(divider);
        }

        if (title != null) {
            TextRowBinding header = TextRowBinding.inflate(inflater);
            addView(header.getRoot());

            {
                LinearLayoutCompat container = header.rowContainer;
                ViewExtensionsKt.setMarginDp(container, spacing);

                AppCompatTextView primaryTag = header.primaryText;
                // The primary line shows the app name and the secondary line the description;
                // setTextOrHide is given description, which may be null.
                String name = DeviceUtils.getAppName(primaryTag.getContext());
                ViewExtensionsKt.setTextOrHide(primaryTag, name);
                primaryTag.setTextColor(textColor);
                primaryTag.setTypeface(semiBoldTypeface);

                TextView secondaryTag = header.secondaryText;
                ViewExtensionsKt.setTextOrHide(secondaryTag, description);
                secondaryTag.setTextColor(textColor);
                secondaryTag.setTypeface(semiBoldTypeface);

                TextView iconAbbr = header.iconView;
                // The title goes in the icon text slot, set in the light typeface.
                iconAbbr.setText(title);
                iconAbbr.setTextColor(textColor);
                iconAbbr.setTypeface(lightTypeface);

                LinearLayoutCompat layout = header.getRoot();
                applyCardStyle(layout);
            }
        }
    }

    public final void applyCardStyle(View v) {
        // An id of 0 keeps the view's inflated background.
        if (backgroundResId != 0) {
            v.setBackgroundResource(backgroundResId);
        }

        // spacing is truncated to int, e.g. 16.5 px becomes 16.
        int margin = (int) spacing;
        ViewExtensionsKt.setMargins(v, margin, 0, margin, margin);
        ViewExtensionsKt.setPaddingAll(v, margin);

        v.setElevation(elevation);
    }

    /**
     * Appends to the key's list, creating a mutable one-element list on first use; a key mapped to
     * null is left unchanged.
     */
    public final void addToMap(Map map, String key, int value) {
        if (map.containsKey(key)) {
            List list = (List) map.get(key);
            if (list != null) {
                list.add(value);
            }
        } else {
            map.put(
                key,
                CollectionsKt.mutableListOf(new Integer[]{value})
            );
        }
    }

    public final void removeFromMap(Map map, String key, int value) {
        List list = (List) map.get(key);
        if (list != null) {
            // Boxing makes List.remove(Object) be chosen, removing one occurrence of the value
            // rather than the element at that index; a missing key does nothing.
            list.remove(Integer.valueOf(value));
        }
    }

    /**
     * Leaves the key's list holding only value, e.g. [1, 4] becomes [3]; creates the list if the
     * key is absent.
     */
    public final void replaceInMap(Map map, String key, int value) {
        if (map.containsKey(key)) {
            List list = (List) map.get(key);
            if (list != null) {
                list.clear();
                list.add(value);
            }
        } else {
            map.put(
                key,
                CollectionsKt.mutableListOf(new Integer[]{value})
            );
        }
    }

    public static abstract class OptionGroupStyle {

    }

    /**
     * An inner class, so it uses the outer view's inflater, spacing and colors.
     */
    public final class OptionView {

        public final SurveyOptionBinding binding;

        /**
         * Kept in step with the four indicator views by updateState.
         */
        public boolean isSelected;

        public OptionView(int titleResId, final boolean single, final Function1 callback) {
            binding = SurveyOptionBinding.inflate(inflater);

            {
                //add margins to the holder
                LinearLayoutCompat holder = binding.holder;
                ViewExtensionsKt.setMarginDp(holder, spacing);

                // Single choice ignores clicks on an already selected option, so a tap cannot
                // clear it; multiple choice toggles and reports the new state.
                ViewExtensionsKt.setOnSafeClickListener(
                    holder,
                    new Function0() {
                        @Override
                        public Object invoke() {
                            run();
                            return Unit.INSTANCE;
                        }

                        private final void run() {
                            if (single) {
                                if (isSelected) {
                                    return;
                                }

                                updateState(true);
                                callback.invoke(Boolean.TRUE);
                            } else {
                                updateState(!isSelected);
                                callback.invoke(isSelected);
                            }
                        }
                    }
                );

                // bindStyle also resets the option to unselected, so every option starts unchosen.
                bindStyle(single);

                //option text
                TextView title = binding.titleText;
                title.setText(titleResId);
                title.setTextColor(textColor);

                //option text margin
                ViewExtensionsKt.setMargins(title, (int) spacing, 0, 0, 0);
            }
        }

        /**
         * Called by the group callback to unselect other options; it does not run callback, so no
         * listener event fires.
         */
        public final void setSelected(boolean selected) {
            updateState(selected);
        }

        public final View getView() {
            return binding.getRoot();
        }

        /**
         * Toggles both the single and the multi indicator pairs; the container visibility set in
         * bindStyle decides which pair shows.
         */
        public final void updateState(boolean selected) {
            isSelected = selected;

            View singleNormal = binding.singleNormal;
            ViewExtensionsKt.setVisibleOrGone(singleNormal, !isSelected);

            ConstraintLayout singleChosen = binding.contentLayout;
            ViewExtensionsKt.setVisibleOrGone(singleChosen, isSelected);

            View multiNormal = binding.multiNormal;
            ViewExtensionsKt.setVisibleOrGone(multiNormal, !isSelected);

            RelativeLayout multiChosen = binding.rightPanel;
            ViewExtensionsKt.setVisibleOrGone(multiChosen, isSelected);
        }

        /**
         * Shows either the single-choice or the multiple-choice container, never both, painting
         * normal indicators with normalColor and chosen ones with chosenBackgroundColor and
         * chosenIconColor.
         */
        public final SurveyOptionBinding bindStyle(boolean single) {
            //reset to normal state
            updateState(false);

            RelativeLayout singleContainer = binding.bottomPanel;
            ViewExtensionsKt.setVisibleOrGone(singleContainer, single);

            //normal state
            View singleNormal = binding.singleNormal;
            TransitionHelper.setBackgroundColor(singleNormal, normalColor);

            //chosen state
            View singleChosen = binding.overlayOne;
            TransitionHelper.setBackgroundColor(singleChosen, chosenBackgroundColor);
            View singleChosenIcon = binding.overlayTwo;
            TransitionHelper.setBackgroundColor(singleChosenIcon, chosenBackgroundColor);

            RelativeLayout multiSelectionContainer = binding.leftPanel;
            ViewExtensionsKt.setVisibleOrGone(multiSelectionContainer, !single);

            //normal state
            View multiNormal = binding.multiNormal;
            TransitionHelper.setBackgroundColor(multiNormal, normalColor);

            //chosen state
            View multiChosenBg = binding.dividerTop;
            TransitionHelper.setBackgroundColor(multiChosenBg, chosenBackgroundColor);
            AppCompatImageView multiChosenIcon = binding.logoView;
            ViewExtensionsKt.setImageTint(multiChosenIcon, chosenIconColor, PorterDuff.Mode.SRC_ATOP);

            return binding;
        }
    }
}
