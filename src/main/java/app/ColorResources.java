package app;

/**
 * Generated color resource identifiers.
 */
public abstract class ColorResources {
    public static int a = 2131034887;
    public static int b = 2131034954;
    public static int c = 2131034965;
    public static int d = 2131034968;
    public static int e = 2131035241;
    public static int f = 2131035249;
}
