package res;

import com.mivelor.voicerecorder.R;

/**
 * Layout resource identifiers, read from the generated R.
 */
public abstract class LayoutRes {
    public static int dialog_category_edit = R.layout.dialog_category_edit;
    public static int dialog_category_new = R.layout.dialog_category_new;
    public static int titlebar = R.layout.titlebar;
}
