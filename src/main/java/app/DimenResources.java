package app;

/**
 * Generated dimension resource identifiers.
 */
public abstract class DimenResources {
    public static int a = 2131099732;
    public static int b = 2131099750;
    public static int c = 2131099752;
    public static int d = 2131099808;
    public static int e = 2131100486;
    public static int f = 2131100497;
    public static int g = 2131100499;
}
