package app.feedback.sync;

/**
 * Generated layout ids; they must match the built resources.
 */
public abstract class LayoutRes {
    
    public static int conversation = 2131492938;
    
    public static int feedback_item = 2131492939;
    
    public static int view_feedback_input = 2131492942;
}
