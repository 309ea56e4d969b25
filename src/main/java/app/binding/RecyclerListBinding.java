/*
 * Inflates or binds a LinearLayout root that holds one RecyclerView and exposes both. Each inflate
 * overload leads to bind, which needs only one lookup, so it throws directly when
 * recycler_list_recycler is absent instead of using a labeled block.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class RecyclerListBinding {
    public final LinearLayout rootView;

    public final RecyclerView recyclerView;

    public RecyclerListBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // When parent is given, it supplies LayoutParams; attaching is done by hand below, and
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.recycler_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerListBinding bind(View rootView) {
        int id = R.id.recycler_list_recycler;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast comes after the lookup, so a missing RecyclerView is reported before a wrong
        // root type would be detected.
        return new RecyclerListBinding((LinearLayout) rootView, recyclerView);
    }
}
