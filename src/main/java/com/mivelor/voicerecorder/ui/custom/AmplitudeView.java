/*
 * Draws a scrolling strip of vertical bars, one for each recorded amplitude sample. addAmplitude
 * stores each sample after a NaN spacer, drops the oldest pair once the strip would overflow the
 * width, and requests a redraw. onDraw then walks the list, stepping 2dp per entry. Width and
 * height stay zero until onSizeChanged runs.
 */
package com.mivelor.voicerecorder.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import hb.ColorRes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.DeviceUtils;

public final class AmplitudeView extends View {

    public static final Companion Companion = new Companion();

    /**
     * Copy-on-write, so onDraw can iterate while samples are added without a
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<Float> amplitudes;
    public int height;

    public final Paint paint;
    public int width;

    public AmplitudeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public AmplitudeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, ColorRes.amplitudeLine));
        paint.setStrokeWidth(DeviceUtils.dpToPx(context, 2.0f));
        this.paint = paint;
        this.amplitudes = new CopyOnWriteArrayList<>();
    }

    public final void addAmplitude(float amplitude) {
        // Leading silence is skipped, so zeros are stored only after a nonzero sample.
        if (this.amplitudes.isEmpty() && amplitude == 0.0f) {
            return;
        }
        Context context = getContext();
        int stepPx = DeviceUtils.dpToPx(context, 2.0f);
        // NaN entries act as gaps between the drawn lines
        this.amplitudes.add(Float.valueOf(Float.NaN));
        this.amplitudes.add(Float.valueOf(amplitude));
        // With 6px per dp step and a width of 300, the oldest pair goes once size reaches 50.
        // Removing two keeps the spacer/sample alternation.
        if ((this.amplitudes.size() * stepPx) >= this.width && this.amplitudes.size() > 2) {
            this.amplitudes.remove(0);
            this.amplitudes.remove(0);
        }
        invalidate();
    }

    public final void clearAmplitudes() {
        // No invalidate here, so old bars stay until the next redraw.
        this.amplitudes.clear();
    }

    public final List<Float> getAmplitudes() {
        return this.amplitudes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Context context = getContext();
        int stepPx = DeviceUtils.dpToPx(context, 2.0f);
        float newPosX = 0.0f;
        for (Float amplitude : this.amplitudes) {
            // Spacers also advance x, so bars end up 4dp apart.
            newPosX += stepPx;
            if (!amplitude.isNaN()) {
                float lineHeight = stepPx;
                if (amplitude > 0.0f) {
                    // A sample of 32767 fills the full height; at height 200, 16383.5 gives 100px.
                    // Zero or negative samples keep the 2dp minimum.
                    lineHeight = (((float) this.height) * amplitude) / 32767.0f;
                }
                this.paint.setColor(amplitude == 0.0f ? ContextCompat.getColor(getContext(), ColorRes.amplitudeSilence) : ContextCompat.getColor(getContext(), ColorRes.amplitudeLine));
                // Each bar is centred vertically around height/2.
                canvas.drawLine(newPosX, (((float) this.height) + lineHeight) / 2.0f, newPosX, (((float) this.height) - lineHeight) / 2.0f, this.paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    public static final class Companion {
        public Companion() {}
    }
}
