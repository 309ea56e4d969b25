package app.feedback.sync;

/**
 * Generated resource id; it must match the built resources.
 */
public abstract class ColorRes {
    
    public static int feedback_color = 2131034275;
}
