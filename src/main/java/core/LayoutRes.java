package core;

import com.mivelor.voicerecorder.R;

/**
 * Layout resource identifiers, read from the generated R.
 */
public abstract class LayoutRes {
    public static int tab_bottom_item = R.layout.tab_bottom_item;
}
