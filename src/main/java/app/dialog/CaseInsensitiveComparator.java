/*
 * Kotlin Function2 that orders two strings by their lowercase forms, used to sort the category
 * labels in the popup.
 */
package app.dialog;

import java.util.Locale;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class CaseInsensitiveComparator extends Lambda implements Function2 {
    public static final CaseInsensitiveComparator INSTANCE = new CaseInsensitiveComparator();

    public CaseInsensitiveComparator() {
        super(2);
    }

    /**
     * Returns a negative, zero or positive Integer. For example, "apple" against "Banana" compares
     * "apple" with "banana" and gives a negative value. A null argument throws from toLowerCase.
     */
    public final Integer compare(String first, String second) {
        // Locale.ROOT makes the lowercasing independent of the device locale, so labels sort the
        // same way on every device.
        Locale locale = Locale.ROOT;
        String firstLower = first.toLowerCase(locale);
        String secondLower = second.toLowerCase(locale);
        return Integer.valueOf(firstLower.compareTo(secondLower));
    }

    @Override
    public Object invoke(Object first, Object second) {
        return compare((String) first, (String) second);
    }
}
