/*
 * Builds a dropdown PopupWindow under an anchor view. It lists the category store's labels plus
 * the uncategorized label, sorted case-insensitively, and ends with a row that adds a new
 * category. Rows are built once the anchor has been laid out and rebuilt after each selection.
 * Clicking the anchor shows the popup and, if the list scrolls, schedules ScrollToSelected. Row
 * clicks and names from the add dialog both go through onCategorySelected, which reports to
 * selectListener, rebuilds the rows with the new highlight and dismisses the popup.
 * dismissListener receives true on show and false on dismiss.
 */
package app.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivelor.voicerecorder.CategoryLabels;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Category;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import hb.R;
import records.DataStores.CategoryStore;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.binding.IconTextRowBinding;
import app.binding.ScrollPanelBinding;
import app.util.DeviceUtils;
import app.util.ViewExtensionsKt;

public final class CategoryPopup {

    public final LayoutInflater inflater;
    public final ScrollPanelBinding binding;

    public final PopupWindow popup;
    /**
     * Pixel offset subtracted from the anchor's window position when the popup is placed.
     */
    public final int margin;
    /**
     * Row height in pixels. It sizes each row and lets ScrollToSelected turn a row index into a
     * scroll offset.
     */
    public final int itemHeight;

    /**
     * Labels in row order, so index i is the i-th row. ScrollToSelected relies on this to find the
     * selected row.
     */
    public final List<String> categoryNames = new ArrayList<>();

    /**
     * Set by populateCategories when there are more than five rows and the height has been capped.
     */
    public boolean scrollable;
    /**
     * Latest vertical scroll offset, reported by the scroll listener and read by ScrollToSelected.
     */
    public int scrollY;
    /**
     * Makes repeated onCategorySelected calls no-ops until the popup is shown again, because each
     * show clears it.
     */
    public boolean busy;

    /**
     * Passed to selectListener as its first argument. It is set true only when the name comes from
     * the add-category dialog and is reset once reported.
     */
    public boolean userSelected;
    /**
     * Label passed to ScrollToSelected when the popup opens.
     */
    public String selectedName;
    public Function1 dismissListener;
    public Function2 selectListener;

    public CategoryPopup(Context context, View anchor, String selected) {
        inflater = LayoutInflater.from(context);
        binding = ScrollPanelBinding.inflate(inflater);
        popup = new PopupWindow(
                binding.getRoot(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        margin = (int) context.getResources().getDimension(R.dimen.list_margin);
        itemHeight = (int) DeviceUtils.getDimension(binding.holder.getContext(), R.dimen.list_item_height);

        selectedName = selected;
        dismissListener = NoOpDismissListener.INSTANCE;
        selectListener = NoOpSelectListener.INSTANCE;

        ViewExtensionsKt.setSize(binding.holder, anchor.getWidth(), 0);

        popup.setOnDismissListener(() -> dismissListener.invoke(Boolean.FALSE));

        binding.scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrollY = y);

        // Rows are sized to anchor.getWidth(), so they are built only after the anchor has a
        // measured width.
        ViewExtensionsKt.doOnLayout(anchor, () -> {
            populateCategories(anchor, selected);
            return Unit.INSTANCE;
        });

        ViewExtensionsKt.setOnDelayClickListener(anchor, 160L, () -> {
            // A click while the popup is already open does nothing. Otherwise busy is cleared so
            // the next selection is accepted.
            if (popup.isShowing()) return Unit.INSTANCE;
            busy = false;

            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            // The popup is shifted left and up by margin, then down by the anchor height plus
            // spinner_margin. For example, an anchor at (40, 200) with height 48, margin 8 and
            // spinner_margin 4 gives x 32 and y 244.
            int x = loc[0] - this.margin;
            int y = loc[1] + anchor.getHeight() - this.margin +
                    (int) DeviceUtils.getDimension(context, R.dimen.spinner_margin);
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
            dismissListener.invoke(Boolean.TRUE);
            // ScrollToSelected reads the scroll view's height, so it runs 320 ms after
            // showAtLocation rather than at once.
            if (scrollable) {
                DeviceUtils.runDelayed(320L, new ScrollToSelected(this, selectedName));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Sends userSelected and the name to selectListener, clears the flag, rebuilds the rows to
     * highlight the new name and dismisses the popup. Dismissing makes dismissListener receive
     * false.
     */
    public final void onCategorySelected(View anchor, String category) {
        if (busy) return;
        busy = true;

        selectListener.invoke(userSelected, category);
        userSelected = false;
        populateCategories(anchor, category);
        popup.dismiss();
    }

    /**
     * Clears and refills both categoryNames and the row views, so calling it again never
     * duplicates rows. Labels for which CategoryLabels returns null are skipped.
     */
    public final void populateCategories(View anchor, String selected) {
        categoryNames.clear();
        binding.holder.removeAllViews();

        selectedName = selected;

        CategoryStore categoryStore =
                RecorderApp.getDataStores().getCategoryStore();
        for (Category category : (List<Category>) categoryStore.listByName(null)) {
            String name = CategoryLabels.label(category);
            if (name != null) {
                categoryNames.add(name);
            }
        }
        String name = CategoryLabels.label(Category.UNCATEGORIZED);
        if (name != null) {
            categoryNames.add(name);
        }
        Function2 comparator = CaseInsensitiveComparator.INSTANCE;
        // sortWith is stable, so labels that differ only in case keep the order in which they were
        // added.
        CollectionsKt.sortWith(categoryNames, (first, second) -> ((Number) comparator.invoke(first, second)).intValue());

        int count = 0;
        for (String categoryName : categoryNames) {
            IconTextRowBinding row = IconTextRowBinding.inflate(inflater);
            LinearLayout rowRoot = row.getRoot();
            ViewExtensionsKt.setOnDelayClickListener(rowRoot, 160L, () -> {
                onCategorySelected(anchor, categoryName);
                return Unit.INSTANCE;
            });
            // Only a label exactly equal to selected, with case counted, gets the checked color.
            // Two identical labels would both be highlighted.
            int theme = categoryName.equals(selected) ? R.color.checked : R.color.tab_color;
            row.name.setText(categoryName);
            ViewExtensionsKt.setTextColorRes(row.name, theme);
            row.icon.setImageResource(R.drawable.ic_category);
            ViewExtensionsKt.setImageTintRes(row.icon, theme, PorterDuff.Mode.SRC_IN);
            binding.holder.addView(row.getRoot());
            ViewExtensionsKt.setSize(row.getRoot(), anchor.getWidth(), itemHeight);
            ++count;
        }

        Context context = anchor.getContext();
        // The add row is always appended last and counts toward the row total used for the height
        // cap.
        IconTextRowBinding addRow = IconTextRowBinding.inflate(inflater);
        LinearLayout addRowRoot = addRow.getRoot();
        ViewExtensionsKt.setOnDelayClickListener(addRowRoot, 160L, new AddCategoryAction(context, this, anchor));
        addRow.name.setText(R.string.add_category_ellipses);
        addRow.icon.setImageResource(R.drawable.ic_plus);
        binding.holder.addView(addRow.getRoot());
        ViewExtensionsKt.setSize(addRow.getRoot(), anchor.getWidth(), itemHeight);
        ++count;

        // More than five rows: cap the height at five and a half rows and let the list scroll
        if (count > 5) {
            // For example, six labels plus the add row give seven rows. With itemHeight 48 the
            // height is capped at 264 pixels, which shows half of the sixth row.
            ViewExtensionsKt.setSize(binding.scroll, 0, (int) (itemHeight * 5.5));
            scrollable = true;
        } else {
            // Restores wrap-content height so the list shrinks again after a rebuild with fewer
            // rows.
            ViewGroup.LayoutParams params = binding.scroll.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.scroll.setLayoutParams(params);
            scrollable = false;
        }
    }

    /**
     * Replaces the no-op default, and only one listener is kept at a time.
     */
    public final void setSelectListener(Function2 listener) {
        selectListener = listener;
    }

    /**
     * Replaces the no-op default. The listener receives true when the popup is shown and false
     * when it is dismissed.
     */
    public final void setDismissListener(Function1 listener) {
        dismissListener = listener;
    }
}
