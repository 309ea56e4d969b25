package app.feedback.sync;

/**
 * Generated resource ids; the values must match the built resources.
 */
public abstract class AttrRes {
    
    public static int themeAttr = 2130772003;
}
