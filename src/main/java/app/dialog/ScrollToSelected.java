/*
 * Task that scrolls a CategoryPopup's list until the named category row is visible. It compares
 * the row's offset, computed from its index and itemHeight, with the last recorded scroll
 * position.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.util.ViewExtensionsKt;

public final class ScrollToSelected extends Lambda implements Function0 {
    public final CategoryPopup owner;
    public final String category;

    public ScrollToSelected(CategoryPopup owner, String category) {
        super(0);
        this.owner = owner;
        this.category = category;
    }

    @Override
    public Object invoke() {
        scroll();
        return Unit.INSTANCE;
    }

    public final void scroll() {
        int index = owner.categoryNames.indexOf(category);
        int clientHeight = owner.binding.scroll.getHeight();
        // The target places the row's bottom edge at the bottom of the view, kept by clamp between
        // 0 and Integer.MAX_VALUE. For example, index 7, itemHeight 48 and height 264 give 384 -
        // 264 = 120. A label not in the list gives index -1, so the target is 0.
        int scrollTo = ViewExtensionsKt.clamp((index + 1) * owner.itemHeight - clientHeight, Integer.MAX_VALUE, 0);
        // Scroll only when the selected row lies outside the visible part of the list
        if (scrollTo > owner.scrollY || scrollTo < owner.scrollY - clientHeight) {
            owner.binding.scroll.smoothScrollTo(0, scrollTo);
        }
    }
}
