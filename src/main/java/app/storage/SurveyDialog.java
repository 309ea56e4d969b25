/*
 * Builds the survey prompt as a non-cancelable confirm dialog. Its confirm button opens the survey
 * without dismissing the dialog, and its neutral button counts a dismissal. It then stores the
 * shown date and tracks an analytics event.
 */
package app.storage;

import com.mivelor.lib.common.app.ContextMessages;

import app.dialog.ConfirmDialogBuilder;
import res.StringRes;
import kotlin.jvm.internal.Intrinsics;
import prefs.SurveyPrefs;
import analytics.Analytics;

public final class SurveyDialog {
    public static final SurveyDialog INSTANCE = new SurveyDialog();

    public static final void show(ContextMessages context) {
        Intrinsics.checkNotNullParameter(context, "context");
        new ConfirmDialogBuilder(context).setCancelable(false).setDismissOnConfirm(false).setTitle(StringRes.surveyTitle).setMessage(StringRes.surveyMessage).setConfirmButton(StringRes.surveyConfirm, new OpenSurveyAction(context)).setNeutralButton(StringRes.surveyNeutral, DismissSurveyAction.INSTANCE).create();
        // The shown date is saved when the dialog is built, whichever button is pressed later.
        SurveyPrefs.INSTANCE.markShownDate();
        Analytics.INSTANCE.trackEvent("survey_1_dialog_show");
    }
}
