package app.feedback.sync;

/**
 * Generated resource ids; they must match the built resources.
 */
public abstract class DrawableRes {
    
    public static int drawableFirst = 2131165418;
    
    public static int drawableFourth = 2131165428;
    
    public static int drawableSecond = 2131165420;
    
    public static int drawableThird = 2131165421;
}
