/*
 * Builds a dropdown list of tappable rows and places it below an anchor view. Each row shows a
 * name, an optional icon, and a colour taken from the action's highlight and disabled flags. The
 * Builder collects actions and callbacks, and build() hands them to the constructor. The
 * constructor inflates one row per action, stores each row by name in itemViews, and tracks the
 * widest measured content in maxWidth. It also makes an anchor click call show(), which positions
 * the popup from maxWidth, padding, gravity and offset; highlight() can recolour rows by name
 * later.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelor.lib.common.ui.typeface.MediumTextView;

import app.binding.IconTextItemBinding;
import app.binding.LinearPairBinding;
import app.res.R;
import app.util.DeviceUtils;
import app.util.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ActionPopup {
    public final List<Action> actions;
    public final View anchor;
    public final Integer backgroundColor;
    public final Function0 onDismiss;
    public final Function0 onShown;
    public final int gravity;

    /**
     * An optional shift added to the anchor's window position in show(). The Builder gives it no
     * default, so it may be null, and null is treated as a zero shift.
     */
    public final Point offset;

    public final int padding;

    /**
     * The widest measured width of the popup content, updated after each row is added. show() uses
     * it for END gravity, and the divider inserter uses it to size dividers.
     */
    public int maxWidth;

    /**
     * Row views keyed by action name, in insertion order. If two actions share a name, the later
     * row replaces the earlier one, so highlight() reaches only that later row.
     */
    public final Map<String, View> itemViews = new LinkedHashMap<>();

    public boolean dismissing;

    public final PopupWindow popupWindow;

    public ActionPopup(
            Context context,
            List<Action> actions,
            View anchor,
            Integer backgroundColor,
            Function0 onDismiss,
            Function0 onShown,
            int gravity,
            Point offset
    ) {
        this.actions = actions;
        this.anchor = anchor;
        this.backgroundColor = backgroundColor;
        this.onDismiss = onDismiss;
        this.onShown = onShown;
        this.gravity = gravity;
        this.offset = offset;
        // Read once from a dimension resource. show() uses it to shift the popup, and the divider
        // inserter uses it to inset each divider on both sides.
        this.padding = (int) context.getResources().getDimension(R.dimen.popup_padding);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearPairBinding binding = LinearPairBinding.inflate(inflater);
        // WRAP_CONTENT for both width and height. Focusable is true, so touches outside the
        // popup dismiss it, and dismissing it runs onDismiss.
        popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(() -> notifyDismiss(this));
        if (backgroundColor != null) {
            // Set only when a colour was given. Otherwise the inflated content keeps the layout's
            // own background.
            binding.content.setBackgroundColor(DeviceUtils.getColor(context, backgroundColor));
        }
        // Empties content so that it holds only the rows added below and the dividers inserted
        // later; the divider indices rely on this.
        binding.content.removeAllViews();
        // A mutable holder is used so the local DividerInserter class can read the final row total
        // after the loop finishes.
        Ref.IntRef count = new Ref.IntRef();
        Iterator it = actions.iterator();
        while (it.hasNext()) {
            final Action action = (Action) it.next();
            IconTextItemBinding item = IconTextItemBinding.inflate(inflater);
            item.name.setText(action.getName());
            // An icon value of 0 means no icon: the image view is hidden instead of being given a
            // resource.
            if (action.getIcon() != 0) {
                ImageView icon = item.icon;
                Intrinsics.checkNotNullExpressionValue(icon, "icon");
                ViewExtensionsKt.show(icon);
                item.icon.setImageResource(action.getIcon());
            } else {
                ImageView icon2 = item.icon;
                Intrinsics.checkNotNullExpressionValue(icon2, "icon");
                ViewExtensionsKt.hide(icon2);
            }
            LinearLayout root = item.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            ViewExtensionsKt.setSelectableBackground(root);
            LinearLayout root2 = item.getRoot();
            Intrinsics.checkNotNullExpressionValue(root2, "getRoot(...)");
            // The row's click handler. It dismisses the popup first, which also fires onDismiss
            // through the dismiss listener, and only then runs the action's callback.
            final class ActionClick extends Lambda implements Function0 {
                ActionClick() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    invokeAction();
                    return Unit.INSTANCE;
                }

                public final void invokeAction() {
                    ActionPopup.this.popupWindow.dismiss();
                    action.getCallback().invoke();
                    ActionPopup.this.dismissing = false;
                }
            }
            // The row click goes through the delayed-click helper with 160 ms, the same value used
            // for the anchor below.
            ViewExtensionsKt.setOnDelayClickListener(root2, 160L, new ActionClick());
            // Highlight takes precedence over disabled: an action with both flags set gets the
            // accent colour, and one with neither gets text_primary.
            int color = R.color.text_primary;
            if (action.getHighlight()) {
                color = R.color.accent;
            } else if (action.getDisabled()) {
                color = R.color.text_disabled;
            }
            MediumTextView nameView = item.name;
            Intrinsics.checkNotNullExpressionValue(nameView, "name");
            ViewExtensionsKt.setTextColorRes(nameView, color);
            ImageView iconView = item.icon;
            Intrinsics.checkNotNullExpressionValue(iconView, "icon");
            // The icon is tinted with the same colour as the name, using SRC_IN here; highlight()
            // uses SRC_ATOP.
            ViewExtensionsKt.setImageTintRes(iconView, color, PorterDuff.Mode.SRC_IN);
            binding.content.addView(item.getRoot());
            count.element = count.element + 1;
            String label = action.getName();
            LinearLayout root3 = item.getRoot();
            Intrinsics.checkNotNullExpressionValue(root3, "getRoot(...)");
            itemViews.put(label, root3);
            // A measure spec of 0 is UNSPECIFIED with size 0, so the root measures at its natural
            // size. Taking the max after each row means maxWidth covers every row once the loop
            // ends.
            binding.getRoot().measure(0, 0);
            this.maxWidth = Math.max(this.maxWidth, binding.getRoot().getMeasuredWidth());
        }
        final class ShowOnClick extends Lambda implements Function0 {
            ShowOnClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                ActionPopup.this.show();
                return Unit.INSTANCE;
            }
        }
        // Clicking the anchor opens the popup. show() returns early if it is already showing, so
        // repeated clicks do not stack popups.
        ViewExtensionsKt.setOnDelayClickListener(this.anchor, 160L, new ShowOnClick());
        LinearLayout root4 = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root4, "getRoot(...)");
        // Dividers go between the rows once the widest row is known.
        final class DividerInserter extends Lambda implements Function0 {
            DividerInserter() {
                super(0);
            }

            @Override
            public Object invoke() {
                // Inserting at index 2i-1 interleaves the dividers. With rows r0,r1,r2, i=1
                // inserts at 1 (r0,d,r1,r2) and i=2 inserts at 3 (r0,d,r1,d,r2). With one row the
                // loop does not run.
                int actionCount = count.element;
                for (int i = 1; i < actionCount; i++) {
                    View divider = new View(context);
                    ViewExtensionsKt.setBackgroundColorRes(divider, R.color.divider);
                    binding.content.addView(divider, (i * 2) - 1);
                    // Each divider is maxWidth minus twice the padding wide and 0.7 dp high in
                    // pixels. The margins on the next line centre it by insetting padding on each
                    // side.
                    ViewExtensionsKt.setSize(divider, ActionPopup.this.maxWidth - (ActionPopup.this.padding * 2), DeviceUtils.dpToPx(context, 0.7f));
                    ViewExtensionsKt.setMargins(divider, ActionPopup.this.padding, 0, ActionPopup.this.padding, 0);
                }
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.doOnLayout(root4, new DividerInserter());
    }

    public static final void notifyDismiss(ActionPopup popup) {
        popup.onDismiss.invoke();
    }

    /**
     * Sets the row whose name equals the argument to accent and every other row to text_primary,
     * replacing the disabled colour chosen at construction. A name that matches nothing leaves all
     * rows in text_primary.
     */
    public final void highlight(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        int highlightColor = R.color.accent;
        int defaultColor = R.color.text_primary;
        Iterator it = this.actions.iterator();
        while (it.hasNext()) {
            Action action = (Action) it.next();
            int color = Intrinsics.areEqual(action.getName(), name) ? highlightColor : defaultColor;
            View itemView = this.itemViews.get(action.getName());
            if (itemView != null) {
                View nameView = itemView.findViewById(R.id.name);
                Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
                TextView title = (TextView) nameView;
                ViewExtensionsKt.setTextColorRes(title, color);
                View iconView = itemView.findViewById(R.id.icon);
                Intrinsics.checkNotNullExpressionValue(iconView, "findViewById(...)");
                ViewExtensionsKt.setImageTintRes((ImageView) iconView, color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Collects the popup's settings. gravity defaults to START, and both callbacks default to
     * shared no-op functions until onDismiss or onShown replaces them.
     */
    public static final class Builder {
        public final List<Action> actions;
        public View anchor;
        public Integer backgroundColor;
        public final Context context;
        public Function0 onDismiss;
        public Function0 onShown;
        public Point offset;
        public int gravity = Gravity.START;

        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
            this.actions = new ArrayList();
            this.onDismiss = NoOpDismissAction.INSTANCE;
            this.onShown = NoOpShownAction.INSTANCE;
        }

        // Applies the default values for the arguments flagged in the mask.
        public static Builder addAction$default(Builder builder, String name, int icon, Function0 callback, boolean highlight, boolean disabled, boolean hidden, int mask, Object marker) {
            // Mask bits 2, 8, 16 and 32 reset icon to 0 and highlight, disabled and hidden to
            // false; name and callback have no defaults. For example, mask 58 (2+8+16+32) equals
            // addAction(name, 0, callback, false, false, false).
            return builder.addAction(name, (mask & 2) != 0 ? 0 : icon, callback, (mask & 8) != 0 ? false : highlight, (mask & 16) != 0 ? false : disabled, (mask & 32) != 0 ? false : hidden);
        }

        public final Builder backgroundColor(int color) {
            this.backgroundColor = Integer.valueOf(color);
            return this;
        }

        public final Builder addAction(String name, int icon, Function0 callback, boolean highlight, boolean disabled, boolean hidden) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(callback, "callback");
            // A hidden action is dropped here, so it never becomes a row; the builder is returned
            // either way.
            if (!hidden) {
                this.actions.add(new Action(name, icon, highlight, disabled, callback));
                return this;
            }
            return this;
        }

        public final Builder anchor(View anchor) {
            Intrinsics.checkNotNullParameter(anchor, "anchor");
            this.anchor = anchor;
            return this;
        }

        public final Builder addAction(String name, int icon, Function0 callback) {
            return addAction(name, icon, callback, false, false, false);
        }

        public final Builder onDismiss(Function0 dismiss) {
            Intrinsics.checkNotNullParameter(dismiss, "dismiss");
            this.onDismiss = dismiss;
            return this;
        }

        public final Builder onShown(Function0 shown) {
            Intrinsics.checkNotNullParameter(shown, "shown");
            this.onShown = shown;
            return this;
        }

        public final Builder gravity(int gravity) {
            // Only the exact START and END constants pass. For example, Gravity.LEFT is a
            // different value from START, so it throws.
            if (gravity != Gravity.START && gravity != Gravity.END) {
                throw new IllegalArgumentException("gravity must be either START or END.");
            }
            this.gravity = gravity;
            return this;
        }

        public final Builder offset(Point offset) {
            Intrinsics.checkNotNullParameter(offset, "offset");
            this.offset = offset;
            return this;
        }

        /**
         * Fails fast without an anchor or with no actions. The builder's own list is handed over
         * as is, so the popup's actions field is that same list.
         */
        public final ActionPopup build() {
            View view = this.anchor;
            if (view == null) {
                throw new IllegalStateException("forget to set anchor?");
            }
            if (this.actions.isEmpty()) {
                throw new IllegalStateException("forget to add action?");
            }
            return new ActionPopup(this.context, this.actions, view, this.backgroundColor, this.onDismiss, this.onShown, this.gravity, this.offset);
        }
    }

    /**
     * Holds one row's settings. equals and hashCode compare all five fields, including the
     * callback object.
     */
    public static final class Action {
        public final Function0 callback;
        public boolean disabled;
        public boolean highlight;
        public final int icon;
        public final String name;

        public Action(String name, int icon, boolean highlight, boolean disabled, Function0 callback) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.name = name;
            this.icon = icon;
            this.highlight = highlight;
            this.disabled = disabled;
            this.callback = callback;
        }

        public final Function0 getCallback() {
            return this.callback;
        }

        public final boolean getDisabled() {
            return this.disabled;
        }

        public final boolean getHighlight() {
            return this.highlight;
        }

        public final int getIcon() {
            return this.icon;
        }

        public final String getName() {
            return this.name;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Action action)) {
                return false;
            }
            return Intrinsics.areEqual(this.name, action.name) && this.icon == action.icon && this.highlight == action.highlight && this.disabled == action.disabled && Intrinsics.areEqual(this.callback, action.callback);
        }

        public int hashCode() {
            return (((((((this.name.hashCode() * 31) + Integer.hashCode(this.icon)) * 31) + Boolean.hashCode(this.highlight)) * 31) + Boolean.hashCode(this.disabled)) * 31) + this.callback.hashCode();
        }

        public String toString() {
            return "Action(name=" + this.name + ", icon=" + this.icon + ", highlight=" + this.highlight + ", disabled=" + this.disabled + ", callback=" + this.callback + ")";
        }
    }

    public final void show() {
        if (this.popupWindow.isShowing()) {
            return;
        }
        int[] pos = new int[2];
        this.anchor.getLocationInWindow(pos);
        // For example, with the anchor at x=100, no offset, padding 16 and maxWidth 200: START
        // gives 100-16=84, and END gives 100-(200-16)=-84, so the popup's right edge lands at 116.
        int posX = (pos[0] + (this.offset != null ? this.offset.x : 0)) - (this.gravity == Gravity.START ? this.padding : this.maxWidth - this.padding);
        // The popup starts at the anchor's bottom edge, raised by padding. For example, y=300,
        // height 48 and padding 16 give 332.
        int posY = ((pos[1] + (this.offset != null ? this.offset.y : 0)) + this.anchor.getHeight()) - this.padding;
        // x and y are measured from the window's top-left corner.
        this.popupWindow.showAtLocation(this.anchor, Gravity.START | Gravity.TOP, posX, posY);
        // onShown runs only after showAtLocation, and never on the early return above.
        this.onShown.invoke();
    }
}
