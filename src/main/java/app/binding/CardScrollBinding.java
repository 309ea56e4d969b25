/*
 * Holds the views of the Layouts.cardScroll layout. inflate creates the layout, attaches it if
 * asked, and passes its root to bind. bind finds each required child by id in a fixed order, keeps
 * every view in a final field, and throws a NullPointerException naming the first child that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class CardScrollBinding {
    public final LinearLayout root;

    public final LinearLayout adHolder;

    public final LinearLayout body;

    public final LinearLayout footerRow;

    public final View menuBack;

    public final CardView card;

    public final ScrollView touchArea;

    /**
     * Field names differ from parameter names: adHolder takes headerRow, body takes bodyRow,
     * menuBack takes divider and touchArea takes scrollArea.
     */
    public CardScrollBinding(LinearLayout root, LinearLayout headerRow, LinearLayout bodyRow,
                             LinearLayout footerRow, View divider, CardView card, ScrollView scrollArea) {
        this.root = root;
        this.adHolder = headerRow;
        this.body = bodyRow;
        this.footerRow = footerRow;
        this.menuBack = divider;
        this.card = card;
        this.touchArea = scrollArea;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static CardScrollBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false makes the call return the layout root rather than the
     * parent, which is what bind needs; parent must be non-null when attachToParent is true.
     */
    public static CardScrollBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.cardScroll, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static CardScrollBinding bind(View rootView) {
        int id = Ids.headerRow;
        LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
        if (headerRow != null) {
            id = Ids.bodyRow;
            LinearLayout bodyRow = ViewBindings.findChildViewById(rootView, id);
            if (bodyRow != null) {
                // The root view itself is used as footerRow, so root and footerRow refer to the
                // same LinearLayout; the cast requires the layout root to be a LinearLayout.
                LinearLayout footerRow = (LinearLayout) rootView;
                id = Ids.cardDivider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = Ids.card;
                    CardView card = ViewBindings.findChildViewById(rootView, id);
                    if (card != null) {
                        id = Ids.scroll;

                        ScrollView scrollArea = ViewBindings.findChildViewById(rootView, id);
                        if (scrollArea != null) {
                            return new CardScrollBinding(footerRow, headerRow, bodyRow, footerRow, divider, card, scrollArea);
                        }
                    }
                }
            }
        }

        // id still holds the last id tried, so the message names the view whose lookup returned
        // null; for example, it names Ids.card when the card is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
