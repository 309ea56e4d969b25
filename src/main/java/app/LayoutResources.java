package app;

/**
 * Generated layout resource identifiers.
 */
public abstract class LayoutResources {
    public static int a = 2131492931;
    public static int b = 2131492932;
    public static int c = 2131492933;
    public static int d = 2131492934;
    public static int e = 2131492935;
}
