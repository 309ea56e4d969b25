/*
 * Checks how RatingCallbackFactory.status classifies a moment measured from the stored first
 * launch, walking one factory through each status in turn. Preferences carry over between steps.
 * The factory needs 5 days and allows 10 prompts. The encounter-issue flag, the prompt count and
 * the rated, dismissed and satisfied flags each change the outcome.
 */
package com.mivelor.lib.rating;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pixplicity.easyprefs.library.Prefs;

import prefs.UserPrefs;
import rating.ReviewPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingStatusTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new Prefs.Builder().setContext(app).setMode(0).setPrefsName(app.getPackageName()).setUseDefaultSharedPreference(true).build();
    }

    private RatingCallbackFactory rater() {
        return new RatingCallbackFactory.Builder().setMinLaunches(1).setMinDays(5).setMaxPrompts(10).build();
    }

    @Test
    public void statusFollowsDaysPromptsIssuesAndTheStarOutcome() {
        RatingCallbackFactory rater = rater();
        long first = ReviewPrefs.INSTANCE.firstLaunch();
        // 4 days after the first launch is under the 5-day minimum. At exactly 5 days the dialog
        // is due, so that bound is inclusive.
        assertEquals(RatingCallbackFactory.Status.NOT_ACTIVE_ENOUGH, rater.status(first + 4 * DAY));
        assertEquals(RatingCallbackFactory.Status.READY_FOR_DIALOG, rater.status(first + 5 * DAY));

        // The issue flag overrides an otherwise ready status and is cleared again so the
        // prompt-count check below is not masked by it.
        UserPrefs.INSTANCE.setEncounterIssue(true);
        assertEquals(RatingCallbackFactory.Status.HAS_ISSUE, rater.status(first + 5 * DAY));
        UserPrefs.INSTANCE.setEncounterIssue(false);
        // Ten markShown calls reach the limit of 10 set in rater().
        for (int i = 0; i < 10; i++) rater.markShown();
        assertEquals(RatingCallbackFactory.Status.MAX_PROMPTS_REACHED, rater.status(first + 5 * DAY));

        ReviewPrefs.INSTANCE.setRated(true);
        ReviewPrefs.INSTANCE.setDismissed(true);
        // Once rated and dismissed, the satisfied flag chooses between asking for an in-app review
        // and counting the app as rated.
        rater.setSatisfied(false);
        assertEquals(RatingCallbackFactory.Status.READY_FOR_IAR, rater.status(first + 5 * DAY));
        rater.setSatisfied(true);
        assertEquals(RatingCallbackFactory.Status.RATED, rater.status(first + 5 * DAY));
    }
}
