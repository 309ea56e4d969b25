/*
 * A button-like LinearLayout that inflates an icon-and-label layout into itself and styles it from
 * theme attributes. The constructor reads four colors plus font, caps, text size, text, icon,
 * outline and enabled values. It then picks the filled or outlined background and applies the
 * enabled or disabled style. The enabled flag and the four stored colors are shared state.
 * applyEnabledStyle and applyDisabledStyle set the flag and tint from the matching pair. The color
 * setters always store the new value but repaint only when the flag matches their state.
 */
package com.mivelor.lib.common.ui;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.ColorRes;
import app.DimenRes;
import app.DrawableRes;
import app.StyleableRes;
import app.binding2.ImageLabelBinding;
import app.ui2.BlendModeFilters;
import app.ui2.EmptyHelpers;
import app.util.DeviceUtils;
import app.util.ViewExtensionsKt;

import com.mivelor.lib.common.ui.typeface.SemiBoldTextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

public final class SolidButton extends LinearLayout {

    public String text;

    public Drawable icon;

    /**
     * Records which style was last applied, separately from View.isEnabled(); the color setters
     * read it to decide whether to repaint now.
     */
    public boolean enabled;

    /**
     * Stored as resolved ARGB colors, not resource ids; the setters below resolve ids before
     * storing.
     */
    public int enabledBackgroundColor;

    public int enabledTextColor;

    public int disabledBackgroundColor;

    public int disabledTextColor;

    public ImageLabelBinding binding;

    /**
     * A null drawable hides the icon view and leaves its previous image in place; a non-null
     * drawable shows the view and replaces the image.
     */
    private final void setIcon(Drawable drawable) {
        icon = drawable;

        AppCompatImageView icon = binding.icon;
        ViewExtensionsKt.setVisibleOrGone(icon, drawable != null);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
    }

    public final void setText(final String value) {
        text = value;
        binding.text.setText(value);
    }

    /**
     * Resolves the string resource and goes through setText(String) so the text field and the
     * label stay in step.
     */
    public final void setText(final int value) {
        setText(getContext().getString(value));
    }

    /**
     * A null id hides the icon; otherwise the id is resolved through AppCompatResources, which
     * also loads vector drawables.
     */
    public final void setIcon(final Integer res) {
        setIcon(res == null ? null : AppCompatResources.getDrawable(getContext(), res));
    }

    public SolidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SolidButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Attaches the inflated layout as a child of this view; every later step reaches its views
        // through binding, so this must come first.
        binding = ImageLabelBinding.inflate(LayoutInflater.from(context), this, true);

        // Defaults until the attributes below override them; enabled is set again by the style
        // call at the end of the constructor.
        enabled = true;
        text = "";

        setBackgroundColor(context.getColor(ColorRes.BACKGROUND));

        TypedArray a = null;
        try {
            // Values come from the XML attrs first, then from the default style attribute and
            // resource; each color falls back to a themed color when unset.
            a = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.SOLID_BUTTON, defStyleAttr, defStyleRes);

            enabledBackgroundColor = a.getColor(
                StyleableRes.ENABLED_BACKGROUND_COLOR,
                DeviceUtils.getColor(context, ColorRes.PRIMARY)
            );

            enabledTextColor = a.getColor(
                StyleableRes.ENABLED_TEXT_COLOR,
                DeviceUtils.getColor(context, ColorRes.ON_PRIMARY)
            );

            disabledBackgroundColor = a.getColor(
                StyleableRes.DISABLED_BACKGROUND_COLOR,
                DeviceUtils.getColor(context, ColorRes.DISABLED)
            );

            disabledTextColor = a.getColor(
                StyleableRes.DISABLED_TEXT_COLOR,
                DeviceUtils.getColor(context, ColorRes.ON_PRIMARY)
            );

            Result.Companion companion = Result.Companion;
            try {
                // An id of 0 means no font attribute, so the inflated typeface stays; any error
                // while loading is caught so construction carries on.
                int fontFamily = a.getResourceId(StyleableRes.FONT_FAMILY, 0);
                if (fontFamily > 0) {
                    Typeface typeface = ResourcesCompat.getFont(getContext(), fontFamily);
                    binding.text.setTypeface(typeface);
                }
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
            }

            binding.text.setAllCaps(a.getBoolean(StyleableRes.ALL_CAPS, false));

            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time as sp.
            float textSize = a.getDimension(
                StyleableRes.TEXT_SIZE,
                context.getResources().getDimension(DimenRes.DEFAULT_TEXT_SIZE)
            );
            binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // An id of 0 means no text attribute, leaving text as the empty string set above.
            int text = a.getResourceId(StyleableRes.TEXT, 0);
            if (text != 0) {
                setText(context.getString(text));
            }

            int icon = a.getResourceId(StyleableRes.ICON, 0);
            if (icon != 0) {
                setIcon(AppCompatResources.getDrawable(context, icon));
            }

            // The background must be set before the style call below, because tintBackground
            // recolors the root's current background drawable.
            if (a.getBoolean(StyleableRes.OUTLINED, false)) {
                binding.getRoot().setBackgroundResource(DrawableRes.BUTTON_OUTLINED);
            } else {
                binding.getRoot().setBackgroundResource(DrawableRes.BUTTON_FILLED);
            }

            // A missing attribute counts as enabled.
            if (a.getBoolean(StyleableRes.ENABLED, true)) {
                applyEnabledStyle();
            } else {
                applyDisabledStyle();
            }
        } finally {
            if (a != null) {
                // The finally block recycles the TypedArray even when a lookup throws.
                a.recycle();
            }
        }
    }

    public final void applyDisabledStyle() {
        enabled = false;
        LinearLayoutCompat layout = binding.getRoot();
        tintBackground(layout, disabledBackgroundColor);
        binding.text.setTextColor(disabledTextColor);
    }

    public final void applyEnabledStyle() {
        enabled = true;
        LinearLayoutCompat layout = binding.getRoot();
        tintBackground(layout, enabledBackgroundColor);
        binding.text.setTextColor(enabledTextColor);
    }

    /**
     * SRC_IN keeps the drawable's shape and alpha but replaces its color, so the filled or
     * outlined shape takes the new color; API 29 and up use the BlendMode filter, older versions
     * the PorterDuff overload.
     */
    public final void tintBackground(View view, int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            Drawable background = view.getBackground();
            EmptyHelpers.doNothing();
            background.setColorFilter(
                BlendModeFilters.obtainColorFilter(color, BlendMode.SRC_IN)
            );
        } else {
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Returns Unit when the font loaded and was applied, null when getFont gave null and the
     * typeface is unchanged, or a Kotlin Result failure wrapping the throwable when loading threw.
     */
    public final Object loadTypeface(int res) {
        Result.Companion companion = Result.Companion;
        try {
            Typeface typeface = ResourcesCompat.getFont(getContext(), res);
            Object o = null;
            if (typeface != null) {
                binding.text.setTypeface(typeface);
                o = Unit.INSTANCE;
            }
            return o;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            return ResultKt.createFailure(th);
        }
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Takes a color resource id. The resolved color is stored for the next applyDisabledStyle,
     * and tints the background now only while disabled.
     */
    public final void setDisabledBackgroundColor(int color) {
        disabledBackgroundColor = DeviceUtils.getColor(getContext(), color);

        LinearLayoutCompat layout = binding.getRoot();
        if (!enabled) {
            tintBackground(layout, disabledBackgroundColor);
        }
    }

    /**
     * Takes a color resource id; while disabled it repaints both label and icon at once, otherwise
     * only the stored value changes and the label picks it up at the next applyDisabledStyle.
     */
    public final void setDisabledTextColor(int color) {
        disabledTextColor = DeviceUtils.getColor(getContext(), color);

        if (!enabled) {
            SemiBoldTextView text = binding.text;
            ViewExtensionsKt.setTextColorRes(text, color);

            AppCompatImageView icon = binding.icon;
            ViewExtensionsKt.setImageTintRes(icon, color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Takes a color resource id and stores the resolved color for the next applyEnabledStyle.
     */
    public final void setEnabledBackgroundColor(int res) {
        enabledBackgroundColor = DeviceUtils.getColor(getContext(), res);

        // Like the text color, the background is tinted now only while enabled.
        LinearLayoutCompat layout = binding.getRoot();
        if (enabled) {
            tintBackground(layout, enabledBackgroundColor);
        }
    }

    /**
     * Takes a color resource id and draws the background's outline in it, STROKE_WIDTH wide.
     */
    public final void setEnabledStrokeColor(int res) {
        LinearLayoutCompat layout = binding.getRoot();
        // The pixel dimension is truncated to int, e.g. 1.5 px becomes 1.
        int width = (int) getResources().getDimension(DimenRes.STROKE_WIDTH);
        ViewExtensionsKt.setBackgroundStroke(layout, width, DeviceUtils.getColor(getContext(), res));
    }

    /**
     * Takes a color resource id; while enabled it tints label and icon now, otherwise the label
     * picks up the stored color at the next applyEnabledStyle.
     */
    public final void setEnabledTextColor(int color) {
        enabledTextColor = DeviceUtils.getColor(getContext(), color);

        if (enabled) {
            SemiBoldTextView text = binding.text;
            ViewExtensionsKt.setTextColorRes(text, color);

            AppCompatImageView icon = binding.icon;
            ViewExtensionsKt.setImageTintRes(icon, color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The listener goes on the inflated root; clearing this view's own listener leaves only
        // one handler.
        super.setOnClickListener(null);

        binding.getRoot().setOnClickListener(listener);
    }

}
