package app.feedback.sync;

/**
 * Generated resource ids; they must match the built resources.
 */
public abstract class BoolRes {
    
    public static int boolFirst = 2131099749;
    
    public static int boolSecond = 2131100518;
}
