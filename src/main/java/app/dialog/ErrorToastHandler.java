/*
 * Error callback for CategoryNameDialog that shows a short toast for the string resource id it
 * receives.
 */
package app.dialog;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ErrorToastHandler extends Lambda implements Function1 {
    public final Context context;

    public ErrorToastHandler(Context context) {
        super(1);
        this.context = context;
    }

    /**
     * error goes to the resource-id overload of makeText, which throws if no string resource has
     * that id.
     */
    public final void showError(int error) {
        Toast.makeText(this.context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Object invoke(Object value) {
        // A value that is not a Number throws ClassCastException.
        showError(((Number) value).intValue());
        return Unit.INSTANCE;
    }
}
