package records;

import com.mivelor.voicerecorder.R;

/**
 * Direction of the record list sort. Stored and passed in intents by name.
 */
public enum SortOrder {
    ASC("asc", R.drawable.ic_sort_asc, R.drawable.ic_sort_asc_secondary),
    DESC("desc", R.drawable.ic_sort_desc, R.drawable.ic_sort_desc_secondary);

    private final String key;
    private final int iconRes;
    private final int secondaryIconRes;

    SortOrder(String key, int iconRes, int secondaryIconRes) {
        this.key = key;
        this.iconRes = iconRes;
        this.secondaryIconRes = secondaryIconRes;
    }

    /** Name used in analytics events. */
    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSecondaryIconRes() {
        return secondaryIconRes;
    }

    public SortOrder reversed() {
        return this == ASC ? DESC : ASC;
    }
}
