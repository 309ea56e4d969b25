package records;

import com.mivelor.voicerecorder.R;

/**
 * The field the record list is sorted by. Stored and passed in intents by name.
 */
public enum SortType {
    FILENAME("filename", R.string.sort_filename),
    DATETIME("datetime", R.string.sort_datetime),
    DURATION("duration", R.string.sort_duration);

    private final String key;
    private final int labelRes;

    SortType(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }

    /** Name used in analytics events. */
    public String getKey() {
        return key;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
