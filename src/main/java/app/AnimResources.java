package app;

/**
 * Generated animation resource identifiers.
 */
public abstract class AnimResources {
    public static int a = 2130771980;
    public static int b = 2130771981;
    public static int c = 2130771982;
    public static int d = 2130771983;
    public static int e = 2130771984;
    public static int f = 2130771985;
}
