package types;

import com.mivelor.voicerecorder.R;

/**
 * What the list page shows: single records or folders. Stored by name in AppPrefs.
 */
public enum ItemType {
    RECORD("record", R.drawable.ic_list_mode_record),
    FOLDER("folder", R.drawable.ic_list_mode_folder);

    private final String key;
    private final int iconRes;

    ItemType(String key, int iconRes) {
        this.key = key;
        this.iconRes = iconRes;
    }

    /** Name used in analytics events. */
    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ItemType toggle() {
        return this == RECORD ? FOLDER : RECORD;
    }
}
