package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources.j_2;
import app.resources.k_2;

import l.t_2;

import v6.c_2;

public class MaterialThemeTintButton extends t_2 {

    public static final int defaultStyle = j_2.p;
    /**
     * Order matters: colors in the tint list are matched to these rows by index.
     */
    public static final int[][] checkedStates =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public boolean useMaterialThemeColors;
    public ColorStateList tintList;

    public MaterialThemeTintButton(Context context, AttributeSet attrs) {
        this(context, attrs, c6.a_2.K);
    }

    public MaterialThemeTintButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the default style first, so the superclass and attribute
        // lookups see the themed context.
        super(e7.a_2.c(context, attrs, defStyleAttr, defaultStyle), attrs, defStyleAttr);

        // Read attributes through the context handed to the superclass, not the one passed in.
        context = getContext();

        TypedArray attributes =
                r6.k_2.i(
                        context,
                        attrs,
                        k_2.I3,
                        defStyleAttr,
                        defaultStyle);

        // An explicit tint attribute is applied at once and then also blocks the theme tint in
        // onAttachedToWindow.
        if (attributes.hasValue(k_2.J3)) {
            t0.c_2.d(
                    this,
                    c_2.a(
                            context,
                            attributes,
                            k_2.J3));
        }

        useMaterialThemeColors = attributes.getBoolean(k_2.K3, false);

        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later theme changes do not update the colors.
        if (tintList == null) {
            int colorControlActivated = m6.a_2.d(this, c6.a_2.f);
            int colorOnSurface = m6.a_2.d(this, c6.a_2.j);
            int colorSurface = m6.a_2.d(this, c6.a_2.m);

            int[] colors = new int[checkedStates.length];
            // Enabled and checked shows the activated color at full opacity over the surface
            // color.
            colors[0] = m6.a_2.i(colorSurface, colorControlActivated, 1.0f);
            // Unchecked enabled uses on-surface at 54% opacity; both disabled states use 38%.
            colors[1] = m6.a_2.i(colorSurface, colorOnSurface, 0.54f);
            colors[2] = m6.a_2.i(colorSurface, colorOnSurface, 0.38f);
            colors[3] = m6.a_2.i(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(checkedStates, colors);
        }

        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Theme colors are applied only when no tint is set, so a tint from XML or code is kept.
        if (useMaterialThemeColors && t0.c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            t0.c_2.d(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the option off removes any tint, including one set from XML.
            t0.c_2.d(this, null);
        }
    }
}
