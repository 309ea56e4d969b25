/*
 * Inflates or binds a layout whose LinearLayout root contains a ScrollView, a SolidButton and a
 * SurveyGroupView. Both inflate overloads end in bind, which looks up scroll_view,
 * survey_scroll_button and survey_scroll_group in that order and throws NullPointerException
 * naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import com.mivelor.lib.common.ui.SolidButton;
import com.mivelor.lib.common.ui.SurveyGroupView;

import app.R;

public final class SurveyScrollBinding {
    public final LinearLayout rootView;

    public final ScrollView scrollView;

    public final SolidButton button;

    public final SurveyGroupView surveyGroup;

    public SurveyScrollBinding(LinearLayout rootView, ScrollView scrollView,
            SolidButton button, SurveyGroupView surveyGroup) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.button = button;
        this.surveyGroup = surveyGroup;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SurveyScrollBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SurveyScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, so parent only supplies LayoutParams; the addView below runs
        // only when attachToParent is true and needs a non-null parent.
        View root = inflater.inflate(R.layout.survey_scroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SurveyScrollBinding bind(View rootView) {
        int id;
        missingId: {
            // This is the same R.id.scroll_view that TrashCardScrollBinding looks up, not an id
            // with the survey_scroll prefix, so the layout must declare its ScrollView under that
            // name.
            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.survey_scroll_button;
            SolidButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.survey_scroll_group;
            SurveyGroupView surveyGroup = ViewBindings.findChildViewById(rootView, id);
            if (surveyGroup == null) {
                break missingId;
            }

            // The root cast happens last, after all three lookups have passed, so a wrong root
            // type surfaces only when every child is present.
            return new SurveyScrollBinding((LinearLayout) rootView, scrollView, button, surveyGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
