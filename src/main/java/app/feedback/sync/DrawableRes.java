package app.feedback.sync;

import com.mivelor.voicerecorder.R;

/**
 * Generated resource ids; they must match the built resources.
 */
public abstract class DrawableRes {
    
    public static int drawableFirst = 2131165418;
    
    public static int drawableFourth = 2131165428;
    
    public static int drawableSecond = 2131165420;
    
    public static int drawableThird = 2131165421;

    public static int ic_collapse = R.drawable.ic_collapse;

    public static int ic_expand = R.drawable.ic_expand;

    public static int image_placeholder = R.drawable.image_placeholder;
}
