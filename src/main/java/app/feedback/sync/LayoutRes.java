package app.feedback.sync;

/**
 * Generated layout ids; they must match the built resources.
 */
public abstract class LayoutRes {
    
    public static int layoutFirst = 2131492938;
    
    public static int layoutSecond = 2131492939;
    
    public static int layoutThird = 2131492942;
}
