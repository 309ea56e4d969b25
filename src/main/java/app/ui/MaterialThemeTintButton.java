/*
 * A radio button that tints its button drawable either from an explicit buttonTint attribute or
 * from colors derived from the current theme. The constructor reads both settings from the
 * MaterialRadioButton styleable. setUseMaterialThemeColors applies or clears the theme-derived
 * tint. onAttachedToWindow applies that tint only when the flag is on and no tint is set yet, so
 * an explicit buttonTint takes precedence.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialThemeTintButton extends AppCompatRadioButton {

    public static final int defaultStyle = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Each row pairs with the same index in the colors array built below. A negative attribute
     * means that state must be absent, and the first matching row wins.
     */
    public static final int[][] checkedStates =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public boolean useMaterialThemeColors;
    /**
     * Built lazily from theme colors on first use and then reused; nothing in this class clears
     * it.
     */
    public ColorStateList tintList;

    public MaterialThemeTintButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MaterialThemeTintButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the Material theme overlay before the superclass sees it, so
        // attributes and theme colors resolve against the overlaid theme.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyle), attrs, defStyleAttr);

        // Read attributes through the context handed to the superclass, not the one passed in.
        context = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialRadioButton,
                        defStyleAttr,
                        defaultStyle);

        // Only an explicit buttonTint is applied here. Without one, the tint is left unset and may
        // later come from the theme colors.
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(
                            context,
                            attributes,
                            R.styleable.MaterialRadioButton_buttonTint));
        }

        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        // Recycled after the last read, since the array must not be read once recycled.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            int[] colors = new int[checkedStates.length];
            // Enabled and checked uses the activated color at full opacity. Enabled and unchecked
            // uses onSurface at 54%, and both disabled states use onSurface at 38%, each
            // composited onto colorSurface.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0f);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(checkedStates, colors);
        }

        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes any button tint, including one that came from
            // buttonTint.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
