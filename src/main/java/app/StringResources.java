package app;

/**
 * Generated string resource identifier.
 */
public abstract class StringResources {
    public static int a = 2131886430;
}
