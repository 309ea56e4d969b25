/*
 * Binds four LinearLayout rows below an existing root by id and exposes them as menu fields. bind
 * checks quad_first_row through quad_fourth_row in order and throws NullPointerException naming
 * the first id not found, so each call reports at most one missing row.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.R;

public final class QuadRowBinding {
    public final View rootView;

    public final LinearLayout menuDelete;

    public final LinearLayout menuMore;

    public final LinearLayout menuRename;

    public final LinearLayout menuShare;

    /**
     * firstRow becomes menuDelete, secondRow becomes menuMore, thirdRow becomes menuRename and
     * fourthRow becomes menuShare; the argument order alone sets this mapping.
     */
    public QuadRowBinding(View rootView, LinearLayout firstRow,
            LinearLayout secondRow, LinearLayout thirdRow,
            LinearLayout fourthRow) {
        this.rootView = rootView;
        this.menuDelete = firstRow;
        this.menuMore = secondRow;
        this.menuRename = thirdRow;
        this.menuShare = fourthRow;
    }

    public static QuadRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.quad_first_row;
            LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }
            id = R.id.quad_second_row;
            LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }
            id = R.id.quad_third_row;
            LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
            if (thirdRow == null) {
                break missingId;
            }
            id = R.id.quad_fourth_row;
            LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
            if (fourthRow == null) {
                break missingId;
            }

            return new QuadRowBinding(rootView, firstRow, secondRow, thirdRow, fourthRow);
        }
        // id still holds the lookup that failed, so if quad_third_row was absent, the message ends
        // in id/quad_third_row.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
