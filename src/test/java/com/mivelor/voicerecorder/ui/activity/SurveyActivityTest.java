/*
 * Tests that the survey form refuses a send until every required question holds an answer, by
 * checking whether the activity finishes. setUp builds AppConfig with the application context, a
 * highlight color and a slide transition before each test. collect walks the whole view tree,
 * because answer rows and warnings repeat under one id. click idles the looper after each tap so
 * posted updates land before the asserts.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mivelor.lib.common.app.Transitions;
import com.mivelor.voicerecorder.R;

import app.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @Before
    public void setUp() {
        new AppConfig.AppConfigBuilder().setContext(RuntimeEnvironment.getApplication())
                .setHighlightColor(android.R.color.black).setTransition(Transitions.Transition.SLIDE).build();
    }

    /**
     * A depth-first walk that adds a view before its children, so found keeps layout order, which
     * options.get(0) and the last element rely on.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
    }

    private static void click(View view) {
        view.performClick();
        // One simulated second lets work posted by the click run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anUnansweredRequiredQuestionIsRefusedUntilAnswered() {
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        List<View> options = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.holder, options);
        // Only holders with a click listener are answer options; other views that share the id are
        // dropped.
        options.removeIf(v -> !v.hasOnClickListeners());
        // SolidButton hands its click listener to its inner view
        View send = ((ViewGroup) activity.findViewById(R.id.survey_scroll_button)).getChildAt(0);

        // With only the first option tapped, send leaves the activity open and shows at least one
        // warning; tapping the last option as well lets the next send finish it.
        click(options.get(0));
        click(send);
        assertFalse(activity.isFinishing());
        List<View> warnings = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.warning, warnings);
        assertTrue(warnings.stream().anyMatch(v -> v.getVisibility() == View.VISIBLE));

        click(options.get(options.size() - 1));
        click(send);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequiredMultiChoiceQuestionCheckedAndUncheckedAgainIsRefused() {
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        // Adds one more group built from the trim option; its clickable holder is collected last
        // and taken out as extra.
        activity.binding.surveyGroup.addGroup(R.string.survey_feature_title, List.of(R.string.survey_feature_trim), false, true, "extra", null);
        List<View> options = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.holder, options);
        options.removeIf(v -> !v.hasOnClickListeners());
        View extra = options.remove(options.size() - 1);
        // The first and last original options are tapped as in the test above, so only the added
        // group decides whether the send goes through.
        click(options.get(0));
        click(options.get(options.size() - 1));
        // Two taps check and then uncheck extra, leaving that group unanswered again, so the send
        // must not finish the activity.
        click(extra);
        click(extra);
        click(((ViewGroup) activity.findViewById(R.id.survey_scroll_button)).getChildAt(0));
        assertFalse(activity.isFinishing());
    }
}
