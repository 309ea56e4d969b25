/*
 * Holds drawable resource ids for filled and outlined button backgrounds.
 */
package app;

public abstract class DrawableResources {
    public static int button_filled = 2131165531;
    public static int button_outlined = 2131165532;
}
