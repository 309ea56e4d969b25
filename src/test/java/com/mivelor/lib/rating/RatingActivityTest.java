/*
 * Drives the rating dialog activity under Robolectric and checks what each star choice records and
 * launches. setUp points the Prefs library at the application's default shared preferences. It
 * also registers a listener that appends every RatingAction to a list, and tests compare that list
 * with the expected sequence. openDialog starts the activity and idles the main looper so delayed
 * UI work has run before the first click. Each click is followed by another idle so its effects
 * land before the assertions. The last test checks that a SolidButton shows each stored background
 * colour only while it is in that state.
 */
package com.mivelor.lib.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.mivelor.lib.common.ui.SolidButton;
import com.mivelor.voicerecorder.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.Theme;
import prefs.UserPrefs;
import rating.RatingAction;
import rating.ReviewPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final List<RatingAction> actions = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before each test so that ReviewPrefs and the rating code read and write the test
        // application's default shared preferences.
        new Prefs.Builder().setContext(app).setMode(0).setPrefsName(app.getPackageName()).setUseDefaultSharedPreference(true).build();
        // JUnit builds a new test instance for each test, so actions starts empty and receives
        // every reported action in order.
        RatingCallbackFactory.setListener(actions::add);
    }

    private RatingCallbackFactory rater() {
        return new RatingCallbackFactory.Builder().setMinLaunches(1).setMinDays(5).setMaxPrompts(10).build();
    }

    private RatingActivity openDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra(RatingActivity.BUNDLE_KEY_CONFIG, new RatingCallbackFactory.Config(0,
                        android.R.color.black, android.R.color.white, android.R.color.black, Theme.LIGHT));
        // setup() runs create, start and resume. The 3-second idle then lets posted and delayed
        // main-looper work in the dialog finish before any click.
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void fiveStarsMarksRatedAndOpensTheStore() {
        RatingActivity activity = openDialog();
        // The idle after the click lets the star selection update the button label before it is
        // read.
        activity.findViewById(R.id.empty_star_5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.rating_button_five),
                ((SolidButton) activity.findViewById(R.id.rating_button)).binding.text.getText().toString());
        ((ViewGroup) activity.findViewById(R.id.rating_button)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Pressing the button with five stars must set both flags, start a view intent and finish
        // the activity, all within the one idle.
        assertTrue(ReviewPrefs.INSTANCE.isRated());
        assertTrue(ReviewPrefs.INSTANCE.isDismissed());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the suffix is checked, so the test fixes that the store page targets this app's
        // package id, not which URL form is used.
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
        // The exact list requires two actions: the view logged when the dialog opened, then the
        // five-star choice. Any extra action, such as a feedback event, fails it.
        assertEquals(List.of(RatingAction.DIALOG_VIEW, RatingAction.DIALOG_5_STARS), actions);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneStarAsksForFeedback() {
        RatingActivity activity = openDialog();
        activity.findViewById(R.id.empty_star_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One star fills only the first solid star. The second staying hidden shows that the fill
        // stops at the chosen count.
        assertTrue(activity.findViewById(R.id.solid_star_1).isShown());
        assertFalse(activity.findViewById(R.id.solid_star_2).isShown());
        ((ViewGroup) activity.findViewById(R.id.rating_button)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(ReviewPrefs.INSTANCE.isRated());
        // Only the last action is checked, so this test does not fix what was logged before the
        // feedback action.
        assertEquals(RatingAction.DIALOG_FEEDBACK, actions.get(actions.size() - 1));
    }

    /**
     * Reads the colour of the BlendModeColorFilter on the button root's background. The cast
     * throws ClassCastException if the background carries another filter type.
     */
    private static int background(SolidButton button) {
        return ((BlendModeColorFilter) button.binding.getRoot().getBackground().getColorFilter()).getColor();
    }

    @Test
    public void theButtonShowsEachBackgroundColorInItsOwnStateOnly() {
        RatingActivity activity = openDialog();
        SolidButton button = activity.findViewById(R.id.rating_button);
        assertEquals(Color.BLACK, background(button));
        // Setting the disabled colour while the enabled style is shown only stores it, so the
        // black background stays until applyDisabledStyle repaints.
        button.setDisabledBackgroundColor(android.R.color.white);
        assertEquals(Color.BLACK, background(button));
        button.applyDisabledStyle();
        assertEquals(Color.WHITE, background(button));
        // Likewise, the new enabled colour is only stored while the button is disabled; it appears
        // after applyEnabledStyle.
        button.setEnabledBackgroundColor(android.R.color.holo_blue_dark);
        assertEquals(Color.WHITE, background(button));
        // Changing the colour of the state currently shown repaints at once. getColor resolves the
        // resource because these colours have no Color constant.
        button.setDisabledBackgroundColor(android.R.color.darker_gray);
        assertEquals(activity.getColor(android.R.color.darker_gray), background(button));
        button.applyEnabledStyle();
        assertEquals(activity.getColor(android.R.color.holo_blue_dark), background(button));
    }
}
