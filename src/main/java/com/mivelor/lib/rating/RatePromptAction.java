package com.mivelor.lib.rating;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;

/**
 * Zero-argument callback that, each time it is invoked, creates a new RatingPrompter and asks it
 * to request a review for the activity given at construction; it returns Unit to fit the Kotlin
 * function type.
 */
public final class RatePromptAction extends Lambda implements Function0 {
    public final Activity activity;

    public RatePromptAction(Activity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        showRatingDialog();
        return Unit.INSTANCE;
    }

    public final void showRatingDialog() {
        RatingPrompter prompter = new RatingPrompter();
        prompter.requestReview(activity);
    }
}
