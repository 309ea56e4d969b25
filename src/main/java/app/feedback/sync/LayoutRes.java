package app.feedback.sync;

import com.mivelor.voicerecorder.R;

/**
 * Generated layout ids; they must match the built resources.
 */
public abstract class LayoutRes {
    
    public static int layoutFirst = 2131492938;
    
    public static int layoutSecond = 2131492939;
    
    public static int layoutThird = 2131492942;

    public static int feedback_item = R.layout.feedback_item;

    public static int view_feedback_input = R.layout.view_feedback_input;
}
