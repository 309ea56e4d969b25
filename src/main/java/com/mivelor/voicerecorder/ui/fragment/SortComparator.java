/*
 * Compares two list rows by the fragment's current sort field and order, returning a negative,
 * zero or positive Integer. Both values are read from the sort state on every comparison, so they
 * must not change during a sort. FILENAME compares category labels ignoring case, DATETIME
 * compares timestamps, and DURATION compares how many records each row holds.
 */
package com.mivelor.voicerecorder.ui.fragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.mivelor.voicerecorder.CategoryLabels;
import com.mivelor.voicerecorder.ui.fragment.ListFragment.ListItem;

import records.SortType;
import records.SortOrder;

import java.util.Locale;

public final class SortComparator extends Lambda implements Function2 {
    public final ListFragment fragment;

    public SortComparator(ListFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object left, Object right) {
        return this.compareItems((ListItem)left, (ListItem)right);
    }

    public final Integer compareItems(ListItem left, ListItem right) {
        switch (ListFragment.getSortState(fragment).getSortField()) {
            case FILENAME:
                String leftTitle = CategoryLabels.label(left.getCategory());
                String rightTitle = CategoryLabels.label(right.getCategory());
                // Two missing titles compare equal in either order.
                if (leftTitle == null && rightTitle == null) {
                    return 0;
                }
                // Items without a title go last in ascending and first in descending order
                switch (ListFragment.getSortState(fragment).getSortOrder()) {
                    case ASC:
                        if (leftTitle == null) {
                            return 1;
                        }
                        if (rightTitle == null) {
                            return -1;
                        }
                        // Locale.ROOT keeps the lowercasing independent of the device language.
                        // Work and work compare as 0, while alpha against beta gives a negative
                        // result.
                        Locale locale = Locale.ROOT;
                        String leftLower = leftTitle.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(leftLower, "toLowerCase(...)");
                        String rightLower = rightTitle.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(rightLower, "toLowerCase(...)");
                        return leftLower.compareTo(rightLower);
                    case DESC:
                        if (leftTitle == null) {
                            return -1;
                        }
                        if (rightTitle == null) {
                            return 1;
                        }
                        Locale rootLocale = Locale.ROOT;
                        String rightTitleLower = rightTitle.toLowerCase(rootLocale);
                        Intrinsics.checkNotNullExpressionValue(rightTitleLower, "toLowerCase(...)");
                        String leftTitleLower = leftTitle.toLowerCase(rootLocale);
                        Intrinsics.checkNotNullExpressionValue(leftTitleLower, "toLowerCase(...)");
                        // Descending swaps the operands instead of negating the result.
                        return rightTitleLower.compareTo(leftTitleLower);
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            case DATETIME:
                switch (ListFragment.getSortState(fragment).getSortOrder()) {
                    case ASC:
                        // Items without a timestamp sort after all others
                        long leftRaw = left.getTimestamp();
                        long leftTimestamp;
                        // Long.MIN_VALUE is raised to Long.MAX_VALUE. Comparing a row with
                        // timestamp 100 to one holding Long.MIN_VALUE compares 100 with
                        // Long.MAX_VALUE, so the second row goes last.
                        if (leftRaw == Long.MIN_VALUE) {
                            leftTimestamp = Long.MAX_VALUE;
                        } else {
                            leftTimestamp = leftRaw;
                        }
                        long rightRaw = right.getTimestamp();
                        long rightTimestamp;
                        if (rightRaw == Long.MIN_VALUE) {
                            rightTimestamp = Long.MAX_VALUE;
                        } else {
                            rightTimestamp = rightRaw;
                        }
                        return Intrinsics.compare(leftTimestamp, rightTimestamp);
                    case DESC:
                        // No mapping is needed here: Long.MIN_VALUE is already the smallest value,
                        // so in descending order such rows also end up last.
                        return Intrinsics.compare(right.getTimestamp(), left.getTimestamp());
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            case DURATION:
                switch (ListFragment.getSortState(fragment).getSortOrder()) {
                    case ASC:
                        // Record counts compare as ints. In ascending order a row with 3 records
                        // comes before one with 5.
                        return Intrinsics.compare(left.getRecords().size(), right.getRecords().size());
                    case DESC:
                        return Intrinsics.compare(right.getRecords().size(), left.getRecords().size());
                    default:
                        throw new NoWhenBranchMatchedException();
                }
        }
        // Reached only when the sort field matches none of the three cases above.
        throw new NoWhenBranchMatchedException();
    }
}
