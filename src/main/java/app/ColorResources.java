/*
 * Holds color resource ids as public static ints, including ones for a switch's frame and thumb.
 */
package app;

public abstract class ColorResources {
    public static int background = 2131034887;
    public static int disabled = 2131034954;
    public static int on_primary = 2131034965;
    public static int primary = 2131034968;
    public static int switchFrame = 2131035241;
    public static int switchThumb = 2131035249;
}
