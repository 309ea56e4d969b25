/*
 * Ties the conversation layout to typed view fields: inflate expands R.layout.conversation and
 * passes the root to bind, which finds eleven children by id and builds the binding, or throws
 * naming the first id it could not find. R here is app.R, not the voicerecorder R used by the
 * resource classes. Callers read the fields instead of calling findViewById themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.mivelor.lib.common.ui.typeface.SemiBoldTextView;

import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for the feedback conversation screen: titlebar, message list, composer holder and the attachment preview.
 */
public final class ConversationBinding {
    /**
     * The layout's top view, kept as the exact view passed to bind after a FrameLayout cast;
     * getRoot returns it.
     */
    public final FrameLayout rootView;

    public final LinearLayout conversationActionbarHolder;

    public final FrameLayout conversationAttachmentEdge;

    public final View conversationAttachmentMask;

    public final AppCompatImageView conversationAttachmentView;

    public final View conversationEditingMask;

    /**
     * Found by id like the other children; bind does not set an adapter or layout manager on it.
     */
    public final RecyclerView conversationFeedbackRecycler;

    public final View conversationHeaderDivider;

    public final LinearLayout conversationTitlebar;

    public final LinearLayout conversationTitlebarButton;

    public final AppCompatImageView conversationTitlebarButtonIcon;

    public final SemiBoldTextView conversationTitlebarTitle;

    /**
     * Stores the views without checking them; bind calls it only after every lookup succeeded, so
     * a binding built through bind has no null fields.
     */
    public ConversationBinding(FrameLayout rootView, LinearLayout conversationActionbarHolder, FrameLayout conversationAttachmentEdge, View conversationAttachmentMask, AppCompatImageView conversationAttachmentView, View conversationEditingMask, RecyclerView conversationFeedbackRecycler, View conversationHeaderDivider, LinearLayout conversationTitlebar, LinearLayout conversationTitlebarButton, AppCompatImageView conversationTitlebarButtonIcon, SemiBoldTextView conversationTitlebarTitle) {
        this.rootView = rootView;
        this.conversationActionbarHolder = conversationActionbarHolder;
        this.conversationAttachmentEdge = conversationAttachmentEdge;
        this.conversationAttachmentMask = conversationAttachmentMask;
        this.conversationAttachmentView = conversationAttachmentView;
        this.conversationEditingMask = conversationEditingMask;
        this.conversationFeedbackRecycler = conversationFeedbackRecycler;
        this.conversationHeaderDivider = conversationHeaderDivider;
        this.conversationTitlebar = conversationTitlebar;
        this.conversationTitlebarButton = conversationTitlebarButton;
        this.conversationTitlebarButtonIcon = conversationTitlebarButtonIcon;
        this.conversationTitlebarTitle = conversationTitlebarTitle;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ConversationBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no LayoutParams built from its layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    public static ConversationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here: with true, LayoutInflater would return the parent
        // instead of the layout root, and bind must receive the layout root.
        View root = inflater.inflate(R.layout.conversation, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent must not be null, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are looked up in field order; the first one missing is named in the exception.
     */
    public static ConversationBinding bind(View rootView) {
        // Set before each lookup, so after a break it still holds the id of the child that was
        // missing.
        int id;
        // Labeled block: a failed lookup breaks out to the error path after it, and a full pass
        // returns from inside, so the lines after the block run only on failure.
        missingId: {
            id = R.id.conversation_actionbar_holder;
            // The result type is inferred from the variable, so a view of the wrong class under
            // this id fails with ClassCastException here, not with the missing-view message.
            LinearLayout conversationActionbarHolder = ViewBindings.findChildViewById(rootView, id);
            if (conversationActionbarHolder == null) {
                break missingId;
            }
            id = R.id.conversation_attachment_edge;
            FrameLayout conversationAttachmentEdge = ViewBindings.findChildViewById(rootView, id);
            if (conversationAttachmentEdge == null) {
                break missingId;
            }
            id = R.id.conversation_attachment_mask;
            View conversationAttachmentMask = ViewBindings.findChildViewById(rootView, id);
            if (conversationAttachmentMask == null) {
                break missingId;
            }
            id = R.id.conversation_attachment_view;
            AppCompatImageView conversationAttachmentView = ViewBindings.findChildViewById(rootView, id);
            if (conversationAttachmentView == null) {
                break missingId;
            }
            id = R.id.conversation_editing_mask;
            View conversationEditingMask = ViewBindings.findChildViewById(rootView, id);
            if (conversationEditingMask == null) {
                break missingId;
            }
            id = R.id.conversation_feedback_recycler;
            RecyclerView conversationFeedbackRecycler = ViewBindings.findChildViewById(rootView, id);
            if (conversationFeedbackRecycler == null) {
                break missingId;
            }
            id = R.id.conversation_header_divider;
            View conversationHeaderDivider = ViewBindings.findChildViewById(rootView, id);
            if (conversationHeaderDivider == null) {
                break missingId;
            }
            id = R.id.conversation_titlebar;
            LinearLayout conversationTitlebar = ViewBindings.findChildViewById(rootView, id);
            if (conversationTitlebar == null) {
                break missingId;
            }
            id = R.id.conversation_titlebar_button;
            LinearLayout conversationTitlebarButton = ViewBindings.findChildViewById(rootView, id);
            if (conversationTitlebarButton == null) {
                break missingId;
            }
            id = R.id.conversation_titlebar_button_icon;
            AppCompatImageView conversationTitlebarButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (conversationTitlebarButtonIcon == null) {
                break missingId;
            }
            id = R.id.conversation_titlebar_title;
            SemiBoldTextView conversationTitlebarTitle = ViewBindings.findChildViewById(rootView, id);
            if (conversationTitlebarTitle == null) {
                break missingId;
            }
            // The cast requires the layout root to be a FrameLayout; any other root type throws
            // ClassCastException.
            return new ConversationBinding((FrameLayout) rootView, conversationActionbarHolder, conversationAttachmentEdge, conversationAttachmentMask, conversationAttachmentView, conversationEditingMask, conversationFeedbackRecycler, conversationHeaderDivider, conversationTitlebar, conversationTitlebarButton, conversationTitlebarButtonIcon, conversationTitlebarTitle);
        }
        // getResourceName gives the full package:type/entry form, e.g. one ending in
        // id/conversation_titlebar, which makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so inflate and its callers need no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
