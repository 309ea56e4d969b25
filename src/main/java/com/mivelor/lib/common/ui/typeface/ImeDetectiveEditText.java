/*
 * Edit text that takes its typeface from a weight attribute resolved through the shared AppConfig.
 * It lets an outside callback see key events before the input method does, and it can give the
 * cursor a solid color. The callback's Boolean result decides whether the default pre-IME handling
 * still runs.
 */
package com.mivelor.lib.common.ui.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;

import app.AppConfig;
import app.StyleableRes;
import app.util.DeviceUtils;
import app.util.FontWeight;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.jvm.functions.Function2;

public final class ImeDetectiveEditText extends AppCompatEditText {
    /**
     * Takes the key code and the KeyEvent and must return a Boolean; while it is null, nothing is
     * intercepted.
     */
    public Function2 keyPreImeListener;

    public ImeDetectiveEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ImeDetectiveEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = null;
        try {
            array = context.getTheme().obtainStyledAttributes(
                    attrs, StyleableRes.typefaceView, defStyle, 0
            );
            // When the weight attribute is absent, the regular weight's value is used, which
            // fromValue then maps back to a FontWeight.
            int fontWeight = array.getInt(StyleableRes.typefaceViewWeight, FontWeight.REGULAR.getValue());
            AppConfig config = AppConfig.Companion.getInstance();
            FontWeight weight = FontWeight.Companion.fromValue(fontWeight);
            Typeface typeface = config.getTypeface(weight);
            setTypeface(typeface, this.getTypeface().getStyle());
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    public final void setKeyPreImeListener(Function2 listener) {
        this.keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The result is cast and unboxed, so the callback must return a non-null Boolean; true
        // consumes the event and false falls through to the default handling.
        if (keyPreImeListener != null && (Boolean) keyPreImeListener.invoke(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public final void setCursorDrawableColor(int color) {
        // setTextCursorDrawable is only available from Android Q, so on older versions this call
        // leaves the cursor unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Both gradient stops are the same resolved color, which makes the fill solid.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{
                            DeviceUtils.getColor(getContext(), color),
                            DeviceUtils.getColor(getContext(), color)}
            );
            // The cursor is 2 dp wide and as tall as the text size at the time of the call; later
            // text size changes do not resize it.
            gd.setSize(DeviceUtils.dpToPx(getContext(), 2.0F), (int) getTextSize());
            setTextCursorDrawable(gd);
        }
    }
}
