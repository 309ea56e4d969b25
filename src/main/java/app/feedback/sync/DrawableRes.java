package app.feedback.sync;

/**
 * Generated resource ids; they must match the built resources.
 */
public abstract class DrawableRes {
    
    public static int ic_collapse = 2131165418;
    
    public static int image_placeholder = 2131165428;
    
    public static int ic_expand = 2131165420;
    
    public static int ic_send = 2131165421;
}
