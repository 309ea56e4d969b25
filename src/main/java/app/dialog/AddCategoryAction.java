/*
 * Zero-argument callback for the popup's add-category row that opens a CategoryNameDialog. The
 * dialog sends an entered name to CategorySelectedHandler and an error resource id to
 * ErrorToastHandler.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AddCategoryAction extends Lambda implements Function0 {
    public final Context context;
    public final CategoryPopup owner;
    public final View anchor;

    public AddCategoryAction(Context context, CategoryPopup owner, View anchor) {
        super(0);
        this.context = context;
        this.owner = owner;
        this.anchor = anchor;
    }

    public final void perform() {
        new CategoryNameDialog(context, new CategorySelectedHandler(owner, anchor), new ErrorToastHandler(context));
    }

    @Override
    public Object invoke() {
        // invoke adapts perform to Function0 so setOnDelayClickListener can call it, and it always
        // returns Unit.
        perform();
        return Unit.INSTANCE;
    }
}
