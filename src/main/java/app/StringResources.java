/*
 * Holds the string resource id for the default button text.
 */
package app;

public abstract class StringResources {
    public static int default_button_text = 2131886430;
}
