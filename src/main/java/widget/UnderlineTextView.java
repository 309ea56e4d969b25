/*
 * A text view that turns on paint underlining when its underline styled attribute is true. The
 * attribute is read from the theme, XML attributes and default style, and it defaults to off.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

import res.Styleables;

public abstract class UnderlineTextView extends AppCompatTextView {
    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray;

        Intrinsics.checkNotNullParameter(context, "context");

        // Starting at null lets the finally block skip recycling if obtainStyledAttributes throws
        // before assignment. Once the array exists, it is always recycled, even if reading the
        // boolean fails.
        typedArray = null;
        try {
            typedArray = context.getTheme().obtainStyledAttributes(attrs, Styleables.TEXT_VIEW, defStyleAttr, 0);
            getPaint().setUnderlineText(typedArray.getBoolean(Styleables.TEXT_VIEW_UNDERLINE, false));
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }
}
