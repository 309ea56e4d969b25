/*
 * A stateless no-argument action for the survey dialog's neutral button. Invoking it adds one to
 * the survey cancel count in SurveyPrefs and returns Unit.
 */
package app.storage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import prefs.SurveyPrefs;

public final class DismissSurveyAction extends Lambda<Unit> implements Function0<Unit> {
    public static final DismissSurveyAction INSTANCE = new DismissSurveyAction();

    public DismissSurveyAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        dismiss();
        return Unit.INSTANCE;
    }

    public final void dismiss() {
        SurveyPrefs.INSTANCE.incrementCancelCount();
    }
}
