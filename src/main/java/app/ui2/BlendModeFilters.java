/*
 * Builds a BlendModeColorFilter from a color and a BlendMode; both classes exist only from Android
 * API 29.
 */
package app.ui2;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public abstract class BlendModeFilters {

    public static BlendModeColorFilter obtainColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
}
