/*
 * Builds a two-state toggle from an inflated layout with a background and a round thumb. The
 * constructor picks on and off tint colors from styled attributes, with built-in defaults, and
 * tints the children for the initial checked state. A posted task sizes the children once the root
 * has a size, computes thumbTravel, and places the thumb without animation. After that, toggle
 * flips the state, retints both children and animates the thumb between translation 0 and
 * thumbTravel.
 */
package com.mivelor.lib.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.ColorRes;
import app.DimenRes;
import app.StyleableRes;
import app.binding2.ContainerBinding;
import app.util.ViewExtensionsKt;

/**
 * Custom switch button.
 */
public final class SwitchButton extends LinearLayout {
    /**
     * Current state; the posted sizing task and toggle both read it to decide where the thumb
     * goes.
     */
    public boolean checked;

    /**
     * Color resource ids for the off and on tints; setChecked uses the on pair when checked and
     * the off pair otherwise.
     */
    public int backgroundOffRes;
    public int thumbOffRes;
    public int backgroundOnRes;
    public int thumbOnRes;
    /**
     * Horizontal distance in pixels between the unchecked thumb (translation 0) and the checked
     * one; it stays 0 until the posted sizing task has run.
     */
    public float thumbTravel;
    public ContainerBinding binding;

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The layout is inflated and attached to this view, and binding gives typed access to its
        // root, background and thumb.
        binding = ContainerBinding.inflate(LayoutInflater.from(context), this, true);

        // Defaults are assigned before the attributes are read because getResourceId returns the
        // value passed in when an attribute is absent; both thumb states default to the same
        // color.
        backgroundOffRes = ColorRes.switchBackgroundOff;
        thumbOffRes = ColorRes.switchThumb;
        backgroundOnRes = ColorRes.switchBackgroundOn;
        thumbOnRes = ColorRes.switchThumb;
        setBackgroundColor(context.getColor(ColorRes.switchFrame));

        TypedArray styleable = null;
        try {
            // Values resolve from the XML attributes first, then the default style attribute, then
            // the default style resource.
            styleable = context.getTheme().obtainStyledAttributes(
                    attrs, StyleableRes.switchButton, defStyleAttr, defStyleRes
            );
            backgroundOffRes = styleable.getResourceId(StyleableRes.switchButtonBackgroundOff, backgroundOffRes);
            thumbOffRes = styleable.getResourceId(StyleableRes.switchButtonThumbOff, thumbOffRes);
            backgroundOnRes = styleable.getResourceId(StyleableRes.switchButtonBackgroundOn, backgroundOnRes);
            thumbOnRes = styleable.getResourceId(StyleableRes.switchButtonThumbOn, thumbOnRes);

            // The local shadows the field, and setChecked writes the field; the default is
            // unchecked.
            boolean checked = styleable.getBoolean(StyleableRes.switchButtonChecked, false);
            // This only tints the children, because the thumb cannot be positioned until the sizes
            // are known.
            setChecked(checked);
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws; the null check
            // covers the case where obtaining it failed.
            if (styleable != null) {
                styleable.recycle();
            }
        }

        float thumbInset = getResources().getDimension(DimenRes.switchThumbInset);
        // Posting defers the size reads until after layout; during construction getWidth and
        // getHeight would still be 0.
        binding.getRoot().post(() -> {
            // Example: a 100×40 px root with a 4 px inset gives a diameter of 40−8=32 and a travel
            // of (100−8)−32=60.
            float thumbDiameter = binding.getRoot().getHeight() - 2 * thumbInset;
            thumbTravel = (binding.getRoot().getWidth() - 2 * thumbInset) - thumbDiameter;

            ViewExtensionsKt.setSize(
                    binding.background,
                    binding.getRoot().getWidth(),
                    binding.getRoot().getHeight()
            );
            ViewExtensionsKt.setSizeFloat(binding.thumb, thumbDiameter, thumbDiameter);
            // Here checked is the field, so the thumb jumps straight to the position for the state
            // set in the constructor.
            binding.thumb.setTranslationX(checked ? thumbTravel : 0f);
        });

        View root = binding.getRoot();
        // The root copies the clickable and focusable flags the superclass constructor took from
        // XML, so a switch that is not clickable gets no tap handler.
        root.setClickable(isClickable());
        root.setFocusable(isFocusable());
        if (root.isClickable()) {
            root.setOnClickListener(v -> toggle());
        }
    }

    private void setChecked(boolean checked) {
        this.checked = checked;

        final int backRes = (this.checked ? backgroundOnRes : backgroundOffRes);
        final int thumbRes = (this.checked ? thumbOnRes : thumbOffRes);
        ViewExtensionsKt.setBackgroundTint(binding.background, backRes);
        ViewExtensionsKt.setBackgroundTint(binding.thumb, thumbRes);
    }

    /**
     * Calling this with the current state does nothing; otherwise toggle flips the state and
     * animates the thumb.
     */
    public final void animateChecked(boolean checked) {
        if (checked != this.checked) {
            toggle();
        }
    }

    /**
     * Synchronized on the instance, so concurrent toggles cannot interleave the flip, the retint
     * and the start of the animation.
     */
    public final synchronized void toggle() {
        setChecked(!checked);
        View thumb = binding.thumb;
        thumb.clearAnimation();
        if (checked) {
            float delta = thumbTravel;
            // If sizing has not run yet, the travel is 0 and a check leaves the thumb in place;
            // the posted task later places it from the field.
            if (delta > 0) {
                thumb.animate().translationX(delta).start();
            }
        } else {
            thumb.animate().translationX(0f).start();
        }
    }
}
