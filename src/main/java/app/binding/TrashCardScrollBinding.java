/*
 * Inflates the card_scroll layout, or binds an existing one, and exposes its LinearLayout root,
 * two LinearLayout sections, a CardView and a ScrollView. The inflate overloads lead to bind,
 * which looks up card_scroll_header, card_scroll_body, card_scroll_card and scroll_view in that
 * order. It throws NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class TrashCardScrollBinding {
    public final LinearLayout rootView;

    public final LinearLayout menuBack;

    public final LinearLayout menuRestore;

    // Same view as rootView
    public final LinearLayout container;

    public final CardView playbackBody;

    public final ScrollView scrollView;

    /**
     * headerLayout is stored as menuBack, bodyLayout as menuRestore and cardView as playbackBody.
     * container and rootView hold the same LinearLayout, because bind passes the root for both.
     */
    public TrashCardScrollBinding(LinearLayout rootView, LinearLayout headerLayout,
            LinearLayout bodyLayout, LinearLayout container, CardView cardView,
            ScrollView scrollView) {
        this.rootView = rootView;
        this.menuBack = headerLayout;
        this.menuRestore = bodyLayout;
        this.container = container;
        this.playbackBody = cardView;
        this.scrollView = scrollView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TrashCardScrollBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TrashCardScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout resource is R.layout.card_scroll. parent only supplies LayoutParams here, and
        // attachToParent true needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.card_scroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TrashCardScrollBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.card_scroll_header;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = R.id.card_scroll_body;
            LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }

            // This cast sits between the lookups. With a root that is not a LinearLayout, a
            // missing header or body is still reported first; otherwise ClassCastException is
            // thrown before the card and ScrollView are searched.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.card_scroll_card;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }
            // This is the same R.id.scroll_view that SurveyScrollBinding uses.
            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            return new TrashCardScrollBinding((LinearLayout) rootView, headerLayout, bodyLayout, container, cardView,
                    scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
