package app.feedback.sync;

/**
 * Generated resource ids; the values must match the built resources.
 */
public abstract class AnimRes {
    
    public static int progress_rotate = 2130772003;
}
