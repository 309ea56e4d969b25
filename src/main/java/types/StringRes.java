/*
 * Copies string ids for folder and record actions from the generated R into static int fields. It
 * has the same simple name as res.StringRes, so imports must choose one.
 */
package types;

import com.mivelor.voicerecorder.R;

/**
 * String resource identifiers, read from the generated R.
 */
public abstract class StringRes {
    /**
     * The names are upper case, but the fields are not final.
     */
    public static int CANNOT_MODIFY_UNCATEGORIZED = R.string.cannot_modify_uncategorized;
    public static int FOLDERS_DELETED = R.string.folders_deleted;
    public static int FOLDER_CREATED = R.string.folder_created;
    public static int FOLDER_RENAMED = R.string.folder_renamed;
    public static int ITEMS_MOVED = R.string.items_moved;
    public static int OPERATION_FAILED = R.string.operation_failed;
    public static int RECORDS_DELETED = R.string.records_deleted;
    /**
     * selection_count is the text for how many items are selected.
     */
    public static int SELECTION_COUNT = R.string.selection_count;
}
