/*
 * Helpers that style and animate Android views. Dialog windows get a background and a width tied
 * to the screen size, fades and slides run from animation resources, icons get tints, and Material
 * sliders are updated with any thrown error returned as a value. The fade-in completion comes from
 * an animation listener. The slide-in callback and the slide-out hide are instead scheduled
 * through DeviceUtils.runDelayed using the animation's duration. The int/Object overloads fill
 * defaults from a bit mask: NoOpCallback, NoOpSlideCallback, direction UP and 600 ms.
 */
package com.mivelor.voicerecorder;

import kotlin.Result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.google.android.material.slider.Slider;

import ads.listeners.SimpleAnimationListener;

import androidx.appcompat.app.AlertDialog;

import app.util.DeviceUtils;
import app.util.SlideDirection;
import app.util.ViewExtensionsKt;

import res.AnimRes;
import res.ColorRes;
import res.DrawableRes;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public abstract class UiAnimations {
    public static final void applyDialogBackground(AlertDialog dialog, View background) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        Intrinsics.checkNotNullParameter(background, "background");
        // Pro users return at once, so neither the background nor the window is changed for them.
        if (RecorderApp.Companion.isProUser()) {
            return;
        }

        Window window = dialog.getWindow();
        // Without a window only the background resource is set; the width and background drawable
        // steps below are skipped.
        if (window == null) {
            background.setBackgroundResource(ColorRes.dialog_background);
            return;
        }

        background.setBackgroundResource(DrawableRes.dialog_background);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starting from a copy of the current attributes means that setAttributes changes only the
        // width and height and keeps every other window setting.
        params.copyFrom(window.getAttributes());

        Context context = background.getContext();

        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The width is 88.8% of the screen width, truncated to an int: a 1080 px screen gives
        // (int) 958.99 = 958.
        params.width = (int) (DeviceUtils.getScreenWidth(context) * 0.888);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Fades the view in over a fixed 600 ms and runs onComplete once the animation reports that it
     * has ended.
     */
    public static final void animateFadeIn(View view, Function0 onComplete) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(onComplete, "complete");

        // The animation is loaded with the application context rather than the view's context, and
        // setDuration then overrides whatever duration the resource declares.
        Animation animation = AnimationUtils.loadAnimation(RecorderApp.Companion.getInstance().getApplicationContext(), AnimRes.fade_in);
        animation.setDuration(600);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                // onComplete runs on the animation's end event, so it fires only if the animation
                // is actually started on this view.
                onComplete.invoke();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Repeat and start events are handed to the listener interface's default
                // implementations, so only the end event adds behaviour here.
                SimpleAnimationListener.SimpleAnimationListenerDefaults.onAnimationRepeat(this, animation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                SimpleAnimationListener.SimpleAnimationListenerDefaults.onAnimationStart(this, animation);
            }
        });
        view.startAnimation(animation);
    }

    // Applies the default arguments selected by the bit mask
    public static void animateFadeIn(View view, Function0 onComplete, int mask, Object marker) {
        // Bit 1 replaces onComplete with NoOpCallback, so callers can fade in without a completion
        // action.
        if ((mask & 1) != 0) {
            onComplete = NoOpCallback.INSTANCE;
        }
        animateFadeIn(view, onComplete);
    }

    /**
     * SRC_IN tinting paints the icon's visible pixels in the colour resource and keeps its
     * transparent areas, so the icon's shape is kept.
     */
    public static final void tintIconNormal(ImageView view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ViewExtensionsKt.setImageTintRes(view, ColorRes.icon_normal, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Same tint mode as tintIconNormal, with the active colour resource instead.
     */
    public static final void tintIconActive(ImageView view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ViewExtensionsKt.setImageTintRes(view, ColorRes.icon_active, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets the slider's value and returns either a success wrapping Unit or a failure built by
     * ResultKt.createFailure. Any Throwable from the slider is caught and returned as a value
     * instead of being thrown to the caller.
     */
    public static final Object setSliderValue(Slider slider, float value) {
        Object result;
        Intrinsics.checkNotNullParameter(slider, "<this>");

        try {
            Result.Companion companion = Result.Companion;
            slider.setValue(value);
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(error);
        }

        return result;
    }

    /**
     * The int is widened to float. Values above 2^24 can lose precision: 16777217 becomes
     * 16777216.0f.
     */
    public static final Object setSliderValueInt(Slider slider, int value) {
        Intrinsics.checkNotNullParameter(slider, "<this>");
        return setSliderValue(slider, value);
    }

    /**
     * Like setSliderValue, but it sets the slider's upper bound, and any error is returned as a
     * failure value.
     */
    public static final Object setSliderValueTo(Slider slider, float value) {
        Object result;
        Intrinsics.checkNotNullParameter(slider, "<this>");

        try {
            Result.Companion companion = Result.Companion;
            slider.setValueTo(value);
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(error);
        }

        return result;
    }

    /**
     * The long is widened to float before the call, so large values are rounded to the nearest
     * representable float.
     */
    public static final Object setSliderValueToLong(Slider slider, long value) {
        Intrinsics.checkNotNullParameter(slider, "<this>");
        return setSliderValueTo(slider, value);
    }

    /**
     * Makes the view visible and plays a decelerating slide-in from the chosen direction. It then
     * calls callback after the given duration.
     */
    public static final void slideInAnimate(View view, SlideDirection direction, long duration, Function0 callback) {
        int resId;
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(direction, "direction");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // The view is shown before the animation starts so that the slide is visible from its
        // first frame.
        ViewExtensionsKt.show(view);
        Context context = view.getContext();

        switch (direction) {
            case UP:
                resId = AnimRes.slide_in_up;
                break;
            case DOWN:
                resId = AnimRes.slide_in_down;
                break;
            case LEFT:
                resId = AnimRes.slide_in_left;
                break;
            case RIGHT:
                resId = AnimRes.slide_in_right;
                break;
            // Reached only if SlideDirection gains a value outside the four handled here, and then
            // it throws NoWhenBranchMatchedException.
            default:
                throw new NoWhenBranchMatchedException();
        }

        Animation animation = AnimationUtils.loadAnimation(context, resId);
        animation.setDuration(duration);
        // Decelerating motion makes the view arrive quickly and settle slowly, in contrast to the
        // accelerating slide-out.
        animation.setInterpolator(new DecelerateInterpolator());

        view.startAnimation(animation);
        final class SlideInEndCallback extends Lambda implements Function0 {
            public SlideInEndCallback() {
                super(0);
            }

            public final void invokeCallback() {
                callback.invoke();
            }

            @Override
            public Object invoke() {
                invokeCallback();
                return Unit.INSTANCE;
            }
        }
        // The callback is scheduled for the same duration as the animation rather than attached to
        // its end event, so its timing depends only on duration.
        DeviceUtils.runDelayed(duration, new SlideInEndCallback());
    }

    // Applies the default arguments selected by the bit mask
    public static void slideInAnimate(View view, SlideDirection slideDirection, long duration, Function0 slideCallback, int mask, Object marker) {
        // Bits 1, 2 and 4 default the direction to UP, the duration to 600 ms and the callback to
        // NoOpSlideCallback in turn.
        if ((mask & 1) != 0) {
            slideDirection = SlideDirection.UP;
        }
        if ((mask & 2) != 0) {
            duration = 600;
        }
        if ((mask & 4) != 0) {
            slideCallback = NoOpSlideCallback.INSTANCE;
        }
        slideInAnimate(view, slideDirection, duration, slideCallback);
    }

    /**
     * Plays an accelerating slide-out in the given direction and hides the view near the end. It
     * does not call show first, so it assumes the view is already visible.
     */
    public static final void slideOutAnimate(View view, SlideDirection direction, long duration) {
        int resId;
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(direction, "direction");

        Context context = view.getContext();
        switch (direction) {
            case UP:
                resId = AnimRes.slide_out_up;
                break;
            case DOWN:
                resId = AnimRes.slide_out_down;
                break;
            case LEFT:
                resId = AnimRes.slide_out_left;
                break;
            case RIGHT:
                resId = AnimRes.slide_out_right;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        Animation animation = AnimationUtils.loadAnimation(context, resId);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator());

        view.startAnimation(animation);

        // With the default 600 ms the hide runs after 600 * 9 / 10 = 540 ms. The product is
        // computed before the division, so a 5 ms duration gives 45 / 10 = 4 ms.
        final class SlideOutEndCallback extends Lambda implements Function0 {
            public SlideOutEndCallback() {
                super(0);
            }

            public final void hideView() {
                ViewExtensionsKt.hide(view);
            }

            @Override
            public Object invoke() {
                hideView();
                return Unit.INSTANCE;
            }
        }
        // Hide the view shortly before the animation ends
        DeviceUtils.runDelayed(duration * 9 / 10, new SlideOutEndCallback());
    }
}
