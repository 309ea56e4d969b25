/*
 * The survey dialog's confirm-button action. It marks the survey completed in SurveyPrefs, then
 * starts SurveyActivity from the stored context through ContextMessages.startActivityWithDefaults.
 */
package app.storage;

import com.mivelor.lib.common.app.ContextMessages;
import com.mivelor.voicerecorder.ui.activity.SurveyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import prefs.SurveyPrefs;

public final class OpenSurveyAction extends Lambda<Unit> implements Function0<Unit> {
    public final ContextMessages context;

    public OpenSurveyAction(ContextMessages contextMessages) {
        super(0);
        this.context = contextMessages;
    }

    @Override
    public Unit invoke() {
        openSurvey();
        return Unit.INSTANCE;
    }

    public final void openSurvey() {
        // Completion is saved before the activity starts, so it stays stored even if the launch
        // throws.
        SurveyPrefs.INSTANCE.markCompleted();
        ContextMessages.startActivityWithDefaults(this.context, SurveyActivity.class, null, 2, null);
    }
}
