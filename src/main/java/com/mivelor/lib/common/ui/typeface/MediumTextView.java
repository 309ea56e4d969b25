/*
 * Text view that applies the MEDIUM typeface from the shared AppConfig over whatever the
 * superclass constructor set, keeping the existing typeface's style flags; the app maps MEDIUM to
 * the regular font file.
 */
package com.mivelor.lib.common.ui.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.AppConfig;
import app.util.FontWeight;

import widget.UnderlineTextView;

public final class MediumTextView extends UnderlineTextView {
    public MediumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppConfig config = AppConfig.Companion.getInstance();
        Typeface typeface = config.getTypeface(FontWeight.MEDIUM);
        setTypeface(typeface, this.getTypeface().getStyle());
    }
}
