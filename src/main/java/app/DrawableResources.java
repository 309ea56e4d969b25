package app;

/**
 * Generated drawable resource identifiers.
 */
public abstract class DrawableResources {
    public static int a = 2131165531;
    public static int b = 2131165532;
}
