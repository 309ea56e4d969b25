package com.mivelor.lib.rating;

import ac.u_2;

import android.app.Activity;

import nc.m_2;

public final class RatePromptAction extends m_2 implements mc.a_2 {
    public final Activity activity;

    /**
     * Keeps the activity so the review request can later be made against it.
     */
    public RatePromptAction(Activity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object a() {
        showRatingDialog();
        return u_2.a;
    }

    /**
     * Creates a new RatingPrompter on every call.
     */
    public final void showRatingDialog() {
        RatingPrompter prompter = new RatingPrompter();
        prompter.requestReview(activity);
    }
}
