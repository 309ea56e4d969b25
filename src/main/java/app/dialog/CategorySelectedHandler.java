/*
 * Callback given to CategoryNameDialog that forwards a newly entered category name to the owning
 * popup as a user selection.
 */
package app.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CategorySelectedHandler extends Lambda implements Function1 {
    public final CategoryPopup owner;

    public final View anchor;

    public CategorySelectedHandler(CategoryPopup owner, View anchor) {
        super(1);
        this.owner = owner;
        this.anchor = anchor;
    }

    /**
     * Null names are ignored. userSelected is set before the call so selectListener receives true.
     * If the popup is busy the call returns early and the flag stays set until the next accepted
     * selection.
     */
    public final void handleName(String category) {
        if (category != null) {
            owner.userSelected = true;
            owner.onCategorySelected(anchor, category);
        }
    }

    @Override
    public Object invoke(Object value) {
        handleName((String) value);
        return Unit.INSTANCE;
    }
}
