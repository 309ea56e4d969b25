/*
 * Compares two ints for equality, but a zero first argument throws NullPointerException.
 */
package util;

public abstract class IntCompat {
    public static boolean isEqual(int a, int b) {
        if (a != 0) {
            return a == b;
        }
        throw null;
    }
}
