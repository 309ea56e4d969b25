/*
 * Inflates or binds every view binding of the app under Robolectric. A missing child, or one of
 * the wrong class, fails the test when the binding casts it. It finishes by checking that custom
 * views inflated their own layouts.
 */
package app.binding;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import app.AppConfig;
import app.util.FontWeight;
import com.mivelor.voicerecorder.R;
import databinding.ConversationBinding;
import databinding.RatingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every binding inflates its layout and finds each required child with the class it casts to. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingFindsItsViews() {
        Context app = RuntimeEnvironment.getApplication();
        // AppConfig gets the application context, a highlight colour and the regular font before
        // any layout is inflated.
        new AppConfig.AppConfigBuilder().setContext(app).setHighlightColor(res.ColorRes.primary)
                .setFont(FontWeight.REGULAR, res.FontRes.regular).build();
        // Inflating through a ContextThemeWrapper with AppTheme lets theme attributes used by the
        // layouts resolve.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));

        // The playback root is bound by three bindings, so its views must satisfy
        // CardScrollBinding, QuadRowBinding and DetailPanelBinding at once.
        CardScrollBinding playback = CardScrollBinding.inflate(inflater);
        QuadRowBinding.bind(playback.getRoot());
        DetailPanelBinding.bind(playback.getRoot());
        // The three-argument inflate with a null parent and false matches how the app inflates
        // these layouts.
        TrashCardScrollBinding trash = TrashCardScrollBinding.inflate(inflater, null, false);
        DetailPanelBinding.bind(trash.getRoot());
        MainPagerBinding main = MainPagerBinding.inflate(inflater);
        // PanelBinding binds inside the main pager layout rather than inflating its own.
        PanelBinding.bind(main.getRoot());
        ImageTextRowBinding.inflate(inflater);
        IconTextItemBinding.inflate(inflater);
        IconTextRowBinding.inflate(inflater);
        LinearPairBinding.inflate(inflater);
        ScrollPanelBinding.inflate(inflater);
        ProfileHeaderBinding.inflate(inflater);
        RecyclerListBinding.inflate(inflater, null, false);
        SettingsBinding settings = SettingsBinding.inflate(inflater);
        // SimpleRowBinding is bound to the settings root, so the settings layout must hold a
        // simple row's views.
        SimpleRowBinding.bind(settings.getRoot());
        SurveyScrollBinding survey = SurveyScrollBinding.inflate(inflater, null, false);
        // Adding one group with a single confirm option makes the survey group build its children,
        // so they are created during the test too.
        survey.surveyGroup.addGroup(R.string.surveyTitle, java.util.Arrays.asList(R.string.surveyConfirm), true, true, "q", null);
        ConversationBinding.inflate(inflater);
        RatingBinding rating = RatingBinding.inflate(inflater);

        // The custom views inflate the app/binding2 layouts themselves.
        assertSame(survey.button, survey.button.binding.getRoot().getParent());
        // Each custom view's binding root has the view itself as parent, which shows the view
        // inflated that layout into itself.
        assertSame(settings.toggle, settings.toggle.binding.getRoot().getParent());
        // For the rating stars, the solid-stars child must sit directly under the stars binding's
        // root.
        assertSame(rating.ratingStars.getRoot(), rating.ratingStars.ratingSolidStars.getParent());
    }
}
