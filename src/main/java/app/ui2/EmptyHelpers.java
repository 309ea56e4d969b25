/*
 * Holds a single static method that does nothing when called.
 */
package app.ui2;

public abstract class EmptyHelpers {

    public static void doNothing() {}
}
