/*
 * Builds a single-choice list of option rows inside a given ViewGroup and keeps their highlight in
 * sync. addOption makes an OptionView for each value and wraps the caller's callback in
 * ValueClick. A tap therefore first calls select, which restyles every option, and then passes the
 * value to the caller. The options set keeps insertion order and mirrors the children added to
 * holder, so select walks the same rows the user sees.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;
import app.util.ViewExtensionsKt;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class ChoiceGroup {

    public final ViewGroup holder;
    /**
     * Keeps insertion order, matching the row order in holder. Each OptionView is a distinct
     * object, so adding the same value twice still gives two separate rows.
     */
    public final Set<OptionView> options;

    public ChoiceGroup(ViewGroup holder) {
        super();
        this.holder = holder;
        this.options = new LinkedHashSet<>();
        // Views already in holder are removed, so the holder carries only options added through
        // this group.
        holder.removeAllViews();
    }

    public void addOption(String value, int label, Function1 click) {
        Context context = holder.getContext();
        OptionView view = new OptionView(
                context,
                value,
                label,
                new ValueClick(value, click)
        );
        options.add(view);
        holder.addView(view);
    }

    public void select(String value) {
        for (OptionView view : this.options) {
            // Compares with equals, so every option whose value matches is highlighted and all
            // others are reset. A value that matches none, including null, clears the highlight
            // everywhere.
            view.markSelected(view.getValue().equals(value));
        }
    }

    public static final class OptionView extends LinearLayout {

        public final View container;
        public final View clickTarget;
        public final TextView labelView;

        public final String value;

        public OptionView(
                Context context,
                String value,
                int label,
                Function1 click
        ) {
            super(context);
            this.value = value;
            container = LayoutInflater.from(context).inflate(R.layout.item_choice, this);
            clickTarget = container.findViewById(R.id.choice_item);
            // The listener forwards this row's value to click, which is a ValueClick when the row
            // comes from addOption.
            clickTarget.setOnClickListener(it -> handleClick(click, this, it));
            labelView = container.findViewById(R.id.choice_text);
            labelView.setText(context.getText(label));
        }

        public static void handleClick(Function1 click, OptionView option, View it) {
            click.invoke(option.value);
        }

        public String getValue() {
            return this.value;
        }

        public void markSelected(boolean value) {
            clickTarget.setBackgroundResource(value ? R.drawable.bg_choice_selected : R.drawable.bg_choice);
            TextView text = labelView;
            ViewExtensionsKt.setTextColorRes(text, value ? R.color.choice_text_selected : R.color.choice_text_normal);
        }
    }

    /**
     * Not static, so onPick can call the enclosing group's select before the caller's callback.
     */
    private final class ValueClick extends kotlin.jvm.internal.Lambda implements Function1 {

        private final String value;
        private final Function1 click;

        public ValueClick(String value, Function1 click) {
            super(1);
            this.value = value;
            this.click = click;
        }

        public void onPick(String it) {
            // Restyles the group before the caller's callback runs. The stored value is used,
            // which is the same value the row passed in.
            select(value);
            click.invoke(value);
        }

        @Override
        public Object invoke(Object p1) {
            onPick((String) p1);
            return kotlin.Unit.INSTANCE;
        }
    }
}
