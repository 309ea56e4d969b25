/*
 * Provides a full-screen view with a headline, a message, one action button and one close control,
 * inflated from view_dialog into itself and kept hidden until shown. A caller must first call
 * attachTo, which puts the view into a holder and sets attached. show and hide both throw if it
 * has not been called. Text setters store the value and update the matching TextView, and the
 * ButtonSlot and CloseSlot objects do the same for button labels and click actions.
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

import kotlin.jvm.functions.Function0;

public final class DialogView extends LinearLayout {

    public final View root;

    public final View headerView;
    public final TextView headlineText;
    public final TextView messageText;

    public final View buttonContainer;
    public final TextView buttonText;

    public final View closeView;
    public final TextView closeText;

    public String headline = "";
    public String message = "";

    public final ButtonSlot button = new ButtonSlot();
    public final CloseSlot close = new CloseSlot();

    public DialogView(Context context) {
        super(context);

        // With attachToRoot true, inflate returns this view itself, so root, and hide(root), act
        // on the whole DialogView.
        root = LayoutInflater.from(context).inflate(R.layout.view_dialog, this, true);

        headerView = root.findViewById(R.id.dialog_header);
        headlineText = root.findViewById(R.id.dialog_headline);
        messageText = root.findViewById(R.id.dialog_message);

        buttonContainer = root.findViewById(R.id.dialog_button);
        buttonText = root.findViewById(R.id.dialog_button_text);

        closeView = root.findViewById(R.id.dialog_close);
        closeText = root.findViewById(R.id.dialog_close_text);

        setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.dialog_background));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Starts hidden, and attached is false, so show or hide before attachTo throws.
        ViewExtensionsKt.hide(root);
        attached = false;
    }

    public boolean attached;

    public void hide() {
        if (!attached) throw new IllegalStateException("forget to attach your dialog?");
        ViewExtensionsKt.hide(root);
    }

    public void show() {
        if (!attached) throw new IllegalStateException("forget to attach your dialog?");
        // Only the header is passed to fadeIn, with target 1.0F and 320L; the rest of the view
        // appears at once.
        ViewExtensionsKt.show(root);
        // the optional arguments at their defaults
        ViewExtensionsKt.fadeIn(headerView, 1.0F, 320L, NoOpAction.INSTANCE);
    }

    public void attachTo(ViewGroup holder) {
        attached = true;
        // attached is set only here and is never reset to false by the code shown.
        ViewExtensionsKt.replaceAllViews(holder, this);
    }

    public ButtonSlot getButton() {
        return button;
    }

    public CloseSlot getClose() {
        return close;
    }

    public String getHeadline() {
        return headline;
    }

    public String getMessage() {
        return message;
    }

    public void setHeadline(String value) {
        this.headline = value;
        headlineText.setText(this.headline);
    }

    public void setMessage(String value) {
        this.message = value;
        messageText.setText(this.message);
    }

    public final class ButtonSlot {

        public String label = "";
        /**
         * The button has no click listener until setAction is called; this field alone does not
         * drive clicks.
         */
        public Function0 action = NoOpAction.INSTANCE;

        public void setLabel(String value) {
            this.label = value;
            buttonText.setText(this.label);
        }

        public void setAction(Function0 value) {
            this.action = value;
            // The listener captures the value passed in, so later writes to the action field do
            // not change what a click runs.
            buttonContainer.setOnClickListener(it -> runAction(value, it));
        }

        public static void runAction(Function0 value, View it) {
            value.invoke();
        }
    }

    public final class CloseSlot {

        public String label = "";
        /**
         * By default this hides the dialog, but it is wired to closeView only once setAction is
         * called.
         */
        public Function0 action = new CloseAction(DialogView.this);

        public void setLabel(String value) {
            this.label = value;
            closeText.setText(value);
        }

        public void setAction(Function0 value) {
            this.action = value;
            closeView.setOnClickListener(it -> runAction(value, it));
        }

        public static void runAction(Function0 value, View it) {
            value.invoke();
        }
    }
}
